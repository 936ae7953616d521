/*
 * Runs the rules of Pyramid solitaire on top of the cards engine, which holds each card's
 * position, face, place and deck order. pyramidMain is the single entry point: it dispatches on
 * proc.action to start a game, apply settings, answer can-move, legal-move and drag-overlap
 * queries, handle clicks, and restore state from undo data or preferences. This class keeps no
 * field for where a card lies (stock, waste, discard or pyramid); pyramidGetCardLocation reads it
 * back from the card's grid position. A pair summing to 13, or a lone king, is recorded in
 * pyramidDiscardPair when its animation ends, and pyramidIdleDiscard later moves it to the discard
 * spot. After each change pyramidSortDeck restores the deck order and cardsMakeUndo records the
 * two counters.
 */
package app.games;

import app.engine.appStrings;
import app.engine.cards;

public class pyramid {
    /**
     * Engine that owns every card's grid position, face direction, place and deck order. All state
     * changes in this class go through it, and dispose clears it.
     */
    private cards theCards;

    /**
     * Always 52 once pyramidIsGameWon has run; reported through proc.maxScore on each idle call.
     */
    private int gameMaxScore;

    /**
     * Number of cards in the discard place (103), recounted by pyramidIsGameWon on every idle
     * call.
     */
    private int gameCurScore;

    /**
     * Set by pyramidAlertProc(true), cleared only by pyramidInitGame, and reported through
     * proc.gameLost on idle.
     */
    private boolean pyramidGameLost;

    /**
     * Result of the last pyramidLegalizeMove: the moved card itself when nothing fits, a partner
     * card index, or 60 for a move onto the waste pile. pyramidAnimIdle and pyramidAnimEndProc
     * read it, so a legalize call must come before either.
     */
    private byte pyramidLegalIndex;

    /**
     * pyramidAnimIdle runs its overlap test only while this is false; pyramidClick clears it
     * before starting a move.
     */
    private boolean pyramidDidDrop;

    /**
     * Message for the user after a refused redeal; case 8 of pyramidMain hands it out through
     * proc.text and resets it to null.
     */
    private String pyramidAlertText;

    /**
     * Copied from proc.easy. In easy mode the stock can be recycled with no deals left, and the
     * stock place gets type 1.
     */
    private boolean pyramidEasy;

    /**
     * Set by pyramidClick when it changed the game or started an animation. pyramidDoAutoMove
     * stops at the first click that sets it.
     */
    private boolean pyramidClickDidAction;

    /**
     * 7x7 table given to cardsSetPlayTo. pyramidInitGame fills it with true except [5][5] and
     * [6][6].
     */
    private boolean[][] pyramidPlayTo;

    /**
     * Copied from proc.autoFlip; when true, pyramidIdleDiscard turns the top stock card face up.
     */
    private boolean pyramidAutoFlip;

    /**
     * Refilled from the engine at the start of every pyramidMain call, like the two size arrays
     * below.
     */
    private int[] gameSizeBack;

    /**
     * Index 0 is added to x positions and index 1 to y positions when building card rectangles.
     */
    private int[] gameSizeCard;

    private int[] gameSizeMarg;

    /**
     * Redeals left. It starts at 2, drops by one each time the waste goes back to the stock, and
     * picks the stock place type. It is saved with undo and in preferences.
     */
    private int pyramidNumDeals;

    /**
     * Lowered by one for each face-down stock card turned by a click. It is passed to
     * cardsMakeUndo and reported through proc.numMovesAdjust.
     */
    private int pyramidNumMovesAdjust;

    /**
     * Time value from the latest pyramidMain call, used as the start time of animations started by
     * clicks.
     */
    private int pyramidCurTicks;

    // Partner card of each card waiting to be discarded, 127 when none
    private byte[] pyramidDiscardPair;

    /**
     * Two-slot card list (card, then Byte.MAX_VALUE as terminator) used for animations started by
     * automatic clicks.
     */
    private byte[] pyramidCardArrayA;

    /**
     * Same kind of list, used for animations that follow a user's click at a point.
     */
    private byte[] pyramidCardArrayB;

    /**
     * Vertical grid step between pyramid rows. A card is covered by cards exactly this far below
     * it and 36 to either side.
     */
    private static final int PYRAMID_Y_SPACE = 40;

    /**
     * Each position table holds one grid spot per layout and is indexed by pyramidLayout. Layout 0
     * puts the stock at the left and the discard at the right; layout 1 swaps them and puts the
     * waste beside the stock.
     */
    private static int[] PYRAMID_STOCK_X = {0, 432};

    private static int[] PYRAMID_STOCK_Y = {0, 0};

    private static int[] PYRAMID_WASTE_X = {72, 360};

    private static int[] PYRAMID_WASTE_Y = {0, 0};

    private static int[] PYRAMID_DISCARD_X = {432, 0};

    private static int[] PYRAMID_DISCARD_Y = {0, 0};

    /**
     * x of the apex card. Row r starts at (6 - r) * 36 plus (TAB_X - 216), so with 216 the bottom
     * row spans x 0 to 432.
     */
    private static int[] PYRAMID_TAB_X = {216, 216};

    private static int[] PYRAMID_TAB_Y = {0, 0};

    /**
     * Static, so every instance shares the selected layout. All location checks compare against
     * the spots of the current index.
     */
    private static int pyramidLayout = 0;

    /**
     * Only allocates storage. pyramidDiscardPair holds zeros until pyramidInitGame or case 9 fills
     * it with 127, so one of those must run before any discard is tracked.
     */
    public pyramid(cards theCards) {
        this.pyramidAlertText = null;
        this.pyramidEasy = false;
        this.pyramidAutoFlip = false;
        this.gameSizeBack = new int[2];
        this.gameSizeCard = new int[2];
        this.gameSizeMarg = new int[2];
        this.pyramidDiscardPair = new byte[52];
        this.pyramidCardArrayA = new byte[2];
        this.pyramidCardArrayB = new byte[2];
        this.theCards = theCards;
        this.pyramidPlayTo = new boolean[7][];

        for (int i = 0; i < 7; ++i) {
            this.pyramidPlayTo[i] = new boolean[7];
        }

    }

    /**
     * Tells the engine during a drag whether the dragged card now overlaps a legal target. The
     * card's real position plus the offset in xy gives the drag rectangle, laid out as [top, left,
     * bottom, right]. xy is then turned into a grid point and passed to pyramidLegalizeMove with a
     * non-zero bestPos, so any legal target counts whatever its distance. The target's real
     * rectangle must overlap the drag rectangle. xy is overwritten along the way.
     */
    private boolean pyramidAnimIdle(byte[] cardArray, int[] xy) {
        boolean result = false;
        int[] cardPos = new int[2];
        int[] dragRect = new int[4];
        int[] targetRect = new int[4];
        if (!this.pyramidDidDrop) {
            byte card = cardArray[0];
            this.theCards.cardsGetCardPosition(cardPos, card, 1);
            dragRect[1] = cardPos[0] + xy[0];
            dragRect[0] = cardPos[1] + xy[1];
            dragRect[3] = dragRect[1] + this.gameSizeCard[0];
            dragRect[2] = dragRect[0] + this.gameSizeCard[1];
            xy[0] = dragRect[1];
            xy[1] = dragRect[0];
            this.theCards.cardsRealToGridPosition(xy);
            this.pyramidLegalizeMove(cardArray, xy, 0, (byte) 27);
            byte target;
            // No target when legalize left the card itself as the result. 127 also means none, and
            // '<' equals 60, the marker for a move onto the waste.
            if (this.pyramidLegalIndex == card) {
                target = Byte.MAX_VALUE;
            } else if (this.pyramidLegalIndex == Byte.MAX_VALUE) {
                target = Byte.MAX_VALUE;
            } else if (this.pyramidLegalIndex == '<') {
                target = this.pyramidLegalIndex;
                xy[0] = PYRAMID_WASTE_X[pyramidLayout];
                xy[1] = PYRAMID_WASTE_Y[pyramidLayout];
                // The waste pile is a spot rather than a card, so its grid position is turned into
                // real coordinates here.
                this.theCards.cardsGridToRealPosition(xy);
            } else {
                target = this.pyramidLegalIndex;
                this.theCards.cardsGetCardPosition(xy, this.pyramidLegalIndex, 1);
            }

            // Only accept the target if it overlaps the dragged card
            if (target != Byte.MAX_VALUE) {
                target = Byte.MAX_VALUE;
                targetRect[1] = xy[0];
                targetRect[0] = xy[1];
                targetRect[3] = targetRect[1] + this.gameSizeCard[0];
                targetRect[2] = targetRect[0] + this.gameSizeCard[1];
                // The rectangles overlap when a top or bottom edge of the target falls inside the
                // drag rectangle's vertical span and a left or right edge falls inside its
                // horizontal span. For example, with a drag span of x 100 to 170, a target with
                // left edge 150 passes the horizontal test, and one spanning 200 to 270 fails it.
                if ((targetRect[0] >= dragRect[0] && targetRect[0] < dragRect[2] || targetRect[2] >= dragRect[0] && targetRect[2] < dragRect[2]) && (targetRect[1] >= dragRect[1] && targetRect[1] < dragRect[3] || targetRect[3] >= dragRect[1] && targetRect[3] < dragRect[3])) {
                    target = this.pyramidLegalIndex;
                }
            }

            if (target != Byte.MAX_VALUE) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Builds a single-card list ending in the Byte.MAX_VALUE terminator that the animation calls
     * expect.
     */
    private void pyramidBuildCardArray(byte[] cardArray, byte card) {
        cardArray[0] = card;
        cardArray[1] = Byte.MAX_VALUE;
    }

    /**
     * Decides whether the player may pick up a card. It also fills cardArray with the single-card
     * list and clears noDrop[0] when those are given. Hidden cards and discarded cards never move.
     * A stock card moves only when face up, every waste card may move, and a pyramid card moves
     * only when no visible card covers it from the row below.
     */
    private boolean pyramidCardCanMove(byte card, byte[] cardArray, boolean[] noDrop) {
        boolean canMove = false;
        if (noDrop != null) {
            noDrop[0] = false;
        }

        if (cardArray != null) {
            this.pyramidBuildCardArray(cardArray, card);
        }

        if (this.theCards.cardsGetCardVisible(card)) {
            byte location = this.pyramidGetCardLocation(card);
            if (location == 127) {
                canMove = true;
            } else if (location != 3) {
                if (location == 1) {
                    if (this.theCards.cardsGetCardFaceDir(card)) {
                        canMove = true;
                    }
                } else if (location == 2) {
                    canMove = true;
                } else {
                    byte[] above = new byte[2];
                    this.pyramidGetCardsAbove(card, above);
                    if (above[0] == 127 && above[1] == 127) {
                        canMove = true;
                    }
                }
            }
        }

        return canMove;
    }

    /**
     * Handles one click. x and y of -1,-1 means an automatic click on the given card, -9999,-9999
     * means a synthetic click on the top stock card, and any other pair is a screen point
     * hit-tested by the engine. A stock click either recycles the waste, turns a face-down card,
     * or moves the card. Other cards are moved to the best partner found by pyramidLegalizeMove.
     */
    private void pyramidClick(int x, int y, byte card) {
        int[] pos = new int[2];
        this.pyramidClickDidAction = false;
        byte location = Byte.MAX_VALUE;
        boolean isAuto = false;
        byte deckIndex;
        if (x == -1 && y == -1) {
            deckIndex = this.theCards.cardsCardToDeckIndex(card);
            isAuto = true;
        } else if (x == -9999 && y == -9999) {
            pos[0] = PYRAMID_STOCK_X[pyramidLayout];
            pos[1] = PYRAMID_STOCK_Y[pyramidLayout];
            this.theCards.cardsGridToRealPosition(pos);
            x = pos[0];
            y = pos[1];
            deckIndex = this.theCards.cardsCardToDeckIndex(this.pyramidGetTopStock());
            isAuto = true;
        } else {
            deckIndex = this.theCards.cardsPointToDeckIndex(x, y);
        }

        // A click on no card counts only inside the card-sized rectangle at the layout's stock
        // position. It is then handled as a stock click.
        if (deckIndex == Byte.MAX_VALUE) {
            int[] stockRect = new int[4];
            pos[0] = PYRAMID_STOCK_X[pyramidLayout];
            pos[1] = PYRAMID_STOCK_Y[pyramidLayout];
            this.theCards.cardsGridToRealPosition(pos);
            stockRect[1] = pos[0];
            stockRect[0] = pos[1];
            stockRect[3] = stockRect[1] + this.gameSizeCard[0];
            stockRect[2] = stockRect[0] + this.gameSizeCard[1];
            if (!(x == -9999 & y == -9999) && (x < stockRect[1] || x >= stockRect[3] || y < stockRect[0] || y >= stockRect[2])) {
                return;
            }

            // Outside easy mode a user click on the empty stock with no deals left only sets the
            // alert text. Automatic clicks skip this check.
            if (!this.pyramidEasy && this.pyramidNumDeals <= 0 && !isAuto) {
                this.pyramidAlertText = appStrings.getString(appStrings.APP_STR_GEN_NO_REDEAL_1);
                return;
            }

            location = 1;
        } else {
            card = this.theCards.cardsDeckToCardIndex(deckIndex);
            location = this.pyramidGetCardLocation(card);
        }

        // Cards already waiting in pyramidDiscardPair and cards on the discard pile are ignored.
        // An empty-spot click passes on to the stock handling below.
        if (location != 3 && (deckIndex == Byte.MAX_VALUE || card == Byte.MAX_VALUE || this.pyramidDiscardPair[card] == Byte.MAX_VALUE)) {
            if (location == 1) {
                // Any stock card clicked stands for the top stock card.
                card = this.pyramidGetTopStock();
                if (card == Byte.MAX_VALUE) {
                    // Stock is empty: move the waste back to the stock and redeal
                    this.pyramidIdleDiscard(true);

                    // Takes the top waste card each time and puts it on the stock spot (place 100)
                    // until the waste is empty. The deck is then re-sorted, one deal is used up
                    // and the stock place type is updated.
                    while (true) {
                        card = this.pyramidGetTopWaste();
                        if (card == Byte.MAX_VALUE) {
                            this.pyramidSortDeck();
                            --this.pyramidNumDeals;
                            if (this.pyramidEasy) {
                                this.theCards.cardsSetPlaceType((byte) 1, (byte) 100);
                            } else if (this.pyramidNumDeals > 0) {
                                this.theCards.cardsSetPlaceType((byte) (3 + this.pyramidNumDeals - 1), (byte) 100);
                            } else {
                                this.theCards.cardsSetPlaceType((byte) 2, (byte) 100);
                            }

                            this.theCards.cardsMakeUndo(this.pyramidNumDeals, this.pyramidNumMovesAdjust);
                            this.pyramidClickDidAction = true;
                            return;
                        }

                        this.theCards.cardsMoveCardInDeck(this.theCards.cardsCardToDeckIndex(card), (byte) 52);
                        this.theCards.cardsSetCardPosition(0, PYRAMID_STOCK_X[pyramidLayout], PYRAMID_STOCK_Y[pyramidLayout], card, 5);
                        this.theCards.cardsSetCardPlace((byte) 100, card);
                    }
                }
            }

            // A face-down card is raised in the deck and set again at its own spot with mode 6.
            // Pending discards are flushed first so they do not end up under it.
            if (!this.theCards.cardsGetCardFaceDir(card)) {
                --this.pyramidNumMovesAdjust;
                this.pyramidIdleDiscard(true);
                this.theCards.cardsMoveCardInDeck(this.theCards.cardsCardToDeckIndex(card), (byte) 52);
                this.theCards.cardsGetCardPosition(pos, card, 0);
                this.theCards.cardsSetCardPosition(0, pos[0], pos[1], card, 6);
                this.pyramidSortDeck();
                this.theCards.cardsMakeUndo(this.pyramidNumDeals, this.pyramidNumMovesAdjust);
                this.pyramidClickDidAction = true;
            } else if (this.pyramidCardCanMove(card, null, null)) {
                this.pyramidDidDrop = false;
                if (isAuto) {
                    this.pyramidBuildCardArray(this.pyramidCardArrayA, card);
                    this.theCards.cardsGetCardPosition(pos, card, 0);
                    // With bestPos 1 the search ignores distance. If nothing fits, the returned
                    // target is the card's own position, so the check below starts no animation.
                    byte legalResult = this.pyramidLegalizeMove(this.pyramidCardArrayA, pos, 0, (byte) 1);
                    if (legalResult != 0) {
                        int targetX = pos[0];
                        int targetY = pos[1];
                        this.theCards.cardsGetCardPosition(pos, card, 0);
                        // Result 9, a lone king, is animated even though its target equals its own
                        // position.
                        if (targetX != pos[0] || targetY != pos[1] || legalResult == 9) {
                            this.theCards.cardsAnimateCards(this.pyramidCardArrayA, this.pyramidCurTicks, targetX, targetY, (byte) 98, false, true);
                            this.pyramidClickDidAction = true;
                            return;
                        }
                    }
                } else {
                    this.pyramidBuildCardArray(this.pyramidCardArrayB, card);
                    // Animates from the clicked point with mode 1, while an automatic move uses
                    // mode 98.
                    this.theCards.cardsAnimateCards(this.pyramidCardArrayB, this.pyramidCurTicks, x, y, (byte) 1, false, true);
                }
            }
        }

    }

    /**
     * Makes one automatic move, trying pyramid cards in card-index order, then the top waste card,
     * then the top stock card, and stops at the first click that does something. The stock is
     * tried only while it holds a card, so recycling never happens here. When no click acts, a new
     * game is dealt.
     */
    private void pyramidDoAutoMove() {
        byte card;
        for (int i = 0; i < 52; ++i) {
            card = (byte) i;
            if (this.pyramidGetCardLocation(card) == 0) {
                this.pyramidClick(-1, -1, card);
                if (this.pyramidClickDidAction) {
                    return;
                }
            }
        }

        card = this.pyramidGetTopWaste();
        if (card != Byte.MAX_VALUE) {
            this.pyramidClick(-1, -1, card);
            if (this.pyramidClickDidAction) {
                return;
            }
        }

        card = this.pyramidGetTopStock();
        if (card != Byte.MAX_VALUE) {
            this.pyramidClick(-1, -1, card);
            if (this.pyramidClickDidAction) {
                return;
            }
        }

        this.pyramidInitGame();
    }

    /**
     * Finds the card directly under the given one in the same pile: the card with the highest deck
     * index that is still below its own. For example, with waste cards at deck indices 10, 14 and
     * 20, the card at 20 gives the card at 14. Returns Byte.MAX_VALUE when it is the lowest.
     */
    private byte pyramidGetCardBelow(byte card) {
        byte below = Byte.MAX_VALUE;
        byte location = this.pyramidGetCardLocation(card);
        if (location != Byte.MAX_VALUE) {
            byte belowDeckIndex = Byte.MAX_VALUE;
            byte deckIndex = this.theCards.cardsCardToDeckIndex(card);

            for (byte other = 0; other < 52; ++other) {
                if (this.pyramidGetCardLocation(other) == location) {
                    byte otherDeckIndex = this.theCards.cardsCardToDeckIndex(other);
                    if (otherDeckIndex < deckIndex && (belowDeckIndex == Byte.MAX_VALUE || otherDeckIndex > belowDeckIndex)) {
                        belowDeckIndex = otherDeckIndex;
                    }
                }
            }

            if (belowDeckIndex != Byte.MAX_VALUE) {
                below = this.theCards.cardsDeckToCardIndex(belowDeckIndex);
            }
        }

        return below;
    }

    // 1 = stock, 2 = waste, 3 = discard, 0 = tableau
    private byte pyramidGetCardLocation(byte card) {
        // Compares the card's grid position (mode 0) with the current layout's stock, waste and
        // discard spots, and treats any other spot as the pyramid. Those three spots lie at y 0
        // and never at x 216, so the apex card at 216,0 is not taken for one of them.
        int[] pos = new int[2];
        this.theCards.cardsGetCardPosition(pos, card, 0);
        return (byte) (pos[0] == PYRAMID_STOCK_X[pyramidLayout] && pos[1] == PYRAMID_STOCK_Y[pyramidLayout] ? 1 : (pos[0] == PYRAMID_WASTE_X[pyramidLayout] && pos[1] == PYRAMID_WASTE_Y[pyramidLayout] ? 2 : (pos[0] == PYRAMID_DISCARD_X[pyramidLayout] && pos[1] == PYRAMID_DISCARD_Y[pyramidLayout] ? 3 : 0)));
    }

    /**
     * Fills above with the visible cards one row lower (y + 40) that lie 36 to the left and 36 to
     * the right; slots stay Byte.MAX_VALUE when empty. For example, the apex at 216,0 is covered
     * by 180,40 and 252,40. The scan stops once both slots are found.
     */
    private void pyramidGetCardsAbove(byte card, byte[] above) {
        int[] pos = new int[2];
        int[] otherPos = new int[2];
        above[0] = Byte.MAX_VALUE;
        above[1] = Byte.MAX_VALUE;
        this.theCards.cardsGetCardPosition(pos, card, 0);

        for (int i = 51; i >= 0 && (above[0] == Byte.MAX_VALUE || above[1] == Byte.MAX_VALUE); --i) {
            byte other = (byte) i;
            this.theCards.cardsGetCardPosition(otherPos, other, 0);
            if (otherPos[1] == pos[1] + PYRAMID_Y_SPACE && this.theCards.cardsGetCardVisible(other)) {
                if (otherPos[0] == pos[0] - 36) {
                    above[0] = other;
                }

                if (otherPos[0] == pos[0] + 36) {
                    above[1] = other;
                }
            }
        }

    }

    /**
     * The top stock card is the card on the stock spot with the highest deck index. Returns
     * Byte.MAX_VALUE for an empty stock.
     */
    private byte pyramidGetTopStock() {
        int[] pos = new int[2];
        byte top = Byte.MAX_VALUE;

        for (byte card = 0; card < 52; ++card) {
            this.theCards.cardsGetCardPosition(pos, card, 0);
            if (pos[0] == PYRAMID_STOCK_X[pyramidLayout] && pos[1] == PYRAMID_STOCK_Y[pyramidLayout]) {
                byte deckIndex = this.theCards.cardsCardToDeckIndex(card);
                if (top == Byte.MAX_VALUE || deckIndex > top) {
                    top = deckIndex;
                }
            }
        }

        if (top != Byte.MAX_VALUE) {
            top = this.theCards.cardsDeckToCardIndex(top);
        }

        return top;
    }

    /**
     * Same search as pyramidGetTopStock, on the waste spot.
     */
    private byte pyramidGetTopWaste() {
        int[] pos = new int[2];
        byte top = Byte.MAX_VALUE;

        for (byte card = 0; card < 52; ++card) {
            this.theCards.cardsGetCardPosition(pos, card, 0);
            if (pos[0] == PYRAMID_WASTE_X[pyramidLayout] && pos[1] == PYRAMID_WASTE_Y[pyramidLayout]) {
                byte deckIndex = this.theCards.cardsCardToDeckIndex(card);
                if (top == Byte.MAX_VALUE || deckIndex > top) {
                    top = deckIndex;
                }
            }
        }

        if (top != Byte.MAX_VALUE) {
            top = this.theCards.cardsDeckToCardIndex(top);
        }

        return top;
    }

    /**
     * With force false, a pair waits until neither card is animating; with force true it is moved
     * at once. Each moved pair is sent to the discard spot and place 103, sorted and recorded as
     * its own undo step. A king is stored as its own partner, hence the check below.
     */
    private void pyramidIdleDiscard(boolean force) {
        byte topStock;
        if (this.pyramidAutoFlip) {
            topStock = this.pyramidGetTopStock();
            if (topStock != Byte.MAX_VALUE && !this.theCards.cardsGetCardFaceDir(topStock)) {
                this.theCards.cardsSetCardFaceDir(true, topStock, 3);
            }
        }

        for (int i = 0; i < 52; ++i) {
            if (this.pyramidDiscardPair[i] != Byte.MAX_VALUE && (force || !this.theCards.cardsIsCardAnimating((byte) i) && !this.theCards.cardsIsCardAnimating(this.pyramidDiscardPair[i]))) {
                this.theCards.cardsSetCardPosition(0, PYRAMID_DISCARD_X[pyramidLayout], PYRAMID_DISCARD_Y[pyramidLayout], (byte) i, 6);
                this.theCards.cardsSetCardPlace((byte) 103, (byte) i);
                if (i != this.pyramidDiscardPair[i]) {
                    this.theCards.cardsSetCardPosition(0, PYRAMID_DISCARD_X[pyramidLayout], PYRAMID_DISCARD_Y[pyramidLayout], this.pyramidDiscardPair[i], 6);
                    this.theCards.cardsSetCardPlace((byte) 103, this.pyramidDiscardPair[i]);
                }

                // The partner's slot is cleared first because pyramidDiscardPair[i] is needed as
                // its index; after slot i is 127 it could no longer be used.
                this.pyramidDiscardPair[this.pyramidDiscardPair[i]] = Byte.MAX_VALUE;
                this.pyramidDiscardPair[i] = Byte.MAX_VALUE;
                this.pyramidSortDeck();
                this.theCards.cardsMakeUndo(this.pyramidNumDeals, this.pyramidNumMovesAdjust);
            }
        }

    }

    /**
     * Starts a new game. It resets the counters, shuffles all cards onto the stock spot, hides and
     * resets all 104 places, then sets up place 0 (pyramid), 100 (stock), 101 (waste) and 103
     * (discard). It deals the 28-card pyramid, re-sorts the deck and records the first undo step.
     */
    private void pyramidInitGame() {
        this.pyramidNumDeals = 2;
        this.pyramidNumMovesAdjust = 0;
        this.pyramidGameLost = false;
        this.theCards.cardsSetBoardSize(504, 340, 504, 340);
        this.theCards.cardsShuffleDeck(PYRAMID_STOCK_X[pyramidLayout], PYRAMID_STOCK_Y[pyramidLayout], (byte) 1);

        int i;
        byte place;
        for (i = 0; i < 104; ++i) {
            place = (byte) i;
            this.theCards.cardsSetPlaceVisible(false, place);
            this.theCards.cardsSetPlacePosition(0, 0, 0, place);
            this.theCards.cardsSetPlaceAngle(0.0D, 0.0D, 0.0D, place);
            this.theCards.cardsSetPlaceType((byte) 0, place);
            this.theCards.cardsSetPlaceBuild(Byte.MAX_VALUE, place);
        }

        this.theCards.cardsSetPlacePosition(PYRAMID_TAB_X[pyramidLayout], PYRAMID_TAB_Y[pyramidLayout], 0, (byte) 0);
        this.theCards.cardsSetPlaceType((byte) 0, (byte) 0);
        this.theCards.cardsSetPlaceBuild(this.theCards.BUILD_MAKE((byte) 7, (byte) 0), (byte) 0, (byte) 13);
        this.theCards.cardsSetPlaceVisible(true, (byte) 0);
        this.theCards.cardsSetPlacePosition(PYRAMID_STOCK_X[pyramidLayout], PYRAMID_STOCK_Y[pyramidLayout], 0, (byte) 100);
        // Stock place type: 1 in easy mode, else 3 + deals - 1 while deals remain, else 2. With
        // the starting 2 deals this gives 4, then 3 after one recycle and 2 after the last.
        if (this.pyramidEasy) {
            this.theCards.cardsSetPlaceType((byte) 1, (byte) 100);
        } else if (this.pyramidNumDeals > 0) {
            this.theCards.cardsSetPlaceType((byte) (3 + this.pyramidNumDeals - 1), (byte) 100);
        } else {
            this.theCards.cardsSetPlaceType((byte) 2, (byte) 100);
        }

        this.theCards.cardsSetPlaceBuild(this.theCards.BUILD_MAKE((byte) 7, (byte) 0), (byte) 100, (byte) 13);
        this.theCards.cardsSetPlaceVisible(true, (byte) 100);
        this.theCards.cardsSetPlacePosition(PYRAMID_WASTE_X[pyramidLayout], PYRAMID_WASTE_Y[pyramidLayout], 0, (byte) 101);
        this.theCards.cardsSetPlaceType((byte) 0, (byte) 101);
        this.theCards.cardsSetPlaceBuild(this.theCards.BUILD_MAKE((byte) 7, (byte) 0), (byte) 101, (byte) 13);
        this.theCards.cardsSetPlaceVisible(true, (byte) 101);
        this.theCards.cardsSetPlacePosition(PYRAMID_DISCARD_X[pyramidLayout], PYRAMID_DISCARD_Y[pyramidLayout], 0, (byte) 103);
        this.theCards.cardsSetPlaceType((byte) 6, (byte) 103);
        this.theCards.cardsSetPlaceVisible(true, (byte) 103);

        int x;
        int deckIndex;
        for (i = 0; i < 52; ++i) {
            this.pyramidDiscardPair[i] = Byte.MAX_VALUE;
            this.theCards.cardsSetCardPlace((byte) 100, (byte) i);
        }

        for (i = 0; i < 7; ++i) {
            for (x = 0; x < 7; ++x) {
                this.pyramidPlayTo[i][x] = true;
            }
        }

        this.pyramidPlayTo[5][5] = false;
        this.pyramidPlayTo[6][6] = false;
        this.theCards.cardsSetPlayTo(this.pyramidPlayTo);
        // Dealing takes deck indices from 51 downwards, and each dealt card is moved in the deck
        // with cardsMoveCardInDeck to index 52.
        deckIndex = 51;
        int y = PYRAMID_TAB_Y[pyramidLayout];
        // Starts at -2 so the first card gets delay 0. Each card adds 2, so card k of the deal
        // gets delay 2k, up to 54 for the 28th.
        int delay = -2;

        // Deal the seven rows of the pyramid from the top of the deck
        for (int row = 0; row < 7; ++row) {
            // Row r starts (6 - r) * 36 from the left edge and its cards are 72 apart. For
            // example, row 1 holds x 180 and 252, half a card either side of the apex at 216.
            x = (6 - row) * 36 + (PYRAMID_TAB_X[pyramidLayout] - 216);

            for (int col = 0; col <= row; ++col) {
                byte card = this.theCards.cardsDeckToCardIndex((byte) deckIndex);
                ++delay;
                ++delay;
                this.theCards.cardsSetCardPosition(delay, x, y, card, 12);
                this.theCards.cardsSetCardPlace((byte) 0, card);
                x += 72;
                this.theCards.cardsMoveCardInDeck((byte) deckIndex, (byte) 52);
                --deckIndex;
            }

            y += PYRAMID_Y_SPACE;
        }

        this.pyramidSortDeck();
        this.theCards.cardsMakeUndo(this.pyramidNumDeals, this.pyramidNumMovesAdjust);
    }

    /**
     * Counts the cards that are not in the discard place. The score is 52 minus that count, so
     * with 40 cards discarded it is 40, and the game is won only at 52.
     */
    private boolean pyramidIsGameWon() {
        byte card = 0;
        this.gameMaxScore = 52;
        this.gameCurScore = 52;

        while (card < 52) {
            if (this.theCards.cardsGetCardPlace(card) != 103) {
                this.gameCurScore--;
            }

            ++card;
        }

        return this.gameCurScore == this.gameMaxScore;
    }

    /**
     * Picks where a card may go and sets pyramidLegalIndex. moveXY comes in as a grid point and
     * goes out as the target's grid position. Count above 0 and cards already waiting to be
     * discarded give 0. A lone king gives 9 at its own position. Otherwise the result is 1, with
     * the nearest target or the card's own position. With bestPos 0 a target must be nearer to the
     * touch point than the card's current spot. Any other bestPos accepts any distance, and then
     * checks the waste only when the pyramid offered no partner, and the stock only when neither
     * did.
     */
    private byte pyramidLegalizeMove(byte[] cardArray, int[] moveXY, int count, byte bestPos) {
        byte card = cardArray[0];
        byte rank = this.theCards.cardsIndexToRank(card);
        if (count > 0) {
            return 0;
        } else {
            int[] pos = new int[]{moveXY[0], moveXY[1]};
            this.theCards.cardsGridToRealPosition(pos);
            int touchX = pos[0];
            int touchY = pos[1];
            this.theCards.cardsGetCardPosition(pos, card, 0);
            int bestX = pos[0];
            int bestY = pos[1];
            int bestLength;
            if (bestPos != 0) {
                // With this sentinel, no distance check can fail, and the tests below can see
                // whether anything was found.
                bestLength = 1073741823;
            } else {
                this.theCards.cardsGetCardPosition(pos, card, 1);
                int dx = pos[0] - touchX;
                int dy = pos[1] - touchY;
                bestLength = this.theCards.cardsGetLength(dx, dy);
            }

            // Default answer: the card stays where it is.
            this.pyramidLegalIndex = card;
            if (this.pyramidDiscardPair[card] != Byte.MAX_VALUE) {
                return 0;
            } else {
                byte[] above = new byte[2];
                // A free king is discarded on its own
                if (rank == 13) {
                    // A king can be discarded from the top of the stock when face up, from the top
                    // of the waste, or from the pyramid when nothing covers it.
                    if (card == this.pyramidGetTopStock() && this.theCards.cardsGetCardFaceDir(card)) {
                        moveXY[0] = bestX;
                        moveXY[1] = bestY;
                        return 9;
                    }

                    if (card == this.pyramidGetTopWaste()) {
                        moveXY[0] = bestX;
                        moveXY[1] = bestY;
                        return 9;
                    }

                    if (this.pyramidGetCardLocation(card) == 0) {
                        this.pyramidGetCardsAbove(card, above);
                        if (above[0] == Byte.MAX_VALUE && above[1] == Byte.MAX_VALUE) {
                            moveXY[0] = bestX;
                            moveXY[1] = bestY;
                            return 9;
                        }
                    }
                }

                // Look for the nearest free tableau card whose rank adds up to 13
                byte other;
                // Candidates must be visible, not already waiting to be discarded, another card,
                // in the pyramid and uncovered. A card covered by only one neighbour stays
                // excluded because canPair starts false.
                for (other = 0; other < 52; ++other) {
                    boolean canPair = false;
                    if (!this.theCards.cardsGetCardVisible(other)) {
                        canPair = false;
                    } else if (this.pyramidDiscardPair[other] != Byte.MAX_VALUE) {
                        canPair = false;
                    } else if (other != card && this.pyramidGetCardLocation(other) == 0) {
                        if (other == 1) {
                            canPair = false;
                        }

                        this.pyramidGetCardsAbove(other, above);
                        if (above[0] == Byte.MAX_VALUE && above[1] == Byte.MAX_VALUE) {
                            canPair = true;
                        } else if (above[0] != Byte.MAX_VALUE && above[1] != Byte.MAX_VALUE) {
                            canPair = false;
                        }
                    }

                    if (canPair && rank + this.theCards.cardsIndexToRank(other) != 13) {
                        canPair = false;
                    }

                    if (canPair) {
                        this.theCards.cardsGetCardPosition(pos, other, 0);
                        int otherX = pos[0];
                        int otherY = pos[1];
                        this.theCards.cardsGridToRealPosition(pos);
                        int dx = pos[0] - touchX;
                        int dy = pos[1] - touchY;
                        int length = this.theCards.cardsGetLength(dx, dy);
                        // Distances run from the touch point to each partner's real position. For
                        // example, with the own spot 30 away, a partner 20 away wins and one 50
                        // away does not.
                        if (length < bestLength) {
                            bestX = otherX;
                            bestY = otherY;
                            bestLength = length;
                            this.pyramidLegalIndex = other;
                        }
                    }
                }

                if (bestPos == 0 || bestLength == 1073741823) {
                    other = this.pyramidGetTopWaste();
                    boolean pairWithWaste = false;
                    if (other != Byte.MAX_VALUE && other != card && rank + this.theCards.cardsIndexToRank(other) == 13) {
                        pairWithWaste = true;
                    }

                    // A face-up stock card may also be moved onto the waste
                    if (!pairWithWaste && rank != 13) {
                        // Here other is set to 127 so that the result becomes 60, a move onto the
                        // waste pile, rather than a pairing with the waste card.
                        other = Byte.MAX_VALUE;
                        boolean faceUp = this.theCards.cardsGetCardFaceDir(card);
                        if (faceUp) {
                            this.theCards.cardsGetCardPosition(pos, card, 0);
                            if (pos[0] == PYRAMID_STOCK_X[pyramidLayout] && pos[1] == PYRAMID_STOCK_Y[pyramidLayout]) {
                                pairWithWaste = true;
                            }
                        }
                    }

                    if (pairWithWaste) {
                        pos[0] = PYRAMID_WASTE_X[pyramidLayout];
                        pos[1] = PYRAMID_WASTE_Y[pyramidLayout];
                        int wasteX = pos[0];
                        int wasteY = pos[1];
                        this.theCards.cardsGridToRealPosition(pos);
                        int dx = pos[0] - touchX;
                        int dy = pos[1] - touchY;
                        int length = this.theCards.cardsGetLength(dx, dy);
                        if (length < bestLength) {
                            bestX = wasteX;
                            bestY = wasteY;
                            bestLength = length;
                            if (other == Byte.MAX_VALUE) {
                                // 60 marks a move onto the waste pile itself
                                this.pyramidLegalIndex = 60;
                            } else {
                                this.pyramidLegalIndex = other;
                            }
                        }
                    }
                }

                // The top stock card pairs only when face up. This check runs last, so it wins
                // only against no target or a farther one.
                if (bestPos == 0 || bestLength == 1073741823) {
                    byte topStock = this.pyramidGetTopStock();
                    boolean pairWithStock = false;
                    if (topStock != Byte.MAX_VALUE && topStock != card && this.theCards.cardsGetCardFaceDir(topStock) && rank + this.theCards.cardsIndexToRank(topStock) == 13) {
                        pairWithStock = true;
                    }

                    if (pairWithStock) {
                        pos[0] = PYRAMID_STOCK_X[pyramidLayout];
                        pos[1] = PYRAMID_STOCK_Y[pyramidLayout];
                        int stockX = pos[0];
                        int stockY = pos[1];
                        this.theCards.cardsGridToRealPosition(pos);
                        int dx = pos[0] - touchX;
                        int dy = pos[1] - touchY;
                        int length = this.theCards.cardsGetLength(dx, dy);
                        if (length < bestLength) {
                            bestX = stockX;
                            bestY = stockY;
                            this.pyramidLegalIndex = topStock;
                        }
                    }
                }

                moveXY[0] = bestX;
                moveXY[1] = bestY;
                return 1;
            }
        }
    }

    /**
     * Applies to every instance at once, since the layout index is static.
     */
    public static void pyramidSetLayout(int pyramidLayout) {
        pyramid.pyramidLayout = pyramidLayout;
    }

    // Reorders the deck so tableau cards lie above the waste, and the waste above the stock
    private void pyramidSortDeck() {
        // Deck positions are given out from 52 downwards, first to pyramid slots from the bottom
        // row's right end up to the apex, then to waste cards from the top down, then to stock
        // cards from the top down. Slots use the dealing formula: row 3, column 1 is x 108 + 72 =
        // 180 and y 120 (plus the layout offsets).
        int[] pos = new int[2];
        byte deckPos = 52;

        for (int row = 6; row >= 0; --row) {
            int y = row * PYRAMID_Y_SPACE + PYRAMID_TAB_Y[pyramidLayout];

            for (int col = row; col >= 0; --col) {
                int x = (6 - row) * 36 + col * 72 + (PYRAMID_TAB_X[pyramidLayout] - 216);

                for (byte card = 0; card < 52; ++card) {
                    this.theCards.cardsGetCardPosition(pos, card, 0);
                    if (pos[0] == x && pos[1] == y && this.pyramidGetCardLocation(card) == 0) {
                        byte deckIndex = this.theCards.cardsCardToDeckIndex(card);
                        this.theCards.cardsMoveCardInDeck(deckIndex, deckPos);
                        --deckPos;
                    }
                }
            }
        }

        byte card = this.pyramidGetTopWaste();

        while (card != Byte.MAX_VALUE) {
            byte deckIndex = this.theCards.cardsCardToDeckIndex(card);
            this.theCards.cardsMoveCardInDeck(deckIndex, deckPos);
            card = this.pyramidGetCardBelow(card);
            --deckPos;
        }

        for (card = this.pyramidGetTopStock(); card != Byte.MAX_VALUE; --deckPos) {
            byte deckIndex = this.theCards.cardsCardToDeckIndex(card);
            this.theCards.cardsMoveCardInDeck(deckIndex, deckPos);
            card = this.pyramidGetCardBelow(card);
        }
    }

    /**
     * Drops every reference, including the engine. The other methods dereference these fields, so
     * nothing else may be called on this object afterwards.
     */
    public void dispose() {
        if (this.pyramidPlayTo != null) {
            this.pyramidPlayTo = null;
        }

        if (this.gameSizeBack != null) {
            this.gameSizeBack = null;
        }

        if (this.gameSizeCard != null) {
            this.gameSizeCard = null;
        }

        if (this.gameSizeMarg != null) {
            this.gameSizeMarg = null;
        }

        if (this.pyramidDiscardPair != null) {
            this.pyramidDiscardPair = null;
        }

        if (this.pyramidCardArrayA != null) {
            this.pyramidCardArrayA = null;
        }

        if (this.pyramidCardArrayB != null) {
            this.pyramidCardArrayB = null;
        }

        this.theCards = null;
    }

    /**
     * Only a true answer is recorded; the flag stays set until the next new game.
     */
    public void pyramidAlertProc(boolean lost) {
        if (lost) {
            this.pyramidGameLost = true;
        }

    }

    /**
     * A king is always discarded. Otherwise the move is a discard when pyramidLegalIndex is
     * another real card (below 52).
     */
    public void pyramidAnimEndProc(byte[] cardArray) {
        // When pyramidLegalIndex is 60, the card joins the waste place 101. When it is the card
        // itself, only the deck order and undo are refreshed.
        byte card = cardArray[0];
        boolean discard;
        if (this.theCards.cardsIndexToRank(card) == 13) {
            discard = true;
        } else {
            discard = this.pyramidLegalIndex != Byte.MAX_VALUE && this.pyramidLegalIndex < 52 && this.pyramidLegalIndex != card;
        }

        if (!discard) {
            if (this.pyramidLegalIndex == 60) {
                this.theCards.cardsSetCardPlace((byte) 101, card);
            }

            this.pyramidSortDeck();
            this.theCards.cardsMakeUndo(this.pyramidNumDeals, this.pyramidNumMovesAdjust);
        } else {
            // Earlier pairs are flushed first, then the new pair is linked both ways. A king's
            // legal index is itself, so it is linked to itself. pyramidIdleDiscard moves it once
            // both animations finish.
            this.pyramidIdleDiscard(true);
            this.pyramidDiscardPair[card] = this.pyramidLegalIndex;
            this.pyramidDiscardPair[this.pyramidLegalIndex] = card;
        }

    }

    /**
     * Every call first stores the tick count and refreshes the three size arrays from the engine,
     * so each action sees current sizes. Each case then handles one action code. The cases that
     * touch counters refresh the stock place type afterwards with the same three-way rule as
     * pyramidInitGame.
     */
    public void pyramidMain(gameProc proc, int pyramidCurTicks) {
        this.pyramidCurTicks = pyramidCurTicks;
        this.theCards.cardsGetBackgroundSize(this.gameSizeBack);
        this.theCards.cardsGetCardSize(this.gameSizeCard);
        this.theCards.cardsGetMarginSize(this.gameSizeMarg);
        switch(proc.action) {
            case 0:
            default:
                break;
            case 1:
                proc.usesEasy = true;
                proc.usesAutoPlay = false;
                proc.usesPlayFromFoun = false;
                proc.usesAutoFlip = true;
                this.pyramidInitGame();
                break;
            case 3:
                this.pyramidEasy = proc.easy;
                this.pyramidAutoFlip = proc.autoFlip;
                if (this.pyramidEasy) {
                    this.theCards.cardsSetPlaceType((byte) 1, (byte) 100);
                } else if (this.pyramidNumDeals > 0) {
                    this.theCards.cardsSetPlaceType((byte) (3 + this.pyramidNumDeals - 1), (byte) 100);
                } else {
                    this.theCards.cardsSetPlaceType((byte) 2, (byte) 100);
                }
                break;
            case 4:
                // The idle case does not force discards, so a pair still animating stays pending
                // until a later idle call.
                this.pyramidIdleDiscard(false);
                proc.gameWon = this.pyramidIsGameWon();
                proc.curScore = this.gameCurScore;
                proc.maxScore = this.gameMaxScore;
                proc.gameLost = this.pyramidGameLost;
                proc.numMovesAdjust = this.pyramidNumMovesAdjust;
                break;
            case 5:
                proc.result = this.pyramidCardCanMove(proc.cardIndex, proc.cardArray, proc.noDrop);
                break;
            case 6:
                proc.resultByte = this.pyramidLegalizeMove(proc.cardArray, proc.moveXY, proc.count, proc.bestPos);
                break;
            case 7:
                proc.result = this.pyramidAnimIdle(proc.cardArray, proc.xy);
                break;
            case 8:
                if (!proc.clickUp) {
                    // -8888,-8888 asks for one automatic move. Only presses are handled, but the
                    // alert text is passed on for releases too.
                    if (proc.x == -8888 && proc.y == -8888) {
                        this.pyramidDoAutoMove();
                    } else {
                        this.pyramidClick(proc.x, proc.y, proc.modifier);
                    }
                }

                proc.text = this.pyramidAlertText;
                // queryUser is set on every click call; proc.text is null unless a redeal was just
                // refused.
                proc.queryUser = true;
                this.pyramidAlertText = null;
                break;
            case 9:
                // Restores an undo step: pending pairs are dropped and the two counters come back
                // from userData1 and userData2.
                for (int i = 0; i < 52; ++i) {
                    this.pyramidDiscardPair[i] = Byte.MAX_VALUE;
                }

                this.pyramidNumDeals = proc.userData1;
                this.pyramidNumMovesAdjust = proc.userData2;
                if (this.pyramidEasy) {
                    this.theCards.cardsSetPlaceType((byte) 1, (byte) 100);
                } else if (this.pyramidNumDeals > 0) {
                    this.theCards.cardsSetPlaceType((byte) (3 + this.pyramidNumDeals - 1), (byte) 100);
                } else {
                    this.theCards.cardsSetPlaceType((byte) 2, (byte) 100);
                }
                break;
            case 10:
                // Writes the deal count, then the move adjustment. Case 11 reads them back in that
                // order and keeps the current values as defaults.
                proc.prefs.writeInt32(null, this.pyramidNumDeals);
                proc.prefs.writeInt32(null, this.pyramidNumMovesAdjust);
                break;
            case 11:
                this.pyramidNumDeals = proc.prefs.readInt32(null, this.pyramidNumDeals);
                this.pyramidNumMovesAdjust = proc.prefs.readInt32(null, this.pyramidNumMovesAdjust);
                if (this.pyramidEasy) {
                    this.theCards.cardsSetPlaceType((byte) 1, (byte) 100);
                } else if (this.pyramidNumDeals > 0) {
                    this.theCards.cardsSetPlaceType((byte) (3 + this.pyramidNumDeals - 1), (byte) 100);
                } else {
                    this.theCards.cardsSetPlaceType((byte) 2, (byte) 100);
                }
                break;
            case 14:
                // When whatData is 2 and the caller is reading, the answer is 52.
                if (!proc.doingSetData && proc.whatData == 2) {
                    proc.whatValue = 52;
                }
        }

    }
}
