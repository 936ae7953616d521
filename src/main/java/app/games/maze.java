/*
 * Runs a Maze patience layout on top of a shared `cards` engine: 52 cards are dealt onto 54 grid
 * slots, four cards are hidden, and single cards are moved into empty slots beside a same-suit
 * neighbour of adjacent rank. The engine drives everything through `mazeMain`, which dispatches on
 * `proc.action` to setup, status, move checks, drag hit tests and clicks. `mazeLegalizeMove`
 * stores its chosen slot in shared fields, and `mazeAnimEndProc` later reads them to commit the
 * move. After every place change, `mazeSortDeck` reorders the engine deck by place, and an undo
 * snapshot is taken.
 */
package app.games;

import app.engine.cards;

public class maze {
	/**
	 * Set by `mazeClick` only when a deck-initiated move actually animated; `mazeDoAutoMove` uses
	 * it to stop after the first successful card.
	 */
	private boolean mazeClickDidAction;
	private boolean mazeGameLost;
	private boolean[][] mazePlayTo;
	/**
	 * Holds the dragged card while no better slot has been found; it becomes 127 once a legal
	 * empty slot wins, which is how `mazeAnimEndProc` tells "keep in place" from "move".
	 */
	private byte mazeLegalIndex;
	/**
	 * Slot chosen by the last `mazeLegalizeMove` call, starting as the card's current place.
	 */
	private byte mazeLegalLocation;
	private cards theCards;
	private int gameCurScore;
	private int gameMaxScore;
	private int mazeCurTicks;
	private int gameSizeBack[] = new int[2];
	private int gameSizeCard[] = new int[2];
	private int gameSizeMarg[] = new int[2];
	private String mazeAlertText = null;
	/**
	 * Single-card buffers in the engine's card-array format: the card, then a 127 terminator.
	 */
	private byte mazeCardArrayA[] = new byte[60];
	private byte mazeCardArrayB[] = new byte[60];
	/**
	 * Coordinate pairs in small units; the value 1 at indices 108 and 109 marks them as not yet
	 * scaled by `MAZE_MUL_X` and `MAZE_MUL_Y`.
	 */
	private int mazeLocs[] = new int[110];

	private static final int MAZE_NUM_PILES		= 54;
	private static final int MAZE_NUM_X			= 9;
	private static final int MAZE_NUM_Y			= 6;
	private static final int MAZE_SKIP_INDEX_1	= 8;
	private static final int MAZE_SKIP_INDEX_2 	= 17;
	private static final int MAZE_MUL_X			= 12;
	private static final int MAZE_MUL_Y			= 10;
	private static final int MAZE_STOCK_X		= 576;
	private static final int MAZE_STOCK_Y		= 500;

	public maze(cards theCards) {
		mazeLocs[2] = 2;
		mazeLocs[4] = 4;
		mazeLocs[6] = 6;
		mazeLocs[8] = 8;
		mazeLocs[10] = 10;
		mazeLocs[12] = 12;
		mazeLocs[14] = 14;
		mazeLocs[16] = 16;
		mazeLocs[18] = 18;
		mazeLocs[20] = 20;
		mazeLocs[22] = 22;
		mazeLocs[24] = 24;
		mazeLocs[26] = 26;
		mazeLocs[28] = 28;
		mazeLocs[30] = 30;
		mazeLocs[32] = 32;
		mazeLocs[34] = 34;

		mazeLocs[35] = 1;
		mazeLocs[36] = 35;  mazeLocs[37] = 3;
		mazeLocs[38] = 36;  mazeLocs[39] = 6;
		mazeLocs[40] = 36;  mazeLocs[41] = 9;
		mazeLocs[42] = 36;  mazeLocs[43] = 12;
		mazeLocs[44] = 36;  mazeLocs[45] = 15;
		mazeLocs[46] = 36;  mazeLocs[47] = 18;
		mazeLocs[48] = 35;  mazeLocs[49] = 21;
		mazeLocs[50] = 34;  mazeLocs[51] = 23;

		mazeLocs[52] = 32;  mazeLocs[53] = 24;
		mazeLocs[54] = 30;  mazeLocs[55] = 24;
		mazeLocs[56] = 28;  mazeLocs[57] = 24;
		mazeLocs[58] = 26;  mazeLocs[59] = 24;
		mazeLocs[60] = 24;  mazeLocs[61] = 24;
		mazeLocs[62] = 22;  mazeLocs[63] = 24;
		mazeLocs[64] = 20;  mazeLocs[65] = 24;
		mazeLocs[66] = 18;  mazeLocs[67] = 24;
		mazeLocs[68] = 16;  mazeLocs[69] = 24;
		mazeLocs[70] = 14;  mazeLocs[71] = 24;
		mazeLocs[72] = 12;  mazeLocs[73] = 24;
		mazeLocs[74] = 10;  mazeLocs[75] = 24;
		mazeLocs[76] = 8;   mazeLocs[77] = 24;
		mazeLocs[78] = 6;   mazeLocs[79] = 24;
		mazeLocs[80] = 4;   mazeLocs[81] = 24;
		mazeLocs[82] = 2;

		mazeLocs[83] = 23;  mazeLocs[84] = 1;
		mazeLocs[85] = 21;
		                    mazeLocs[87] = 18;
		mazeLocs[88] = 1;   mazeLocs[89] = 15;
		mazeLocs[90] = 2;   mazeLocs[91] = 13;
		mazeLocs[92] = 4;   mazeLocs[93] = 12;
		mazeLocs[94] = 6;   mazeLocs[95] = 12;
		mazeLocs[96] = 8;   mazeLocs[97] = 12;
		mazeLocs[98] = 10;  mazeLocs[99] = 12;
		mazeLocs[100] = 12; mazeLocs[101] = 12;
		mazeLocs[102] = 14; mazeLocs[103] = 12;
		mazeLocs[104] = 16; mazeLocs[105] = 12;
		mazeLocs[106] = 18; mazeLocs[107] = 12;
		mazeLocs[108] = 1;  mazeLocs[109] = 1;

		this.theCards = theCards;
		mazeAlertText = null;
		// Play-to matrix handed to the engine in `mazeInitGame`; it must be allocated before that
		// call.
		mazePlayTo = new boolean[7][];
		for(int i = 0; i < 7; i++) {
			mazePlayTo[i] = new boolean[7];
		}
	}

	/**
	 * Drops references to the size arrays, play-to matrix and engine, so no other method may be
	 * called afterwards.
	 */
	public void dispose() {
		if (mazePlayTo != null)
		{
			mazePlayTo = null;
		}
		if (gameSizeBack != null)
		{
			gameSizeBack = null;
		}
		if (gameSizeCard != null)
		{
			gameSizeCard = null;
		}
		if (gameSizeMarg != null)
		{
			gameSizeMarg = null;
		}
		theCards = null;
	}

	/**
	 * Drag hit test: it returns true when the card, shifted by the drag offset in `pos`, overlaps
	 * a legal empty slot other than its own place. It reruns `mazeLegalizeMove` with best 0 and
	 * leaves that result in the shared legal fields. `pos` is overwritten.
	 */
	private boolean mazeAnimIdle(byte cardArray[], int pos[]) {
		int cardPos[] = new int[2];
		int cardBox[] = new int[4];
		int destBox[] = new int[4];
		boolean moved = false;

		byte card = cardArray[0];
		byte cardPlace = theCards.cardsGetCardPlace(card);

		theCards.cardsGetCardPosition(cardPos, card, 1);

		// Index 1 and 3 hold the left and right x edges, and index 0 and 2 the top and bottom y
		// edges, matching the `destBox` layout below.
		cardBox[1] = cardPos[0] + pos[0];
		cardBox[0] = cardPos[1] + pos[1];
		cardBox[3] = cardBox[1] + gameSizeCard[0];
		cardBox[2] = cardBox[0] + gameSizeCard[1];

		pos[0] = cardBox[1];
		pos[1] = cardBox[0];
		theCards.cardsRealToGridPosition(pos);

		mazeLegalizeMove(cardArray, pos, 0, (byte) 0);

		// Places at or above 54 (for example 100 or 102) are not grid slots, so they never count
		// as a target.
		if (mazeLegalLocation != cardPlace) {
			if (mazeLegalLocation >= 0 && mazeLegalLocation < MAZE_NUM_PILES) {
				mazePosition(pos, mazeLegalLocation);
				theCards.cardsGridToRealPosition(pos);

				destBox[1] = pos[0];
				destBox[0] = pos[1];
				destBox[3] = destBox[1] + gameSizeCard[0];
				destBox[2] = destBox[0] + gameSizeCard[1];

				// true when the dragged card overlaps the legal destination slot
				if (((destBox[0] >= cardBox[0] && destBox[0] < cardBox[2]) || (destBox[2] >= cardBox[0] && destBox[2] < cardBox[2])) &&
					((destBox[1] >= cardBox[1] && destBox[1] < cardBox[3]) || (destBox[3] >= cardBox[1] && destBox[3] < cardBox[3])))
					moved = true;
			}
		}
		return moved;
	}

	/**
	 * Index 1 gets the 127 terminator, so the array holds exactly one card.
	 */
	private void mazeBuildCardArray(byte[] cardArray,byte card) {
		cardArray[0] = card;
		cardArray[1] = 127;
	}

	/**
	 * A card may move only if it is visible and its place is not 100, the place every card holds
	 * before the deal. `noDrop[0]` is always reset to false, and `cardArray` is filled when
	 * supplied.
	 */
	private boolean mazeCardCanMove(byte card, byte[] cardArray, boolean[] noDrop) {
		boolean cardCanMove = false;
		if (noDrop != null)
			noDrop[0] = false;

		if (cardArray != null)
			mazeBuildCardArray(cardArray, card);

		if (theCards.cardsGetCardVisible(card)) {
			byte location = mazeGetCardLocation(card);
			if (location == 127)
				cardCanMove = true;
			else if (location != 1)
				cardCanMove = true;
		}
		return cardCanMove;
	}

	/**
	 * (-1,-1) means `modifier` is the card itself and (-9999,-9999) means no card; any other point
	 * is resolved by the engine. Only the card-given path picks a target by itself.
	 */
	private void mazeClick(int x, int y, byte modifier) {
		byte card;
		int[] pos = new int[2];
		byte deckIndex;
		boolean fromDeck = false;

		mazeClickDidAction = false;

		if (x == -1 && y == -1) {
			deckIndex = theCards.cardsCardToDeckIndex(modifier);
			fromDeck = true;
		} else if (x == -9999 && y == -9999) {
			deckIndex = 127;
			fromDeck = true;
		} else {
			deckIndex = theCards.cardsPointToDeckIndex(x, y);
		}
		if (deckIndex == 127)
			card = 127;
		else
			card = theCards.cardsDeckToCardIndex(deckIndex);

		if (card != 127 && mazeCardCanMove(card, null, null)) {
			if (fromDeck) {
				mazeBuildCardArray(mazeCardArrayA, card);
				theCards.cardsGetCardPosition(pos, card, 0);

				// Best mode 1 starts from an unlimited distance, so the nearest legal empty slot
				// to the card's position wins. `pos` comes back as that slot's coordinates, or as
				// the card's own position when no slot qualifies.
				if (mazeLegalizeMove(mazeCardArrayA, pos, 0, (byte) 1) != 0) {
					int oldX = pos[0];
					int oldY = pos[1];

					theCards.cardsGetCardPosition(pos, card, 0);
					// An unchanged position means no legal slot was found, so nothing animates and
					// the auto-move loop tries the next card.
					if (oldX != pos[0] || oldY != pos[1]) {
						theCards.cardsAnimateCards(mazeCardArrayA, mazeCurTicks, oldX, oldY, (byte) 98, false, true);
						mazeClickDidAction = true;
					}
				}
			} else {
				mazeBuildCardArray(mazeCardArrayB, card);
				theCards.cardsAnimateCards(mazeCardArrayB, mazeCurTicks, x, y, (byte) 1, false, true);
			}
		}
	}

	/**
	 * Tries every card once in a wrapped order from a random start; for example, start 40 visits
	 * 40..51, then 0..39. It stops at the first card that moves. When none can move, the game is
	 * redealt.
	 */
	private void mazeDoAutoMove() {
		byte card;
		int i;
		int rand = i = theCards.cardsRandom(0, 51);
		for (i = rand; i < (rand + 52); i++) {
			if (i < 52)
				card = (byte)i;
			else
				card = (byte)(i - 52);
			
			if (mazeGetCardLocation(card) == 0) {
				mazeClick(-1, -1, card);
				if(mazeClickDidAction)
					return;
			}
		}

		mazeInitGame();
	}

	/**
	 * The deck is scanned from index 51 down, and the first card whose position equals the slot's
	 * computed position is returned; 127 means the slot is empty.
	 */
	private byte mazeGetCardAtPos(byte pos) {
		int cardPos[] = new int[2], slotPos[] = new int[2];

		for (int i = 51;  i >=0 ; i--) {
			byte card = theCards.cardsDeckToCardIndex((byte) i);
			
			theCards.cardsGetCardPosition(cardPos, card, 0);

			mazePosition(slotPos, pos);

			if ((cardPos[0] == slotPos[0]) && (cardPos[1] == slotPos[1]))
				return card;
		}
		return 127;
	}

	/**
	 * Maps a place to 1 for place 100, 3 for places above 101 (such as the hidden cards at 102),
	 * and 0 otherwise, which covers the grid slots.
	 */
	private byte mazeGetCardLocation(byte card) {
		byte location;
		byte cardPlace = theCards.cardsGetCardPlace(card);
		if (cardPlace == 100)
			location = 1;
		else if (cardPlace > 101)
			location = 3;
		else
			location = 0;
		return location;
	}

	private void mazeInitGame() {
		byte card;
		int order, slot;
		int[] pos = new int[2];

		mazeGameLost = false;

		theCards.cardsSetBoardSize(648, 600, 648, 600);
		theCards.cardsGetBackgroundSize(gameSizeBack);
		theCards.cardsShuffleDeck(mazeStockX(), mazeStockY(), (byte) 1);

		// Places 0..53 become visible grid slots; places 54..103 are hidden and get build 127.
		for (int i = 0; i < 104; i++) {
			if (i < MAZE_NUM_PILES) {
				mazePosition(pos, i);
				theCards.cardsSetPlaceBuild(theCards.BUILD_MAKE((byte) 5, (byte) 3), (byte)i, (byte)0);
				theCards.cardsSetPlaceVisible(true, (byte)i);
				theCards.cardsSetPlacePosition(pos[0], pos[1], 0, (byte)i);
			} else {
				theCards.cardsSetPlaceBuild((byte) 127, (byte)i);
				theCards.cardsSetPlaceVisible(false, (byte)i);
				theCards.cardsSetPlacePosition(0, 0, 0, (byte)i);
			}
			theCards.cardsSetPlaceAngle(0.0d, 0.0d, 0.0d, (byte)i);
			theCards.cardsSetPlaceType((byte) 0, (byte)i);
		}

		for (int i = 0; i < 52; i++)
			theCards.cardsSetCardPlace((byte) 100, (byte)i);

		for (int i = 0; i < 7; i++)
			for (int j = 0; j < 7; j++)
				mazePlayTo[i][j] = false;

		// Only the [1][1] entry of the play-to matrix is enabled.
		mazePlayTo[1][1] = true;
		theCards.cardsSetPlayTo(mazePlayTo);
		order = -2;
		for (int i = 51; i >= 0; i--) {
			// deal into the slots, leaving the two skip slots empty
			slot = 51 - i;
			// Skips two slots in the deal. Tracing it: slot 7 stays 7, 8 becomes 9, 15 becomes 16,
			// 16 becomes 18, and the last card (slot 51) becomes 53, so places 8 and 17 start
			// empty.
			if (slot >= MAZE_SKIP_INDEX_1)
				slot++;
			if (slot >= MAZE_SKIP_INDEX_2)
				slot++;

			card = theCards.cardsDeckToCardIndex((byte)i);

			order += 2;
			theCards.cardsSetCardPosition(order, mazePosX(slot), mazePosY(slot), card, 6);
			theCards.cardsSetCardPlace((byte)slot, card);
		}

		// Four cards from `cardsCardToIndex(13, i)` are hidden and parked at place 102, leaving
		// six empty grid slots in total.
		for(int i = 0; i < 4; i++) {
			card = theCards.cardsCardToIndex((byte)13,(byte)i);
			theCards.cardsSetCardVisible(false, card);
			theCards.cardsSetCardPlace((byte)102, card);
			theCards.cardsSetCardPosition(0, -1, -1, card, 1);
		}

		// Sorting must follow the place changes so that the deck order matches them before the
		// undo snapshot is taken.
		mazeSortDeck();
		theCards.cardsMakeUndo(0, 0);
	}

	/**
	 * Scores each card by the occupant of the next place, wrapping from 53 to 0. A point is given
	 * for the same suit with the next rank up, for rank 12 followed by rank 1, or for rank 12
	 * followed by an empty slot. The score starts at 4, and the game counts as won only when it
	 * reaches 52.
	 */
	private boolean mazeIsGameWon()
	{
		boolean won = true;
		byte nextCard, nextPlace, thisRank, nextRank, thisSuit;

		gameMaxScore = MAZE_NUM_PILES - 2;
		gameCurScore = 4;
		for (byte i = 0; i < 52; i++) {
			nextPlace = (byte)(theCards.cardsGetCardPlace(i) + 1);
			if (nextPlace == MAZE_NUM_PILES)
				nextPlace = 0;

			nextCard = mazeGetCardAtPos(nextPlace);
			if (nextCard != 127) {
				thisRank = theCards.cardsIndexToRank(i);
				thisSuit = theCards.cardsIndexToSuit(i);
				nextRank = theCards.cardsIndexToRank(nextCard);
				if ((thisSuit == theCards.cardsIndexToSuit(nextCard)) && (thisRank == (byte)(nextRank - 1)))
					gameCurScore++;
				else
					if ((thisRank == 12) && (nextRank == 1))
						gameCurScore++;
			}
			else
				if (theCards.cardsIndexToRank(i) == 12)
					gameCurScore++;
		}
		if (gameCurScore != gameMaxScore)
			won = false;

		return won;
	}

	/**
	 * Only `count` 0 is handled; any other count returns 0 and leaves `pos` untouched. `pos`
	 * arrives in grid units, and on return it holds the chosen spot in the units `mazePosition`
	 * produces, with 1 as the result.
	 */
	private byte mazeLegalizeMove(byte cardArray[], int pos[], int count, byte best) {
		byte resultByte = 0;

		if (count == 0) {
			int deltaX, deltaY, dist;
			int distMin;
			int location;
			int posNew[] = new int[2];

			byte card = cardArray[0];

			byte thisLocation = theCards.cardsGetCardPlace(card);
			byte thisRank = theCards.cardsIndexToRank(card);
			byte thisSuit = theCards.cardsIndexToSuit(card);

			posNew[0] = pos[0];
			posNew[1] = pos[1];
			theCards.cardsGridToRealPosition(posNew);
			int posXNew = posNew[0];
			int posYNew = posNew[1];

			theCards.cardsGetCardPosition(posNew, card, 0);
			int posXMin = posNew[0];
			int posYMin = posNew[1];

			// Best 0 makes the card's current spot the one to beat, so a slot wins only if it is
			// closer to the target than the card already is.
			if (best == 0) {
				theCards.cardsGetCardPosition(posNew, card, 1);

				deltaX = posNew[0] - posXNew;
				deltaY = posNew[1] - posYNew;

				distMin = theCards.cardsGetLength(deltaX, deltaY);
			} else {
				distMin = 0x3fffffff;
			}

			mazeLegalIndex = card;
			mazeLegalLocation = thisLocation;

			for (int i = 0; i < MAZE_NUM_PILES; i++) {
				// an empty slot is legal if a neighbour is the same suit and one rank apart
				if (mazeGetCardAtPos((byte)i) == 127) {
					boolean canPlace = false;

					// Left neighbour, wrapping slot 0 to 53. The card fits if it is one rank above
					// that neighbour in the same suit, or if it is rank 1 beside a rank 12 of any
					// suit.
					location = i == 0 ? 53 : (byte)(i - 1);
					byte nextCard = mazeGetCardAtPos((byte) location);

					if (nextCard != 127) {
						byte nextRank = theCards.cardsIndexToRank(nextCard);
						if ((thisSuit == theCards.cardsIndexToSuit(nextCard)) && (thisRank == (byte) (nextRank + 1)))
							canPlace = true;
						else if (thisRank == 1 && nextRank == 12)
							canPlace = true;
					}
					if (!canPlace) {
						// Right neighbour, wrapping slot 53 to 0, with the card one rank below it
						// in the same suit.
						location = i == 53 ? 0 : (byte)(i + 1);
						nextCard = mazeGetCardAtPos((byte) location);

						if (nextCard != 127) {
							byte nextRank = theCards.cardsIndexToRank(nextCard);
							if ((thisSuit == theCards.cardsIndexToSuit(nextCard)) && (thisRank == (byte) (nextRank - 1)))
								canPlace = true;
						}
					}
					if (canPlace) {
						mazePosition(posNew, i);

						int posXBetter = posNew[0];
						int posYBetter = posNew[1];

						theCards.cardsGridToRealPosition(posNew);
						deltaX = posNew[0] - posXNew;
						deltaY = posNew[1] - posYNew;

						// Strict `<` keeps the lowest-numbered slot among equally distant
						// candidates.
						if ((dist = theCards.cardsGetLength(deltaX, deltaY)) < distMin) {
							distMin = dist;
							posXMin = posXBetter;
							posYMin = posYBetter;

							mazeLegalIndex = (byte) 127;
							mazeLegalLocation = (byte) i;
						}
					}
				}
			}

			pos[0] = posXMin;
			pos[1] = posYMin;
			resultByte = 1;
		}
		return resultByte;
	}

	private int mazePosX(int place) {
		int[] pt = new int[2];
		mazePosition(pt, place);
		return pt[0];
	}

	private int mazePosY(int place) {
		int[] pt = new int[2];
		mazePosition(pt, place);
		return pt[1];
	}

	/**
	 * Slot-to-grid mapping on a 9-wide grid of 72 by 100 cells; for example, place 17 maps to
	 * (576, 100) and place 53 to (576, 500).
	 */
	private void mazePosition(int[] pos, int place) {
		pos[0] = place % MAZE_NUM_X * 72;
		pos[1] = place / MAZE_NUM_X * 100;
	}

	public static void mazeSetLayout( int layout ) {
	}

	/**
	 * Selection pass: for each i from 52 down to 1, the card with the highest place among deck
	 * entries 0..i-1 is moved to index i. The `>=` test lets a later index win ties.
	 */
	private void mazeSortDeck() {
		byte maxCard, card, cardPlace, maxPlace, j;

		for (byte i = 52; i > 0; i--) {
			card = theCards.cardsDeckToCardIndex((byte) 0);

			cardPlace = theCards.cardsGetCardPlace(card);
			maxPlace = 0;
			for (j = 1; j < i; j++) {
				maxCard = theCards.cardsDeckToCardIndex(j);

				byte place = theCards.cardsGetCardPlace(maxCard);
				if (place >= cardPlace) {
					cardPlace = place;
					maxPlace = j;
				}
			}

			theCards.cardsMoveCardInDeck(maxPlace, i);
		}
	}

	private int mazeStockX() {
		return MAZE_STOCK_X;
	}

	private int mazeStockY() {
		return MAZE_STOCK_Y;
	}

	public void mazeAlertProc( boolean lost ) {
		if (lost)
			mazeGameLost = true;
	}

	/**
	 * Commits a finished drag using the shared fields left by the last `mazeLegalizeMove`. If the
	 * index still equals this card, no slot was chosen and only a resort happens; otherwise the
	 * card takes the chosen place and an undo point is recorded.
	 */
	public void mazeAnimEndProc(byte[] cardArray) {
		byte card = cardArray[0];
		if (mazeLegalIndex == card) {
			mazeSortDeck();
		} else {
			theCards.cardsSetCardPlace(mazeLegalLocation, card);
			mazeSortDeck();
			theCards.cardsMakeUndo(0, 0);
		}
	}

	public void mazeMain( gameProc proc, int ticks ) {
		mazeCurTicks = ticks;

		theCards.cardsGetBackgroundSize(gameSizeBack);
		theCards.cardsGetCardSize(gameSizeCard);
		theCards.cardsGetMarginSize(gameSizeMarg);

		switch (proc.action) {
			case 1: {
				proc.usesEasy = false;
				proc.usesAutoPlay = false;
				proc.usesPlayFromFoun = false;
				proc.usesAutoFlip = false;
				// After scaling, entry 108 becomes 12, so a later setup call does not scale the
				// coordinates again.
				if (mazeLocs[108] == 1) {
					for (int i = 0; i < 110; i += 2) {
						mazeLocs[i] = mazeLocs[i] * MAZE_MUL_X;
						mazeLocs[i+1] = mazeLocs[i+1] * MAZE_MUL_Y;
					}
				}
				mazeInitGame();
				break;
			}
			case 4: {
				proc.gameWon = mazeIsGameWon();
				proc.curScore = gameCurScore;
				proc.maxScore = gameMaxScore;
				proc.gameLost = mazeGameLost;
				break;
			}
			case 5: {
				proc.result = mazeCardCanMove(proc.cardIndex, proc.cardArray, proc.noDrop);
				break;
			}
			case 6: {
				proc.resultByte = mazeLegalizeMove(proc.cardArray, proc.moveXY, proc.count, proc.bestPos);
				break;
			}
			case 7: {
				proc.result = mazeAnimIdle(proc.cardArray, proc.xy);
				break;
			}
			case 8: {
				// (-8888,-8888) asks for an automatic move, and any other point is treated as a
				// click; the alert text is passed on and cleared whether or not a click happened.
				if (!proc.clickUp) {
					if (proc.x == -8888 && proc.y == -8888)
						mazeDoAutoMove();
					else
						mazeClick(proc.x, proc.y, proc.modifier);
				}
				proc.text = mazeAlertText;
				proc.queryUser = true;
				mazeAlertText = null;
				break;
			}
			// Answers a data query for item 2 with 52 and ignores set requests.
			case 14: {
				if (!proc.doingSetData) {
					if (proc.whatData == 2)
						proc.whatValue = 52;
				}
				break;
			}
		}
	}
}
