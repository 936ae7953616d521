package app.games;
import app.engine.appStrings;
import app.engine.cards;

/**
 * Rule-driven play for the game in theGame: sequence counting, place editing, deck sorting, auto
 * moves and drawing. The value 127 means no card or no place throughout.
 */
public class generic {
    public int gameEditLastPlaceX;
    public int gameEditLastPlaceY;
    public boolean gameEditMode = false;
    private gameDef theGame = null;
    private int gameLayNum = 0;
    private int gameNumRedeals;
    private boolean gameClickDidAction;
    private byte gameClickActionInfo = 0;
    private byte gameBase;
    private boolean gameClickedNonStock;
    private boolean gameNewGame;
    private boolean gameWaitingForNoAnimation;
    private byte gameEditPlaceIndex = (byte) 127;
    private byte[] gameCardArrayA = new byte[108];
    private byte[] gameCardArrayB = new byte[108];
    private byte[] gameCardArrayC = new byte[108];
    private byte[] gameCardArray2 = new byte[2];
    private byte[] gameDiscardArray = new byte[3];
    private byte gameNumCards;
    private boolean[][] gamePlayTo;
    private byte[] gameAutoMoveArray = new byte[108];
    private boolean gameGameLost;
    private boolean gameDoingAutoMove = false;
    private byte gamePickingRank;
    private int[] gameSizeBack = new int[2];
    private int[] gameSizeCard = new int[2];
    private int[] gameSizeMarg = new int[2];
    private int[] gameTemPosX = new int[13 * 8];
    private int[] gameTemPosY = new int[13 * 8];
    private int[] gameGraceXY = new int[2];
    private cards theCards;

    /**
     * Counts the face-up cards of tableau column "from" that form a sequence under the build
     * rules. Returns 0 for a column outside 0..59, when there is no tableau, or when the column is
     * empty.
     */
    private int gameSequenceSize(byte from, byte with) {
        int sz = 0;

        // <Generic specific error checking>
        // Error: Invalid "from" parameter
        if ((from < 0) || (from > 59)) {
            return (sz);
        }

        // Error: From isn't a tableau or there are no tableaux
        if ((!theGame.tabGen_isTableau) ||
                (theGame.tabGen_numPiles == 0)) {
            return (sz);
        }
        // </Generic specific error checking>

        // <Specific initial variable setup>
        // Suit sequence type to follow
        byte tempSuitType;

        // The pile's own sequence suit type applies only when it is enabled and nonzero; otherwise
        // the building suit type is used.
        if ((theGame.tabFrom_seqSuit) &&
            (theGame.tabFrom_seqSuitType != 0)) {
            tempSuitType = theGame.tabFrom_seqSuitType;
        } else {
            tempSuitType = theGame.tabBild_suitSeqType;
        }

        byte nextCard;

        if (with == (byte) 127) { // Keep generic
            // start from the top card of the column
            with = gameGetTopColumn(from);

            nextCard = (with != ((byte) 127)) ? gameGetCardBelow(with) : (byte) 127;
        } else {
            // using specific card, so find the real top card
            nextCard = gameGetTopColumn(from);
        }

        byte topCardSuit;
        byte topCardRank;

        // An empty column leaves suit and rank at 0, and the loop below then never runs.
        if (with != ((byte) 127)) {
            topCardSuit = theCards.cardsIndexToSuit(with);
            topCardRank = theCards.cardsIndexToRank(with);
        } else {
            topCardSuit = 0;
            topCardRank = 0;
        }

        // </Specific initial variable setup>
        // <Generic Loops>
        while ((with != ((byte) 127)) &&
                theCards.cardsGetCardFaceDir(with)) {
            // The first face-up card always counts. Each later card counts only if it matches the
            // card before it, and a mismatch ends the count without including that card.
            sz++;
            with = nextCard;

            // Stop if the card doesn't continue the sequence
            if (with != ((byte) 127)) {
                byte cardSuit = theCards.cardsIndexToSuit(with);
                byte cardRank = theCards.cardsIndexToRank(with);

                // <Generic stop checking>
                if (!gameCompareSuit(topCardSuit, cardSuit, tempSuitType)) {
                    with = (byte) 127;
                } else if (!gameCompareRank(topCardRank, cardRank,
                        (byte) (theGame.tabBild_stepsOfTwo ? 2 : 1),
                        theGame.tabBild_buildDown,
                        theGame.tabBild_buildUp, theGame.tabBild_baseWrap)) {
                    with = (byte) 127;
                } else {
                    // Each card is compared with the previous counted card, not with the first
                    // one, so the rank step (2 when building in steps of two, else 1) applies
                    // between neighbours.
                    topCardSuit = cardSuit;
                    topCardRank = cardRank;
                }

                // </Generic stop checking>
                // <Generic find next card>
                nextCard = gameGetCardBelow(with);

                // </Generic find next card>
            } // end of "if (with index)"
        } // end of "while"

        // </Generic Loops>
        return (sz);
    }

    /**
     * Moves a place, and every card on it, to the snapped grid position. 127 means no place, 126
     * is the redeal button and 0-59 the tableau. 60-69 are the base foundations and 70-79 the
     * ABase foundations. 80-99 are the reserves, 100 the stock and 101 the waste.
     */
    private void gameSetPlacePos(byte place, int xVal, int yVal,
        int relativeTo) {
        // Error: Invalid place index (127 means no place)
        if (place == (byte) 127) {
            return;
        }

        // The back size is converted to grid units in place; tempPos is reused later as scratch
        // for card positions.
        int tempPos[] = { gameSizeBack[0], gameSizeBack[1] };
        theCards.cardsRealToGridPosition(tempPos);

        // Keep the place inside the grid area, leaving room for a 72 by 100 card
        if (xVal < 0) {
            xVal = 0;
        } else if (xVal > tempPos[0] - 72) {
            xVal = tempPos[0] - 72;
        }

        if (yVal < 0) {
            yVal = 0;
        } else if (yVal > tempPos[1] - 100) {
            yVal = tempPos[1] - 100;
        }

        // <Generic Finding place positions>
        // Snap the position to the nearest 6 by 5 grid step.
        int newXPos;

        // Integer division truncates toward zero, so negative values subtract half a step to round
        // to the nearest multiple as well. x 8 gives 6, x 10 gives 12 and x -10 gives -12; y 7
        // gives 5 and y 8 gives 10.
        if (xVal < 0) {
            newXPos = ((xVal - 3) / 6) * 6;
        } else {
            newXPos = ((xVal + 3) / 6) * 6;
        }

        int newYPos;

        if (yVal < 0) {
            newYPos = ((yVal - 2) / 5) * 5;
        } else {
            newYPos = ((yVal + 2) / 5) * 5;
        }

        // </Generic Finding place positions>
        gameEditLastPlaceX = newXPos;
        gameEditLastPlaceY = newYPos;

        // <Specific setting place positions>
        if (place == 126) {
            // From here newXPos and newYPos hold the offset from the old position. The place moves
            // to the snapped point, and its cards can then be shifted by the same amount; the edit
            // position above keeps the absolute value.
            newXPos -= theGame.genRed_pile.lays[gameLayNum].x;
            newYPos -= theGame.genRed_pile.lays[gameLayNum].y;
            theGame.genRed_pile.lays[gameLayNum].x += newXPos;
            theGame.genRed_pile.lays[gameLayNum].y += newYPos;

            theCards.cardsDisplayButton(theGame.genRed_pile.lays[gameLayNum].x,
                theGame.genRed_pile.lays[gameLayNum].y);
        } else if ((place >= 0) && (place <= 59)) {
            newXPos -= theGame.tabGen_piles[place].lays[gameLayNum].x;
            newYPos -= theGame.tabGen_piles[place].lays[gameLayNum].y;
            theGame.tabGen_piles[place].lays[gameLayNum].x += newXPos;
            theGame.tabGen_piles[place].lays[gameLayNum].y += newYPos;

            theCards.cardsSetPlacePosition(theGame.tabGen_piles[place].lays[gameLayNum].x,
                theGame.tabGen_piles[place].lays[gameLayNum].y, relativeTo,
                place);
        } else if ((place >= 60) && (place <= 69)) {
            newXPos -= theGame.founGen_pilesBase[place - 60].lays[gameLayNum].x;
            newYPos -= theGame.founGen_pilesBase[place - 60].lays[gameLayNum].y;
            theGame.founGen_pilesBase[place - 60].lays[gameLayNum].x += newXPos;
            theGame.founGen_pilesBase[place - 60].lays[gameLayNum].y += newYPos;

            theCards.cardsSetPlacePosition(theGame.founGen_pilesBase[place - 60].lays[gameLayNum].x,
                theGame.founGen_pilesBase[place - 60].lays[gameLayNum].y,
                relativeTo, place);
        } else if ((place >= 70) && (place <= 79)) {
            newXPos -= theGame.founGen_pilesABase[place - 70].lays[gameLayNum].x;
            newYPos -= theGame.founGen_pilesABase[place - 70].lays[gameLayNum].y;
            theGame.founGen_pilesABase[place - 70].lays[gameLayNum].x +=
                newXPos;
            theGame.founGen_pilesABase[place - 70].lays[gameLayNum].y +=
                newYPos;

            theCards.cardsSetPlacePosition(theGame.founGen_pilesABase[place - 70].lays[gameLayNum].x,
                theGame.founGen_pilesABase[place - 70].lays[gameLayNum].y,
                relativeTo, place);
        } else if ((place >= 80) && (place <= 99)) {
            newXPos -= theGame.resGen_piles[place - 80].lays[gameLayNum].x;
            newYPos -= theGame.resGen_piles[place - 80].lays[gameLayNum].y;
            theGame.resGen_piles[place - 80].lays[gameLayNum].x +=
                newXPos;
            theGame.resGen_piles[place - 80].lays[gameLayNum].y +=
                newYPos;

            theCards.cardsSetPlacePosition(theGame.resGen_piles[place - 80].lays[gameLayNum].x,
                theGame.resGen_piles[place - 80].lays[gameLayNum].y,
                relativeTo, place);
        } else if (place == 100) {
            newXPos -= theGame.stocGen_pile.lays[gameLayNum].x;
            newYPos -= theGame.stocGen_pile.lays[gameLayNum].y;
            theGame.stocGen_pile.lays[gameLayNum].x += newXPos;
            theGame.stocGen_pile.lays[gameLayNum].y += newYPos;

            theCards.cardsSetPlacePosition(theGame.stocGen_pile.lays[gameLayNum].x,
                theGame.stocGen_pile.lays[gameLayNum].y, relativeTo, place);
        } else if (place == 101) {
            newXPos -= theGame.wastGen_pile.lays[gameLayNum].x;
            newYPos -= theGame.wastGen_pile.lays[gameLayNum].y;
            theGame.wastGen_pile.lays[gameLayNum].x += newXPos;
            theGame.wastGen_pile.lays[gameLayNum].y += newYPos;

            theCards.cardsSetPlacePosition(theGame.wastGen_pile.lays[gameLayNum].x,
                theGame.wastGen_pile.lays[gameLayNum].y, relativeTo, place);
        }

        // </Specific setting place positions>
        // update positions of card's in place
        for (byte i = 0; i < gameNumCards; i++) {
            // Cards keep their offset within the place, so a spread pile moves as a whole.
            if (theCards.cardsGetCardPlace(i) == place) {
                // shift the card by the same offset as its place
                theCards.cardsGetCardPosition(tempPos, i, 0);
                tempPos[0] += newXPos;
                tempPos[1] += newYPos;
                theCards.cardsSetCardPosition(0, tempPos[0],
                    tempPos[1], i, 1);
            }
        }

        gameAdjustSpacing();
    }

    /**
     * Reorders the deck to match the layout. Positions are filled from gameNumCards downwards in
     * this order: the ABase foundations, the base foundations, tableau, reserves, waste and stock.
     * Each group goes last pile first, and each pile from its top card down, so the stock ends up
     * at the lowest positions.
     */
    private void gameSortDeck() {
        byte cardPos = gameNumCards;
        byte currentCard;
        byte currentDeckIndex;

        // Move the cards of every pile into the deck, filling it from the end.
        for (int whichPile = theGame.founGen_numABasePiles - 1; whichPile >= 0;
                whichPile--) {
            currentCard = gameGetTopKing((byte) whichPile);

            while (currentCard != ((byte) 127)) {
                currentDeckIndex = theCards.cardsCardToDeckIndex(currentCard);

                theCards.cardsMoveCardInDeck(currentDeckIndex, cardPos);

                currentCard = gameGetCardBelow(currentCard);
                cardPos--;
            }
        }

        for (int whichPile = theGame.founGen_numBasePiles - 1; whichPile >= 0;
                whichPile--) {
            currentCard = gameGetTopAce((byte) whichPile);

            while (currentCard != ((byte) 127)) {
                currentDeckIndex = theCards.cardsCardToDeckIndex(currentCard);

                theCards.cardsMoveCardInDeck(currentDeckIndex, cardPos);

                currentCard = gameGetCardBelow(currentCard);
                cardPos--;
            }
        }

        for (int whichPile = theGame.tabGen_numPiles - 1; whichPile >= 0;
                whichPile--) {
            currentCard = gameGetTopColumn((byte) whichPile);

            while (currentCard != ((byte) 127)) {
                currentDeckIndex = theCards.cardsCardToDeckIndex(currentCard);

                theCards.cardsMoveCardInDeck(currentDeckIndex, cardPos);

                currentCard = gameGetCardBelow(currentCard);
                cardPos--;
            }
        }

        for (int whichPile = theGame.resGen_numPiles - 1; whichPile >= 0;
                whichPile--) {
            currentCard = gameGetTopReserve((byte) whichPile);

            while (currentCard != ((byte) 127)) {
                currentDeckIndex = theCards.cardsCardToDeckIndex(currentCard);

                theCards.cardsMoveCardInDeck(currentDeckIndex, cardPos);

                currentCard = gameGetCardBelow(currentCard);
                cardPos--;
            }
        }

        if (theGame.wastGen_isWaste) {
            currentCard = gameGetTopWaste();

            while (currentCard != ((byte) 127)) {
                currentDeckIndex = theCards.cardsCardToDeckIndex(currentCard);

                theCards.cardsMoveCardInDeck(currentDeckIndex, cardPos);

                currentCard = gameGetCardBelow(currentCard);
                cardPos--;
            }
        }

        if (theGame.stocGen_isStock) {
            currentCard = gameGetTopStock();

            while (currentCard != ((byte) 127)) {
                currentDeckIndex = theCards.cardsCardToDeckIndex(currentCard);

                theCards.cardsMoveCardInDeck(currentDeckIndex, cardPos);

                currentCard = gameGetCardBelow(currentCard);
                cardPos--;
            }
        }
    }

    // Performs one automatic move: tries foundation, tableau, reserve, waste
    // and stock cards in turn, then the stock click and a redeal, and waits
    // for animations to end once nothing more can be done.
    private void genericDoAutoMove() {

        // No auto move runs while a new game is pending.
        if (gameNewGame) {
            return;
        }

        // After a win or a stall, the next game starts only once every animation has ended, so the
        // last moves stay visible.
        if (gameWaitingForNoAnimation) {
            boolean keepWaiting = theCards.cardsIsCardAnimating((byte) 127);

            if (keepWaiting) {
                return;
            }

            gameWaitingForNoAnimation = false;
            gameInitGame();

            return;
        }

        gameClickDidAction = false;
        // Stays true for the gameClick calls below and is cleared before the result checks.
        gameDoingAutoMove = true;
        // index 0 stays empty and ends the walk back through a pile
        gameAutoMoveArray[0] = (byte) 127;

        // While a rank is being picked, try the top card of the first base pile
        if (!gameClickDidAction && (gamePickingRank != 0) &&
                theGame.founGen_isBaseFoundation) {
            byte onToPile = gameGetTopAce((byte) 0);

            if (onToPile != ((byte) 127)) {
                gameClick(-1, -1, onToPile);
            }
        }

        // Go through all tableau piles
        if (!gameClickDidAction && theGame.tabGen_isTableau) {
            for (int i = 0; i < theGame.tabGen_numPiles; i++) {
                byte tableauIndex = gameGetTopColumn((byte) i);
                // Slot 1 gets the top card and each later slot the card below the one before, so
                // the array holds the pile top-down. A pile longer than 107 cards would not fit.
                byte arrayPos = 1;

                gameAutoMoveArray[arrayPos] = tableauIndex;

                while (true) { // store every card of the pile, in order
                    if (tableauIndex != ((byte) 127)) {
                        byte cardBelow = gameGetCardBelow(tableauIndex);

                        if (cardBelow == ((byte) 127)) { // end of the pile
                            break;
                        } else {
                            gameAutoMoveArray[++arrayPos] = cardBelow;
                            tableauIndex = cardBelow;
                        }
                    } else {
                        break;
                    }
                } // end of "while"

                // Tries the last stored card first and steps back toward the top card. Reaching
                // slot 0 reads 127 and ends the pile. An empty pile skips this loop.
                while (!gameClickDidAction &&
                        (tableauIndex != ((byte) 127))) {
                    // The first click that does something ends the search in every later section.
                    gameClick(-1, -1, tableauIndex);

                    if (!gameClickDidAction) { // try the previous stored card
                        tableauIndex = gameAutoMoveArray[--arrayPos];
                    }
                } // end of "while"
            } // end of "for"
        } // end of "if"

        // Go through all reserve piles
        if (!gameClickDidAction && theGame.resGen_isReserve) {
            for (int i = 0; i < theGame.resGen_numPiles; i++) {
                byte reserveIndex = gameGetTopReserve((byte) i);
                byte arrayPos = 1;

                gameAutoMoveArray[arrayPos] = reserveIndex;

                while (true) { // store every card of the pile, in order
                    if (reserveIndex != ((byte) 127)) {
                        byte cardBelow = gameGetCardBelow(reserveIndex);

                        if (cardBelow == ((byte) 127)) { // end of the pile
                            break;
                        } else {
                            gameAutoMoveArray[++arrayPos] = cardBelow;
                            reserveIndex = cardBelow;
                        }
                    } else {
                        break;
                    }
                } // end of "while"

                while (!gameClickDidAction &&
                        (reserveIndex != ((byte) 127))) {
                    gameClick(-1, -1, reserveIndex);

                    if (!gameClickDidAction) { // try the previous stored card
                        reserveIndex = gameAutoMoveArray[--arrayPos];
                    }
                } // end of "while"
            } // end of piles "for"
        } // end of "if (resGen_isReserve)"

        // Top card of the waste
        if (!gameClickDidAction && theGame.wastGen_isWaste) {
            byte wastIndex = gameGetTopWaste();

            if (wastIndex != ((byte) 127)) {
                gameClick(-1, -1, wastIndex);
            }
        }

        // Top card of the stock
        if (!gameClickDidAction && theGame.stocGen_isStock) {
            byte tableauIndex = gameGetTopStock();

            if (tableauIndex != ((byte) 127)) {
                gameClick(-1, -1, tableauIndex);
            }
        }

        // Click the stock itself
        if (!gameClickDidAction && theGame.stocGen_isStock) {
            gameClick(-9999, -9999, (byte) 0); // card doesn't matter when
            // passing in an invalid point
        }

        // Redeal if allowed
        if (!gameClickDidAction && theGame.genRed_isButton &&
                (gameNumRedeals >= 0) &&
                (!theGame.genRed_isNumDeals || (theGame.genRed_numDeals != 0))) {
            // A negative redeal count blocks redealing. With a deal limit, a genRed_numDeals of 0
            // also blocks it.
            gameRedeal();
            gameClickDidAction = true;
        }

        gameDoingAutoMove = false;

        // Wait for the animations to end once the game is won or nothing moved
        if (gameIsGameWon()) {
            gameWaitingForNoAnimation = true;

            return;
        }

        if (!gameClickDidAction) {
            gameWaitingForNoAnimation = true;

            return;
        }

        // Results below 2 mark that a move other than a stock move happened. A 3 right after such
        // a move only clears the mark, but two 3 results with no such move between them stop auto
        // play, so cycling the stock cannot go on without end. A result of 2 changes nothing.
        if (gameClickActionInfo < 2) {
            gameClickedNonStock = true;

            return;
        }

        if (gameClickActionInfo == 3) {
            if (gameClickedNonStock) {
                gameClickedNonStock = false;
            } else {
                gameWaitingForNoAnimation = true;
            }
        }

    }

    /**
     * After this every reference field is null, so any other method of this object would throw;
     * call it last.
     */
    public void dispose() {
        if (gamePlayTo != null) {
            gamePlayTo = null;
        }

        if (gameCardArrayA != null) {
            gameCardArrayA = null;
        }

        if (gameCardArrayB != null) {
            gameCardArrayB = null;
        }

        if (gameCardArrayC != null) {
            gameCardArrayC = null;
        }

        if (gameCardArray2 != null) {
            gameCardArray2 = null;
        }

        if (gameDiscardArray != null) {
            gameDiscardArray = null;
        }

        if (gameAutoMoveArray != null) {
            gameAutoMoveArray = null;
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

        if (gameTemPosX != null) {
            gameTemPosX = null;
        }

        if (gameTemPosY != null) {
            gameTemPosY = null;
        }

        if (gameGraceXY != null) {
            gameGraceXY = null;
        }

        theCards = null;
        theGame = null;
    }

    public void generic2DDraw(boolean landscape) {
        // In edit mode with a selected place, its index is shown instead of the rank prompt.
        if (gameEditMode && (gameEditPlaceIndex != (byte) 127)) {
            // draw the current place index
            String outputStr = Integer.toString(gameEditPlaceIndex);

            theCards.cardsDrawString(outputStr, 0, 0, 1,
                2, landscape);
        } else if (
            // picking a rank, or a game whose base must still be chosen
            (gamePickingRank != 0) ||
                ((theGame != null) &&
                    (theGame.genMisc_foundation == 3) &&
                    (gameBase == 127))) {
            // draw the choose rank string
            String outputStr = appStrings.getString(appStrings.APP_STR_GEN_CHOOSE_RANK);

            theCards.cardsDrawString(outputStr, 0, 0, 1,
                1, landscape);
        }
    }

    public void genericAlertProc(boolean isLoss) {
        if (isLoss) {
            // Only losses change anything here.
            gameGameLost = true;

            // Finally, decrement the number of redeals if needed
            if (theGame.genRed_isNumDeals && (gameNumRedeals >= 0)) {
                gameNumRedeals--;
            }

            // Runs on every loss, whether or not the count changed.
            gameNotifyNumRedeals();
        }
    }
}
