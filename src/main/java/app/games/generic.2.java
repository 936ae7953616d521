package app.games;
import app.engine.appStrings;
import app.engine.cards;

/**
 * Game state and rule checks driven by a gameDef, with 127 as the top-card value of an empty pile.
 */
public class generic {
    /*============================================
                PRIVATE
    ============================================*/
    //
    //GAME OVERALL VARIABLES
    private byte gameBase;              //base card for foundations
    private int gameNumRedeals;         //number of redeals in the game

    //
    //GAME MOVEMENT VARIABLES
    private byte gamePickingRank;       //rank of the cards we're picking up
                                        //0 means we're not picking up stock cards
    private gameDef theGame = null;         //game definition to be used
    /**
     * This indexes the lays array of every pile, so all positions read here come from this layout.
     */
    private int gameLayNum = 0;             //layout number we're currently using
    private String gameAlertText = null;    //alert text to show after check completed

    //
    //CARD SIZES
    private int[] gameSizeBack = new int[2];        //overall background grid size [0]=width,[1]=height
    private int[] gameSizeCard = new int[2];        //card grid size [0]=width,[1]=height
    private int[] gameSizeMarg = new int[2];        //margins around screen grid size [0]=width,[1]=height

    //
    //REFERENCES TO APPLICATION CARDS CLASS
    private cards theCards;                 //object of cards class

    //
    //MISC BOOLEANS
    private boolean gameDoingAutoMove = false;  //used when doing AutoMove

    /* =========================
     *     GENERAL FUNCTIONS
     * =========================
     */

    //maxDirection: 0=none, 1=up, 2=down, 4=left, 8=right
    private void gameCalcMaxSpread(int[] maxSpot, int XMoveTo, int YMoveTo, byte maxDirection) {

        // Start at the move target so that a direction of 0 returns the target itself.
        maxSpot[0] = XMoveTo;
        maxSpot[1] = YMoveTo;

        // Directions are compared for equality, so a combined value such as 5 matches none of the
        // single-direction branches.
        if (maxDirection != 0) {
            // With a 12-pile tableau whose piles 3 and 9 face opposite sides, the spread is a
            // fixed step from the start point, not a screen limit. Each angle is accepted in two
            // forms that differ by a full 360000 turn.
            if ((theGame.tabGen_isTableau) && (theGame.tabGen_numPiles == 12) &&
                    ((theGame.tabGen_piles[3].lays[gameLayNum].angle == -90000) ||
                            (theGame.tabGen_piles[3].lays[gameLayNum].angle == 270000)) &&
                    ((theGame.tabGen_piles[9].lays[gameLayNum].angle == 90000) ||
                            (theGame.tabGen_piles[9].lays[gameLayNum].angle == -270000))) {

                // Example: moving up from Y=400 gives a limit of Y=275, and moving right from
                // X=200 gives X=290.
                if (maxDirection == 1) maxSpot[1] -= 125;
                else if (maxDirection == 2) maxSpot[1] += 125;
                else if (maxDirection == 4) maxSpot[0] -= 90;
                else if (maxDirection == 8) maxSpot[0] += 90;
            } else {
                //calculate ultimate limits
                if (maxDirection == 1) maxSpot[1] = 0;
                else if (maxDirection == 2) {
                    // This is the lowest top edge a card can have and still fit above the bottom
                    // margin, in real coordinates, converted to grid units next.
                    maxSpot[1] = gameSizeBack[1] - gameSizeCard[1] - gameSizeMarg[1];
                    // The conversion rewrites both entries, so the coordinate not being limited is
                    // restored from the start point right after.
                    theCards.cardsRealToGridPosition(maxSpot);
                    maxSpot[0] = XMoveTo;           //set X back
                } else if (maxDirection == 4) maxSpot[0] = 0;
                else if (maxDirection == 8) {
                    maxSpot[0] = gameSizeBack[0] - gameSizeCard[0] - gameSizeMarg[0];
                    theCards.cardsRealToGridPosition(maxSpot);
                    maxSpot[1] = YMoveTo;           //set Y back
                }

                // This runs after the screen limit is set, so every pile of the current layout is
                // checked against the running maxSpot. Pile types the game lacks are skipped by
                // their flags.
                if (theGame.tabGen_isTableau) {
                    for (int thisPile = 0; thisPile < theGame.tabGen_numPiles; thisPile++)
                        gameCalcMaxSpot(maxDirection, theGame.tabGen_piles[thisPile].lays[gameLayNum].x,
                                theGame.tabGen_piles[thisPile].lays[gameLayNum].y, XMoveTo, YMoveTo, maxSpot);
                }

                if (theGame.resGen_isReserve) {
                    for (int thisPile = 0; thisPile < theGame.resGen_numPiles; thisPile++)
                        gameCalcMaxSpot(maxDirection, theGame.resGen_piles[thisPile].lays[gameLayNum].x,
                                theGame.resGen_piles[thisPile].lays[gameLayNum].y, XMoveTo, YMoveTo, maxSpot);
                }

                if (theGame.founGen_isBaseFoundation) {
                    for (int thisPile = 0; thisPile < theGame.founGen_numBasePiles; thisPile++)
                        gameCalcMaxSpot(maxDirection, theGame.founGen_pilesBase[thisPile].lays[gameLayNum].x,
                                theGame.founGen_pilesBase[thisPile].lays[gameLayNum].y, XMoveTo, YMoveTo, maxSpot);
                }

                if (theGame.founGen_isABaseFoundation) {
                    for (int thisPile = 0; thisPile < theGame.founGen_numABasePiles; thisPile++)
                        gameCalcMaxSpot(maxDirection, theGame.founGen_pilesABase[thisPile].lays[gameLayNum].x,
                                theGame.founGen_pilesABase[thisPile].lays[gameLayNum].y, XMoveTo, YMoveTo, maxSpot);
                }

                if (theGame.wastGen_isWaste)
                    gameCalcMaxSpot(maxDirection, theGame.wastGen_pile.lays[gameLayNum].x,
                            theGame.wastGen_pile.lays[gameLayNum].y, XMoveTo, YMoveTo, maxSpot);

                if (theGame.stocGen_isStock)
                    gameCalcMaxSpot(maxDirection, theGame.stocGen_pile.lays[gameLayNum].x,
                            theGame.stocGen_pile.lays[gameLayNum].y, XMoveTo, YMoveTo, maxSpot);
            }
        }
    }


    //  ====================
    //  CAN PLAY FROM STOCK
    //  ====================
    //returns false if can't deal from stock
    //a top card of 127 marks an empty pile
    private boolean gameCanPlayFromStock() {
        // This stays false on every rejected path and while stock cards are being picked out
        // (gamePickingRank not 0).
        boolean gameCanPlayFromStock = false;
        byte thisPile;

        //We only do this check if we're not picking out stock cards
        if (gamePickingRank == 0) {

            //Can't deal from tableau if stock is "from tableau with not MT" and a tableau pile is empty
            if ((theGame.tabGen_isTableau) && (theGame.stocFrom_tableau) && (theGame.stocFrom_tableauNotMT)) {
                // This returns at the first pile that breaks the rule. The alert is set only
                // outside AutoMove, so an automatic check leaves gameAlertText as it was.
                for (thisPile = 0; thisPile < theGame.tabGen_numPiles; thisPile++) {
                    if (gameGetTopColumn(thisPile) == 127) {
                        //Alert the user
                        if (!gameDoingAutoMove) gameAlertText = appStrings.getString(appStrings.APP_STR_GEN_NO_STOCK_1);
                        return gameCanPlayFromStock;
                    }
                }
            }

            //Can't deal from tableau if stock is "from tableau with MT" and NOT all tableau piles are empty
            if ((theGame.tabGen_isTableau) && (theGame.stocFrom_tableau) && (theGame.stocFrom_tableauMT)) {
                for (thisPile = 0; thisPile < theGame.tabGen_numPiles; thisPile++) {
                    if (gameGetTopColumn(thisPile) != 127) {
                        //Alert the user
                        if (!gameDoingAutoMove) gameAlertText = appStrings.getString(appStrings.APP_STR_GEN_NO_STOCK_2);
                        return gameCanPlayFromStock;
                    }
                }
            }

            //Can't deal from reserve if stock is "from reserve with not MT" and a reserve pile is empty
            if ((theGame.resGen_isReserve) && (theGame.stocFrom_reserve) && (theGame.stocFrom_reserveNotMT)) {
                for (thisPile = 0; thisPile < theGame.resGen_numPiles; thisPile++) {
                    if (gameGetTopReserve(thisPile) == 127) {
                        //Alert the user
                        if (!gameDoingAutoMove) gameAlertText = appStrings.getString(appStrings.APP_STR_GEN_NO_STOCK_3);
                        return gameCanPlayFromStock;
                    }
                }
            }

            //Can't deal from reserve if stock is "from reserve with MT" and NOT all reserve piles are empty
            if ((theGame.resGen_isReserve) && (theGame.stocFrom_reserve) && (theGame.stocFrom_reserveMT)) {
                for (thisPile = 0; thisPile < theGame.resGen_numPiles; thisPile++) {
                    if (gameGetTopReserve(thisPile) != 127) {
                        //Alert the user
                        if (!gameDoingAutoMove) gameAlertText = appStrings.getString(appStrings.APP_STR_GEN_NO_STOCK_4);
                        return gameCanPlayFromStock;
                    }
                }
            }

            //Can't deal if reserve mode is 3, waste is NOT MT and at least one reserve pile is empty
            if ((theGame.resGen_isReserve) && (theGame.genMisc_reserve == 3) && (gameGetTopWaste() != 127)) {
                for (thisPile = 0; thisPile < theGame.resGen_numPiles; thisPile++) {
                    if (gameGetTopReserve(thisPile) == 127) {

                        //Alert the user
                        if (!gameDoingAutoMove)
                            gameAlertText = appStrings.getString(appStrings.APP_STR_GEN_NO_STOCK_5);

                        return gameCanPlayFromStock;
                    }
                }
            }

            // These two waste checks and the redeal check only set an alert. They still end with a
            // false result, and only the final branch allows the deal.
            if (theGame.wastGen_isWaste && theGame.stocFrom_waste && theGame.stocFrom_wasteNotMT && (gameGetTopWaste() == 127)) {
                //Can't deal from stock to waste, NOT MT, if waste is MT

                //Alert the user
                if (!gameDoingAutoMove)
                    gameAlertText = appStrings.getString(appStrings.APP_STR_GEN_NO_STOCK_6);
            } else if (theGame.wastGen_isWaste && theGame.stocFrom_waste && theGame.stocFrom_wasteMT && (gameGetTopWaste() != 127)) {
                //Can't deal from stock to waste, MT, if waste is NOT MT

                //Alert the user
                if (!gameDoingAutoMove)
                    gameAlertText = appStrings.getString(appStrings.APP_STR_GEN_NO_STOCK_7);
            } else if ((theGame.genMisc_waste == 3) && theGame.genRed_isNumDeals && (gameNumRedeals == 0)
                    && (gameGetTopWaste() != 127)) {
                //Can't deal from stock if waste still has cards and there are no redeals left

                //Alert the user
                if (!gameDoingAutoMove) gameAlertText = appStrings.getString(appStrings.APP_STR_GEN_NO_STOCK_7);
            } else if ((theGame.genMisc_foundation != 3) || (gameBase != 127)) {
                //Can deal unless foundation mode is 3 and there's no base card
                gameCanPlayFromStock = true;
            }
        }

        return gameCanPlayFromStock;

    }
}
