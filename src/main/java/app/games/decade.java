/*
 * Plays a solitaire in which dealt cards lie in table slots, and a contiguous run whose ranks add
 * up to a target sum is discarded to the waste; the game is won when all 52 cards are in the
 * waste. The host drives everything through decadeMain. Each call refreshes the tick count and the
 * board, card and margin sizes, then dispatches on an action code to set-up, per-tick upkeep, drag
 * queries, clicks, or selection save and restore. Card placement lives in the shared cards
 * library: place 100 is the stock, 101 the waste and places 0 to 51 the table slots, and 127
 * stands for no card or no index throughout. Selections are ranges of deck indices, so
 * decadeSortDeck runs after each move that changes places.
 */
package app.games;

import app.engine.appStrings;
import app.engine.cards;
import app.tools.vector;

public class decade {

    private final static int DECADE_STOCK_X = 252;
    private final static int DECADE_STOCK_Y = 120;
    /**
     * In the open variation, stock and waste share one spot at 252 + 2*3*8 = 300 across, at the
     * stock's height.
     */
    private final static int DECADE_OPEN_STOCK_X = DECADE_STOCK_X + 2 * 3 * 8;
    private final static int DECADE_OPEN_STOCK_Y = DECADE_STOCK_Y;
    private final static int DECADE_WASTE_X = 336;
    private final static int DECADE_WASTE_Y = DECADE_STOCK_Y;
    private final static int DECADE_OPEN_WASTE_X = DECADE_OPEN_STOCK_X;
    private final static int DECADE_OPEN_WASTE_Y = DECADE_OPEN_STOCK_Y;
    /**
     * Factors that turn the small grid pairs in decadeLocs into layout 3 positions; decadeMain
     * applies them once, so pair (36, 9) becomes (432, 90).
     */
    private final static int DECADE_MUL_X = 12;
    private final static int DECADE_MUL_Y = 10;
    /**
     * Static, so it is shared by all instances. Slot, stock and waste positions all read it, so
     * set it through decadeSetLayout before set-up.
     */
    private static int decadeLayout = 0;
    /**
     * 53 x/y pairs, 52 table slots then the marker pair, read as slot * 2 and slot * 2 + 1.
     */
    private int[] decadeLocs;
    private boolean decadeClickDidAction;
    /**
     * Deck indices of the first and last selected card. The selection is kept as one contiguous
     * range, and 127 in both means nothing is selected.
     */
    private byte decadeSelStart;
    private byte decadeSelEnd;
    /**
     * Tick at which a valid selection is discarded; 0 means no discard is pending.
     */
    private int decadeCountDown;
    /**
     * Tick at which the auto move clicks its pending end card; 0 means the delay is not yet armed.
     */
    private int decadeCountDown2;
    /**
     * End card of a run the auto move has started selecting, or 127 when none is pending.
     */
    private byte decadeNextIndex;
    private boolean decadeOpen;
    /**
     * 7x7 flags passed to the library through cardsSetPlayTo; set-up clears them all and sets only
     * [1][1].
     */
    private boolean[][] decadePlayTo;
    private boolean decade7Up;
    /**
     * In the 7-up variation, a run must sum to a multiple of this and hold at most this many
     * cards.
     */
    private static final int DECADE_7_UP_MAX = 7;
    private String decadeAlertText = null;
    /**
     * Number of calls to wait between deals while the stock is held; 0 means no repeat is running,
     * and a mouse release resets it.
     */
    private int decadeRepeatTime;
    private int decadeRepeatCount;
    private boolean decadeGameLost;
    private cards theCards;
    private int gameMaxScore;
    private int gameCurScore;
    /**
     * Card recorded by the last decadeLegalizeMove call, read back by decadeAnimIdle.
     */
    private byte decadeLegalIndex;
    private int[] gameSizeBack = new int[2];
    private int[] gameSizeCard = new int[2];
    private int[] gameSizeMarg = new int[2];
    private int decadeCurTicks;

    /**
     * Stores the card library and allocates the play-to flags; the board itself is built later by
     * action 1 in decadeMain.
     */
    public decade(cards cardLib) {
        // x/y grid pairs for layout 3; the last pair marks the table as not yet scaled
        int[] nDecadeLocs = {0, 0, 2, 0, 4, 0, 6, 0, 8, 0, 10, 0, 12, 0, 14, 0, 16, 0, 18, 0, 20, 0, 22, 0, 24, 0, 26, 0, 28, 0, 30, 0, 32, 0, 34, 1, 35, 3, 36, 6, 36, 9, 36, 12, 36, 15, 36, 18, 35, 21, 34, 23, 32, 24, 30, 24, 28, 24, 26, 24, 24, 24, 22, 24, 20, 24, 18, 24, 16, 24, 14, 24, 12, 24, 10, 24, 8, 24, 6, 24, 4, 24, 2, 23, 1, 21, 0, 18, 1, 15, 2, 13, 4, 12, 6, 12, 8, 12, 10, 12, 12, 12, 14, 12, 1, 1};

        decadeLocs = nDecadeLocs;
        theCards = cardLib;

        decadeClickDidAction = false;
        decadeAlertText = null;

        int i;

        decadePlayTo = new boolean[7][];
        for (i = 0; i < 7; i++) {
            decadePlayTo[i] = new boolean[7];
        }
    }

    /**
     * Builds the dragged card's rectangle as {top, left, bottom, right} from its displayed
     * position plus the offset in xy. It then snaps that point to the grid and lets
     * decadeLegalizeMove record a target card. Returns true only when that target differs from the
     * dragged card and one of its edges falls inside the current rectangle on both axes. xy is
     * overwritten along the way.
     */
    private boolean decadeAnimIdle(byte[] cardArray, int[] xy) {
        int[] xyCard = new int[2];
        int[] cardCur = new int[4];
        int[] cardDest = new int[4];

        byte cardIndex = cardArray[0];

        theCards.cardsGetCardPosition(xyCard, cardIndex, 1);

        cardCur[1] = xyCard[0] + xy[0];
        cardCur[0] = xyCard[1] + xy[1];
        cardCur[3] = cardCur[1] + gameSizeCard[0];
        cardCur[2] = cardCur[0] + gameSizeCard[1];

        xy[0] = cardCur[1];
        xy[1] = cardCur[0];
        theCards.cardsRealToGridPosition(xy);
        decadeLegalizeMove(cardArray, xy, 0, (byte) 0);

        byte cardHit = 127;
        if (decadeLegalIndex != cardIndex && decadeLegalIndex != 127) {
            theCards.cardsGetCardPosition(xy, decadeLegalIndex, 1);

            cardDest[1] = xy[0];
            cardDest[0] = xy[1];
            cardDest[3] = cardDest[1] + gameSizeCard[0];
            cardDest[2] = cardDest[0] + gameSizeCard[1];

            if ((((cardDest[0] >= cardCur[0])
                    && (cardDest[0] < cardCur[2])) || ((cardDest[2] >= cardCur[0])
                    && (cardDest[2] < cardCur[2])))
                    && (((cardDest[1] >= cardCur[1])
                    && (cardDest[1] < cardCur[3])) || ((cardDest[3] >= cardCur[1])
                    && (cardDest[3] < cardCur[3]))))
                cardHit = decadeLegalIndex;
        }

        if (cardHit == 127) {
            return false;
        }

        return true;
    }

    /**
     * Makes a one-card drag list: the card, then 127 to end the list.
     */
    private void decadeBuildCardArray(byte[] cardArray, byte cardIndex) {
        cardArray[0] = cardIndex;
        cardArray[1] = 127;
    }

    /**
     * Answers the drag query. Hidden cards and cards in the stock or waste may not move; all other
     * visible cards may. noDrop, when given, is cleared first, and cardArray, when given, becomes
     * a one-card list.
     */
    private boolean decadeCardCanMove(byte cardIndex, byte[] cardArray, boolean[] noDrop) {
        if (noDrop != null)
            noDrop[0] = false;

        if (cardArray != null)
            decadeBuildCardArray(cardArray, cardIndex);

        if (!theCards.cardsGetCardVisible(cardIndex))
            return false;

        byte loc = decadeGetCardLocation(cardIndex);
        if (loc == 127)
            return true;

        switch (loc) {
            case 1: // stock
            case 2: // waste
                break;
            default:
                return true;
        }

        return false;
    }

    /**
     * Handles a pointer press, a host-named card (x and y both -1) or a stock deal (both -9999). A
     * stock press deals the top stock card to the lowest free slot, with press-and-hold repeat. A
     * table press changes the contiguous selection and then tries decadeDoDiscard.
     * decadeClickDidAction tells decadeDoAutoMove whether anything changed.
     */
    private void decadeClick(int x, int y, byte cardIndex) {
        byte cardLoc;
        int i;
        int[] xy = new int[2];
        byte deckIndex = 127;
        boolean isAutoClick = false;

        decadeClickDidAction = false;
        if (x == -1 && y == -1) {
            deckIndex = theCards.cardsCardToDeckIndex(cardIndex);
            isAutoClick = true;
        } else if (x == -9999 && y == -9999) {
            deckIndex = theCards.cardsCardToDeckIndex(decadeGetTopStock());
            isAutoClick = true;
        } else
            deckIndex = theCards.cardsPointToDeckIndex(x, y);

        // No card was hit. Only the stock rectangle matters here, and the open variation has no
        // stock, so it stops at once.
        if (deckIndex == 127) {
            if (decadeOpen)
                return;

            xy[0] = decadeStockX();
            xy[1] = decadeStockY();
            theCards.cardsGridToRealPosition(xy);

            int[] stockRect = new int[4];

            // Rectangles are stored as {top, left, bottom, right}, with right and bottom
            // exclusive.
            stockRect[1] = xy[0];
            stockRect[0] = xy[1];
            stockRect[3] = stockRect[1] + gameSizeCard[0];
            stockRect[2] = stockRect[0] + gameSizeCard[1];

            boolean onStock = false;
            if (x == -9999 && y == -9999)
                onStock = true;
            else if (x >= stockRect[1] && x < stockRect[3] && y >= stockRect[0] && y < stockRect[2])
                onStock = true;

            if (!onStock)
                return;

            cardLoc = 1;

            // A hand press that lands on an empty stock place deals nothing. It only sets the
            // alert text, and only while no repeat is running.
            if (!isAutoClick) {
                if (decadeRepeatTime == 0) {
                    decadeAlertText = appStrings.getString(appStrings.APP_STR_GEN_NO_REDEAL_1);
                }
                return;
            }
        } else {
            cardIndex = theCards.cardsDeckToCardIndex(deckIndex);
            cardLoc = decadeGetCardLocation(cardIndex);
        }

        // Waste cards never react to clicks.
        if (cardLoc == 2) // waste
            return;

        // The open variation has no stock, so its cards go straight to the selection logic below.
        if (decadeOpen) {
        } else if (cardLoc == 1) // stock
        {
            // The first press deals at once and arms a 32-call wait. Each later call (action 4
            // repeats while the press is held) counts up and deals when the count reaches the
            // wait, which then shrinks by a quarter: 32, 24, 18, 13, 9, 6, 4, 3, 2, and it stays
            // at 2.
            if (decadeRepeatTime == 0) {
                decadeRepeatTime = 32;
                decadeRepeatCount = 0;
            } else {
                if (++decadeRepeatCount < decadeRepeatTime)
                    return;

                if (decadeRepeatTime > 2)
                    decadeRepeatTime = decadeRepeatTime * 3 / 4;
                decadeRepeatCount = 0;
            }

            cardIndex = decadeGetTopStock();
            if (cardIndex == 127)
                return;

            i = 0;

            // Finds the lowest empty table slot by checking positions from slot 0 upward.
            while (decadeGetCardAtPos((byte) i) != 127)
                i++;

            theCards.cardsSetCardPosition(0, decadePosX(i), decadePosY(i), cardIndex, 6);
            theCards.cardsSetCardPlace((byte) i, cardIndex);
            // Sorting before the undo record moves stock and waste cards to the top of deck order,
            // so selection ranges over deck indices stay meaningful.
            decadeSortDeck();
            theCards.cardsMakeUndo(decadeSelStart, decadeSelEnd);
            decadeClickDidAction = true;
            return;
        }

        // The selection changes only while no stock repeat is running.
        if (decadeRepeatTime == 0) {
            decadeClickDidAction = true;
            // Clicking a highlighted card clears the whole selection.
            if (theCards.cardsGetCardHilite(cardIndex)) {
                for (i = decadeSelStart; i <= decadeSelEnd; i++) {
                    cardIndex = theCards.cardsDeckToCardIndex((byte) i);
                    theCards.cardsSetCardHilite(false, cardIndex);
                }

                decadeSelStart = decadeSelEnd = 127;
            } else {
                if (decadeSelStart != 127) {
                    // Extending below the start. In 7-up the run is capped at 7 cards counted from
                    // the end: start 10, end 12 and a click at 3 give 12 - 3 = 9 >= 7, so the new
                    // start is 12 - 7 + 1 = 6.
                    if (deckIndex < decadeSelStart) {
                        if (decade7Up && decadeSelEnd - deckIndex >= DECADE_7_UP_MAX)
                            deckIndex = (byte) (decadeSelEnd - DECADE_7_UP_MAX + 1);
                        for (i = deckIndex; i < decadeSelStart; i++) {
                            cardIndex = theCards.cardsDeckToCardIndex((byte) i);
                            theCards.cardsSetCardHilite(true, cardIndex);
                        }
                        decadeSelStart = deckIndex;
                    } else {
                        // Extending upward is capped the same way: start 5 and a click at 14 give
                        // 9 >= 7, so the end becomes 5 + 7 - 1 = 11.
                        if (decade7Up && deckIndex - decadeSelStart >= DECADE_7_UP_MAX)
                            deckIndex = (byte) (decadeSelStart + DECADE_7_UP_MAX - 1);
                        for (i = decadeSelEnd + 1; i <= deckIndex; i++) {
                            cardIndex = theCards.cardsDeckToCardIndex((byte) i);
                            theCards.cardsSetCardHilite(true, cardIndex);
                        }
                        decadeSelEnd = deckIndex;
                    }
                } else {
                    // A first click selects only that card.
                    decadeSelStart = decadeSelEnd = deckIndex;
                    theCards.cardsSetCardHilite(true, cardIndex);
                }
            }

            // Called even for an incomplete run; an illegal sum just clears the discard timer.
            decadeDoDiscard();
        }
    }

    /**
     * Takes one step of automatic play per call and does nothing while a discard is pending. If
     * the stock has cards, it deals all of them into the table. Otherwise it searches for a
     * discardable run and selects it with two clicks 20 ticks apart. With no run found, it tries
     * the stock and, failing that, starts a new deal.
     */
    private void decadeDoAutoMove() {
        int i;

        if (decadeCountDown != 0)
            return;

        byte cardIndex = decadeGetTopStock();

        if (cardIndex != 127) {
            i = 0;
            while (decadeGetCardAtPos((byte) i) != 127)
                i++;

            // loc grows by 2 per dealt card and is passed as the first argument of
            // cardsSetCardPosition, as in the open set-up.
            int loc = 0;
            while (cardIndex != 127) {
                theCards.cardsSetCardPosition(loc, decadePosX(i), decadePosY(i), cardIndex, 6);
                theCards.cardsSetCardPlace((byte) i, cardIndex);
                cardIndex = decadeGetTopStock();
                i++;
                loc += 2;
            }

            decadeSortDeck();
            theCards.cardsMakeUndo(0, 0);
            return;
        }

        // With no run pending, it records each deck position's location and scoring rank, counting
        // face cards as 10 outside 7-up.
        if (decadeNextIndex == 127) {
            byte[] locs = new byte[52];
            byte[] ranks = new byte[52];

            for (i = 0; i < 52; i++) {
                cardIndex = theCards.cardsDeckToCardIndex((byte) i);
                locs[i] = decadeGetCardLocation(cardIndex);
                ranks[i] = theCards.cardsIndexToRank(cardIndex);
                if (ranks[i] > 10 && !decade7Up)
                    ranks[i] = 10;
            }

            // scan all deck positions once, starting at a random one and wrapping around
            int iIterate = i = theCards.cardsRandom(0, 51);
            i += 52;

            // i is the random start + 52, so the loop covers 52 values and j wraps modulo 52: a
            // start of 40 checks 40..51, then 0..39.
            while (iIterate < i) {
                byte j;
                if (iIterate < 52)
                    j = (byte) (iIterate);
                else
                    j = (byte) (iIterate - 52);

                if (locs[j] == 0) {

                    // Each table start k below the end j is tried, summing ranks over deck
                    // positions k through j, so a run has at least two cards; for example, a 3 and
                    // a 7 at positions 4 and 5 sum to 10.
                    for (byte k = 0; k < j; k++) {
                        if (locs[k] == 0) {
                            int score = 0;

                            for (int m = k; m <= j; m++)
                                score += ranks[m];

                            if (!decade7Up) {
                                if (score == 10 || score == 20 || score == 30) {
                                    cardIndex = theCards.cardsDeckToCardIndex(k);
                                    decadeNextIndex = theCards.cardsDeckToCardIndex(j);
                                    // The start card is clicked now and the end card is stored. A
                                    // later call clicks the end card, which widens the selection
                                    // to the whole run and starts the discard.
                                    decadeClick(-1, -1, cardIndex);
                                    return;
                                }
                            } else if ((score % DECADE_7_UP_MAX) == 0 && (j - k) < DECADE_7_UP_MAX) {
                                cardIndex = theCards.cardsDeckToCardIndex(k);
                                decadeNextIndex = theCards.cardsDeckToCardIndex(j);
                                decadeClick(-1, -1, cardIndex);
                                return;
                            }
                        }
                    }
                }
                iIterate++;
            }

            cardIndex = decadeGetTopStock();
            if (cardIndex != 127) {
                decadeClick(-1, -1, cardIndex);
                if (decadeClickDidAction)
                    return;
            }

            decadeInitGame();
            return;
        }

        // The second click waits 20 ticks after the first, so the partial selection shows before
        // the run is completed.
        if (decadeCountDown2 == 0)
            decadeCountDown2 = decadeCurTicks + 20;

        if (decadeCurTicks < decadeCountDown2)
            return;

        decadeCountDown2 = 0;
        decadeClick(-1, -1, decadeNextIndex);
        decadeNextIndex = 127;
    }

    /**
     * Checks the selection and, if its ranks make a legal sum, discards it after a 30-tick delay.
     * It is called on each selection change and on each tick (action 4) while decadeCountDown is
     * set, and any illegal state clears the countdown. Returns true only on the call that moves
     * the cards.
     */
    private boolean decadeDoDiscard() {
        // Outside 7-up a single card is never a run; in 7-up a lone 7 can be one.
        if (decadeSelStart == 127 || decadeSelStart == decadeSelEnd && !decade7Up) {
            decadeCountDown = 0;
            return false;
        }

        byte cardIndex;
        // The selected cards are captured here so that the moving loop below works from this list
        // rather than from the deck.
        byte[] saved = new byte[52];
        byte rank;

        int score = 0;

        int i = decadeSelStart;
        while (i <= decadeSelEnd) {
            cardIndex = theCards.cardsDeckToCardIndex((byte) i);
            saved[i - decadeSelStart] = cardIndex;
            rank = theCards.cardsIndexToRank(cardIndex);
            if (rank > 10 && !decade7Up)
                rank = 10;

            score += rank;
            i++;
        }

        // Legal sums are exactly 10, 20 or 30 with face cards as 10 (J, Q, K make 30), or in 7-up
        // any multiple of 7 over at most 7 cards, such as 3 + 4.
        if (decade7Up) {
            if ((score % DECADE_7_UP_MAX) != 0 || (decadeSelEnd - decadeSelStart) >= DECADE_7_UP_MAX) {
                decadeCountDown = 0;
                return false;
            }
        } else if (score != 10 && score != 20 && score != 30) {
            decadeCountDown = 0;
            return false;
        }

        // The first legal call arms the timer, and later calls return false until the ticks reach
        // it.
        if (decadeCountDown == 0)
            decadeCountDown = decadeCurTicks + 30;

        if (decadeCurTicks < decadeCountDown)
            return false;

        decadeCountDown = 0;

        i = decadeSelStart;
        while (i <= decadeSelEnd) {
            cardIndex = saved[i - decadeSelStart];
            theCards.cardsSetCardHilite(false, cardIndex);
            theCards.cardsSetCardPosition(0, decadeWasteX(), decadeWasteY(), cardIndex, 6);
            theCards.cardsSetCardPlace((byte) 101, cardIndex);
            i++;
        }

        decadeSelStart = decadeSelEnd = 127;
        // close the gaps left in the row by the discarded cards
        int k = 127;
        i = 0;
        while (i < 52) {
            cardIndex = decadeGetCardAtPos((byte) i);

            // k holds the first empty slot seen. When a card follows, the card moves down to k and
            // the scan resumes just after k, so cards in slots 0, 1 and 4 end up in slots 0, 1 and
            // 2.
            if (cardIndex == 127) {
                if (k == 127)
                    k = i;
            } else if (k != 127) {
                theCards.cardsSetCardPosition(0, decadePosX(k), decadePosY(k), cardIndex, 2);
                theCards.cardsSetCardPlace((byte) k, cardIndex);
                i = k;
                k = 127;
            }
            i++;
        }

        decadeSortDeck();
        // The selection is 127 here, so the undo record stores an empty selection.
        theCards.cardsMakeUndo(decadeSelStart, decadeSelEnd);
        return true;
    }

    /**
     * Returns the topmost card, by highest deck index, whose place-mode position equals the slot's
     * grid position, or 127 if the slot is empty. The match is by position, not by place number.
     */
    private byte decadeGetCardAtPos(byte index) {
        byte cardIndex;
        int[] xy1 = new int[2];
        int[] xy2 = new int[2];

        for (int i = 51; i >= 0; i--) {
            cardIndex = theCards.cardsDeckToCardIndex((byte) i);
            theCards.cardsGetCardPosition(xy1, cardIndex, 0);

            decadePosition(xy2, index);
            if (xy1[0] == xy2[0] && xy1[1] == xy2[1])
                return cardIndex;
        }

        return 127;
    }

    /**
     * Returns the card next below in deck order within the same location, or 127. It tries the
     * adjacent deck index first, then scans all 52 cards for the highest lower deck index at that
     * location.
     */
    private byte decadeGetCardBelow(byte cardIndex) {
        byte loc = decadeGetCardLocation(cardIndex);

        if (loc == 127)
            return 127;

        byte deckIndex = theCards.cardsCardToDeckIndex(cardIndex);
        if (deckIndex <= 0)
            return 127;

        byte belowIndex = theCards.cardsDeckToCardIndex((byte) (deckIndex - 1));
        if (decadeGetCardLocation(belowIndex) == loc)
            return belowIndex;

        byte below = 127;

        for (int i = 0; i < 52; i++) {
            if (decadeGetCardLocation((byte) i) == loc) {
                byte localCard = theCards.cardsCardToDeckIndex((byte) i);
                if (localCard < deckIndex && (below == 127 || localCard > below))
                    below = localCard;
            }
        }

        if (below == 127)
            return 127;

        return theCards.cardsDeckToCardIndex(below);
    }

    /**
     * Maps a card's place to a location: 100 gives 1 (stock), 101 gives 2 (waste), above 101 gives
     * 3, and lower places, the table slots, give 0.
     */
    private byte decadeGetCardLocation(byte cardIndex) {
        byte pindex = theCards.cardsGetCardPlace(cardIndex);

        return pindex == 100 ? (byte) 1 :
                pindex == 101 ? (byte) 2 :
                        pindex > 101 ? (byte) 3 : (byte) 0;
    }

    /**
     * Returns the stock card with the highest deck index, or 127 when the stock is empty or the
     * game is open.
     */
    private byte decadeGetTopStock() {
        if (decadeOpen)
            return (byte) 127;

        byte maxIndex = 127;
        byte cardIndex;

        for (int i = 0; i < 52; i++) {
            cardIndex = (byte) i;
            if (theCards.cardsGetCardPlace(cardIndex) != 100)
                continue;

            cardIndex = theCards.cardsCardToDeckIndex(cardIndex);
            if (maxIndex == 127 || cardIndex > maxIndex)
                maxIndex = cardIndex;
        }

        if (maxIndex != 127)
            return theCards.cardsDeckToCardIndex(maxIndex);

        return maxIndex;
    }

    /**
     * Same lookup as the stock for place 101, without the open-game exception.
     */
    private byte decadeGetTopWaste() {
        byte maxIndex = 127;
        byte cardIndex;

        for (int i = 0; i < 52; i++) {
            cardIndex = (byte) i;
            if (theCards.cardsGetCardPlace(cardIndex) != 101)
                continue;

            cardIndex = theCards.cardsCardToDeckIndex(cardIndex);
            if (maxIndex == 127 || cardIndex > maxIndex)
                maxIndex = cardIndex;
        }

        if (maxIndex != 127)
            return theCards.cardsDeckToCardIndex(maxIndex);

        return maxIndex;
    }

    /**
     * Clears timers and selection, sizes the board for the layout, shuffles with all cards at the
     * stock, and resets the 104 places. It shows slot 0, the stock and the waste, then deals: the
     * open variation lays all 52 cards into the table, the others only the top card. Sorting and a
     * first undo record finish the deal.
     */
    private void decadeInitGame() {
        int bWidth;
        int bHeight;

        int[] xy = new int[2];
        int i;
        byte cardIndex;

        decadeGameLost = false;

        decadeCountDown = 0;
        decadeCountDown2 = 0;
        decadeNextIndex = 127;

        decadeSelStart = decadeSelEnd = 127;
        decadeRepeatTime = decadeRepeatCount = 0;

        // Board sizes by layout: 0 is 468 by 475, 1 is 504 by 380, 2 is 378 by 525, and 3 is 504
        // by 340.
        if (decadeLayout == 0) {
            bWidth = 26 * 18;
            bHeight = 19 * 25;
        } else if (decadeLayout == 1) {
            bWidth = 28 * 18;
            bHeight = 380;
        } else if (decadeLayout == 2) {
            bWidth = 378;
            bHeight = 21 * 25;
        } else {
            bWidth = 28 * 18;
            bHeight = 340;
        }

        theCards.cardsSetBoardSize(bWidth, bHeight, bWidth, bHeight);
        theCards.cardsGetBackgroundSize(gameSizeBack);
        theCards.cardsShuffleDeck(decadeStockX(), decadeStockY(), (byte) 1);

        // Places 0 to 51 get their slot position and circle angle; places 52 to 103 are reset to
        // the origin with no angle.
        for (i = 0; i < 52 * 2; i++) {
            theCards.cardsSetPlaceVisible(false, (byte) i);

            if (i < 52) {
                decadePosition(xy, i);
                theCards.cardsSetPlacePosition(xy[0], xy[1], 0, (byte) i);
                theCards.cardsSetPlaceAngle(0, 0, decadeAngle(i), (byte) i);
            } else {
                theCards.cardsSetPlacePosition(0, 0, 0, (byte) i);
                theCards.cardsSetPlaceAngle(0, 0, 0, (byte) i);
            }
            theCards.cardsSetPlaceType((byte) 0, (byte) i);
            theCards.cardsSetPlaceBuild((byte) 127, (byte) i);
        }

        theCards.cardsSetPlacePosition(decadePosX(0), decadePosY(0), 0, (byte) 0);
        theCards.cardsSetPlaceType((byte) 0, (byte) 0);
        theCards.cardsSetPlaceBuild(theCards.BUILD_MAKE((byte) 7, (byte) 0), (byte) 0, (byte) 30);
        theCards.cardsSetPlaceVisible(true, (byte) 0);

        theCards.cardsSetPlacePosition(decadeStockX(), decadeStockY(), 0, (byte) 100);
        theCards.cardsSetPlaceType((byte) 2, (byte) 100);

        // The open variation leaves the stock place hidden; its cards are all dealt below.
        if (!decadeOpen)
            theCards.cardsSetPlaceVisible(true, (byte) 100);

        theCards.cardsSetPlacePosition(decadeWasteX(), decadeWasteY(), 0, (byte) 101);
        theCards.cardsSetPlaceType((byte) 6, (byte) 101);
        theCards.cardsSetPlaceVisible(true, (byte) 101);

        // Every card starts in the stock place, which the dealing code relies on when it picks the
        // top stock card.
        for (i = 0; i < 52; i++)
            theCards.cardsSetCardPlace((byte) 100, (byte) i);

        for (i = 0; i < 7; i++)
            for (int j = 0; j < 7; j++)
                decadePlayTo[i][j] = false;

        decadePlayTo[1][1] = true;
        theCards.cardsSetPlayTo(decadePlayTo);

        if (decadeOpen) {
            int loc = -2;

            // Deck position 51 goes to slot 0, position 50 to slot 1, and so on down to position 0
            // in slot 51.
            i = 51;
            while (i >= 0) {
                int cloc = 51 - i;
                cardIndex = theCards.cardsDeckToCardIndex((byte) i);
                loc += 2;
                theCards.cardsSetCardPosition(loc, decadePosX(cloc), decadePosY(cloc), cardIndex, 6);
                theCards.cardsSetCardPlace((byte) cloc, cardIndex);
                i--;
            }
        } else {
            cardIndex = theCards.cardsDeckToCardIndex((byte) (52 - 1));
            theCards.cardsSetCardPosition(0, decadePosX(0), decadePosY(0), cardIndex, 6);
            theCards.cardsSetCardPlace((byte) 0, cardIndex);
        }

        decadeSortDeck();

        theCards.cardsMakeUndo(decadeSelStart, decadeSelEnd);
    }

    /**
     * The score is the number of cards in the waste, out of 52, and the game is won when all 52
     * are there.
     */
    private boolean decadeIsGameWon() {
        gameMaxScore = 52;

        gameCurScore = 52;
        for (byte card = 0; card < 52; card++) {
            if (theCards.cardsGetCardPlace(card) == 101)
                continue;
            gameCurScore--;
        }

        return gameCurScore == gameMaxScore;
    }

    /**
     * Answers the library's legal-drop query. For a nonzero count it returns 0. Otherwise it
     * writes the card's place-mode position into xy, records the card in decadeLegalIndex and
     * returns 1.
     */
    private byte decadeLegalizeMove(byte[] cardArray, int[] xy, int count, byte bestPos) {
        int[] xy2 = new int[2];

        if (count != 0)
            return 0;

        byte cardIndex = cardArray[0];

        int x = xy[0];
        int y = xy[1];

        xy2[0] = x;
        xy2[1] = y;
        theCards.cardsGridToRealPosition(xy2);
        x = xy2[0];
        y = xy2[1];

        theCards.cardsGetCardPosition(xy2, cardIndex, 0);
        x = xy2[0];
        y = xy2[1];

        if (bestPos == 0) {
            theCards.cardsGetCardPosition(xy2, cardIndex, 1);
            xy2[0] -= x;
            xy2[1] -= y;
        }

        decadeLegalIndex = cardIndex;
        xy[0] = x;
        xy[1] = y;
        return 1;
    }

    private int decadePosX(int index) {
        int[] xy = new int[2];
        decadePosition(xy, index);
        return xy[0];
    }

    private int decadePosY(int index) {
        int[] xy = new int[2];
        decadePosition(xy, index);
        return xy[1];
    }

    /**
     * Layout 3 reads the scaled table. Other layouts place the slot on a circle: they start
     * straight above the board centre by two card heights (layout 0) or one and a half (others),
     * then rotate by the slot's angle. Layout 1 then stretches the offset across by half again and
     * layout 2 stretches it up and down, so a point 40 right of centre in layout 1 ends 60 right.
     * Finally the card is centred on the point and the result is converted to the grid.
     */
    private void decadePosition(int[] xy, int index) {
        if (decadeLayout == 3) {
            xy[0] = decadeLocs[index * 2];
            xy[1] = decadeLocs[index * 2 + 1];
        } else {
            int boardX = gameSizeBack[0] / 2;
            int boardY = gameSizeBack[1] / 2;
            int offY;

            if (decadeLayout == 0)
                offY = gameSizeCard[1] * 16 / 8;
            else
                offY = gameSizeCard[1] * 12 / 8;

            xy[0] = boardX;
            xy[1] = boardY - offY;

            vector.util2DCenterRotate(xy, boardX, boardY, decadeAngle(index));

            if (decadeLayout == 1)
                xy[0] += 4 * (xy[0] - boardX) / 8;
            else if (decadeLayout == 2)
                xy[1] += 4 * (xy[1] - boardY) / 8;

            xy[0] -= gameSizeCard[0] / 2;
            xy[1] -= gameSizeCard[1] / 2;

            theCards.cardsRealToGridPosition(xy);
        }
    }

    public static void decadeSetLayout(int layout) {
        decadeLayout = layout;
    }

    /**
     * Spreads the 52 slots over 330 degrees, leaving a gap, and wraps angles over 180 to negative:
     * slot 26 is 165, and slot 30 is about 190.4, so -169.6.
     */
    private double decadeAngle(int index) {
        double angle;
        if (decadeLayout == 3)
            angle = 0;
        else {
            angle = 330.0 * index / 52.0;
            if (angle > 180)
                angle -= 360.0;
        }
        return angle;
    }

    /**
     * Moves the stock cards, top first, into deck positions counting down from 52, then the waste
     * cards right below them. Within each pile it follows decadeGetCardBelow.
     */
    private void decadeSortDeck() {
        byte cardIndex;
        int i;

        i = 52;
        byte c = decadeGetTopStock();

        while (c != 127) {
            cardIndex = theCards.cardsCardToDeckIndex(c);
            theCards.cardsMoveCardInDeck(cardIndex, (byte) i);

            c = decadeGetCardBelow(c);

            i--;
        }

        c = decadeGetTopWaste();
        while (c != 127) {
            cardIndex = theCards.cardsCardToDeckIndex(c);
            theCards.cardsMoveCardInDeck(cardIndex, (byte) i);
            c = decadeGetCardBelow(c);
            i--;
        }
    }

    /**
     * Layout 3 uses the fixed constants. The others start from a card centred on the board, and a
     * closed game moves the stock 36 grid units right, except in layout 2, where decadeStockY
     * shifts it instead.
     */
    private int decadeStockX() {
        int pos;

        if (decadeLayout == 3) {
            if (decadeOpen)
                pos = DECADE_OPEN_STOCK_X;
            else
                pos = DECADE_STOCK_X;
        } else {
            int bX = (gameSizeBack[0] - gameSizeCard[0]) / 2;
            int bY = (gameSizeBack[1] - gameSizeCard[1]) / 2;
            int pXY[] = {bX, bY};

            theCards.cardsRealToGridPosition(pXY);
            pos = pXY[0];

            if (!decadeOpen)
                if (decadeLayout != 2)
                    pos = pXY[0] + 36;
        }
        return pos;
    }

    /**
     * In layout 2, a closed game's stock sits 50 grid units above the centre.
     */
    private int decadeStockY() {
        int pos;

        if (decadeLayout == 3) {
            if (decadeOpen)
                pos = DECADE_OPEN_STOCK_Y;
            else
                pos = DECADE_STOCK_Y;
        } else {
            int bX = (gameSizeBack[0] - gameSizeCard[0]) / 2;
            int bY = (gameSizeBack[1] - gameSizeCard[1]) / 2;
            int pXY[] = {bX, bY};

            theCards.cardsRealToGridPosition(pXY);
            pos = pXY[1];

            if (!decadeOpen)
                if (decadeLayout == 2)
                    pos = pXY[1] - 50;
        }
        return pos;
    }

    /**
     * Mirror of the stock position: in layouts 0 and 1, a closed game's waste sits 36 grid units
     * left of the centre.
     */
    private int decadeWasteX() {
        int pos;

        if (decadeLayout == 3) {
            if (decadeOpen)
                pos = DECADE_OPEN_WASTE_X;
            else
                pos = DECADE_WASTE_X;
        } else {
            int bX = (gameSizeBack[0] - gameSizeCard[0]) / 2;
            int bY = (gameSizeBack[1] - gameSizeCard[1]) / 2;
            int pXY[] = {bX, bY};

            theCards.cardsRealToGridPosition(pXY);
            pos = pXY[0];

            if (!decadeOpen)
                if (decadeLayout != 2)
                    pos = pXY[0] - 36;
        }
        return pos;
    }

    /**
     * In layout 2, a closed game's waste sits 50 grid units below the centre, opposite the stock.
     */
    private int decadeWasteY() {
        int pos;

        if (decadeLayout == 3) {
            if (decadeOpen)
                pos = DECADE_OPEN_WASTE_Y;
            else
                pos = DECADE_WASTE_Y;
        } else {
            int bX = (gameSizeBack[0] - gameSizeCard[0]) / 2;
            int bY = (gameSizeBack[1] - gameSizeCard[1]) / 2;
            int pXY[] = {bX, bY};

            theCards.cardsRealToGridPosition(pXY);
            pos = pXY[1];

            if (!decadeOpen)
                if (decadeLayout == 2)
                    pos = pXY[1] + 50;
        }
        return pos;
    }

    /**
     * Draws the selection's running total, scored as in decadeDoDiscard, as up to three digits
     * built by hand: 123 gives "123" and 10 gives "10".
     */
    public void decade2DDraw(boolean dimmed) {
        if (decadeSelStart != 127) {
            int score = 0;
            byte cardIndex;

            byte rank;
            for (int i = decadeSelStart; i <= decadeSelEnd; i++) {
                cardIndex = theCards.cardsDeckToCardIndex((byte) i);
                rank = theCards.cardsIndexToRank(cardIndex);
                if (rank > 10 && !decade7Up)
                    rank = 10;
                score += rank;
            }

            String score1 = "";
            if (score >= 100)
                score1 += (char) ('0' + (score / 100));
            if (score >= 10)
                score1 += (char) ('0' + (score % 100 / 10));
            score1 += (char) ('0' + (score % 10));

            theCards.cardsDrawString(score1, 0, 0, 1, 2, dimmed);
        }
    }

    /**
     * A quit request marks the game lost; action 4 then reports it to the host.
     */
    public void decadeAlertProc(boolean quit) {
        if (quit)
            decadeGameLost = true;
    }

    public void decadeAnimEndProc(byte[] cardArray) {
    }

    /**
     * Entry point. Each call stores the ticks and refreshes the sizes before dispatching, so every
     * helper sees the current board and card sizes.
     */
    public void decadeMain(gameProc gProc, int ticks) {
        decadeCurTicks = ticks;
        theCards.cardsGetBackgroundSize(gameSizeBack);
        theCards.cardsGetCardSize(gameSizeCard);
        theCards.cardsGetMarginSize(gameSizeMarg);

        switch (gProc.action) {
            case 1:
                // Variation 1 is 7-up, 2 is open, and any other value is the standard game.
                decade7Up = gProc.variation == 1;
                decadeOpen = gProc.variation == 2;

                gProc.usesEasy = false;
                gProc.usesAutoPlay = false;
                gProc.usesPlayFromFoun = false;
                gProc.usesAutoFlip = false;

                // scale the grid table once; the marker pair is scaled too
                if (decadeLocs[104] == 1) {
                    int x;
                    int y;

                    // All 53 pairs are scaled, turning the marker (1, 1) into (12, 10), so later
                    // set-ups skip this step.
                    for (int loc = 0; loc < 106; loc += 2) {
                        x = decadeLocs[loc];
                        y = decadeLocs[loc + 1];
                        decadeLocs[loc] = x * DECADE_MUL_X;
                        decadeLocs[loc + 1] = y * DECADE_MUL_Y;
                    }
                }
                decadeInitGame();
                break;
            case 4:
                // Per-tick upkeep: finish a pending discard, repeat a held stock press, then
                // report score, win and loss.
                if (decadeCountDown != 0)
                    decadeDoDiscard();
                if (decadeRepeatTime > 0) {
                    decadeClick(gProc.mouseX, gProc.mouseY, gProc.modifier);
                }
                gProc.gameWon = decadeIsGameWon();
                gProc.curScore = gameCurScore;
                gProc.maxScore = gameMaxScore;
                gProc.gameLost = decadeGameLost;
                break;
            case 5:
                gProc.result = decadeCardCanMove(gProc.cardIndex, gProc.cardArray, gProc.noDrop);
                break;
            case 6:
                gProc.resultByte = decadeLegalizeMove(gProc.cardArray, gProc.moveXY, gProc.count, gProc.bestPos);
                break;
            case 7:
                gProc.result = decadeAnimIdle(gProc.cardArray, gProc.xy);
                break;
            case 8:
                // A press is either an auto-move request (the -8888 pair) or a click; a release
                // stops any stock repeat.
                if (!gProc.clickUp) {
                    if (gProc.x == -8888 && gProc.y == -8888)
                        decadeDoAutoMove();
                    else
                        decadeClick(gProc.x, gProc.y, gProc.modifier);
                } else
                    decadeRepeatTime = 0;
                // An alert set by the click is handed out once and then cleared.
                gProc.text = decadeAlertText;
                gProc.queryUser = true;
                decadeAlertText = null;
                break;
            case 9:
                // Sets the selection bounds from the host's data values.
                decadeSelStart = (byte) gProc.userData1;
                decadeSelEnd = (byte) gProc.userData2;
                break;
            case 10:
                // Writes the selection bounds in the same order that action 11 reads them back.
                gProc.prefs.writeByte(null, decadeSelStart);
                gProc.prefs.writeByte(null, decadeSelEnd);
                break;
            case 11:
                decadeSelStart = gProc.prefs.readByte(null, decadeSelStart);
                decadeSelEnd = gProc.prefs.readByte(null, decadeSelEnd);
                break;
            case 14:
                // When the host queries rather than sets data kind 2, the answer is 52.
                if (!gProc.doingSetData && gProc.whatData == 2)
                    gProc.whatValue = 52;
                break;
        }
    }

    /**
     * Drops this object's references; any later call into it would fail on null.
     */
    public void dispose() {
        if (decadePlayTo != null)
            decadePlayTo = null;
        if (gameSizeBack != null)
            gameSizeBack = null;
        if (gameSizeCard != null)
            gameSizeCard = null;
        if (gameSizeMarg != null)
            gameSizeMarg = null;
        if (theCards != null)
            theCards = null;
    }

}
