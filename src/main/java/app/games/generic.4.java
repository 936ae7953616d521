package app.games;
import app.engine.appStrings;
import app.engine.cards;

public class generic {

    private boolean gameCantDrop;
    private byte gameAntiBase;
    private byte gameBase;
    private boolean gameClickDidAction;
    private int gameCurTicks;
    /* edit mode -- click positions */
    private int gameEditClickX;
    private int gameEditClickY;
    /* edit mode -- place positions */
    private byte gameEditPlaceIndex = 127;
    private int gameEditPlaceX;
    private int gameEditPlaceY;
    private int gameEditPlaceZ;
    private boolean gameNeedToAutoMove;
    private boolean gameNewGame;
    private boolean gameNotToEmptyTableau;
    private byte gameNumCards;
    private int gameNumMovesAdjust;
    private int gameNumRedeals;
    private byte gamePickRankNum;
    private byte gamePickingRank;
    private boolean gameStockPlayed;
    public boolean gameEditMode = false;
    private gameDef theGame = null;
    private int gameLayNum = 0;
    private String gameAlertText = null;
    private byte[] gameCardArrayB = new byte[108];
    private byte[] gameCardArrayC = new byte[108];
    /**
     * Card width and height, used for the stock hit test.
     */
    private int[] gameSizeCard = new int[2];
    private boolean gameDoingAutoMove = false;
    /**
     * 0 after each click, 2 after cards were dealt from the stock, 3 after an empty stock was
     * redealt.
     */
    private byte gameClickActionInfo = 0;
    private cards theCards;


    /**
     * Handles one click. In edit mode it records the touched place; otherwise it may redeal, pick
     * the base rank, act on a card or deal from the stock. Results are left in gameClickDidAction
     * and gameClickActionInfo.
     */
    private void gameClick(int clickX, int clickY, byte readToCard) {
        boolean needBase = false;
        // Byte value 127 means no card or no place throughout.
        byte deckIndex = 127;
        byte cardLocation = 0;
        byte cardIndex = 127;
        boolean[] faceUpArray;
        byte location;
        byte nextCard;
        byte c2;

        int index2;
        int[] point = new int[3];
        int[] point2 = new int[2];

        int i, j;
        int x, y;
        byte dir;

        // Edit mode only records the clicked place and its position and changes no game state. 126
        // marks the redeal button; 127 means no place.
        if (gameEditMode) {
            gameEditClickX = clickX;
            gameEditClickY = clickY;

            // see what card we landed on, then find its place. If no card, see if we landed on a place

            deckIndex = theCards.cardsPointToDeckIndex(gameEditClickX, gameEditClickY);

            cardIndex = theCards.cardsDeckToCardIndex(deckIndex);
            if (cardIndex != 127) {
                gameEditPlaceIndex = theCards.cardsGetCardPlace(cardIndex);
            } else {
                gameEditPlaceIndex = theCards.cardsPointToPlaceIndex(gameEditClickX, gameEditClickY);
            }

            if (gameEditPlaceIndex != 127) {
                point[0] = 0;
                point[1] = 0;
                point[2] = 0;
                theCards.cardsGetPlacePosition(point, gameEditPlaceIndex, true);
                gameEditPlaceX = point[0];
                gameEditPlaceY = point[1];
                gameEditPlaceZ = point[2];
            } else if (theGame.genRed_isButton) {
                if (theCards.cardsPointInButton(gameEditClickX, gameEditClickY, theGame.genRed_pile.lays[gameLayNum].x, theGame.genRed_pile.lays[gameLayNum].y)) {
                    point[0] = theGame.genRed_pile.lays[gameLayNum].x;
                    point[1] = theGame.genRed_pile.lays[gameLayNum].y;
                    point[2] = 0;
                    theCards.cardsGridToRealPosition(point);
                    gameEditPlaceX = point[0];
                    gameEditPlaceY = point[1];
                    gameEditPlaceZ = point[2];
                    gameEditPlaceIndex = 126;
                }
            }
            return;
        }

        // no position given: the card is passed in directly
        if (clickX == -1 && clickY == -1) {
            deckIndex = theCards.cardsCardToDeckIndex(readToCard);
        }

        // Result flags are cleared before the early returns below, so each return reports only
        // this click. Edit mode returns before this and leaves them as they were.
        gameClickDidAction = false;
        gameClickActionInfo = 0;
        gameNotToEmptyTableau = false;
        gameCantDrop = false;

        if (gamePickingRank == 0 && gameNewGame) {
            return;
        }

        // redeal button
        if (gamePickingRank == 0 && theGame.genRed_isButton
                && (!theGame.genRed_isNumDeals || gameNumRedeals >= 0)
                && theCards.cardsPointInButton(clickX, clickY, theGame.genRed_pile.lays[gameLayNum].x, theGame.genRed_pile.lays[gameLayNum].y)) {
            // The button is tested before any card, so it wins over a card lying under it. With
            // counted deals it works only while gameNumRedeals is zero or more.
            gameRedeal();
            gameClickDidAction = true;
            return;
        }

        if (clickX != -1 || clickY != -1) {
            deckIndex = theCards.cardsPointToDeckIndex(clickX, clickY);
        }

        if (gamePickingRank != 0) {
            if (deckIndex == 127) {
                return;
            }
            cardIndex = theCards.cardsDeckToCardIndex(deckIndex);
            cardLocation = gameGetCardLocation(cardIndex);
            // Only cards in locations below 60 can pick the base. A click on any other card falls
            // through to normal handling with picking still active.
            if (cardLocation < 60) {
                needBase = true;
            }
        }

        if (needBase) {
            // The chosen card's rank becomes the base and the rank below it the anti-base,
            // wrapping from 1 to 13. Base 5 gives 4; base 1 gives 13.
            nextCard = gameGetTopColumn(cardLocation);    // base is top card
            gameBase = theCards.cardsIndexToRank(nextCard);        // based on card value
            gameAntiBase = (byte) (gameBase - 1);   // one below
            if (gameAntiBase == 0)
                gameAntiBase = 13;
            gameNotifyBaseRank();
            point2[0] = 0;
            point2[1] = 0;
            gameGetStockPos(point2);
            // return the other offered cards to the stock
            for (i = gamePickRankNum - 1; i >= 0; --i) {
                if (i != cardLocation) {
                    nextCard = gameGetTopColumn((byte) i);
                    theCards.cardsSetCardPlace((byte) 100, nextCard);
                    theCards.cardsSetCardFaceDir(false, nextCard, 0);
                    theCards.cardsMoveCardInDeck(theCards.cardsCardToDeckIndex(nextCard), gameNumCards);
                }
            }

            nextCard = gameGetTopColumn(cardLocation);
            gameGetAcePos((byte) 0, point2);
            x = point2[0];
            y = point2[1];
            // The chosen card goes to place 60 at the first ace position. gameInitGame then runs
            // while gamePickingRank is 2, and picking is cleared to 0 only after it returns.
            theCards.cardsSetCardPlace((byte) 60, nextCard);
            theCards.cardsSetCardPosition(0, x, y, nextCard, 8);
            gameClickDidAction = true;
            gameSortDeck();
            gamePickingRank = 2;
            gameInitGame();
            gamePickingRank = 0;
            return;
        }

        if (deckIndex == 127) {
            if ((!theGame.stocGen_isStock) && !gameEditMode) {
                // no stock in this game and not in edit mode
                return;
            }
            if (gamePickingRank != 0) {
                return;
            }
            // Both coordinates at -9999 act as a stock click with no position: the top stock card,
            // if any, becomes the clicked card.
            if (clickX == -9999 && clickY == -9999) {
                // stock click without a position
                location = 100;
                cardIndex = gameGetTopStock();
                if (cardIndex != 127)
                    deckIndex = theCards.cardsCardToDeckIndex(cardIndex);
            } else {
                point2[0] = 0;
                point2[1] = 0;
                gameGetStockPos(point2);
                theCards.cardsGridToRealPosition(point2);
                // The stock is hit-tested as a half-open rectangle from its grid position,
                // gameSizeCard[0] wide and gameSizeCard[1] high. A click outside it does nothing.
                if (clickX < point2[0] || clickX >= point2[0] + gameSizeCard[0])
                    return;
                if (clickY < point2[1] || clickY >= point2[1] + gameSizeCard[1])
                    return;
                location = 100;
            }
        } else {
            cardIndex = theCards.cardsDeckToCardIndex(deckIndex);
            location = gameGetCardLocation(cardIndex);
        }

        // Tableau style 4 blocks any tableau card while the stock still holds cards. The alert is
        // skipped during auto-move, so automatic attempts stay silent.
        if (theGame.genMisc_tableau == 4 && location >= 0 && location <= 59 && gameGetTopStock() != 127) {
            if (!gameDoingAutoMove)
                gameAlertText = appStrings.getString (appStrings.APP_STR_GEN_NO_REDEAL_2);
            return;
        }

        if (location == 100 && deckIndex != 127) {
            // Stock style 4: while any tableau column holds fewer than three cards, a stock click
            // fills every column up to three instead of the usual deal.
            if (theGame.genMisc_stock == 4) {
                // is there a tableau column with fewer than three cards?
                x = 0;
                for (i = 0; i < theGame.tabGen_numPiles && x == 0; ++i) {
                    j = 3;
                    nextCard = gameGetTopColumn((byte) i);
                    for (; j > 0; --j) {
                        if (nextCard == 127)
                            break;
                        nextCard = gameGetCardBelow(nextCard);
                    }
                    if (j > 0)
                        x = 1;
                }
                if (x != 0) {
                    index2 = 0;
                    for (i = 0; i < theGame.tabGen_numPiles; ++i) {
                        j = 3;        // want three cards in EVERY tableau
                        nextCard = gameGetTopColumn((byte) i);
                        for (; j > 0; --j) {
                            if (nextCard == 127)
                                break;
                            nextCard = gameGetCardBelow(nextCard);
                        }
                        // Deals the j missing cards into this column. Each goes one step past the
                        // current top card in the pile's build direction (36 vertically, 30
                        // horizontally), or to the column position when the column is empty.
                        // index2 grows by 12 per card dealt, across all columns.
                        for (; j > 0; --j) {
                            nextCard = gameGetTopColumn((byte) i);
                            if (nextCard != 127) {
                                theCards.cardsGetCardPosition(point2, nextCard, 0);
                                x = point2[0];
                                y = point2[1];

                                if (theGame.tabGen_piles[i].lays[gameLayNum].buildDir == 1)    // up
                                    y -= 36;
                                else if (theGame.tabGen_piles[i].lays[gameLayNum].buildDir == 2)    // down
                                    y += 36;
                                else if (theGame.tabGen_piles[i].lays[gameLayNum].buildDir == 4)    // left
                                    x -= 30;
                                else if (theGame.tabGen_piles[i].lays[gameLayNum].buildDir == 8)        //right
                                    x += 30;
                            } else {
                                gameGetColumnPos((byte) i, point);
                                x = point[0];
                                y = point[1];
                            }
                            nextCard = gameGetTopStock();
                            if (nextCard != 127) {
                                theCards.cardsMoveCardInDeck(theCards.cardsCardToDeckIndex(nextCard), gameNumCards);
                                theCards.cardsSetCardPlace((byte) i, nextCard);
                                theCards.cardsSetCardPosition(index2, x, y, nextCard, 6);
                                index2 += 12;
                            }
                        }
                    }
                    // Same closing steps as a stock deal: sort, respace, snapshot for undo and
                    // request auto-move.
                    gameClickDidAction = true;
                    gameClickActionInfo = 2;
                    gameSortDeck();
                    gameAdjustSpacing();
                    gameMakeUndo(false);
                    gameNeedToAutoMove = true;
                    return;
                }
            }
        }

        // A click goes to card handling unless it is on the stock with no face-up card there; that
        // case falls to the stock branch below.
        if (location != 100 || (deckIndex != 127 && theCards.cardsGetCardFaceDir(cardIndex))) {

            // A face-down card reacts only when nothing lies on it. Reserve cards (80 to 99) never
            // react in reserve style 6 and otherwise need resFrom_canPlayFrom. The card is set at
            // its own position and the move adjustment drops by one.
            if (!theCards.cardsGetCardFaceDir(cardIndex)) {
                if (location < 80 || location > 99 || theGame.genMisc_reserve != 6) {

                    if (location < 80 || location > 99 || theGame.resFrom_canPlayFrom) {
                        if (gameGetCardAbove(cardIndex) == 127) {
                            --gameNumMovesAdjust;
                            theCards.cardsGetCardPosition(point2, cardIndex, 0);
                            x = point2[0];
                            y = point2[1];
                            theCards.cardsSetCardPosition(0, x, y, cardIndex, 6);
                            gameSortDeck();
                            gameMakeUndo(false);
                            gameNeedToAutoMove = true;
                            gameClickDidAction = true;
                            return;
                        }
                    }
                }
            } else {
                // gameCardCanMove reports through this one-element array. During auto-move, a card
                // that cannot be dropped is skipped.
                faceUpArray = new boolean[]{gameCantDrop};
                if (gameCardCanMove(cardIndex, null, faceUpArray)) {
                    gameCantDrop = faceUpArray[0];
                    if (!gameDoingAutoMove || !gameCantDrop) {
                        if (gameDoingAutoMove) {
                            point2[0] = 0;
                            point2[1] = 0;
                            gameBuildCardArray(gameCardArrayC, cardIndex);
                            theCards.cardsGetCardPosition(point2, cardIndex, 0);
                            // gameLegalizeMove may rewrite point2 to a target. If the position
                            // comes back unchanged, the card goes to place 98 only in rank-adding
                            // games where its rank equals tabBild_rankSum, which must be under 14.
                            if (gameLegalizeMove(gameCardArrayC, point2, 0, (byte) 99) != 0) {
                                theCards.cardsGetCardPosition(point, cardIndex, 0);
                                if (point2[0] == point[0] && point2[1] == point[1]) {
                                    if (theGame.tabBild_addRanks != 0 && theGame.tabBild_rankSum < 14) {
                                        if (theCards.cardsIndexToRank(cardIndex) == theGame.tabBild_rankSum) {
                                            theCards.cardsAnimateCards(gameCardArrayC, gameCurTicks, point[0], point[1], (byte) 98, false, true);
                                            gameClickDidAction = true;
                                        }
                                    }
                                } else {
                                    theCards.cardsAnimateCards(gameCardArrayC, gameCurTicks, point2[0], point2[1], (byte) 0, false, true);
                                    gameClickDidAction = true;
                                }
                            }
                        } else {
                            // A manual click animates the card group from the click point using
                            // array B, kept apart from array C used for auto-moves.
                            gameBuildCardArray(gameCardArrayB, cardIndex);
                            theCards.cardsAnimateCards(gameCardArrayB, gameCurTicks, clickX, clickY, (byte) 1, false, true);
                        }
                    }
                }
            }
        } else {
            /*-----------------------------------------------------**
            ** We clicked on a stock cards. Try to play from stock. **
            ** But first, see if we should redeal.                  **
            **-----------------------------------------------------*/
            gameStockPlayed = true;

            // An empty stock redeals and reports action info 3. A deal from the stock reports 2.
            cardIndex = gameGetTopStock();  // get top card of stock
            if (cardIndex == 127) {
                gameRedeal();
                gameClickDidAction = true;
                gameClickActionInfo = 3;
            } else if (gameCanPlayFromStock()) {
                // play from stock
                if (theGame.stocFrom_stock) {
                    // turn up cards on the stock
                    i = 0;
                    // Up to stocFrom_stockNum cards are turned face up from the top of the stock
                    // downward, stopping early if the stock runs out.
                    while (i < theGame.stocFrom_stockNum && cardIndex != 127) {
                        if (cardIndex != 127)
                            theCards.cardsSetCardFaceDir(true, cardIndex, 3);
                        if (cardIndex != 127)
                            cardIndex = gameGetCardBelow(cardIndex);
                        ++i;
                    }
                    gameClickDidAction = true;
                    gameClickActionInfo = 2;
                }
                if (theGame.tabGen_isTableau) {    // have tableau?
                    if (theGame.stocFrom_tableau) {   // can move to it
                        i = 0;
                        // In stock style 3, an empty tableau column sets i to 1. Each round then
                        // gives one card only to the first still-empty column and skips filled
                        // ones. With i at 0, every column gets one card per round.
                        countTableau:
                        if (theGame.genMisc_stock == 3) {
                            for (j = 0; j < theGame.tabGen_numPiles; j++) {
                                if (gameGetTopColumn((byte) j) == 127) {
                                    i = 1;
                                    break countTableau;
                                }
                            }
                        }

                        for (x = 0; x < theGame.stocFrom_tableauNum; ++x) {
                            for (c2 = 0; c2 < theGame.tabGen_numPiles; ++c2) {
                                cardIndex = gameGetTopColumn(c2);
                                if (i == 0 || cardIndex == 127) {
                                    if (cardIndex != 127) {
                                        theCards.cardsGetCardPosition(point2, cardIndex, 0);
                                        clickX = point2[0];
                                        clickY = point2[1];
                                        // A new card lands one step past a face-up top card (36
                                        // vertically, 30 horizontally) or 10 past a face-down one.
                                        // An empty column uses its column position. x * 12 differs
                                        // per round.
                                        if (theCards.cardsGetCardFaceDir(cardIndex)) {                //up
                                            if (theGame.tabGen_piles[c2].lays[gameLayNum].buildDir == 1)     // Up
                                                clickY -= 36;
                                            else if (theGame.tabGen_piles[c2].lays[gameLayNum].buildDir == 2) //Down
                                                clickY += 36;
                                            else if (theGame.tabGen_piles[c2].lays[gameLayNum].buildDir == 4) //Left
                                                clickX -= 30;
                                            else if (theGame.tabGen_piles[c2].lays[gameLayNum].buildDir == 8)  //Right
                                                clickX += 30;
                                        } else {      //down card
                                            if (theGame.tabGen_piles[c2].lays[gameLayNum].buildDir == 1)     // Up
                                                clickY -= 10;
                                            else if (theGame.tabGen_piles[c2].lays[gameLayNum].buildDir == 2) //Down
                                                clickY += 10;
                                            else if (theGame.tabGen_piles[c2].lays[gameLayNum].buildDir == 4) //Left
                                                clickX -= 10;
                                            else if (theGame.tabGen_piles[c2].lays[gameLayNum].buildDir == 8)  //Right
                                                clickX += 10;
                                        }
                                    } else {
                                        gameGetColumnPos(c2, point2);
                                        clickX = point2[0];
                                        clickY = point2[1];
                                    }
                                    if ((cardIndex = gameGetTopStock()) != 127) {
                                        theCards.cardsMoveCardInDeck(theCards.cardsCardToDeckIndex(cardIndex), gameNumCards);
                                        theCards.cardsSetCardPlace(c2, cardIndex);
                                        theCards.cardsSetCardPosition((x * 12), clickX, clickY, cardIndex, 6);
                                    }
                                    if (i != 0)
                                        c2 = theGame.tabGen_numPiles;
                                }
                                // Style 5 ends the column loop after its first pass, so each round
                                // deals only to column 0.
                                if (theGame.genMisc_stock == 5) {  // only the first column
                                    c2 = theGame.tabGen_numPiles;
                                }
                            }
                        }
                        gameClickDidAction = true;
                        gameClickActionInfo = 2;
                    }
                }

                if (theGame.resGen_isReserve && theGame.stocFrom_reserve) { // have reserve?
                    // In reserve style 6 with counted deals, nothing is dealt to the reserve once
                    // gameNumRedeals is 0, but the action is still reported.
                    if (theGame.genMisc_reserve != 6 || !theGame.genRed_isNumDeals || gameNumRedeals != 0) {
                        for (x = 0; x < theGame.stocFrom_reserveNum; ++x) {
                            c2 = 0;
                            while (c2 < theGame.resGen_numPiles) {
                                cardIndex = gameGetTopReserve(c2);
                                if (cardIndex != 127) {
                                    theCards.cardsGetCardPosition(point2, cardIndex, 0);
                                    clickX = point2[0];
                                    clickY = point2[1];
                                    // Style 6 reserves always use the short step of 12, as do
                                    // face-down top cards. Style 6 cards are also placed with mode
                                    // 2 instead of 6.
                                    if (theGame.genMisc_reserve != 6 && theCards.cardsGetCardFaceDir(cardIndex)) {   //up
                                        if (theGame.resGen_piles[c2].lays[gameLayNum].buildDir == 1)     // Up
                                            clickY -= 36;
                                        else if (theGame.resGen_piles[c2].lays[gameLayNum].buildDir == 2) //Down
                                            clickY += 36;
                                        else if (theGame.resGen_piles[c2].lays[gameLayNum].buildDir == 4) //Left
                                            clickX -= 30;
                                        else if (theGame.resGen_piles[c2].lays[gameLayNum].buildDir == 8) //Right
                                            clickX += 30;
                                    } else {
                                        if (theGame.resGen_piles[c2].lays[gameLayNum].buildDir == 1)     // Up
                                            clickY -= 12;
                                        else if (theGame.resGen_piles[c2].lays[gameLayNum].buildDir == 2) //Down
                                            clickY += 12;
                                        else if (theGame.resGen_piles[c2].lays[gameLayNum].buildDir == 4) //Left
                                            clickX -= 12;
                                        else if (theGame.resGen_piles[c2].lays[gameLayNum].buildDir == 8)  //Right
                                            clickX += 12;
                                    }
                                } else {
                                    gameGetReservePos(c2, point2);
                                    clickX = point2[0];
                                    clickY = point2[1];
                                }
                                if ((cardIndex = gameGetTopStock()) != 127) {
                                    theCards.cardsMoveCardInDeck(theCards.cardsCardToDeckIndex(cardIndex), gameNumCards);
                                    // Reserve piles use places 80 upward, one per pile.
                                    theCards.cardsSetCardPlace((byte) (c2 + 80), cardIndex);
                                    if (theGame.genMisc_reserve == 6)
                                        theCards.cardsSetCardPosition((x * 12), clickX, clickY, cardIndex, 2);
                                    else
                                        theCards.cardsSetCardPosition((x * 12), clickX, clickY, cardIndex, 6);
                                }
                                ++c2;
                            }
                        }
                    }
                    gameClickDidAction = true;
                    gameClickActionInfo = 2;
                }

                // with exactly two cards left in the stock, move the top one to the waste
                // and turn up the last one
                if (theGame.genMisc_stock == 1) {
                    cardIndex = gameGetTopStock();
                    if (cardIndex != 127)
                        cardIndex = gameGetCardBelow(cardIndex);
                    if (cardIndex != 127) {
                        // Only when exactly two cards remain: the top one goes to the waste, place
                        // 101, and the one left under it is turned up. The action is reported even
                        // when nothing moved.
                        if (gameGetCardBelow(cardIndex) == 127) {
                            cardIndex = gameGetTopStock();
                            gameGetWastePos(point2);
                            clickX = point2[0];
                            clickY = point2[1];
                            theCards.cardsSetCardPlace((byte) 101, cardIndex);
                            theCards.cardsSetCardPosition(0, clickX, clickY, cardIndex, 6);
                            cardIndex = gameGetTopStock();
                            theCards.cardsSetCardFaceDir(true, cardIndex, 3);
                        }
                    }
                    gameClickDidAction = true;
                    gameClickActionInfo = 2;
                }

                // stock is empty: turn all reserve cards face up
                if (theGame.genMisc_reserve == 6) {
                    // Reserve cards are all turned up only once the stock is empty after this
                    // click's deals.
                    if (gameGetTopStock() == 127) {
                        for (c2 = 0; c2 < theGame.resGen_numPiles; ++c2) {
                            cardIndex = gameGetTopReserve(c2);
                            while (cardIndex != 127) {
                                theCards.cardsSetCardFaceDir(true, cardIndex, 2);
                                cardIndex = gameGetCardBelow(cardIndex);
                            }
                        }
                    }
                    gameClickDidAction = true;
                    gameClickActionInfo = 2;
                }

                // build up a waste pile, if that is the style of game, and it is allowed
                if (theGame.wastGen_isWaste && theGame.stocFrom_waste) {
                    // With no fixed waste direction, the fan direction follows where the waste
                    // sits relative to the stock. Waste at (100,0) with the stock at (0,0) keeps
                    // 8, right; waste at (0,120) gives 2, down. Mirrored layouts turn 8 into 4.
                    // Value 1 is never chosen here.
                    dir = 8;
                    if (theGame.wastGen_pile.lays[gameLayNum].buildDir == 0 && theGame.stocFrom_wasteNum > 1) {
                        gameGetWastePos(point2);
                        clickX = point2[0];
                        clickY = point2[1];
                        gameGetStockPos(point2);
                        if (clickX < point2[0] && point2[0] - clickX >= (clickY - point2[1])) {
                            dir = 8;
                        } else {
                            if (clickX - point2[0] < (clickY - point2[1]))
                                dir = 2;
                            else if (clickY < point2[1] && point2[1] - clickY >= (clickX - point2[0]))
                                dir = 2;
                        }
                        if (theGame.genGen_isMirrored && dir == 8)
                            dir = 4;
                        // stack the waste cards already showing onto the waste position
                        for (i = theGame.stocFrom_wasteNum, cardIndex = gameGetTopWaste();;) {
                            --i;
                            if (i <= 0 || cardIndex == 127)
                                break;
                            theCards.cardsSetCardPosition(0, clickX, clickY, cardIndex, 0);
                            cardIndex = gameGetCardBelow(cardIndex);
                        }
                    }
                    for (i = 0; i < theGame.stocFrom_wasteNum; ++i) {
                        cardIndex = gameGetTopWaste();
                        // With a fixed waste direction or a single card, each new card goes one
                        // step past the current top waste card, or to the waste position when the
                        // waste is empty.
                        if (theGame.wastGen_pile.lays[gameLayNum].buildDir != 0 || theGame.stocFrom_wasteNum <= 1) {
                            if (cardIndex != 127) {
                                theCards.cardsGetCardPosition(point2, cardIndex, 0);
                                clickX = point2[0];
                                clickY = point2[1];
                                if (theGame.wastGen_pile.lays[gameLayNum].buildDir == 1)     // Up
                                    clickY -= 36;
                                else if (theGame.wastGen_pile.lays[gameLayNum].buildDir == 2) //Down
                                    clickY += 36;
                                else if (theGame.wastGen_pile.lays[gameLayNum].buildDir == 4) //Left
                                    clickX -= 30;
                                else if (theGame.wastGen_pile.lays[gameLayNum].buildDir == 8)  //Right
                                    clickX += 30;
                            } else {
                                gameGetWastePos(point2);
                                clickX = point2[0];
                                clickY = point2[1];
                            }
                        }
                        if ((cardIndex = gameGetTopStock()) != 127) {
                            theCards.cardsMoveCardInDeck(theCards.cardsCardToDeckIndex(cardIndex), gameNumCards);
                            theCards.cardsSetCardPlace((byte) 101, cardIndex);
                            // More than five cards all get first argument 0; five or fewer get 0,
                            // 12, 24 and so on in turn.
                            if (theGame.stocFrom_wasteNum > 5)
                                theCards.cardsSetCardPosition(0, clickX, clickY, cardIndex, 6);
                            else
                                theCards.cardsSetCardPosition((i * 12), clickX, clickY, cardIndex, 6);
                        }
                        // Fanned waste cards advance 20 in the chosen direction after each card.
                        if (theGame.wastGen_pile.lays[gameLayNum].buildDir == 0 && theGame.stocFrom_wasteNum > 1) {
                            if (dir == 4)
                                clickX -= 20;
                            else if (dir == 8)
                                clickX += 20;
                            else if (dir == 1)
                                clickY -= 20;
                            else
                                clickY += 20;
                        }
                    }
                    gameClickDidAction = true;
                    gameClickActionInfo = 2;
                }

                // Sorting, spacing, the undo snapshot and the auto-move request run once, after
                // all stock deals of this click.
                gameSortDeck();
                gameAdjustSpacing();
                gameMakeUndo(false);    // take snapshot
                gameNeedToAutoMove = true;    // activate auto-move
            }
        } // end of "else we clicked on a stock card"
    }

}
