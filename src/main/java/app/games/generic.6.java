package app.games;
import app.engine.cards;

/**
 * Rule helpers for one solitaire layout. Card places are codes: tableau pile n is n, ace
 * foundation n is 60+n, king foundation n is 70+n, reserve n is 80+n, stock 100, waste 101,
 * discarded 102. 127 means no card or no place.
 */
public class generic {
    private cards theCards;
    private gameDef theGame = null;
    private int gameLayNum = 0; // Layout number
    /**
     * Cards waiting to be discarded. A 127 in slot 1 means only slot 0 holds a card.
     */
    private byte[] gameDiscardArray = new byte[3];
    private int[] gameSizeBack = new int[2];
    private int[] gameSizeCard = new int[2];
    private int[] gameSizeMarg = new int[2];
    private boolean gameNeedsDiscard = false;
    private boolean gameForceDiscard = false;
    /**
     * 99 matches no sequence type, so the first rule check always sees a change and notifies
     * builds.
     */
    private byte gameSeqType = 99;
    private byte gameNumDeals = 99;
    private boolean gameIsNumDeals;
    private int gameNumRedeals;
    private int gameCurTicks;
    private byte gameBase;
    private byte gameNumCards;
    private boolean gameDealsFirstTime = true;

    ////////////////////////////////
    // utility functions
    ////////////////////////////////
    private byte gameGetCardAbove(byte card) {
      byte above = 127;
      byte pile;
      byte val;
      byte deck;
      byte li;
      byte cardDeck;

      pile = gameGetCardLocation(card);
      if (pile == 127) {
          return above;
      }

      val = theCards.cardsCardToDeckIndex(card);
      // The last deck index has nothing above it.
      if (val >= gameNumCards - 1) {
          return above;
      }

      // Check if card directly above.  This is a bit faster and is likely.
      above = theCards.cardsDeckToCardIndex((byte)(val + 1));
      if (gameGetCardLocation(above) == pile) {
          return above;
      }

      // Search the deck to find the card just above
      deck = (byte)(gameNumCards + 5); // Something larger
      for (li = 0; li < gameNumCards; li++) {
          if (gameGetCardLocation(li) == pile) {
              cardDeck = theCards.cardsCardToDeckIndex(li);
              if (cardDeck > val) {
                  if (deck == 127 || cardDeck < deck) {
                      deck = cardDeck;
                  }
              }
          }
      }
      if (deck == gameNumCards + 5) {
          deck = 127;
      }
      if (deck == 127) {
          return 127;
      }

      above = theCards.cardsDeckToCardIndex(deck);
      return above;
    }

    private byte gameGetCardBelow(byte card) {
      byte below;
      byte pile;
      byte val;
      byte deck;
      byte li;
      byte cardDeck;

      below = 127;

      pile = gameGetCardLocation(card);
      if (pile == 127) {
          return below;
      }

      val = theCards.cardsCardToDeckIndex(card);
      // Deck index 0 has nothing below it.
      if (val == 0) {
          return below;
      }

      // Check if card directly below.  This is a bit faster and is likely.
      below = theCards.cardsDeckToCardIndex((byte)(val - 1));
      if (gameGetCardLocation(below) == pile) {
          return below;
      }

      deck = 127;
      // Finds the largest deck index still below the card's own in the same pile. That is the card
      // directly under it.
      for (li = 0; li < gameNumCards; li++) {
          if (gameGetCardLocation(li) == pile) {
              cardDeck = theCards.cardsCardToDeckIndex(li);
              if (cardDeck < val) {
                  if (deck == 127 || cardDeck > deck) {
                      deck = cardDeck;
                  }
              }
          }
      }
      if (deck == 127) {
          return 127;
      }

      below = theCards.cardsDeckToCardIndex(deck);
      return below;
    }

    private byte gameGetCardLocation(byte card) {

      // Out of range cards give 127 rather than reaching the card store.
      if (card == 127 || card >= gameNumCards) {
          return 127;
      }

      return theCards.cardsGetCardPlace(card);
    }

    private void gameGetColumnPos(byte pile, int[] pos) {

      // An out of range pile leaves pos unchanged, so callers must preset it.
      if (pile >= 0 && pile < theGame.tabGen_numPiles) {
        pos[0] = theGame.tabGen_piles[pile].lays[gameLayNum].x;
        pos[1] = theGame.tabGen_piles[pile].lays[gameLayNum].y;
      }
    }

    private void gameGetKingPos(byte pile, int[] pos) {

      if (pile >= 0 && pile < theGame.founGen_numABasePiles) {
        pos[0] = theGame.founGen_pilesABase[pile].lays[gameLayNum].x;
        pos[1] = theGame.founGen_pilesABase[pile].lays[gameLayNum].y;
      }
    }

    /**
     * Fills maxRank[suit] with the highest rank per suit that may be autoplayed onto the ace
     * foundations. 13 means no limit.
     */
    private void gameGetMaxAutoplay(byte[] maxRank) {

      byte topCardInd = 0;
      byte otherRank = 0;

      byte[] rankArray = new byte[4];

      // With both ace and king foundations, or tableau type 1 or 2 builds, there is no limit.
      if ((theGame.founGen_isBaseFoundation) && (theGame.founGen_isABaseFoundation)) {
        maxRank[3] = 13;
        maxRank[2] = 13;
        maxRank[1] = 13;
        maxRank[0] = 13;
        return;
      }

      if (theGame.tabBild_isSuitSeq && (theGame.tabBild_suitSeqType == 1 || theGame.tabBild_suitSeqType == 2)) {
        maxRank[3] = 13;
        maxRank[2] = 13;
        maxRank[1] = 13;
        maxRank[0] = 13;
        return;
      }

      for (byte i = 0; i < 4; i++) {
          rankArray[i] = 0;
      }

      // Find the lowest top rank per suit on the ace based foundations
      boolean emptySeen = false;
      for (byte i = 0; i < theGame.founGen_numBasePiles; i++) {
          topCardInd = (byte)gameGetTopAce(i);
          if (topCardInd != 127) {
            byte rank = theCards.cardsIndexToRank(topCardInd);
            byte suit = theCards.cardsIndexToSuit(topCardInd);
            rank = gameAdjustRank(rank, this.gameBase);
            // A 0 here means no card of this suit was seen yet. Suits fold modulo 4, so suit 4
            // shares a slot with suit 0.
            if (rankArray[suit % 4] == 0 || rank < rankArray[suit % 4]) {
              rankArray[suit % 4] = rank;
            }
            if (otherRank == 0 || rank < otherRank) {
              otherRank = rank;
            }
          } else {
            emptySeen = true;
          }
      }
      // When builds ignore suit, every suit is held to the lowest top rank of all foundations plus
      // 2. Any empty foundation holds it to 2.
      if (!theGame.tabBild_isSuitSeq || theGame.tabBild_suitSeqType == 0) {
        if (emptySeen) {
          maxRank[3] = 2;
          maxRank[2] = 2;
          maxRank[1] = 2;
          maxRank[0] = 2;
        } else {
          // Tops at 5, 7 and 4 give otherRank 4, so ranks up to 6 may be autoplayed.
          otherRank = (byte)(otherRank + 2);
          maxRank[3] = otherRank;
          maxRank[2] = otherRank;
          maxRank[1] = otherRank;
          maxRank[0] = otherRank;
        }
        return;
      }

      if (theGame.tabBild_suitSeqType == 4) {
        // Only when foundations also build this way does an empty foundation hold every suit to 2.
        if (emptySeen && theGame.founBild_suitSeqType == 4) {
          maxRank[3] = 2;
          maxRank[2] = 2;
          maxRank[1] = 2;
          maxRank[0] = 2;
        } else {
          if (theGame.founBild_suitSeqType == 4) {
            // A suit not yet seen takes the rank of its same colour partner, so it does not pull
            // the limit down to 2.
            if (rankArray[0] == 0) {
              rankArray[0] = rankArray[2];
            } else if (rankArray[2] == 0) {
              rankArray[2] = rankArray[0];
            }
            if (rankArray[1] == 0) {
              rankArray[1] = rankArray[3];
            } else if (rankArray[3] == 0) {
              rankArray[3] = rankArray[1];
            }
          }
          // Suits 0 and 2 limit suits 1 and 3, and the other way round.
          if (rankArray[0] < rankArray[2]) {
            maxRank[1] = (byte)(rankArray[0] + 2);
          } else {
            maxRank[1] = (byte)(rankArray[2] + 2);
          }
          maxRank[3] = (byte)(maxRank[1]);
          if (rankArray[1] < rankArray[3]) {
            maxRank[0] = (byte)(rankArray[1] + 2);
          } else {
            maxRank[0] = (byte)(rankArray[3] + 2);
          }
          maxRank[2] = maxRank[0];

          // Adjust for opposite color
          if (maxRank[0] > maxRank[1] + 1) {
            maxRank[0] = (byte)(maxRank[1] + 1);
            maxRank[2] = maxRank[0];
          } else if (maxRank[1] > maxRank[0] + 1) {
            maxRank[1] = (byte)(maxRank[0] + 1);
            maxRank[3] = maxRank[1];
          }
        }
      } else if (theGame.tabBild_suitSeqType == 3) {
          // Type 3 pairs same colour suits. Each suit is limited by the lower top of itself and
          // its partner, plus 2.
          if (rankArray[0] < rankArray[2]) {
            maxRank[0] = (byte)(rankArray[0] + 2);
          } else {
            maxRank[0] = (byte)(rankArray[2] + 2);
          }
          maxRank[2] = maxRank[0];
          if (rankArray[1] < rankArray[3]) {
            maxRank[1] = (byte)(rankArray[1] + 2);
          } else {
            maxRank[1] = (byte)(rankArray[3] + 2);
          }
          maxRank[3] = maxRank[1];
      } else if (theGame.tabBild_suitSeqType == 5) {
        // Adjust for Smallest Diff
        if (rankArray[0] > rankArray[1] + 1) {
          // Each step only raises the lower suit, never lowers one. This pass keeps neighbours in
          // suit order within 1.
          rankArray[1] = (byte)(rankArray[0] - 1);
        }
        if (rankArray[1] > rankArray[2] + 1) {
          rankArray[2] = (byte)(rankArray[1] - 1);
        }
        if (rankArray[2] > rankArray[3] + 1) {
          rankArray[3] = (byte)(rankArray[2] - 1);
        }
        if (rankArray[3] > rankArray[0] + 1) {
          rankArray[0] = (byte)(rankArray[3] - 1);
        }

        // This pass keeps suits two apart within 2. The next pass keeps suits three apart within
        // 3.
        if (rankArray[0] > rankArray[2] + 2) {
          rankArray[2] = (byte)(rankArray[0] - 2);
        }
        if (rankArray[1] > rankArray[3] + 2) {
          rankArray[3] = (byte)(rankArray[1] - 2);
        }
        if (rankArray[2] > rankArray[0] + 2) {
          rankArray[0] = (byte)(rankArray[2] - 2);
        }
        if (rankArray[3] > rankArray[1] + 2) {
          rankArray[1] = (byte)(rankArray[3] - 2);
        }

        if (rankArray[0] > rankArray[3] + 3) {
          rankArray[3] = (byte)(rankArray[0] - 3);
        }
        if (rankArray[1] > rankArray[0] + 3) {
          rankArray[0] = (byte)(rankArray[1] - 3);
        }
        if (rankArray[2] > rankArray[1] + 3) {
          rankArray[1] = (byte)(rankArray[2] - 3);
        }
        if (rankArray[3] > rankArray[2] + 3) {
          rankArray[2] = (byte)(rankArray[3] - 3);
        }
        if (theGame.founBild_suitSeqType == 5) {
          maxRank[0] = (byte)(rankArray[0] + 2);
          maxRank[1] = (byte)(rankArray[1] + 2);
          maxRank[2] = (byte)(rankArray[2] + 2);
          maxRank[3] = (byte)(rankArray[3] + 2);
          // No suit may run more than 4 above the lowest top rank on any foundation.
          if (maxRank[0] > otherRank + 4) {
            maxRank[0] = (byte)(otherRank + 4);
          }
          if (maxRank[1] > otherRank + 4) {
            maxRank[1] = (byte)(otherRank + 4);
          }
          if (maxRank[2] > otherRank + 4) {
            maxRank[2] = (byte)(otherRank + 4);
          }
          if (maxRank[3] > otherRank + 4) {
            maxRank[3] = (byte)(otherRank + 4);
          }
        } else {
          maxRank[3] = 13;
          maxRank[2] = 13;
          maxRank[1] = 13;
          maxRank[0] = 13;
        }
      } else {
          maxRank[3] = 13;
          maxRank[2] = 13;
          maxRank[1] = 13;
          maxRank[0] = 13;
      }
    }

    /**
     * Fills minRank[suit] with the lowest rank per suit that may be autoplayed onto the king
     * foundations. This mirrors the max rule, building down. 1 means no limit.
     */
    private void gameGetMinAutoplay(byte[] minRank) {

      byte kingInd = 0;
      byte otherRank = 0;
      byte[] minArray = new byte[4];

      if (theGame.founGen_isBaseFoundation && theGame.founGen_isABaseFoundation) {
        minRank[3] = 1;
        minRank[2] = 1;
        minRank[1] = 1;
        minRank[0] = 1;
        return;
      }

      if (theGame.tabBild_isSuitSeq && (theGame.tabBild_suitSeqType == 1 || theGame.tabBild_suitSeqType == 2)) {
        minRank[3] = 1;
        minRank[2] = 1;
        minRank[1] = 1;
        minRank[0] = 1;
        return;
      }

      for (byte i = 0; i < 4; i++) {
          minArray[i] = 14;
      }

      // Find the highest top rank per suit on the king based foundations
      boolean emptySeen = false;
      for (byte i = 0; i < theGame.founGen_numABasePiles; i++) {
        kingInd = (byte)gameGetTopKing(i);
        if (kingInd != 127) {
          byte rank = theCards.cardsIndexToRank(kingInd);
          byte suit = theCards.cardsIndexToSuit(kingInd);
            rank = gameAdjustRank(rank, this.gameBase);
            if (minArray[suit % 4] == 0 || rank > minArray[suit % 4]) {
              minArray[suit % 4] = rank;
            }
            if (otherRank == 0 || rank > otherRank) {
                otherRank = rank;
            }
        } else {
            emptySeen = true;
        }
      }

      // The same condition as the max rule's non-suit branch, turned around. Non-suit building
      // falls through to the shared rule at the end.
      if (theGame.tabBild_isSuitSeq && theGame.tabBild_suitSeqType != 0) {
        if (theGame.tabBild_suitSeqType == 4) {
          if (emptySeen && theGame.founBild_suitSeqType == 4) {
            minRank[3] = 12;
            minRank[2] = 12;
            minRank[1] = 12;
            minRank[0] = 12;
          } else {
            if (minArray[0] > minArray[2]) {
              minRank[1] = (byte)(minArray[0] - 2);
            } else {
              minRank[1] = (byte)(minArray[2] - 2);
            }
            minRank[3] = minRank[1];
            if (minArray[1] > minArray[3]) {
              minRank[0] = (byte)(minArray[1] - 2);
            } else {
              minRank[0] = (byte)(minArray[3] - 2);
            }
            minRank[2] = minRank[0];

            // Adjust for opposite color
            if (minRank[1] > 0 && minRank[0] < minRank[1] - 1) {
              minRank[0] = (byte)(minRank[1] - 1);
              minRank[2] = minRank[0];
            } else if (minRank[0] > 0 && minRank[1] < minRank[0] - 1) {
              minRank[1] = (byte)(minRank[0] - 1);
              minRank[3] = minRank[1];
            }
          }
        } else if (theGame.tabBild_suitSeqType == 3) {
          if (minArray[0] > minArray[2]) {
            minRank[0] = (byte)(minArray[0] - 2);
          } else {
            minRank[0] = (byte)(minArray[2] - 2);
          }
          minRank[2] = minRank[0];
          if (minArray[1] > minArray[3]) {
            minRank[1] = (byte)(minArray[1] - 2);
          } else {
            minRank[1] = (byte)(minArray[3] - 2);
          }
          minRank[3] = minRank[1];
        } else if (theGame.tabBild_suitSeqType == 5) {
          // Adjust for Smallest Diff
          if (minArray[0] + 1 < minArray[1]) {
            minArray[1] = (byte)(minArray[0] + 1);
          }
          if (minArray[1] + 1 < minArray[2]) {
            minArray[2] = (byte)(minArray[1] + 1);
          }
          if (minArray[2] + 1 < minArray[3]) {
            minArray[3] = (byte)(minArray[2] + 1);
          }
          if (minArray[3] + 1 < minArray[0]) {
            minArray[0] = (byte)(minArray[3] + 1);
          }

          if (theGame.founBild_suitSeqType == 5) {
            minRank[0] = (byte)(minArray[0] - 2);
            minRank[1] = (byte)(minArray[1] - 2);
            minRank[2] = (byte)(minArray[2] - 2);
            minRank[3] = (byte)(minArray[3] - 2);
            // No suit may sit more than 4 below the highest top rank on the king foundations.
            if (minRank[0] + 4 < otherRank) {
              minRank[0] = (byte)(otherRank - 4);
            }
            if (minRank[1] + 4 < otherRank) {
              minRank[1] = (byte)(otherRank - 4);
            }
            if (minRank[2] + 4 < otherRank) {
              minRank[2] = (byte)(otherRank - 4);
            }
            if (minRank[3] + 4 < otherRank) {
              minRank[3] = (byte)(otherRank - 4);
            }
          } else {
            minRank[3] = 13;
            minRank[2] = 13;
            minRank[1] = 13;
            minRank[0] = 13;
          }
        } else {
          minRank[3] = 1;
          minRank[2] = 1;
          minRank[1] = 1;
          minRank[0] = 1;
        }
        return;
      }

      // An empty king foundation holds every suit to 12 or above. Otherwise the limit is the
      // highest top rank minus 2. Tops 9 and 6 give 7.
      if (emptySeen) {
          minRank[3] = 12;
          minRank[2] = 12;
          minRank[1] = 12;
          minRank[0] = 12;
      } else {
          otherRank = (byte)(otherRank - 2);
          minRank[3] = otherRank;
          minRank[2] = otherRank;
          minRank[1] = otherRank;
          minRank[0] = otherRank;
      }
    }

    private void gameGetReservePos(byte pile, int[] pos) {

      if (pile >= 0 && pile < theGame.resGen_numPiles) {
        pos[0] = theGame.resGen_piles[pile].lays[gameLayNum].x;
        pos[1] = theGame.resGen_piles[pile].lays[gameLayNum].y;
      }
    }

    private void gameGetStockPos(int[] pos) {

      pos[0] = theGame.stocGen_pile.lays[gameLayNum].x;
      pos[1] = theGame.stocGen_pile.lays[gameLayNum].y;
    }

    /**
     * The top of a pile is its card with the highest deck index. A pile out of range or with no
     * cards returns 127. Converting back to a card index is skipped for 127.
     */
    private byte gameGetTopAce(byte pile)
    {
      if (pile < 0 || pile >= theGame.founGen_numBasePiles) {
          return 127;
      }
      int li = 0;
      byte topCardVal = 127;
      byte val2 = 127;
      int pileNo = pile + 60;
      for (li = 0; li < gameNumCards; li++) {
          if (gameGetCardLocation((byte)li) == pileNo) {
              val2 = theCards.cardsCardToDeckIndex((byte)li);
              if (topCardVal == 127 || val2 > topCardVal) {
                  topCardVal = val2;
              }
          }
      }
      if (topCardVal != 127) {
         topCardVal = theCards.cardsDeckToCardIndex(topCardVal);
      }

      return topCardVal;
    }

    private byte gameGetTopColumn(byte pile) {

        if (pile < 0 || pile >= theGame.tabGen_numPiles) {
            return 127;
        }

        int li = 0;
        byte topCardVal = 127;
        byte val2 = 127;
        for (li = 0; li < gameNumCards; li++) {
            if (gameGetCardLocation((byte)li) == pile) {
                val2 = theCards.cardsCardToDeckIndex((byte)li);
                if (topCardVal == 127 || val2 > topCardVal) {
                    topCardVal = val2;
                }
            }
        }
        if (topCardVal != 127) {
            topCardVal = theCards.cardsDeckToCardIndex(topCardVal);
        }

        return topCardVal;
    }

    private byte gameGetTopKing(byte pile) {
      if (pile < 0 || pile >= theGame.founGen_numABasePiles) {
        return 127;
      }
      int li = 0;

      byte topCardVal = 127;
      byte val2 = 127;

      int pileNo = pile + 70;
      for (li = 0; li < gameNumCards; li++) {
        if (gameGetCardLocation(((byte)li)) == pileNo) {
            val2 = theCards.cardsCardToDeckIndex((byte)li);
            if (topCardVal == 127 || val2 > topCardVal) {
              topCardVal = val2;
            }
        }
      }
      if (topCardVal != 127) {
         topCardVal = theCards.cardsDeckToCardIndex(topCardVal);
      }

      return topCardVal;
    }

    private byte gameGetTopReserve(byte pile) {

        if (pile < 0 || pile >= theGame.resGen_numPiles) {
            return 127;
        }

        int li = 0;
        byte topCardVal = 127;
        byte val2 = 127;
        int pileNo = pile + 80;
        for (li = 0; li < gameNumCards; li++) {
            if (gameGetCardLocation((byte)li) == pileNo) {
                val2 = theCards.cardsCardToDeckIndex((byte)li);
                if (topCardVal == 127 || val2 > topCardVal) {
                    topCardVal = val2;
                }
            }
        }
        if (topCardVal != 127) {
            topCardVal = theCards.cardsDeckToCardIndex(topCardVal);
        }

        return topCardVal;
    }

    private byte gameGetTopStock() {

        byte stock = 100;

        int li = 0;
        byte topCardVal = 127;
        byte val2 = 127;
        for (li = 0; li < gameNumCards; li++) {
            if (gameGetCardLocation((byte)li) == stock) {
                val2 = theCards.cardsCardToDeckIndex((byte)li);
                if (topCardVal == 127 || val2 > topCardVal) {
                    topCardVal = val2;
                }
            }
        }
        if (topCardVal != 127) {
            topCardVal = theCards.cardsDeckToCardIndex(topCardVal);
        }

        return topCardVal;
    }

    private byte gameGetTopWaste() {

        byte waste = 101;

        int li = 0;
        byte topCardVal = 127;
        byte val2 = 127;
        for (li = 0; li < gameNumCards; li++) {
            if (gameGetCardLocation((byte)li) == waste) {
                val2 = theCards.cardsCardToDeckIndex((byte)li);
                if (topCardVal == 127 || val2 > topCardVal) {
                    topCardVal = val2;
                }
            }
        }
        if (topCardVal != 127) {
            topCardVal = theCards.cardsDeckToCardIndex(topCardVal);
        }

        return topCardVal;
    }

    private void gameGetWastePos(int[] pos) {

        pos[0] = theGame.wastGen_pile.lays[gameLayNum].x;
        pos[1] = theGame.wastGen_pile.lays[gameLayNum].y;
    }

    private void gameIdleDiscard() {

      if (!this.gameNeedsDiscard) {
        return;
      }
      // Waits until both discard cards have stopped animating, unless the discard is forced.
      if (!(this.gameForceDiscard || !theCards.cardsIsCardAnimating(this.gameDiscardArray[0]) &&
            (this.gameDiscardArray[1] == 127 ||
            !theCards.cardsIsCardAnimating(this.gameDiscardArray[1])) )) {
        return;
      }

      int[] cardPos = new int[2];
      // Both flags are cleared here, so the next idle tick does not discard the same cards again.
      this.gameNeedsDiscard = false;
      this.gameForceDiscard = false;
      theCards.cardsSetCardPlace((byte)102, this.gameDiscardArray[0]);
      if (this.gameDiscardArray[1] != 127) {
        theCards.cardsSetCardPlace((byte)102, this.gameDiscardArray[1]);
      }

      // Remove the Cards by asking them to be moved off the end of the screen
      cardPos[0] = 0;
      // Starts at the lowest row a card can occupy and adds 120 grid units below it, which puts
      // the target off screen.
      cardPos[1] = this.gameSizeBack[1] - this.gameSizeCard[1] - this.gameSizeMarg[1];
      theCards.cardsRealToGridPosition(cardPos);
      int yVal = cardPos[1] + 100 + 20;

      byte frType = 0;
      theCards.cardsGetCardPosition(cardPos, this.gameDiscardArray[0], frType);
      // The x position of the first card is kept, so the cards drop straight down.
      int xVal = cardPos[0];
      theCards.cardsAnimateCards(gameDiscardArray, this.gameCurTicks, xVal, yVal, (byte)0, false, false);
      gameCardMovedProcDiscard(this.gameDiscardArray);
    }

    private void gameIdleRuleChange(boolean firstTime) {

        // On the first deal, the redeal settings are only copied. Notification happens only when
        // they change later.
        if (this.gameDealsFirstTime || firstTime) {
            this.gameIsNumDeals = theGame.genRed_isNumDeals;
            this.gameNumDeals = (byte)theGame.genRed_numDeals;
        } else {
            if (this.gameIsNumDeals != theGame.genRed_isNumDeals || this.gameNumDeals != theGame.genRed_numDeals) {
                this.gameIsNumDeals = theGame.genRed_isNumDeals;
                this.gameNumDeals = (byte)theGame.genRed_numDeals;
                if (theGame.genRed_isNumDeals) {
                    this.gameNumRedeals = (byte)theGame.genRed_numDeals;
                } else {
                    // -1 is stored when the game sets no deal count.
                    this.gameNumRedeals = -1;
                }
                gameNotifyNumRedeals();
            }
        }

        // A change in tableau sequence type tells the builds to update.
        if (this.gameSeqType != theGame.tabBild_suitSeqType) {
            this.gameSeqType = theGame.tabBild_suitSeqType;
            gameNotifyPlaceBuilds();
        }
    }
}
