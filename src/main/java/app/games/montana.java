/*
 * Runs Montana solitaire on top of the shared cards engine. The 52 cards sit in a grid of 4 rows
 * by 13 columns, and aces stand for gaps. A card may move into the gap just right of the
 * next-lower card of its suit, and a 2 may move into any gap in column 0. montanaMain is the
 * single entry point and dispatches on game.action to the deal, click, drag-check, status, undo
 * and save/load handlers. Grid cells are converted to board positions through montanaGridToRealPos
 * and back through montanaRealToGridPos, using the layout picked by the static montanaSetLayout.
 * After each change the code resets ace visibility, re-sorts the deck by card index and records
 * undo data that carries the remaining reshuffle count.
 */
package app.games;

import app.engine.appStrings;
import app.engine.cards;

/**
 * Holds one game's state; the layout choice and rotation flag are static, so they are shared by
 * every instance.
 */
public class montana {

    /**
     * Per-layout values indexed by montanaLayout, with entry 0 upright and entry 1 rotated; OFF is
     * the spacing between grid cells and TAB is the grid origin.
     */
    private static int[] MONTANA_OFF_X = {72, 102};
    private static int[] MONTANA_OFF_Y = {100, 75};
    private static int[] MONTANA_TAB_X = {0, 180};
    private static int[] MONTANA_TAB_Y = {50, 0};
    /**
     * For layout 1 this works out to 180 - (102*5)/4 = 180 - 127 = 53, and the matching Y below to
     * 0 + 75*6 = 450.
     */
    private static int[] MONTANA_STOCK_X = {432, MONTANA_TAB_X[1] - (((MONTANA_OFF_X[1] * 5) / 4))};
    private static int[] MONTANA_STOCK_Y = {500, MONTANA_TAB_Y[1] + (MONTANA_OFF_Y[1] * 6)};
    private static int[] MONTANA_SHUFFLE_X = {432, MONTANA_TAB_X[1]};
    private static int[] MONTANA_SHUFFLE_Y = {400, MONTANA_TAB_Y[1] + (MONTANA_OFF_Y[1] * 6)};

    /**
     * Set only by montanaSetLayout; layout 1 also sets montanaRotated, which swaps columns and
     * rows on screen.
     */
    private static int montanaLayout = 0;
    private static boolean montanaRotated = false;

    private cards theCards;

    private String montanaAlertText = null;
    private boolean montanaEasy = false;
    private int[] gameSizeBack = new int[2];
    private int[] gameSizeCard = new int[2];
    private int[] gameSizeMarg = new int[2];
    /**
     * Drop-target table handed to the cards engine; montanaInitGame enables only entry [1][1].
     */
    private boolean[][] montanaPlayTo;
    /**
     * Cards gathered for a reshuffle: at most 52 plus a 127 end marker.
     */
    private byte[] montanaReshuffleArray = new byte[54];
    /**
     * Two-entry card lists holding a card index followed by 127, which ends the list.
     */
    private byte[] montanaCardArrayA = new byte[2];
    private byte[] montanaCardArrayB = new byte[2];
    /**
     * Scratch copy of one row's cards during a reshuffle: up to 13 plus a 127 end marker.
     */
    private byte[] montanaCardArrayC = new byte[16];
    private int montanaCurTicks;
    /**
     * Cell chosen by the last montanaLegalizeMove, as row*13+column, or 127 when no cell
     * qualified.
     */
    private byte montanaLegalIndex;
    /**
     * Reshuffles left; wherever it is checked, the easy setting adds one. It starts at 2 and can
     * go below zero.
     */
    private int montanaNumShuffles;
    /**
     * While true, montanaGetCardAtPos also reports aces, and montanaSetAces rewrites every ace's
     * visibility.
     */
    private boolean montanaInReshuffle;
    /**
     * Set by game variation 1; when set, a reshuffle places an ace as the gap right after each
     * row's sorted run.
     */
    private boolean montanaGaps;
    private boolean montanaGameLost;
    /**
     * Set by montanaClick when a programmatic move started an animation, so montanaDoAutoMove
     * stops after the first move.
     */
    private boolean montanaClickDidAction;
    /**
     * Defers montanaSetAces after a load until the next status request.
     */
    private boolean montanaJustDidLoad = false;
    /**
     * Real position of the card when the click began; montanaAnimEndProc compares against it to
     * tell whether the card moved.
     */
    private int montanaOldX, montanaOldY;
    private int gameCurScore, gameMaxScore;

    /**
     * Only allocates the 7x7 drop table; cards are dealt later, on the new-game action.
     */
    public montana(cards theCards) {
        // init vars
        this.theCards = theCards;
        montanaAlertText = null;
        montanaEasy = false;
        montanaJustDidLoad = false;
        montanaPlayTo = new boolean[7][];
        for (int i = 0; i < 7; i++) {
            montanaPlayTo[i] = new boolean[7];
        }
    }

    /**
     * Reports whether a dragged card now overlaps the cell it could legally land in. On entry
     * animXY holds the drag offset, and it is overwritten with the target. The card's rectangle is
     * stored as top, left, bottom, right in slots 0 to 3.
     */
    private boolean montanaAnimIdle(byte[] cardArray, int[] animXY) {
        byte index = cardArray[0];

        int[] pointXY = new int[2];
        int[] tempRect = new int[4];
        int[] endRect = new int[4];

        boolean result = false;

        theCards.cardsGetCardPosition(pointXY, index, 1);
        tempRect[1] = pointXY[0] + animXY[0];
        tempRect[0] = pointXY[1] + animXY[1];
        tempRect[3] = tempRect[1] + gameSizeCard[0];
        tempRect[2] = tempRect[0] + gameSizeCard[1];
        animXY[0] = tempRect[1];
        animXY[1] = tempRect[0];				// legal position
        theCards.cardsRealToGridPosition(animXY);
        // bestPos 27 is nonzero, so montanaLegalizeMove accepts a free cell at any distance.
        montanaLegalizeMove(cardArray, animXY, 0, (byte) 27);
        if (montanaLegalIndex != 127) {
            // Splits the legal index back into column and row; for example, 18 gives column 5, row
            // 1.
            animXY[0] = montanaLegalIndex % 13;
            animXY[1] = montanaLegalIndex / 13;
            montanaGridToRealPos(animXY);
            endRect[1] = animXY[0];
            endRect[0] = animXY[1];
            endRect[3] = endRect[1] + gameSizeCard[0];
            endRect[2] = endRect[0] + gameSizeCard[1];
            // True when a top or bottom edge of the target lies within the card's vertical span
            // and a left or right edge lies within its horizontal span.
            if ((((endRect[0] >= tempRect[0] && endRect[0] < tempRect[2]) || (endRect[2] >= tempRect[0] && endRect[2] < tempRect[2])) && ((endRect[1] >= tempRect[1] && endRect[1] < tempRect[3]) || (endRect[3] >= tempRect[1] && endRect[3] < tempRect[3])))) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Builds a one-card list: the card, then 127 as the end marker.
     */
    private void montanaBuildCardArray(byte[] cardArray, byte index) {
        cardArray[0] = index;
        cardArray[1] = 127;
    }

    /**
     * Any visible card except an ace can be picked up, since aces stand for gaps; cardArray and
     * singleOnly are filled only when the caller passes them.
     */
    private boolean montanaCardCanMove(byte index, byte[] cardArray, boolean[] singleOnly) {
        boolean result = false;

        if (cardArray != null) {
            montanaBuildCardArray(cardArray, index);
        }
        if (singleOnly != null) {
            singleOnly[0] = false; // This game can move em singly
        }
        if (theCards.cardsGetCardVisible(index)) {
            if (theCards.cardsIndexToRank(index) != 1) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Handles a press on the board. x and y of -1 make a programmatic move of the card whose index
     * is in modifier, and -9999 asks for a reshuffle. A real click on a movable card hands it to
     * cardsAnimateCards at the press point, while a programmatic move jumps the card to its legal
     * cell.
     */
    private void montanaClick(int x, int y, byte modifier) {
        byte index;
        int startX, startY, endX, endY;
        int j;

        int[] pointXY = new int[2];

        boolean deal = false;
        montanaClickDidAction = false;

        if (x == -1 && y == -1) {
            index = theCards.cardsCardToDeckIndex(modifier);
            deal = true;
        } else {
            index = theCards.cardsPointToDeckIndex(x, y);
        }
        // j is the number of reshuffles left, easy bonus included.
        j = montanaNumShuffles;
        if (montanaEasy) {
            j++;
        }
        if (index == 127) {		// off deck
            // This request is refused only when j is negative, whereas a click on the stock button
            // below needs j above zero.
            if (x == -9999 && y == -9999) {
                if (j < 0) {
                    montanaAlertText = appStrings.getString(appStrings.APP_STR_GEN_NO_REDEAL_1);
                    return;
                } else {
                    montanaReshuffle();
                    return;
                }
            }
            if (theCards.cardsPointInButton(x, y, MONTANA_STOCK_X[montanaLayout], MONTANA_STOCK_Y[montanaLayout])) {
                if (j <= 0) {
                    montanaAlertText = appStrings.getString(appStrings.APP_STR_GEN_NO_REDEAL_1);
                    return;
                } else {
                    montanaReshuffle();
                    return;
                }
            }
        }
        if (index != 127) {
            // Converts the deck slot to a card index, because the move checks work on card
            // indices.
            index = theCards.cardsDeckToCardIndex(index);
            if (montanaCardCanMove(index, null, null)) {
                theCards.cardsGetCardPosition(pointXY, index, 1);	// normal animation
                // Saved for montanaAnimEndProc, which moves the gap here if the card leaves.
                montanaOldX = pointXY[0];
                montanaOldY = pointXY[1];
                if (deal) {
                    montanaBuildCardArray(montanaCardArrayA, index);
                    theCards.cardsGetCardPosition(pointXY, index, 0);
                    // bestPos 1 lifts the distance limit. On return, pointXY holds the legal cell,
                    // or the card's own place if there is none, so comparing it with the unchanged
                    // place shows whether a move exists.
                    if (montanaLegalizeMove(montanaCardArrayA, pointXY, 0, (byte) 1) != 0) {
                        startX = pointXY[0];
                        startY = pointXY[1];
                        theCards.cardsGetCardPosition(pointXY, index, 0);
                        endX = pointXY[0];
                        endY = pointXY[1];
                        // Equal positions mean there is no free cell, so nothing animates and
                        // montanaClickDidAction stays false.
                        if ((startX != endX) || (startY != endY)) {
                            theCards.cardsAnimateCards(montanaCardArrayA, montanaCurTicks, startX, startY, (byte) 98, false, true);
                            montanaClickDidAction = true;
                        }
                    }
                } else {
                    montanaBuildCardArray(montanaCardArrayB, index);
                    theCards.cardsAnimateCards(montanaCardArrayB, montanaCurTicks, x, y, (byte) 1, false, true);
                }
            }
        }
    }

    /**
     * Makes one automatic step: moves the first card, by index, that can jump to a free cell; if
     * none can, reshuffles while any reshuffles remain; otherwise deals a fresh game. If card
     * index 1 reports place 103, a new game is dealt at once.
     */
    private void montanaDoAutoMove() {
        byte index, rank;
        int j;
        int[] pointXY = new int[2];

        if (theCards.cardsGetCardPlace((byte) 1) == 103) {
            montanaInitGame();
            return;
        }

        for (index = 0; index < 52; index++) {
            rank = theCards.cardsIndexToRank(index);
            // A 2 already in column 0 is treated like an ace, so it is not moved again.
            if (rank == 2) {
                theCards.cardsGetCardPosition(pointXY, index, 1);
                montanaRealToGridPos(pointXY);
                if (pointXY[0] == 0) {
                    rank = 1;
                }
            }
            // Aces (rank 1) are skipped because they mark gaps.
            if (rank > 1) {
                montanaClick(-1, -1, index);
                if (montanaClickDidAction) {
                    return;
                }
            }
        }
        j = montanaNumShuffles;
        if (montanaEasy) {
            j++;
        }
        if (j > 0) {
            montanaReshuffle();
            return;
        }
        montanaInitGame();
    }

    /**
     * Returns the ace in grid cell (x, y), that is the gap there, or 127. The cell is first turned
     * into the engine's grid coordinates so it matches the stored mode-0 card positions.
     */
    private byte montanaGetAceAtPos(int x, int y) {
        byte index;
        int i;

        int[] pointXY = new int[2];

        pointXY[0] = x;
        pointXY[1] = y;
        montanaGridToRealPos(pointXY);
        theCards.cardsRealToGridPosition(pointXY);
        x = pointXY[0];
        y = pointXY[1];

        for (index = 0; index < 52; index++) {
            theCards.cardsGetCardPosition(pointXY, index, 0);
            if ((pointXY[0] == x) && (pointXY[1] == y)) {
                i = theCards.cardsIndexToRank(index);
                if (i == 1) { // ace
                    return index;
                }
            }
        }

        return 127;
    }

    /**
     * Returns the card in grid cell (x, y), or 127. Aces are ignored, so a gap reads as empty,
     * except during a reshuffle, when aces are returned too.
     */
    private byte montanaGetCardAtPos(int x, int y) {
        byte index;

        int[] pointXY = new int[2];

        pointXY[0] = x;
        pointXY[1] = y;
        montanaGridToRealPos(pointXY);
        theCards.cardsRealToGridPosition(pointXY);
        x = pointXY[0];
        y = pointXY[1];

        for (index = 0; index < 52; index++) {
            theCards.cardsGetCardPosition(pointXY, index, 0);
            if ((pointXY[0] == x) && (pointXY[1] == y)) {
                if ((montanaInReshuffle) || (theCards.cardsIndexToRank(index) != 1)) { // !ace or shuffling
                    return index;
                }
            }
        }

        return 127;
    }

    /**
     * Turns a column (0-12) and row (0-3) into a board position before the engine's own
     * conversion. In upright layout 0, cell (3,2) gives 3*72 = 216 and 50 + 2*100 = 250. Rotated
     * layout 1 runs columns down the screen, so cell (3,2) gives x = 180 + 2*102 = 384 and y =
     * 3*75 = 225.
     */
    private void montanaGridToRealPos(int[] pointXY) {
        int x, y;

        if (montanaRotated) {
            x = pointXY[1] * MONTANA_OFF_X[montanaLayout];
            y = pointXY[0] * MONTANA_OFF_Y[montanaLayout];
        } else {
            x = pointXY[0] * MONTANA_OFF_X[montanaLayout];
            y = pointXY[1] * MONTANA_OFF_Y[montanaLayout];
        }
        x += MONTANA_TAB_X[montanaLayout];
        y += MONTANA_TAB_Y[montanaLayout];
        pointXY[0] = x;
        pointXY[1] = y;
        theCards.cardsGridToRealPosition(pointXY);
    }

    /**
     * Deals a new game. It sizes the board, shuffles, clears all 104 places and lays out the four
     * row places and stock place 100. It then deals the deck into the grid column by column and
     * sets ace visibility, deck order and the first undo record.
     */
    private void montanaInitGame() {
        byte index, index2;


        int[] pointXY = new int[2];

        // Rotated layout: 4 rows across and 13 columns down plus a margin, so the width is 4*102 +
        // 180 + 36 = 624 and the height is 13*75 + 15 = 990.
        if (montanaLayout == 1) {
            pointXY[0] = MONTANA_OFF_X[montanaLayout] * 4;
            pointXY[1] = MONTANA_OFF_Y[montanaLayout] * 13;
            pointXY[0] += MONTANA_TAB_X[montanaLayout];
            pointXY[1] += MONTANA_TAB_Y[montanaLayout];
            pointXY[0] += 36;
            pointXY[1] += 15;
            theCards.cardsSetBoardSize(pointXY[0], pointXY[1], pointXY[0], pointXY[1]);
        } else {
            // Upright layout: the width is 13*72 = 936 and the height is stock Y 500 plus one row,
            // 100, giving 600.
            pointXY[0] = MONTANA_OFF_X[montanaLayout] * 13;
            pointXY[0] += MONTANA_TAB_X[montanaLayout];
            pointXY[1] = MONTANA_STOCK_Y[montanaLayout];
            pointXY[1] += MONTANA_OFF_Y[montanaLayout];
            theCards.cardsSetBoardSize(pointXY[0], pointXY[1], pointXY[0], pointXY[1]);
        }
        theCards.cardsGetBackgroundSize(gameSizeBack);

        theCards.cardsShuffleDeck(MONTANA_SHUFFLE_X[montanaLayout], MONTANA_SHUFFLE_Y[montanaLayout], (byte) 1);

        if (montanaLayout == 1) {
            theCards.cardsKludgeMontana = true;
        }

        // Two reshuffles are allowed, plus one more in easy mode.
        montanaNumShuffles = 2;
        montanaInReshuffle = false;
        montanaGameLost = false;

        index2 = theCards.BUILD_MAKE((byte) 3, (byte) 3);
        for (index = 0; index < 104; index++) {
            theCards.cardsSetPlaceVisible(false, index);
            theCards.cardsSetPlacePosition(0, 0, 0, index);
            theCards.cardsSetPlaceAngle(0, 0, 0, index);
            theCards.cardsSetPlaceType((byte) 0, index);
            theCards.cardsSetPlaceBuild(index2, index);
        }

        // Set play positions.

        for (index = 0; index < 4; index++) {
            theCards.cardsSetPlacePosition(MONTANA_TAB_X[montanaLayout], MONTANA_TAB_Y[montanaLayout] + (MONTANA_OFF_Y[montanaLayout] * index), 0, index);
            theCards.cardsSetPlaceType((byte) 0, index);
            theCards.cardsSetPlaceVisible(true, index);
        }

        theCards.cardsSetPlacePosition(MONTANA_STOCK_X[montanaLayout], MONTANA_STOCK_Y[montanaLayout], 0, (byte) 100);
        theCards.cardsSetPlaceType((byte) 0, (byte) 100);
        // The stock label type is the remaining count plus 2, or 2 when none remain; 2 left gives
        // 4, and 3 in easy mode gives 5.
        index = (byte) montanaNumShuffles;
        if (montanaEasy) {
            index++;
        }
        if (index <= 0) {
            theCards.cardsSetPlaceType((byte) 2, (byte) 100);
        } else {
            index += 3;
            index -= 1;
            theCards.cardsSetPlaceType(index, (byte) 100);
        }
        theCards.cardsSetPlaceVisible(true, (byte) 100);

        // Set drag-to positions.

        for (index = 0; index < 7; index++) {
            for (index2 = 0; index2 < 7; index2++) {
                montanaPlayTo[index][index2] = false;
            }
        }
        montanaPlayTo[1][1] = true;
        theCards.cardsSetPlayTo(montanaPlayTo);

        // Deal cards.

        int i, index3 = -2;
        // Deals from deck slot 51 downward; the outer loop is the column and the inner loop the
        // row, so the first four cards fill column 0.
        index2 = 51;
        for (index = 0; index < 13; index++) {
            for (i = 0; i < 4; i++) {
                byte index4 = theCards.cardsDeckToCardIndex(index2);
                // Aces are dealt with a different flag value from other cards.
                int mod = theCards.cardsIndexToRank(index4) == 1 ? 0 : 4;
                // This sequence value runs 0, 2, 4 ... 102 across the 52 cards.
                index3 += 2;
                pointXY[0] = index;
                pointXY[1] = i;
                montanaGridToRealPos(pointXY);
                theCards.cardsRealToGridPosition(pointXY);
                theCards.cardsSetCardPosition(index3, pointXY[0], pointXY[1], index4, mod | 8);
                theCards.cardsSetCardPlace((byte) 5, index4);
                // Each dealt card is moved to deck slot 52.
                theCards.cardsMoveCardInDeck(index2, (byte) 52);
                index2--;
            }
        }

        // Aces sit where they were dealt. montanaSetAces shows only those right of a king and
        // records each ace's cell in places 0 to 3.
        montanaSetAces();
        montanaSortDeck();
        theCards.cardsMakeUndo(montanaNumShuffles, 0);
    }

    /**
     * Scores each row by its run from column 0, where column j must hold rank j+2 in the suit
     * found at column 0. An ace counts as rank 14 of that suit, so it scores only in column 12.
     * Four rows of 2 to king, each with its ace at the end, give 52 and a win. Also fills the
     * score fields that the status request reads.
     */
    private boolean montanaIsGameWon() {
        boolean result = true;
        byte suit, rank, firstSuit = 0;
        byte index;
        int i, j;

        gameMaxScore = 52;
        gameCurScore = 0;

        for (i = 0; i < 4; i++) {
            index = 0;
            // The scan of a row stops at the first cell that breaks the run, because index is then
            // set to 127.
            for (j = 0; (j < 13) && (index != 127); j++) {
                index = montanaGetCardAtPos(j, i);
                if (index == 127) {
                    index = montanaGetAceAtPos(j, i);
                }
                if (index != 127) {
                    rank = theCards.cardsIndexToRank(index);
                    suit = theCards.cardsIndexToSuit(index);
                    if (j == 0) {
                        firstSuit = suit;
                    }
                    if (rank == 1) {
                        rank = 14;
                        suit = firstSuit;
                    }
                    if ((suit != firstSuit) || (rank != j + 2)) {
                        index = 127;
                    } else {
                        gameCurScore++;
                    }
                }
            }
        }

        if (gameCurScore != 52) {
            return false;
        }

        return result;
    }

    /**
     * Finds the cell the card in cardArray[0] may move to near grid point moveXY and writes it
     * into moveXY, falling back to the card's current place. A 2 may go into the nearest empty
     * cell of column 0; any other card only into the empty cell right of its same-suit
     * predecessor. With bestPos 0 a target must be nearer the drop point than the card is; any
     * other bestPos allows any distance. Returns 0 if count is nonzero, else 1 even when no cell
     * is found; montanaLegalIndex tells which.
     */
    private byte montanaLegalizeMove(byte[] cardArray, int[] moveXY, int count, byte bestPos) {
        int i, j, k, l, m;
        byte index, rank, suit, card1;

        byte result = 0;
        int originX, originY, bestX, bestY;

        if (count != 0) {
            return 0;
        }

        int[] pointXY = new int[2];

        index = cardArray[0];
        rank = theCards.cardsIndexToRank(index);
        suit = theCards.cardsIndexToSuit(index);
        pointXY[0] = moveXY[0];
        pointXY[1] = moveXY[1];
        theCards.cardsGridToRealPosition(pointXY);
        originX = pointXY[0];
        originY = pointXY[1];
        theCards.cardsGetCardPosition(pointXY, index, 0);
        bestX = pointXY[0];
        bestY = pointXY[1];

        if (bestPos != 0) {
            // A very large limit, 1073741823, so any free cell qualifies.
            j = 0xFFFFFFFF & 0x3FFFFFFF;
        } else {
            theCards.cardsGetCardPosition(pointXY, index, 1);
            pointXY[0] -= originX;
            pointXY[1] -= originY;
            j = theCards.cardsGetLength(pointXY[0], pointXY[1]);
        }

        montanaLegalIndex = 127;
        if (rank == 2) {	// a 2
            for (l = 0; l < 4; l++) {
                pointXY[0] = 0;
                pointXY[1] = l;
                // A cell counts as empty when it holds no card other than an ace.
                i = montanaGetCardAtPos(pointXY[0], pointXY[1]);
                if (i == 127) {
                    montanaGridToRealPos(pointXY);
                    theCards.cardsRealToGridPosition(pointXY);
                    k = pointXY[0];
                    m = pointXY[1];
                    theCards.cardsGridToRealPosition(pointXY);
                    pointXY[0] -= originX;
                    pointXY[1] -= originY;
                    i = theCards.cardsGetLength(pointXY[0], pointXY[1]);
                    // j shrinks to each accepted distance, so the nearest of the four cells wins.
                    if (i < j) {
                        bestX = k;
                        bestY = m;
                        j = i;
                        montanaLegalIndex = (byte) (l * 13);
                    }
                }
            }
        } else { // not a 2
            // Looks up the card one rank lower in the same suit, for example the 5 when moving a
            // 6.
            card1 = theCards.cardsCardToIndex((byte) (rank - 1), suit);
            theCards.cardsGetCardPosition(pointXY, card1, 1);
            montanaRealToGridPos(pointXY);

            // A predecessor in column 12 has no cell to its right, so the card cannot move. For
            // example, a predecessor at (4,1) gives target (5,1) and legal index 1*13 + 5 = 18.
            if (pointXY[0] < 12) {
                pointXY[0]++;
                i = montanaGetCardAtPos(pointXY[0], pointXY[1]);
                if (i == 127) {
                    index = (byte) (pointXY[1] * 13 + pointXY[0]);
                    montanaGridToRealPos(pointXY);
                    theCards.cardsRealToGridPosition(pointXY);
                    k = pointXY[0];
                    m = pointXY[1];
                    theCards.cardsGridToRealPosition(pointXY);
                    pointXY[0] -= originX;
                    pointXY[1] -= originY;
                    i = theCards.cardsGetLength(pointXY[0], pointXY[1]);
                    // j is not lowered here because there is only one candidate cell.
                    if (i < j) {
                        bestX = k;
                        bestY = m;
                        montanaLegalIndex = index;
                    }
                }
            }
        }
        moveXY[0] = bestX;
        moveXY[1] = bestY;
        result = 1;

        return result;
    }

    /**
     * Inverse of montanaGridToRealPos: it rounds to the nearest cell by adding half a cell before
     * integer division, then clamps to columns 0-12 and rows 0-3. In layout 0, x = 250 gives (250
     * + 36) / 72 = 3.
     */
    private void montanaRealToGridPos(int[] pointXY) {
        int x, y;

        theCards.cardsRealToGridPosition(pointXY);
        pointXY[0] -= MONTANA_TAB_X[montanaLayout];
        pointXY[1] -= MONTANA_TAB_Y[montanaLayout];
        if (montanaRotated) {
            x = pointXY[1] + (MONTANA_OFF_Y[montanaLayout] / 2);
            x /= MONTANA_OFF_Y[montanaLayout];
        } else {
            x = pointXY[0] + (MONTANA_OFF_X[montanaLayout] / 2);
            x /= MONTANA_OFF_X[montanaLayout];
        }
        if (x < 0) {
            x = 0;
        } else if (x > 12) {
            x = 12;
        }
        if (montanaRotated) {
            y = pointXY[0] + (MONTANA_OFF_X[montanaLayout] / 2);
            y /= MONTANA_OFF_X[montanaLayout];
        } else {
            y = pointXY[1] + (MONTANA_OFF_Y[montanaLayout] / 2);
            y /= MONTANA_OFF_Y[montanaLayout];
        }
        if (y < 0) {
            y = 0;
        } else if (y > 3) {
            y = 3;
        }

        pointXY[0] = x;
        pointXY[1] = y;
    }

    /**
     * Spends one reshuffle. It keeps each row's run from column 0 of ranks 2, 3 ... in one suit
     * and gathers every other card of the row, aces included. It then shuffles the gathered cards
     * and deals them into the cells after each run. Nothing happens if the count, easy bonus
     * included, is already negative.
     */
    private void montanaReshuffle() {
        int i, j, shuffles;

        int[] pointXY = new int[2];
        byte[] startPile = new byte[4];
        byte index, index2, index3, card1;
        byte suit, firstSuit = 0;

        // first save all cards

        shuffles = montanaNumShuffles;
        if (montanaEasy) {
            shuffles++;
        }
        if (shuffles < 0) {
            return;
        }
        montanaNumShuffles--;
        shuffles--;
        // Updates the stock label for the count left after this reshuffle.
        if (shuffles <= 0) {
            theCards.cardsSetPlaceType((byte) 2, (byte) 100);
        } else {
            theCards.cardsSetPlaceType((byte) (shuffles + 3 - 1), (byte) 100);
        }

        index2 = 0;
        for (i = 0; i < 4; i++) {
            index = 0;
            j = 0;
            // Stops at the first cell off the run, leaving j as the run length; for example, a 2
            // and 3 of one suit in columns 0 and 1 give j = 2.
            while ((j < 13) && (index != 127)) {
                index = montanaGetCardAtPos(j, i);
                if (index != 127) {
                    card1 = theCards.cardsIndexToRank(index);
                    suit = theCards.cardsIndexToSuit(index);
                    if (j == 0) {
                        firstSuit = suit;
                    }
                    if ((suit != firstSuit) || (card1 != j + 2)) {
                        index = 127;
                    } else {
                        j++;
                    }
                }
            }
            startPile[i] = (byte) j;
            pointXY[0] = j;
            pointXY[1] = 0;
            montanaGridToRealPos(pointXY);
            // Aces must be gathered too, so they are reported as cards while gathering.
            montanaInReshuffle = true;
            index3 = 0;
            for (; j < 13; j++) {
                montanaReshuffleArray[index2] = montanaGetCardAtPos(j, i);
                montanaCardArrayC[index3] = montanaReshuffleArray[index2];
                index2++;
                index3++;
            }
            // Marks the end of the gathered cards; the next row overwrites it, so only the last
            // marker remains.
            montanaReshuffleArray[index2] = 127;
            montanaCardArrayC[index3] = 127;
            montanaInReshuffle = false;
        }

        // Reached when the count was zero on entry: the cards are gathered but not shuffled, and
        // only deck order and undo are updated.
        if (shuffles < 0) {
            montanaSortDeck();
            theCards.cardsMakeUndo(montanaNumShuffles, 0);
            return;
        }

        // now shuffle cards

        for (i = 0; i < 4; i++) {
            index = theCards.cardsCardToIndex((byte) 1, (byte) i);
            theCards.cardsSetCardVisible(false, index);
        }
        theCards.cardsShuffleDeckPortion(montanaReshuffleArray);
        index2 = 0;
        for (i = 0; i < 4; i++) {
            for (j = startPile[i]; j < 13; j++) {
                pointXY[0] = j;
                pointXY[1] = i;
                montanaGridToRealPos(pointXY);
                theCards.cardsRealToGridPosition(pointXY);
                // In the gaps variant, each row's first free cell gets the ace of suit i, and the
                // rest are filled from the shuffled list with aces skipped. Otherwise the cards,
                // aces included, go out in shuffled order.
                if (montanaGaps) {
                    if (j == startPile[i]) {
                        index = theCards.cardsCardToIndex((byte) 1, (byte) i);
                    } else {
                        while (true) {
                            index = montanaReshuffleArray[index2];
                            index2++;
                            if (theCards.cardsIndexToRank(index) != 1) {
                                break;
                            }
                        }
                    }
                } else {
                    index = montanaReshuffleArray[index2];
                    index2++;
                }
                theCards.cardsSetCardPosition(0, pointXY[0], pointXY[1], index, 2);
            }
        }

        // now make aces up right sizes

        montanaInReshuffle = true;
        montanaSetAces();
        montanaInReshuffle = false;

        montanaSortDeck();
        theCards.cardsMakeUndo(montanaNumShuffles, 0);
    }

    /**
     * For each ace, stores its cell in place i (0-3), then walks left to the nearest cell holding
     * a non-ace card and shows the ace only if that card is a king. An ace in column 0 is always
     * hidden. Visibility is written only when it changes, unless a reshuffle is running.
     */
    private void montanaSetAces() {
        boolean king = false;
        byte index, card1;
        int i;

        int[] pointXY = new int[2];

        for (i = 0; i < 4; i++) {
            index = theCards.cardsCardToIndex((byte) 1, (byte) i);
            theCards.cardsGetCardPosition(pointXY, index, 0);
            theCards.cardsSetPlacePosition(pointXY[0], pointXY[1], 0, (byte) i);
            theCards.cardsGetCardPosition(pointXY, index, 1);
            montanaRealToGridPos(pointXY);
            king = false;
            card1 = 127;
            while ((pointXY[0] != 0) && (card1 == 127) && (!king)) {
                pointXY[0]--;
                card1 = montanaGetCardAtPos(pointXY[0], pointXY[1]);
                if (card1 != 127) {
                    if (theCards.cardsIndexToRank(card1) == 13) {
                        king = true;
                    }
                }
            }
            if ((theCards.cardsGetCardVisible(index) != king) || (montanaInReshuffle)) {
                theCards.cardsSetCardVisible(king, index);
            }
        }
    }

    /**
     * Static, so it changes the layout for every instance; layout 1 is the rotated grid.
     */
    public static void montanaSetLayout(int layout) {
        montanaLayout = layout;
        if (layout == 1) {
            montanaRotated = true;
        } else {
            montanaRotated = false;
        }
    }

    /**
     * Reorders the deck by card index: card 51 goes to slot 52, card 50 to slot 51, and so on down
     * to card 0 at slot 1.
     */
    private void montanaSortDeck() {
        int index;
        byte index2, i;

        index2 = 52;
        for (index = 51; index >= 0; index--) {
            i = theCards.cardsCardToDeckIndex((byte) index);
            theCards.cardsMoveCardInDeck(i, index2);
            index2--;
        }
    }

    /**
     * Drops the references to the buffers and the engine; the instance cannot be used afterwards.
     */
    public void dispose() {
        if (montanaPlayTo != null) {
            montanaPlayTo = null;
        }
        if (montanaReshuffleArray != null) {
            montanaReshuffleArray = null;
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
        if (montanaCardArrayA != null) {
            montanaCardArrayA = null;
        }
        if (montanaCardArrayB != null) {
            montanaCardArrayB = null;
        }
        if (montanaCardArrayC != null) {
            montanaCardArrayC = null;
        }
        theCards = null;
    }

    /**
     * A quit answer to an alert marks the game lost for the next status request.
     */
    public void montanaAlertProc(boolean quit) {
        if (quit) {
            montanaGameLost = true;
        }
    }

    /**
     * Runs after a move animation. If the card ended away from where the click found it, the ace
     * in its new cell goes to the card's old position, so the gap moves to the vacated cell. Ace
     * visibility, deck order and undo are then refreshed.
     */
    public void montanaAnimEndProc(byte[] cardArray) {
        byte card, ace;

        int[] pointXY = new int[2];
        int[] pointXY2 = new int[2];

        card = cardArray[0];
        pointXY[0] = montanaOldX;
        pointXY[1] = montanaOldY;
        theCards.cardsGetCardPosition(pointXY2, card, 1);
        if ((pointXY2[0] != pointXY[0]) || (pointXY2[1] != pointXY[1])) {
            montanaRealToGridPos(pointXY2);
            ace = montanaGetAceAtPos(pointXY2[0], pointXY2[1]);
            if (ace != 127) {
                theCards.cardsRealToGridPosition(pointXY);
                theCards.cardsSetCardPosition(0, pointXY[0], pointXY[1], ace, 0);
                montanaSetAces();
            }
        }
        montanaSortDeck();
        theCards.cardsMakeUndo(montanaNumShuffles, 0);
    }

    /**
     * Single entry point, dispatching on game.action; background, card and margin sizes are read
     * from the engine on every call before dispatch.
     */
    public void montanaMain(gameProc game, int curTicks) {
        int j;

        montanaCurTicks = curTicks;
        theCards.cardsGetBackgroundSize(gameSizeBack);
        theCards.cardsGetCardSize(gameSizeCard);
        theCards.cardsGetMarginSize(gameSizeMarg);
        switch (game.action) {
            case 1: // new game
                // Variation 1 selects the gaps rule used by montanaReshuffle.
                montanaGaps = (game.variation == 1);
                game.usesEasy = true;
                game.usesAutoPlay = false;
                game.usesPlayFromFoun = false;
                game.usesAutoFlip = false;
                montanaInitGame();
                break;
            case 3: // easy setting changed
                montanaEasy = game.easy;
                j = montanaNumShuffles;
                if (montanaEasy) {
                    j++;
                }
                // Same label rule as in montanaInitGame: remaining count plus 2, or 2 when none
                // remain.
                if (j <= 0) {
                    theCards.cardsSetPlaceType((byte) 2, (byte) 100);
                } else {
                    j += 3;
                    j -= 1;
                    theCards.cardsSetPlaceType((byte) j, (byte) 100);
                }
                break;
            case 4: // status
                game.gameWon = montanaIsGameWon();
                game.curScore = gameCurScore;
                game.maxScore = gameMaxScore;
                game.gameLost = montanaGameLost;
                // A load put off the ace update until this point.
                if (montanaJustDidLoad) {
                    montanaJustDidLoad = false;
                    montanaSetAces();
                }
                break;
            case 5:
                game.result = montanaCardCanMove(game.cardIndex, game.cardArray, game.noDrop);
                break;
            case 6:
                game.resultByte = montanaLegalizeMove(game.cardArray, game.moveXY, game.count, game.bestPos);
                break;
            case 7:
                game.result = montanaAnimIdle(game.cardArray, game.xy);
                break;
            case 8: // click
                if (!game.clickUp) {
                    // -8888 in both coordinates asks for one automatic move.
                    if ((game.x == -8888) && (game.y == -8888)) {
                        montanaDoAutoMove();
                    } else {
                        montanaClick(game.x, game.y, game.modifier);
                    }
                }
                // Any alert text is handed over once and then cleared.
                game.text = montanaAlertText;
                montanaAlertText = null;
                game.queryUser = true;
                break;
            case 9: // restore undo data
                // The undo data carries the reshuffle count recorded by cardsMakeUndo.
                montanaNumShuffles = game.userData1;
                montanaSetAces();
                j = montanaNumShuffles;
                if (montanaEasy) {
                    j++;
                }
                if (j <= 0) {
                    theCards.cardsSetPlaceType((byte) 2, (byte) 100);
                } else {
                    j += 3;
                    j -= 1;
                    theCards.cardsSetPlaceType((byte) j, (byte) 100);
                }
                break;
            case 10: // save
                // Stored plus one, so a count of -1 is kept as 0 in the byte.
                game.prefs.writeByte(null, (byte) (montanaNumShuffles + 1));
                break;
            case 11: // load
                // Undoes the save offset; the default argument is the current count plus one.
                montanaNumShuffles = game.prefs.readByte(null, (byte) (montanaNumShuffles + 1)) - 1;
                montanaJustDidLoad = true;
                j = montanaNumShuffles;
                if (montanaEasy) {
                    j++;
                }
                if (j <= 0) {
                    theCards.cardsSetPlaceType((byte) 2, (byte) 100);
                } else {
                    j += 3;
                    j -= 1;
                    theCards.cardsSetPlaceType((byte) j, (byte) 100);
                }
                break;
            case 14:
                if (!game.doingSetData) {
                    if (game.whatData == 2) {
                        // Data item 2 reports 52.
                        game.whatValue = 52;
                    }
                }
                break;
        }
    }
}
