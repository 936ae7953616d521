/*
 * Runs a Tri Peaks style solitaire game on a shared card engine (theCards), driven by
 * tripeaksMain, which dispatches on a numeric action from the host. A new deal puts 28 cards in
 * three overlapping peaks, one card on the waste and the rest in a fanned stock. Clicks go through
 * tripeaksClick, which turns the top stock card, flips an uncovered face-down peak card, or starts
 * a drag. tripeaksLegalizeMove and tripeaksAnimIdle test drops, and tripeaksAnimEndProc commits
 * them to the waste. Coverage is judged purely by grid position, and 127 marks "no card"
 * throughout; after each change tripeaksSortDeck and tripeaksSetPlaceholders run before an undo
 * step is recorded.
 */
package app.games;

import app.engine.appStrings;
import app.engine.cards;

public class tripeaks
{
/**
 * Half of a 72 by 100 card step, so 36 and 50: each peak row sits 50 lower, and a covering card
 * sits one half step down and 36 to either side.
 */
private static final int TRIPEAKS_HALF_X = 72 / 2;
private static final int TRIPEAKS_HALF_Y = 100 / 2;

/**
 * Static, so it is shared by all instances; it picks the column of every layout array below and is
 * read on each position lookup, not only when dealing.
 */
private static int tripeaksLayout = 0;

private cards theCards;

/**
 * Seven by seven flags handed to cardsSetPlayTo; a new deal clears them and sets only [6][5] and
 * [1][5].
 */
private boolean[][] tripeaksPlayTo;

/**
 * Score is the number of cards on the waste out of 52, both set by tripeaksIsGameWon.
 */
private int gameMaxScore;
private int gameCurScore;
/**
 * Set when the empty stock is clicked; action 8 hands it to the host and clears it.
 */
private String tripeaksAlertText = null;

/**
 * Decremented on each manual flip of a peak card, passed to every cardsMakeUndo, reported in
 * action 4 and saved or loaded in actions 10 and 11.
 */
private int tripeaksNumMovesAdjust;

/**
 * Two-entry card arrays: the card, then the 127 terminator; A serves auto moves and B manual
 * drags.
 */
private byte[] tripeaksCardArrayA = new byte[2];
private byte[] tripeaksCardArrayB = new byte[2];

private byte[] tripeaksDiscardPair = new byte[52];

/**
 * Set only when the host answers the end-game query with quit, then reported in action 4.
 */
private boolean tripeaksGameLost;

/**
 * Cleared at the start of each click; tripeaksDoAutoMove reads it to stop after the first click
 * that acted.
 */
private boolean tripeaksClickDidAction;

/**
 * Copied from the host in action 3; while true, every action 4 flips face-down peak cards left
 * uncovered.
 */
private boolean tripeaksAutoFlip = false;

private static final int TRIPEAKS_STOCK_SPACING = 18;
private static int[] TRIPEAKS_DEAD_SPACE = { 10, 20, 20, 20 };
private static int[] TRIPEAKS_MARGIN = { 10, 20, 20, 20 };
private static int[] TRIPEAKS_TAB_X1 = { 108, 108, 108, 108 };
private static int[] TRIPEAKS_TAB_X2 = { 324, 324, 324, 324 };
private static int[] TRIPEAKS_TAB_X3 = { 540, 540, 540, 540 };
private static int[] TRIPEAKS_TAB_Y = {
  TRIPEAKS_DEAD_SPACE[0] + 0,
  TRIPEAKS_DEAD_SPACE[1] + 0,
  TRIPEAKS_DEAD_SPACE[2] + 0,
  TRIPEAKS_DEAD_SPACE[3] + 0 };
private static int[] TRIPEAKS_STOCK_X = { 522, 576, 72, 282 };
/**
 * Worked for layout 0: stock Y is 10 + 350 + 10 + 10 = 380 and waste Y is 10 + 250 + 10 = 270; in
 * layout 1 both are 290, so stock and waste differ there only by X.
 */
private static int[] TRIPEAKS_STOCK_Y = {
  TRIPEAKS_MARGIN[0] + 350 + TRIPEAKS_MARGIN[0] + TRIPEAKS_DEAD_SPACE[0],
  TRIPEAKS_MARGIN[1] + 250 + TRIPEAKS_DEAD_SPACE[1],
  TRIPEAKS_MARGIN[2] + 250 + TRIPEAKS_DEAD_SPACE[2],
  TRIPEAKS_MARGIN[3] + 250 + TRIPEAKS_DEAD_SPACE[3] };
private static int[] TRIPEAKS_WASTE_X = { 324, 72, 576, 366 };
private static int[] TRIPEAKS_WASTE_Y = {
  TRIPEAKS_MARGIN[0] + 250 + TRIPEAKS_DEAD_SPACE[0],
  TRIPEAKS_MARGIN[1] + 250 + TRIPEAKS_DEAD_SPACE[1],
  TRIPEAKS_MARGIN[2] + 250 + TRIPEAKS_DEAD_SPACE[2],
  TRIPEAKS_MARGIN[3] + 250 + TRIPEAKS_DEAD_SPACE[3] };

/**
 * Tick count from the latest tripeaksMain call, used as the start time of animations.
 */
private int tripeaksCurTicks;

/**
 * Last seen engine animating state, so placeholders refresh only when it changes.
 */
private boolean tripeaksIsAnimating;

/**
 * Written by tripeaksLegalizeMove: the moving card itself when no target was found, otherwise the
 * top waste card; read by tripeaksAnimIdle and tripeaksAnimEndProc.
 */
private byte tripeaksLegalIndex;

/**
 * Refreshed from the engine on every tripeaksMain call; gameSizeCard[0] is used as card width and
 * [1] as height in the hit rectangles.
 */
private int[] gameSizeBack = new int[2];
private int[] gameSizeCard = new int[2];
private int[] gameSizeMarg = new int[2];

/**
 * Keeps the engine and allocates the play-to grid; nothing is dealt until action 1 runs
 * tripeaksInitGame.
 */
public tripeaks(cards newCards)
{
  theCards = newCards;
  tripeaksPlayTo = new boolean[7][];
  for (int i = 0; i < 7; i++)
    tripeaksPlayTo[i] = new boolean[7];
}

/**
 * Answers whether a card being dragged now overlaps a legal drop. inOutXY arrives as an offset
 * from the card's real position; the card's rectangle is built from it, the point goes to grid
 * coordinates and through tripeaksLegalizeMove, and the result is true only if a waste card was
 * chosen and its rectangle overlaps the dragged one.
 */
private boolean tripeaksAnimIdle(byte[] outArray, int[] inOutXY)
{
  boolean ret = true;
  byte moveIndex;
  byte topIndex;
  int[] moveXY = new int[2];
  /* Rectangles are stored as {top, left, bottom, right}.  */
  int[] moveRect = new int[4];
  int[] topRect = new int[4];
  /* Calculate and save real position for calling function..  */
  moveIndex = outArray[0];
  theCards.cardsGetCardPosition(moveXY, moveIndex, 1);
  moveRect[1] = moveXY[0] + inOutXY[0];
  moveRect[0] = moveXY[1] + inOutXY[1];
  moveRect[3] = moveRect[1] + gameSizeCard[0];
  moveRect[2] = moveRect[0] + gameSizeCard[1];
  // Hands the dragged card's real top-left back to the caller before it is converted to grid
  // coordinates.
  inOutXY[0] = moveRect[1];
  inOutXY[1] = moveRect[0];
  /* Check what it collides with..  */
  theCards.cardsRealToGridPosition(inOutXY);
  // bestPos 27 is nonzero, so the waste is chosen whenever the rank fits, whatever the distance;
  // the overlap test below then decides.
  tripeaksLegalizeMove(outArray, inOutXY, 0, (byte)27);
  // The legal index equals the moving card when no waste drop fit, so there is no target.
  if (tripeaksLegalIndex == moveIndex)
    topIndex = 127;
  else if (tripeaksLegalIndex == 127)
    topIndex = 127;
  else
  {
    topIndex = tripeaksLegalIndex;
    theCards.cardsGetCardPosition(inOutXY, topIndex, 1);
  }
  if (topIndex != 127)
  {
    // Reset here so that only the overlap test below can restore a target.
    topIndex = 127;
    topRect[1] = inOutXY[0];
    topRect[0] = inOutXY[1];
    topRect[3] = topRect[1] + gameSizeCard[0];
    topRect[2] = topRect[0] + gameSizeCard[1];
    // Overlap means a top or bottom edge of the target lies in the dragged card's half-open
    // vertical span and a left or right edge in its horizontal span; for example, a dragged top of
    // 100 and bottom of 200 admit a target top of 150.
    if (((topRect[0] >= moveRect[0] && topRect[0] < moveRect[2]) ||
         (topRect[2] >= moveRect[0] && topRect[2] < moveRect[2])) &&
        ((topRect[1] >= moveRect[1] && topRect[1] < moveRect[3]) ||
         (topRect[3] >= moveRect[1] && topRect[3] < moveRect[3])))
      topIndex = tripeaksLegalIndex;
  }
  if (topIndex == 127)
    ret = false;
  return (ret);
}

/**
 * Builds a one-card array; readers such as tripeaksAnimEndProc walk until the 127 terminator.
 */
private void tripeaksBuildCardArray(byte[] outArray, byte theIndex)
{
  outArray[0] = theIndex;
  outArray[1] = 127;
}

/**
 * A card can move only when it is visible, face-up, off the stock and waste, and uncovered.
 * noDrop is cleared for any face-up card off the stock and waste, covered or not.
 */
private boolean tripeaksCardCanMove(byte theIndex, byte[] outArray, boolean[] noDrop)
{
  boolean doCanMove = false;
  byte topIndex;
  // Starts as "cannot be dropped"; only a face-up card outside stock and waste clears it.
  if (noDrop != null)
    noDrop[0] = true;
  if (outArray != null)
    tripeaksBuildCardArray(outArray, theIndex);
  if (theCards.cardsGetCardVisible(theIndex))
  {
    // Holds a location code from tripeaksGetCardLocation here, not a card index.
    topIndex = tripeaksGetCardLocation(theIndex);
    if (topIndex == 127)
      doCanMove = true;
    else if (topIndex != 1 && topIndex != 2)
    {
      if (theCards.cardsGetCardFaceDir(theIndex) == true)
      {
        if (noDrop != null)
          noDrop[0] = false;
        byte[] aboveIndex = new byte[2];
        tripeaksGetCardsAbove(theIndex, aboveIndex);
        if (aboveIndex[0] == 127 &&
            aboveIndex[1] == 127)
          doCanMove = true;
      }
    }
  }
  return (doCanMove);
}

/**
 * Takes (-1, -1) to act automatically on theIndex, (-9999, -9999) to act on the top stock card at
 * grid origin, or a real point to hit-test. It then turns a stock card, flips a peak card, or
 * moves a tableau card, setting tripeaksClickDidAction when something changed.
 */
private void tripeaksClick(int theX, int theY, byte theIndex)
{
  boolean isAuto = false;
  byte topIndex;
  byte deckNum;
  byte thePlace;
  int[] moveXY = new int[2];
  tripeaksClickDidAction = false;
  topIndex = 127;
  if (theX == -1 && theY == -1)
  {
    deckNum = theCards.cardsCardToDeckIndex(theIndex);
    isAuto = true;
  }
  else if (theX == -9999 && theY == -9999)
  {
    moveXY[0] = 0;
    moveXY[1] = 0;
    theCards.cardsGridToRealPosition(moveXY);
    theX = moveXY[0];
    theY = moveXY[1];
    deckNum = theCards.cardsCardToDeckIndex(tripeaksGetTopStock());
    isAuto = true;
  }
  else
    deckNum = theCards.cardsPointToDeckIndex(theX, theY);
  // No card under the point: only a click inside the stock rectangle goes on, treated as the
  // stock.
  if (deckNum == 127)
  {
    int[] rect = new int[4];
    moveXY[0] = TRIPEAKS_STOCK_X[tripeaksLayout];
    moveXY[1] = TRIPEAKS_STOCK_Y[tripeaksLayout];
    theCards.cardsGridToRealPosition(moveXY);
    rect[1] = moveXY[0];
    rect[0] = moveXY[1];
    rect[3] = rect[1] + gameSizeCard[0];
    rect[2] = rect[0] + gameSizeCard[1];
    // The sentinel coordinates skip the hit test, because they are not a real point.
    if (!(theX == -9999 && theY == -9999) &&
        (theX < rect[1] || theX >= rect[3] || theY < rect[0] || theY >= rect[2]))
      return;
    thePlace = 1;
    /* Clicking the empty stock asks whether to end the game.  */
    if (!isAuto)
    {
      tripeaksAlertText = appStrings.getString(appStrings.APP_STR_GAME_END_QUERY);
      return;
    }
  }
  else
  {
    topIndex = theCards.cardsDeckToCardIndex(deckNum);
    thePlace = tripeaksGetCardLocation(topIndex);
  }
  // Only the top stock card turns over: it moves to deck position 52, goes to the waste spot and
  // waste place 101, then the deck is re-sorted and an undo step is saved.
  if (thePlace == 1)
  {
    if (topIndex != 127 && topIndex == tripeaksGetTopStock())
    {
      theCards.cardsMoveCardInDeck(theCards.cardsCardToDeckIndex(topIndex), (byte)52);
      theCards.cardsSetCardPosition(0, TRIPEAKS_WASTE_X[tripeaksLayout], TRIPEAKS_WASTE_Y[tripeaksLayout], topIndex, 6);
      theCards.cardsSetCardPlace((byte)101, topIndex);
      tripeaksSortDeck();
      tripeaksSetPlaceholders();
      theCards.cardsMakeUndo(tripeaksNumMovesAdjust, 0);
      tripeaksClickDidAction = true;
    }
  }
  else if (thePlace == 0 && theCards.cardsGetCardFaceDir(topIndex) == false)
  {
    /* Check if a tab card can turn.  */
    byte[] aboveIndex = new byte[2];
    tripeaksGetCardsAbove(topIndex, aboveIndex);
    if (aboveIndex[0] == 127 &&
        aboveIndex[1] == 127)
    {
      tripeaksNumMovesAdjust--;
      theCards.cardsMoveCardInDeck(theCards.cardsCardToDeckIndex(topIndex), (byte)52);
      theCards.cardsGetCardPosition(moveXY, topIndex, 0);
      theCards.cardsSetCardPosition(0, moveXY[0], moveXY[1], topIndex, 6);
      tripeaksSortDeck();
      tripeaksSetPlaceholders();
      theCards.cardsMakeUndo(tripeaksNumMovesAdjust, 0);
      tripeaksClickDidAction = true;
    }
  }
  else
  {
    // Auto moves ask tripeaksLegalizeMove with a nonzero bestPos, so any waste drop whose rank
    // fits is taken regardless of distance.
    if (isAuto)
    {
      tripeaksBuildCardArray(tripeaksCardArrayA, topIndex);
      theCards.cardsGetCardPosition(moveXY, topIndex, 0);
      byte doLegal = tripeaksLegalizeMove(tripeaksCardArrayA, moveXY, 0, (byte)1);
      if (doLegal != 0)
      {
        // These hold the legalized spot; the re-read position below is where the card now is, and
        // a difference means a waste drop was found.
        int placeOldX = moveXY[0];
        int placeOldY = moveXY[1];
        theCards.cardsGetCardPosition(moveXY, topIndex, 0);
        if (placeOldX != moveXY[0] || placeOldY != moveXY[1] || doLegal == 9)
        {
          theCards.cardsAnimateCards(tripeaksCardArrayA, tripeaksCurTicks, placeOldX, placeOldY, (byte)98, false, true);
          tripeaksClickDidAction = true;
        }
      }
    }
    else
    {
      // A manual click starts a drag of the card from the click point with mode 1, and legality is
      // decided later while dragging and at animation end.
      tripeaksBuildCardArray(tripeaksCardArrayB, topIndex);
      theCards.cardsAnimateCards(tripeaksCardArrayB, tripeaksCurTicks, theX, theY, (byte)1, false, true);
    }
    tripeaksSetPlaceholders();
  }
}

/**
 * Scans all 52 cards and turns face up each face-down peak card that nothing covers, marking that
 * an action happened.
 */
private void tripeaksDoAutoFlip()
{
  if (tripeaksAutoFlip)
  {
    byte[] aboveIndex = new byte[2];
    for (byte i = 0; i < 52; i++)
    {
      if (theCards.cardsGetCardFaceDir(i) == false)
      {
        if (tripeaksGetCardLocation(i) == 0)
        {
          tripeaksGetCardsAbove(i, aboveIndex);
          if (aboveIndex[0] == 127 &&
              aboveIndex[1] == 127)
          {
            theCards.cardsSetCardFaceDir(true, i, 3);
            tripeaksClickDidAction = true;
          }
        }
      }
    }
  }
}

/**
 * Tries peak cards in card-index order, then the top waste card, then the top stock card, stopping
 * at the first click that acted; if none acts, a new game is dealt.
 */
private void tripeaksDoAutoMove()
{
  for (byte i = 0; i < 52; i++)
  {
    if (tripeaksGetCardLocation(i) == 0)
    {
      tripeaksClick(-1, -1, i);
      if (tripeaksClickDidAction)
        return;
    }
  }
  byte i = tripeaksGetTopWaste();
  if (i != 127)
  {
    tripeaksClick(-1, -1, i);
    if (tripeaksClickDidAction)
      return;
  }
  i = tripeaksGetTopStock();
  if (i != 127)
  {
    tripeaksClick(-1, -1, i);
    if (tripeaksClickDidAction)
      return;
  }
  tripeaksInitGame();
}

/**
 * Finds the card in the same location group with the highest deck index below this card's; for
 * stock cards at deck indices 40, 45 and 50, the card below 50 is 45, and the lowest returns 127.
 */
private byte tripeaksGetCardBelow(byte theIndex)
{
  byte topIndex = 127;
  byte place = tripeaksGetCardLocation(theIndex);
  if (place != 127)
  {
    byte deckNum = theCards.cardsCardToDeckIndex(theIndex);
    byte topDeckNum = 127;
    for (byte i = 0; i < 52; i++)
    {
      if (tripeaksGetCardLocation(i) == place)
      {
        byte thisDeckNum = theCards.cardsCardToDeckIndex(i);
        if (thisDeckNum < deckNum)
        {
          if (topDeckNum == 127)
            topDeckNum = thisDeckNum;
          else if (thisDeckNum > topDeckNum)
            topDeckNum = thisDeckNum;
        }
      }
    }
    if (topDeckNum != 127)
      topIndex = theCards.cardsDeckToCardIndex(topDeckNum);
  }
  return (topIndex);
}

/* Returns 0 for tableau, 1 for stock, 2 for waste and 3 for anything past the waste.  */
private byte tripeaksGetCardLocation(byte theIndex)
{
  byte ret;
  byte thePlace;
  thePlace = theCards.cardsGetCardPlace(theIndex);
  // Place 100 is the stock and 101 the waste, matching the places set up by tripeaksInitGame.
  if (thePlace == 100)
    ret = 1;
  else if (thePlace == 101)
    ret = 2;
  else if (thePlace > 101)
    ret = 3;
  else
    ret = 0;
  return (ret);
}

/**
 * Fills both slots with the visible cards at grid (x - 36, y + 50) and (x + 36, y + 50), or 127; a
 * card at (108, 20) is covered by cards at (72, 70) and (144, 70). The scan runs from card 51 down
 * and stops once both are found.
 */
private void tripeaksGetCardsAbove(byte theIndex, byte[] outAboveIndex)
{
  int[] thisXY = new int[2];
  int[] thatXY = new int[2];
  outAboveIndex[0] = 127;
  outAboveIndex[1] = 127;
  theCards.cardsGetCardPosition(thisXY, theIndex, 0);
  for (int i = 51; i >= 0; i--)
  {
    if (outAboveIndex[0] != 127 && outAboveIndex[1] != 127)
      break;
    theCards.cardsGetCardPosition(thatXY, (byte)i, 0);
    if (thatXY[1] == thisXY[1] + TRIPEAKS_HALF_Y)
    {
      if (theCards.cardsGetCardVisible((byte)i) == true)
      {
        if (thatXY[0] == thisXY[0] - TRIPEAKS_HALF_X)
          outAboveIndex[0] = (byte)i;
        if (thatXY[0] == thisXY[0] + TRIPEAKS_HALF_X)
          outAboveIndex[1] = (byte)i;
      }
    }
  }
}

/**
 * A stock card is one whose Y equals the stock Y but which is not on the waste spot; X is not
 * checked because the stock is fanned. Returns the one with the highest deck index, or 127 when
 * the stock is empty.
 */
private byte tripeaksGetTopStock()
{
  int[] xy = new int[2];
  byte topDeckNum;
  byte thisDeckNum;
  byte topIndex;
  topDeckNum = 127;
  for (byte i = 0; i < 52; i++)
  {
    theCards.cardsGetCardPosition(xy, i, 0);
    if (xy[0] == TRIPEAKS_WASTE_X[tripeaksLayout] &&
        xy[1] == TRIPEAKS_WASTE_Y[tripeaksLayout])
      continue;
    if (xy[1] != TRIPEAKS_STOCK_Y[tripeaksLayout])
      continue;
    thisDeckNum = theCards.cardsCardToDeckIndex(i);
    if (topDeckNum == 127)
      topDeckNum = thisDeckNum;
    else if (topDeckNum < thisDeckNum)
      topDeckNum = thisDeckNum;
  }
  topIndex = 127;
  if (topDeckNum != 127)
    topIndex = theCards.cardsDeckToCardIndex(topDeckNum);
  return (topIndex);
}

/**
 * Only cards exactly on the waste spot count; returns the highest deck index among them, or 127.
 */
private byte tripeaksGetTopWaste()
{
  int[] xy = new int[2];
  byte topDeckNum;
  byte thisDeckNum;
  byte topIndex;
  topDeckNum = 127;
  for (byte i = 0; i < 52; i++)
  {
    theCards.cardsGetCardPosition(xy, i, 0);
    if (xy[0] != TRIPEAKS_WASTE_X[tripeaksLayout] ||
        xy[1] != TRIPEAKS_WASTE_Y[tripeaksLayout])
      continue;
    thisDeckNum = theCards.cardsCardToDeckIndex(i);
    if (topDeckNum == 127)
      topDeckNum = thisDeckNum;
    else if (topDeckNum < thisDeckNum)
      topDeckNum = thisDeckNum;
  }
  topIndex = 127;
  if (topDeckNum != 127)
    topIndex = theCards.cardsDeckToCardIndex(topDeckNum);
  return (topIndex);
}

/**
 * Deals a new game: sizes the board, shuffles, resets all 104 places, opens the three peak
 * placeholders, stock and waste, deals 28 peak cards and one waste card from the deck end, lays
 * the rest out as the stock, then sorts and records the first undo step.
 */
private void tripeaksInitGame()
{
  int i;
  int j;
  int k;
  int tableX;
  int tableY;
  int cardMode;
  byte deckNum;
  byte deckLen;
  byte cardIndex;
  int cardTAB;
  tripeaksNumMovesAdjust = 0;
  tripeaksGameLost = false;
  // For layout 0 the board is 720 wide and 380 + 10 + 100 = 490 high.
  theCards.cardsSetBoardSize(720, TRIPEAKS_STOCK_Y[tripeaksLayout] + (TRIPEAKS_DEAD_SPACE[tripeaksLayout]) + 100, 720, TRIPEAKS_STOCK_Y[tripeaksLayout] + (TRIPEAKS_DEAD_SPACE[tripeaksLayout]) + 100);
  theCards.cardsShuffleDeck(TRIPEAKS_STOCK_X[tripeaksLayout], TRIPEAKS_STOCK_Y[tripeaksLayout], (byte)1);
  for (i = 0; i < 104; i++)
  {
    theCards.cardsSetPlaceVisible(false, (byte)i);
    theCards.cardsSetPlacePosition(0, 0, 0, (byte)i);
    theCards.cardsSetPlaceAngle(0.0, 0.0, 0.0, (byte)i);
    theCards.cardsSetPlaceType((byte)0, (byte)i);
    theCards.cardsSetPlaceBuild((byte)127, (byte)i);
  }
  theCards.cardsSetPlacePosition(TRIPEAKS_TAB_X1[tripeaksLayout], TRIPEAKS_TAB_Y[tripeaksLayout], 0, (byte)52);
  theCards.cardsSetPlaceType((byte)0, (byte)52);
  theCards.cardsSetPlaceVisible(true, (byte)52);
  theCards.cardsSetPlacePosition(TRIPEAKS_TAB_X2[tripeaksLayout], TRIPEAKS_TAB_Y[tripeaksLayout], 0, (byte)53);
  theCards.cardsSetPlaceType((byte)0, (byte)53);
  theCards.cardsSetPlaceVisible(true, (byte)53);
  theCards.cardsSetPlacePosition(TRIPEAKS_TAB_X3[tripeaksLayout], TRIPEAKS_TAB_Y[tripeaksLayout], 0, (byte)54);
  theCards.cardsSetPlaceType((byte)0, (byte)54);
  theCards.cardsSetPlaceVisible(true, (byte)54);
  theCards.cardsSetPlacePosition(TRIPEAKS_STOCK_X[tripeaksLayout], TRIPEAKS_STOCK_Y[tripeaksLayout], 0, (byte)100);
  theCards.cardsSetPlaceType((byte)2, (byte)100);
  theCards.cardsSetPlaceVisible(true, (byte)100);
  theCards.cardsSetPlacePosition(TRIPEAKS_WASTE_X[tripeaksLayout], TRIPEAKS_WASTE_Y[tripeaksLayout], 0, (byte)101);
  theCards.cardsSetPlaceType((byte)0, (byte)101);
  // The waste place is given a build rule through BUILD_MAKE; ranks are still checked in
  // tripeaksLegalizeMove.
  theCards.cardsSetPlaceBuild(theCards.BUILD_MAKE((byte)5, (byte)0), (byte)101, (byte)1);
  theCards.cardsSetPlaceVisible(true, (byte)101);
  // Every card starts in the stock place; dealing below moves 29 of them to peaks and waste.
  for (cardIndex = 0; cardIndex < 52; cardIndex++)
  {
    tripeaksDiscardPair[cardIndex] = 127;
    theCards.cardsSetCardPlace((byte)100, cardIndex);
  }
  for (i = 0; i < 7; i++)
  {
    for (j = 0; j < 7; j++)
      tripeaksPlayTo[i][j] = false;
  }
  tripeaksPlayTo[6][5] = true;
  tripeaksPlayTo[1][5] = true;
  theCards.cardsSetPlayTo(tripeaksPlayTo);
  deckNum = 51;
  // Starts at -2 so the first card dealt gets 0, with each card two higher.
  cardTAB = -2;
  for (tableY = TRIPEAKS_TAB_Y[tripeaksLayout], j = 0; j < 4; tableY += TRIPEAKS_HALF_Y, j++)
  {
    cardMode = (j < 3 ? 8 : 12);
    for (k = 0; k < 3; k++)
    {
      // Rows start half a step further left each time; in row 3 the three peaks start at 0, 216
      // and 432, so the skipped fourth card of a peak would land on the next peak's first card.
      tableX = (k == 0 ? TRIPEAKS_TAB_X1[tripeaksLayout] : (k == 1 ? TRIPEAKS_TAB_X2[tripeaksLayout] : TRIPEAKS_TAB_X3[tripeaksLayout])) - j * TRIPEAKS_HALF_X;
      for (i = 0; i <= j; i++)
      {
        /* The bottom row is shared by the peaks; only the last peak deals its final card.  */
        if (j < 3 || i < j || k == 2)
        {
          cardIndex = theCards.cardsDeckToCardIndex(deckNum);
          cardTAB += 2;
          theCards.cardsSetCardPosition(cardTAB, tableX, tableY, cardIndex, cardMode);
          theCards.cardsSetCardPlace((byte)0, cardIndex);
          tableX += TRIPEAKS_HALF_X * 2;
          theCards.cardsMoveCardInDeck(deckNum, (byte)52);
          deckNum--;
        }
      }
    }
  }
  cardIndex = theCards.cardsDeckToCardIndex(deckNum);
  cardTAB += 2;
  theCards.cardsSetCardPosition(cardTAB, TRIPEAKS_WASTE_X[tripeaksLayout], TRIPEAKS_WASTE_Y[tripeaksLayout], cardIndex, 12);
  theCards.cardsSetCardPlace((byte)101, cardIndex);
  theCards.cardsMoveCardInDeck(deckNum, (byte)52);
  deckNum--;
  // After 28 peak cards and one waste card, deckNum is 51 - 29 = 22, so deck indices 0 to 22 hold
  // 23 stock cards.
  deckLen = deckNum;
  int myStockX = TRIPEAKS_STOCK_X[tripeaksLayout];
  int myStockY = TRIPEAKS_STOCK_Y[tripeaksLayout];
  for (i = 0; i <= deckLen; i++)
  {
    cardIndex = theCards.cardsDeckToCardIndex((byte)i);
    cardTAB += 2;
    theCards.cardsSetCardPosition(cardTAB, myStockX, myStockY, cardIndex, 8);
    // Layouts 0 and 1 fan the stock leftward by 18 and layout 2 rightward; layout 3 stacks it. In
    // layout 0 the stock runs from 522 down to 522 - 22 * 18 = 126.
    if (tripeaksLayout == 0 || tripeaksLayout == 1)
      myStockX -= TRIPEAKS_STOCK_SPACING;
    else if (tripeaksLayout == 2)
      myStockX += TRIPEAKS_STOCK_SPACING;
  }
  tripeaksSortDeck();
  tripeaksSetPlaceholders();
  theCards.cardsMakeUndo(tripeaksNumMovesAdjust, 0);
}

/**
 * Counts cards on the waste place as the score; the game is won only when all 52 are there.
 */
private boolean tripeaksIsGameWon()
{
  byte cardIndex;
  boolean ret = false;
  gameMaxScore = 52;
  gameCurScore = gameMaxScore;
  for (cardIndex = 0; cardIndex < 52; cardIndex++)
  {
    if (theCards.cardsGetCardPlace(cardIndex) == 101)
      continue;
    gameCurScore--;
  }
  if (gameCurScore == gameMaxScore)
    ret = true;
  return (ret);
}

/**
 * Only the waste can receive a card. inOutXY comes in as the grid drop point and leaves as the
 * chosen grid spot: the waste if the rank fits and it wins on distance, else the card's own
 * position. Returns 1 for count 0.
 */
private byte tripeaksLegalizeMove(byte[] outArray, int[] inOutXY, int count, byte bestPos)
{
  byte doLegal = 0;
  // Only count 0 is handled. Any other count returns 0 and leaves inOutXY untouched.
  if (count == 0)
  {
    doLegal = 1;
    byte topIndex;
    byte topRank;
    byte nextRank;
    byte moveIndex;
    int placeBestX;
    int placeBestY;
    int placePrevX;
    int placePrevY;
    int curSqrLen;
    int[] moveXY = new int[2];
    /* Get index and rank..  */
    moveIndex = outArray[0];
    nextRank = theCards.cardsIndexToRank(moveIndex);
    /* See if it can move off stack.  */
    boolean[] noDrop = new boolean[1];
    // okayMove holds only for a face-up tableau card with nothing covering it. Waste and stock
    // cards leave noDrop true and are rejected.
    boolean okayMove = tripeaksCardCanMove(moveIndex, null, noDrop);
    if (noDrop[0] == true)
      okayMove = false;
    /* Set frame of reference.  */
    moveXY[0] = inOutXY[0];
    moveXY[1] = inOutXY[1];
    // The drop point goes to real coordinates, since distances are measured there.
    theCards.cardsGridToRealPosition(moveXY);
    placePrevX = moveXY[0];
    placePrevY = moveXY[1];
    theCards.cardsGetCardPosition(moveXY, moveIndex, 0);
    placeBestX = moveXY[0];
    placeBestY = moveXY[1];
    if (bestPos != 0)
      curSqrLen = 1073741823;
    else
    {
      theCards.cardsGetCardPosition(moveXY, moveIndex, 1);
      // With bestPos zero, the bar to beat is the distance from the card's current real position
      // to the drop point.
      curSqrLen = theCards.cardsGetLength(moveXY[0] - placePrevX, moveXY[1] - placePrevY);
    }
    tripeaksLegalIndex = moveIndex;
    // A nonzero bestPos starts the distance at 1073741823, so any fitting waste drop wins. With
    // bestPos zero, the waste must be closer to the drop point than the card's own position.
    if (okayMove && (bestPos == 0 || curSqrLen == 1073741823))
    {
      /* The card may go on the waste if its rank is one off the top waste card, King and Ace wrapping.  */
      byte doBottom = 0;
      topIndex = tripeaksGetTopWaste();
      if (topIndex != 127 &&
          topIndex != moveIndex)
      {
        topRank = theCards.cardsIndexToRank(topIndex);
        // A top waste 7 accepts a 6 or an 8, and a King and an Ace accept each other.
        if (topRank == nextRank + 1 ||
            topRank == nextRank - 1)
          doBottom = 1;
        else if (topRank == 13 && nextRank == 1)
          doBottom = 1;
        else if (topRank == 1 && nextRank == 13)
          doBottom = 1;
      }
      if (doBottom != 0)
      {
        moveXY[0] = TRIPEAKS_WASTE_X[tripeaksLayout];
        moveXY[1] = TRIPEAKS_WASTE_Y[tripeaksLayout];
        int myBottomX = moveXY[0];
        int myBottomY = moveXY[1];
        theCards.cardsGridToRealPosition(moveXY);
        int myBottomLen = theCards.cardsGetLength(moveXY[0] - placePrevX, moveXY[1] - placePrevY);
        if (myBottomLen < curSqrLen)
        {
          placeBestX = myBottomX;
          placeBestY = myBottomY;
          if (topIndex == 127)
            tripeaksLegalIndex = 60;
          else
            tripeaksLegalIndex = topIndex;
        }
      }
    }
    // Written even when no waste drop fits, so callers get the card's own position back.
    inOutXY[0] = placeBestX;
    inOutXY[1] = placeBestY;
  }
  return (doLegal);
}

public static void tripeaksSetLayout(int newLayout)
{
  tripeaksLayout = newLayout;
}

/**
 * Shows the three peak-top placeholders, then hides each one whose grid spot holds a card that is
 * not animating, so a dragged card does not hide its spot.
 */
private void tripeaksSetPlaceholders()
{
  byte cardIndex;
  int placeCanX1;
  int placeCanY1;
  int placeCanX2;
  int placeCanY2;
  int placeCanX3;
  int placeCanY3;
  int[] outXY = new int[3];
  theCards.cardsGetPlacePosition(outXY, (byte)52, false);
  placeCanX1 = outXY[0];
  placeCanY1 = outXY[1];
  theCards.cardsGetPlacePosition(outXY, (byte)53, false);
  placeCanX2 = outXY[0];
  placeCanY2 = outXY[1];
  theCards.cardsGetPlacePosition(outXY, (byte)54, false);
  placeCanX3 = outXY[0];
  placeCanY3 = outXY[1];
  theCards.cardsSetPlaceVisible(true, (byte)52);
  theCards.cardsSetPlaceVisible(true, (byte)53);
  theCards.cardsSetPlaceVisible(true, (byte)54);
  for (cardIndex = 0; cardIndex < 52; cardIndex++)
  {
    if (theCards.cardsIsCardAnimating(cardIndex) == true)
      continue;
    theCards.cardsGetCardPosition(outXY, cardIndex, 0);
    if (outXY[0] == placeCanX1 && outXY[1] == placeCanY1)
      theCards.cardsSetPlaceVisible(false, (byte)52);
    else if (outXY[0] == placeCanX2 && outXY[1] == placeCanY2)
      theCards.cardsSetPlaceVisible(false, (byte)53);
    else if (outXY[0] == placeCanX3 && outXY[1] == placeCanY3)
      theCards.cardsSetPlaceVisible(false, (byte)54);
  }
}

/**
 * Reorders the engine deck: the stock from its top card down takes positions from 52 downward, the
 * waste continues below it, and the peak cards take positions from 0 upward, row by row and peak
 * by peak in dealing order.
 */
private void tripeaksSortDeck()
{
  byte topIndex;
  byte cardIndex;
  byte pairIndex;
  byte int_deckNum;
  byte int_deckPile;
  int i;
  int j;
  int k;
  int tableX;
  int tableY;
  int[] moveXY = new int[2];
  int_deckPile = 52;
  topIndex = tripeaksGetTopStock();
  while (topIndex != 127)
  {
    cardIndex = theCards.cardsCardToDeckIndex(topIndex);
    theCards.cardsMoveCardInDeck(cardIndex, int_deckPile);
    topIndex = tripeaksGetCardBelow(topIndex);
    int_deckPile--;
  }
  pairIndex = tripeaksGetTopWaste();
  while (pairIndex != 127)
  {
    cardIndex = theCards.cardsCardToDeckIndex(pairIndex);
    theCards.cardsMoveCardInDeck(cardIndex, int_deckPile);
    pairIndex = tripeaksGetCardBelow(pairIndex);
    int_deckPile--;
  }
  for (int_deckPile = 0, tableY = TRIPEAKS_TAB_Y[tripeaksLayout], i = 0; i < 4; tableY += TRIPEAKS_HALF_Y, i++)
  {
    for (k = 0; k < 3; k++)
    {
      tableX = (k == 0 ? TRIPEAKS_TAB_X1[tripeaksLayout] : (k == 1 ? TRIPEAKS_TAB_X2[tripeaksLayout] : TRIPEAKS_TAB_X3[tripeaksLayout])) - i * TRIPEAKS_HALF_X;
      for (j = 0; j <= i; j++)
      {
        // Same skip rule as dealing, so the shared bottom-row spots are visited only once.
        if (i < 3 || j < i || k == 2)
        {
          for (cardIndex = 0; cardIndex < 52; cardIndex++)
          {
            theCards.cardsGetCardPosition(moveXY, cardIndex, 0);
            if (moveXY[0] == tableX && moveXY[1] == tableY)
            {
              int_deckNum = theCards.cardsCardToDeckIndex(cardIndex);
              theCards.cardsMoveCardInDeck(int_deckNum, int_deckPile);
              int_deckPile++;
            }
          }
          tableX += TRIPEAKS_HALF_X * 2;
        }
      }
    }
  }
}

/**
 * Drops every reference, engine included, so the object cannot be used afterward.
 */
public void dispose()
{
  if (tripeaksPlayTo != null)
    tripeaksPlayTo = null;
  if (gameSizeBack != null)
    gameSizeBack = null;
  if (gameSizeCard != null)
    gameSizeCard = null;
  if (gameSizeMarg != null)
    gameSizeMarg = null;
  if (tripeaksDiscardPair != null)
    tripeaksDiscardPair = null;
  if (tripeaksCardArrayA != null)
    tripeaksCardArrayA = null;
  if (tripeaksCardArrayB != null)
    tripeaksCardArrayB = null;
  theCards = null;
}

/**
 * Answer to the end-game query raised by clicking the empty stock; quit marks the game lost for
 * the next action 4 report.
 */
public void tripeaksAlertProc(boolean quit)
{
  if (quit == true)
    tripeaksGameLost = true;
}

/**
 * Runs when a drag animation ends: if the legal index is a real card (below 52) other than the
 * moved one, each card in the 127-terminated array moves to the waste place; either way the deck
 * is re-sorted and an undo step saved.
 */
public void tripeaksAnimEndProc(byte[] inOutArray)
{
  byte theIndex = inOutArray[0];
  /* Put the moved cards on the waste when they were dropped onto another card.  */
  if (tripeaksLegalIndex != 127 &&
      tripeaksLegalIndex < 52 &&
      tripeaksLegalIndex != theIndex)
  {
    int i = 0;
    while (inOutArray[i] != 127)
    {
      theCards.cardsSetCardPlace((byte)101, inOutArray[i]);
      i++;
    }
    tripeaksSortDeck();
    tripeaksSetPlaceholders();
    theCards.cardsMakeUndo(tripeaksNumMovesAdjust, 0);
  }
  /* Else don't move but still sort deck and tab.  */
  else
  {
    tripeaksSortDeck();
    tripeaksSetPlaceholders();
    theCards.cardsMakeUndo(tripeaksNumMovesAdjust, 0);
  }
}

/**
 * Host entry point: refreshes card sizes, then handles one action: 1 deals, 3 reads options, 4
 * reports state each tick, 5 to 7 answer move queries, 8 handles clicks, and 9 to 11 and 14 handle
 * restored, saved and queried data.
 */
public void tripeaksMain(gameProc theProc, int curTicks)
{
  tripeaksCurTicks = curTicks;
  theCards.cardsGetBackgroundSize(gameSizeBack);
  theCards.cardsGetCardSize(gameSizeCard);
  theCards.cardsGetMarginSize(gameSizeMarg);
  switch (theProc.action)
  {
    case 1:
      theProc.usesEasy = true;
      theProc.usesAutoPlay = false;
      theProc.usesPlayFromFoun = false;
      theProc.usesAutoFlip = true;
      tripeaksInitGame();
      break;
    case 3:
      tripeaksAutoFlip = theProc.autoFlip;
      break;
    case 4:
      /* Do auto-play or passive events..  */
      tripeaksDoAutoFlip();
      /* Report what happened..  */
      theProc.gameWon = tripeaksIsGameWon();
      theProc.curScore = gameCurScore;
      theProc.maxScore = gameMaxScore;
      theProc.gameLost = tripeaksGameLost;
      theProc.numMovesAdjust = tripeaksNumMovesAdjust;
      /* Refresh placeholders whenever the animating state changes..  */
      if (theCards.cardsIsCardAnimating((byte)127) != tripeaksIsAnimating)
      {
        tripeaksSetPlaceholders();
        tripeaksIsAnimating = (tripeaksIsAnimating) ? false : true;
      }
      break;
    case 5:
      theProc.result = tripeaksCardCanMove(theProc.cardIndex, theProc.cardArray, theProc.noDrop);
      break;
    case 6:
      /* Return where we can move it by reference.  */
      theProc.resultByte = tripeaksLegalizeMove(theProc.cardArray, theProc.moveXY, theProc.count, theProc.bestPos);
      break;
    case 7:
      theProc.result = tripeaksAnimIdle(theProc.cardArray, theProc.xy);
      break;
    case 8:
      if (theProc.clickUp == false)
      {
        // The -8888 pair asks for one automatic move instead of a click.
        if (theProc.x == -8888 && theProc.y == -8888)
          tripeaksDoAutoMove();
        else
          tripeaksClick(theProc.x, theProc.y, theProc.modifier);
      }
      /* Return text for user decision and set flag to ask..  */
      theProc.text = tripeaksAlertText;
      theProc.queryUser = true;
      tripeaksAlertText = null;
      break;
    case 9:
      // Takes the move adjustment from userData1 and resets the discard pairs to 127.
      for (byte i = 0; i < 52; i++)
        tripeaksDiscardPair[i] = 127;
      tripeaksNumMovesAdjust = theProc.userData1;
      break;
    case 10:
      theProc.prefs.writeInt32(null, tripeaksNumMovesAdjust);
      break;
    case 11:
      tripeaksNumMovesAdjust = theProc.prefs.readInt32(null, tripeaksNumMovesAdjust);
      break;
    case 14:
      // Answers only reads of data kind 2, with the 52-card total.
      if (theProc.doingSetData == false && theProc.whatData == 2)
        theProc.whatValue = 52;
      break;
    default:
      break;
  }
}
}
