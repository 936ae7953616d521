/*
 * Plays Accordion solitaire on a shared cards engine: a row of up to 52 positions laid out as a
 * ring, an oval or a fixed path, plus a stock place (100) that deals into the first empty
 * position. accordionMain dispatches the host's actions; action 1 must run first to scale the
 * fixed path and deal, and after that presses, drags and idle ticks drive play. A dropped card
 * takes over a rank- or suit-matching card one or three positions to its left.
 * accordionAnimEndProc records the covered card as a pending discard, which accordionIdleDiscard
 * later hides before closing the gap. The value 127 means "no card" or "no place" throughout, and
 * accordionSortDeck brings the engine's deck order back in line with places after each change.
 */
package app.games;

import app.engine.appStrings;
import app.engine.cards;
import app.tools.vector;

public class accordion {

	/**
	 * Fixed grid values used for the stock in layout 3; the other layouts centre the stock in the
	 * background instead.
	 */
	private static final int ACCORDION_OPEN_STOCK_X = 300;
	private static final int ACCORDION_OPEN_STOCK_Y = 120;
	
	/**
	 * Scale factors applied to each accordionLocs pair in action 1, so (36, 9) becomes (432, 90);
	 * MUL_X also sets the ring radius to 12/8 of the card height in layouts 1 and 2.
	 */
	private static final int ACCORDION_MUL_X = 12;
	private static final int ACCORDION_MUL_Y = 10;
	private static final int ACCORDION_STOCK_X = 300;
	private static final int ACCORDION_STOCK_Y = 120;

	/**
	 * True for variation 1, where the whole deck is dealt to the row at the start and the stock is
	 * neither used nor shown.
	 */
	private boolean accordionOpen;
	/**
	 * One-shot message handed to the host in action 8 and cleared there, so each alert is shown
	 * once.
	 */
	private String accordionAlertText = null;
	private boolean accordionGameLost;

	/**
	 * Background and card sizes are reread by accordionMain on every call, because row positions
	 * and the stock rectangle are derived from them.
	 */
	private int[] gameSizeBack = new int[2];
	private int[] gameSizeCard = new int[2];
	private int[] gameSizeMarg = new int[2];
	private int accordionCurTicks;
	private cards theCards;
	/**
	 * 7 by 7 play-to table for the engine; accordionInitGame sets only entry [1][1].
	 */
	private boolean[][] accordionPlayTo;
	/**
	 * Single-card arrays for the engine: slot 0 holds the card and slot 1 the 127 terminator.
	 */
	private byte[] accordionCardArrayA = new byte[54];
	private byte[] accordionCardArrayB = new byte[54];
	/**
	 * Stock auto-repeat: 0 means idle; otherwise it is the number of idle calls to wait between
	 * deals, counted in accordionRepeatCount.
	 */
	private int accordionRepeatTime;
	private int accordionRepeatCount;
	/**
	 * Card covered by the last move, waiting for accordionIdleDiscard to hide it; 127 when none is
	 * pending.
	 */
	private byte accordionDiscardIndex;
	/**
	 * Outputs of accordionLegalizeMove: the target card and its place, or the moved card and its
	 * own place when no neighbour qualifies.
	 */
	private byte accordionLegalIndex;
	private byte accordionLegalLocation;
	
	/**
	 * Set by accordionClick when it dealt a card or started an animation; accordionDoAutoMove
	 * stops trying on the first such click.
	 */
	private boolean accordionClickDidAction;

	private int gameMaxScore;
	private int gameCurScore;

	private int[] accordionLocs;
	/**
	 * Static, so the layout chosen with accordionSetLayout is shared by every instance: 0 ring, 1
	 * wide oval, 2 tall oval, 3 fixed path from accordionLocs.
	 */
	private static int accordionLayout = 0;
	
	/**
	 * The position, angle and stock helpers read this on each use, and accordionInitGame picks the
	 * board size from it.
	 */
	public static void accordionSetLayout( int layout ) {
		accordionLayout = layout;
	}

	public accordion( cards cards) {
		// (x, y) grid pairs for layout 3; the last pair flags that they still need scaling
		accordionLocs = new int[] { 
				0,
				0,
				2,
				0,
				4,
				0,
				6,
				0,
				8,
				0,
				10,
				0,
				12,
				0,
				14,
				0,
				16,
				0,
				18,
				0,
				20,
				0,
				22,
				0,
				24,
				0,
				26,
				0,
				28,
				0,
				30,
				0,
				32,
				0,
				34,
				1,
				35,
				3,
				36,
				6,
				36,
				9,
				36,
				12,
				36,
				15,
				36,
				18,
				35,
				21,
				34,
				23,
				32,
				24,
				30,
				24,
				28,
				24,
				26,
				24,
				24,
				24,
				22,
				24,
				20,
				24,
				18,
				24,
				16,
				24,
				14,
				24,
				12,
				24,
				10,
				24,
				8,
				24,
				6,
				24,
				4,
				24,
				2,
				23,
				1,
				21,
				0,
				18,
				1,
				15,
				2,
				13,
				4,
				12,
				6,
				12,
				8,
				12,
				10,
				12,
				12,
				12,
				14,
				12,
				1,
				1 };
		theCards = cards;
		accordionAlertText = null;
		// Entries are cleared and set in accordionInitGame before the table goes to the engine.
		accordionPlayTo = new boolean[7][];
		for (int i = 0; i < 7; i++)
			accordionPlayTo[i] = new boolean[7];
	}

	/**
	 * Rotation in degrees for row position pos: 0 on the fixed path, otherwise 330/52 degrees per
	 * step, wrapped to (-180, 180]. For example, pos 30 gives 190.38, which is returned as
	 * -169.62; positions span only 0 to 323.65 degrees, which leaves a gap between the last
	 * position and the first.
	 */
	private double accordionAngle( int pos) {
		double result;
		if (accordionLayout == 3) {
			result = 0;
		} else {
			result = (330.0 * pos / 52.0);
			if (result > 180)
				result -= 360;
		}
		return result;
	}

	/**
	 * Drag hit test: xy holds the drag offset from the card's type-1 position. The dragged card's
	 * rectangle is built as [top, left, bottom, right], and its top-left corner is converted to
	 * grid and passed to accordionLegalizeMove. The result is true only when a different legal
	 * target was found and that target's rectangle has a top or bottom edge and a left or right
	 * edge inside the dragged one. xy is overwritten on return.
	 */
	private boolean accordionAnimIdle(byte[] cards, int[] xy) {
		int[] xyCard = new int[2];
		int[] xyCheck = new int[4];
		int[] xyCheck2 = new int[4];

		byte result = 127;
		byte index = cards[0];
		theCards.cardsGetCardPosition(xyCard, index, 1);
		xyCheck[1] = xy[0] + xyCard[0];
		xyCheck[0] = xy[1] + xyCard[1];
		xyCheck[3] = xyCheck[1] + gameSizeCard[0];
		xyCheck[2] = xyCheck[0] + gameSizeCard[1];

		xy[0] = xyCheck[1];
		xy[1] = xyCheck[0];
		theCards.cardsRealToGridPosition(xy);

		// dragDrop 0 makes the card's own distance from the drop point the bar that a neighbour
		// must beat.
		accordionLegalizeMove(cards, xy, 0, (byte) 0);
		if (accordionLegalIndex != index && accordionLegalIndex != 127) {
			theCards.cardsGetCardPosition(xy, accordionLegalIndex, 1);
			xyCheck2[1] = xy[0];
			xyCheck2[0] = xy[1];
			xyCheck2[3] = xyCheck2[1] + gameSizeCard[0];
			xyCheck2[2] = xyCheck2[0] + gameSizeCard[1];
			// Example: if the dragged card spans y 100..200, a target whose top is at 150 passes
			// this vertical test and then needs its left or right edge inside the dragged x range.
			if ((xyCheck2[0] >= xyCheck[0] && xyCheck2[0] < xyCheck[2])
					|| (xyCheck2[2] >= xyCheck[0] && xyCheck2[2] < xyCheck[2]) ) {
				if ((xyCheck2[1] >= xyCheck[1] && xyCheck2[1] < xyCheck[3])
						|| (xyCheck2[3] >= xyCheck[1] && xyCheck2[3] < xyCheck[3])) {
					result = accordionLegalIndex;
				}
			}
		}
		return result != 127;
	}

	private void accordionBuildCardArray(byte[] cards, byte index) {
		cards[0] = index;
		cards[1] = 127;
	}

	/**
	 * A card can be picked up when it is visible and not in the stock (location 1), so hidden
	 * discards and stock cards cannot move. When pCards is given it receives the single-card
	 * array, and pNoDrop is always cleared.
	 */
	private boolean accordionCardCanMove(byte index, byte[] pCards, boolean[] pNoDrop) {
		boolean result = false;
		byte[] cards = null;

		int loc;
		boolean visible;

		if (pNoDrop != null)
			pNoDrop[0] = false;

		if (pCards != null) {
			cards = pCards;
			accordionBuildCardArray(cards, index);
		}

		visible = theCards.cardsGetCardVisible(index);
		if (visible) {
			loc = accordionGetCardLocation(index);
			if (loc == 127) {
				result = true;
			} else if (loc != 1) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Handles a press at (x, y). The pair (-1, -1) acts on card index directly and (-9999, -9999)
	 * on the top stock card, both without a hit test. A stock press deals one card and starts the
	 * auto-repeat. A movable row card is either sent straight to its legal target (direct) or
	 * handed to the engine with the press point. A press on the stock place with no card under it
	 * only posts the no-redeal message.
	 */
	private void accordionClick(int x, int y, byte index) {
		int[] xyStuff = new int[2];
		boolean repeat, direct;

		byte toIndex, cardLoc;

		// Cleared first so callers see only this call's outcome.
		accordionClickDidAction = false;

		repeat = false;
		direct = false;
		if (x == -1 && y == -1) {
			direct = true;
			toIndex = theCards.cardsCardToDeckIndex(index);
		} else if (x == -9999 && y == -9999) {
			toIndex = theCards.cardsCardToDeckIndex(accordionGetTopStock());
			direct = true;
		} else {
			toIndex = theCards.cardsPointToDeckIndex(x, y);
		}

		// No card lies under the point in a stock game, so the code checks whether the press fell
		// inside the stock place's rectangle.
		if (toIndex == 127 && !accordionOpen) {

			int[] xyCheckStock = new int[4];
			boolean inStock;
			index = 127;
			xyStuff[0] = accordionStockX();
			xyStuff[1] = accordionStockY();
			theCards.cardsGridToRealPosition(xyStuff);
			// Rectangle order is [top, left, bottom, right], with the right and bottom edges
			// exclusive.
			xyCheckStock[1] = xyStuff[0];
			xyCheckStock[0] = xyStuff[1];
			xyCheckStock[3] = xyCheckStock[1] + gameSizeCard[0];
			xyCheckStock[2] = xyCheckStock[0] + gameSizeCard[1];
			if (x == -9999 && y == -9999)
				inStock = true;
			else {
				if (x < xyCheckStock[1] || x >= xyCheckStock[3] || y < xyCheckStock[0] || y >= xyCheckStock[2])
					inStock = false;
				else
					inStock = true;
			}
			if (inStock)
				cardLoc = 1;
			else
				cardLoc = 0;

			// A real press on the stock place with nothing under it sets the message only on the
			// first press, not on repeats driven from idle, and then nothing else happens.
			if (inStock && !direct) {
				if (accordionRepeatTime == 0) {
					accordionAlertText = appStrings.getString(appStrings.APP_STR_GEN_NO_REDEAL_1);
				}
				return;
			}

		} else if (toIndex == 127) {
			index = 127;
			cardLoc = 0;
		} else {
			index = theCards.cardsDeckToCardIndex(toIndex);
			cardLoc = accordionGetCardLocation(index);
		}

		// Stock press or repeat tick. The first press deals at once and sets the wait to 32 idle
		// calls; each later deal cuts the wait by a quarter, giving 24, 18, 13, 9, 6, 4, 3 and
		// then 2, which is kept. Releasing the button resets it to 0, and card moves below are
		// refused while it is non-zero.
		if (!accordionOpen && cardLoc == 1) {
			if (accordionRepeatTime == 0) {
				accordionRepeatTime = 32;
				repeat = true;
				accordionRepeatCount = 0;
			} else {
				accordionRepeatCount++;
				if (accordionRepeatCount < accordionRepeatTime)
					repeat = false;
				else {
					if (accordionRepeatTime > 2)
						accordionRepeatTime = ((accordionRepeatTime * 3) / 4);
					repeat = true;
					accordionRepeatCount = 0;
				}
			}

			if (repeat) {
				index = accordionGetTopStock();

				if (index != 127) {
					byte place1;
					place1 = 0;
					repeat = false;
					// Finds the first empty row position, so dealt cards always fill the leftmost
					// gap.
					for (;;) {
						if (accordionGetCardAtPos(place1) != 127)
							place1++;
						else
							break;
					}

					// The undo snapshot is taken after the sort so it records the final deck
					// order.
					theCards.cardsSetCardPosition(0, accordionPosX(place1), accordionPosY(place1), index, 6);
					theCards.cardsSetCardPlace(place1, index);
					accordionSortDeck();
					theCards.cardsMakeUndo(0, 0);
					accordionClickDidAction = true;
				}
			}
		} else if (accordionRepeatTime == 0 && index != 127 && accordionCardCanMove(index, null, null)) {
			if (direct) {
				boolean result;
				int[] oldOrg = new int[2];
				accordionBuildCardArray(accordionCardArrayA, index);
				theCards.cardsGetCardPosition(xyStuff, index, 0);
				// With count 0 this call always returns 1, so the move happens only if the
				// returned target position differs from the card's own.
				result = accordionLegalizeMove(accordionCardArrayA, xyStuff, 0, (byte) 1) != 0;
				if (result) {
					oldOrg[0] = xyStuff[0];
					oldOrg[1] = xyStuff[1];
					theCards.cardsGetCardPosition(xyStuff, index, 0);
					// An unchanged position means no rank- or suit-matching neighbour exists, so
					// nothing animates and accordionClickDidAction stays false.
					if (oldOrg[0] != xyStuff[0] || oldOrg[1] != xyStuff[1]) {
						theCards.cardsAnimateCards(accordionCardArrayA, accordionCurTicks, oldOrg[0],
								oldOrg[1], (byte) 98, false, true);
						accordionClickDidAction = true;
					}
				}
			} else {
				accordionBuildCardArray(accordionCardArrayB, index);
				// Pointer press: the engine receives the card together with the press point and
				// mode 1.
				theCards.cardsAnimateCards(accordionCardArrayB, accordionCurTicks, x, y, (byte) 1, false, true);
			}
		}
	}

	/**
	 * Auto move (action 8 with -8888); it does nothing while a discard is pending. If stock
	 * remains, all of it is dealt into consecutive positions from the first gap. Otherwise each
	 * row card is tried once from a random start, and the method stops at the first card that
	 * moves.
	 */
	private void accordionDoAutoMove() {

		byte index, place1;
		int j, k, l;
		if (accordionDiscardIndex == 127) {
			index = accordionGetTopStock();
			if (index != 127) {
				place1 = 0;
				for (;;) {
					if (accordionGetCardAtPos(place1) != 127)
						place1++;
					else
						break;
				}

				// k starts at 0 and grows by 2 per card, as disp does when accordionInitGame deals
				// the open game.
				k = 0;
				while (index != 127) {
					theCards.cardsSetCardPosition(k, accordionPosX(place1), accordionPosY(place1), index, 6);
					theCards.cardsSetCardPlace(place1, index);
					index = accordionGetTopStock();
					place1++;
					k += 2;
				}
				accordionSortDeck();
				theCards.cardsMakeUndo(0, 0);
			} else {
				// Wrap-around scan: with j = 40, k runs 40..91 and l visits 40..51 and then 0..39,
				// so each card is tried exactly once.
				j = k = theCards.cardsRandom(0, 51);
				for (; k < j + 52; k++) {
					if (k < 52)
						l = k;
					else
						l = k - 52;
					index = (byte) l;
					
					// Only cards whose location class is 0 are tried.
					if (accordionGetCardLocation(index) == 0) {
						accordionClick(-1, -1, index);
						if (accordionClickDidAction)
							return;
					}
				}

				index = accordionGetTopStock();
				if (index != 127) {
					accordionClick(-1, -1, index);
					if (accordionClickDidAction)
						return;
				}
				// No tried card moved, so a fresh game is dealt.
				accordionInitGame();
			}
		}
	}

	/**
	 * Returns the card whose type-0 position equals row position pos, or 127 if there is none. The
	 * scan runs from deck slot 51 down, so when several cards share a spot, such as hidden
	 * discards parked on position 0, the one highest in deck order wins.
	 */
	private byte accordionGetCardAtPos(byte pos) {
		int[] xy1 = new int[2];
		int[] xy2 = new int[2];

		byte result, index;
		for (int i = 51; i >= 0; i--) {
			index = theCards.cardsDeckToCardIndex((byte) i);

			theCards.cardsGetCardPosition(xy1, index, 0);
			accordionPosition(xy2, pos);
			if (xy1[0] == xy2[0] && xy1[1] == xy2[1]) {
				result = index;
				return result;
			}

		}
		result = 127;
		return result;

	}

	/**
	 * Returns the card just below index in deck order among cards of the same location class, or
	 * 127 if index is at slot 0 or has no such card below it. The fast path takes slot deck - 1;
	 * otherwise all 52 cards are searched for the highest slot under deck in the same class.
	 * accordionSortDeck uses this to walk down the stock.
	 */
	private byte accordionGetCardBelow(byte index) {

		byte result, loc, newindex, newdeck2;
		byte index2, deck2, deck;
		loc = accordionGetCardLocation(index);
		if (loc == 127)
			result = 127;
		else {
			deck = theCards.cardsCardToDeckIndex(index);
			if (deck <= 0)
				result = 127;
			else {
				newdeck2 = 127;
				newindex = (byte) (deck - 1);
				result = theCards.cardsDeckToCardIndex(newindex);
				if (accordionGetCardLocation(result) != loc) {
					for (index2 = 0; index2 < 52; index2++) {
						if (accordionGetCardLocation(index2) == loc) {
							deck2 = theCards.cardsCardToDeckIndex(index2);
							if (deck2 < deck) {
								if (newdeck2 == 127 || deck2 > newdeck2) {
									newdeck2 = deck2;
								}
							}
						}
					}
					if (newdeck2 == 127)
						result = 127;
					else
						result = theCards.cardsDeckToCardIndex(newdeck2);
				}
			}
		}
		return result;

	}

	/**
	 * Maps a raw place to a class: 100 (stock) gives 1, anything above 101 gives 3, and everything
	 * else, including row places 0..51 and place 101, gives 0.
	 */
	private byte accordionGetCardLocation(byte index) {

		byte result;
		result = theCards.cardsGetCardPlace(index);
		if (result == 100) {
			result = 1; 
		} else if (result > 101) {
			result = 3; 
		} else
			result = 0; 

		return result;

	}

	/**
	 * Returns the stock card highest in deck order, or 127 when the stock is empty or the open
	 * variant is being played. result holds a deck slot during the loop and becomes a card index
	 * only at the end.
	 */
	private byte accordionGetTopStock() {

		byte result, index, deck;
		if (!accordionOpen) {
			result = 127;
			for (index = 0; index < 52; index++) {
				if (theCards.cardsGetCardPlace(index) == 100) {
					deck = theCards.cardsCardToDeckIndex(index);
					if (result == 127 || deck > result)
						result = deck;
				}
			}
			if (result != 127)
				result = theCards.cardsDeckToCardIndex(result);
		} else
			result = 127;
		return result;

	}

	/**
	 * Completes a pending discard. Unless force is set, it waits until the card one slot above the
	 * discard in the deck is absent or has stopped animating. The discard then goes to deck slot
	 * 0, is parked on position 0 with place 0 and is hidden, which also counts it toward the
	 * score.
	 */
	private void accordionIdleDiscard(boolean force) {

		byte disindex, deck;
		byte index, above, index2;
		boolean moveIt;
		if (accordionDiscardIndex != 127) {
			moveIt = force;
			if (!moveIt) {
				deck = theCards.cardsCardToDeckIndex(accordionDiscardIndex);
				disindex = theCards.cardsDeckToCardIndex((byte) (deck + 1));
				moveIt = disindex == 127;
				if (!moveIt)
					moveIt = !theCards.cardsIsCardAnimating(disindex);
			}
			if (moveIt) {
				deck = 0;
				theCards.cardsMoveCardInDeck(theCards.cardsCardToDeckIndex(accordionDiscardIndex), deck);
				theCards.cardsSetCardPosition(deck, accordionPosX(deck), accordionPosY(deck), accordionDiscardIndex, 0);
				theCards.cardsSetCardPlace(deck, accordionDiscardIndex);
				theCards.cardsSetCardVisible(false, accordionDiscardIndex);
				accordionDiscardIndex = 127;
				index2 = 127;
				index = 127;
				// close the gaps in the row
				for (above = 0; above < 52; above++) {
					index = accordionGetCardAtPos(above);
					if (index == 127) {
						if (index2 == 127)
							index2 = above;
					} else if (index2 != 127) {
						// Each card after a gap moves into the first empty position, and the scan
						// resumes just after that position. For example, with position 5 empty,
						// the card at 6 moves to 5; 6 is then the first gap, the card at 7 moves
						// there, and so on, so the tail shifts left by one.
						theCards.cardsSetCardPosition(deck, accordionPosX(index2), accordionPosY(index2), index, 2);
						theCards.cardsSetCardPlace(index2, index);
						above = index2;
						index2 = 127;
					}
				}
				accordionSortDeck();
				theCards.cardsMakeUndo(0, 0);
			}
		}

	}

	/**
	 * Deals a new game. It clears the loss, discard and repeat state, sizes the board for the
	 * layout, shuffles onto the stock and sets up 104 places. Row places 0..51 get their positions
	 * and angles and the rest sit at the origin; all places start hidden except place 0 and, in
	 * the stock game, the stock place 100.
	 */
	private void accordionInitGame() {
		int disp, place, i, j, wide, high;
		int[] xy = new int[2];
		accordionGameLost = false;
		accordionDiscardIndex = 127;
		accordionRepeatTime = 0;
		accordionRepeatCount = 0;

		if (accordionLayout == 0) { 
			wide = 468;
			high = 475;
		} else if (accordionLayout == 1) { 
			wide = 504;
			high = 380;
		} else if (accordionLayout == 2) { 
			wide = 378;
			high = 525;
		} else {
			wide = 504;
			high = 340;
		}
		theCards.cardsSetBoardSize(wide, high, wide, high);
		// The background size must be reread after the resize, because accordionPosition and the
		// stock helpers derive positions from it.
		theCards.cardsGetBackgroundSize(gameSizeBack);
		theCards.cardsShuffleDeck(accordionStockX(), accordionStockY(), (byte) 1);

		for (i = 0; i < 104; i++) {
			theCards.cardsSetPlaceVisible(false, (byte) i);
			if (i < 52) { 

				accordionPosition(xy, i);
				theCards.cardsSetPlacePosition(xy[0], xy[1], 0, (byte) i);
				theCards.cardsSetPlaceAngle(0, 0, accordionAngle(i), (byte) i);
			} else {
				theCards.cardsSetPlacePosition(0, 0, 0, (byte) i);
				theCards.cardsSetPlaceAngle(0, 0, 0, (byte) i);
			}
			theCards.cardsSetPlaceType((byte) 0, (byte) i);
			theCards.cardsSetPlaceBuild((byte) 127, (byte) i);
		}
		theCards.cardsSetPlacePosition(accordionPosX(0), accordionPosY(0), 0, (byte) 0);
		theCards.cardsSetPlaceType((byte) 0, (byte) 0);
		theCards.cardsSetPlaceVisible(true, (byte) 0);
		theCards.cardsSetPlacePosition(accordionStockX(), accordionStockY(), 0, (byte) 100);
		theCards.cardsSetPlaceType((byte) 2, (byte) 100);
		if (!accordionOpen) {
			theCards.cardsSetPlaceVisible(true, (byte) 100);
		}
		// Every card starts on the stock place; the open game then moves all of them to the row,
		// while the stock game moves only the top one.
		for (i = 0; i < 52; i++) {
			theCards.cardsSetCardPlace((byte) 100, (byte) i);
		}
		for (i = 0; i < 7; i++) {
			for (j = 0; j < 7; j++)
				accordionPlayTo[i][j] = false;
		}
		accordionPlayTo[1][1] = true;
		theCards.cardsSetPlayTo(accordionPlayTo);
		if (accordionOpen) {
			disp = -2;
			// Deck slot 51 goes to position 0, slot 50 to position 1 and so on, with disp stepping
			// 0, 2, 4.
			for (j = 51; j >= 0; j--) {
				place = 51 - j;
				i = theCards.cardsDeckToCardIndex((byte) j);
				disp += 2;
				theCards.cardsSetCardPosition(disp, accordionPosX(place), accordionPosY(place), (byte) i, 6);
				theCards.cardsSetCardPlace((byte) place, (byte) i);
			}
		} else {
			i = theCards.cardsDeckToCardIndex((byte) 51);
			theCards.cardsSetCardPosition(0, accordionPosX(0), accordionPosY(0), (byte) i, 6);
			theCards.cardsSetCardPlace((byte) 0, (byte) i);
		}
		accordionSortDeck();

		theCards.cardsMakeUndo(0, 0);
	}

	/**
	 * The score counts cards whose place is 0, out of 52. Discarded cards and the card on position
	 * 0 both count, so the game is won once every card is at place 0.
	 */
	private boolean accordionIsGameWon() {

		boolean result;
		byte index;
		gameMaxScore = 52;
		gameCurScore = 52;
		for (index = 0; index < 52; index++)
			if (theCards.cardsGetCardPlace(index) != 0)
				gameCurScore--;
		result = gameCurScore == 52;

		return result;

	}

	/**
	 * Finds where a single card may go. It returns 0 and changes nothing when count is non-zero,
	 * and otherwise returns 1. The candidates are the cards one and three places to the left that
	 * share the card's rank or suit; the one whose real position is nearest the drop point xy
	 * wins. xy, accordionLegalIndex and accordionLegalLocation receive the winner's grid position,
	 * card and place, or keep the card's own type-0 position, index and place when there is no
	 * winner.
	 */
	private byte accordionLegalizeMove(byte[] cards, int[] xy, int count, byte dragDrop) {
		byte result;
		int[] xyCard = new int[2];
		int[] xyCard2 = new int[2];
		byte index, other;
		int i, bestX, bestY, bestLen, xx, yy, otherX, dx, otherY, dy;
		boolean gotIt;
		byte loc, rank, suit;
		result = 1;
		if (count != 0)
			result = 0;
		else {

			index = cards[0];
			loc = theCards.cardsGetCardPlace(index);
			rank = theCards.cardsIndexToRank(index);
			suit = theCards.cardsIndexToSuit(index);

			xyCard[0] = xy[0];
			xyCard[1] = xy[1];
			theCards.cardsGridToRealPosition(xyCard);

			xx = xyCard[0];
			yy = xyCard[1];
			theCards.cardsGetCardPosition(xyCard, index, 0);
			bestX = xyCard2[0] = xyCard[0];
			bestY = xyCard2[1] = xyCard[1];
			// With dragDrop 0 a neighbour must be nearer than the card's own type-1 position; any
			// other value accepts the nearest legal neighbour.
			if (dragDrop == 0) {
				theCards.cardsGetCardPosition(xyCard, index, 1);
				xyCard[0] -= xx;
				xyCard[1] -= yy;
				bestLen = theCards.cardsGetLength(xyCard[0], xyCard[1]);
			} else {
				bestLen = 1073741823;
			}
			accordionLegalIndex = index;
			accordionLegalLocation = loc;
			if (loc >= 1) {
				other = accordionGetCardAtPos((byte) (loc - 1));
				if (other != 127) {
					gotIt = theCards.cardsIndexToRank(other) == rank || theCards.cardsIndexToSuit(other) == suit;
					if (gotIt) {

						theCards.cardsGetCardPosition(xyCard, other, 0);
						otherX = xyCard[0];
						otherY = xyCard[1];
						theCards.cardsGridToRealPosition(xyCard);
						dx = xyCard[0] - xx;
						dy = xyCard[1] - yy;
						i = theCards.cardsGetLength(dx, dy);
						if (i < bestLen) {
							bestLen = i;
							bestX = otherX;
							bestY = otherY;
							accordionLegalIndex = other;
							accordionLegalLocation = (byte) (loc - 1);
						}
					}
				}
			}
			// bestLen is not lowered here; the three-left candidate only has to beat the current
			// best, which is the one-left card if that card won.
			if (loc >= 3) {
				other = accordionGetCardAtPos((byte) (loc - 3));
				if (other != 127) {
					gotIt = theCards.cardsIndexToRank(other) == rank || theCards.cardsIndexToSuit(other) == suit;
					if (gotIt) {

						theCards.cardsGetCardPosition(xyCard, other, 0);
						otherX = xyCard[0];
						otherY = xyCard[1];
						theCards.cardsGridToRealPosition(xyCard);
						dx = xyCard[0] - xx;
						dy = xyCard[1] - yy;
						i = theCards.cardsGetLength(dx, dy);
						if (i < bestLen) {
							bestX = otherX;
							bestY = otherY;
							accordionLegalIndex = other;
							accordionLegalLocation = (byte) (loc - 3);
						}
					}
				}
			}
			xyCard2[0] = bestX;
			xyCard2[1] = bestY;
			xy[0] = xyCard2[0];
			xy[1] = xyCard2[1];
		}

		return result;

	}

	/**
	 * Each call computes both coordinates through accordionPosition and returns one of them.
	 */
	private int accordionPosX( int index) {
		int[] result = new int[2];
		accordionPosition(result, index);
		return result[0];
	}

	private int accordionPosY(int index) {
		int[] result = new int[2];
		accordionPosition(result, index);
		return result[1];
	}

	/**
	 * Grid coordinates of row position pos. Layout 3 reads the scaled accordionLocs pair.
	 * Otherwise a point one radius above the background centre is rotated by accordionAngle(pos)
	 * about the centre; layout 1 then stretches its x offset by half again and layout 2 its y
	 * offset. The point is finally shifted by half a card so the card is centred on it. For
	 * example, a 100-high card in layout 0 gives radius 200, and a point 200 right of centre in
	 * layout 1 ends up 300 right.
	 */
	private void accordionPosition(int[] ret, int pos) {
		int[] result = new int[2];
		if (accordionLayout == 3) { 
			result[0] = accordionLocs[pos * 2] ;
			result[1] = accordionLocs[pos * 2 + 1] ;
			ret[0] = result[0];
			ret[1] = result[1];
		} else {
			int rad;
			int[] center = new int[2];
			int halfHeight = gameSizeBack[1] / 2;
			int halfWidth = gameSizeBack[0] / 2;
			center[0] = halfWidth;
			center[1] = halfHeight;
			if (accordionLayout == 0) { 
				rad = gameSizeCard[1] * 16/8  ;
			} else {
				rad = gameSizeCard[1] * ACCORDION_MUL_X/8 ; 
			}
			result[0] = center[0];
			result[1] = center[1] - rad;
			vector.util2DCenterRotate(result, halfWidth, halfHeight, accordionAngle(pos));	
			if (accordionLayout == 1) { 
				result[0] += (result[0] - center[0]) * 4 / 8;
			} else if (accordionLayout == 2) { 
				result[1] += (result[1] - center[1]) * 4 / 8;
			}
			result[0] -= (gameSizeCard[0] / 2) ;
			result[1] -= (gameSizeCard[1] / 2) ;

			theCards.cardsRealToGridPosition(result);
			ret[0] = result[0];
			ret[1] = result[1];

		}
	}

	/**
	 * Rebuilds deck order from places. First the stock cards, walked from the top of the stock
	 * downward, take the highest slots, starting at 52. The rest are placed by selection sort:
	 * each pass starts from slot 0, scans slots 1 to order - 1, keeps the highest place (ties go
	 * to the later slot) and moves that card to slot order.
	 */
	private void accordionSortDeck() {
		int cardToCheck;
		int order, data;
		byte handPlace;
		byte deck;
		byte cardInHand, cardInHandPlace;
		order = 52;
		for (cardToCheck = accordionGetTopStock(); cardToCheck != 127; cardToCheck = accordionGetCardBelow((byte) cardToCheck)) {
			deck = theCards.cardsCardToDeckIndex((byte) cardToCheck);
			theCards.cardsMoveCardInDeck(deck, (byte) (order--));
		}

		while (order > 0) {
			cardInHand = theCards.cardsDeckToCardIndex((byte) 0);
			cardInHandPlace = theCards.cardsGetCardPlace(cardInHand);
			handPlace = 0;
			for (int v = 1; v < order; v++) {

				deck = (byte) v;
				cardToCheck = theCards.cardsDeckToCardIndex(deck);
				data = theCards.cardsGetCardPlace((byte) cardToCheck);
				if (data >= cardInHandPlace) {
					handPlace = deck;
					cardInHandPlace = (byte) data;
				}
			}
			theCards.cardsMoveCardInDeck(handPlace, (byte) (order--));
		}
	}

	/**
	 * Stock column in grid units. Layout 3 uses a constant; other layouts centre a card in the
	 * background, so a 468-wide background and a 72-wide card give 198 before grid conversion.
	 */
	private int accordionStockX() {
		int result;
		if (accordionLayout == 3) { 
			if (accordionOpen) {
				result = ACCORDION_OPEN_STOCK_X;
			} else {
				result = ACCORDION_STOCK_X;
			}
		} else {
			int[] temp = { (gameSizeBack[0] - gameSizeCard[0]) / 2, (gameSizeBack[1] - gameSizeCard[1]) / 2 };
			theCards.cardsRealToGridPosition(temp);
			result = temp[0];
		}
		return result;
	}

	/**
	 * Computes the row coordinate in the same way as accordionStockX.
	 */
	private int accordionStockY() {
		int result;
		if (accordionLayout == 3) { 
			if (accordionOpen) {
				result = ACCORDION_OPEN_STOCK_Y;
			} else {
				result = ACCORDION_STOCK_Y;
			}
		} else {
			int[] temp = { (gameSizeBack[0] - gameSizeCard[0]) / 2, (gameSizeBack[1] - gameSizeCard[1]) / 2 };
			theCards.cardsRealToGridPosition(temp);
			result = temp[1];
		}
		return result;
	}

	/**
	 * The second alert button marks the game lost, and the host receives it on the next idle
	 * action.
	 */
	public void accordionAlertProc( boolean buttonTwo) {
		if (buttonTwo) {
			accordionGameLost = true;

		}
	}

	/**
	 * Called when a card animation ends. If the legal target is the card itself, no move was found
	 * and only the order is rebuilt. Otherwise any earlier pending discard is finished at once,
	 * the covered card becomes the new pending discard, and the moved card takes its place.
	 */
	public void accordionAnimEndProc(byte[] cards) {
		byte index;

		index = cards[0];

		if (accordionLegalIndex == index) {
			accordionSortDeck();
		} else {
			accordionIdleDiscard(true);
			accordionDiscardIndex = accordionLegalIndex;
			theCards.cardsSetCardPlace(accordionLegalLocation, index);

			accordionSortDeck();
		}
	}

	/**
	 * Host entry point; ticks is stored for animations started during this call.
	 */
	public void accordionMain(gameProc proc, int ticks) {
		accordionCurTicks = ticks;

		theCards.cardsGetBackgroundSize(gameSizeBack);
		theCards.cardsGetCardSize(gameSizeCard);
		theCards.cardsGetMarginSize(gameSizeMarg);

		// Actions: 1 new game, 4 idle, 5 can-move query, 6 legalize, 7 drag test, 8 press or
		// release, 14 data query.
		switch (proc.action) {

		case 1:
			// Variation 1 selects the open game; the easy, auto-play, play-from-foundation and
			// auto-flip options are all reported as unused.
			accordionOpen = proc.variation == 1;
			proc.usesEasy = false;
			proc.usesAutoPlay = false;
			proc.usesPlayFromFoun = false;
			proc.usesAutoFlip = false;
			// scale the fixed layout positions once
			if (accordionLocs[104]==1) {
				for (int i = 0; i < accordionLocs.length; i+=2) {
					accordionLocs[i] *=ACCORDION_MUL_X;
					accordionLocs[i + 1] *=ACCORDION_MUL_Y;
				}			
			}
			accordionInitGame();
			break;

		case 4:
			// Idle: finishes a settled discard, advances any stock repeat with the stored pointer,
			// then reports the score and the won or lost state.
			accordionIdleDiscard(false);
			if (accordionRepeatTime > 0)
				accordionClick(proc.mouseX, proc.mouseY, proc.modifier);
			proc.gameWon = accordionIsGameWon();
			proc.curScore = gameCurScore;
			proc.maxScore = gameMaxScore;
			proc.gameLost = accordionGameLost;
			break;

		case 5:
			proc.result = accordionCardCanMove(proc.cardIndex, proc.cardArray, proc.noDrop);
			break;

		case 6:
			proc.resultByte = accordionLegalizeMove(proc.cardArray, proc.moveXY, proc.count, proc.bestPos);
			break;

		case 7:
			proc.result = accordionAnimIdle(proc.cardArray, proc.xy);
			break;

		case 8:
			if (!proc.clickUp) {
				// -8888 marks an auto-move request rather than a pointer press.
				if (proc.x == -8888 && proc.y == -8888) {
					accordionDoAutoMove();
				} else {
					accordionClick(proc.x, proc.y, proc.modifier);					
				} 
			} else {
				// Releasing the button ends the stock auto-repeat.
				accordionRepeatTime = 0;
			}
			// queryUser is set on every press or release; text is null unless this call raised a
			// message.
			proc.text = accordionAlertText;
			proc.queryUser = true;
			accordionAlertText = null;
			break;

		case 14:
			if (!proc.doingSetData) {
				// whatData 2 is answered with 52 when reading; requests to set data are ignored.
				if (proc.whatData == 2) {
					proc.whatValue = 52;
				}
			}
			break;

		}
	}

	/**
	 * Drops the references to the engine and arrays; accordionMain must not run afterwards,
	 * because it uses theCards and gameSizeBack.
	 */
	public void dispose() {
		if (accordionPlayTo != null) {
			accordionPlayTo = null;
		}
		if (gameSizeBack != null) {
			gameSizeBack = null;
		}
		if (gameSizeCard != null) {
			gameSizeCard = null;
		}
		if (gameSizeMarg != null) {
			gameSizeMarg = null;
		}
		theCards = null;
	}
}
