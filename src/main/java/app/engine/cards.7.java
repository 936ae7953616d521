package app.engine;
import app.tools.vector;

public class cards
{
  private int cardsButtonX;
  
  private int cardsButtonY;
  
  private int cardsClick2DX;
  
  private int cardsClick2DY;
  
  private int cardsClick3DX;
  
  private int cardsClick3DY;
  
  private int cardsClickTick;
  
  private int cardsStockX;
  
  private int cardsStockY;
  
  private int cardsCardX;
  
  private int cardsFanMouseX;
  
  private int cardsFanMouseY;
  
  private gameEngine.gameCBs cardsProcs;
  
  private gameEngine cardsParent;
  
  private cardsUndoDef cardsUndoCur;
  
  public static boolean cardsShowHelp=false;
  
  private cards.cardsCardDef[] cardsCards=new cardsCardDef[104];
  
  private cards.cardsPlaceDef[] cardsPlaces=new cardsPlaceDef[104];
  
  private byte[] cardsCardOrder=new byte[104];
  
  private byte cardsNumCards;
  
  private int cardsFanClickTime=-1;
  
  private int cardsFanOffsetX=0;
  
  private int cardsFanOffsetY=0;
  
  private byte cardsFanDeckIndex=126;
  
  private byte cardsFanCardIndex=126;
  
  private byte cardsFanClickIndex=127;
  
  private byte[] cardsMouseAnimCardArray=null;
  
  private boolean cardsMouseAnimEndProc=false;
  
  private boolean cardsAnimWithStyle;
  
  private boolean cardsAnimToFront;
  
  private boolean cardsDoingMouseUp=false;
  
  private boolean cardsForcedMouseUp=false;
  
  private int cardsVictoryTick=0;
  
  private boolean cardsIsButton=false;
  
  private byte cardsRevealIndex=127;
  
  private int cardsAnimDelayTime=0;
  
  private boolean cardsDisableShowMoves;
  
  private boolean cardsDrawingShadows=false;
  
  private boolean cardsDrawingFlatShadows=false;
  
  private boolean cardsRefreshNeeded=true;
  
  private boolean cardsRevealOn=false;
  
  private boolean cardsReady=false;
  
  private vector cardsVector;
  
  // Card arrays are terminated by 127; mode 98 forces a move, any other non-zero mode attaches the cards to the mouse
  public void cardsAnimateCards(byte[] animCards, int tick, int cardPosX, int cardPosY, byte mode, boolean flip, boolean endProc)
  {
    int[] position=new int[3];
    byte n = mode;
    boolean forceAnim = false;
    if (n == 98)
    {
      mode = 0;
      forceAnim = true;
    }
    if (mode != 0)
    {
      this.cardsMouseAnimCardArray = animCards;
      this.cardsMouseAnimEndProc = endProc;
      byte b = 0;
      while (animCards[b] != 127)
      {
        position[0] = this.cardsCards[animCards[b]].cardPosX;
        position[1] = this.cardsCards[animCards[b]].cardPosY;
        cardsGridToRealPosition(position);
        // Stored as offsets from the grab point so the cards keep their place relative to the
        // pointer.
        this.cardsCards[animCards[b]].animPosX = position[0] - cardPosX;
        this.cardsCards[animCards[b]].animPosY = position[1] - cardPosY;
        this.cardsCards[animCards[b]].animPosZ = this.cardsCards[animCards[b]].cardPosZ;
        // An animDistance of -1 marks a card as following the mouse; cardsClickUp sets it back to
        // 0.
        this.cardsCards[animCards[b]].animDistance = -1;
        this.cardsCards[animCards[b]].animStyle = true;
        cardsCardAnimIdle(0, cardPosX, cardPosY, animCards[b]);
        b++;
      }
      // Mode 99 attaches the cards and then drops them at once through a click-up with tick -1.
      if (mode == 99) {
        cardsClickUp(-1, 0, 0, 0, 0, false);
      }
      return;
    }
    cardsGetCardPosition(position, animCards[0], 0);
    int i = cardPosX - position[0];
    int j = cardPosY - position[1];
    // Nothing moves unless the first card's position changes, it flips, a mouse-up is in progress
    // or mode 98 forced it. The shift i, j is taken from the first card and added to every card so
    // the group keeps its spacing; a first card at 100 sent to 130 gives i = 30 for all.
    if ((this.cardsDoingMouseUp) || (i != 0) || (j != 0) || (flip) || (forceAnim))
    {
      // Only the first card carries a sound: 2 when it only flips in place, 1 for any move.
      if ((this.cardsAnimWithStyle) && (!this.cardsForcedMouseUp) && (animCards[0] < this.cardsNumCards) && (animCards[0] != 127)) {
        if ((this.cardsDoingMouseUp) || (i != 0) || (j != 0) || (!flip)) {
          this.cardsCards[animCards[0]].sound = 1;
        } else {
          this.cardsCards[animCards[0]].sound = 2;
        }
      }
      // Walk the cards back to front when they are stored in reverse deck order
      if ((animCards[1] != 127) && (cardsCardToDeckIndex(animCards[0]) > cardsCardToDeckIndex(animCards[1])))
      {
        int k = 0;
        while (animCards[(k + 1)] != 127) {
          k++;
        }
        while (k >= 0)
        {
          // A forced mouse-up sends the cards back without the styled animation.
          if ((this.cardsDoingMouseUp) && (this.cardsForcedMouseUp)) {
            this.cardsCards[animCards[k]].animStyle = false;
          } else {
            this.cardsCards[animCards[k]].animStyle = this.cardsAnimWithStyle;
          }
          // Each card starts cardsAnimDelayTime after the given tick.
          this.cardsCards[animCards[k]].animTick = (this.cardsAnimDelayTime + tick);
          cardsCardAnimPrep1(animCards[k]);
          // A negative target is stored as it is rather than added as an offset.
          if (cardPosX < 0) {
            this.cardsCards[animCards[k]].cardPosX = cardPosX;
          } else {
            this.cardsCards[animCards[k]].cardPosX += i;
          }
          if (cardPosY < 0) {
            this.cardsCards[animCards[k]].cardPosY = cardPosY;
          } else {
            this.cardsCards[animCards[k]].cardPosY += j;
          }
          // Moving cards are raised: 7000 during the victory run, 70 otherwise.
          if (this.cardsVictoryTick != 0) {
            this.cardsCards[animCards[k]].cardPosZ = 7000;
          } else {
            this.cardsCards[animCards[k]].cardPosZ = 70;
          }
          if (flip) {
            this.cardsCards[animCards[k]].faceUp = (!this.cardsCards[animCards[k]].faceUp);
          }
          // Moving to index cardsNumCards puts the card last in deck order, and the render loops
          // draw that last, so on top.
          if (this.cardsAnimToFront) {
            cardsMoveCardInDeck(cardsCardToDeckIndex(animCards[k]), this.cardsNumCards);
          }
          cardsCardAnimPrep2(animCards[k], flip);
          k--;
        }
      }
      else
      {
        n = 0;
        while (animCards[n] != 127)
        {
          if ((this.cardsDoingMouseUp) && (this.cardsForcedMouseUp)) {
            this.cardsCards[animCards[n]].animStyle = false;
          } else {
            this.cardsCards[animCards[n]].animStyle = this.cardsAnimWithStyle;
          }
          this.cardsCards[animCards[n]].animTick = (this.cardsAnimDelayTime + tick);
          cardsCardAnimPrep1(animCards[n]);
          if (cardPosX < 0) {
            this.cardsCards[animCards[n]].cardPosX = cardPosX;
          } else {
            this.cardsCards[animCards[n]].cardPosX += i;
          }
          if (cardPosY < 0) {
            this.cardsCards[animCards[n]].cardPosY = cardPosY;
          } else {
            this.cardsCards[animCards[n]].cardPosY += j;
          }
          if (this.cardsVictoryTick != 0) {
            this.cardsCards[animCards[n]].cardPosZ = 7000;
          } else {
            this.cardsCards[animCards[n]].cardPosZ = 70;
          }
          if (flip) {
            this.cardsCards[animCards[n]].faceUp = (!this.cardsCards[animCards[n]].faceUp);
          }
          if (this.cardsAnimToFront) {
            cardsMoveCardInDeck(cardsCardToDeckIndex(animCards[n]), this.cardsNumCards);
          }
          cardsCardAnimPrep2(animCards[n], flip);
          n++;
        }
      }
      // Cleared before the end callback so any animation it starts is not treated as a mouse-up.
      this.cardsDoingMouseUp = false;
      this.cardsForcedMouseUp = false;
      if (endProc) {
        this.cardsParent.gameAnimEndProc(animCards, tick);
      }
      // Rotation is worked out after the end callback, once every card has its final position.
      n = 0;
      while (animCards[n] != 127)
      {
        cardsCardCalcRotation(animCards[n]);
        n++;
      }
    }
  }
  
  public boolean cardsCanRedo()
  {
    return (this.cardsUndoCur != null) && (this.cardsUndoCur.next != null);
  }
  
  public boolean cardsCanUndo()
  {
    return (this.cardsUndoCur != null) && (this.cardsUndoCur.prev != null);
  }
  
  public byte cardsCardToDeckIndex(byte card)
  {
    // A 127 and an out-of-range card both give 127, the same value that ends card arrays.
    if ((card == 127) || (card >= this.cardsNumCards)) {
      return Byte.MAX_VALUE;
    }
    return this.cardsCards[card].deckIndex;
  }
  
  public byte cardsCardToIndex(byte value, byte suit)
  {
    if ((suit < 0) || (suit > 7)) {
      suit = 0;
    }
    if ((value < 1) || (value > 13)) {
      value = 1;
    }
    // Suit 0-7 and value 1-13 give 0-103, which fits the 104-slot arrays; suit 2, value 5 gives
    // 30. Out-of-range input falls back to suit 0 or value 1.
    return (byte)(suit * 13 + (value - 1));
  }
  
  // Modes 98, 99 and 100 fan out the cards under the pointer instead of starting a normal click
  public boolean cardsClickDown(int clickTime, int click2DX, int click2DY, int click3DX, int click3DY, int mode, boolean reveal, boolean unused)
  {
    boolean bool = false;
    // A reveal press keeps the coordinates of the earlier press, which cardsClickUp measures
    // movement from.
    if (!reveal)
    {
      this.cardsClick2DX = click2DX;
      this.cardsClick2DY = click2DY;
      this.cardsClick3DX = click3DX;
      this.cardsClick3DY = click3DY;
    }
    // Mode 98 leaves the fan indices set and the fan click time as it was. Modes 99 and 100 fan
    // out the card under the pointer at once and then clear them, with 100 passing true to the
    // fan-out. All three return true.
    if ((mode == 99) || (mode == 98) || (mode == 100))
    {
      this.cardsFanDeckIndex = cardsPointToDeckIndex(click3DX, click3DY);
      this.cardsFanCardIndex = cardsDeckToCardIndex(this.cardsFanDeckIndex);
      cardsFanOutCards((byte)127, false);
      if (mode == 98)
      {
        bool = true;
      }
      else
      {
        if ((this.cardsFanCardIndex != 126) && (this.cardsFanCardIndex != 127))
        {
          byte b = this.cardsFanCardIndex;
          if (mode == 100) {
            bool = true;
          }
          cardsFanOutCards(b, bool);
        }
        this.cardsFanClickTime = -1;
        this.cardsFanDeckIndex=126;
        this.cardsFanCardIndex=126;
        bool = true;
      }
    }
    else
    {
      if (!reveal)
      {
        this.cardsFanDeckIndex=126;
        this.cardsFanCardIndex=126;
        if ((this.cardsFanClickIndex != 126) && (this.cardsFanClickIndex != 127))
        {
          this.cardsFanDeckIndex = cardsPointToDeckIndex(click3DX, click3DY);
          this.cardsFanCardIndex = cardsDeckToCardIndex(this.cardsFanDeckIndex);
        }
        cardsFanOutCards((byte)127, false);
        this.cardsFanClickTime = clickTime;
        this.cardsFanMouseX = click3DX;
        this.cardsFanMouseY = click3DY;
      }
      // Reveal toggles: any press while it is on turns it off, and the click tick is only recorded
      // for a normal press.
      if (this.cardsRevealOn)
      {
        this.cardsRevealOn = false;
      }
      else
      {
        if (reveal) {
          this.cardsRevealOn = true;
        }
        if (!reveal) {
          this.cardsClickTick = clickTime;
        }
      }
    }
    return bool;
  }
  
  // A tick of -1 drops the held cards, -2 forces them back to where they came from
  public void cardsClickUp(int tick, int click2DX, int click2DY, int click3DX, int click3DY, boolean reveal)
  {
    this.cardsDisableShowMoves = false;
    if (!reveal)
    {
      this.cardsFanClickTime = -1;
      this.cardsFanDeckIndex=126;
      this.cardsFanCardIndex=126;
    }
    if ((reveal) || (this.cardsRevealOn)) {
      this.cardsRevealOn = false;
    } else if (this.cardsMouseAnimCardArray != null) {
      int[] position = new int[3];
      int[] target = new int[3];
      this.cardsFanOffsetY = 0;
      this.cardsFanOffsetX = 0;
      byte[] animCards = this.cardsMouseAnimCardArray;
      // Cleared before animating so the held cards are dropped only once.
      this.cardsMouseAnimCardArray = null;
      boolean endProc = this.cardsMouseAnimEndProc;
      this.cardsMouseAnimEndProc = false;
      byte b = 0;
      while (animCards[b] != 127)
      {
        this.cardsCards[animCards[b]].animDistance = 0;
        b++;
      }
      // A short press with little movement counts as a click rather than a drag
      int isClick = 0;
      // Ticks -1 and -2 always count as a click.
      if ((tick == -1) || (tick == -2))
      {
        isClick = 1;
      }
      else if (tick <= this.cardsClickTick + 45)
      {
        // With cardsCardX at 90 the 3D tolerance is 30 units either way; the 2D tolerance is a
        // fixed 60.
        int k = this.cardsCardX / 3;
        if ((click3DX - this.cardsClick3DX >= -k) && (click3DX - this.cardsClick3DX <= k) && (click3DY - this.cardsClick3DY >= -k) && (click3DY - this.cardsClick3DY <= k))
        {
          isClick = 1;
        }
        else if ((click2DX - this.cardsClick2DX >= -60) && (click2DX - this.cardsClick2DX <= 60) && (click2DY - this.cardsClick2DY >= -60) && (click2DY - this.cardsClick2DY <= 60))
        {
          isClick = 1;
        }
        else
        {
          isClick = 0;
        }
      }
      int posX;
      int posY;
      if ((tick == -1) || (tick == -2))
      {
        cardsGetCardPosition(position, animCards[0], 0);
        posX = position[0];
        posY = position[1];
      }
      else
      {
        position[0] = this.cardsCards[animCards[0]].animCurPosX;
        position[1] = this.cardsCards[animCards[0]].animCurPosY;
        if (isClick != 0)
        {
          b = 0;
          while (animCards[b] != 127)
          {
            this.cardsCards[animCards[b]].animDeltaY = 0;
            this.cardsCards[animCards[b]].animDeltaX = 0;
            this.cardsCards[animCards[b]].animDeltaSize = 0;
            b++;
          }
        }
        else
        {
          // A drag throws the cards, so the target is pushed ten steps along the first card's
          // current delta.
          position[0] += 10 * this.cardsCards[animCards[0]].animDeltaX;
          position[1] += 10 * this.cardsCards[animCards[0]].animDeltaY;
        }
        cardsRealToGridPosition(position);
        posX = position[0];
        posY = position[1];
      }
      byte moveResult;
      if (tick == -2)
      {
        moveResult = 2;
      }
      else
      {
        target[0] = posX;
        target[1] = posY;
        moveResult = this.cardsParent.gameCommandLegalizeMove(animCards, target, 0, (byte)(isClick != 0 ? 1 : 0));
        posX = target[0];
        posY = target[1];
      }
      // A refused (0) or forced-back (2) result returns the cards to where they started, with no
      // move to front and no end callback.
      if ((moveResult == 0) || (moveResult == 2))
      {
        cardsGetCardPosition(position, animCards[0], 0);
        posX = position[0];
        posY = position[1];
        this.cardsAnimToFront = false;
        endProc = false;
      }
      if (tick == -2) {
        this.cardsForcedMouseUp = true;
      }
      this.cardsDoingMouseUp = true;
      // Ticks -1 and -2 have no time of their own, so the tick from procGetValue(0) is used.
      cardsAnimateCards(animCards, (tick == -1) || (tick == -2) ? this.cardsProcs.procGetValue(0) : tick, posX, posY, (byte)0, false, endProc);
      this.cardsDoingMouseUp = false;
      this.cardsForcedMouseUp = false;
      // Restores the default that animated cards go to the front.
      this.cardsAnimToFront = true;
    }
  }
  
  public byte cardsDeckToCardIndex(byte deckIndex)
  {
    if ((deckIndex == 127) || (deckIndex >= this.cardsNumCards)) {
      return Byte.MAX_VALUE;
    }
    return this.cardsCardOrder[deckIndex];
  }
  
  public void cardsDisplayButton(int buttonX, int buttonY)
  {
    this.cardsButtonX = buttonX;
    this.cardsButtonY = buttonY;
    this.cardsIsButton = true;
  }
  
  public boolean cardsDoRedo(int[] userData)
  {
    boolean bool = false;
    cardsFanOutCards((byte)127, false);
    cardsKillDuplicateUndo();
    if ((this.cardsUndoCur != null) && (this.cardsUndoCur.next != null))
    {
      this.cardsRefreshNeeded = true;
      this.cardsUndoCur = this.cardsUndoCur.next;
      if (userData != null)
      {
        userData[0] = this.cardsUndoCur.userData1;
        userData[1] = this.cardsUndoCur.userData2;
      }
      for (int i = 0; i < this.cardsNumCards; i++)
      {
        this.cardsCards[i].copyCard(this.cardsUndoCur.theCards[i], true);
        this.cardsCardOrder[i] = this.cardsUndoCur.cardOrder[i];
        // Zeroing animTick drops any delayed start carried by the restored state.
        this.cardsCards[i].animTick = 0;
      }
      this.cardsParent.gameStateChangeNotify(false);
      bool = true;
    }
    return bool;
  }
  
  public void cardsDoRender(int tick, boolean skipCards)
  {
    boolean[] placeVisible = new boolean[104];
    this.cardsStockY = -1;
    this.cardsStockX = -1;
    // When this returns true, places, button and shadows are skipped and the background is drawn
    // again after the cards.
    boolean bool = cardsRenderBackground(false);
    if ((this.cardsReady) && (!skipCards))
    {
      double[] coords = new double[3];
      int[] position = new int[3];
      this.cardsVector.renderPolysBegin();
      if ((!bool) && (this.cardsVictoryTick == 0))
      {
        for (byte place = 0; place < 104; place++) {
          placeVisible[place] = this.cardsPlaces[place].visible;
        }
        // Empty places covered by a resting card need no drawing
        for (byte card = 0; card < this.cardsNumCards; card++) {
          if ((this.cardsCards[card].animDistance == 0) && (this.cardsCards[card].cardPosX == this.cardsPlaces[this.cardsCards[card].cardPlace].placePosX) && (this.cardsCards[card].cardPosY == this.cardsPlaces[this.cardsCards[card].cardPlace].placePosY)) {
            placeVisible[this.cardsCards[card].cardPlace] = false;
          }
        }
        for (byte place = 0; place < 104; place++) {
          // In help mode every place is drawn and the card passes below are skipped.
          if ((placeVisible[place]) || (cardsShowHelp)) {
            cardsRenderCard(coords, position, tick, place, true);
          }
        }
        cardsRenderButton(coords, position);
      }
      if (!cardsShowHelp)
      {
        byte deck;
        byte card;
        boolean hidden;
        if (!bool)
        {
          this.cardsDrawingFlatShadows = true;
          this.cardsDrawingShadows = true;
          for (deck = 0; deck < this.cardsNumCards; deck++)
          {
            card = cardsDeckToCardIndex(deck);
            int next = deck < this.cardsNumCards - 1 ? cardsDeckToCardIndex((byte)(deck + 1)) : 127;
            // Cards animating with style and no sound are left for the later passes so they draw
            // above resting cards. A card exactly covered by the next card in deck order is
            // skipped too, if that card is visible and at rest.
            if ((this.cardsCards[card].animDistance != 0) && (this.cardsCards[card].animStyle) && (this.cardsCards[card].sound == 0)) {
              hidden = true;
            } else if ((next != 127) && (this.cardsCards[next].visible) && (this.cardsCards[next].animDistance == 0) && (this.cardsCards[card].cardPosX == this.cardsCards[next].cardPosX) && (this.cardsCards[card].cardPosY == this.cardsCards[next].cardPosY)) {
              hidden = true;
            } else {
              // A card whose animation has not yet started casts no shadow.
              hidden = this.cardsCards[card].animTick > this.cardsProcs.procGetValue(0);
            }
            if (!hidden) {
              cardsRenderCard(coords, position, tick, card, false);
            }
          }
          this.cardsDrawingFlatShadows = false;
          this.cardsDrawingShadows = false;
        }
        for (deck = 0; deck < this.cardsNumCards; deck++)
        {
          card = cardsDeckToCardIndex(deck);
          int next = deck < this.cardsNumCards - 1 ? cardsDeckToCardIndex((byte)(deck + 1)) : 127;
          if ((this.cardsCards[card].animDistance != 0) && (this.cardsCards[card].animStyle) && (this.cardsCards[card].sound == 0)) {
            hidden = true;
          } else if ((next != 127) && (this.cardsCards[next].visible) && (this.cardsCards[next].animDistance == 0) && (this.cardsCards[card].cardPosX == this.cardsCards[next].cardPosX) && (this.cardsCards[card].cardPosY == this.cardsCards[next].cardPosY)) {
            hidden = true;
          } else if (card == this.cardsRevealIndex) {
            hidden = true;
          } else {
            hidden = false;
          }
          if (!hidden) {
            cardsRenderCard(coords, position, tick, card, false);
          }
        }
        if (!bool)
        {
          this.cardsParent.game3DRender(3);
          this.cardsDrawingShadows = true;
          for (deck = 0; deck < this.cardsNumCards; deck++)
          {
            card = cardsDeckToCardIndex(deck);
            if ((this.cardsCards[card].animDistance != 0) && (this.cardsCards[card].animStyle) && (this.cardsCards[card].sound == 0)) {
              cardsRenderCard(coords, position, tick, card, false);
            }
          }
          this.cardsDrawingShadows = false;
        }
        for (deck = 0; deck < this.cardsNumCards; deck++)
        {
          card = cardsDeckToCardIndex(deck);
          if ((this.cardsCards[card].animDistance != 0) && (this.cardsCards[card].animStyle) && (this.cardsCards[card].sound == 0) && (card != this.cardsRevealIndex)) {
            cardsRenderCard(coords, position, tick, card, false);
          }
        }
        if (this.cardsRevealIndex != 127) {
          cardsRenderCard(coords, position, tick, this.cardsRevealIndex, false);
        }
        this.cardsParent.game3DRender(2);
        this.cardsVector.renderPolysEnd();
        if (bool) {
          cardsRenderBackground(true);
        }
      }
      else
      {
        this.cardsVector.renderPolysEnd();
      }
    }
  }
}
