package app.engine;
import app.tools.vector;

public class cards {
   private class cardsUndoDef {
      public int userData1;
      public int userData2;
      public cardsUndoDef prev = null;
      public cardsUndoDef next = null;
      public cardsCardDef[] theCards = new cardsCardDef[104];
      public byte[] cardOrder = new byte[104];

      public cardsUndoDef() {
         prev = null;
         next = null;
         for (int i = 0; i < 104; i++) {
            theCards[i] = null;
         }
      }

      public void dispose() {
         byte i;

         if (theCards != null) {
            for (i = 0; i < 104; i++) {
               if (theCards[i] != null) {
                  theCards[i] = null;
               }
            }
            theCards = null;
         }
         if (cardOrder != null) {
            cardOrder = null;
         }
      }
   }
   // STATE VARIABLES
   private cardsCardDef[] cardsCards = new cardsCardDef[104];
   private cardsPlaceDef[] cardsPlaces = new cardsPlaceDef[104];
   private byte[] cardsCardOrder = new byte[104];       // useful mapping the allows arranging the cards in a deck position
   /**
    * Indexed by rank 1 to 13, with slot 0 unused. Values are 0 (off), 1 (single tap) or 2 (double
    * tap).
    */
   private byte[] cardsHiliteRank = new byte[14];
   private boolean[] cardsCardNeedsRefresh = new boolean[104];

   private int cardsClick3DX;
   private int cardsClick3DY;
   private boolean cardsDisableShowMoves;

   /**
    * -1 means no fan hold is pending.
    */
   private int cardsFanClickTime = -1;
   private int cardsFanMouseX;
   private int cardsFanMouseY;
   /**
    * 126 means no preset card, so the idle step picks the card under the stored fan point. It is
    * kept distinct from 127, which means no card.
    */
   private byte cardsFanCardIndex = 126;
   private boolean cardsFanAllowed = true;

   private byte[] cardsMouseAnimCardArray = null;

   private int cardsStockX;
   private int cardsStockY;
   private int cardsMouseLastX;
   private int cardsMouseLastY;

   private int cardsPrevKeyTick = 0;
   private char cardsPrevKeyPress;
   private boolean cardsDoubleTap = false;

   private boolean cardsVictoryNeedsDeal = false;

   private boolean cardsIsHilite = false;
   private int cardsHiliteX;
   private int cardsHiliteY;

   private byte cardsRevealIndex = 127;
   private int cardsDoingDeal = 0;
   private boolean cardsShowCardsThatMove = false;

   private boolean cardsRefreshNeeded = true;

   private byte cardsNumCards;
   private boolean cardsRevealOn = false;
   private boolean cardsInSplash = false;

   // CALLBACKS
   private gameEngine.gameCBs cardsProcs;

   // PROPERTIES
   private gameEngine cardsParent;
   private int cardsCardX;
   private int cardsCardY;
   private int cardsMarginX;
   private int cardsMarginY;
   private int cardsCardMargX;
   private int cardsCardMargY;
   private int cardsGridCardHalfX;
   private int cardsGridCardHalfY;
   private int cardsBackgroundMinX;
   private int cardsBackgroundMinY;
   private int cardsBackgroundX;
   private int cardsBackgroundY;

   private cardsUndoDef cardsUndoCur;
   private boolean cardsSupressUndo;
   private boolean cardsReplacePreviousUndo;

   public int cardsGetNumCardsUsed() {
      return cardsNumCards;
   }

   public boolean cardsGetCardVisible(byte deckIndex) {
      boolean ret = true;

      // An index of 127 or out of range reads as visible. The getters below fall back to face up,
      // not hilited, and place 0 in the same way.
      if (deckIndex != 127 && deckIndex < cardsNumCards) {
         ret = cardsCards[deckIndex].visible;
      }
      return ret;
   }

   public boolean cardsGetCardFaceDir(byte cardIndex) {
      boolean ret = true;

      if (cardIndex != 127 && cardIndex < cardsNumCards) {
         ret = cardsCards[cardIndex].faceUp;
      }
      return ret;
   }

   public boolean cardsGetCardHilite(byte cardIndex) {
      boolean ret = false;

      if (cardIndex != 127 && cardIndex < cardsNumCards) {
         ret = cardsCards[cardIndex].hilited;
      }
      return ret;
   }

   public byte cardsGetCardPlace(byte cardIndex) {
      byte ret = 0;

      if (cardIndex != 127 && cardIndex < cardsNumCards) {
         ret = cardsCards[cardIndex].cardPlace;
      }
      return ret;
   }

   // positionType: 0 = grid position, 2 = current animated position if animating, otherwise real position
   public void cardsGetCardPosition(int[] position, byte cardIndex, int positionType) {
      if (cardIndex != 127 && cardIndex < cardsNumCards) {
         cardsCardDef card = cardsCards[cardIndex];
         // Animated positions are already in real coordinates, so they skip the grid conversion.
         // Any nonzero type other than 2 converts to real. An index of 127 or out of range leaves
         // the array untouched.
         if (positionType == 2 && card.animDistance != 0) {
            position[0] = card.animCurPosX;
            position[1] = card.animCurPosY;
         } else {
            position[0] = card.cardPosX;
            position[1] = card.cardPosY;
            if (positionType != 0) {
               cardsGridToRealPosition(position);
            }
         }
      }
   }

   public int cardsGetCursorHeight(boolean pickcardsUp) {
      int ret = 70;

      // The cursor is 500 while cards are picked up and 70 otherwise.
      if (pickcardsUp && cardsMouseAnimCardArray != null) {
         ret = 500;
      }
      return ret;
   }

   public void cardsEnableCardFans(boolean doFan) {
      cardsFanAllowed = doFan;
   }

   public int cardsGetLength(int deltaX, int deltaY) {
      return vector.utilGetLength(deltaX, deltaY);
   }

   public int cardsGetNumUndo() {
      int ret = 0;
      if (cardsUndoCur != null) {
         cardsUndoDef prev = cardsUndoCur.prev;
         while (prev != null) {
            ret++;
            prev = prev.prev;
         }
      } else {
         ret = 0;
      }
      return ret;
   }

   public int cardsGetNumRedo() {
      int ret = 0;
      if (cardsUndoCur != null) {
         cardsUndoDef next = cardsUndoCur.next;
         while (next != null) {
            ret++;
            next = next.next;
         }
      } else {
         ret = 0;
      }
      return ret;
   }

   public void cardsMakeUndo(int userData1, int userData2) {
      // these two values switch undo suppression on and off instead of recording a step
      if (userData2 == 2004313702 || userData2 == 2004313703) {
         if (userData2 == 2004313703) {
            cardsSupressUndo = true;
         } else {
            cardsSupressUndo = false;
         }
      } else if (!cardsSupressUndo) {
         // The pair 999/999 records nothing itself. It makes the next recorded step overwrite the
         // current undo node instead of appending a new one. If there is no current node yet, that
         // next step is dropped and the flag is cleared.
         if (userData1 == 999 && userData2 == 999) {
            cardsReplacePreviousUndo = true;
         } else if (cardsNeedsUndo(userData1, userData2)) {
            byte cardIndex;

            for (cardIndex = 0; cardIndex < cardsNumCards; cardIndex++) {
               cardsCardCalcRotation(cardIndex);
            }
            cardsUndoDef undo;
            cardsKillDuplicateUndo();
            if (!cardsReplacePreviousUndo) {
               undo = new cardsUndoDef();
               // Only the first cardsNumCards slots get card objects; the rest of the 104 stay
               // null.
               for (cardIndex = 0; cardIndex < cardsNumCards; cardIndex++) {
                  undo.theCards[cardIndex] = new cardsCardDef();
               }
               if (cardsUndoCur != null) {
                  // drop any redo steps after the current one
                  cardsUndoDef last = cardsUndoCur;
                  while (last.next != null) {
                     last = last.next;
                  }
                  // Walks back from the tail and disposes every node after the current one, so a
                  // new step always ends the list and redo is lost.
                  while (last != cardsUndoCur) {
                     cardsUndoDef dispose = last;
                     last = last.prev;
                     dispose.prev = null;
                     dispose.next = null;
                     dispose.dispose();
                  }
                  cardsUndoCur.next = undo;
                  undo.prev = cardsUndoCur;
                  undo.next = null;
               } else {
                  undo.prev = null;
                  undo.next = null;
               }
               cardsUndoCur = undo;
            } else {
               cardsReplacePreviousUndo = false;
               if (cardsUndoCur == null) {
                  return;
               }
            }
            cardsUndoCur.userData1 = userData1;
            cardsUndoCur.userData2 = userData2;
            for (cardIndex = 0; cardIndex < cardsNumCards; cardIndex++) {
               undo = cardsUndoCur;
               cardsCardDef undoCard = cardsCards[cardIndex];
               undo.theCards[cardIndex].copyCard(undoCard, false);
               undo.cardOrder[cardIndex] = cardsCardOrder[cardIndex];
               // Stored copies carry sound 0, so restoring an undo step brings cards back with no
               // sound set.
               cardsUndoCur.theCards[cardIndex].sound = 0;
            }
            // The state-change notice is sent only when this second duplicate check returns false.
            if (!cardsKillDuplicateUndo()) {
               cardsParent.gameStateChangeNotify(false);
            }
         }
      }
   }

   public boolean cardsDoUndo(int[] cardsRetValue) {
      boolean ret = false;

      byte cardIndex;

      // Any fan is collapsed before the card state is overwritten.
      cardsFanOutCards((byte)127, false);
      cardsKillDuplicateUndo();
      // The first node is the base state and is never undone past. This matches cardsGetNumUndo,
      // which counts only the nodes before the current one.
      if (cardsUndoCur != null && cardsUndoCur.prev != null) {
         cardsRefreshNeeded = true;
         cardsUndoCur = cardsUndoCur.prev;
         // The caller receives the user data of the step being returned to, not of the step being
         // left.
         if (cardsRetValue != null) {
            cardsRetValue[0] = cardsUndoCur.userData1;
            cardsRetValue[1] = cardsUndoCur.userData2;
         }
         for (cardIndex = 0; cardIndex < cardsNumCards; cardIndex++) {
            cardsCardDef cardsCard = cardsCards[cardIndex];
            cardsCard.copyCard(cardsUndoCur.theCards[cardIndex], true);
            cardsCardOrder[cardIndex] = cardsUndoCur.cardOrder[cardIndex];
            // The restored cards restart with animTick 0.
            cardsCards[cardIndex].animTick = 0;
         }
         cardsParent.gameStateChangeNotify(false);
         ret = true;
      }
      return ret;
   }

   public void cardsDrawString(String outputString, int posX, int posY, int red, int green, boolean boldItalic) {
      cardsParent.gameDrawString(outputString, posX, posY, red, green, boldItalic);
   }

   public boolean cardsIsCardAnimating(byte deckIndex) {
      boolean ret = true;

      if (deckIndex == 127) {
         for (deckIndex = 0; deckIndex < cardsNumCards; deckIndex++) {
            if (cardsCards[deckIndex].animDistance != 0) {
               break;
            }
         }
         if (deckIndex == cardsNumCards) {
            ret = false;
            // Asking about all cards is not a pure query: each call that finds nothing moving
            // counts the deal state down by one.
            if (cardsDoingDeal != 0) {
               cardsDoingDeal--;
            }
         }
      } else {
         ret = cardsCards[deckIndex].animDistance != 0;
      }
      return ret;
   }

   public boolean cardsIsDoingDeal() {
      return cardsDoingDeal != 0;
   }

   public boolean cardsIsPickedUp() {
      return cardsMouseAnimCardArray != null;
   }

   public boolean cardsNeedsNewDeal() {
      return cardsVictoryNeedsDeal;
   }

   public boolean cardsIdle(int theTick, int mouseX, int mouseY, boolean showCardsThatMove, boolean inSplash) {
      int[] position = new int[3];
      boolean ret = false;
      byte revealIndex;

      cardsInSplash = inSplash;
      if (cardsMouseAnimCardArray != null) {
         ret = true;
         if (!cardsDisableShowMoves) {
            // stop showing moves once the dragged cards leave the click area
            int slop = cardsCardX / 3;
            int deltaX = mouseX - cardsClick3DX;
            int deltaY = mouseY - cardsClick3DY;
            if (deltaX < -slop || deltaX > slop || deltaY < -slop || deltaY > slop) {
               cardsDisableShowMoves = true;
            }
         }
      } else {
         cardsDisableShowMoves = false;
      }
      cardsVictoryDanceProcess(theTick);
      if (cardsFanClickTime >= 0) {
         // The fan hold tolerates much less movement, about 3 pixels for a 72-wide card. Any
         // larger move cancels the pending fan.
         int slop = cardsCardX / 20;
         int deltaX = mouseX - cardsFanMouseX;
         int deltaY = mouseY - cardsFanMouseY;
         if (deltaX >= -slop && deltaX <= slop && deltaY >= -slop && deltaY <= slop) {
            // mouse held still long enough: fan out the cards under it
            if (theTick - cardsFanClickTime >= 90) {
               cardsFanClickTime = -1;
               byte fanCardIndex;
               if (cardsFanCardIndex != 126) {
                  fanCardIndex = cardsFanCardIndex;
                  cardsFanCardIndex = 126;
               } else {
                  fanCardIndex = cardsDeckToCardIndex(cardsPointToDeckIndex(cardsFanMouseX, cardsFanMouseY));
               }
               if (fanCardIndex != 127 && cardsFanIsPossible(fanCardIndex)) {
                  // An active drag is dropped before fanning, so the two never run together.
                  if (cardsMouseAnimCardArray != null) {
                     cardsClickUp(-2, 0, 0, 0, 0, false);
                  }
                  cardsFanOutCards(fanCardIndex, false);
               }
            }
         } else {
            cardsFanClickTime = -1;
         }
      }
      revealIndex = 127;
      if (cardsRevealOn) {
         revealIndex = cardsPointToDeckIndex(mouseX, mouseY);
         if (revealIndex != 127) {
            revealIndex = cardsDeckToCardIndex(revealIndex);
            // Only face-up cards are revealed; the value 127 means nothing is revealed.
            if (!cardsCards[revealIndex].faceUp) {
               revealIndex = 127;
            }
         }
      }
      if (revealIndex != cardsRevealIndex) {
         cardsRevealIndex = revealIndex;
         cardsRefreshNeeded = true;
      }
      if (cardsMouseAnimCardArray != null) {
         cardsCardDef dragCard = cardsCards[cardsMouseAnimCardArray[0]];
         position[0] = dragCard.cardPosX;
         position[1] = dragCard.cardPosY;
         cardsGridToRealPosition(position);
         // The drag offset is the animated position minus the card's resting real position. The
         // parent may overwrite the array, and the values it leaves become the hilite coordinates.
         position[0] = dragCard.animCurPosX - position[0];
         position[1] = dragCard.animCurPosY - position[1];
         cardsIsHilite = cardsParent.gameCommandAnimIdle(cardsMouseAnimCardArray, position);
         cardsHiliteX = position[0];
         cardsHiliteY = position[1];
      } else {
         cardsIsHilite = false;
      }
      for (byte cardIndex = 0; cardIndex < cardsNumCards; cardIndex++) {
         if (cardsCards[cardIndex].animDistance != 0) {
            cardsCardAnimIdle(theTick, mouseX, mouseY, cardIndex);
            ret = true;
         } else if (cardsCardNeedsRefresh[cardIndex]) {
            cardsRefreshNeeded = true;
            cardsCardNeedsRefresh[cardIndex] = false;
         }
      }
      cardsMouseLastX = mouseX;
      cardsMouseLastY = mouseY;
      if (showCardsThatMove != cardsShowCardsThatMove) {
         cardsShowCardsThatMove = showCardsThatMove;
         cardsRefreshNeeded = true;
      }
      if (!ret && cardsDoingDeal != 0) {
         cardsDoingDeal--;
      }
      return ret;
   }

   public byte cardsIndexToRank(byte cardIndex) {
      if (cardIndex == 127) {
         cardIndex = 0;
      } else if (cardIndex >= cardsNumCards) {
         cardIndex = (byte)(cardsNumCards - 1);
      }
      // Example: index 27 gives rank 2 and suit 2. With 104 cards, indexes 52 and up give suits 4
      // to 7. A value of 127 reads as card 0, and indexes past the end clamp to the last card.
      return (byte)(cardIndex % 13 + 1);
   }

   public byte cardsIndexToSuit(byte cardIndex) {
      if (cardIndex == 127) {
         cardIndex = 0;
      } else if (cardIndex >= cardsNumCards) {
         cardIndex = (byte)(cardsNumCards - 1);
      }
      return (byte)(cardIndex / 13);
   }

   public void cardsGridToRealPosition(int[] position) {
      // Grid units are 72 per card step across and 100 down. The half term is added before the
      // integer divide. Example: x 72, cardsCardMargX 90, half 36 gives (6480 + 36) / 72 = 90,
      // plus the margin.
      position[0] = (position[0] * cardsCardMargX + cardsGridCardHalfX) / 72 + cardsMarginX;
      position[1] = (position[1] * cardsCardMargY + cardsGridCardHalfY) / 100 + cardsMarginY;
   }

   public boolean cardsPointInButton(int screenX, int screenY, int gridX, int gridY) {
      int[] position = new int[3];

      position[0] = gridX;
      position[1] = gridY;
      cardsGridToRealPosition(position);
      // The edges are half-open: a point exactly one card width or height past the origin is
      // outside.
      return screenX >= position[0] && screenX < position[0] + cardsCardX
          && screenY >= position[1] && screenY < position[1] + cardsCardY;
   }

   public void cardsMoveCardInDeck(byte fromDeckIndex, byte toDeckIndex) {
      // A card is moved to sit just before toDeckIndex. When toDeckIndex is fromDeckIndex + 1 the
      // card is already there, so nothing changes.
      if (fromDeckIndex != 127 && toDeckIndex != 127 && toDeckIndex != fromDeckIndex && toDeckIndex != fromDeckIndex + 1) {
         byte cardIndex = cardsCardOrder[fromDeckIndex];
         if (toDeckIndex < fromDeckIndex) {
            for (; fromDeckIndex > toDeckIndex; fromDeckIndex--) {
               cardsCardOrder[fromDeckIndex] = cardsCardOrder[fromDeckIndex - 1];
               // Keeps cardsCards[cardsCardOrder[d]].deckIndex equal to d for every shifted entry.
               cardsCards[cardsCardOrder[fromDeckIndex]].deckIndex = fromDeckIndex;
            }
            cardsCardOrder[toDeckIndex] = cardIndex;
            cardsCards[cardIndex].deckIndex = toDeckIndex;
         } else {
            // the card is inserted before the target position
            byte lastDeckIndex = (byte)(toDeckIndex - 1);
            for (; fromDeckIndex < lastDeckIndex; fromDeckIndex++) {
               cardsCardOrder[fromDeckIndex] = cardsCardOrder[fromDeckIndex + 1];
               cardsCards[cardsCardOrder[fromDeckIndex]].deckIndex = fromDeckIndex;
            }
            cardsCardOrder[lastDeckIndex] = cardIndex;
            cardsCards[cardIndex].deckIndex = lastDeckIndex;
         }
      }
   }

   public void cardsPlaySound(int sound) {
      cardsProcs.procPlaySound(cardsParent, sound);
      if (sound == 4) {
         // Sound 4 starts a deal that lasts for four calls with no animation, counted down here
         // and in cardsIdle.
         cardsDoingDeal = 4;
      }
   }

   public boolean cardsKeyUp(int keyCode, char key, boolean altState) {
      boolean ret = true;
      int cardsHiliteNum = 0;

      if (key == 'a' || key == 'A') {
         cardsHiliteNum = 1;
      } else if (key >= '1' && key <= '9') {
         cardsHiliteNum = (key - '1') + 1;
      } else if (key == 't' || key == 'T' || key == '0') {
         cardsHiliteNum = 10;
      } else if (key == 'j' || key == 'J') {
         cardsHiliteNum = 11;
      } else if (key == 'q' || key == 'Q') {
         cardsHiliteNum = 12;
      } else if (key == 'k' || key == 'K') {
         cardsHiliteNum = 13;
      }
      if (cardsHiliteNum != 0) {
         if (cardsHiliteRank[cardsHiliteNum] != 0) {
            cardsRefreshNeeded = true;
         }
         // Releasing a rank key clears both levels. The refresh is requested only if a level was
         // actually set.
         cardsHiliteRank[cardsHiliteNum] = 0;
      } else {
         ret = false;
      }
      return ret;
   }

   public boolean cardsKeyDown(int keyCode, char key, boolean altState) {
      boolean ret = true;
      int cardsHiliteNum = 0;

      int theProcTimer = cardsProcs.procGetValue(0);
      // Only the same key counts as a repeat; any other key resets the double-tap state.
      if (theProcTimer - cardsPrevKeyTick < 40 && key == cardsPrevKeyPress) {
         cardsDoubleTap = !cardsDoubleTap;
      } else {
         cardsDoubleTap = false;
      }
      cardsPrevKeyTick = theProcTimer;
      cardsPrevKeyPress = key;

      if (key == 'a' || key == 'A') {
         cardsHiliteNum = 1;
      } else if (key >= '1' && key <= '9') {
         cardsHiliteNum = (key - '1') + 1;
      } else if (key == 't' || key == 'T' || key == '0') {
         cardsHiliteNum = 10;
      } else if (key == 'j' || key == 'J') {
         cardsHiliteNum = 11;
      } else if (key == 'q' || key == 'Q') {
         cardsHiliteNum = 12;
      } else if (key == 'k' || key == 'K') {
         cardsHiliteNum = 13;
      }
      if (cardsHiliteNum != 0) {
         // A double tap cannot raise a rank already at level 1, so a held key that auto-repeats
         // stays at 1. Taps on the same key within 40 ticks alternate between levels 2 and 1.
         if (cardsDoubleTap && cardsHiliteRank[cardsHiliteNum] != 1) {
            if (cardsHiliteRank[cardsHiliteNum] != 2) {
               cardsRefreshNeeded = true;
            }
            cardsHiliteRank[cardsHiliteNum] = 2;
         }
         if (cardsHiliteRank[cardsHiliteNum] != 2) {        // cos it isn't the other tap
            if (cardsHiliteRank[cardsHiliteNum] != 1) {
               cardsRefreshNeeded = true;
            }
            cardsHiliteRank[cardsHiliteNum] = 1;
         }
      } else {
         ret = false;
      }
      return ret;
   }

   public boolean cardsLocationExists(byte location) {
      // Each location code 1 to 6 checks one fixed place slot. Any other code gives false.
      return location == 1 && cardsPlaces[0].visible
          || location == 2 && cardsPlaces[80].visible
          || location == 3 && cardsPlaces[60].visible
          || location == 4 && cardsPlaces[70].visible
          || location == 5 && cardsPlaces[101].visible
          || location == 6 && cardsPlaces[100].visible;
   }

   public void cardsGetStockPile(int[] stockPile) {
      int count = 0;

      // Cards are counted only when a stock position is set, meaning not both coordinates are -1.
      // Otherwise the count is 0.
      if (cardsStockX != -1 || cardsStockY != -1) {
         for (int cardIndex = 0; cardIndex < cardsNumCards; cardIndex++) {
            if (cardsCards[cardIndex].cardPlace == 100) {
               count++;
            }
         }
      }
      stockPile[0] = count;
      stockPile[1] = cardsStockX;
      stockPile[2] = cardsStockY;
   }

   public void cardsGetMarginSize(int[] marginSize) {
      marginSize[0] = cardsMarginX;
      marginSize[1] = cardsMarginY;
   }

   public void cardsGetCardSize(int[] cardSize) {
      cardSize[0] = cardsCardX;
      cardSize[1] = cardsCardY;
   }

   public void cardsGetPlaceAngle(double[] rotations, byte whichPlace) {
      rotations[0] = cardsPlaces[whichPlace].placeAngleX;
      rotations[1] = cardsPlaces[whichPlace].placeAngleY;
      rotations[2] = cardsPlaces[whichPlace].placeAngleZ;
   }

   public void cardsGetPlacePosition(int[] position, byte placeIndex, boolean useRealPosition) {
      cardsPlaceDef place = cardsPlaces[placeIndex];

      position[0] = place.placePosX;
      position[1] = place.placePosY;
      position[2] = place.placePosZ;
      if (useRealPosition) {
         cardsGridToRealPosition(position);
      }
   }

   public byte cardsGetPlaceType(byte placeIndex) {
      return cardsPlaces[placeIndex].type;
   }

   public boolean cardsGetPlaceVisible(byte placeIndex) {
      return cardsPlaces[placeIndex].visible;
   }

   public byte cardsGetPlaceBuild(byte placeIndex) {
      return cardsPlaces[placeIndex].buildType;
   }

   public void cardsGetBackgroundSize(int[] backgroundSize) {
      backgroundSize[0] = cardsBackgroundX;
      backgroundSize[1] = cardsBackgroundY;
   }

   public void cardsGetMinBackgroundSize(int[] backgroundSize) {
      backgroundSize[0] = cardsBackgroundMinX;
      backgroundSize[1] = cardsBackgroundMinY;
   }
}
