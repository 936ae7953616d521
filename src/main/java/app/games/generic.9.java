package app.games;
import app.engine.cards;

/**
 * Holds the per-game state that gameLegalizeMove reads to choose where a moved card or stack may
 * land.
 */
public class generic {

    private gameDef theGame = null;

    private int gameLayNum = 0;

    /**
     * Chosen target: a card index when landing on a card, otherwise an empty-pile code. The codes
     * are 200 + pile for the tableau, 260 + pile for base foundations, 270 + pile for anti-base
     * foundations, 280 + pile for reserves, and 301 for the waste.
     */
    private int gameLegalIndex;

    /**
     * Location range of the chosen target, using the ranges listed above gameLegalizeMove.
     */
    private byte gameLegalLocation;

    private boolean gameFoundationOnly;

    private byte gameAntiBase;

    private boolean gameCanPlayFromFoun;

    private boolean gameAnyMove;

    private boolean gameNotToEmptyExternal;

    private boolean gameNotToEmptyTableau;

    private boolean gameCantDropExternal;

    private boolean gameCantDrop;

    /**
     * Only slots 0 and 1 are read, and only while gameNeedsDiscard is set.
     */
    private byte[] gameDiscardArray = new byte[3];

    private boolean gameNeedsDiscard = false;

    private byte gameBase;

    private byte gamePickingRank;

    private byte gameNumCards;

    private boolean gameEasy;

    private cards theCards;

    // Card locations: 0-59 tableau, 60-69 base foundations, 70-79 anti-base foundations,
    // 80-99 reserves, 100 and 101 stock and waste. 127 stands for "no card".
    private byte gameLegalizeMove(byte[] stack, int[] xy, int toDo, byte force) {
        if (toDo != 0) {
            return 0;
        }
        boolean auto;
        // 99 requests an automatic move: it is checked like force 1, with the extra auto-only
        // rejections below.
        if (force == 99) {
            auto = true;
            force = 1;
        } else {
            auto = false;
        }
        // The external drop swaps in the external restrictions, checks once as a forced move, and
        // restores the normal flags before returning.
        if (force == 9) {
            // external drop: check with the external restrictions only
            boolean cantDrop = this.gameCantDrop;
            boolean notToEmptyTableau = this.gameNotToEmptyTableau;
            this.gameCantDrop = gameCantDropExternal;
            this.gameNotToEmptyTableau = gameNotToEmptyExternal;
            byte result = gameLegalizeMoveInternal(stack, xy, toDo, (byte) 1);
            this.gameCantDrop = cantDrop;
            this.gameNotToEmptyTableau = notToEmptyTableau;
            return result;
        }
        byte index = 127;
        int goy = 0;
        int gox = 0;
        byte suit = 0;
        boolean valid = false;
        int[] xy2 = new int[2];
        byte numSuits = theGame.genGen_numSuits;
        // A numSuits of 0 means 4; it must not reach the modulo below.
        if (numSuits == 0) {
            numSuits = 4;
        }
        byte card = stack[0];
        byte location = gameGetCardLocation(card);
        byte rank = theCards.cardsIndexToRank(card);
        byte cardSuit = theCards.cardsIndexToSuit(card);
        // Suit comparisons use the suit reduced modulo numSuits. cardSuit keeps the unreduced
        // value only when a foundation kind has 8 piles, so with 8 piles the preferred pile can be
        // any of the eight.
        byte suity = (byte) (cardSuit % numSuits);
        if (theGame.founGen_isBaseFoundation && theGame.founGen_numBasePiles != 8) {
            cardSuit = suity;
        }
        if (theGame.founGen_isABaseFoundation && theGame.founGen_numABasePiles != 8) {
            cardSuit = suity;
        }
        // number of cards being moved
        byte n;
        // n is the number of cards moved. The stack ends at the first 127, or after 104 entries
        // when none appears.
        for (n = 0; n < 104 && stack[n] != 127; n++) {
        }
        xy2[0] = xy[0];
        xy2[1] = xy[1];
        theCards.cardsGridToRealPosition(xy2);
        int originX = xy2[0];
        int originY = xy2[1];
        theCards.cardsGetCardPosition(xy2, card, 0);
        int bestX = xy2[0];
        int bestY = xy2[1];
        int dist;
        if (force != 0) {
            // 1073741823 (2^30-1) marks "no target yet"; the foundation-only return and the waste
            // check compare against it. Without force, a target must lie nearer the drop point
            // than the card's own position (flag 1) does.
            dist = 1073741823;
        } else {
            theCards.cardsGetCardPosition(xy2, card, 1);
            xy2[0] -= originX;
            xy2[1] -= originY;
            dist = theCards.cardsGetLength(xy2[0], xy2[1]);
        }
        int seqSize = 0;
        int bestSeqSize = 0;
        // The target starts as the card itself, so the early returns and a search that finds
        // nothing leave the card where it is.
        gameLegalLocation = gameGetCardLocation(card);
        gameLegalIndex = card;
        if (gameCantDrop) {
            xy[0] = bestX;
            xy[1] = bestY;
            return 2;
        }
        if (gamePickingRank != 0) {
            xy[0] = bestX;
            xy[1] = bestY;
            return 9;
        }
        // In pairing games, auto mode leaves in place a card whose rank alone equals the required
        // sum.
        if (auto && theGame.tabBild_addRanks != 0 && rank == theGame.tabBild_rankSum) {
            xy[0] = bestX;
            xy[1] = bestY;
            return 1;
        }
        // in auto mode, whether the card already lies on a card it could be built on
        boolean onSequence = false;
        // onSequence is only set in auto mode without pairing. It later stops an auto move from
        // lifting a card off a card it already builds on.
        if (auto && theGame.tabBild_addRanks == 0) {
            if (gameLegalLocation >= 0 && gameLegalLocation <= 59) {
                index = gameGetCardBelow(card);
                if (index != 127) {
                    if (theGame.tabBild_isRankSeq) {
                        onSequence = gameCompareRank(rank, theCards.cardsIndexToRank(index),
                                (byte) (theGame.tabBild_stepsOfTwo ? 2 : 1), theGame.tabBild_buildDown,
                                theGame.tabBild_buildUp, theGame.tabBild_baseWrap);
                    }
                    if (onSequence && theGame.tabBild_isSuitSeq) {
                        suit = (byte) (theCards.cardsIndexToSuit(index) % numSuits);
                        onSequence = gameCompareSuit(suity, suit, theGame.tabBild_suitSeqType);
                    }
                }
            } else if (gameLegalLocation >= 80 && gameLegalLocation <= 99) {
                index = gameGetCardBelow(card);
                if (index != 127) {
                    if (theGame.resBild_isRankSeq) {
                        onSequence = gameCompareRank(rank, theCards.cardsIndexToRank(index),
                                (byte) (theGame.resBild_stepsOfTwo ? 2 : 1), theGame.resBild_buildDown,
                                theGame.resBild_buildUp, theGame.resBild_baseWrap);
                    }
                    if (onSequence && theGame.resBild_isSuitSeq) {
                        suit = (byte) (theCards.cardsIndexToSuit(index) % numSuits);
                        onSequence = gameCompareSuit(suity, suit, theGame.resBild_suitSeqType);
                    }
                }
            }
        }
        // With this tableau rule, no tableau card may move while the stock still has cards.
        if (theGame.genMisc_tableau == 4 && gameLegalLocation >= 0 && gameLegalLocation <= 59
                && gameGetTopStock() != 127) {
            xy[0] = bestX;
            xy[1] = bestY;
            return 1;
        }
        byte[] topRanks = new byte[4];
        boolean haveEmptyCell = false;
        // With this reserve rule, an empty reserve cell must be filled before foundation or
        // tableau moves are allowed. The rule lapses once stock and waste are both empty.
        if (theGame.resGen_isReserve && theGame.genMisc_reserve == 3) {
            for (byte pile = 0; pile < theGame.resGen_numPiles; pile++) {
                if (gameGetTopReserve(pile) == 127) {
                    haveEmptyCell = true;
                }
            }
            if (haveEmptyCell && gameGetTopStock() == 127 && gameGetTopWaste() == 127) {
                haveEmptyCell = false;
            }
        }
        // With two decks on four base and four anti-base piles, foundation-only mode does not move
        // a card that is already on a foundation.
        if (gameFoundationOnly && theGame.founGen_numBasePiles == 4 && theGame.founGen_numABasePiles == 4
                && gameNumCards > 52 && location >= 60 && location <= 79) {
            xy[0] = bestX;
            xy[1] = bestY;
            return 1;
        }
        // base foundations
        boolean foundationOk = true;
        if (theGame.founGen_isBaseFoundation && theGame.founTo_fullSequence) {
            // only a full sequence from the top rank down may be moved
            foundationOk = true;
            byte r = 0;
            // Accepts exactly 13 cards with ranks 13 down to 1, each matching the previous card's
            // suit when suit sequences apply. The stack must end at stack[13].
            while (r < 13 && foundationOk) {
                if (stack[r] == 127) {
                    foundationOk = false;
                    continue;
                }
                byte topRank = theCards.cardsIndexToRank(stack[r]);
                suit = (byte) (theCards.cardsIndexToSuit(stack[r]) % numSuits);
                if (topRank != 13 - r) {
                    foundationOk = false;
                } else if (r != 0 && theGame.founBild_isSuitSeq
                        && !gameCompareSuit(suity, suit, theGame.founBild_suitSeqType)) {
                    foundationOk = false;
                } else {
                    r++;
                }
                suity = suit;
            }
            if (foundationOk) {
                foundationOk = stack[13] == 127;
            }
        }
        // Any of these conditions closes all base foundations: a pending empty cell, no piles, no
        // play allowed, a multi-card stack outside full-sequence mode, a foundation-only move from
        // a base pile, or a non-waste card while the waste is non-empty under that rule.
        if (foundationOk && (haveEmptyCell
                || !theGame.founGen_isBaseFoundation
                || !theGame.founTo_canPlayTo && !theGame.founTo_canPlayToMT
                || !theGame.founTo_fullSequence && stack[1] != 127
                || gameFoundationOnly && location >= 60 && location <= 69
                || location < 100 && theGame.genMisc_tableau == 2 && gameGetTopWaste() != 127)) {
            foundationOk = false;
        }
        if (foundationOk) {
            for (byte pile = 0; pile < theGame.founGen_numBasePiles; pile++) {
                boolean usesRank = false;
                index = gameGetTopAce(pile);
                if (index == 127) {
                    if (theGame.founTo_canPlayToMT) {
                        if (theGame.founTo_tableauMT && location <= 59) {
                            usesRank = true;
                        } else if (theGame.founTo_foundationMT && location >= 60 && location <= 79) {
                            usesRank = true;
                        } else if (theGame.founTo_reserveMT && location >= 80 && location <= 99) {
                            usesRank = true;
                        } else if (theGame.founTo_wasteMT && (location == 101 || location == 100)) {
                            usesRank = true;
                        }
                    }
                    // An unset base (127) lets any rank start an empty pile. In mode 5, pile p
                    // must start with rank gameBase + p.
                    if (usesRank && gameBase == 127) {
                        usesRank = true;
                    } else if (usesRank && theGame.genMisc_foundation == 5) {
                        if (rank != (byte) (gameBase + pile)) {
                            usesRank = false;
                        }
                    } else if (usesRank && !theGame.founTo_fullSequence && rank != gameBase) {
                        usesRank = false;
                    }
                    if (usesRank && gameNumCards > 52 && theGame.founGen_numBasePiles == 4
                            && (theGame.founGen_numABasePiles == 4 || theGame.founBild_isBaseCycles)) {
                        // with two decks, only one empty pile may be started per suit
                        for (byte other = 0; other < theGame.founGen_numBasePiles; other++) {
                            index = gameGetTopAce(other);
                            if (index != 127) {
                                suit = (byte) (theCards.cardsIndexToSuit(index) % numSuits);
                                if (suit == suity) {
                                    usesRank = false;
                                }
                            }
                        }
                    }
                    if (usesRank) {
                        gameGetAcePos(pile, xy2);
                        gox = xy2[0];
                        goy = xy2[1];
                        valid = true;
                    }
                } else if (!theGame.founTo_fullSequence && gameBase != 127) {
                    if (theGame.founTo_canPlayTo) {
                        if (theGame.founTo_tableau && location <= 59) {
                            usesRank = true;
                        } else if (theGame.founTo_foundation && location >= 60 && location <= 79) {
                            usesRank = true;
                        } else if (theGame.founTo_reserve && location >= 80 && location <= 99) {
                            usesRank = true;
                        } else if (theGame.founTo_waste && (location == 101 || location == 100)) {
                            usesRank = true;
                        }
                    }
                    if (usesRank) {
                        byte checker;
                        if (theGame.founBild_isBaseCycles) {
                            // With cycling foundations a pile may hold several full runs; 2 cycles
                            // gives a limit of 26 cards.
                            checker = (byte) (theGame.founBild_cyclesBase * 13);
                        } else {
                            checker = 13;
                        }
                        byte i;
                        // Walks down from the top card to count the pile. The move is rejected
                        // when pile size plus n exceeds checker. With checker 13, a 12-card pile
                        // takes one more card but not two.
                        for (i = 1; n + i <= checker; i++) {
                            index = gameGetCardBelow(index);
                            if (index == 127) {
                                break;
                            }
                        }
                        if (n + i > checker) {
                            usesRank = false;
                        }
                        index = gameGetTopAce(pile);
                    }
                    if (usesRank && theGame.founBild_isRankSeq) {
                        byte topRank = theCards.cardsIndexToRank(index);
                        if (theGame.genMisc_foundation == 5) {
                            // In mode 5, pile p builds upward in steps of p + 1, wrapping past 13.
                            usesRank = gameCompareRank(rank, topRank, (byte) (pile + 1), false, true, true);
                        } else {
                            usesRank = gameCompareRank(rank, topRank,
                                    (byte) (theGame.founBild_stepsOfTwo ? 2 : 1), false, true, true);
                        }
                    }
                    valid = true;
                    if (usesRank && theGame.founBild_isSuitSeq) {
                        suit = (byte) (theCards.cardsIndexToSuit(index) % numSuits);
                        usesRank = gameCompareSuit(suity, suit, theGame.founBild_suitSeqType);
                        if (usesRank && force != 0) {
                            gameGetMaxAutoplay(topRanks);
                            // Converts rank to its place in a pile that starts at gameBase and
                            // wraps after 13. With gameBase 7: rank 7 is 1, rank 9 is 3, rank 2 is
                            // 2+14-7 = 9, and rank 6 is 13. The move is valid only up to the
                            // per-suit limit from gameGetMaxAutoplay.
                            valid = (gameBase > rank
                                    ? (byte) (rank + 14 - gameBase)
                                    : (byte) (rank + 1 - gameBase)) <= topRanks[suity];
                            rank = theCards.cardsIndexToRank(card);
                        }
                    }
                    if (usesRank) {
                        theCards.cardsGetCardPosition(xy2, index, 0);
                        gox = xy2[0];
                        goy = xy2[1];
                    }
                }
                // A card is never offered its own foundation pile.
                if (location == pile + 60) {
                    usesRank = false;
                }
                if (usesRank) {
                    xy2[0] = gox;
                    int targetX = gox;
                    xy2[1] = goy;
                    int targetY = goy;
                    theCards.cardsGridToRealPosition(xy2);
                    gox = xy2[0] - originX;
                    goy = xy2[1] - originY;
                    int len = theCards.cardsGetLength(gox, goy);
                    // The pile numbered like the card's suit scores 0 and any other valid pile
                    // scores 1, so the card prefers its own suit's pile. A pile that fails the
                    // autoplay limit is pushed behind every other kind of target rather than
                    // dropped.
                    if (force != 0 && valid && pile == cardSuit) {
                        len = 0;
                    } else if (force != 0 && valid) {
                        len = 1;
                    } else if (force != 0) {
                        len += 536870912;
                    }
                    if (len < dist) {
                        bestX = targetX;
                        bestY = targetY;
                        dist = len;
                        gameLegalLocation = (byte) (pile + 60);
                        if (index == 127) {
                            gameLegalIndex = pile + 260;
                        } else {
                            gameLegalIndex = index;
                        }
                    }
                }
            }
        }
        // anti-base foundations
        if (theGame.founGen_isABaseFoundation && !haveEmptyCell
                && (theGame.founTo_canPlayTo || theGame.founTo_canPlayToMT) && stack[1] == 127
                && !(gameFoundationOnly && location >= 70 && location <= 79)
                && !(gameCanPlayFromFoun && gameFoundationOnly && location >= 60 && location <= 69)
                && !(theGame.founFrom_canPlayFromBase && theGame.founFrom_canPlayFromABase
                        && gameFoundationOnly && location >= 60 && location <= 69)
                && !(location < 100 && theGame.genMisc_tableau == 2 && gameGetTopWaste() != 127)) {
            for (byte pile = 0; pile < theGame.founGen_numABasePiles; pile++) {
                boolean usesRank = false;
                index = gameGetTopKing(pile);
                if (index == 127) {
                    if (theGame.founTo_canPlayToMT) {
                        if (theGame.founTo_tableauMT && location <= 59) {
                            usesRank = true;
                        } else if (theGame.founTo_foundationMT && location >= 60 && location <= 79) {
                            usesRank = true;
                        } else if (theGame.founTo_reserveMT && location >= 80 && location <= 99) {
                            usesRank = true;
                        } else if (theGame.founTo_wasteMT && (location == 101 || location == 100)) {
                            usesRank = true;
                        }
                    }
                    if (usesRank && rank != gameAntiBase) {
                        usesRank = false;
                    }
                    // With two decks on four and four piles, only one empty anti-base pile may be
                    // started per suit.
                    if (usesRank && theGame.founGen_numBasePiles == 4 && theGame.founGen_numABasePiles == 4
                            && gameNumCards > 52) {
                        for (byte other = 0; other < theGame.founGen_numABasePiles; other++) {
                            index = gameGetTopKing(other);
                            if (index != 127) {
                                suit = (byte) (theCards.cardsIndexToSuit(index) % numSuits);
                                if (suit == suity) {
                                    usesRank = false;
                                }
                            }
                        }
                    }
                    if (usesRank) {
                        gameGetKingPos(pile, xy2);
                        gox = xy2[0];
                        goy = xy2[1];
                        valid = true;
                    }
                } else {
                    if (theGame.founTo_canPlayTo) {
                        if (theGame.founTo_tableau && location <= 59) {
                            usesRank = true;
                        } else if (theGame.founTo_foundation && location >= 60 && location <= 79) {
                            usesRank = true;
                        } else if (theGame.founTo_reserve && location >= 80 && location <= 99) {
                            usesRank = true;
                        } else if (theGame.founTo_waste && (location == 101 || location == 100)) {
                            usesRank = true;
                        }
                    }
                    if (usesRank) {
                        byte checker;
                        if (theGame.founBild_isABaseCycles) {
                            checker = (byte) (theGame.founBild_cyclesABase * 13);
                        } else {
                            checker = 13;
                        }
                        byte i;
                        for (i = 1; n + i <= checker; i++) {
                            index = gameGetCardBelow(index);
                            if (index == 127) {
                                break;
                            }
                        }
                        if (n + i > checker) {
                            usesRank = false;
                        }
                        index = gameGetTopKing(pile);
                    }
                    if (usesRank && theGame.founBild_isRankSeq) {
                        byte topRank = theCards.cardsIndexToRank(index);
                        // An anti-base rank of 0 to 6 builds upward; any other value builds
                        // downward. Both wrap.
                        if (theGame.founGen_rankABase >= 0 && theGame.founGen_rankABase <= 6) {
                            usesRank = gameCompareRank(rank, topRank,
                                    (byte) (theGame.founBild_stepsOfTwo ? 2 : 1), false, true, true);
                        } else {
                            usesRank = gameCompareRank(rank, topRank,
                                    (byte) (theGame.founBild_stepsOfTwo ? 2 : 1), true, false, true);
                        }
                    }
                    valid = true;
                    if (usesRank && theGame.founBild_isSuitSeq) {
                        suit = (byte) (theCards.cardsIndexToSuit(index) % numSuits);
                        usesRank = gameCompareSuit(suity, suit, theGame.founBild_suitSeqType);
                        if (usesRank && force != 0) {
                            gameGetMinAutoplay(topRanks);
                            // Same place numbering as for base piles, but here the place must be
                            // at least the per-suit value from gameGetMinAutoplay.
                            valid = (gameBase > rank
                                    ? (byte) (rank + 14 - gameBase)
                                    : (byte) (rank + 1 - gameBase)) >= topRanks[suity];
                            rank = theCards.cardsIndexToRank(card);
                        }
                    }
                    if (usesRank) {
                        theCards.cardsGetCardPosition(xy2, index, 0);
                        gox = xy2[0];
                        goy = xy2[1];
                    }
                }
                if (location == pile + 70) {
                    usesRank = false;
                }
                if (usesRank) {
                    xy2[0] = gox;
                    int targetX = gox;
                    xy2[1] = goy;
                    int targetY = goy;
                    theCards.cardsGridToRealPosition(xy2);
                    gox = xy2[0] - originX;
                    goy = xy2[1] - originY;
                    int len = theCards.cardsGetLength(gox, goy);
                    if (force != 0 && valid && pile == cardSuit) {
                        len = 0;
                    } else if (force != 0 && valid) {
                        len = 1;
                    } else if (force != 0) {
                        len += 536870912;
                    }
                    if (len < dist) {
                        bestX = targetX;
                        bestY = targetY;
                        dist = len;
                        gameLegalLocation = (byte) (pile + 70);
                        if (index == 127) {
                            gameLegalIndex = pile + 270;
                        } else {
                            gameLegalIndex = index;
                        }
                    }
                }
            }
        }
        if (gameFoundationOnly) {
            xy[0] = bestX;
            xy[1] = bestY;
            return dist == 1073741823 ? (byte) 0 : (byte) 1;
        }
        // With this tableau rule, a lone top card of anti-base rank may drop onto the card just
        // below it when the suits match. Only the index is recorded, not the location.
        if (theGame.genMisc_tableau == 1 && rank == gameAntiBase && stack[1] == 127
                && gameGetCardAbove(card) == 127) {
            boolean found = false;
            index = gameGetCardBelow(card);
            if (index != 127) {
                suit = (byte) (theCards.cardsIndexToSuit(index) % numSuits);
                if (suit == suity) {
                    found = true;
                    theCards.cardsGetCardPosition(xy2, index, 0);
                    gox = xy2[0];
                    goy = xy2[1];
                }
            }
            if (found) {
                xy2[0] = gox;
                int targetX = gox;
                xy2[1] = goy;
                int targetY = goy;
                theCards.cardsGridToRealPosition(xy2);
                gox = xy2[0] - originX;
                goy = xy2[1] - originY;
                int len = theCards.cardsGetLength(gox, goy);
                if (len < dist) {
                    bestX = targetX;
                    bestY = targetY;
                    dist = len;
                    gameLegalIndex = index;
                }
            }
        }
        // Tableau legality
        boolean tableauOk = theGame.tabGen_isTableau
                && !haveEmptyCell
                && (theGame.tabTo_canPlayTo || theGame.tabTo_canPlayToMT)
                && !(theGame.tabBild_isMaxCards && n > theGame.tabBild_maxCards)
                && !(theGame.tabTo_oneCard && stack[1] != 127)
                && !(location < 100 && theGame.genMisc_tableau == 2 && gameGetTopWaste() != 127);
        // When the tableau allows moving only whole piles, a card with a turned-up card below it
        // (cardsGetCardFaceDir true) is not a whole pile and may not go to the tableau.
        if (tableauOk && !gameEasy && location <= 59 && theGame.tabFrom_entirePile
                && !theGame.tabFrom_sequence && !theGame.tabFrom_topCard
                && (theGame.founGen_isBaseFoundation || theGame.founGen_isABaseFoundation)) {
            index = gameGetCardBelow(card);
            if (index != 127 && theCards.cardsGetCardFaceDir(index)) {
                tableauOk = false;
            }
        }
        if (tableauOk) {
            for (byte pile = 0; pile < theGame.tabGen_numPiles; pile++) {
                boolean usesRank = false;
                index = gameGetTopColumn(pile);
                if (index == 127) {
                    if (theGame.tabTo_canPlayToMT && !this.gameNotToEmptyTableau) {
                        if (theGame.tabTo_tableauMT && location <= 59) {
                            usesRank = true;
                        } else if (GAME_TAB_TO_FOUN_MT() && location >= 60 && location <= 79) {
                            usesRank = true;
                        } else if (theGame.tabTo_reserveMT && location >= 80 && location <= 99) {
                            usesRank = true;
                        } else if (theGame.tabTo_wasteMT && (location == 101 || location == 100)) {
                            usesRank = true;
                            // With this tableau rule, a waste card may fill an empty tableau pile
                            // only while every reserve pile is empty.
                            if (theGame.genMisc_tableau == 7 && theGame.resGen_isReserve) {
                                for (byte other = 0; other < theGame.resGen_numPiles; other++) {
                                    if (gameGetTopReserve(other) != 127) {
                                        usesRank = false;
                                    }
                                }
                            }
                        }
                        if (usesRank) {
                            usesRank = false;
                            // An empty tableau pile admits cards by rank class: base rank,
                            // anti-base rank, or any other rank, each enabled separately.
                            if (theGame.tabTo_otherMT && rank != gameBase && rank != gameAntiBase) {
                                usesRank = true;
                            } else if (theGame.tabTo_antiBaseMT && rank == gameAntiBase) {
                                usesRank = true;
                            } else if (theGame.tabTo_baseMT && rank == gameBase) {
                                usesRank = true;
                            }
                        }
                    }
                    if (usesRank) {
                        gameGetColumnPos(pile, xy2);
                        gox = xy2[0];
                        goy = xy2[1];
                    }
                } else if (theCards.cardsGetCardFaceDir(index)) {
                    if (theGame.tabTo_canPlayTo) {
                        if (theGame.tabTo_tableau && location <= 59) {
                            usesRank = true;
                        } else if (GAME_TAB_TO_FOUN() && location >= 60 && location <= 79) {
                            usesRank = true;
                        } else if (theGame.tabTo_reserve && location >= 80 && location <= 99) {
                            usesRank = true;
                        } else if (theGame.tabTo_waste && (location == 101 || location == 100)) {
                            usesRank = true;
                        }
                    }
                    // A multi-card stack from a foundation goes to the tableau only when tableau
                    // and reserve build rules match.
                    if (usesRank && n > 1 && location >= 60 && location <= 79
                            && (theGame.tabBild_isSuitSeq != theGame.resBild_isSuitSeq
                            || theGame.tabBild_suitSeqType != theGame.resBild_suitSeqType
                            || theGame.tabBild_isRankSeq != theGame.resBild_isRankSeq
                            || theGame.tabBild_buildDown != theGame.resBild_buildDown
                            || theGame.tabBild_buildUp != theGame.resBild_buildUp)) {
                        usesRank = false;
                    }
                    if (usesRank && theGame.tabBild_isMaxCards) {
                        byte i;
                        for (i = 1; n + i <= theGame.tabBild_maxCards; i++) {
                            index = gameGetCardBelow(index);
                            if (index == 127) {
                                break;
                            }
                        }
                        if (n + i > theGame.tabBild_maxCards) {
                            usesRank = false;
                        }
                        index = gameGetTopColumn(pile);
                    }
                    if (usesRank && theGame.tabBild_isRankSeq) {
                        byte topRank = theCards.cardsIndexToRank(index);
                        // addRanks 2 pairs equal ranks; any other nonzero value pairs ranks that
                        // sum to rankSum.
                        if (theGame.tabBild_addRanks == 2) {
                            if (rank == topRank) {
                                usesRank = true;
                            } else {
                                usesRank = false;
                            }
                        } else if (theGame.tabBild_addRanks != 0) {
                            if (rank + topRank == theGame.tabBild_rankSum) {
                                usesRank = true;
                            } else {
                                usesRank = false;
                            }
                            // Cards held in the first two discard slots cannot be paired with
                            // again.
                            if (gameNeedsDiscard
                                    && (index == gameDiscardArray[0] || index == gameDiscardArray[1])) {
                                usesRank = false;
                            }
                        } else {
                            usesRank = gameCompareRank(rank, topRank,
                                    (byte) (theGame.tabBild_stepsOfTwo ? 2 : 1),
                                    theGame.tabBild_buildDown, theGame.tabBild_buildUp,
                                    theGame.tabBild_baseWrap);
                        }
                    }
                    if (usesRank) {
                        suit = (byte) (theCards.cardsIndexToSuit(index) % numSuits);
                        if (theGame.tabBild_isSuitSeq) {
                            usesRank = gameCompareSuit(suity, suit, theGame.tabBild_suitSeqType);
                        }
                    }
                    if (usesRank) {
                        theCards.cardsGetCardPosition(xy2, index, 0);
                        int cardX = xy2[0];
                        gox = cardX;
                        int cardY = xy2[1];
                        goy = cardY;
                        // aim beside the top card in the pile's build direction
                        if (theGame.tabBild_isRankSeq && theGame.tabBild_addRanks != 0) {
                            gox += 0;
                        } else if (theGame.tabGen_piles[pile].lays[gameLayNum].buildDir == 4) {
                            gox -= 30;
                        } else if (theGame.tabGen_piles[pile].lays[gameLayNum].buildDir == 8) {
                            gox += 30;
                        } else if (theGame.tabGen_piles[pile].lays[gameLayNum].buildDir == 1) {
                            goy -= 36;
                        } else if (theGame.tabGen_piles[pile].lays[gameLayNum].buildDir == 2) {
                            goy += 36;
                        }
                        // The offset never changes the sign of a coordinate. cardX 10 moved by -30
                        // becomes 0, and cardX -10 moved by +30 becomes -1, so the target keeps
                        // the side of the grid its pile is on.
                        if (cardX >= 0 && gox < 0) {
                            gox = 0;
                        } else if (cardX < 0 && gox >= 0) {
                            gox = -1;
                        }
                        if (cardY >= 0 && goy < 0) {
                            goy = 0;
                        } else if (cardY < 0 && goy >= 0) {
                            goy = -1;
                        }
                    }
                }
                // A card may go back to its own tableau pile only when gameAnyMove is set.
                if (location == pile && !gameAnyMove) {
                    usesRank = false;
                }
                if (usesRank && auto && onSequence) {
                    usesRank = false;
                }
                // In auto mode, a card that is alone in its tableau or reserve pile is not moved
                // to another empty pile, since that changes nothing. The exception is reserve mode
                // 5 for reserve cards.
                if (usesRank && auto && (location >= 0 && location <= 59
                        || location >= 80 && location <= 99 && theGame.genMisc_reserve != 5)
                        && gameGetCardBelow(card) == 127 && index == 127) {
                    usesRank = false;
                }
                if (usesRank) {
                    xy2[0] = gox;
                    int targetX = gox;
                    xy2[1] = goy;
                    int targetY = goy;
                    theCards.cardsGridToRealPosition(xy2);
                    gox = xy2[0] - originX;
                    goy = xy2[1] - originY;
                    int r;
                    // With force, scores are layered so categories never mix. A valid foundation
                    // scores 0 or 1. A built-on target scores its real distance or a small random
                    // value. An empty or unordered pile scores 2^28 (268435456) plus a random
                    // value. An empty waste scores 3·2^27 (402653184) plus distance. A foundation
                    // that fails the autoplay limit scores 2^29 plus distance. The sentinel 2^30-1
                    // means no target.
                    if (force != 0 && (index == 127
                            || !theGame.tabBild_isRankSeq && !theGame.tabBild_isSuitSeq)) {
                        r = theCards.cardsRandom(16, 1280) + 268435456;
                        if (index != 127 && suit == suity) {
                            if (theGame.tabFrom_seqSuit && theGame.tabFrom_seqSuitType == 1) {
                                r -= 1280;
                            } else if (theGame.founTo_fullSequence) {
                                r -= 1280;
                            }
                        }
                    } else {
                        r = theCards.cardsGetLength(gox, goy);
                        // With force, a same-suit build scores a small random value when same-suit
                        // sequences are favoured, so it wins over farther builds.
                        if (force != 0 && index != 127 && suit == suity) {
                            if (theGame.tabFrom_seqSuit && theGame.tabFrom_seqSuitType == 1) {
                                r = theCards.cardsRandom(4, 32);
                            } else if (theGame.founTo_fullSequence) {
                                r = theCards.cardsRandom(4, 32);
                            }
                        }
                    }
                    // A target that would break a longer sequence than the best so far is pushed
                    // to the sentinel score.
                    if (force != 0) {
                        seqSize = gameSequenceSize(pile, card);
                        if (seqSize < bestSeqSize) {
                            r = 1073741823;
                        }
                    }
                    // The second test lets a longer same-pile sequence replace a nearer target. It
                    // applies only while the best so far is a tableau pile or the card's own
                    // tableau location, so a foundation already chosen is never displaced. Without
                    // force, seqSize stays 0 and only distance decides.
                    if (r < dist || seqSize > bestSeqSize && gameLegalLocation < 60) {
                        bestX = targetX;
                        bestY = targetY;
                        dist = r;
                        bestSeqSize = seqSize;
                        gameLegalLocation = pile;
                        if (index == 127) {
                            gameLegalIndex = pile + 200;
                        } else {
                            gameLegalIndex = index;
                        }
                    }
                }
            }
        }
        // Reserve legality
        boolean reserveOk = theGame.resGen_isReserve
                && (theGame.resTo_canPlayTo || theGame.resTo_canPlayToMT)
                && !(theGame.resBild_isMaxCards && n > theGame.resBild_maxCards)
                && !(theGame.resTo_oneCard && stack[1] != 127)
                && !(location < 100 && theGame.genMisc_tableau == 2 && gameGetTopWaste() != 127)
                && !(location >= 60 && location <= 79 && theGame.resBild_isMaxCards
                        && theGame.resBild_maxCards == 1);
        if (reserveOk) {
            for (byte pile = 0; pile < theGame.resGen_numPiles; pile++) {
                boolean usesRank = false;
                // Pile 0 is not restricted here; the previous-pile rank check below applies only
                // to the later piles.
                if (theGame.genMisc_reserve == 2) {
                    // rank already present in the previous reserve pile
                    usesRank = true;
                    if (pile != 0) {
                        index = gameGetTopReserve((byte) (pile - 1));
                    } else {
                        usesRank = false;
                    }
                    while (index != 127 && usesRank) {
                        if (theCards.cardsIndexToRank(index) == rank) {
                            usesRank = false;
                        } else {
                            index = gameGetCardBelow(index);
                        }
                    }
                }
                index = gameGetTopReserve(pile);
                if (index == 127) {
                    // Reaching here with usesRank still set means the rank is absent from the
                    // previous pile, so this pile is refused. Only piles whose predecessor holds
                    // the rank continue to the normal checks.
                    if (theGame.genMisc_reserve == 2 && usesRank) {
                        usesRank = false;
                    } else if (theGame.resTo_canPlayToMT) {
                        // With force, when the best so far is an empty tableau pile that accepts
                        // only anti-base ranks, no empty reserve pile is taken instead.
                        if (force != 0 && gameLegalIndex >= 200 && gameLegalIndex < 259
                                && theGame.tabTo_antiBaseMT && !theGame.tabTo_baseMT && !theGame.tabTo_otherMT) {
                            usesRank = false;
                        } else if (theGame.resTo_tableauMT && location <= 59) {
                            usesRank = true;
                        } else if (GAME_RES_TO_FOUN_MT() && location >= 60 && location <= 79) {
                            usesRank = true;
                        } else if (theGame.resTo_reserveMT && location >= 80 && location <= 99) {
                            // With force, a reserve card does not move to another empty reserve
                            // pile once an empty tableau pile has been chosen.
                            if (force != 0 && gameLegalIndex >= 200 && gameLegalIndex < 259) {
                                usesRank = false;
                            } else {
                                usesRank = true;
                            }
                        } else if (theGame.resTo_wasteMT && (location == 101 || location == 100)) {
                            usesRank = true;
                        }
                        // In reserve mode 5, empty reserve piles take only the anti-base rank.
                        if (usesRank && theGame.genMisc_reserve == 5 && rank != gameAntiBase) {
                            usesRank = false;
                        }
                    }
                    if (usesRank) {
                        gameGetReservePos(pile, xy2);
                        gox = xy2[0];
                        goy = xy2[1];
                    }
                } else if (theCards.cardsGetCardFaceDir(index)) {
                    if (theGame.genMisc_reserve == 2 && usesRank) {
                        usesRank = false;
                    } else if (theGame.resTo_canPlayTo) {
                        if (theGame.resTo_tableau && location <= 59) {
                            usesRank = true;
                        } else if (GAME_RES_TO_FOUN() && location >= 60 && location <= 79) {
                            usesRank = true;
                        } else if (theGame.resTo_reserve && location >= 80 && location <= 99) {
                            usesRank = true;
                        } else if (theGame.resTo_waste && (location == 101 || location == 100)) {
                            usesRank = true;
                        }
                    }
                    // A multi-card stack from the tableau goes to a reserve only when tableau and
                    // reserve build rules match, so the sequence stays valid there.
                    if (usesRank && n > 1 && location >= 0 && location <= 59
                            && (theGame.tabBild_isSuitSeq != theGame.resBild_isSuitSeq
                            || theGame.tabBild_suitSeqType != theGame.resBild_suitSeqType
                            || theGame.tabBild_isRankSeq != theGame.resBild_isRankSeq
                            || theGame.tabBild_buildDown != theGame.resBild_buildDown
                            || theGame.tabBild_buildUp != theGame.resBild_buildUp)) {
                        usesRank = false;
                    }
                    if (usesRank && theGame.resBild_isMaxCards) {
                        byte i;
                        for (i = 1; n + i <= theGame.resBild_maxCards; i++) {
                            index = gameGetCardBelow(index);
                            if (index == 127) {
                                break;
                            }
                        }
                        if (n + i > theGame.resBild_maxCards) {
                            usesRank = false;
                        }
                        index = gameGetTopReserve(pile);
                    }
                    if (usesRank && theGame.resBild_isRankSeq) {
                        usesRank = gameCompareRank(rank, theCards.cardsIndexToRank(index),
                                (byte) (theGame.resBild_stepsOfTwo ? 2 : 1), theGame.resBild_buildDown,
                                theGame.resBild_buildUp, theGame.resBild_baseWrap);
                    }
                    if (usesRank && theGame.resBild_isSuitSeq) {
                        usesRank = gameCompareSuit(suity, (byte) (theCards.cardsIndexToSuit(index) % numSuits),
                                theGame.resBild_suitSeqType);
                    }
                    if (usesRank) {
                        theCards.cardsGetCardPosition(xy2, index, 0);
                        int cardX = xy2[0];
                        gox = cardX;
                        int cardY = xy2[1];
                        goy = cardY;
                        // Same offsets as for tableau targets.
                        if (theGame.resGen_piles[pile].lays[gameLayNum].buildDir == 4) {
                            gox -= 30;
                        } else if (theGame.resGen_piles[pile].lays[gameLayNum].buildDir == 8) {
                            gox += 30;
                        } else if (theGame.resGen_piles[pile].lays[gameLayNum].buildDir == 1) {
                            goy -= 36;
                        } else if (theGame.resGen_piles[pile].lays[gameLayNum].buildDir == 2) {
                            goy += 36;
                        }
                        if (cardX >= 0 && gox < 0) {
                            gox = 0;
                        } else if (cardX < 0 && gox >= 0) {
                            gox = -1;
                        }
                        if (cardY >= 0 && goy < 0) {
                            goy = 0;
                        } else if (cardY < 0 && goy >= 0) {
                            goy = -1;
                        }
                    }
                }
                if (location == pile + 80) {
                    usesRank = false;
                }
                // The auto-mode onSequence rule also blocks reserve moves, except tableau cards in
                // reserve mode 8.
                if (usesRank && auto && onSequence && (location > 59 || theGame.genMisc_reserve != 8)) {
                    usesRank = false;
                }
                if (usesRank && auto && (location >= 0 && location <= 59 || location >= 80 && location <= 99)
                        && gameGetCardBelow(card) == 127 && index == 127) {
                    usesRank = false;
                }
                if (usesRank) {
                    xy2[0] = gox;
                    int targetX = gox;
                    xy2[1] = goy;
                    int targetY = goy;
                    theCards.cardsGridToRealPosition(xy2);
                    gox = xy2[0] - originX;
                    goy = xy2[1] - originY;
                    int r;
                    // Reserve mode 8 with force gives every built-on reserve pile the same score.
                    if (force != 0 && theGame.genMisc_reserve == 8) {
                        r = 1;
                    } else {
                        r = theCards.cardsGetLength(gox, goy);
                    }
                    if (force != 0 && (index == 127
                            || !theGame.resBild_isRankSeq && !theGame.resBild_isSuitSeq)) {
                        r = theCards.cardsRandom(16, 1280) + 268435456;
                    }
                    if (r < dist) {
                        bestX = targetX;
                        bestY = targetY;
                        dist = r;
                        gameLegalLocation = (byte) (pile + 80);
                        if (index == 127) {
                            gameLegalIndex = pile + 280;
                        } else {
                            gameLegalIndex = index;
                        }
                    }
                }
            }
        }
        // Waste legality
        boolean wasteOk = theGame.wastGen_isWaste
                && theGame.genMisc_stock != 1
                && !(haveEmptyCell && (gameLegalLocation != 100 || gameGetTopWaste() != 127))
                && !(!theGame.wastTo_canPlayTo && !theGame.wastTo_canPlayToMT && location != 100)
                && !(theGame.wastBild_isMaxCards && n > theGame.wastBild_maxCards)
                && !(force != 0 && dist != 1073741823)
                && !(theGame.wastTo_oneCard && stack[1] != 127);
        if (wasteOk) {
            boolean usesRank = false;
            byte topWaste = gameGetTopWaste();
            if (topWaste == 127) {
                if (theGame.wastTo_canPlayToMT || location == 100) {
                    // With this flag, an empty waste accepts a card only after the stock is empty.
                    if (theGame.wastTo_ifStockIsMT && gameGetTopStock() != 127) {
                        usesRank = false;
                    } else if (theGame.wastTo_tableauMT && location <= 59) {
                        usesRank = true;
                    } else if (GAME_WAS_TO_FOUN_MT() && location >= 60 && location <= 79) {
                        usesRank = true;
                    } else if (theGame.wastTo_reserveMT && location >= 80 && location <= 99) {
                        usesRank = true;
                    } else if (location == 100) {
                        usesRank = true;
                    }
                }
                if (usesRank) {
                    gameGetWastePos(xy2);
                    gox = xy2[0];
                    goy = xy2[1];
                }
            } else {
                if (theGame.wastTo_canPlayTo || location == 100) {
                    if (theGame.wastTo_tableau && location <= 59) {
                        usesRank = true;
                    } else if (GAME_WAS_TO_FOUN() && location >= 60 && location <= 79) {
                        usesRank = true;
                    } else if (theGame.wastTo_reserve && location >= 80 && location <= 99) {
                        usesRank = true;
                    } else if (location == 100) {
                        usesRank = true;
                    }
                }
                if (usesRank && theGame.wastBild_isMaxCards) {
                    byte i;
                    for (i = 1; n + i <= theGame.wastBild_maxCards; i++) {
                        topWaste = gameGetCardBelow(topWaste);
                        if (topWaste == 127) {
                            break;
                        }
                    }
                    if (n + i > theGame.wastBild_maxCards) {
                        usesRank = false;
                    }
                    topWaste = gameGetTopWaste();
                }
                if (usesRank && theGame.wastBild_isRankSeq) {
                    byte topRank = theCards.cardsIndexToRank(topWaste);
                    // Outside easy mode, waste mode 1 lets nothing build on a 13 in the waste.
                    if (topRank == 13 && !gameEasy && theGame.genMisc_waste == 1) {
                        usesRank = false;
                    } else if (gameEasy && theGame.wastBild_buildDown && theGame.wastBild_buildUp) {
                        usesRank = gameCompareRank(rank, topRank,
                                (byte) (theGame.wastBild_stepsOfTwo ? 2 : 1),
                                theGame.wastBild_buildDown, theGame.wastBild_buildUp, true);
                    } else {
                        usesRank = gameCompareRank(rank, topRank,
                                (byte) (theGame.wastBild_stepsOfTwo ? 2 : 1),
                                theGame.wastBild_buildDown, theGame.wastBild_buildUp,
                                theGame.wastBild_baseWrap);
                    }
                }
                if (usesRank && theGame.wastBild_isSuitSeq) {
                    usesRank = gameCompareSuit(suity,
                            (byte) (theCards.cardsIndexToSuit(topWaste) % numSuits),
                            theGame.wastBild_suitSeqType);
                }
                if (usesRank) {
                    theCards.cardsGetCardPosition(xy2, topWaste, 0);
                    int cardX = xy2[0];
                    gox = cardX;
                    int cardY = xy2[1];
                    goy = cardY;
                    if (theGame.wastGen_pile.lays[gameLayNum].buildDir == 4) {
                        gox -= 30;
                    } else if (theGame.wastGen_pile.lays[gameLayNum].buildDir == 8) {
                        gox += 30;
                    } else if (theGame.wastGen_pile.lays[gameLayNum].buildDir == 1) {
                        goy -= 36;
                    } else if (theGame.wastGen_pile.lays[gameLayNum].buildDir == 2) {
                        goy += 36;
                    }
                    if (cardX >= 0 && gox < 0) {
                        gox = 0;
                    } else if (cardX < 0 && gox >= 0) {
                        gox = -1;
                    }
                    if (cardY >= 0 && goy < 0) {
                        goy = 0;
                    } else if (cardY < 0 && goy >= 0) {
                        goy = -1;
                    }
                }
            }
            if (location == 101) {
                usesRank = false;
            }
            // In auto mode, a tableau or reserve card is not moved to the waste in these cases:
            // when it is alone and the waste is empty, or when the turned-up card below it has the
            // same rank as the waste top, since that would only swap equal ranks.
            if (usesRank && auto && (location >= 0 && location <= 59 || location >= 80 && location <= 99)) {
                byte below = gameGetCardBelow(card);
                if (below == 127 && topWaste == 127) {
                    usesRank = false;
                } else if (below != 127 && topWaste != 127 && theCards.cardsGetCardFaceDir(below)) {
                    if (theCards.cardsIndexToRank(below) == theCards.cardsIndexToRank(topWaste)) {
                        usesRank = false;
                    }
                } else if (usesRank && location >= 0 && location <= 59 && theGame.tabTo_canPlayToMT
                        && theGame.wastTo_tableau && theGame.tabTo_wasteMT && gameGetCardBelow(card) == 127) {
                    usesRank = false;
                }
            }
            if (usesRank) {
                xy2[0] = gox;
                xy2[1] = goy;
                theCards.cardsGridToRealPosition(xy2);
                int dx = xy2[0] - originX;
                int dy = xy2[1] - originY;
                int len = theCards.cardsGetLength(dx, dy);
                // With force, an empty waste scores its distance plus 402653184 (3·2^27).
                if ((force != 0 && topWaste == 127 ? len + 402653184 : len) < dist) {
                    bestX = gox;
                    bestY = goy;
                    gameLegalLocation = 101;
                    // 301 records the empty waste as the target.
                    if (topWaste == 127) {
                        gameLegalIndex = 301;
                    } else {
                        gameLegalIndex = topWaste;
                    }
                }
            }
        }
        xy[0] = bestX;
        xy[1] = bestY;
        return 1;
    }
}
