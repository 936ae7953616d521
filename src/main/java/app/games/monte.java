/*
 * Runs a patience game on top of the shared cards engine. Twenty-five cards are dealt into a 5 by
 * 5 grid. Two cards of equal rank in touching cells, diagonals included, are paired and sent to
 * the waste. Clicking the stock closes the gaps and refills the grid. monteMain dispatches on
 * procPtr.action to setup, drag checks, move legalising, hit tests, clicks and the idle tick. A
 * legalise call leaves its chosen partner in monteLegalIndex for monteAnimIdle and
 * monteAnimEndProc to read, and pairs wait in monteDiscardPair until their animations stop.
 */
package app.games;

import app.engine.appStrings;
import app.engine.cards;

public class monte
{
	private cards		theCards;
	
	/**
	 * Seven by seven flag table handed to cardsSetPlayTo; monteInitGame clears it and sets only
	 * [1][1].
	 */
	private boolean[][]	montePlayTo;

	/**
	 * Background, card and margin sizes, re-read from the engine on every monteMain call; index 0
	 * is width and 1 is height, as the hit rectangles in monteAnimIdle and monteClick use them.
	 */
	private int[]		gameSizeBack	= new int[2];
	private int[]		gameSizeCard	= new int[2];
	private int[]		gameSizeMarg	= new int[2];

	/**
	 * Query text set by monteDoRedeal when a stock click finds nothing to deal; monteMain hands it
	 * out once with action 8 and then clears it.
	 */
	private String		monteAlertText		= null;
	/**
	 * Set by monteAlertProc(true) and reported as gameLost on the idle tick; only monteInitGame
	 * resets it.
	 */
	private boolean		monteGameLost;
	/**
	 * Partner chosen by the last monteLegalizeMove call, or the moved card itself when none was
	 * found; monteAnimIdle and monteAnimEndProc read it, so a legalise call has to come first.
	 */
	private byte		monteLegalIndex;
	/**
	 * For each card index, the card it is paired with while the pair waits to be discarded, or 127
	 * for none; entries are written in both directions.
	 */
	private byte[]		monteDiscardPair	= new byte[52];

	/**
	 * Tick count from the latest monteMain call, used as the start time of click animations.
	 */
	private int			monteCurTicks;
	/**
	 * Set by monteClick and monteDoRedeal when a click moved something; monteDoAutoMove uses it to
	 * stop after one action.
	 */
	private boolean		monteClickDidAction;
	/**
	 * One card followed by the 127 terminator, built by monteBuildCardArray; A carries auto-play
	 * moves and B carries clicks that start a drag.
	 */
	private byte[]		monteCardArrayA		= new byte[2];
	private byte[]		monteCardArrayB		= new byte[2];

	/**
	 * Score is the number of cards in the waste, out of 52, as computed by monteIsGameWon.
	 */
	private int			gameCurScore;
	private int			gameMaxScore;

	/**
	 * Grid pitch is three X margins (72) per column and five Y margins (100) per row; these
	 * products recur in every position calculation.
	 */
	private static final int MONTE_MARGIN_X	= 24;
	private static final int MONTE_MARGIN_Y	= 20;
	// board positions per layout, indexed by monteLayout
	private static int[]	MONTE_STOCK_X	= new int[] { 384, 0, MONTE_MARGIN_X * 9, MONTE_MARGIN_X * 3 };
	private static int[]	MONTE_STOCK_Y	= new int[] { MONTE_MARGIN_Y * 5, MONTE_MARGIN_Y * 15, MONTE_MARGIN_Y * 26, 0 };
	private static int[]	MONTE_WASTE_X	= new int[] { 384, 0, MONTE_MARGIN_X * 3, MONTE_MARGIN_X * 9 };
	private static int[]	MONTE_WASTE_Y	= new int[] { MONTE_MARGIN_Y * 15, MONTE_MARGIN_Y * 5, MONTE_MARGIN_Y * 26, 0 };
	/**
	 * Grid origin for each layout. Java division truncates toward zero. With that, the stock and
	 * waste positions of all four layouts map outside grid cells 0 to 4, so
	 * monteGetCardAtLayoutPos never matches them.
	 */
	private static int[]	MONTE_TAB_X		= new int[] { 0, 96, 0, 0 };
	private static int[]	MONTE_TAB_Y		= new int[] { 0, 0, 0, 120 };
	/**
	 * Shared by every instance and set through monteSetLayout; it has to stay within 0 to 3, the
	 * length of the position tables.
	 */
	private static int				monteLayout = 0;
	
	//
	// monte
	//

	public monte(cards inCards)
	{
		theCards = inCards;		
		monteAlertText = null;
		
		// The rows are allocated once here and reused by every new game.
		montePlayTo = new boolean[7][];
		for (int i = 0; i < 7; i++)
		{
			montePlayTo[i] = new boolean[7];
		}
	}

	/**
	 * Hit test while a card is dragged. It builds the card's rectangle at its real position plus
	 * the drag offset, converts that corner to grid coordinates and asks monteLegalizeMove for the
	 * nearest same-rank neighbour. It returns true only when a partner exists and one of its top
	 * or bottom edges and one of its left or right edges fall inside the dragged rectangle. moveXY
	 * is overwritten along the way.
	 */
	private boolean monteAnimIdle(byte[] inCard, int[] moveXY)
	{
		boolean spaceFound = true;
		byte cardIndex = inCard[0];
		int[] tempXY = new int[2];
		int[] moveRect = new int[4];
		int[] temp4 = new int[4];
		
		theCards.cardsGetCardPosition(tempXY, cardIndex, 1);
		// Rectangle order is top, left, bottom, right; e.g. a 72 by 100 card at (100, 40) dragged
		// by (30, -10) gives left 130, top 30, right 202, bottom 130.
		moveRect[1/*left*/]	= tempXY[0] + moveXY[0];
		moveRect[0/*top*/]	= tempXY[1] + moveXY[1];
		moveRect[3/*right*/] = moveRect[1] + gameSizeCard[0] /* width */;
		moveRect[2/*bottom*/] = moveRect[0] + gameSizeCard[1] /* height */;

		moveXY[0] = moveRect[1];
		moveXY[1] = moveRect[0];
		theCards.cardsRealToGridPosition(moveXY);
		
		// Non-zero flags make any neighbour acceptable, whatever the card's current distance.
		monteLegalizeMove(inCard, moveXY, 0, (byte)27);
		byte cardEaten = 127;
		if (monteLegalIndex != cardIndex && monteLegalIndex != 127)
		{
			theCards.cardsGetCardPosition(moveXY, monteLegalIndex, 1);
			temp4[1/*left*/]	= moveXY[0];
			temp4[0/*top*/]		= moveXY[1];
			temp4[3/*right*/]	= temp4[1] + gameSizeCard[0] /* width */;
			temp4[2/*bottom*/]	= temp4[0] + gameSizeCard[1] /* height */;

			// Edges are tested half-open, so a partner whose top equals the dragged bottom does
			// not count.
			if ((temp4[0] >= moveRect[0] && temp4[0] < moveRect[2] || temp4[2] >= moveRect[0] &&
					temp4[2] < moveRect[2]) && (temp4[1] >= moveRect[1] && temp4[1] < moveRect[3] ||
					temp4[3] >= moveRect[1] && temp4[3] < moveRect[3]))
			{
				cardEaten = monteLegalIndex;
			}
		}
		if (cardEaten == 127)
		{
			spaceFound = false;
		}
		return spaceFound;
	}

	private void monteBuildCardArray(byte cardArray[], byte cardIndex)

	{
		// Card lists end with 127, so a single-card move is the card followed by the terminator.
		cardArray[0] = cardIndex;
		cardArray[1] = 127;
	}

	/**
	 * Only visible cards can be picked up, and stock and waste cards never can; grid cards and
	 * places that map to kind 3 qualify. When given, noDrop is cleared and cardArray is filled
	 * with the single card.
	 */
	private boolean monteCardCanMove(byte cardIndex, byte[] cardArray, boolean[] noDrop)

	{
		boolean isItOkay = false;

		if (noDrop != null)
		{
			noDrop[0] = false;
		}
		if (cardArray != null)
		{
			monteBuildCardArray(cardArray, cardIndex);
		}
		if (theCards.cardsGetCardVisible(cardIndex))
		{
			byte cardPlace = monteGetCardLocation(cardIndex);
			if (cardPlace == 127)
			{
				isItOkay = true;
			}
			else if (cardPlace != 1 && cardPlace != 2)
			{
				isItOkay = true;
			}
		}
		return isItOkay;
	}

	/**
	 * Handles a click at real coordinates cx, cy, or the sentinels below. A hit on a stock card,
	 * or on the stock rectangle when no card is hit, discards pending pairs and redeals. A grid
	 * card that can move either starts a drag on a plain click or, for auto-play, moves straight
	 * onto its nearest same-rank neighbour.
	 */
	private void monteClick(int cx, int cy, byte card)
	{
		int[] tempXY = new int[2];
		byte theDeck;
		byte cardIndex = 127;
		byte clickPlace;
		boolean autoClick = false;
		boolean stockAutoClick = false;

		monteClickDidAction = false;
		// (-1, -1) auto-plays the given card; (-9999, -9999) auto-plays the top
		// stock card.
		if (cx == -1 && cy == -1)
		{
			theDeck = theCards.cardsCardToDeckIndex(card);
			autoClick = true;

		}
		else if (cx == -9999 && cy == -9999)
		{
			tempXY[0] = 0;
			tempXY[1] = 0;
			theCards.cardsGridToRealPosition(tempXY);
			cx = tempXY[0];
			cy = tempXY[1];
			theDeck = theCards.cardsCardToDeckIndex(monteGetTopStock());
			autoClick = true;
			stockAutoClick = true;
		}
		else
		{
			theDeck = theCards.cardsPointToDeckIndex(cx, cy);
		}
		// With no card under the point, only a hit inside the stock place rectangle counts;
		// anything else is ignored.
		if (theDeck == 127)
		{
			tempXY[0] = MONTE_STOCK_X[monteLayout];
			tempXY[1] = MONTE_STOCK_Y[monteLayout];
			theCards.cardsGridToRealPosition(tempXY);
			int[] tempRect = new int[4];
			tempRect[1/*left*/]	= tempXY[0];
			tempRect[0/*top*/]	= tempXY[1];
			tempRect[3/*right*/] = tempRect[1] + gameSizeCard[0] /* width */;
			tempRect[2/*bottom*/] = tempRect[0] + gameSizeCard[1] /* height */;

			if (stockAutoClick)
			{
				clickPlace = 1;
			}
			else if (cx < tempRect[1] || cx >= tempRect[3] || cy < tempRect[0] || cy >= tempRect[2])
				return;
			else
				clickPlace = 1;
		}
		else
		{
			cardIndex = theCards.cardsDeckToCardIndex(theDeck);
			clickPlace = monteGetCardLocation(cardIndex);
		}
		if (clickPlace != 2)
		{
			if (clickPlace == 1)
			{
				// Pending pairs are discarded at once so the redeal sees their cells as empty.
				monteIdleDiscard(true);
				// Only a real click on the empty stock area may raise the end-of-game query.
				monteDoRedeal(theDeck == 127 && !autoClick);
			}
			else
			{
				if (monteCardCanMove(cardIndex, null, null))
				{
					if (autoClick)
					{
						monteBuildCardArray(monteCardArrayA, cardIndex);
						theCards.cardsGetCardPosition(tempXY, cardIndex, 0);
						// Flags 1 accept any neighbour. With none, tempXY comes back as the card's
						// own position and the comparison below skips the animation.
						if (monteLegalizeMove(monteCardArrayA, tempXY, 0, (byte)1) != 0)
						{
							int cx2 = tempXY[0];
							int cy2 = tempXY[1];
							theCards.cardsGetCardPosition(tempXY, cardIndex, 0);
							if (cx2 != tempXY[0] || cy2 != tempXY[1])
							{
								theCards.cardsAnimateCards(monteCardArrayA, monteCurTicks, cx2, cy2, (byte)98, false, true);
								monteClickDidAction = true;
							}
						}
					}
					else
					{
						monteBuildCardArray(monteCardArrayB, cardIndex);
						theCards.cardsAnimateCards(monteCardArrayB, monteCurTicks, cx, cy, (byte)1, false, true);
					}
				}
			}
		}
	}

	/**
	 * Auto-play plays the first grid card, in card-index order, that has a same-rank neighbour.
	 * Failing that, it clicks the stock to redeal, and when that changes nothing a new game is
	 * dealt. When card 1 is in place 103 it deals a new game straight away.
	 */
	private void monteDoAutoMove()

	{
		cards theCards = this.theCards;
		if (theCards.cardsGetCardPlace((byte)1) != 103)
		{
			for (byte i = 0; i < 52; ++i)
			{
				byte cardPlace = monteGetCardLocation(i);
				if (cardPlace == 0)
				{
					monteClick(-1, -1, i);
					if (monteClickDidAction)
					{
						return;
					}
				}
			}
			monteClick(-1, -1, monteGetTopStock());
			if (!monteClickDidAction)
			{
				monteInitGame();
			}
		}
		else
		{
			monteInitGame();
		}
	}

	/**
	 * Compacts the grid, then refills it from the stock. The first pass scans cells row by row,
	 * moves each card into the first empty cell seen and resumes just after that cell, so cards
	 * keep their order and all gaps move to the end. Example: with cell 0 empty and cells 1 and 2
	 * filled, the card in 1 moves to 0, cell 1 becomes the first gap and the card in 2 moves
	 * there. The second pass deals top stock cards into the gaps until the stock runs out.
	 */
	private void monteDoRedeal(boolean a_askToEnd)

	{
		cards theCards = this.theCards;
		boolean cardsWerePlaced = false;

		int emptySpotY = -1;
		int emptySpotX = -1;
		// close up gaps by moving later cards into the first empty spot
		for (int ll = 0; ll < 5; ++ll)
		{
			for (int cl = 0; cl < 5; ++cl)
			{
				byte cardIndex = monteGetCardAtLayoutPos(cl, ll);
				if (cardIndex == 127)
				{
					if (emptySpotX < 0)
					{
						emptySpotX = cl;
						emptySpotY = ll;
					}
				}
				else if (emptySpotX >= 0)
				{
					// Place index is row * 5 + column, matching the places set up in
					// monteInitGame.
					theCards.cardsSetCardPosition(0, emptySpotX * MONTE_MARGIN_X * 3 + MONTE_TAB_X[monteLayout], emptySpotY * MONTE_MARGIN_Y * 5 + MONTE_TAB_Y[monteLayout], cardIndex, 16);
					theCards.cardsSetCardPlace((byte)(emptySpotY * 5 + emptySpotX), cardIndex);
					ll = emptySpotY;
					cl = emptySpotX;
					emptySpotY = -1;
					// Assigning from emptySpotY sets both markers to -1, so the next empty cell
					// starts a new gap.
					emptySpotX = emptySpotY;
					cardsWerePlaced = true;
				}
			}
		}
		// fill the remaining spots from the stock
		for (int ll2 = 0; ll2 < 5; ++ll2)
		{
			for (int cl2 = 0; cl2 < 5; ++cl2)
			{
				if (monteGetCardAtLayoutPos(cl2, ll2) == 127)
				{
					byte cardIndex = monteGetTopStock();
					if (cardIndex != 127)
					{
						theCards.cardsSetCardPosition(0, cl2 * MONTE_MARGIN_X * 3 + MONTE_TAB_X[monteLayout], ll2 * MONTE_MARGIN_Y * 5 + MONTE_TAB_Y[monteLayout], cardIndex, 6);
						theCards.cardsSetCardPlace((byte)(ll2 * 5 + cl2), cardIndex);
						cardsWerePlaced = true;
					}
				}
			}
		}
		// Without a change nothing is sorted or recorded for undo; the end query is raised instead
		// when asked for.
		if (cardsWerePlaced)
		{
			monteSortDeck();
			theCards.cardsMakeUndo(0, 0);
			monteClickDidAction = true;
		}
		else if (a_askToEnd)
		{
			monteAlertText = appStrings.getString(appStrings.APP_STR_GAME_END_QUERY);
		}
	}

	/**
	 * Scans the deck from top to bottom and returns the topmost card whose position maps to cell
	 * (cl, ll), or 127 when the cell is empty.
	 */
	private byte monteGetCardAtLayoutPos(int cl, int ll)
	{
		int[] tempXY = new int[2];

		for (int i = 51; i >= 0; --i)
		{
			byte cardIndex = theCards.cardsDeckToCardIndex((byte)i);
			monteGetLayoutPosOfCard(cardIndex, tempXY);
			if (tempXY[0] == cl && tempXY[1] == ll)
			{
				return cardIndex;
			}
		}
		return 127;
	}

	/**
	 * Returns the card just under cardIndex among cards of the same location kind, or 127. It
	 * tries the next lower deck slot first; otherwise it searches all 52 cards for the highest
	 * deck index below cardIndex's. All grid cells share kind 0, so for a grid card the result may
	 * lie in another cell.
	 */
	private byte monteGetCardBelow(byte cardIndex)
	{
		byte cardPlace = monteGetCardLocation(cardIndex);
		if (cardPlace == 127)
		{
			return 127;
		}
		byte cardDeck = theCards.cardsCardToDeckIndex(cardIndex);
		// The bottom slot has nothing below it.
		if (cardDeck <= 0)
		{
			return 127;
		}
		byte otherIndex = theCards.cardsDeckToCardIndex((byte)(cardDeck - 1));
		if (monteGetCardLocation(otherIndex) != cardPlace)
		{
			byte belowDeck = 127;
			for (otherIndex = 0; otherIndex < 52; ++otherIndex)
			{
				if (monteGetCardLocation(otherIndex) == cardPlace)
				{
					byte otherDeck = theCards.cardsCardToDeckIndex(otherIndex);
					if (otherDeck < cardDeck)
					{
						if (belowDeck == 127 || otherDeck > belowDeck)
						{
							belowDeck = otherDeck;
						}
					}
				}
			}
			if (belowDeck == 127)
			{
				return 127;
			}
			otherIndex = theCards.cardsDeckToCardIndex(belowDeck);
		}
		return otherIndex;
	}

	/**
	 * Collapses a place into a location kind: 100 (stock) gives 1, 101 (waste) gives 2, places
	 * above 101 give 3, and every other place, the 25 grid cells included, gives 0.
	 */
	private byte monteGetCardLocation(byte cardIndex)

	{
		byte cardPlace = theCards.cardsGetCardPlace(cardIndex);
		if (cardPlace == 100) return 1;
		if (cardPlace == 101) return 2;
		if (cardPlace > 101) return 3;
		return 0;
	}

	/**
	 * Turns a card's grid position into column and row using the layout origin and pitch; e.g.
	 * layout 1 and position (240, 220) give column (240 - 96) / 72 = 2 and row 220 / 100 = 2. A
	 * position up to 71 units left of the origin still reads as column 0.
	 */
	private void monteGetLayoutPosOfCard(byte cardIndex, int[] inOutXY)

	{
		cards theCards = this.theCards;
		theCards.cardsGetCardPosition(inOutXY, cardIndex, 0);
		inOutXY[0] = (inOutXY[0] - MONTE_TAB_X[monteLayout]) / (MONTE_MARGIN_X * 3);
		inOutXY[1] = (inOutXY[1] - MONTE_TAB_Y[monteLayout]) / (MONTE_MARGIN_Y * 5);
	}

	/**
	 * Highest deck index among cards in place 100, returned as a card index, or 127 when the stock
	 * is empty.
	 */
	private byte monteGetTopStock()

	{
		cards theCards = this.theCards;
		byte topCard = 127;
		for (byte i = 0; i < 52; ++i)
		{
			if (theCards.cardsGetCardPlace(i) == 100)
			{
				byte dex = theCards.cardsCardToDeckIndex(i);
				if (topCard == 127 || dex > topCard)
				{
					topCard = dex;
				}
			}
		}
		if (topCard != 127)
		{
			topCard = theCards.cardsDeckToCardIndex(topCard);
		}
		return topCard;
	}

	/**
	 * Same search as monteGetTopStock, for the waste place 101.
	 */
	private byte monteGetTopWaste()

	{
		cards theCards = this.theCards;
		byte topCard = 127;
		for (byte i = 0; i < 52; ++i)
		{
			if (theCards.cardsGetCardPlace(i) == 101)
			{
				byte dex = theCards.cardsCardToDeckIndex(i);
				if (topCard == 127 || dex > topCard)
				{
					topCard = dex;
				}
			}
		}
		if (topCard != 127)
		{
			topCard = theCards.cardsDeckToCardIndex(topCard);
		}
		return topCard;
	}

	/**
	 * Moves each pending pair to the waste place and marks both cards as discarded, with a sort
	 * and an undo point per pair. Without force, a pair waits until neither card is animating, so
	 * the idle tick lets the pairing animation finish.
	 */
	private void monteIdleDiscard(boolean force)

	{
		cards theCards = this.theCards;
		for (int i = 0; i < 52; ++i)
		{
			if (monteDiscardPair[i] == 127)
			{
				continue;
			}
			if (force || (!theCards.cardsIsCardAnimating((byte)i) && !theCards.cardsIsCardAnimating(monteDiscardPair[i])))
			{
				theCards.cardsSetCardPosition(0, MONTE_WASTE_X[monteLayout], MONTE_WASTE_Y[monteLayout], (byte)i, 6);
				theCards.cardsSetCardPlace((byte)101, (byte)i);
				if (i != monteDiscardPair[i])
				{
					theCards.cardsSetCardPosition(0, MONTE_WASTE_X[monteLayout], MONTE_WASTE_Y[monteLayout], monteDiscardPair[i], 6);
					theCards.cardsSetCardPlace((byte)101, monteDiscardPair[i]);
				}
				// The partner entry is cleared before this card's own, since afterwards
				// monteDiscardPair[i] would be 127 and unusable as an index; this also keeps the
				// loop from handling the partner again.
				monteDiscardPair[monteDiscardPair[i]] = 127;
				monteDiscardPair[i] = 127;
				monteSortDeck();
				theCards.cardsMakeUndo(0, 0);
			}
		}
	}

	/**
	 * Starts a new game. It sizes the board for the current layout, shuffles the deck onto the
	 * stock and sets up the stock, waste and 25 grid places. Then it deals the top 25 deck cards
	 * into the grid.
	 */
	private void monteInitGame()

	{
		monteGameLost = false;

		int cardTab;
		// The board covers the grid (360 by 500 from its origin) plus the stock and waste places;
		// e.g. layout 2 gives width 360 and height 520 + 100 = 620.
		int bgWid = MONTE_TAB_X[monteLayout] + 360;
		int bgHi = MONTE_TAB_Y[monteLayout] + 500;
		if (MONTE_STOCK_X[monteLayout] + 72 > bgWid)
		{
			bgWid = MONTE_STOCK_X[monteLayout] + 72;
		}
		if (MONTE_STOCK_Y[monteLayout] + 100 > bgHi)
		{
			bgHi = MONTE_STOCK_Y[monteLayout] + 100;
		}
		if (MONTE_WASTE_X[monteLayout] + 72 > bgWid)
		{
			bgWid = MONTE_WASTE_X[monteLayout] + 72;
		}
		if (MONTE_WASTE_Y[monteLayout] + 100 > bgHi)
		{
			bgHi = MONTE_WASTE_Y[monteLayout] + 100;
		}
		theCards.cardsSetBoardSize(bgWid, bgHi, bgWid, bgHi);
		theCards.cardsGetBackgroundSize(gameSizeBack);
		theCards.cardsShuffleDeck(MONTE_STOCK_X[monteLayout], MONTE_STOCK_Y[monteLayout], (byte)1);

		// All 104 places are hidden and reset before the ones this game uses are set up.
		for (int i = 0; i < 104; ++i)
		{
			theCards.cardsSetPlaceVisible(false, (byte)i);
			theCards.cardsSetPlacePosition(0, 0, 0, (byte)i);
			theCards.cardsSetPlaceAngle(0.0d, 0.0d, 0.0d, (byte)i);
			theCards.cardsSetPlaceType((byte)0, (byte)i);
			theCards.cardsSetPlaceBuild((byte)127, (byte)i);
		}
		theCards.cardsSetPlacePosition(MONTE_STOCK_X[monteLayout], MONTE_STOCK_Y[monteLayout], 0, (byte)100);
		theCards.cardsSetPlaceType((byte)6, (byte)100);
		theCards.cardsSetPlaceVisible(true, (byte)100);
		theCards.cardsSetPlacePosition(MONTE_WASTE_X[monteLayout], MONTE_WASTE_Y[monteLayout], 0, (byte)101);
		theCards.cardsSetPlaceType((byte)6, (byte)101);
		theCards.cardsSetPlaceVisible(true, (byte)101);

		cardTab = MONTE_TAB_Y[monteLayout];
		for (int ll = 0; ll < 5; cardTab = (int)((long)cardTab + MONTE_MARGIN_Y * 5L), ++ll)
		{
			int cardLayoutX = MONTE_TAB_X[monteLayout];
			for (int cl = 0; cl < 5; cardLayoutX = (int)((long)cardLayoutX + MONTE_MARGIN_X * 3L), ++cl)
			{
				byte foundationPlace = (byte)(ll * 5 + cl);
				theCards.cardsSetPlacePosition(cardLayoutX, cardTab, 0, foundationPlace);
				theCards.cardsSetPlaceType((byte)0, foundationPlace);
				theCards.cardsSetPlaceVisible(true, foundationPlace);
			}
		}

		// Every card starts in the stock with no pending pair.
		for (int i = 0; i < 52; ++i)
		{
			monteDiscardPair[i] = 127;
			theCards.cardsSetCardPlace((byte)100, (byte)i);
		}

		for (int xi = 0; xi < 7; ++xi)
		{
			for (int yi = 0; yi < 7; ++yi)
			{
				montePlayTo[xi][yi] = false;
			}
		}
		montePlayTo[1][1] = true;
		theCards.cardsSetPlayTo(montePlayTo);

		// Deals from deck slot 51 downward, with delays 0, 2, ... 48 so the 25 cards arrive one
		// after another.
		byte deck = 51;
		cardTab = MONTE_TAB_Y[monteLayout];
		int dealDelay = -2;
		for (int ll = 0; ll < 5; cardTab = (int)((long)cardTab + MONTE_MARGIN_Y * 5L), ++ll)
		{
			int cardLayoutX = MONTE_TAB_X[monteLayout];
			for (int cl = 0; cl < 5; cardLayoutX = (int)((long)cardLayoutX + MONTE_MARGIN_X * 3L), ++cl)
			{
				byte cardIndex = theCards.cardsDeckToCardIndex(deck);
				dealDelay += 2;
				theCards.cardsSetCardPosition(dealDelay, cardLayoutX, cardTab, cardIndex, 12);
				theCards.cardsSetCardPlace((byte)(ll * 5 + cl), cardIndex);
				theCards.cardsMoveCardInDeck(deck, (byte)52);
				--deck;
			}
		}

		monteSortDeck();
		theCards.cardsMakeUndo(0, 0);
	}

	/**
	 * Counts down from 52 for each card not in the waste; e.g. 40 cards in the waste give a score
	 * of 40. The game is won only when all 52 are discarded.
	 */
	private boolean monteIsGameWon()

	{
		gameMaxScore = gameCurScore = 52;
		for (byte i = 0; i < 52; ++i)
		{
			if (theCards.cardsGetCardPlace(i) != 101)
			{
				--gameCurScore;
			}
		}
		return gameCurScore == 52;
	}

	/**
	 * Finds the partner for a single moved card; inOutXY comes in and goes out in grid
	 * coordinates. Candidates are grid cards of the same rank, not already paired, in one of the
	 * eight cells around the card. The one whose real position lies nearest the incoming point
	 * wins and is stored in monteLegalIndex. With no winner, the card's own position is returned.
	 */
	private byte monteLegalizeMove(byte[] inOutOffCard, int[] inOutXY, int count, byte flags)

	{
		// Only one-card moves are handled; any other count is refused.
		if (count != 0)
		{
			return 0;
		}
		int[] tempXY = new int[2];
		byte cardATL = inOutOffCard[0];
		byte cardValA = theCards.cardsIndexToRank(cardATL);
		tempXY[0] = inOutXY[0];
		tempXY[1] = inOutXY[1];
		theCards.cardsGridToRealPosition(tempXY);
		int startX = tempXY[0];
		int startY = tempXY[1];
		int bestFitY;
		int bestFitX;
		int bestFitDis;
		theCards.cardsGetCardPosition(tempXY, cardATL, 0);
		bestFitX = tempXY[0];
		bestFitY = tempXY[1];
		// With flags 0 a candidate must lie closer than the card's current real position; other
		// flags accept any neighbour.
		if (flags == 0)
		{
			theCards.cardsGetCardPosition(tempXY, cardATL, 1);
			tempXY[0] -= startX;
			tempXY[1] -= startY;
			bestFitDis = theCards.cardsGetLength(tempXY[0], tempXY[1]);
		}
		else
		{
			bestFitDis = 1073741823;
		}
		monteLegalIndex = cardATL;
		// A card already waiting to be discarded cannot pair again.
		if (monteDiscardPair[cardATL] != 127)
		{
			return 0;
		}
		// look for the nearest neighbouring card of the same rank
		for (byte c = 0; c < 52; ++c)
		{
			boolean isJustRight = false;
			if (monteDiscardPair[c] != 127)
			{
				isJustRight = false;
			}
			else
			{
				if (c != cardATL)
				{
					if (monteGetCardLocation(c) == 0)
					{
						isJustRight = true;
					}
				}
			}
			if (isJustRight)
			{
				if (cardValA != theCards.cardsIndexToRank(c))
				{
					isJustRight = false;
				}
			}
			if (isJustRight)
			{
				theCards.cardsGetCardPosition(tempXY, cardATL, 0);
				int atlX = tempXY[0];
				int atlY = tempXY[1];
				theCards.cardsGetCardPosition(tempXY, c, 0);
				int tempX = tempXY[0];
				int tempY = tempXY[1];
				// One cell pitch each way: from a card at (72, 100), a card at (144, 200) passes
				// as a diagonal neighbour, while one at (216, 100) fails for being two columns
				// away.
				if (tempX >= atlX - MONTE_MARGIN_X * 3 && tempX <= atlX + MONTE_MARGIN_X * 3)
				{
					if (tempY < atlY - MONTE_MARGIN_Y * 5 || tempY > atlY + MONTE_MARGIN_Y * 5)
					{
						isJustRight = false;
					}
				}
				else
				{
					isJustRight = false;
				}
			}
			if (isJustRight)
			{
				theCards.cardsGetCardPosition(tempXY, c, 0);
				int fitX = tempXY[0];
				int fitY = tempXY[1];
				theCards.cardsGridToRealPosition(tempXY);
				tempXY[0] -= startX;
				tempXY[1] -= startY;
				int tempDis = theCards.cardsGetLength(tempXY[0], tempXY[1]);
				if (tempDis < bestFitDis)
				{
					bestFitX = fitX;
					bestFitY = fitY;
					bestFitDis = tempDis;
					monteLegalIndex = c;
				}
			}
		}
		inOutXY[0] = bestFitX;
		inOutXY[1] = bestFitY;
		return 1;
	}

	
	/**
	 * Affects all instances. Cards already on the board are read through the new layout origin, so
	 * set it before a game is dealt.
	 */
	public static void monteSetLayout(int layout)
	{
		monteLayout = layout;
	}

	/**
	 * Reorders the deck by moving cards to target slots counted down from 52. The stock goes
	 * first, from its top card down, then the waste likewise, then one card per grid cell in row
	 * order.
	 */
	private void monteSortDeck()

	{
		cards theCards 	= this.theCards;
		byte inDeck 	= 52;
		
		for (byte inCard = monteGetTopStock(); inCard != 127; inCard = monteGetCardBelow(inCard))
		{
			byte theDeck = theCards.cardsCardToDeckIndex(inCard);
			theCards.cardsMoveCardInDeck(theDeck, inDeck);
			--inDeck;
		}

		for (byte inCard = monteGetTopWaste(); inCard != 127; inCard = monteGetCardBelow(inCard))
		{
			byte theDeck = theCards.cardsCardToDeckIndex(inCard);
			theCards.cardsMoveCardInDeck(theDeck, inDeck);
			--inDeck;
		}

		for (int ll = 0; ll < 5; ++ll)
		{
			for (int cl = 0; cl < 5; ++cl)
			{
				byte inCard = monteGetCardAtLayoutPos(cl, ll);
				if (inCard != 127)
				{
					byte theDeck = theCards.cardsCardToDeckIndex(inCard);
					theCards.cardsMoveCardInDeck(theDeck, inDeck);
					--inDeck;
				}
			}
		}
	}

	
	/**
	 * Drops every reference; any later call that uses theCards will throw a NullPointerException.
	 */
	public void dispose()
	{
		if (montePlayTo != null) montePlayTo = null;
		if (gameSizeBack != null) gameSizeBack = null;
		if (gameSizeCard != null) gameSizeCard = null;
		if (gameSizeMarg != null) gameSizeMarg = null;
		if (monteDiscardPair != null) monteDiscardPair = null;
		if (monteCardArrayA != null) monteCardArrayA = null;
		if (monteCardArrayB != null) monteCardArrayB = null;
		theCards = null;
	}

	//
	// frontends
	//
	
	/////////////////////////////////////////////
	// monteAlertProc /////////////////////////
	///////////////////////////////////////////	
	
	public void monteAlertProc(boolean a_gameLost)
	
	{
		// Only a true answer marks the game lost; false leaves the flag as it was.
		if (a_gameLost)
		{
			monteGameLost = true;
		}
	}

	/////////////////////////////////////////////
	// monteAnimEndProc ///////////////////////
	///////////////////////////////////////////	
	
	public void monteAnimEndProc(byte[] inOffCard)

	{
		// Runs when a move animation ends, after monteLegalizeMove has set monteLegalIndex.
		// Without a partner, the deck is resorted and an undo point is made. Otherwise older pairs
		// are discarded first and the two cards are recorded as a pair both ways. The moved card
		// then takes its partner's place until the idle tick sends both to the waste.
		byte cardIndex = inOffCard[0];

		if (monteLegalIndex == 127 || monteLegalIndex >= 52 || monteLegalIndex == cardIndex)
		{
			monteSortDeck();
			theCards.cardsMakeUndo(0, 0);
		}
		else
		{
			monteIdleDiscard(true);
			monteDiscardPair[cardIndex] = monteLegalIndex;
			monteDiscardPair[monteLegalIndex] = cardIndex;
			theCards.cardsSetCardPlace(theCards.cardsGetCardPlace(monteLegalIndex), cardIndex);
		}
	}

	/////////////////////////////////////////////
	// monteMain ////////////////////////////
	///////////////////////////////////////////	
	
	public void monteMain(gameProc procPtr, int curTicks)

	{
		// Sizes are re-read on every call, so hit rectangles follow any size change.
		monteCurTicks = curTicks;
		theCards.cardsGetBackgroundSize(gameSizeBack);
		theCards.cardsGetCardSize(gameSizeCard);
		theCards.cardsGetMarginSize(gameSizeMarg);
		switch (procPtr.action)
		{
		// Deals a new game with the optional engine helpers turned off.
		case 1:
			procPtr.usesEasy 			= false;
			procPtr.usesAutoPlay 		= false;
			procPtr.usesPlayFromFoun 	= false;
			procPtr.usesAutoFlip 		= false;
			monteInitGame();
			break;

			
		case 5:
			// Actions 5, 6 and 7 forward drag checks, move legalising and drag hit tests.
			procPtr.result = monteCardCanMove(procPtr.cardIndex, procPtr.cardArray, procPtr.noDrop);
			break;

			
		case 6:
			procPtr.resultByte = monteLegalizeMove(procPtr.cardArray, procPtr.moveXY, procPtr.count, procPtr.bestPos);
			break;

			
		case 7:
			procPtr.result = monteAnimIdle(procPtr.cardArray, procPtr.xy);
			break;

			
		case 8:
			// Only the button-down event acts, and (-8888, -8888) requests auto-play. The alert
			// text, null when there is none, is passed on every time and then cleared, so a query
			// appears only once.
			if (!procPtr.clickUp)
			{
				if (procPtr.x == -8888 && procPtr.y == -8888)
				{
					monteDoAutoMove();
				}
				else
				{
					monteClick(procPtr.x, procPtr.y, procPtr.modifier);
				}
			}
			procPtr.text = monteAlertText;
			procPtr.queryUser = true;
			monteAlertText = null;
			break;

			
		case 14:
			// Reading data item 2 reports 52.
			if (!procPtr.doingSetData && procPtr.whatData == 2)
			{
				procPtr.whatValue = 52;
			}
			break;

			
		case 9:
			// Drops all pending pairs without moving the cards.
			for (int i = 0; i < 52; ++i)
			{
				monteDiscardPair[i] = 127;
			}
			break;
			
		case 4:
			// Idle tick: discards pairs whose animations have finished, then reports win, score
			// and loss.
			monteIdleDiscard(false);
			procPtr.gameWon = monteIsGameWon();
			procPtr.curScore = gameCurScore;
			procPtr.maxScore = gameMaxScore;
			procPtr.gameLost = monteGameLost;
			break;
			
		}
	}
}
