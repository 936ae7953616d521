/*
 * Runs a solitaire game on a 5-by-4 tableau with a stock (engine place 100) and a waste (place
 * 101), driven through leapfrogMain, which the host calls with an action code and a gameProc
 * record. A new game deals twenty cards into the grid. A tableau card may jump over an occupied
 * neighbouring cell onto a cell two away in a straight or diagonal line when the target card
 * shares its rank or suit, and the jumped pile then goes to the waste. Stock cards turn face up
 * and drop onto empty cells. leapfrogLegalizeMove leaves its chosen target and leapt card in
 * fields that leapfrogAnimEndProc reads after the animation, so a legalize call must come before
 * the matching end callback. The game is won when all 52 cards are in the waste.
 */
package app.games;

import app.engine.appStrings;
import app.engine.cards;

public class leapfrog {

	/* Constants ************************************************************************/

	private static final int LEAPFROG_NUM_X							= 5;
	private static final int LEAPFROG_NUM_Y							= 4;
									
	/**
	 * Stock position in board units for each layout, indexed by leapfrogLayout. One column is 72
	 * units and one row is 100 units, so 72*5+36 lies five and a half columns across.
	 */
	private static int[] LEAPFROG_STOCK_X							= { 72*5+36, 0, 72*3, 72*1 };
	private static int[] LEAPFROG_STOCK_Y							= { 100*1, 100*2, 100*4+50, 0 };
									
	/**
	 * Waste position for each layout, in the same units as the stock.
	 */
	private static int[] LEAPFROG_WASTE_X							= { 72*5+36, 0, 72*1, 72*3 };
	private static int[] LEAPFROG_WASTE_Y							= { 100*2, 100*1, 100*4+50, 0 };

	/**
	 * Top-left tableau origin for each layout; leapfrogGridToRealPos and leapfrogGetCardAtPos add
	 * it to x*72 and y*100, and leapfrogRealToGridPos subtracts it.
	 */
	private static int[] LEAPFROG_TAB_X								= { 0, 72*1+36, 0, 0 };
	private static int[] LEAPFROG_TAB_Y								= { 0, 0, 0, 100*1+50 };

	/* Variables ************************************************************************/

	private static int leapfrogLayout = 0;
	/**
	 * Set when a click lands on an empty stock; leapfrogMain hands it to the host and clears it on
	 * every click action.
	 */
	private String leapfrogAlertText = null;
	/**
	 * Scratch card lists ended by 127: A for automatic moves, B for drags started by a click, C
	 * for piles sent to the waste.
	 */
	private byte[] leapfrogCardArrayA = new byte[52];
	private byte[] leapfrogCardArrayB = new byte[52];
	private byte[] leapfrogCardArrayC = new byte[52];
	/**
	 * Target of the last leapfrogLegalizeMove: a card index, or 60 plus a cell index for an empty
	 * cell. The location is the matching engine place, which leapfrogAnimEndProc assigns to the
	 * moved cards.
	 */
	private byte leapfrogLegalIndex;
	/**
	 * Target found by leapfrogLegalizeMoveInternal, kept apart so the pair above is not changed.
	 */
	private byte leapfrogLegalIndexInternal;
	private byte leapfrogLegalLocation;
	/**
	 * Card that the chosen move jumps over, or 127.
	 */
	private byte leapfrogLeapIndex;
	/**
	 * leapfrogMain refreshes these sizes on every call. The width and height in gameSizeCard build
	 * the rectangles in leapfrogAnimIdle and leapfrogClick.
	 */
	private int gameSizeBack[] = new int[2];
	private int gameSizeCard[] = new int[2];
	private int gameSizeMarg[] = new int[2];
	private cards theCards;
	/**
	 * 7-by-7 table handed to cardsSetPlayTo; leapfrogInitGame sets only entry [1][1].
	 */
	private boolean[][] leapfrogPlayTo;
	private int leapfrogCurTicks;
	private boolean leapfrogAutoFlip;
	private boolean leapfrogGameLost;
	private int gameMaxScore;
	private int gameCurScore;
	private boolean leapfrogClickDidAction;

	/**
	 * Keeps the engine reference that every other method uses and allocates the play-to table that
	 * leapfrogInitGame fills.
	 */
	public leapfrog(cards cardsObj) {
		theCards = cardsObj;
		leapfrogAlertText = null;
		leapfrogPlayTo = new boolean[7][];
		for (int i=0; i<7; i++) {
			leapfrogPlayTo[i] = new boolean[7];
		}
	}

	/**
	 * Reports, while a pile is dragged, whether it has a legal destination. pos holds the drag
	 * offset, which is added to the top card's real position, converted to grid units and passed
	 * to leapfrogLegalizeMoveInternal with bestPos 27, meaning nearest-to-point weighting. Returns
	 * false only when the chosen target is 127 or the dragged card itself, that is, when no other
	 * target qualified.
	 */
	private boolean leapfrogAnimIdle(byte[] cardArray, int[] pos) {
		boolean				result				= true;
		byte				target;
		int[]				tempXY				= new int[2];
		int[]				myRect				= new int[4];
		int[]				thatRect			= new int[4];
		byte				myCard;

		myCard = cardArray[0];
		theCards.cardsGetCardPosition( tempXY, myCard, 1 );
		// Rectangles are stored as top, left, bottom, right: index 0 is a y value and index 1 an x
		// value.
		myRect[ 1 ] = tempXY[ 0 ] + pos[ 0 ];
		myRect[ 0 ] = tempXY[ 1 ] + pos[ 1 ];
		myRect[ 3 ] = myRect[ 1 ] + gameSizeCard[ 0 ];
		myRect[ 2 ] = myRect[ 0 ] + gameSizeCard[ 1 ];

		pos[ 0 ] = myRect[ 1 ];
		pos[ 1 ] = myRect[ 0 ];
		theCards.cardsRealToGridPosition( pos );

		leapfrogLegalizeMoveInternal( cardArray, pos, 0, (byte)27 );
		// The target code decides where the destination sits: 59 is the waste, 60 to 84 an empty
		// cell, and any other value a card whose position is looked up.
		if ( leapfrogLegalIndexInternal == myCard )			{ target = 127; }
		else if ( leapfrogLegalIndexInternal == 127 )		{ target = 127; }
		else if ( leapfrogLegalIndexInternal == 59 )		{ target = leapfrogLegalIndexInternal; pos[0] = LEAPFROG_WASTE_X[leapfrogLayout]; pos[1] = LEAPFROG_WASTE_Y[leapfrogLayout]; theCards.cardsGridToRealPosition( pos ); }
		else if ( ( leapfrogLegalIndexInternal >= 60 ) && ( leapfrogLegalIndexInternal < 85 ) ) {
			// empty tableau spot
			target = leapfrogLegalIndexInternal;
			// Example: 67 is cell 7, so x = 7 % 5 = 2 and y = 7 / 5 = 1.
			pos[0] = ( leapfrogLegalIndexInternal - 60 ) % LEAPFROG_NUM_X;
			pos[1] = ( leapfrogLegalIndexInternal - 60 ) / LEAPFROG_NUM_X;
			leapfrogGridToRealPos( pos );
		} else {
			target = leapfrogLegalIndexInternal;
			theCards.cardsGetCardPosition( pos, leapfrogLegalIndexInternal, 1 );
		}

		if ( target != 127 ) {
			thatRect[ 1 ] = pos[ 0 ];
			thatRect[ 0 ] = pos[ 1 ];
			thatRect[ 3 ] = thatRect[ 1 ] + gameSizeCard[ 0 ];
			thatRect[ 2 ] = thatRect[ 0 ] + gameSizeCard[ 1 ];

			// Checks whether the target's top or bottom edge falls inside the dragged card's
			// vertical span, then whether its left or right edge falls inside the horizontal span.
			if ( ( ( thatRect[ 0 ] >= myRect[ 0 ] ) && ( thatRect[ 0 ] < myRect[ 2 ] ) ) ||
				 ( ( thatRect[ 2 ] >= myRect[ 0 ] ) && ( thatRect[ 2 ] < myRect[ 2 ] ) ) ) {
				if ( ( ( thatRect[ 1 ] >= myRect[ 1 ] ) && ( thatRect[ 1 ] < myRect[ 3 ] ) ) ||
					 ( ( thatRect[ 3 ] >= myRect[ 1 ] ) && ( thatRect[ 3 ] < myRect[ 3 ] ) ) ) {
					target = leapfrogLegalIndexInternal;
				}
			}
		}

		if ( target == 127 ) result = false;
		return result;
	}

	/**
	 * Fills cardArray with card followed by 127. Only for a tableau cell (location 24 or lower)
	 * does it then append, via leapfrogGetCardBelow, each card beneath it in the same cell until
	 * none is left. Stock and waste cards give a one-card list. Example: a cell holding deck
	 * indices 40 (top) and 33 gives [card40, card33, 127].
	 */
	private void leapfrogBuildCardArray(byte[] cardArray, byte card) {
		int					num				= 0;
		byte				place;

		// Each write also stores the terminator just past the new entry, so the list is valid
		// after every step.
		cardArray[num] = card; cardArray[num+1] = 127; num++;
		place = leapfrogGetCardLocation( card );
		if ( ( place != 127 ) && ( place <= 26 ) ) {
			if ( place != 26 && place != 25 ) {
				do {
					card = leapfrogGetCardBelow( card );
					if ( card == 127 ) break;
				
					// that card is underneath
					cardArray[num] = card; cardArray[num+1] = 127; num++;
				} while (true);
			}
		}
	}

	/**
	 * Decides whether card may be picked up, and can also fill cardArray with the pile it would
	 * carry and clear noDrop[0]. Hidden cards and waste cards never move. A stock card moves only
	 * if no stock card lies above it and it is face up. Tableau cards, and cards at location 27,
	 * always move.
	 */
	private boolean leapfrogCardCanMove(byte card, byte[] cardArray, boolean[] noDrop) {
		boolean				result					= false;
		byte				myPlace;

		if ( noDrop != null ) noDrop[0] = false;
		if ( cardArray != null ) leapfrogBuildCardArray( cardArray, card );
		if ( theCards.cardsGetCardVisible( card ) ) {
			myPlace = leapfrogGetCardLocation( card );
			if ( ( myPlace != 127 ) && ( myPlace <= 26 ) ) {
				if ( myPlace == 25 ) {
                    // waste
                } else if ( myPlace == 26 ) {
                    // stock
                    if ( leapfrogGetCardAbove( card ) == 127 ) {
						if ( theCards.cardsGetCardFaceDir( card ) )		result = true;
                    }
                } else {
					result = true;
				}
			} else {
				result = true;
			}
		}
		
		return result;
	}

	/**
	 * Handles a real click at board point (x, y) or a synthetic one. (-1,-1) acts on the given
	 * card; (-9999,-9999) acts on the top stock card, with the point taken from grid origin (0,0).
	 * Both synthetic forms set huntForCard, which picks a legal destination and animates there
	 * instead of starting a drag. leapfrogClickDidAction records whether anything changed, and
	 * leapfrogDoAutoMove reads it.
	 */
	private void leapfrogClick(int x, int y, byte card) {
		boolean				huntForCard				= false;
		int[]				pos						= new int[2];
		int					myX						= 0;
		int					myY						= 0;
		byte				myPlace					= (byte)127;
		byte				myCard					= (byte)127;
		byte				myDeck;

		// Reset first so callers see false unless a branch below acts.
		leapfrogClickDidAction = false;
		
		// special case
		if ( y == -1 && x == -1 ) {
			myDeck = theCards.cardsCardToDeckIndex( card );
			huntForCard = true;
		} else if ( y == -9999 && x == -9999 ) {
			pos[0] = pos[1] = 0;
			theCards.cardsGridToRealPosition( pos );
			x = pos[0]; y = pos[1];
			card = leapfrogGetTopStock();
			myDeck = theCards.cardsCardToDeckIndex( card );
			huntForCard = true;
		} else {
			// normal click
			myDeck = theCards.cardsPointToDeckIndex( x, y );
		}

		// No card was found. Only a point inside the stock's rectangle goes on, and a real click
		// there asks the host whether to end the game.
		if ( myDeck == 127 ) {
			pos[0] = LEAPFROG_STOCK_X[ leapfrogLayout ];
			pos[1] = LEAPFROG_STOCK_Y[ leapfrogLayout ];
			theCards.cardsGridToRealPosition( pos );

			int[] myRect = new int[4];
			myRect[ 1 ] = pos[ 0 ];
			myRect[ 0 ] = pos[ 1 ];
			myRect[ 3 ] = myRect[ 1 ] + gameSizeCard[ 0 ];
			myRect[ 2 ] = myRect[ 0 ] + gameSizeCard[ 1 ];
			if ( x != -9999 || y != -9999 ) {
				// was inside the stock?
				if ( x < myRect[ 1 ] || x >= myRect[ 3 ] || y < myRect[ 0 ] || y >= myRect[ 2 ] ) return;
			}
			myPlace = 26;
			if ( !huntForCard ) {
				// leapfrogMain's click case passes this text to the host; a confirming answer
				// reaches leapfrogAlertProc and marks the game lost.
				leapfrogAlertText = appStrings.getString( appStrings.APP_STR_GAME_END_QUERY );
				return;
			}
		} else {
			myCard = theCards.cardsDeckToCardIndex( myDeck );
			myPlace = leapfrogGetCardLocation( myCard );
		}

		// Waste cards are never acted on.
		if ( myPlace != 25 ) {
			// A face-down stock card is turned: it is moved to deck slot 52 and flipped, then the
			// deck is re-sorted and an undo step recorded.
			if ( myPlace == 26 && !theCards.cardsGetCardFaceDir( myCard ) ) {
				// stock click: turn the card over
				theCards.cardsMoveCardInDeck( theCards.cardsCardToDeckIndex( myCard ), (byte)(13*4) );
				theCards.cardsSetCardFaceDir( true, myCard, 3 );
				leapfrogSortDeck();
				theCards.cardsMakeUndo( 0, 0 );
				leapfrogClickDidAction = true;
			} else if ( leapfrogCardCanMove( myCard, null, null ) ) {
				if ( huntForCard ) {
					leapfrogBuildCardArray( leapfrogCardArrayA, myCard );
					
					theCards.cardsGetCardPosition( pos, myCard, 0 );
						
					// bestPos 1 starts from an unbeatable weight, so any legal target wins, and
					// stock cards going to empty cells get random weights. The move counts only if
					// the returned position differs from where the card already is.
					if ( leapfrogLegalizeMove( leapfrogCardArrayA, pos, 0, (byte)1 ) != 0 ) {
						myX = pos[0]; myY = pos[1];
						theCards.cardsGetCardPosition( pos, myCard, 0 );
						if ( myX != pos[0] || myY != pos[1] ) {
							theCards.cardsAnimateCards( leapfrogCardArrayA, leapfrogCurTicks, myX, myY, (byte)98, false, true );
							leapfrogClickDidAction = true;
						}
					}
				} else {
					leapfrogBuildCardArray( leapfrogCardArrayB, myCard );
					// A plain click hands the pile to the engine at the click point with mode 1,
					// where automatic moves use 98.
					theCards.cardsAnimateCards( leapfrogCardArrayB, leapfrogCurTicks, x, y, (byte)1, false, true );
				}
			}
		}
	}

	/**
	 * Makes one automatic move for the host's auto-play request. A random value decides whether
	 * the top stock card is tried before or after the tableau cards, which are tried in card-index
	 * order, and the first click that acts ends the call. If card 1 is in place 103, or nothing
	 * moved, a fresh game is dealt.
	 */
	private void leapfrogDoAutoMove() {
		byte myCard = (byte)127;

		if ( theCards.cardsGetCardPlace( (byte)1 ) == 103 )		{ leapfrogInitGame();	return; }
		int temp = theCards.cardsRandom( 0, 2 );
		
		// get top stock card
		myCard = leapfrogGetTopStock();
		
		// try the stock first
		if ( temp != 0 ) {
			if ( myCard != 127 ) {
				leapfrogClick( -1, -1, myCard );
				if ( leapfrogClickDidAction ) return;
			}
		}

		// search forward mode
		for (byte i = 0; i < 52; i+=1) {
			if ( leapfrogGetCardLocation( i ) < 25 ) {
				leapfrogClick( -1, -1, i );
				if ( leapfrogClickDidAction ) return;
			}
		}
		
		// try the stock last
		if ( temp == 0 ) {
			if ( myCard != 127 ) {
				leapfrogClick( -1, -1, myCard );
				if ( leapfrogClickDidAction ) return;
			}
		}
		
		// ran out of cards
		leapfrogInitGame();
	}

	/**
	 * Returns the card directly above card in the same location, or 127. The neighbour at
	 * deckIndex + 1 is checked first. If it lies elsewhere, every card in the location is scanned
	 * for the smallest deck index above card's. Example: a cell with deck indices 12, 30 and 45
	 * gives the card at 30 as the one above 12.
	 */
	private byte leapfrogGetCardAbove(byte card) {
		byte		result			= (byte)127;
		byte		place;
		byte		deckIndex;

		// get the card's place
		place = leapfrogGetCardLocation( card );
		if ( place == 127 ) return (byte)127;
		deckIndex = theCards.cardsCardToDeckIndex( card );

		// look at the next card up the deck
		if ( deckIndex < 51 ) {
			// grab the card
			result = theCards.cardsDeckToCardIndex( (byte)(deckIndex + 1) );
			if ( leapfrogGetCardLocation( result ) == place ) return result;

			// check for first card higher than this one
			result = (byte)127;
			for (byte i = 0; i < 52; i+=1) {
				if ( leapfrogGetCardLocation( i ) == place ) {
					byte iDeckIndex = theCards.cardsCardToDeckIndex( i );
					if ( iDeckIndex > deckIndex ) {
						if ( result == 127 || iDeckIndex < result )		result = iDeckIndex;
					}
				}
			}
			
			if ( result == 127 ) return (byte)127;
			result = theCards.cardsDeckToCardIndex( result );
		} else result = (byte)127;
		
		return result;
	}

	/**
	 * Needs an exact grid match; returns the top card (highest deck index) at that spot, or 127.
	 */
	private byte leapfrogGetCardAtPos(int x, int y) {
		int[] pos = new int[2];
		// Board units for cell (x, y); with layout 1, cell (2, 1) is 2*72+108 = 252 across and 100
		// down. They are compared against position mode 0, which uses the same units.
		int myX = x * 72 + LEAPFROG_TAB_X[ leapfrogLayout ];
		int myY = y * 100 + LEAPFROG_TAB_Y[ leapfrogLayout ];
		// Scanning down from deck index 51 makes the first match the top card of the cell.
		for (byte i = 51; i >= 0; i-=1) {
			theCards.cardsGetCardPosition( pos, theCards.cardsDeckToCardIndex( i ), 0 );
			if ( pos[0] == myX && pos[1] == myY )		return theCards.cardsDeckToCardIndex( i );
		}
		return (byte)127;
	}

	/**
	 * Mirror of leapfrogGetCardAbove: it tries deckIndex - 1, then scans the location for the
	 * largest deck index below card's. It returns 127 at deck index 0 or when nothing lies
	 * beneath.
	 */
	private byte leapfrogGetCardBelow(byte card) {
		byte		result			= (byte)127;
		byte		place;
		byte		deckIndex;

		// get the card's place
		place = leapfrogGetCardLocation( card );
		if ( place == 127 ) return (byte)127;
		deckIndex = theCards.cardsCardToDeckIndex( card );

		// look at the next card down the deck
		if ( deckIndex > 0 ) {
			// grab the card
			result = theCards.cardsDeckToCardIndex( (byte)(deckIndex - 1) );
			if ( leapfrogGetCardLocation( result ) == place ) return result;

			// check for first card lower than this one
			result = (byte)127;
			for (byte i = 0; i < 52; i+=1) {
				if ( leapfrogGetCardLocation( i ) == place ) {
					byte iDeckIndex = theCards.cardsCardToDeckIndex( i );
					if ( iDeckIndex < deckIndex ) {
                        if ( result == 127 || iDeckIndex > result )		result = iDeckIndex;
                    }
				}
			}
			
			if ( result == 127 ) return (byte)127;
			result = theCards.cardsDeckToCardIndex( result );
		} else result = (byte)127;
		
		return result;
	}

	/**
	 * Maps a card to a location code: 26 for the stock, 25 for the waste, 27 for any place above
	 * 101, and otherwise the cell y * 5 + x worked out from the card's real position, so a card at
	 * cell (3, 2) gives 13. Callers test for less than 25 to mean "on the tableau".
	 */
	private byte leapfrogGetCardLocation(byte card) {
		byte		result			= 0;
		byte		iPlace;
		int[]				tempXY				= new int[2];

		iPlace = theCards.cardsGetCardPlace( card );
		if (iPlace == 100) result = 26;					// stock
		else if (iPlace == 101) result = 25;			// waste
		else if (iPlace > 101) result = 27;				// something else or nothing at all
		else {
			theCards.cardsGetCardPosition( tempXY, card, 1 );
			leapfrogRealToGridPos( tempXY );
			result = (byte)(tempXY[1] * LEAPFROG_NUM_X + tempXY[0]);
		}
		return result;
	}

	/**
	 * Scans all 52 cards for the stock card with the highest deck index and returns that card, or
	 * 127 for an empty stock. leapfrogGetTopWaste does the same for place 101.
	 */
	private byte leapfrogGetTopStock() {
		byte		result			= (byte)127;
		byte		deckIndex;

		// find the highest deckIndex card in the stock
		for (byte card = 0; card < 52; card+=1) {
			if ( theCards.cardsGetCardPlace( card ) == 100 ) {
				deckIndex = theCards.cardsCardToDeckIndex( card );
				if ( result == 127 || deckIndex > result )		result = deckIndex;
			}
		}
		
		// make card index from deck index
		if ( result != 127 )		result = theCards.cardsDeckToCardIndex( result );

		return result;
	}

	private byte leapfrogGetTopWaste() {
		byte		result			= (byte)127;
		byte		deckIndex;

		// find the highest deckIndex card in the waste
		for (byte card = 0; card < 52; card+=1) {
			if ( theCards.cardsGetCardPlace( card ) == 101 ) {
				deckIndex = theCards.cardsCardToDeckIndex( card );
				if ( result == 127 || deckIndex > result )		result = deckIndex;
			}
		}
		
		// make card index from deck index
		if ( result != 127 )		result = theCards.cardsDeckToCardIndex( result );

		return result;
	}

	/**
	 * Turns cell (x, y) into board units using the layout's tableau origin, then into real
	 * coordinates through the engine.
	 */
	private void leapfrogGridToRealPos(int[] pos) {
		pos[0] = pos[0] * 72 + LEAPFROG_TAB_X[ leapfrogLayout ];
		pos[1] = pos[1] * 100 + LEAPFROG_TAB_Y[ leapfrogLayout ];
		theCards.cardsGridToRealPosition( pos );
	}

	/**
	 * Per-tick upkeep. When auto-flip is on, it turns the top stock card face up. Once the stock
	 * is empty and exactly one cell still holds cards, it sends that cell's pile to the waste, so
	 * a lone remaining pile still ends up there.
	 */
	private void leapfrogIdleGame() {
		byte				myCard				= (byte)127;

		// check state of stock
		if ( leapfrogAutoFlip ) {
			myCard = leapfrogGetTopStock();
			if ( myCard != 127 ) {
				if ( !theCards.cardsGetCardFaceDir( myCard ) )			theCards.cardsSetCardFaceDir( true, myCard, 3 );
			}
		}
		
		// find a free card on the bord
		myCard = (byte)127;
		if ( leapfrogGetTopStock() == 127 ) {
// The labelled loop stops at the second occupied cell and resets myCard to 127, so nothing moves.
xxx:		for (byte x = 0; x < LEAPFROG_NUM_X; x+=1) {
				for (byte y = 0; y < LEAPFROG_NUM_Y; y+=1) {
					byte iCard = leapfrogGetCardAtPos( x, y );
					if ( iCard != 127 ) {
						if ( myCard == 127 )			myCard = iCard;
						else { myCard = 127; break xxx; }
					}
				}
			}
		}
		
		// if there is a free card, move it to the waste
		if ( myCard != 127 && !theCards.cardsIsCardAnimating( myCard ) ) {
			leapfrogBuildCardArray( leapfrogCardArrayC, myCard );
			// Reversed so the pile's bottom card goes onto the waste first and its top card last.
			leapfrogInvertCardArray( leapfrogCardArrayC );
			int i=0;
			while (leapfrogCardArrayC[i] != 127) {
				theCards.cardsSetCardPosition( 0, LEAPFROG_WASTE_X[ leapfrogLayout ], LEAPFROG_WASTE_Y[ leapfrogLayout ], leapfrogCardArrayC[i], 6 );
				theCards.cardsSetCardPlace( (byte)101, leapfrogCardArrayC[i] );
				i++;
			}
		}
	}

	/**
	 * Deals a new game. It sizes the board to cover the tableau, stock and waste for the current
	 * layout, shuffles at the stock and resets all 104 places. It then defines the stock (type 2),
	 * the waste (type 6) and the twenty tableau places, and deals one card per cell.
	 */
	private void leapfrogInitGame() {
		int					place, x, y, nX, nY;
		byte				deckIndex;
		int					card;
		int[]				tempXY				= new int[2];
		int					maxWidth			= 0;
		int					maxHeight			= 0;

		leapfrogGameLost = false;

		// Example for layout 0: the tableau needs 360 by 400. The stock at (396, 100) widens the
		// board to 468, and the waste at (396, 200) leaves the height at 400.
		maxWidth = LEAPFROG_TAB_X[ leapfrogLayout ] + (72 * LEAPFROG_NUM_X);
		maxHeight = LEAPFROG_TAB_Y[ leapfrogLayout ] + (100 * LEAPFROG_NUM_Y);
		if ( LEAPFROG_STOCK_X[ leapfrogLayout ] + 72 > maxWidth )		maxWidth = LEAPFROG_STOCK_X[ leapfrogLayout ] + 72;
		if ( LEAPFROG_STOCK_Y[ leapfrogLayout ] + 100 > maxHeight )		maxHeight = LEAPFROG_STOCK_Y[ leapfrogLayout ] + 100;
		if ( LEAPFROG_WASTE_X[ leapfrogLayout ] + 72 > maxWidth )		maxWidth = LEAPFROG_WASTE_X[ leapfrogLayout ] + 72;
		if ( LEAPFROG_WASTE_Y[ leapfrogLayout ] + 100 > maxHeight )		maxHeight = LEAPFROG_WASTE_Y[ leapfrogLayout ] + 100;
		theCards.cardsSetBoardSize(maxWidth, maxHeight, maxWidth, maxHeight);
		theCards.cardsGetBackgroundSize(gameSizeBack);

		// shuffle
		theCards.cardsShuffleDeck( LEAPFROG_STOCK_X[ leapfrogLayout ], LEAPFROG_STOCK_Y[ leapfrogLayout ], (byte)1 );
		
		// clean up the place area
		for (place=0;place<104;place++) {
			theCards.cardsSetPlaceVisible( false, (byte)place );
			theCards.cardsSetPlacePosition( 0, 0, 0, (byte)place );
			theCards.cardsSetPlaceAngle( 0.0, 0.0, 0.0, (byte)place );
			theCards.cardsSetPlaceType( (byte)0, (byte)place );
			theCards.cardsSetPlaceBuild( (byte)127, (byte)place );
		}

		// stock
		theCards.cardsSetPlacePosition( LEAPFROG_STOCK_X[ leapfrogLayout ], LEAPFROG_STOCK_Y[ leapfrogLayout ], 0, (byte)100 );
		theCards.cardsSetPlaceType( (byte)2, (byte)100 );
		theCards.cardsSetPlaceVisible( true, (byte)100 );

		// waste
		theCards.cardsSetPlacePosition( LEAPFROG_WASTE_X[ leapfrogLayout ], LEAPFROG_WASTE_Y[ leapfrogLayout ], 0, (byte)101 );
		theCards.cardsSetPlaceType( (byte)6, (byte)101 );
		theCards.cardsSetPlaceVisible( true, (byte)101 );
			
		// the tableau ( 5 X 4 )
		for (x=0;x<LEAPFROG_NUM_X;x++) for (y=0;y<LEAPFROG_NUM_Y;y++) {
			place = y*LEAPFROG_NUM_X + x;

			tempXY[0] = x;
			tempXY[1] = y;
			// Converts the cell to real coordinates and back, so the place gets the engine's own
			// grid units.
			leapfrogGridToRealPos( tempXY );
			theCards.cardsRealToGridPosition( tempXY );

			theCards.cardsSetPlacePosition( tempXY[0], tempXY[1], 0, (byte)place );
			theCards.cardsSetPlaceType( (byte)0, (byte)place );				// normal type
			theCards.cardsSetPlaceVisible( true, (byte)place );
		}

		// Every card starts in the stock; the dealt cards are reassigned below.
		for (int i=0; i<52; i++) theCards.cardsSetCardPlace( (byte)100, (byte)i );

		for (x=0;x<7;x++) for (y=0;y<7;y++) leapfrogPlayTo[x][y] = false;
		leapfrogPlayTo[1][1] = true;
		theCards.cardsSetPlayTo( leapfrogPlayTo );

		// Deals from deck index 51 downward, one card per cell, column by column; after twenty
		// cards deckIndex is 31.
		deckIndex = (byte)(13 * 4 - 1);

		x = -2;
		for (nX=0;nX<LEAPFROG_NUM_X;nX++) for (nY=0;nY<LEAPFROG_NUM_Y;nY++) {
			tempXY[0] = nX;
			tempXY[1] = nY;
			leapfrogGridToRealPos( tempXY );
			theCards.cardsRealToGridPosition( tempXY );

			card = theCards.cardsDeckToCardIndex( deckIndex );
			// The first argument to cardsSetCardPosition steps through 0, 2, 4 ... 38 over the
			// twenty cards.
			x += 2;
			theCards.cardsSetCardPosition( x, tempXY[0], tempXY[1], (byte)card, 12 );
			theCards.cardsSetCardPlace( (byte)(nX + nY * LEAPFROG_NUM_X), (byte)card );
			theCards.cardsMoveCardInDeck( deckIndex, (byte)(13 * 4) );
			deckIndex--;
		}

		// The card at deck index 31 after dealing is turned face up.
		deckIndex = theCards.cardsDeckToCardIndex( deckIndex );
		theCards.cardsSetCardFaceDir( true, deckIndex, 3 );
			
		leapfrogSortDeck();
		theCards.cardsMakeUndo( 0, 0 );
	}

	/**
	 * Reverses a list ended by 127 in place; a null or empty list is left alone. Example: [a, b,
	 * c, 127] has count 3, so one swap gives [c, b, a, 127] and the middle entry stays.
	 */
	private void leapfrogInvertCardArray(byte[] cardArray) {
		int				count;
		byte			temp;
		if (cardArray == null) return;
		if (cardArray[0] == 127) return;
		count = 0;
		while ( cardArray[count] != 127 ) count++;
		int fromIndex, toIndex;
		fromIndex = 0;
		toIndex = count - 1;
		count /= 2;
		while (count > 0) {
			temp = cardArray[fromIndex];
			cardArray[fromIndex] = cardArray[toIndex];
			cardArray[toIndex] = temp;
			count--;
			fromIndex++;
			toIndex--;
		}
	}

	/**
	 * Scores one point per card in the waste out of 52, and reports a win only when all 52 are
	 * there; with 49 cards in the waste, gameCurScore is 49.
	 */
	private boolean leapfrogIsGameWon() {
		byte		iPlace;
		gameMaxScore = 13 * 4;
		gameCurScore = gameMaxScore;
		for (byte i = 0; i < 13 * 4; i+=1) {
			iPlace =  theCards.cardsGetCardPlace( i );
			if (iPlace != 101) gameCurScore--;
		}
		if ( gameCurScore == 13 * 4 ) return true;
		return false;
	}

	/**
	 * Chooses a destination for the pile headed by cardArray[0]. Only count 0 does anything, and
	 * then it always returns 1. pos comes in as an engine grid point and goes out as the chosen
	 * destination, or as the card's own mode-0 position if nothing qualifies. The choice is also
	 * left in leapfrogLegalIndex, leapfrogLegalLocation and leapfrogLeapIndex.
	 */
	private byte leapfrogLegalizeMove(byte[] cardArray, int[] pos, int count, byte bestPos) {

		byte tempCard;
		byte iPlace;
		int tempX;
		int tempY;
		int[] tempXY = new int[2];
		byte foundationCardRank;
		byte foundationCardSuit;

		if (count == 0) {
			byte validMove = 0;
			byte skipFilledChecks = 0;
			int bestX, bestY, bestWeight;
			int tempWeight;

			byte myCard;
			byte myPos;
			byte myRank, mySuit;
			
			myCard = cardArray[0];
			myPos = leapfrogGetCardLocation( myCard );
			myRank = theCards.cardsIndexToRank( myCard );
			mySuit = theCards.cardsIndexToSuit( myCard );

			// With the stock empty and exactly two occupied cells, skipFilledChecks lets the card
			// land on any cell two away, empty or not, with no rank or suit match, provided a card
			// lies between.
			if (leapfrogGetTopStock() == 127) {
				// count the cards left on the board
				int occupiedCount = 0;
				for (int x=0; x<LEAPFROG_NUM_X; x++) {
					for (int y=0; y<LEAPFROG_NUM_Y; y++) {
						if (leapfrogGetCardAtPos(x, y)!=127) occupiedCount++;
					}
				}
				if (occupiedCount==2) skipFilledChecks = 1;
			}
			
			tempXY[0] = pos[0];
			tempXY[1] = pos[1];
			theCards.cardsGridToRealPosition( tempXY );
			tempX = tempXY[0]; tempY = tempXY[1];
			
			theCards.cardsGetCardPosition(tempXY , myCard, 0);
			bestX = tempXY[0];
			bestY = tempXY[1];

			// With bestPos 0, a candidate must lie nearer the requested point than the card's
			// current spot. Otherwise the starting weight 0x3fffffff lets any candidate win.
			if ( bestPos == 0 ) {
				theCards.cardsGetCardPosition(tempXY , myCard, 1);
				bestWeight = theCards.cardsGetLength( tempXY[0] - tempX, tempXY[1] - tempY );
			} else bestWeight = 0x3fffffff;
			
			// These defaults mean "stay put" until a better candidate is found.
			leapfrogLegalIndex = myCard;
			leapfrogLegalLocation = iPlace = theCards.cardsGetCardPlace( myCard );
			leapfrogLeapIndex = (byte)127;
			byte leftoverCard = (byte)127;
			
			for (byte x=0; x<LEAPFROG_NUM_X; x++) {
				for (byte y=0; y<LEAPFROG_NUM_Y; y++) {
					validMove = 0;
					tempCard = leapfrogGetCardAtPos(x, y);
					// A stock card may go to any empty cell.
					if (tempCard == 127 && myPos == 26) {
						validMove = 1;
						tempXY[0] = x;
						tempXY[1] = y;
						leapfrogGridToRealPos( tempXY );
					} else if ( tempCard != myCard && ( tempCard != 127 || skipFilledChecks != 0 ) && myPos != 127 && myPos < 25 ) {
						if ( skipFilledChecks == 0) {
							// get matching cards
							foundationCardRank = theCards.cardsIndexToRank( tempCard );
							foundationCardSuit = theCards.cardsIndexToSuit( tempCard );
						} else {
							foundationCardSuit = foundationCardRank = (byte)127;
						}
						if ( skipFilledChecks != 0 || ( foundationCardRank == myRank ) || ( foundationCardSuit == mySuit ) ) {
							theCards.cardsGetCardPosition(tempXY , myCard, 1);
							leapfrogRealToGridPos(tempXY );
							int checkX = 0, checkY = 0;
							// Offsets of 0 or ±2 on each axis pass, so targets lie two cells away
							// horizontally, vertically or diagonally. Example: from (1,1), the
							// cell (3,3) passes, while (2,3) fails because checkX is -1.
							checkX += tempXY[0] - x;
							checkY += tempXY[1] - y;
							// two spaces away counts as in line
							if ( ( checkX == 2 ) || ( checkX == -2 ) ) checkX = 0;
							if ( ( checkY == 2 ) || ( checkY == -2 ) ) checkY = 0;
							// if not zero, no legal
							if ( ( checkX == 0 ) && ( checkY == 0 ) ) {
								// step one space towards the target to find the card being leapt
								if ( x < tempXY[0] ) tempXY[0]--; else if ( x > tempXY[0] ) tempXY[0]++;
								if ( y < tempXY[1] ) tempXY[1]--; else if ( y > tempXY[1] ) tempXY[1]++;
								leftoverCard = leapfrogGetCardAtPos(tempXY[0], tempXY[1]);
								if ( leftoverCard != 127 ) {
									validMove = 1;
									tempXY[0] = x;
									tempXY[1] = y;
									leapfrogGridToRealPos( tempXY );
								}
							}
						}
					}
					if (validMove != 0) {
						theCards.cardsRealToGridPosition(tempXY);
						int gridX = tempXY[0], gridY = tempXY[1];
						theCards.cardsGridToRealPosition(tempXY);
						tempXY[0] -= tempX;
						tempXY[1] -= tempY;
						// When bestPos is set, stock-to-empty moves get a random weight from
						// cardsRandom(50, 150), so the empty cell chosen varies. Every other
						// candidate is weighted by its distance to the requested point.
						if ( ( bestPos != 0 ) && ( tempCard == (byte)127 ) && ( myPos == 26 ) ) {
							tempWeight = theCards.cardsRandom( 50, 150 );
						} else {
							tempWeight = theCards.cardsGetLength( tempXY[0], tempXY[1] );
						}
						if ( tempWeight < bestWeight ) {
							bestX = gridX;
							bestY = gridY;
							bestWeight = tempWeight;
							// remember card and leap card.
							if (tempCard == (byte)127) {
								leapfrogLegalLocation = (byte)(x+y*LEAPFROG_NUM_X);
								leapfrogLegalIndex = (byte)(leapfrogLegalLocation+60);
							} else {
								leapfrogLegalLocation = theCards.cardsGetCardPlace(tempCard);
								leapfrogLegalIndex = tempCard;
							}
							// leftoverCard still holds the middle card from this candidate's
							// check.
							if (myPos < 25) {
								// remember leap card.
								leapfrogLeapIndex = leftoverCard;
							}
						}
					}
				}
			}
			pos[0] = bestX; pos[1] = bestY;
			return (byte) 1;
		}

		return (byte) 0;
	}

	/**
	 * Runs leapfrogLegalizeMove without changing leapfrogLegalIndex and leapfrogLegalLocation.
	 * They are saved, reset to 127 and restored afterwards, and only the new target index is kept,
	 * in leapfrogLegalIndexInternal. bestPos 27 is passed on as 0. leapfrogLeapIndex is not saved
	 * and holds this call's result.
	 */
	private byte leapfrogLegalizeMoveInternal(byte[] cardArray, int[] pos, int count, byte bestPos) {
		byte				oldIndex, oldLocation;
		byte				result;
		
		oldIndex = leapfrogLegalIndex;
		oldLocation = leapfrogLegalLocation;
		leapfrogLegalIndex = (byte)127;
		leapfrogLegalLocation = (byte)127;
		result = (bestPos == 27) ? leapfrogLegalizeMove( cardArray, pos, count, (byte)0 ) : leapfrogLegalizeMove( cardArray, pos, count, bestPos );
		leapfrogLegalIndexInternal = leapfrogLegalIndex;
		leapfrogLegalIndex = oldIndex;
		leapfrogLegalLocation = oldLocation;
		return result;
	}

	/**
	 * Converts a real point to a tableau cell. It moves to engine grid units, subtracts the
	 * layout's tableau origin, and rounds to the nearest cell by adding half a cell before
	 * dividing. Example for layout 0: (150, 230) gives x = 186 / 72 = 2 and y = 280 / 100 = 2. x
	 * is clamped to 0..4, and y is clamped to 0..4 as well.
	 */
	private void leapfrogRealToGridPos(int[] pos) {
		theCards.cardsRealToGridPosition( pos );
		pos[0] -= LEAPFROG_TAB_X[ leapfrogLayout ];
		pos[1] -= LEAPFROG_TAB_Y[ leapfrogLayout ];
		pos[0] += (72/2);
		pos[0] /= 72;
		if ( pos[0] < 0 ) pos[0] = 0; else if ( pos[0] > ( LEAPFROG_NUM_X - 1 ) ) pos[0] = LEAPFROG_NUM_X - 1;
		pos[1] += (100/2);
		pos[1] /= 100;
		if ( pos[1] < 0 ) pos[1] = 0; else if ( pos[1] > 4 ) pos[1] = 4;
	}

	/**
	 * Static, so one layout index is shared by all instances and is read whenever positions are
	 * computed.
	 */
	public static void leapfrogSetLayout(int layout) {
		leapfrog.leapfrogLayout = layout;
	}

	/**
	 * Reorders the deck so that piles sit in slots counting down from 52. The stock goes first,
	 * top to bottom, then the waste, then each tableau cell row by row from the top-left, each
	 * pile top to bottom. It is called after pile changes so that deck order follows pile order.
	 */
	private void leapfrogSortDeck() {
		byte topStock, topWaste, topFoundation;
		byte deckIndex;
		int curDeck;
		// sort the deck
		curDeck = 13*4; // start at top (first) deck slot

		// do the stock from top to bottom
		topStock = leapfrogGetTopStock(); // start with the top stock card
		while ( topStock != 127 ) {
			deckIndex = theCards.cardsCardToDeckIndex( topStock );
			theCards.cardsMoveCardInDeck( deckIndex, (byte)curDeck );
			topStock = leapfrogGetCardBelow( topStock );
			curDeck--;
		}
		
		// do the waste stack from top to bottom
		topWaste = leapfrogGetTopWaste(); // start with the top waste card
		while ( topWaste != 127 ) {
			deckIndex = theCards.cardsCardToDeckIndex( topWaste );
			theCards.cardsMoveCardInDeck( deckIndex, (byte)curDeck );
			topWaste = leapfrogGetCardBelow( topWaste );
			curDeck--;
		}

		// start at top left and work your way across
		for (byte y = 0; y < LEAPFROG_NUM_Y; y+=1) {
			for (byte x = 0; x < LEAPFROG_NUM_X; x+=1) {
				topFoundation = leapfrogGetCardAtPos( x, y ); // start with the card at this spot
				while ( topFoundation != 127 ) {
					deckIndex = theCards.cardsCardToDeckIndex( topFoundation );
					theCards.cardsMoveCardInDeck( deckIndex, (byte)curDeck );
					topFoundation = leapfrogGetCardBelow( topFoundation );
					curDeck--;
				}
			}
		}
	}

	/**
	 * Drops references to the engine, buffers and tables; no method can be used afterwards.
	 */
	public void dispose() {
		if ( leapfrogPlayTo != null ) leapfrogPlayTo = null;
		if ( gameSizeBack != null ) gameSizeBack = null;
		if ( gameSizeCard != null ) gameSizeCard = null;
		if ( gameSizeMarg != null ) gameSizeMarg = null;
		if ( leapfrogCardArrayA != null ) leapfrogCardArrayA = null;
		if ( leapfrogCardArrayB != null ) leapfrogCardArrayB = null;
		if ( leapfrogCardArrayC != null ) leapfrogCardArrayC = null;
		theCards = null;
	}

	/**
	 * Answer to the end-game query: true marks the game lost, which the next idle action reports
	 * to the host.
	 */
	public void leapfrogAlertProc(boolean result) {
		if ( result )		leapfrogGameLost = true;
	}

	/**
	 * Finishes a move when its animation ends. Every card in cardArray gets the place chosen by
	 * the last legalize call. Then the leapt card and the cards under it go to the waste, bottom
	 * card first, and the deck is re-sorted and an undo step recorded.
	 */
	public void leapfrogAnimEndProc(byte[] cardArray) {
		byte iCard;

		iCard = 0;
		while ( cardArray[iCard] != 127 ) {
			theCards.cardsSetCardPlace( leapfrogLegalLocation, cardArray[iCard] );
			iCard++;
		}
		
		if ( leapfrogLeapIndex != (byte)127 ) {
			leapfrogBuildCardArray( leapfrogCardArrayC, leapfrogLeapIndex );
			leapfrogInvertCardArray( leapfrogCardArrayC );
			// Cleared before the loop so that a later end callback cannot send the same pile
			// again.
			leapfrogLeapIndex = (byte)127;
			iCard = 0;
			while ( leapfrogCardArrayC[iCard] != 127 ) {
				theCards.cardsSetCardPosition( 0, LEAPFROG_WASTE_X[ leapfrogLayout ], LEAPFROG_WASTE_Y[ leapfrogLayout ], leapfrogCardArrayC[iCard], 6 );
				theCards.cardsSetCardPlace( (byte)101, leapfrogCardArrayC[iCard] );
				iCard++;
			}
		}
		
		leapfrogSortDeck();
		theCards.cardsMakeUndo( 0, 0 );
	}

	/**
	 * Entry point: the host passes an action code in data and reads the results back from it.
	 * Sizes are refreshed first because click and animation handling use the card size.
	 */
	public void leapfrogMain(gameProc data, int ticks) {
		leapfrogCurTicks = ticks;
		
		theCards.cardsGetBackgroundSize( gameSizeBack );
		theCards.cardsGetCardSize( gameSizeCard );
		theCards.cardsGetMarginSize( gameSizeMarg );
		
		switch (data.action) {
		
			case 1:		// new game
				data.usesEasy = false;
				data.usesAutoPlay = false;
				data.usesPlayFromFoun = false;
				data.usesAutoFlip = true;
				leapfrogInitGame();
				break;

			case 3:		// update data
				leapfrogAutoFlip = data.autoFlip;
				break;

			case 4:		// idle
				leapfrogIdleGame();
				data.gameWon = leapfrogIsGameWon();
				data.curScore = gameCurScore;
				data.maxScore = gameMaxScore;
				data.gameLost = leapfrogGameLost;
				break;

			case 5:		// card can move
				data.result = leapfrogCardCanMove(data.cardIndex, data.cardArray, data.noDrop);
				break;

			case 6:		// legalize move
				data.resultByte = leapfrogLegalizeMove(data.cardArray, data.moveXY, data.count, data.bestPos);
				break;

			case 7:		// animation idle
				data.result = leapfrogAnimIdle(data.cardArray, data.xy);
				break;

			case 8:		// click
				// Only the press is handled, and the point (-8888, -8888) is the auto-play
				// request.
				if (!data.clickUp) {
					if ((data.x == (-8888)) && (data.y == (-8888)))
						leapfrogDoAutoMove();
					else
						leapfrogClick(data.x, data.y, data.modifier);
				}
				// Runs on both press and release, so pending alert text is handed over once and
				// then cleared.
				data.text = leapfrogAlertText;
				data.queryUser = true;
				leapfrogAlertText = null;
				break;

			case 14:	// set data
				// Only the query for the number of cards (2) is answered, with 52.
				if ( ! data.doingSetData ) {
					switch( data.whatData ) {
						case 2:		// number of cards
							data.whatValue = 13*4; break;
						default:
							break;
					}
				}
				break;

			default:
				break;
		}
	}
	
}
