package app.games;

import app.engine.cards;

public class generic {
    private byte gameAntiBase;
    private boolean gameAnyMove;
    private byte gameBase;
    private boolean gameCanPlayFromFoun;
    private boolean gameCantDrop;
    private boolean gameEasy;
    private boolean gameNeedToAutoMove;
    private boolean gameNotToEmptyTableau;
    private byte gamePickingRank;
    private boolean gameUsingAnyMove;
    /**
     * gameCardCanMove dereferences theGame without a check, so it must be set before any card is
     * tested.
     */
    private gameDef theGame = null;
    /**
     * Index into the lays of the first tableau pile, read when deciding whether spreads apply.
     */
    private int gameLayNum = 0;
    private cards theCards;

    //  Card locations: 60..69 base foundations, 70..79 anti-base foundations,
    //           80..99 reserves, 100 deck, 101 waste, 127 no card / no pile.
    private boolean gameCardCanMove(byte cardPick, byte[] cardArray, boolean[] cantDrop) {
        // Returns whether cardPick may be picked. A true result with cantDrop[0] set means picked
        // but not droppable. When cantDrop is null, every can't-drop case returns false instead
        // and the flag fields keep their old values. A non-null cantDrop needs at least one
        // element.
        boolean  matchRanks;
        boolean  savedUsingAnyMove;
        byte cardNewScan;
        byte cardLocPick;
        byte rankScan;
        byte suitScan;
        byte rank2;
        byte suit2;
        byte suitType;
        byte reserveSpread;
        byte tableauSpread;
        byte placesToMove;

        //  Reset the "picked but can't be dropped" flags.
        if (cantDrop != null) {
            gameNotToEmptyTableau = false;
            gameCantDrop = false;
            cantDrop[0] = false;
        }

        //  In a game that pairs ranks to a sum of 13, a king can always be picked.
        if (theGame.tabBild_addRanks == 1 && theGame.tabBild_rankSum == 13
            && theCards.cardsIndexToRank(cardPick) == 13)
            return true;

        // gameUsingAnyMove is put back after gameBuildCardArray, so filling cardArray leaves the
        // flag as it was on entry.
        savedUsingAnyMove  = gameUsingAnyMove;
        if (cardArray != null)
            gameBuildCardArray(cardArray, cardPick);
        gameUsingAnyMove  = savedUsingAnyMove;
        //  A card that is not in any pile can be picked.
        if ((cardLocPick = gameGetCardLocation(cardPick)) == 127)
            return true;

        //  While picking by rank, cards in foundations, reserves, deck or
        //           waste are only flagged as picked-but-can't-drop.
        if (gamePickingRank != 0) {
            // Tableau locations are below 60. Anything at 60 or above is at most flagged, and a
            // card in the deck or a face-down card is never picked here.
            if (cardLocPick >= 60) {
                if (cantDrop == null
                    || cardLocPick == 100
                    || !theCards.cardsGetCardFaceDir(cardPick))
                    return false;
                gameCantDrop  = true;
                cantDrop[0]  = true;
            }
            return true;
        }

        //  Foundations by column without a base: only reserves can be picked
        //           normally, anything else face up is flagged as can't drop.
        if (theGame.genMisc_foundation == 3 && gameBase == 127
            && (cardLocPick < 80 || cardLocPick >= 100)) {
            if (cantDrop != null
                && cardLocPick != 100
                && theCards.cardsGetCardFaceDir(cardPick)) {
                gameCantDrop  = true;
                cantDrop[0]  = true;
                return true;
            } else
                return false;
        }

        //  A card in the deck can be picked if it is face up.
        if (cardLocPick == 100)
            return theCards.cardsGetCardFaceDir(cardPick);

        //  If card is in waste.
        if (cardLocPick == 101) {
            //  If waste can't start a game move, then a face UP card is
            //           only flagged as can't drop.
            if (!theGame.wastFrom_canPlayFrom) {
                // A face-down waste card can never be picked.
                if (!theCards.cardsGetCardFaceDir(cardPick))
                    return false;
                if (cantDrop != null) {
                    gameCantDrop  = true;
                    cantDrop[0]  = true;
                    return true;
                } else
                    return false;
            }

            //  A sequence of any rank and suit may be picked.
            if (!theCards.cardsGetCardFaceDir(cardPick))
                return false;
            if (theGame.wastFrom_sequence
                && !theGame.wastFrom_seqRank
                && !theGame.wastFrom_seqSuit)
                return true;

            //  The top card may be picked.
            if (theGame.wastFrom_topCard
                && gameGetCardAbove(cardPick) == 127)
                return true;

            //  The entire pile may be picked if this is the bottom face UP card.
            if (theGame.wastFrom_entirePile) {
                // Passes when no card lies below or the card below is face down, so cardPick is
                // the bottom face-up card.
                cardNewScan  = gameGetCardBelow(cardPick);
                if (cardNewScan == 127)
                    return true;
                if (!theCards.cardsGetCardFaceDir(cardNewScan))
                    return true;
            }

            //  No sequence allowed from waste: only flag it as can't drop.
            if (!gameEasy
                && !theGame.wastFrom_sequence) {
                if (cantDrop != null) {
                    gameCantDrop  = true;
                    cantDrop[0]  = true;
                    return true;
                } else
                    return false;
            }

            //  Check that the cards above form a valid sequence.
            rankScan        = theCards.cardsIndexToRank(cardPick);
            // Suit indexes are reduced modulo 4, so indexes 1 and 5 compare as the same suit.
            suitScan        = (byte) (theCards.cardsIndexToSuit(cardPick) % 4);
            cardNewScan     = cardPick;
            while ((cardNewScan = gameGetCardAbove(cardNewScan)) != 127) {
                rank2      = theCards.cardsIndexToRank(cardNewScan);
                suit2      = (byte) (theCards.cardsIndexToSuit(cardNewScan) % 4);
                //  Any rank built on this card must match the waste rank sequence.
                matchRanks     = true;
                // Rank is compared only when the waste builds in rank sequence and the from-rules
                // don't waive rank for sequences.
                if (matchRanks
                    && !(theGame.wastFrom_sequence
                    && !theGame.wastFrom_seqRank)
                    && theGame.wastBild_isRankSeq)
                    matchRanks  = gameCompareRank(rank2, rankScan, theGame.wastBild_stepsOfTwo ? (byte)2 : (byte)1,
                        theGame.wastBild_buildDown, theGame.wastBild_buildUp, theGame.wastBild_baseWrap);
                //  Any suit built on this card must match the waste suit sequence.
                if (matchRanks
                    && theGame.wastFrom_seqSuit
                    && (theGame.wastBild_isSuitSeq || theGame.wastFrom_seqSuitType != 0)) {
                    // The from-rule suit type is used only for sequence picks with a nonzero type;
                    // otherwise the build suit type applies.
                    suitType  = theGame.wastFrom_seqSuitType;
                    if (!(theGame.wastFrom_sequence
                        && suitType != 0))
                        suitType  = theGame.wastBild_suitSeqType;
                    matchRanks  = gameCompareSuit(suit2, suitScan, suitType);
                    if (!matchRanks
                        && gameEasy) {
                        // The easy mode forgives a suit mismatch when the waste has no suit
                        // sequence. It also forgives one when suit type 1 meets build type 3 and
                        // both suit indexes share the low bit, for example 0 and 2.
                        if (!theGame.wastBild_isSuitSeq)
                            matchRanks  = true;
                        else if (suitType == 1
                            && theGame.wastBild_suitSeqType == 3
                            && (suitScan & 0x01) == (suit2 & 0x01))
                            matchRanks  = true;
                    }
                }
                if (!matchRanks) {
                    if (cantDrop != null) {
                        gameCantDrop  = true;
                        cantDrop[0]  = true;
                        return true;
                    } else
                        return false;
                }
                // Each step moves cardPick up the run, so after the loop it names the top card of
                // the checked run. The checks below then use that card.
                cardPick   = cardNewScan;
                rankScan   = rank2;
                suitScan   = suit2;
            }
        }

        //  A card in a base foundation can only be picked from the top.
        if (cardLocPick >= 60
            && cardLocPick <= 69) {
            if (!theCards.cardsGetCardFaceDir(cardPick))
                return false;
            // Passes only for the top card, and only when base foundations allow play from them or
            // gameCanPlayFromFoun is set.
            if ((!theGame.founFrom_canPlayFromBase
                && !gameCanPlayFromFoun)
                || gameGetCardAbove(cardPick) != 127) {
                if (cantDrop != null) {
                    gameCantDrop  = true;
                    cantDrop[0]  = true;
                    return true;
                } else
                    return false;
            }
            return true;
        }

        //  A card in an anti-base foundation can only be picked from the top.
        if (cardLocPick >= 70
            && cardLocPick <= 79) {
            if (!theCards.cardsGetCardFaceDir(cardPick))
                return false;
            // Same rule as for base foundations, using the anti-base permission.
            if ((!theGame.founFrom_canPlayFromABase
                && !gameCanPlayFromFoun)
                || gameGetCardAbove(cardPick) != 127) {
                if (cantDrop != null) {
                    gameCantDrop  = true;
                    cantDrop[0]  = true;
                    return true;
                } else
                    return false;
            }
            return true;
        }

        //  If the card is in a reserve pile.
        if (cardLocPick >= 80
            && cardLocPick <= 99) {
            //  In this reserve type the bottom face UP card can be picked.
            if (theGame.genMisc_reserve == 7
                && theCards.cardsGetCardFaceDir(cardPick)
                && gameGetCardBelow(cardPick) == 127)
                return true;
            if (!theGame.resFrom_canPlayFrom) {
                if (!theCards.cardsGetCardFaceDir(cardPick))
                    return false;
                if (cantDrop != null) {
                    gameCantDrop  = true;
                    cantDrop[0]  = true;
                    return true;
                } else
                    return false;
            }
            //  Any face UP card may be picked.
            if (theGame.resFrom_canPlayFrom
                && !theCards.cardsGetCardFaceDir(cardPick))
                return false;
            else if (theGame.resFrom_anyCard)
                return true;
            //  A sequence of any rank and suit may be picked.
            if (theGame.resFrom_sequence
                && !theGame.resFrom_seqRank
                && !theGame.resFrom_seqSuit)
                return true;

            //  The top card may be picked.
            if (theGame.resFrom_topCard
                && gameGetCardAbove(cardPick) == 127)
                return true;

            //  The entire pile may be picked if this is the bottom face UP card.
            if (theGame.resFrom_entirePile) {
                cardNewScan  = gameGetCardBelow(cardPick);
                if (cardNewScan == 127)
                    return true;
                if (!theCards.cardsGetCardFaceDir(cardNewScan))
                    return true;
            }

            //  No sequence allowed from the reserve: only flag it as can't drop.
            if (!theGame.resFrom_sequence) {
                if (cantDrop != null) {
                    gameCantDrop  = true;
                    cantDrop[0]  = true;
                    return true;
                } else
                    return false;
            }

            //  Check that the cards above form a valid sequence.
            rankScan        = theCards.cardsIndexToRank(cardPick);
            suitScan        = (byte) (theCards.cardsIndexToSuit(cardPick) % 4);
            cardNewScan     = cardPick;
            while ((cardNewScan = gameGetCardAbove(cardNewScan)) != 127) {
                rank2      = theCards.cardsIndexToRank(cardNewScan);
                suit2      = (byte) (theCards.cardsIndexToSuit(cardNewScan) % 4);
                //  Any rank built on this card must match the reserve rank sequence.
                matchRanks     = true;
                if (matchRanks
                    && !(theGame.resFrom_sequence
                    && !theGame.resFrom_seqRank)
                    && theGame.resBild_isRankSeq)
                    matchRanks  = gameCompareRank(rank2, rankScan, theGame.resBild_stepsOfTwo ? (byte)2 : (byte)1,
                        theGame.resBild_buildDown, theGame.resBild_buildUp, theGame.resBild_baseWrap);
                //  Any suit built on this card must match the reserve suit sequence.
                if (matchRanks
                    && theGame.resFrom_seqSuit
                    && (theGame.resBild_isSuitSeq || theGame.resFrom_seqSuitType != 0)) {
                    suitType  = theGame.resFrom_seqSuitType;
                    if (!(theGame.resFrom_sequence
                        && suitType != 0))
                        suitType  = theGame.resBild_suitSeqType;
                    matchRanks  = gameCompareSuit(suit2, suitScan, suitType);
                    if (!matchRanks
                        && gameEasy) {
                        if (!theGame.resBild_isSuitSeq)
                            matchRanks  = true;
                        else if (suitType == 1
                            && theGame.resBild_suitSeqType == 3
                            && (suitScan & 0x01) == (suit2 & 0x01))
                            matchRanks  = true;
                    }
                }
                if (!matchRanks) {
                    if (cantDrop != null) {
                        gameCantDrop  = true;
                        cantDrop[0]  = true;
                        return true;
                    } else
                        return false;
                }
                cardPick   = cardNewScan;
                rankScan   = rank2;
                suitScan   = suit2;
            }
        }

        //  Spreads that may be moved card by card through empty reserves
        //           (reserveSpread) or empty tableau columns (tableauSpread).
        reserveSpread  = 0;
        // All these rules must hold: single top cards only, no sequences, and moves both ways
        // between tableau and empty reserves. A run can then count as a chain of single-card
        // moves.
        if (theGame.tabFrom_canPlayFrom && theGame.resGen_isReserve && theGame.resTo_canPlayToMT
            && theGame.resTo_tableauMT && !theGame.resFrom_autoToMTTableau && theGame.tabTo_reserve
            && theGame.resTo_tableauMT && theGame.tabFrom_topCard && !theGame.tabFrom_sequence
            && !theGame.tabFrom_anyCard && !theGame.tabFrom_entirePile && theGame.resFrom_canPlayFrom
            && theGame.resFrom_topCard && !theGame.resFrom_sequence && theGame.tabTo_tableau
            && theGame.tabTo_canPlayTo)
            reserveSpread  = 1;
        // Same idea with empty tableau columns as the free places; every empty-target flag must be
        // set.
        tableauSpread  = 0;
        if (theGame.tabFrom_canPlayFrom && theGame.tabGen_isTableau && theGame.tabTo_canPlayToMT
            && theGame.tabTo_tableauMT && !theGame.resFrom_autoToMTTableau && theGame.tabTo_tableau
            && !theGame.stocFrom_tableauAuto && theGame.tabFrom_topCard && !theGame.tabFrom_entirePile
            && !theGame.tabFrom_sequence && !theGame.tabFrom_anyCard && theGame.tabTo_canPlayTo
            && theGame.tabTo_otherMT && theGame.tabTo_baseMT && theGame.tabTo_antiBaseMT)
            tableauSpread  = 1;
        // A buildDir of 0 on the first tableau pile of the current lay turns both spreads off,
        // whatever the flags above say.
        if (theGame.tabGen_isTableau && theGame.tabGen_piles[0].lays[gameLayNum].buildDir == 0) {
            tableauSpread  = 0;
            reserveSpread  = 0;
        }

        //  If the tableau can't start a move, a face UP card is only
        //           flagged as can't drop.
        if (!theGame.tabFrom_canPlayFrom) {
            if (!theCards.cardsGetCardFaceDir(cardPick))
                return false;
            if (cantDrop != null) {
                gameCantDrop  = true;
                cantDrop[0]  = true;
                return true;
            } else
                return false;
        }

        //  Any face UP card may be picked.
        if (!theCards.cardsGetCardFaceDir(cardPick))
            return false;
        // When the any-card rule is marked once, the pick also needs gameAnyMove.
        if (theGame.tabFrom_anyCard
            && (!theGame.tabFrom_anyCardOnce
            || gameAnyMove))
            return true;

        //  A sequence of any rank and suit may be picked.
        if (theGame.tabFrom_sequence
            && !theGame.tabFrom_seqRank
            && !theGame.tabFrom_seqSuit)
            return true;

        //  The top card may be picked.
        if (theGame.tabFrom_topCard
            && gameGetCardAbove(cardPick) == 127)
            return true;

        //  The entire pile may be picked if this is the bottom face UP card,
        //           unless it has to start with an anti-base.
        if (theGame.tabFrom_entirePile
            && !theGame.tabFrom_startWithABase) {
            cardNewScan  = gameGetCardBelow(cardPick);
            if (cardNewScan == 127)
                return true;
            if (!theCards.cardsGetCardFaceDir(cardNewScan))
                return true;
        }

        //  With foundations, the top card of an entire-pile tableau may be picked.
        if (theGame.tabFrom_entirePile
            && !theGame.tabFrom_sequence
            && !theGame.tabFrom_topCard
            && (theGame.founGen_isBaseFoundation || theGame.founGen_isABaseFoundation)
            && gameGetCardAbove(cardPick) == 127)
            return true;

        //  The entire pile must start with an anti-base card.
        if (!gameEasy
            && theGame.tabFrom_entirePile
            && theGame.tabFrom_startWithABase) {
            // The entire pile qualifies only when the picked card has the anti-base rank and is
            // the bottom face-up card; anything else is flagged.
            if (theCards.cardsIndexToRank(cardPick) == gameAntiBase) {
                cardNewScan  = gameGetCardBelow(cardPick);
                if (cardNewScan == 127)
                    return true;
                if (!theCards.cardsGetCardFaceDir(cardNewScan))
                    return true;
            }
            if (cantDrop != null) {
                gameCantDrop  = true;
                cantDrop[0]  = true;
                return true;
            } else
                return false;
        }

        //  Free Cell style reserves without tableau sequences: only flag
        //           it as can't drop.
        if (theGame.resGen_isReserve
            && theGame.genMisc_reserve == 2
            && !theGame.tabFrom_sequence) {
            if (cantDrop != null) {
                gameCantDrop  = true;
                cantDrop[0]  = true;
                return true;
            } else
                return false;
        }

        //  No sequence may be picked here: only flag it as can't drop.
        if (!gameEasy
            && !theGame.tabFrom_sequence
            && reserveSpread == 0
            && tableauSpread == 0) {
            if (cantDrop != null) {
                gameCantDrop  = true;
                cantDrop[0]  = true;
                return true;
            } else
                return false;
        }

        //  Check that the cards above form a valid sequence, counting the
        //           cards of a spread.
        rankScan        = theCards.cardsIndexToRank(cardPick);
        suitScan        = (byte) (theCards.cardsIndexToSuit(cardPick) % 4);
        cardNewScan     = cardPick;
        while ((cardNewScan = gameGetCardAbove(cardNewScan)) != 127) {
            rank2      = theCards.cardsIndexToRank(cardNewScan);
            suit2      = (byte) (theCards.cardsIndexToSuit(cardNewScan) % 4);
            //  Any rank built on this card must match the tableau rank sequence.
            matchRanks     = theGame.tabBild_addRanks == 0;
            if (matchRanks
                && ((!(theGame.tabFrom_sequence
                && !theGame.tabFrom_seqRank)
                && theGame.tabBild_isRankSeq)
                || reserveSpread != 0
                || tableauSpread != 0))
                matchRanks  = gameCompareRank(rank2, rankScan,
                    theGame.tabBild_stepsOfTwo ? (byte)2 : (byte)1,
                    theGame.tabBild_buildDown, theGame.tabBild_buildUp, theGame.tabBild_baseWrap);
            //  Any suit built on this card must match the tableau suit sequence.
            if (matchRanks
                && (reserveSpread != 0
                || tableauSpread != 0
                || (theGame.tabFrom_seqSuit
                && (theGame.tabBild_isSuitSeq || theGame.tabFrom_seqSuitType != 0)))) {
                suitType  = theGame.tabFrom_seqSuitType;
                //  A spread always follows the tableau build suit sequence.
                if (reserveSpread != 0
                    || tableauSpread != 0
                    || !theGame.tabFrom_sequence
                    || suitType == 0)
                    suitType  = theGame.tabBild_suitSeqType;
                matchRanks  = gameCompareSuit(suit2, suitScan, suitType);
                if (!matchRanks
                    && gameEasy) {
                    if (!theGame.tabBild_isSuitSeq)
                        matchRanks  = true;
                    else if (suitType == 1
                        && theGame.tabBild_suitSeqType == 3
                        && (suitScan & 0x01) == (suit2 & 0x01))
                        matchRanks  = true;
                }
            }
            if (!matchRanks) {
                if (cantDrop != null) {
                    gameCantDrop  = true;
                    cantDrop[0]  = true;
                    return true;
                } else
                    return false;
            }
            // Each card above the picked one adds 1 to the active spread counter, which starts at
            // 1. The counter then equals the run length: a pick with 2 cards above gives 3.
            rankScan   = rank2;
            suitScan   = suit2;
            if (reserveSpread != 0)
                reserveSpread++;
            else if (tableauSpread != 0)
                tableauSpread++;
        }
        // Only tableauSpread grows when both are set, so reserveSpread is still 1 here; dropping
        // it to 0 leaves the sum equal to the run length. For example, a 3-card run gives 1 and 3
        // before this step, then 0 and 3.
        if (reserveSpread != 0
            && tableauSpread != 0)
            reserveSpread--;
        gameNotToEmptyTableau  = false;
        if ((reserveSpread != 0
            || tableauSpread != 0)
            && !gameEasy) {
            //  Count the places the spread can be moved through.
            placesToMove  = 1;
            if (reserveSpread != 0)
                for (byte pileScan = 0; pileScan < theGame.resGen_numPiles; pileScan++)
                    if (gameGetTopReserve(pileScan) == 127)
                        placesToMove++;
            if (tableauSpread != 0)
                for (byte pileScan = 0; pileScan < theGame.tabGen_numPiles; pileScan++) {
                    if (gameGetTopColumn(pileScan) == 127) {
                        placesToMove++;
                        gameNotToEmptyTableau  = true;
                    }
                }
            // The flag stays set only when an empty column was counted and the run needs every
            // counted place. A longer run is rejected just below.
            if (gameNotToEmptyTableau
                && reserveSpread + tableauSpread < placesToMove)
                gameNotToEmptyTableau  = false;
            //  The spread is too long to be moved through the free places.
            if (reserveSpread + tableauSpread > placesToMove) {
                if (cantDrop != null) {
                    gameCantDrop  = true;
                    cantDrop[0]  = true;
                    return true;
                } else
                    return false;
            }
        }
        return true;
    }  //  gameCardCanMove

    /**
     * Sorts the deck, adjusts pile spacing and records an undo step in that order. cardArray is
     * not read.
     */
    private void gameCardMovedProcDiscard(byte[] cardArray) {
        //  Sort the deck.
        gameSortDeck();

        //  Adjust the spacing of the piles.
        gameAdjustSpacing();

        //  Allow the user to undo this event.
        gameMakeUndo(false);

        // The flag is set last, after the undo step is recorded.
        gameNeedToAutoMove   = true;

    }

    /**
     * Re-lays the cards after the first one step apart in newDir, starting from the first card's
     * position. cardArray lists card indexes ending with 127 and needs at least two elements. The
     * relative argument is not read.
     */
    private void gameChangeSpreadDir(byte[] cardArray, byte oldDir, byte newDir, byte relative) {
        int[] pos;
        int  startX;
        int  startY;
        int  xNewCard;
        int  yNewCard;

        //  Only re-spread a pile of more than one card whose direction changed.
        if (oldDir != newDir
            && cardArray[1] != 127) {
            //  Start from the position of the first card.
            pos  = new int[2];
            theCards.cardsGetCardPosition(pos, cardArray[0], 0);
            startX = xNewCard = pos[0];
            startY = yNewCard = pos[1];

            //  Step each following card one place in the new direction
            //           (1 up, 2 down, 4 left, 8 right).
            for (int cardScan  = 1; cardArray[cardScan] != 127; cardScan++) {
                if (newDir == 1)
                    yNewCard--;
                else if (newDir == 2)
                    yNewCard++;
                else if (newDir == 4)
                    xNewCard--;
                else if (newDir == 8)
                    xNewCard++;
                //  Keep each coordinate on the same side of zero as the first card.
                if (startX >= 0
                    && xNewCard < 0)
                    xNewCard = 0;
                else if (startX < 0
                    && xNewCard >= 0)
                    xNewCard = -1;
                if (startY >= 0
                    && yNewCard < 0)
                    yNewCard = 0;
                else if (startY < 0
                    && yNewCard >= 0)
                    yNewCard = -1;
                theCards.cardsSetCardPosition(0, xNewCard, yNewCard, cardArray[cardScan], 1);
            }
        }
    }

}
