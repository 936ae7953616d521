/*
 * Runs the Fifteens patience game on top of the shared cards engine: a shuffled deck is dealt into
 * a grid of tableau places, and the player highlights cards whose ranks total fifteen, or a set of
 * four tens or face cards. In the suit variation these cards must also share one suit.
 * fifteensMain is the single entry point: the host passes an action code and the current tick, and
 * it sends each action to dealing, clicking, auto play, move checks or status reporting. A valid
 * selection starts a tick countdown kept in a field; once it runs out, fifteensDoDiscard moves the
 * highlighted cards to the waste and refills their spots from the top of the stock. The game is
 * won when all 52 cards sit in the waste place.
 */
package app.games;

import app.engine.appStrings;
import app.engine.cards;

public class fifteens
{

	/**
	 * Stock and waste positions in grid units, one entry per layout; fifteensLayout (0 to 3) picks
	 * the column, so a layout outside that range would index past these arrays.
	 */
	private static int[] FIFTEENS_STOCK_X = { 432, 360, 288, 36 };
	private static int[] FIFTEENS_STOCK_Y = { 0, 0, 50, 400 };
	private static int[] FIFTEENS_WASTE_X = { 432, 360, 288, 180 };
	private static int[] FIFTEENS_WASTE_Y = { 200, 200, 250, 400 };
	
	/**
	 * Message queued by a click for the host to show; action 8 hands it over and clears it, so
	 * each message is delivered once.
	 */
	private String 		fifteensAlertText = null;
	/**
	 * Card index recorded by fifteensLegalizeMove and read back by fifteensAnimIdle.
	 */
	private byte		fifteensLegalIndex;
	private cards       theCards;
	/**
	 * Static, so a layout set through fifteensSetLayout applies to every instance; it should be
	 * set before action 1 deals, because dealing, clicks and discards all read it.
	 */
	private static int  fifteensLayout = 0;
	
	private boolean[][] fifteensPlayTo;
	
	/**
	 * Tick deadline for carrying out a pending discard; 0 means no discard is pending.
	 */
	private int 		fifteensCountDown;
	/**
	 * Tick deadline for the next simulated click during auto play; 0 means no timer is running.
	 */
	private int			fifteensCountDown2;
	/**
	 * Auto play plan: card indexes to click in turn, with the first 127 marking the end; a 127 in
	 * slot 0 means a new search is needed.
	 */
	private byte[] 		fifteensAutoArray = new byte[ 8 ];
	/**
	 * Order in which ranks are gathered for the auto play search, so combinations starting with
	 * sevens, nines and eights are tried first; only the first 13 entries are read.
	 */
	private byte[]		fifteensAutoRankOrder = { 7, 9, 8, 6, 5, 4, 3, 2, 1, 10, 11, 12, 13, 0 };
	/**
	 * True for the suit variation (variation 1): every highlighted card must then share one suit,
	 * and the four-card set is the ten, jack, queen and king of that suit.
	 */
	private boolean 	fifteensV2;
	/**
	 * Tick value of the current fifteensMain call, compared against both countdown deadlines.
	 */
	private int			fifteensCurTicks;
	/**
	 * Background, card and margin sizes, refreshed by every fifteensMain call; the card size gives
	 * the width and height of hit rectangles.
	 */
	private int[] 		gameSizeBack = new int[ 2 ];
	private int[]		gameSizeCard = new int[ 2 ];
	private int[]  		gameSizeMarg = new int[ 2 ];
	/**
	 * Score reported to the host: the number of cards now in the waste, out of 52.
	 */
	private int 		gameCurScore;
	private int 		gameMaxScore;
	private boolean 	fifteensGameLost;
	
  public static void fifteensSetLayout( int theLayout )
  {
    fifteensLayout = theLayout;
  }
  
	/**
	 * Renumbers the deck so the stock pile, walked from its top card downward, gets positions 52,
	 * 51 and so on, and the waste pile carries on from there. Both dealing and discarding call it
	 * before taking an undo snapshot.
	 */
	private void fifteensSortDeck()
	{
	  byte indexer;
	  byte curIndex;
	  byte deckIdxToStartAt;

	  deckIdxToStartAt = 52;

	  // 127 is the "no card" value returned by the top and below lookups, and it ends each walk.
	  indexer = fifteensGetTopStock();
	  while ( indexer != 127 )
	  {
	    curIndex = theCards.cardsCardToDeckIndex( indexer );
	    theCards.cardsMoveCardInDeck( curIndex, deckIdxToStartAt );
	    indexer = fifteensGetCardBelow( indexer );
	    deckIdxToStartAt--;
	  }

	  indexer = fifteensGetTopWaste();
	  while ( indexer != 127 )
	  {
	    curIndex = theCards.cardsCardToDeckIndex( indexer );
	    theCards.cardsMoveCardInDeck( curIndex, deckIdxToStartAt );
	    indexer = fifteensGetCardBelow( indexer );
	    deckIdxToStartAt--;
	  }
	}
	
	/**
	 * Checks the highlighted cards and, once the delay has passed, discards them. The selection is
	 * valid when the ranks total exactly 15, or when it is four tens or face cards: four of one
	 * rank normally, or one suit's 10-J-Q-K in the suit variation. The first valid call sets a
	 * deadline 30 ticks ahead, and action 4 keeps calling this until the deadline is reached.
	 * Returns true only on the call that actually moves the cards.
	 */
	private boolean fifteensDoDiscard()
	{
	  byte indexer;
	  int theLimit = 15;
	  int numCardsSelected = 0;
	  byte curRank;
	  int curScore = 0;
	  int indexCur = 0;
	  boolean allFace = false;
	  boolean okToResult;
	  int orgs[][];
	  byte theCardPlaces[];
	  byte faceRank = 0;
	  byte suitIsv2 = 0, curSuit;
	  
	  okToResult = true;

	  // allFace starts true only when the first highlighted card is 10 to 13, and any later
	  // non-face card clears it.
	  allFace = false;
	  for ( indexer = 0; indexer < 52; indexer++ )
	  {
	    if ( theCards.cardsGetCardHilite( indexer ) )
	    {
	        curRank = theCards.cardsIndexToRank( indexer );
	        if ( curRank >= 10 && curRank <= 13 )
	        {
	            if ( 0 == numCardsSelected )
	            {
	                allFace = true;
	            }
	        }
	        else
	        {
	            allFace = false;
	        }
	        
	        // Suit variation: a card of a different suit ends the check at once.
	        if ( fifteensV2 )
	        {
	            curSuit = theCards.cardsIndexToSuit( indexer );
	            if ( 0 == numCardsSelected )
	            {
	                suitIsv2 = curSuit;
	            }
	            if ( suitIsv2 != curSuit )
	            {
	                return ( false );
	            }
	        }
	        else
	        {

        		// Standard game: the first face card fixes the rank, and any other rank clears
        		// allFace, so only same-rank face sets may go past 15.
        		if ( 0 == numCardsSelected && allFace )
        		{
        			faceRank = curRank;
        		}
        		else  
        		{
        			if ( curRank != faceRank )
        			{
        				allFace = false;
        			}
        		}
	        }
	      
        	// Example: a 7 and an 8 reach 15 and pass; adding a 9 to a 7 gives 16, which clears
        	// the countdown and fails unless every card so far is part of a face set.
        	curScore += curRank;
	        if ( curScore > theLimit )
	        {
	        	if ( allFace && ( curRank >= 10 && curRank <= 13 ) )
	        	{
	        		// A set of matching face cards may exceed the limit.
	        	}
	        	else
	        	{
	        		fifteensCountDown = 0;
	        		return ( false );
	        	}
	        }
	        numCardsSelected++;
	    }
	  }

	  // Fails unless the total is 15 or the selection is a face set of exactly four, e.g. three
	  // kings total 39 with a count of 3 and are refused here.
	  if ( 15 != curScore && ( !allFace || ( numCardsSelected != 4 ) ) )
	  {
	    // Now is not the time
	    fifteensCountDown = 0;
	    okToResult = false;
	  }
	  else
	  {
	      // Setup - First check timeout.
	      if ( 0 == fifteensCountDown )
	      {
	        // Example: the selection becomes valid at tick 100, so the discard happens on the
	        // first call at tick 130 or later; an invalid selection in between resets the timer.
	        fifteensCountDown = fifteensCurTicks + 30;
	      }
	      if ( fifteensCurTicks >= fifteensCountDown )
	      {
	        fifteensCountDown = 0;
	        // Do discard!
	        // And then resort deck
	        
          orgs = new int[ 12 ][];
	        // Up to 12 highlighted cards are recorded: their table position and place, so the
	        // replacements can be put into the same spots.
	        for ( indexer = 0; indexer < 12; indexer++ )
	        {
	        	orgs[indexer] = new int[ 2 ];
	        }
	        theCardPlaces = new byte[ 12 ];
	        
	        for ( indexer = 0; indexer < 52; indexer++ )
	        {
	          if ( theCards.cardsGetCardHilite( indexer ) )
	          {
	            theCards.cardsGetCardPosition( orgs[ indexCur ], indexer, 0 );
	            theCardPlaces[ indexCur ] = theCards.cardsGetCardPlace( indexer );
	            indexCur++;

	            theCards.cardsSetCardHilite( false, indexer );
	            // Each discarded card is unhighlighted, moved to the waste position and given
	            // place 101 (the waste).
	            theCards.cardsSetCardPosition( 0, FIFTEENS_WASTE_X[ fifteensLayout ], FIFTEENS_WASTE_Y[ fifteensLayout ], indexer, 6 );
	            theCards.cardsSetCardPlace( (byte) 101, indexer );
	          }
	        }
	        // And then put back!
	        for ( indexer = 0; indexer < indexCur; indexer++ )
	        {
	          // Each freed spot takes the current top stock card; once the stock is empty (127),
	          // the spot is left empty.
	          byte indexToSetPlace = fifteensGetTopStock();
	          if ( 127 != indexToSetPlace )
	          {
	        	  theCards.cardsSetCardPosition( 0, orgs[ indexer ][ 0 ], orgs[ indexer ][ 1 ], indexToSetPlace, 6 );
	        	  theCards.cardsSetCardPlace( theCardPlaces[ indexer ], indexToSetPlace );
	          }
	        }
	      }
	      else
	      {
	        okToResult = false;
	      }
	      
	      // The deck is renumbered and an undo point is saved only after a discard has really
	      // happened.
	      if ( okToResult )
	      {
	        fifteensSortDeck();
	        theCards.cardsMakeUndo( 0, 0 );
	      }
	    }
	
	  return ( okToResult );
	}

	/**
	 * Draws a short status string for the current selection. It shows "---" for a suit mismatch in
	 * the suit variation, "Q x 3" for a same-rank face selection in the standard game, slots such
	 * as "10 J - -" for a face run in the suit variation once it passes 15, and otherwise the
	 * running total, or nothing when no card is highlighted.
	 */
	public void fifteens2DDraw( boolean dimmed )
	{
 		boolean allFace = false;
 		byte indexer;
 		int curScore = 0;
 		int indexCur = 0;
 		String buff = "";
 		byte curRank;
 		boolean faces[] = new boolean[ 4 ];
 		byte faceRank = 0;
 		byte suitIsv2 = 0, curSuit;
 		boolean okToResult;
 		
 		faces[ 3 ] = faces[ 2 ] = faces[ 1 ] = faces[ 0 ] = false;

 		okToResult = true;
 		
 		allFace = false;
 		// The scan stops at the first card of a different suit once okToResult is cleared.
 		for ( indexer = 0; indexer < 52 && okToResult; indexer++ )
 		{
 			if ( theCards.cardsGetCardHilite( indexer ) )
 			{
 				curRank = theCards.cardsIndexToRank( indexer );
 				if ( curRank >= 10 && curRank <= 13 )
 				{
 					// Records which of 10, J, Q and K are highlighted, for the slot display of the
 					// suit variation.
 					faces[ curRank - 10 ] = true;
 					if ( 0 == indexCur )
 					{
 						allFace = true;
 					}
 				}
 				else
 				{
 					allFace = false;
 				}
 					
 				if ( fifteensV2 )
 				{
 					curSuit = theCards.cardsIndexToSuit( indexer );
 					if ( 0 == indexCur )
 					{
 						suitIsv2 = curSuit;
 					}
 					if ( suitIsv2 != curSuit )
 					{
 						okToResult = false;
 					}
 				}
 				else
 				{

 					if ( 0 == indexCur )
 					{
 						if ( allFace )
 						{
 							faceRank = curRank;
 						}
 					}
 					else
 					{
 						if ( curRank != faceRank )
 						{
 							allFace = false;
 						}
 					}
 				}
 						
 					
 				curScore += curRank;
 				indexCur++;
 			}
 		}
 		if ( !okToResult )
 		{
 			buff += "---";
 		}
 		else
 		{
 			if ( !fifteensV2 && allFace )
 			{
 				if ( faceRank == 10 )
 				{
 					buff += "10";
 				}
 				else if ( faceRank == 11 )
 				{
 					buff += "J";
 				}
 				else if ( faceRank == 12 )
 				{
 					buff += "Q";
 				}
 				else if ( faceRank == 13 )
 				{
 					buff += "K";
 				}
 				buff += " x ";	
 				// Adds 48 to turn the count into its ASCII digit, e.g. 3 becomes '3'; this works
 				// for counts up to 9.
 				buff += (char)( indexCur + 48 );
 			}
 			else if ( fifteensV2 && allFace && curScore > 15 )
 			{
 				// Each slot shows its rank when a card of that rank is highlighted and "-" when
 				// not, e.g. a 10 and a K give "10 - - K".
 				if ( faces[ 0 ] )
 				{
 					buff += "10 ";
 				}
 				else
 				{
 					buff += "- ";
 				}
 				if ( faces[ 1 ] )
 				{
 					buff += "J ";
 				}
 				else
 				{
 					buff += "- ";
 				}
				if ( faces[ 2 ] )
				{
 					buff += "Q ";
				}
				else
				{
 					buff += "- ";
				}
 				if ( faces[ 3 ] )
 				{
 					buff += "K";
 				}
 				else
 				{
 					buff += "-";
 				}
 			}
 			else
 			{
 				// Writes the total as up to two ASCII digits: 23 gives '2' from (23 % 100) / 10
 				// and '3' from 23 % 10.
 				if ( curScore != 0 )
 				{
 					if ( curScore >= 10 )
 					{
 						buff += (char)( ( ( ( curScore ) % 100 ) / 10 ) + 48 );
 					}
 					buff += (char)( ( ( ( curScore ) % 10 ) ) + 48 );
 				}
 			}
 		}
 						
 		theCards.cardsDrawString( buff, 0, 0, 1, 2, dimmed );
 	}

	/**
	 * Only a true argument has any effect: it sets the lost flag, which the next action 4 reports
	 * to the host; false leaves an earlier loss in place.
	 */
	public void fifteensAlertProc( boolean gameIsOver )
	{
	  if ( gameIsOver )
	  {
	    fifteensGameLost = true;
	  }
	}

	/**
	 * Decides whether a card that is not yet highlighted may join the selection. In the standard
	 * game a ten or face card only joins cards of its own rank, and a card of rank 1 to 9 only
	 * joins other cards of rank 1 to 9. The suit variation is handled by fifteensCardCanHilite_V2.
	 */
	private boolean fifteensCardCanHilite( byte cardIndex )
	{
	  boolean result = false;

	  if ( !fifteensV2 )
	  {
	    byte curRank = 0;
	    byte indexer;
	    int curRankTotal = 0;
	    byte rankTiedTo = 0;
	    boolean isFullShow = false;
	    boolean doDoCheck = false;

	    curRank = theCards.cardsIndexToRank( cardIndex );
	    rankTiedTo = curRank;
	    if ( curRank >= 10 && curRank <= 13 )
	    {
	    	isFullShow = true;
	    }
	    else
	    {
	    	isFullShow = false;
	    }

	    curRankTotal = curRank;
	    for ( indexer = 0; indexer < 52; indexer++ )
	    {
	      if ( theCards.cardsGetCardHilite( indexer ) )
	      {
	        curRank = theCards.cardsIndexToRank( indexer );

	        // Example: clicking a king while two kings are highlighted passes; clicking a king
	        // while a 5 is highlighted breaks out here and leaves result false.
	        if ( ( isFullShow && curRank != rankTiedTo ) || ( !isFullShow && curRank >= 10 && curRank <= 13 ) )
	        {
	          break;
	        }

	        curRankTotal += curRank;

	        if ( doDoCheck && curRankTotal > 15 && !isFullShow )
	        {
	          break;
	        }
	      }
	      // Only reached with 51 when the scan went through every card without a break, so result
	      // is true only when no highlighted card conflicted.
	      if ( indexer == 51 )
	      {
	        result = true;
	      }
	    }
	  }
	  else
	  {
	    result = fifteensCardCanHilite_V2( cardIndex );
	  }

	  return ( result );
	}

	/**
	 * Suit variation check: the card may join only if every highlighted card has the same suit as
	 * the new one.
	 */
	private boolean fifteensCardCanHilite_V2( byte cardIndex )
	{
	  boolean result = false;
	  byte curRank = 0;
	  byte curSuit = 0;
	  byte indexer;
	  int curRankTotal = 0;
	  byte suitTiedTo = 0;
	  boolean isFullShow = false;
	  boolean doDoCheck = false;

	  curRank = theCards.cardsIndexToRank( cardIndex );
	  curSuit = theCards.cardsIndexToSuit( cardIndex );
	  suitTiedTo = curSuit;

	  if ( curRank >= 10 && curRank <= 13 )
	  {
	      isFullShow = true;
	  }

	  curRankTotal = curRank;
	  for ( indexer = 0; indexer < 52; indexer++ )
	  {
	      if ( theCards.cardsGetCardHilite( indexer ) )
	      {
	          curRank = theCards.cardsIndexToRank( indexer );
	          curSuit = theCards.cardsIndexToSuit( indexer );

	          if ( curRank < 10 || curRank > 13 )
	          {
	              isFullShow = false;
	          }

	          // A highlighted card of another suit ends the scan before indexer reaches 51, so the
	          // card is refused.
	          if ( curSuit != suitTiedTo )
	          {
	              break;
	          }
	          curRankTotal += curRank;
	          if ( doDoCheck && curRankTotal > 15 )
	          {
	              if ( isFullShow && curRank >= 10 && curRank <= 13 )
	              {
	                  // Nothing - we full show it.
	              }
	              else
	              {
	                  break;
	              }
	          }
	      }
	      if ( 51 == indexer )
	      {
	          result = true;
	      }
	  }
	  return ( result );
	}

	/**
	 * Returns the card index of the stock card (place 100) with the highest deck index, or 127
	 * when the stock is empty.
	 */
	private byte fifteensGetTopStock()
	{
	  byte result = 127;
	  byte indexer;

	  indexer = 0;
	  while ( indexer < 52 )
	  {
	    if ( 100 == theCards.cardsGetCardPlace( indexer ) )
	    {
	      byte curIndex = theCards.cardsCardToDeckIndex( indexer );
	      // The first match always replaces the 127 start value; after that only a higher deck
	      // index wins.
	      if ( ( 127 == result ) || curIndex > result )
	      {
	        result = curIndex;
	      }
	    }
	    indexer++;
	  }
	  return ( 127 != result ? theCards.cardsDeckToCardIndex( result ) : result );
	}

	/**
	 * Auto play, run by action 8 when the host sends x and y of -8888. If there is no plan, it
	 * searches the tableau for a face set of four, then for two to six cards totalling 15, stores
	 * the cards in fifteensAutoArray and calls itself once to start playing. Each later call
	 * clicks the next planned card once 20 ticks have passed. When nothing is found it deals a new
	 * game.
	 */
	private void fifteensDoAutoMove()
	{
	  byte indexer;
	  byte indexer2;
	  byte card3;
	  byte buildAmt;

	  // Does nothing while a discard countdown is running, so clicks do not change a selection
	  // that is about to be discarded.
	  if ( fifteensCountDown == 0 )
	  {
	    if ( 127 == fifteensAutoArray[ 0 ] )
	    {
	      byte[] fifteensTempArrayCan = new byte[ 52 ];
	      byte[] fifteensTempArrayX = new byte[ 52 ];
	      byte[] fifteensTempArrayY = new byte[ 52 ];
	      byte card4;
	      byte card5;

	      // First look for a full set of face cards still on the table.
	      if ( !fifteensV2 )
	      {
	        // Standard game: for each rank 10 to 13, the four suits' cards are loaded into the
	        // plan; indexer2 jumps to 20 as soon as one of them sits at a place of 30 or more
	        // (stock, waste or other). The tableau uses places 0 to 21.
	        for ( indexer = 10; indexer < 14; indexer++ )
	        {
	          for ( indexer2 = 0; indexer2 < 4; indexer2++ )
	          {
	            fifteensAutoArray[ indexer2 ] = theCards.cardsCardToIndex( indexer, indexer2 );

	            if ( theCards.cardsGetCardPlace( fifteensAutoArray[ indexer2 ] ) >= 30 )
	            {
	              indexer2 = 20;
	            }
	          }

	          // indexer2 still below 20 means the loop ended normally at 4, so all four cards are
	          // on the table and become the plan.
	          if ( indexer2 < 20 )
	          {
	            fifteensDoAutoMove();
	            return;
	          }
	        }
	      }
	      if ( fifteensV2 )
	      {
	        // Suit variation: the same test per suit, for that suit's ten, jack, queen and king.
	        for ( indexer2 = 0; indexer2 < 4; indexer2++ )
	        {
	          for ( indexer = 10; indexer < 14; indexer++ )
	          {
	            fifteensAutoArray[ indexer - 10 ] = theCards.cardsCardToIndex( indexer, indexer2 );

	            if ( theCards.cardsGetCardPlace( fifteensAutoArray[ indexer - 10 ] ) >= 30 )
	            {
	              indexer = 20;
	            }
	          }

	          if ( indexer < 20 )
	          {
	            fifteensDoAutoMove();
	            return;
	          }
	        }
	      }

	      // Collect the cards on the table with their values and suits.
	      buildAmt = 0;
	      // Gathers every card in a tableau place (location 0) into parallel arrays: value, card
	      // index, and suit index for the same-suit test.
	      for ( indexer = 0; indexer < 13; indexer++ )
	      {
	        for ( indexer2 = 0; indexer2 < 4; indexer2++ )
	        {
	          fifteensTempArrayCan[ buildAmt ] = fifteensAutoRankOrder[ indexer ];
	          fifteensTempArrayY[ buildAmt ] = indexer2;
	          fifteensTempArrayX[ buildAmt ] = theCards.cardsCardToIndex( fifteensTempArrayCan[ buildAmt ], fifteensTempArrayY[ buildAmt ] );

	          if ( fifteensGetCardLocation( fifteensTempArrayX[ buildAmt ] ) == 0 )
	          {
	            if ( !fifteensV2 && fifteensTempArrayCan[ buildAmt ] >= 10 )
	            {
	              // In the standard game tens and face cards are given value 16, which is more
	              // than 15, so they never join a sum and are only taken as four-card sets.
	              fifteensTempArrayCan[ buildAmt ] = 0x10;
	            }
	            buildAmt++;
	          }
	        }
	      }

	      // Search for a combination of cards adding up to fifteen.
	      for ( indexer = 0; indexer < buildAmt; indexer++ )
	      {
	        // Depth-first search over index-ordered combinations of two to six gathered cards;
	        // each level writes its card into the plan before testing, so a hit only needs the 127
	        // end marker after it.
	        fifteensAutoArray[ 0 ] = fifteensTempArrayX[ indexer ];

	        for ( indexer2 = (byte)(indexer + 1); indexer2 < buildAmt; indexer2++ )
	        {
	          fifteensAutoArray[ 1 ] = fifteensTempArrayX[ indexer2 ];

	          if ( ( fifteensTempArrayCan[ indexer ] + fifteensTempArrayCan[ indexer2 ] ) == 15 )
	          {
	            // In the suit variation a total of 15 counts only when the cards also have the
	            // same suit index.
	            if ( !fifteensV2 || fifteensTempArrayY[ indexer ] == fifteensTempArrayY[ indexer2 ] )
	            {
	              fifteensAutoArray[ 2 ] = 127;
	              fifteensDoAutoMove();
	              return;
	            }
	          }
	          for ( card3 = (byte)(indexer2 + 1); card3 < buildAmt; card3++ )
	          {
	            fifteensAutoArray[ 2 ] = fifteensTempArrayX[ card3 ];

	            if ( ( fifteensTempArrayCan[ indexer ] + fifteensTempArrayCan[ indexer2 ] + fifteensTempArrayCan[ card3 ] ) == 15 )
	            {
	              if ( !fifteensV2 || ( fifteensTempArrayY[ indexer ] == fifteensTempArrayY[ indexer2 ] && fifteensTempArrayY[ indexer ] == fifteensTempArrayY[ card3 ] ) )
	              {
	                fifteensAutoArray[ 3 ] = 127;
	                fifteensDoAutoMove();
	                return;
	              }
	            }

	            for ( card4 = (byte)(card3 + 1); card4 < buildAmt; card4++ )
	            {
	              fifteensAutoArray[ 3 ] = fifteensTempArrayX[ card4 ];

	              if ( ( fifteensTempArrayCan[ indexer ] + fifteensTempArrayCan[ indexer2 ] + fifteensTempArrayCan[ card3 ] + fifteensTempArrayCan[ card4 ] ) == 15 )
	              {
	                if ( !fifteensV2 || ( fifteensTempArrayY[ indexer ] == fifteensTempArrayY[ indexer2 ] && fifteensTempArrayY[ indexer ] == fifteensTempArrayY[ card3 ]
	                      && fifteensTempArrayY[ indexer ] == fifteensTempArrayY[ card4 ] ) )
	                {
	                  fifteensAutoArray[ 4 ] = 127;
	                  fifteensDoAutoMove();
	                  return;
	                }
	              }
	              for ( card5 = (byte)(card4 + 1); card5 < buildAmt; card5++ )
	              {
	                fifteensAutoArray[ 4 ] = fifteensTempArrayX[ card5 ];

	                if ( ( fifteensTempArrayCan[ indexer ] + fifteensTempArrayCan[ indexer2 ] + fifteensTempArrayCan[ card3 ] + fifteensTempArrayCan[ card4 ] + fifteensTempArrayCan[ card5 ] ) == 15 )
	                {
	                  if ( !fifteensV2 || ( fifteensTempArrayY[ indexer ] == fifteensTempArrayY[ indexer2 ] && fifteensTempArrayY[ indexer ] == fifteensTempArrayY[ card3 ]
	                        && fifteensTempArrayY[ indexer ] == fifteensTempArrayY[ card4 ] && fifteensTempArrayY[ indexer ] == fifteensTempArrayY[ card5 ] ) )
	                  {
	                    fifteensAutoArray[ 5 ] = 127;
	                    fifteensDoAutoMove();
	                    return;
	                  }
	                }
	                if ( buildAmt >= 6 )
	                {
	                  for ( byte card6 = (byte)(card5 + 1); card6 < buildAmt; card6++ )
	                  {
	                    fifteensAutoArray[ 5 ] = fifteensTempArrayX[ card6 ];

	                    if ( ( fifteensTempArrayCan[ indexer ] + fifteensTempArrayCan[ indexer2 ] + fifteensTempArrayCan[ card3 ] + fifteensTempArrayCan[ card4 ] + fifteensTempArrayCan[ card5 ] + fifteensTempArrayCan[ card6 ] ) == 15 )
	                    {
	                      if ( !fifteensV2 || ( fifteensTempArrayY[ indexer ] == fifteensTempArrayY[ indexer2 ]
	                                                                                                && fifteensTempArrayY[ indexer ] == fifteensTempArrayY[ card3 ]
	                                                                                                                                                    && fifteensTempArrayY[ indexer ] == fifteensTempArrayY[ card4 ]
	                                                                                                                                                                                                          && fifteensTempArrayY[ indexer ] == fifteensTempArrayY[ card5 ]
	                                                                                                                                                                                                                                                                 && fifteensTempArrayY[ indexer ] == fifteensTempArrayY[ card6 ] ) )
	                      {
	                        fifteensAutoArray[ 6 ] = 127;
	                        fifteensDoAutoMove();
	                        return;
	                      }
	                    }
	                  }
	                }
	              }
	            }
	          }
	        }
	      }
	      // Nothing matched: the plan is cleared and a new game is dealt.
	      for ( indexer = 0; indexer < 8; indexer++ )
	      {
	        fifteensAutoArray[ indexer ] = 127;
	      }
	      fifteensInitGame();
	      return;
	    }

	    if ( fifteensCountDown2 == 0 )
	    {
	      fifteensCountDown2 = fifteensCurTicks + 20;
	    }
	    // Example: the first call at tick 500 sets the deadline to 520; the call at tick 520 or
	    // later clicks the planned card and clears the timer for the next card.
	    if ( fifteensCurTicks >= fifteensCountDown2 )
	    {
	      fifteensCountDown2 = 0;
	      // x and y of -1 make fifteensClick use the given card instead of a screen point.
	      fifteensClick( -1, -1, fifteensAutoArray[ 0 ] );
	      // Moves the plan up one slot so the next card is first; slot 7 keeps its value.
	      for ( indexer = 0; indexer < 7; indexer++ )
	      {
	        fifteensAutoArray[ indexer ] = fifteensAutoArray[ indexer + 1 ];
	      }
	    }
	  }
	}
	
	/**
	 * Drag hover test: builds the dragged card's rectangle from its position plus the offset in
	 * xy, laid out as top, left, bottom, right, and turns xy into a grid position. It returns true
	 * only when the card reported by fifteensLegalizeMove is another card whose rectangle
	 * overlaps. Because count 0 is passed, the reported card is the dragged card itself, so the
	 * overlap branch is not taken.
	 */
	private boolean fifteensAnimIdle( byte[] cardArray, int[] xy )
	{
	  boolean result = true;
	  byte cardIndex;
	  byte targetIndex = 127;
	  byte cardIdx;
	  int[] cards1TempXYEtc = new int[ 2 ];
	  int[] ourSize = new int[ 4 ];
	  int[] targetSize = new int[ 4 ];

	  cardIndex = cardArray[ 0 ];
	  theCards.cardsGetCardPosition( cards1TempXYEtc, cardIndex, 1 );

	  ourSize[ 1 ] = cards1TempXYEtc[ 0 ] + xy[ 0 ];
	  ourSize[ 0 ] = cards1TempXYEtc[ 1 ] + xy[ 1 ];
	  ourSize[ 3 ] = ourSize[ 1 ] + gameSizeCard[ 0 ];
	  ourSize[ 2 ] = ourSize[ 0 ] + gameSizeCard[ 1 ];

	  xy[ 0 ] = ourSize[ 1 ];
	  xy[ 1 ] = ourSize[ 0 ];
	  theCards.cardsRealToGridPosition( xy );

	  // This call also writes the dragged card's position back into xy, so the caller gets that
	  // value.
	  fifteensLegalizeMove( cardArray, xy, 0, (byte)27 );

	  cardIdx = fifteensLegalIndex;
	  if ( cardIdx != cardIndex && cardIdx != 127 )
	  {
	    theCards.cardsGetCardPosition( xy, cardIdx, 1 );

	    targetSize[ 1 ] = xy[ 0 ];
	    targetSize[ 0 ] = xy[ 1 ];
	    targetSize[ 3 ] = targetSize[ 1 ] + gameSizeCard[ 0 ];
	    targetSize[ 2 ] = targetSize[ 0 ] + gameSizeCard[ 1 ];

	    // Does the target card overlap the dragged card?
	    if ( ( ( targetSize[ 0 ] >= ourSize[ 0 ] && targetSize[ 0 ] < ourSize[ 2 ] ) || ( targetSize[ 2 ] >= ourSize[ 0 ] && targetSize[ 2 ] < ourSize[ 2 ] ) ) && ( ( targetSize[ 1 ] >= ourSize[ 1 ] && targetSize[ 1 ] < ourSize[ 3 ] ) || ( targetSize[ 3 ] >= ourSize[ 1 ] && targetSize[ 3 ] < ourSize[ 3 ] ) ) )
	    {
	      targetIndex = cardIdx;
	    }
	  }
	 
	  if ( targetIndex == 127 )
	  {
	    result = false;
	  }

	  return ( result );
	}


	/**
	 * Reports whether a card may be picked up, and fills allowedMoves with a one-card list for the
	 * drag. Any visible card outside the stock and waste qualifies.
	 */
	private boolean fifteensCardCanMove( byte cardIndex, byte[] allowedMoves, boolean[] noDrop )
	{
	  boolean result = false;
	  byte whaPlace;

	  if ( noDrop != null )
	  {
	    noDrop[0] = false;
	  }

	  if ( allowedMoves != null )
	  {
	    fifteensBuildCardArray( allowedMoves, cardIndex );
	  }

	  if ( theCards.cardsGetCardVisible( cardIndex ) )
	  {
	    whaPlace = fifteensGetCardLocation(cardIndex);

	    if ( whaPlace == 127 )
	    {
	      result = true;
	    }
	    else
	    {
	      if ( whaPlace != 1 && whaPlace != 2 )
	      {
	        result = true;
	      }
	    }
	  }

	  return ( result );
	}

	/**
	 * Same search as fifteensGetTopStock, but over the waste place 101.
	 */
	private byte fifteensGetTopWaste()
	{
	  byte result = 127;
	  byte indexer;

	  indexer = 0;
	  while ( indexer < 52 )
	  {
	    if ( 101 == theCards.cardsGetCardPlace( indexer ) )
	    {
	      byte curIndex = theCards.cardsCardToDeckIndex( indexer );
	      if ( ( 127 == result ) || curIndex > result )
	      {
	        result = curIndex;
	      }
	    }
	    indexer++;
	  }
	  return ( 127 != result ? theCards.cardsDeckToCardIndex( result ) : result );
	}

	/**
	 * A drag always moves a single card: the card followed by the 127 end marker.
	 */
	private void fifteensBuildCardArray( byte[] build, byte curCardIndex )
	{
	  build[ 0 ] = curCardIndex;
	  build[ 1 ] = 127;
	}

	public void fifteensAnimEndProc( byte[] cardArray )
	{
	  // Do nothing.
	}

	
	/**
	 * Handles a press. x and y of -1 act on the given card (auto play), -9999 targets the top
	 * stock card, and anything else is a screen point. A tableau card toggles its highlight;
	 * adding one must pass fifteensCardCanHilite and then tries a discard. A real click on the
	 * empty stock spot queues the end-game question.
	 */
	private void fifteensClick( int x, int y, byte cardIndexFifteensClick )
	{
	  byte theTargetIndex = 127;
	  byte whaPlace;
	  boolean noDrop = false;
	  int[] theCards1TempXYEtc = new int[ 2 ];
	  boolean doForceMove = false;

	  if ( x == -1 && y == -1 )
	  {
	    theTargetIndex = theCards.cardsCardToDeckIndex( cardIndexFifteensClick );
	    doForceMove = true;
	  }
	  else if ( x == -9999 && y == -9999 )
	  {
	    theCards1TempXYEtc[ 0 ] = 0;
	    theCards1TempXYEtc[ 1 ] = 0;
	    theCards.cardsGridToRealPosition( theCards1TempXYEtc );
	    x = theCards1TempXYEtc[ 0 ];
	    y = theCards1TempXYEtc[ 1 ];
	    theTargetIndex = theCards.cardsCardToDeckIndex( fifteensGetTopStock() );
	    doForceMove = true;
	  }
	  else
	  {
	    theTargetIndex = theCards.cardsPointToDeckIndex( x, y );
	  }
	  // No card under the point: only the stock rectangle counts as a hit, and a click anywhere
	  // else is ignored.
	  if ( theTargetIndex == 127 )
	  {
	    int[] ourSize = new int[ 4 ];

	    theCards1TempXYEtc[ 0 ] = FIFTEENS_STOCK_X[ fifteensLayout ];
	    theCards1TempXYEtc[ 1 ] = FIFTEENS_STOCK_Y[ fifteensLayout ];
	    theCards.cardsGridToRealPosition( theCards1TempXYEtc );

	    ourSize[ 1 ] = theCards1TempXYEtc[ 0 ];
	    ourSize[ 0 ] = theCards1TempXYEtc[ 1 ];
	    ourSize[ 3 ] = ourSize[ 1 ] + gameSizeCard[ 0 ];
	    ourSize[ 2 ] = ourSize[ 0 ] + gameSizeCard[ 1 ];
	    
	    if ( ( x == -9999 && y == -9999 ) || (( x >= ourSize[ 1 ] && x < ourSize[ 3 ] )
	        && ( y >= ourSize[ 0 ] && y < ourSize[ 2 ] ) ) )
	    {
	      whaPlace = 1;
	    }
	    else
	    {
	      return;
	    }

	    // Only a real click on the empty stock asks the user; forced moves go on with location 1,
	    // which the check below ignores.
	    if ( !doForceMove )
	    {
	      fifteensAlertText = appStrings.getString( appStrings.APP_STR_GAME_END_QUERY );
	    
	      return;
	    }

	  }
	  else
	  {
	    // The point lookup gives a deck index, while highlight and place calls take card indexes,
	    // so it is converted first.
	    theTargetIndex = theCards.cardsDeckToCardIndex( theTargetIndex );
	    whaPlace = fifteensGetCardLocation(theTargetIndex);
	  }

	  if ( whaPlace != 2 && whaPlace != 1 )
	  {
	    // Removing a highlight never triggers a discard check on its own: noDrop stays false, so
	    // fifteensDoDiscard runs and resets the countdown if the rest no longer forms a set.
	    if ( theCards.cardsGetCardHilite( theTargetIndex ) )
	    {
	      theCards.cardsSetCardHilite( false, theTargetIndex );
	    }
	    else
	    {
	      /* Check if it can be highlighted */
	      if ( fifteensCardCanHilite( theTargetIndex ) )
	      {
	        theCards.cardsSetCardHilite( true, theTargetIndex );
	      }
	      else
	      {
	        noDrop = true;
	      }
	    }

	    if ( !noDrop )
	    {
	      fifteensDoDiscard();
	    }
	  }
	}

	/**
	 * Finds the card directly below a card in the same pile: the same-location card with the
	 * highest deck index below its own. Example: a stock card at deck index 10, with the waste at
	 * 9 and stock cards at 7 and 3, gives the card at 7. Returns 127 when there is none.
	 */
	private byte fifteensGetCardBelow( byte cardIndex )
	{
	  byte result;
	  byte place;
	  byte deckIndex;
	  byte otherDeckIndex;
	  byte indexer;

	  if ( ( place = fifteensGetCardLocation( cardIndex )  ) == 127 )
	  {
	    return ( 127 );
	  }

	  deckIndex = theCards.cardsCardToDeckIndex( cardIndex );
	  // The card at deck index 0 has nothing below it.
	  if ( deckIndex <= 0 )
	  {
	    result = 127;
	  }
	  else
	  {
	    // The usual case is the next lower deck index; the full scan runs only when that card is
	    // in another location.
	    result = theCards.cardsDeckToCardIndex( (byte)(deckIndex - 1) );
	    if ( fifteensGetCardLocation( result ) != place )
	    {
	      result = 127;
	      for ( indexer = 0; indexer < 52; indexer++ )
	      {
	        if ( fifteensGetCardLocation( indexer ) == place )
	        {
	          otherDeckIndex = theCards.cardsCardToDeckIndex( indexer );

	          if ( otherDeckIndex < deckIndex && ( result == 127 || otherDeckIndex > result ) )
	          {
	            result = otherDeckIndex;
	          }
	        }
	      }
	      if ( result == 127 )
	      {
	        return ( 127 );
	      }
	      result = theCards.cardsDeckToCardIndex(result);
	    }
	  }

	  return ( result );
	}

	/**
	 * Groups a place number into a location: 100 (stock) gives 1, 101 (waste) gives 2, places
	 * above 101 give 3, and every lower place, including all tableau places, gives 0.
	 */
	private byte fifteensGetCardLocation( byte cardIndex )
	{
	  byte whaPlace;
	  byte result;

	  whaPlace = theCards.cardsGetCardPlace( cardIndex );
	  if ( whaPlace == 100 )
	  {
	    result = 1;
	  }
	  else
	  {
	    if ( whaPlace == 101 )
	    {
	      result = 2;
	    }
	    else
	    {
	      if ( whaPlace > 101 )
	      {
	        result = 3;
	      }
	      else
	      {
	        result = 0;
	      }
	    }
	  }

	  return ( result );
	}

	/**
	 * Deals a new game: it clears the timers, the plan and the lost flag, sizes the board for the
	 * layout, shuffles at the stock position, sets up the stock, waste and tableau places, and
	 * deals 16 cards from the deck's end into the grid. The rest stay in the stock.
	 */
	private void fifteensInitGame()
	{
	   byte indexer;
	   byte indexerY;
	   byte indexer2;
	   int curX;
	   int curY;
	   int curZ;
	   int xSize;
	   int ySize;
	   byte maxDown;
	   byte maxOver;
	   int countMax;
	   int rowCount;

	  fifteensGameLost = false;
	  fifteensCountDown = 0;
	  fifteensCountDown2 = 0;

	  for ( indexer = 0; indexer < 8; indexer++ )
	  {
	    fifteensAutoArray[ indexer ] = 127;
	  }

	  // Board size per layout: 0 is 504x300, 1 is 432x300, 2 is 360x400, 3 is 288x500.
	  if ( fifteensLayout == 1 )
	  {
	    xSize = 432;
	    ySize = 300;
	  }
	  else if ( fifteensLayout == 2 )
	  {
	    xSize = 360;
	    ySize = 400;
	  }
	  else if ( fifteensLayout == 3 )
	  {
	    xSize = 288;
	    ySize = 500;
	  }
	  else
	  {
	    xSize = 504;
	    ySize = 300;
	  }
	  theCards.cardsSetBoardSize( xSize, ySize, xSize, ySize );
	  theCards.cardsGetBackgroundSize( gameSizeBack );
		theCards.cardsShuffleDeck( FIFTEENS_STOCK_X[ fifteensLayout ], FIFTEENS_STOCK_Y[ fifteensLayout ], (byte)1 );

	  /* Set up the places's */
	  for ( indexer = 0; indexer < 104; indexer++ )
	  {
	    // Every one of the 104 places is hidden and reset first, so places from an earlier deal
	    // keep no settings.
	    theCards.cardsSetPlaceVisible( false, indexer );
	    theCards.cardsSetPlacePosition( 0, 0, 0, indexer );
	    theCards.cardsSetPlaceAngle( 0.0, 0.0, 0.0, indexer );
	    theCards.cardsSetPlaceType( (byte)0, indexer );
	    theCards.cardsSetPlaceBuild( (byte)127, indexer );
	  }
	  theCards.cardsSetPlacePosition( FIFTEENS_STOCK_X[ fifteensLayout ], FIFTEENS_STOCK_Y[ fifteensLayout ], 0, (byte)100 );
	  theCards.cardsSetPlaceType( (byte)2, (byte)100 );
	  theCards.cardsSetPlaceVisible( true, (byte)100 );

	  theCards.cardsSetPlacePosition( FIFTEENS_WASTE_X[ fifteensLayout ], FIFTEENS_WASTE_Y[ fifteensLayout ], 0, (byte)101 );
	  theCards.cardsSetPlaceType( (byte)6, (byte)101 );
	  theCards.cardsSetPlaceVisible( true, (byte)101 );

	  curY = 0;
	  // Layouts 0 and 1 use three rows of 5, 6 and 5 cards; layouts 2 and 3 use four rows of 4;
	  // either way 16 places.
	  countMax = ( ( fifteensLayout ) >= 2 ? 4 : 3 );
	  for ( indexer = 0; indexer < countMax; indexer++, curY += 100 )
	  {
	    // In layout 0 the two 5-card rows start 36 units in (half the 72 spacing), so they sit
	    // centred against the 6-card middle row.
	    curX = ( ( fifteensLayout ) == 0 && indexer != 1 ? 36 : 0 );
	    rowCount = ( ( fifteensLayout ) >= 2 ? 4 : ( indexer == 1 ? 6 : 5 ) );
	    for ( indexerY = 0; indexerY < rowCount; indexerY++, curX += 72 )
	    {
	      // Place ids are row * 6 + column, so row 2 begins at id 12 whatever the row length; ids
	      // stay below 30, which the auto play face-set test relies on.
	      theCards.cardsSetPlacePosition( curX, curY, 0, (byte)( indexer * 6 + indexerY ) );
	      theCards.cardsSetPlaceType( (byte)6, (byte)( indexer * 6 + indexerY ) );
	      theCards.cardsSetPlaceBuild( theCards.BUILD_MAKE( (byte)7, (byte)0 ), (byte)( indexer * 6 + indexerY ), (byte)15 );
	      theCards.cardsSetPlaceVisible( true, (byte)( indexer * 6 + indexerY ) );
	    }
	  }

	  // All cards start in the stock place; the deal below moves 16 of them onto the table.
	  for ( indexer = 0; indexer < 52; indexer++ )
	  {
	    theCards.cardsSetCardPlace( (byte)100, indexer );
	  }

	  // Set up the playTo's 
	  for ( maxDown = 0; maxDown < 7; maxDown++ )
	  {
	    for ( maxOver = 0; maxOver < 7; maxOver++ )
	    {
	      fifteensPlayTo[ maxDown ][ maxOver ] = false;
	    }
	  }

	  fifteensPlayTo[ 1 ][ 1 ] = true;

	  theCards.cardsSetPlayTo( fifteensPlayTo );

	  // Deals from deck index 51 downward; after being placed, each dealt card is moved in the
	  // deck to position 52.
	  indexer2 = 51;
	  countMax = ( ( fifteensLayout ) >= 2 ? 4 : 3 );
	  curY = 0;
	  curZ = -2;

	  /* For each row */
	  for ( indexer = 0; indexer < countMax; indexer++, curY += 100 )
	  {
	    curX = ( ( fifteensLayout ) == 0 && indexer != 1 ? 36 : 0 );
	    /* For each card in the row */
	    maxDown = (byte)( ( fifteensLayout  ) >= 2 ? 4 : ( indexer == 1 ? 6 : 5 ) );
	    for ( byte temp = 0; temp < maxDown; temp++ )
	    {
	      byte cardPrx;

	      cardPrx = theCards.cardsDeckToCardIndex( indexer2 );
	      // curZ starts at -2, so the dealt cards get depths 0, 2, 4 and so on in dealing order.
	      curZ += 2;
	      theCards.cardsSetCardPosition( curZ, curX, curY, cardPrx, 12 );
	      theCards.cardsSetCardPlace( (byte)( indexer * 6 + temp ), cardPrx );
	      curX += 72;

	      theCards.cardsMoveCardInDeck( indexer2, (byte)52 );
	      indexer2--;
	    }
	  			
	  }

	  // Renumbers the stock and saves the dealt layout as the first undo point.
	  fifteensSortDeck();
	  theCards.cardsMakeUndo( 0, 0 );    
	}

	/**
	 * Counts the cards in the waste as the score, out of 52; the game is won only when all 52 are
	 * there. Example: 40 cards in the waste give a score of 40 and no win.
	 */
	private boolean fifteensIsGameWon()
	{
	  byte indexer;
	  boolean theResult;

	  gameMaxScore = 52;
	  gameCurScore = 52;
	  
	  for ( indexer = 0; indexer < 52; indexer++ )
	  {
	    if ( 101 != theCards.cardsGetCardPlace( indexer ) )
	    {
	      gameCurScore--;
	    }
	  }

	  theResult = gameCurScore == 52;

	  return ( theResult );
	}

	/**
	 * Only count 0 is answered: the card keeps its own position, written into xy, and it is
	 * recorded in fifteensLegalIndex. The result is 1 for count 0 and 0 for any other count.
	 */
	private byte fifteensLegalizeMove( byte[] cardArray, int[] xy, int count, byte bestPos )
	{
	  byte theResult = 0;

	  if ( 0 == count )
	  {
	    theCards.cardsGetCardPosition( xy, cardArray[ 0 ], 0 );
	    fifteensLegalIndex = cardArray[ 0 ];
	    theResult = 1;
	  }

	  return ( theResult );
	}

	/**
	 * Drops the references to the arrays and the engine; the object should not be used after this.
	 */
	public void dispose() 
	{
		if ( fifteensPlayTo != null )
		{
			fifteensPlayTo = null;
		}
		
	    if ( gameSizeBack != null )
        {
	    	gameSizeBack = null;
        }

    	if ( gameSizeCard != null )
      	{
        	gameSizeCard = null;
	    }
	    if ( gameSizeMarg != null )
	    {
	    	gameSizeMarg = null;
	    }

	    if ( fifteensAutoArray != null )
	    {
	    	fifteensAutoArray = null;
	    }

	    theCards = null;
	  }

	public fifteens( cards gameCards )
	{
		theCards = gameCards;

		// The 7x7 play-to table is allocated once here, and fifteensInitGame refills it on every
		// deal.
		fifteensPlayTo = new boolean[ 7 ][];
	
		for ( int temp2 = 0; temp2 < 7; temp2++ )
		{ 
			fifteensPlayTo[ temp2 ] = new boolean[ 7 ];
		}
	}

	/**
	 * Host entry point. The tick and the engine sizes are stored first, so every action sees
	 * current values. Action 1 deals, 4 runs each tick to finish pending discards and report
	 * status, 5 and 6 answer drag questions, 7 runs the drag hover test, 8 handles clicks and auto
	 * play, and 14 answers a data query.
	 */
	public void fifteensMain(
			gameProc theCP,
			int curTicks ) 
	{
		fifteensCurTicks = curTicks;
	
		theCards.cardsGetBackgroundSize( gameSizeBack );
	    theCards.cardsGetCardSize( gameSizeCard );
	    theCards.cardsGetMarginSize( gameSizeMarg );

	    switch ( theCP.action )
	    {
		case 1:
			// The variation is read only when dealing, so switching it takes effect with the next
			// deal.
			fifteensV2 = theCP.variation == 1 ? true : false;
			
			theCP.usesEasy = false;
			theCP.usesAutoPlay = false;
			theCP.usesPlayFromFoun = false;
			theCP.usesAutoFlip = false;
			
			fifteensInitGame();
			break;

		case 4:
			// Keeps calling the discard while its countdown runs, so it happens at the deadline
			// without another click.
			if ( fifteensCountDown != 0 )
			{
				fifteensDoDiscard();
			}
			theCP.gameWon = fifteensIsGameWon();
			theCP.curScore = gameCurScore;
			theCP.maxScore = gameMaxScore;
			theCP.gameLost = fifteensGameLost;
			break;

		case 5:
			theCP.result = fifteensCardCanMove( theCP.cardIndex, theCP.cardArray, theCP.noDrop ) ? true : false;
			
			break;

		case 6:
			theCP.resultByte = fifteensLegalizeMove( theCP.cardArray, theCP.moveXY, theCP.count, theCP.bestPos );
			break;

		case 7:
			theCP.result =  fifteensAnimIdle( theCP.cardArray, theCP.xy ) ? true : false;
			break;

		case 8:
			if ( !theCP.clickUp )
			{
				// The -8888 position marks an auto play step rather than a real click.
				if ( theCP.x == -8888 && theCP.y == -8888 )
				{
					fifteensDoAutoMove();
				}
				else
				{
					fifteensClick( theCP.x, theCP.y, theCP.modifier );
				}
			}
			// The host gets the queued text on every press (null when there is none) and the queue
			// is then cleared.
			theCP.text = fifteensAlertText;
			theCP.queryUser = true;
			fifteensAlertText = null;
			break;

		case 14:
			// For a read (not a set) of data kind 2, the value returned is 52.
			if ( !theCP.doingSetData && theCP.whatData == 2 )
			{
				theCP.whatValue = 52;
			}
			break;

		default:
			break;
		}
	}
}
