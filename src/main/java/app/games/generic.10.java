package app.games;
import app.engine.cards;

public class generic {

  private int gameLegalIndexInternal;

  private byte gameLegalLocationInternal2;

  private int gameNumRedeals;

  private int gameNumMovesAdjust;

  private byte gamePickingRank;

  private byte gameBase;

  private byte gameAntiBase;

  private boolean gameAnyMove;

  private boolean gameCantDrop;

  private int gameLegalIndex;

  private byte gameLegalLocation;

  private boolean gameNotToEmptyTableau;

  private gameDef theGame = null;

  private cards theCards;

  /**
   * Runs gameLegalizeMove without disturbing the caller's legal index and location. The resulting
   * index is kept in gameLegalIndexInternal. With checkPlace 27 the call checks place 0 and keeps
   * the current gameCantDrop. The two flags are then left as that call set them, not restored.
   */
  private byte gameLegalizeMoveInternal(byte[] board,
                                        int[] moves,
                                        int place,
                                        byte checkPlace) {
    byte res;
    int savdLegIdx = gameLegalIndex;
    byte savdLegLoc = gameLegalLocation;
    boolean savCantDrop = gameCantDrop;
    boolean savNoEmpty = gameNotToEmptyTableau;

    gameLegalIndex = 127;
    gameLegalLocation = 127;
    if (checkPlace == 27) {
      res = gameLegalizeMove(board, moves, place, (byte)0);
    } else {
      gameCantDrop = false; // unlock
      res = gameLegalizeMove(board, moves, place, checkPlace);
    }
    gameLegalIndexInternal = gameLegalIndex;
    gameLegalIndex = savdLegIdx;
    gameLegalLocation = savdLegLoc;
    if (checkPlace != 27) {
      gameCantDrop = savCantDrop;
    }
    if (checkPlace != 27) {
      gameNotToEmptyTableau = savNoEmpty;
    }
    return res;
  }

  /**
   * Like gameLegalizeMoveInternal, but both lock flags are always cleared for the call and then
   * restored. The resulting location, not the index, is kept in gameLegalLocationInternal2.
   */
  private byte gameLegalizeMoveInternal2(byte[] board,
                                         int[] moves,
                                         int place,
                                         byte checkPlace) {
    byte res;
    int savdLegIdx = gameLegalIndex;
    byte savdLegLoc = gameLegalLocation;
    boolean savCantDrop = gameCantDrop;
    boolean savNoEmpty = gameNotToEmptyTableau;

    gameLegalIndex = 127;
    gameLegalLocation = 127;
    gameNotToEmptyTableau = false;
    gameCantDrop = false; // unlock
    res = gameLegalizeMove(board, moves, place, checkPlace);
    gameLegalLocationInternal2 = gameLegalLocation;
    gameLegalIndex = savdLegIdx;
    gameLegalLocation = savdLegLoc;
    gameCantDrop = savCantDrop;
    gameNotToEmptyTableau = savNoEmpty;
    return res;
  }

  /**
   * Packs the game state into one int after cardsMakeUndo's own entry. The bit layout is: bits 0-3
   * base (127 stored as 0), bits 4-6 redeals+1, bit 7 any-move, bits 8-9 picking rank, bits 10-17
   * move adjust+128. Whatever reads it back must use the same layout. Each field is masked, so
   * out-of-range values are silently cut: redeals must stay in -1..6, the adjust in -128..127, and
   * the picking rank in 0..3. Example: base 5, 2 redeals, any-move, picking rank 1, adjust 0 gives
   * 5+48+128+256+131072 = 131509.
   */
  private void gameMakeUndo(boolean resetIt) {
    int i;
    // With resetIt, a (999, 999) entry is recorded first, ahead of the packed state.
    if (resetIt) {
      theCards.cardsMakeUndo(999, 999);
    }
    /* pack base, redeals, any-move flag, picking rank and move adjust into one undo word */
    i = ((gameBase == 127 ? 0 : (gameBase & 15))
         | (((gameNumRedeals + 1) << 4) & (7 << 4))
         | (((gameAnyMove ? 1 : 0) << 7) & (1 << 7))
         | ((gamePickingRank << 8) & (3 << 8))
         | (((gameNumMovesAdjust + 128) << 10) & (255 << 10)));
    theCards.cardsMakeUndo(i, 0);
  }

  /* wrappers for game specs */

  private void gameNotifyBaseRank() {
    gameNotifyPlaceTypes(2);
  }

  private void gameNotifyNumRedeals() {
    gameNotifyPlaceTypes(1);
  }

  /**
   * Place ranges: tableau 0-59, foundation 60-69, anti foundation 70-79, reserve 80-99, stock 100,
   * waste 101. Each group defaults to 127, uses 126 when it accepts cards only when empty, and
   * otherwise uses BUILD_MAKE(steps, suit).
   */
  private void gameNotifyPlaceBuilds() {
    byte i;
    byte b2;
    byte buildFlags;
    boolean baseWrapAble;
    int suitSeq;
    int stepsOfN;

    // This is true for any rank base from 1 to 15.
    baseWrapAble = (theGame.founGen_rankBase == 13
                    || theGame.founGen_rankBase == 15
                    || (theGame.founGen_rankBase >= 1
                        && theGame.founGen_rankBase <= 12)
                    || theGame.founGen_rankBase == 14);
    if (theGame.stocGen_isStock) {
    }
    theCards.cardsSetPlaceBuild((byte)127, (byte)100, (byte)0);
    /*foundation - 60 to 69 */
    b2 = 127;
    buildFlags = 0;
    if (theGame.founGen_isBaseFoundation
        && theGame.founTo_canPlayToMT
        && !theGame.founTo_canPlayTo) {
      b2 = 126;
    } else if (theGame.founGen_isBaseFoundation && theGame.founTo_canPlayTo) {
      if (theGame.founBild_isRankSeq) {
        stepsOfN = theGame.founBild_stepsOfTwo ? 4 : 3;
        if (baseWrapAble) {
          buildFlags = 1;
        }
      } else {
        stepsOfN = 0;
      }
      suitSeq = 0;
      // Suit types map 1→3, 2→4, 3→1, 4→2, 5→5. Any other type leaves 0.
      if (theGame.founBild_isSuitSeq) {
        if (theGame.founBild_suitSeqType == 1) {
          suitSeq = 3;
        } else if (theGame.founBild_suitSeqType == 2) {
          suitSeq = 4;
        } else if (theGame.founBild_suitSeqType == 3) {
          suitSeq = 1;
        } else if (theGame.founBild_suitSeqType == 4) {
          suitSeq = 2;
        } else if (theGame.founBild_suitSeqType == 5) {
          suitSeq = 5;
        }
      } else {
        suitSeq = 0;
      }
      b2 = theCards.BUILD_MAKE((byte)stepsOfN, (byte)suitSeq);
    }
    for (i = 60; i <= 69; i++) {
      theCards.cardsSetPlaceBuild(b2, i, buildFlags);
    }
    /*anti foundation - 70 to 79 */
    b2 = 127;
    buildFlags = 0;
    if (theGame.founGen_isABaseFoundation
        && theGame.founTo_canPlayToMT
        && !theGame.founTo_canPlayTo) {
      b2 = 126;
    } else if (theGame.founGen_isABaseFoundation && theGame.founTo_canPlayTo) {
      if (theGame.founBild_isRankSeq) {
        // An anti base of 0 to 6 uses the same step codes as the foundations (3/4). Any other anti
        // base uses 1/2.
        stepsOfN = ((theGame.founGen_rankABase >= 0
                     && theGame.founGen_rankABase <= 6)
                    ? (theGame.founBild_stepsOfTwo ? 4 : 3)
                    : (theGame.founBild_stepsOfTwo ? 2 : 1));
        if (baseWrapAble) {
          buildFlags = 1;
        }
      } else {
        stepsOfN = 0;
      }
      suitSeq = 0;
      if (theGame.founBild_isSuitSeq) {
        if (theGame.founBild_suitSeqType == 1) {
          suitSeq = 3;
        } else if (theGame.founBild_suitSeqType == 2) {
          suitSeq = 4;
        } else if (theGame.founBild_suitSeqType == 3) {
          suitSeq = 1;
        } else if (theGame.founBild_suitSeqType == 4) {
          suitSeq = 2;
        } else if (theGame.founBild_suitSeqType == 5) {
          suitSeq = 5;
        }
      } else {
        suitSeq = 0;
      }
      b2 = theCards.BUILD_MAKE((byte)stepsOfN, (byte)suitSeq);
    }
    for (i = 70; i <= 79; i++) {
      theCards.cardsSetPlaceBuild(b2, i, buildFlags);
    }
    /*regular tableau - 0 to 59 */
    b2 = 127;
    buildFlags = 0;
    if (theGame.tabGen_isTableau
        && theGame.tabTo_canPlayToMT
        && !theGame.tabTo_canPlayTo) {
      b2 = 126;
    } else if (theGame.tabGen_isTableau && theGame.tabTo_canPlayTo) {
      if (theGame.tabBild_isRankSeq) {
        if (theGame.tabBild_baseWrap) {
          buildFlags = 1;
        }
        // Added-rank building replaces the flags with rankSum, which drops the wrap bit set above.
        if (theGame.tabBild_addRanks != 0) {
          stepsOfN = 7;
          buildFlags = theGame.tabBild_rankSum;
        } else if (theGame.tabBild_buildDown
                   && theGame.tabBild_buildUp) {
          stepsOfN = (theGame.tabBild_stepsOfTwo ? 6 : 5);
        } else if (theGame.tabBild_buildDown) {
          stepsOfN = (theGame.tabBild_stepsOfTwo ? 2 : 1);
        } else if (theGame.tabBild_buildUp) {
          stepsOfN = (theGame.tabBild_stepsOfTwo ? 4 : 3);
        } else {
          // Building neither up nor down also clears the wrap flag.
          stepsOfN = 0;
          buildFlags = 0;
        }
      } else {
        stepsOfN = 0;
      }
      suitSeq = 0;
      if (theGame.tabBild_isSuitSeq) {
        if (theGame.tabBild_suitSeqType == 1) {
          suitSeq = 3;
        } else if (theGame.tabBild_suitSeqType == 2) {
          suitSeq = 4;
        } else if (theGame.tabBild_suitSeqType == 3) {
          suitSeq = 1;
        } else if (theGame.tabBild_suitSeqType == 4) {
          suitSeq = 2;
        } else if (theGame.tabBild_suitSeqType == 5) {
          suitSeq = 5;
        }
      } else {
        suitSeq = 0;
      }
      b2 = theCards.BUILD_MAKE((byte)stepsOfN, (byte)suitSeq);
    }
    // The suit-count bits are ORed on top of whatever flags were chosen above, rankSum included.
    if (theGame.genGen_numSuits == 1) {
      buildFlags |= 4;
    } else if (theGame.genGen_numSuits == 2) {
      buildFlags |= 8;
    }
    for (i = 0; i <= 59; i++) {
      theCards.cardsSetPlaceBuild(b2, i, buildFlags);
    }
    /*waste - 101 */
    b2 = 127;
    buildFlags = 0;
    if (theGame.wastGen_isWaste && theGame.wastTo_canPlayToMT
        && !theGame.wastTo_canPlayTo) {
      b2 = 126;
    } else if (theGame.wastGen_isWaste && theGame.wastTo_canPlayTo) {
      if (theGame.wastBild_isRankSeq) {
        if (theGame.wastBild_baseWrap) {
          buildFlags = 1;
        }
        if (theGame.wastBild_buildDown && theGame.wastBild_buildUp) {
          stepsOfN = (theGame.wastBild_stepsOfTwo ? 6 : 5);
        } else if (theGame.wastBild_buildDown) {
          stepsOfN = (theGame.wastBild_stepsOfTwo ? 2 : 1);
        } else if (theGame.wastBild_buildUp) {
          stepsOfN = (theGame.wastBild_stepsOfTwo ? 4 : 3);
        } else {
          stepsOfN = 0;
          buildFlags = 0;
        }
      } else {
        stepsOfN = 0;
      }
      suitSeq = 0;
      if (theGame.wastBild_isSuitSeq) {
        if (theGame.wastBild_suitSeqType == 1) {
          suitSeq = 3;
        } else if (theGame.wastBild_suitSeqType == 2) {
          suitSeq = 4;
        } else if (theGame.wastBild_suitSeqType == 3) {
          suitSeq = 1;
        } else if (theGame.wastBild_suitSeqType == 4) {
          suitSeq = 2;
        } else if (theGame.wastBild_suitSeqType == 5) {
          suitSeq = 5;
        }
      } else {
        suitSeq = 0;
      }
      b2 = theCards.BUILD_MAKE((byte)stepsOfN, (byte)suitSeq);
    }
    theCards.cardsSetPlaceBuild(b2, (byte)101, buildFlags);
    /*reserve 80 to 99 */
    b2 = 127;
    buildFlags = 0;
    // Reserve type 5 takes precedence and gives 125 whatever the play-to settings.
    if (theGame.resGen_isReserve && theGame.genMisc_reserve == 5) {
      b2 = 125;
    }
    else if (theGame.resGen_isReserve
        && theGame.resTo_canPlayToMT
        && !theGame.resTo_canPlayTo) {
      b2 = 126;
    } else if (theGame.resGen_isReserve && theGame.resTo_canPlayTo) {
      if (theGame.resBild_isRankSeq) {
        if (theGame.resBild_baseWrap) {
          buildFlags = 1;
        }
        if (theGame.resBild_buildDown && theGame.resBild_buildUp) {
          stepsOfN = (theGame.resBild_stepsOfTwo ? 6 : 5);
        } else if (theGame.resBild_buildDown) {
          stepsOfN = (theGame.resBild_stepsOfTwo ? 2 : 1);
        } else if (theGame.resBild_buildUp) {
          stepsOfN = (theGame.resBild_stepsOfTwo ? 4 : 3);
        } else {
          stepsOfN = 0;
          buildFlags = 0;
        }
      } else {
        stepsOfN = 0;
      }
      suitSeq = 0;
      if (theGame.resBild_isSuitSeq) {
        if (theGame.resBild_suitSeqType == 1) {
          suitSeq = 3;
        } else if (theGame.resBild_suitSeqType == 2) {
          suitSeq = 4;
        } else if (theGame.resBild_suitSeqType == 3) {
          suitSeq = 1;
        } else if (theGame.resBild_suitSeqType == 4) {
          suitSeq = 2;
        } else if (theGame.resBild_suitSeqType == 5) {
          suitSeq = 5;
        }
      } else {
        suitSeq = 0;
      }
      b2 = theCards.BUILD_MAKE((byte)stepsOfN, (byte)suitSeq);
    }
    // This bit is added even when the game has no reserve.
    if (theGame.genMisc_reserve == 8) {
      buildFlags |= 2;
    }
    for (i = 80; i <= 99; i++) {
      theCards.cardsSetPlaceBuild(b2, i, buildFlags);
    }
  }

  /**
   * Spec 0 sets every place type. Spec 1 sets only the stock (100). Spec 2 sets only foundations
   * and tableaux. Inside "spec != 1" the nested spec tests are always true, and waste and reserve
   * run only for spec 0.
   */
  private void gameNotifyPlaceTypes(int spec /*0, 1, or 2*/) {
    byte i;
    byte b2;

    if (spec == 0 || spec == 1) {
      if (theGame.stocGen_isStock || theGame.genRed_isButton) {
        if (theGame.genRed_isNumDeals) {
          // With no deals configured, or no redeals left, the type is 2. More than 3 redeals gives
          // 1. 1 to 3 redeals give 3 to 5, so 2 redeals give 4.
          if (theGame.genRed_numDeals == 0) {
            b2 = 2;
          } else if (gameNumRedeals <= 0) {
            b2 = 2;
          } else if (gameNumRedeals > 3) { /*more than 3 redeals*/
            b2 = 1;
          } else {
            b2 = (byte)(gameNumRedeals + 3 - 1);
          }
        } else {
          b2 = 1;
        }
      } else {
        b2 = 0;
      }
      theCards.cardsSetPlaceType(b2, (byte)100);
    }

    /* foundations 60 to 79 */
    if (spec != 1) {
      if (spec == 0 || spec == 2) {
        b2 = 0;
        if (theGame.founGen_isBaseFoundation) {
          if (gamePickingRank == 1 && theGame.founGen_rankBase == 15) {
            b2 = 0;
          } else if (theGame.founTo_fullSequence) {
            b2 = 7;
          } else if (theGame.founGen_rankBase == 14
                     && gameBase == 127) {
            b2 = 0;
          } else if (gameBase == 127) {
            b2 = 50;
          } else {
            // A base of n maps to type n+49, so base 1 gives 50. An unset base (127) also gives
            // 50.
            b2 = (byte)(gameBase + 50 - 1);
          }
        }
        for (i = 60; i <= 69; i++) {
          // Here each foundation gets its own type from its index, so place 63 gets 53.
          if (theGame.genMisc_foundation == 5) {
            theCards.cardsSetPlaceType((byte)(i + 50 - 60), (byte)i);
          } else {
            theCards.cardsSetPlaceType(b2, (byte)i);
          }
        }
        b2 = 0;
        if (theGame.founGen_isABaseFoundation) {
          if (gamePickingRank == 1 && theGame.founGen_rankBase == 15) {
            b2 = 0;
          } else if ((theGame.founGen_rankBase == 14)
                     && gameAntiBase == 127) {
            b2 = 0;
          } else {
            // gameAntiBase is used as is here. 127 is only caught when founGen_rankBase is 14.
            b2 = (byte)(gameAntiBase + 50 - 1);
          }
        }
        for (i = 70; i <= 79; i++) {
          theCards.cardsSetPlaceType(b2, (byte)i);
        }
      }

      /*tableaux 0 to 59 */
      if (spec == 0 || spec == 2) {
        b2 = 0;
        if (theGame.tabGen_isTableau) {
          if (theGame.tabTo_canPlayToMT == false) {
            b2 = 6;
          } else if ((!theGame.tabTo_baseMT && !theGame.tabTo_antiBaseMT)
                     || theGame.tabTo_otherMT
                     || (theGame.founGen_rankBase == 14
                         && gameBase == 127)) {
            b2 = 0;
          } else if (theGame.tabTo_baseMT
                     && !theGame.tabTo_antiBaseMT
                     && !theGame.tabTo_otherMT) {
            if (gameBase == 127) {
              b2 = 50;
            } else {
              b2 = (byte)(gameBase + 50 - 1);
            }
          } else if (!theGame.tabTo_baseMT
                     && theGame.tabTo_antiBaseMT
                     && !theGame.tabTo_otherMT) {
            if (gameAntiBase == 127) {
              b2 = 50;
            } else {
              b2 = (byte)(gameAntiBase + 50 - 1);
            }
          }
        }
        for (i = 0; i <= 59; i++) {
          theCards.cardsSetPlaceType(b2, (byte)i);
        }
      }

      /* waste 101 */
      if (spec != 2) {
        if (theGame.wastGen_isWaste && !theGame.wastTo_canPlayToMT) {
          b2 = 6;
        } else {
          b2 = 0;
        }
        theCards.cardsSetPlaceType(b2, (byte)101);

        /*reserve 80 to 99 */
        b2 = 0;
        if (theGame.resGen_isReserve) {
          if (theGame.resTo_canPlayToMT == false) {
            b2 = 6;
          } else {
            if (theGame.genMisc_reserve == 5) {
              b2 = 62;
            }
          }
        }
        for (i = 80; i <= 99; i++) {
          theCards.cardsSetPlaceType(b2, (byte)i);
        }
      }
    }
  }
}
