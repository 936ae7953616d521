package app.games;

import app.engine.cards;

public class generic {

    private gameDef theGame = null;
    private boolean[][] gamePlayTo;
    private cards theCards;

    /**
     * Rebuilds the source/destination permission matrix from theGame's flags and hands it to
     * theCards. Rows are the source pile kind and columns the destination, with 1 tableau, 2
     * reserve, 3 foundation, 4 the "A" foundation, 5 waste and 6 stock. Index 0 is never set, so
     * row 0 and column 0 always stay false. theGame and gamePlayTo must be set first, and
     * gamePlayTo must be at least 7 by 7.
     */
    private void gameNotifyPlayTo() {
        int i, j;

        //---  UPDATE GAME PLAY-TO MATRIX
        for (i = 0; i < 7; i++) {
            // Every entry is cleared first because the blocks below only ever set entries to true.
            // Without this reset, a move allowed by an earlier game definition would stay allowed.
            for (j = 0; j < 7; j++) {
                gamePlayTo[i][j] = false;
            }
        }

        // Blocks only switch entries on, so their order does not matter. A cell is allowed if any
        // block allows it, for example the normal rule or the MT rule.
        if (theGame.tabGen_isTableau) {

            if (theGame.tabTo_canPlayTo) {
                if (theGame.tabGen_isTableau && theGame.tabTo_tableau)
                    gamePlayTo[1][1] = true;
                if (theGame.resGen_isReserve && theGame.tabTo_reserve)
                    gamePlayTo[2][1] = true;
                if (theGame.founGen_isBaseFoundation && GAME_TAB_TO_FOUN())
                    gamePlayTo[3][1] = true;
                if (theGame.founGen_isABaseFoundation && GAME_TAB_TO_FOUN())
                    gamePlayTo[4][1] = true;
                if (theGame.wastGen_isWaste && theGame.tabTo_waste)
                    gamePlayTo[5][1] = true;
                // Stock gets the same tableau permission as waste, but only when stocFrom_stock is
                // set.
                if (theGame.stocGen_isStock && theGame.stocFrom_stock && theGame.tabTo_waste)
                    gamePlayTo[6][1] = true;
            }

            // The MT flags are checked independently of canPlayTo, so a game can allow MT moves
            // with canPlayTo false.
            if (theGame.tabTo_canPlayToMT) {
                if (theGame.tabGen_isTableau && theGame.tabTo_tableauMT)
                    gamePlayTo[1][1] = true;
                if (theGame.resGen_isReserve && theGame.tabTo_reserveMT)
                    gamePlayTo[2][1] = true;
                if (theGame.founGen_isBaseFoundation && GAME_TAB_TO_FOUN_MT())
                    gamePlayTo[3][1] = true;
                if (theGame.founGen_isABaseFoundation && GAME_TAB_TO_FOUN_MT())
                    gamePlayTo[4][1] = true;
                if (theGame.wastGen_isWaste && theGame.tabTo_wasteMT)
                    gamePlayTo[5][1] = true;
                if (theGame.stocGen_isStock && theGame.stocFrom_stock && theGame.tabTo_wasteMT)
                    gamePlayTo[6][1] = true;
            }

        }

        // Column 2 is for moves onto the reserve. Its structure mirrors the tableau column, using
        // the resTo flags.
        if (theGame.resGen_isReserve) {

            // TOWARDS RESERVE
            if (theGame.resTo_canPlayTo) {
                if (theGame.tabGen_isTableau && theGame.resTo_tableau)
                    gamePlayTo[1][2] = true;
                if (theGame.resGen_isReserve && theGame.resTo_reserve)
                    gamePlayTo[2][2] = true;
                if (theGame.founGen_isBaseFoundation && GAME_RES_TO_FOUN())
                    gamePlayTo[3][2] = true;
                if (theGame.founGen_isABaseFoundation && GAME_RES_TO_FOUN())
                    gamePlayTo[4][2] = true;
                if (theGame.wastGen_isWaste && theGame.resTo_waste)
                    gamePlayTo[5][2] = true;
                if (theGame.stocGen_isStock && theGame.stocFrom_stock && theGame.resTo_waste)
                    gamePlayTo[6][2] = true;
            }

            if (theGame.resTo_canPlayToMT) {
                if (theGame.tabGen_isTableau && theGame.resTo_tableauMT)
                    gamePlayTo[1][2] = true;
                if (theGame.resGen_isReserve && theGame.resTo_reserveMT)
                    gamePlayTo[2][2] = true;
                if (theGame.founGen_isBaseFoundation && GAME_RES_TO_FOUN_MT())
                    gamePlayTo[3][2] = true;
                if (theGame.founGen_isABaseFoundation && GAME_RES_TO_FOUN_MT())
                    gamePlayTo[4][2] = true;
                if (theGame.wastGen_isWaste && theGame.resTo_wasteMT)
                    gamePlayTo[5][2] = true;
                if (theGame.stocGen_isStock && theGame.stocFrom_stock && theGame.resTo_wasteMT)
                    gamePlayTo[6][2] = true;
            }
        }

        // Foundation destinations use the founTo flags directly, while the tableau and reserve
        // columns go through the GAME_*_TO_FOUN helpers for the foundation rows.
        if (theGame.founGen_isBaseFoundation) {
            if ((theGame.founTo_canPlayTo)) {
                if (theGame.tabGen_isTableau && theGame.founTo_tableau)
                    gamePlayTo[1][3] = true;
                if (theGame.resGen_isReserve && theGame.founTo_reserve)
                    gamePlayTo[2][3] = true;
                if (theGame.founGen_isBaseFoundation && theGame.founTo_foundation)
                    gamePlayTo[3][3] = true;
                if (theGame.founGen_isABaseFoundation && theGame.founTo_foundation)
                    gamePlayTo[4][3] = true;
                if (theGame.wastGen_isWaste && theGame.founTo_waste)
                    gamePlayTo[5][3] = true;
                if (theGame.stocGen_isStock && theGame.stocFrom_stock && theGame.founTo_waste)
                    gamePlayTo[6][3] = true;
            }

            if ((theGame.founTo_canPlayToMT)) {
                if (theGame.tabGen_isTableau && theGame.founTo_tableauMT)
                    gamePlayTo[1][3] = true;
                if (theGame.resGen_isReserve && theGame.founTo_reserveMT)
                    gamePlayTo[2][3] = true;
                if (theGame.founGen_isBaseFoundation && theGame.founTo_foundationMT)
                    gamePlayTo[3][3] = true;
                if (theGame.founGen_isABaseFoundation && theGame.founTo_foundationMT)
                    gamePlayTo[4][3] = true;
                if (theGame.wastGen_isWaste && theGame.founTo_wasteMT)
                    gamePlayTo[5][3] = true;
                if (theGame.stocGen_isStock && theGame.stocFrom_stock && theGame.founTo_wasteMT)
                    gamePlayTo[6][3] = true;
            }
        }

        // This block tests the same guard and flags as column 3, so columns 3 and 4 always end up
        // with equal values.
        if (theGame.founGen_isBaseFoundation) {

            // TOWARDS FOUNDATION AUX
            if (theGame.founTo_canPlayTo) {
                if (theGame.tabGen_isTableau && theGame.founTo_tableau)
                    gamePlayTo[1][4] = true;
                if (theGame.resGen_isReserve && theGame.founTo_reserve)
                    gamePlayTo[2][4] = true;
                if (theGame.founGen_isBaseFoundation && theGame.founTo_foundation)
                    gamePlayTo[3][4] = true;
                if (theGame.founGen_isABaseFoundation && theGame.founTo_foundation)
                    gamePlayTo[4][4] = true;
                if (theGame.wastGen_isWaste && theGame.founTo_waste)
                    gamePlayTo[5][4] = true;
                if (theGame.stocGen_isStock && theGame.stocFrom_stock && theGame.founTo_waste)
                    gamePlayTo[6][4] = true;
            }

            if (theGame.founTo_canPlayToMT) {
                if (theGame.tabGen_isTableau && theGame.founTo_tableauMT)
                    gamePlayTo[1][4] = true;
                if (theGame.resGen_isReserve && theGame.founTo_reserveMT)
                    gamePlayTo[2][4] = true;
                if (theGame.founGen_isBaseFoundation && theGame.founTo_foundationMT)
                    gamePlayTo[3][4] = true;
                if (theGame.founGen_isABaseFoundation && theGame.founTo_foundationMT)
                    gamePlayTo[4][4] = true;
                if (theGame.wastGen_isWaste && theGame.founTo_wasteMT)
                    gamePlayTo[5][4] = true;
                if (theGame.stocGen_isStock && theGame.stocFrom_stock && theGame.founTo_wasteMT)
                    gamePlayTo[6][4] = true;
            }
        }

        // The waste column has no stock row, so a move from stock onto waste comes only from the
        // stock block below.
        if (theGame.wastGen_isWaste) {

            // TOWARDS WASTE
            if (theGame.wastTo_canPlayTo) {
                if (theGame.tabGen_isTableau && theGame.wastTo_tableau)
                    gamePlayTo[1][5] = true;
                if (theGame.resGen_isReserve && theGame.wastTo_reserve)
                    gamePlayTo[2][5] = true;
                if (theGame.founGen_isBaseFoundation && GAME_WAS_TO_FOUN())
                    gamePlayTo[3][5] = true;
                if (theGame.founGen_isABaseFoundation && GAME_WAS_TO_FOUN())
                    gamePlayTo[4][5] = true;
            }

            if (theGame.wastTo_canPlayToMT) {
                if (theGame.tabGen_isTableau && theGame.wastTo_tableauMT)
                    gamePlayTo[1][5] = true;
                if (theGame.resGen_isReserve && theGame.wastTo_reserveMT)
                    gamePlayTo[2][5] = true;
                if (theGame.founGen_isBaseFoundation && GAME_WAS_TO_FOUN_MT())
                    gamePlayTo[3][5] = true;
                if (theGame.founGen_isABaseFoundation && GAME_WAS_TO_FOUN_MT())
                    gamePlayTo[4][5] = true;
            }
        }

        // Here row 6 is set from the stocFrom flags. The Auto variants allow the move too, so a
        // manual or an automatic deal both open the same entry.
        if (theGame.stocGen_isStock) {

            if (theGame.tabGen_isTableau && (theGame.stocFrom_tableau || theGame.stocFrom_tableauAuto))
                gamePlayTo[6][1] = true;
            if (theGame.resGen_isReserve && (theGame.stocFrom_reserve || theGame.stocFrom_reserveAuto))
                gamePlayTo[6][2] = true;
            if (theGame.wastGen_isWaste && (theGame.stocFrom_waste || theGame.stocFrom_wasteAuto))
                gamePlayTo[6][5] = true;

            // STOCK DEAL BACK TO STOCK
            if (theGame.stocGen_isStock && theGame.stocFrom_stock)
                gamePlayTo[6][6] = true;
        }

        // Passed only after every block has run, so theCards receives the complete matrix.
        theCards.cardsSetPlayTo(gamePlayTo);
    }
}
