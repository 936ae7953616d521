package app.games;
import app.engine.cards;

public class generic {

    private boolean gameNewGame;

    private boolean gameNeedToAutoMove;

    private byte gameNumCards;

    private byte gameBase;

    private byte gameAntiBase;

    private int gameMaxScore;

    private int gameCurScore;

    private gameDef theGame = null;

    private cards theCards;

    /**
     * Returns true only when the count built up in gameCurScore equals gameNumCards. It resets
     * gameMaxScore and gameCurScore on every call, and on a new game it also records an undo and
     * requests an auto-move before checking anything.
     */
    private boolean gameIsGameWon() {
        //	Checks to see if the game has been won
        //	A card index of 127 means "no card".
        int i;
        int gColNum;
        short newVal;
        short abovecurVal;
        short aboveVal;
        short curval;
        short curSuit;
        short aboveSuit;
        byte numSuits;

        gameMaxScore = gameNumCards;
        gameCurScore = 0;
        numSuits = theGame.genGen_numSuits;
        // A zero suit count falls back to 4. numSuits is later used as a modulus, so zero would
        // divide by zero.
        if (numSuits == 0) {
            numSuits = 4;
        }

        //     I have to do the new game stuff up here bcause some of the code below
        //     depends on the newly set flags, but after the first return statement
        //     there is no assurance that this code actually gets executed.

        if (gameNewGame) {
            gameMakeUndo(false);
            gameNeedToAutoMove = true;
            gameNewGame = false;
        }

        //     Case one.  All of the piles are in a tableau.  The cards on
        //     any pile can play on any other card.  The goal is to get
        //     them all on the same pile having the sequence.

        if (theGame.tabGen_isTableau && theGame.tabBild_isRankSeq && theGame.tabBild_addRanks != 0) {
            for (i = 0; i < gameNumCards; i++) {
                // In this case only cards whose location is 102 count. Any card elsewhere means
                // the game is not won.
                if (gameGetCardLocation((byte) i) == 102) {
                    gameCurScore++;
                }
            }
            if (gameCurScore == gameNumCards) {
                return true;
            } else return false;
        }

        //     Case two.  This is a foundation game.  The foundation piles
        //     (plus the tableau columns for tableau type 8) determine if we are done.

        if (theGame.founGen_isBaseFoundation || theGame.founGen_isABaseFoundation) {
            // For tableau type 8, every card still in a column counts toward the total as well as
            // the foundation cards.
            if (theGame.genMisc_tableau == 8) {
                for (i = 0; i < theGame.tabGen_numPiles; i++) {
                    curval = gameGetTopColumn((byte) i);
                    while (curval != 127) {
                        gameCurScore++;
                        curval = gameGetCardBelow((byte) curval);
                    }
                }
            }

            if (theGame.founGen_isBaseFoundation) {
                for (i = 0; i < theGame.founGen_numBasePiles; i++) {
                    curval = gameGetTopAce((byte) i);
                    if (curval != 127 && theGame.founTo_fullSequence) {
                        // On a full-sequence foundation, a pile with any card at all counts as 13.
                        gameCurScore += 13;
                    } else if (curval == 127) {

                        //      Do nothing.
                    } else if ((theGame.founBild_isBaseCycles && theGame.founBild_cyclesBase > 1) ||
                            theGame.genMisc_foundation == 5 || theGame.founBild_stepsOfTwo) {
                        while (curval != 127) {
                            gameCurScore++;
                            curval = gameGetCardBelow((byte) curval);
                        }
                    } else {
                        curval = theCards.cardsIndexToRank((byte) curval);
                        // The pile scores the top card's rank adjusted against gameBase, not a
                        // walk down the pile.
                        gameCurScore += gameAdjustRank((byte) curval, gameBase);
                    }
                }
            }

            if (theGame.founGen_isABaseFoundation) {
                for (i = 0; i < theGame.founGen_numABasePiles; i++) {
                    curval = gameGetTopKing((byte) i);
                    if (curval != 127) {
                        if ((theGame.founBild_isABaseCycles && theGame.founBild_cyclesABase > 1) ||
                                theGame.founBild_stepsOfTwo) {

                            while (curval != 127) {
                                gameCurScore++;
                                curval = gameGetCardBelow((byte) curval);
                            }
                        } else if (theGame.founGen_rankABase >= 0 && theGame.founGen_rankABase <= 6) {
                            curval = (short) theCards.cardsIndexToRank((byte) curval);
                            gameCurScore += gameAdjustRank((byte) curval, gameAntiBase);
                        } else {
                            curval = (short) theCards.cardsIndexToRank((byte) curval);
                            // This anti-base pile scores 14 minus the top card's rank adjusted
                            // against gameBase.
                            gameCurScore += (14 -
                                    gameAdjustRank((byte) curval, gameBase));
                        }
                    }
                }
            }
            // Exact match only. Both a shortfall and an overshoot return false.
            if (gameCurScore != gameNumCards) {
                return false;
            }
            return true;
        }

        //     Case three.  Count the cards in the tableau columns, at most 13 per column.
        if (theGame.genMisc_stock == 2) {
            for (i = 0; i < theGame.tabGen_numPiles; i++) {
                gColNum = 0;
                curval = gameGetTopColumn((byte) i);
                // At most 13 cards are counted per column. Cards deeper than that are ignored, so
                // longer columns cannot reach the total.
                while (curval != 127 && gColNum < 13) {
                    gameCurScore++;
                    curval = gameGetCardBelow((byte) curval);
                    gColNum++;
                }
            }
            if (gameCurScore != gameNumCards) {
                return false;
            }
            return true;
        } else if (theGame.wastGen_isWaste && theGame.genMisc_reserve != 2 && theGame.genMisc_reserve != 8) {
            for (i = 0; i < gameNumCards; i++) {
                if (gameGetCardLocation((byte) i) == 101) {
                    gameCurScore++;
                }
            }
            if (gameCurScore != gameNumCards) {
                return false;
            } else return true;
        } else if (theGame.resGen_isReserve && theGame.resTo_canPlayTo && theGame.resTo_canPlayToMT) {
            for (i = 0; i < gameNumCards; i++) {
                curval = gameGetCardLocation((byte) i);
                //      Reserve locations are 80 to 99.
                if (curval >= 80 && curval <= 99) {
                    gameCurScore++;
                }
            }
            if (gameCurScore != gameNumCards) {
                return false;
            } else return true;
        } else {

            //        We need to look at every face-up card and see whether it sits
            //	  in suit sequence under the card above it.

            for (i = 0; i < gameNumCards; i++) {

                //          Face-down cards are not counted.

                if (theCards.cardsGetCardFaceDir((byte) i)) {
                    curval = theCards.cardsIndexToRank((byte) i);
                    curSuit = theCards.cardsIndexToSuit((byte) i);
                    abovecurVal = gameGetCardAbove((byte) i);

                    //		A base card counts only when there is no card above it.

                    if (curval == gameBase) {
                        // A base-rank card counts only when it is uncovered. It is never checked
                        // for sequence.
                        if (abovecurVal == 127) {
                            gameCurScore++;
                        }
                        continue;
                    }

                    //		OK.  There is a card on this one.  Lets see if the top
                    //		card is forward of this one.

                    if (abovecurVal == 127 || !theCards.cardsGetCardFaceDir((byte) abovecurVal)) {
                        continue;
                    }
                    aboveVal = theCards.cardsIndexToRank((byte) abovecurVal);
                    aboveSuit = theCards.cardsIndexToSuit((byte) abovecurVal);
                    // The card above must be one rank lower. Rank 13 wraps to 0, so a 13 on top
                    // matches a 0 beneath it.
                    newVal = (short) (aboveVal + 1);
                    if (newVal == 14) {
                        newVal = 0;
                    }
                    // Suits match modulo numSuits. With 4 suits, suit 1 and suit 5 count as the
                    // same suit.
                    if ((curSuit % numSuits) == (aboveSuit % numSuits) && newVal == curval) {
                        gameCurScore++;
                    }
                }
            }
            if (gameCurScore != gameNumCards) {
                return false;
            } else return true;
        }
    }

}
