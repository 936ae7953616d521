package app.engine;
import app.games.gameDef;
import app.platform.tools.myFile;

//
//  THE GAME LIST
//
//  'gameList' has an array of gameDef.
//  ( gameDef = all the data defining one game )
//

public class gameList
{
// static data
	private static int[]    listManualEngines = { 3,
												  4,
												  401,
												  5,
												  6,
												  7,
												  8,
												  9,
												  301,
												  -1 };

	/**
	 * Kept index-for-index with listManualEngines. The "" and -1 entries end both tables.
	 */
	private static String[] listManualGames   = { "Decade",
												  "Fifteens",
												  "Fifteens V2",
												  "Monte Carlo",
												  "Leapfrog",
												  "Tripeaks",
												  "Accordion",
												  "Maze",
												  "Seven Up",
												   "" };


// game data
	private gameDef[] listGames = new gameDef[ 400 ]; // array (pointer) of game defs
	/**
	 * These arrays are indexed by long-list position and hold at most 400 entries. The sort swaps
	 * all of them together so each index still describes one game.
	 */
	private String[]  listGameTitles = new String[ 400 ]; // title
	private int  []   listGameEngine = new int[ 400 ]; // which play engine to use
	private boolean[] listGameSharesName = new boolean[ 400 ]; // title has at least one duplicate
// The long list may contain shortcut entries (sharing name)
	private int[] listGamesShortToLong = new int[ 400 ]; // short index to long index
	private int[] listGamesLongToShort = new int[ 400 ]; // long index to short index
	/**
	 * Holds long-list indices, so any reordering of the long list must rewrite these values as
	 * well as move them.
	 */
	private int[] listGameOwner = new int[ 400 ]; // this entry is shortcut to this game (negative if none)
// long list
	private int listNumGamesLong;
	private int   listNumParents = 0; // number of parents
	private String[] listParentTitles = new String[ 64 ]; // array (pointer) of parent titles
	private int   [] listParentStart = new int[ 64 ]; // index of first child
	private int   [] listGameParent = new int[ 400 ]; // parent index of each game
// short list
	private int listNumGamesShort;
	
	private String[] listInfoText = new String [ 5 ];
	
	
//
//    LOAD THE GAME DEFINITIONS OF ONE FILE
//    Disposes the old game list first
	
	public void listLoad (myFile  realFile, boolean cutDot)
	{
	// these are local variables are reused for every game
		int numGameName;
		byte numGameCode;
		char[] chars_ = new char [ 1 ]; // for making a string out of one char
		char[] line = new char [ 256 ]; // for adding a line of description
		boolean filesDone;
	
	
	// dispose the old list
		for (; listNumGamesLong-- >0; )
		{
			if (listGames[ listNumGamesLong ] != null)
			{
				listGames[ listNumGamesLong ].dispose();
				listGames[ listNumGamesLong ] = null;
			}
			if (listGameTitles[ listNumGamesLong ] != null)
				listGameTitles[ listNumGamesLong ] = null;
		}
		listNumGamesLong = 0;
	// clear parents
		for (; listNumParents-- >0; )
		{
			if (listParentTitles[ listNumParents ] != null)
				listParentTitles[ listNumParents ] = null;
		}
		listNumParents = 0;
	
		filesDone = false; // no error
		// With no file nothing is read, and the list stays empty.
		if (realFile == null)
		{
			filesDone = true;
		}
		else
		{
			realFile.createDataReader( true ); // open it for reading
		}
		// Stops at 400 games so the fixed-size arrays are not overrun.
		while (!filesDone && listNumGamesLong < 400)
		{
		// title: length byte followed by the characters
			numGameName = realFile.readDataUByte();
			// A length of 0 or above 32 ends reading. This is how the list of games in the file
			// ends.
			if (numGameName <= 0 || numGameName > 32)
				{ filesDone = true; break; }
			// Cleared for every game, so text from a previous game never carries over.
			for (int ii = 0;  ii < 5;  ii++)
				listInfoText[ ii ] = null;
			for (int ii = 0;  ii < numGameName;  ++ii)
				line[ ii ] = (char) realFile.readDataByte();
			
			String gameTitle = new String( line, 0, numGameName);
			
			// Stays null for custom entries, which are added without a definition, like the
			// built-in games.
			gameDef eachGame = null;
			// Full definitions keep 0, which the remapping below leaves untouched.
			int engineCode = 0;
			realFile.readDataInt32(); // unused
			long tag = realFile.readDataInt32();
		// custom engine entry or full game definition
			if (tag == 0x43555354) // "CUST"
			{
			// two bytes: game code and variant
				numGameCode = realFile.readDataByte();
				byte wantEngine = realFile.readDataByte();
				// Custom entries pick an engine from the game code and its variant. For example
				// code 3 with variant 2 gives 302, and any unknown code falls back to 1.
				if (numGameCode == 1)
                	engineCode = 1;
                else if (numGameCode == 2 && wantEngine == 1 )
                	engineCode = 201;
                else if (numGameCode == 2 )
                	engineCode = 2;
                else if (numGameCode == 3 && wantEngine == 1 )
                	engineCode = 301;
                else if (numGameCode == 3 && wantEngine == 2 )
                	engineCode = 302;
                else if (numGameCode == 3 )
                	engineCode = 3;
                else if (numGameCode == 4 && wantEngine == 1 )
                	engineCode = 401;
                else if (numGameCode == 4 )
                	engineCode = 4;
                else if (numGameCode == 5 )
                	engineCode = 5;
                else if (numGameCode == 6 )
                	engineCode = 6;
				else
					engineCode = 1;
			}
			else
			{
				eachGame = new gameDef ();
				
			// read general
				realFile.readDataInt16();
				realFile.readDataInt16();
				eachGame.genGen_width[0] = realFile.readDataInt16();
				eachGame.genGen_height[0] = realFile.readDataInt16();
				eachGame.genGen_numDecks = (byte) realFile.readDataByte();
				realFile.readDataBoolean();
				realFile.readDataByte();
				realFile.readDataByte();
				for (int ii = 1; ii < 4; ii++)
				{
					// The single stored size is copied to all four layouts.
					eachGame.genGen_width[ ii ] = eachGame.genGen_width[ 0 ];
					eachGame.genGen_height[ ii ] = eachGame.genGen_height[ 0 ];
				}
				
			// read deal all button
				eachGame.genRed_pile.lays[ eachGame.genGen_layout ].x = realFile.readDataInt16();
				eachGame.genRed_pile.lays[ eachGame.genGen_layout ].y = realFile.readDataInt16();
				eachGame.genRed_numDeals = realFile.readDataInt16();
				eachGame.genRed_isNumDeals = realFile.readDataBoolean();
				eachGame.genRed_shift = realFile.readDataBoolean();
				eachGame.genRed_reshuffle = realFile.readDataBoolean();
				eachGame.genRed_isButton = realFile.readDataBoolean();
				eachGame.genRed_tableau = realFile.readDataBoolean();
				eachGame.genRed_reserve = realFile.readDataBoolean();
				eachGame.genRed_waste = realFile.readDataBoolean();
				eachGame.genRed_dealTableau = realFile.readDataBoolean();
				eachGame.genRed_dealReserve = realFile.readDataBoolean();
				eachGame.genRed_dealWaste = realFile.readDataBoolean();
				eachGame.genMisc_tableau = (byte) realFile.readDataByte();
				eachGame.genMisc_foundation = (byte) realFile.readDataByte();
				eachGame.genMisc_reserve = (byte) realFile.readDataByte();
				eachGame.genMisc_waste = (byte) realFile.readDataByte();
				eachGame.genMisc_stock = (byte) realFile.readDataByte();
				realFile.readDataByte();
				realFile.readDataByte();
				realFile.readDataByte();
			// five info texts; every text is stored in the first slot
				for (int ii = 0;  ii < 5;  ii++)
				{
					int numGameName1 = realFile.readDataUByte();
					// Every field is read at its full width whatever the length byte says, so the
					// stream stays aligned. The length only picks how many of the read chars are
					// kept.
					int numField = (ii == 2) ? 63 : 255; // the third text has a shorter field
					for (int i = 0;  i < numField;  i++)
						line[ i ] = (char) realFile.readDataByte();
					// All five texts go to slot 0, so after the loop it holds only the fifth text.
					listInfoText[ 0 ] = new String( line, 0, numGameName1);
				}
				
			// read Tableau
				for (int ii = 0;  ii < 54;  ii++)
				{
					eachGame.tabGen_piles[ ii ].lays[ eachGame.genGen_layout].x = realFile.readDataInt16();
					eachGame.tabGen_piles[ ii ].lays[ eachGame.genGen_layout].y = realFile.readDataInt16();
					eachGame.tabGen_piles[ ii ].lays[ eachGame.genGen_layout].dealNum = (byte) realFile.readDataByte();
					// A face-up count above the dealt count is clamped, so the face-down count is
					// never negative. With 5 dealt and 7 face up the result is 0 face down; with 5
					// dealt and 2 face up it is 3.
					byte faceUpNum = (byte) realFile.readDataByte();
				// reverse the faceup into facedown
					if (faceUpNum > eachGame.tabGen_piles[ ii ].lays[ eachGame.genGen_layout].dealNum)
						faceUpNum = eachGame.tabGen_piles[ ii ].lays[ eachGame.genGen_layout].dealNum;
					eachGame.tabGen_piles[ ii ].lays[ eachGame.genGen_layout].numFaceDown =
						(byte)(eachGame.tabGen_piles[ ii ].lays[ eachGame.genGen_layout].dealNum - faceUpNum);
					eachGame.tabGen_piles[ ii ].lays[ eachGame.genGen_layout].buildDir = (byte) realFile.readDataByte();
					realFile.readDataByte();
				}
				
				eachGame.tabGen_isTableau = realFile.readDataBoolean();
				eachGame.tabGen_numPiles = (byte) realFile.readDataByte();
				realFile.readDataByte();
				realFile.readDataByte();
				
				eachGame.tabBild_isMaxCards = realFile.readDataBoolean();
				eachGame.tabBild_maxCards = (byte) realFile.readDataByte();
				eachGame.tabBild_isRankSeq = realFile.readDataBoolean();
				eachGame.tabBild_buildDown = realFile.readDataBoolean();
				eachGame.tabBild_buildUp = realFile.readDataBoolean();
				eachGame.tabBild_baseWrap = realFile.readDataBoolean();
				eachGame.tabBild_stepsOfTwo = realFile.readDataBoolean();
				eachGame.tabBild_addRanks = (byte) realFile.readDataByte();
				eachGame.tabBild_rankSum = (byte) realFile.readDataByte();
				eachGame.tabBild_isSuitSeq = realFile.readDataBoolean();
				eachGame.tabBild_suitSeqType = (byte) realFile.readDataByte();
				realFile.readDataByte();
				
			// normalise inconsistent build settings
				if (!eachGame.tabBild_isSuitSeq)
					eachGame.tabBild_suitSeqType = 0;
				else if (eachGame.tabBild_suitSeqType == 0)
					eachGame.tabBild_isSuitSeq = false;
				// Rank building off clears both directions and the rank sum. A nonzero rank sum
				// replaces up/down building. Rank building with no direction at all is switched
				// off.
				if (!eachGame.tabBild_isRankSeq)
					{ eachGame.tabBild_buildUp = eachGame.tabBild_buildDown = false;  eachGame.tabBild_addRanks = 0; }
				else if (eachGame.tabBild_addRanks != 0)
					eachGame.tabBild_buildUp = eachGame.tabBild_buildDown = false;
				else if (!(eachGame.tabBild_buildDown || eachGame.tabBild_buildUp || (eachGame.tabBild_addRanks != 0)))
					eachGame.tabBild_isRankSeq = false;
				
				eachGame.tabFrom_canPlayFrom = realFile.readDataBoolean();
				eachGame.tabFrom_topCard = realFile.readDataBoolean();
				eachGame.tabFrom_anyCard = realFile.readDataBoolean();
				eachGame.tabFrom_anyCardOnce = realFile.readDataBoolean();
				eachGame.tabFrom_entirePile = realFile.readDataBoolean();
				eachGame.tabFrom_startWithABase = realFile.readDataBoolean();
				eachGame.tabFrom_sequence = realFile.readDataBoolean();
				eachGame.tabFrom_seqRank = realFile.readDataBoolean();
				eachGame.tabFrom_seqSuit = realFile.readDataBoolean();
				eachGame.tabFrom_seqSuitType = (byte) realFile.readDataByte();
				realFile.readDataByte();
				realFile.readDataByte();
				
				eachGame.tabTo_oneCard = realFile.readDataBoolean();
				eachGame.tabTo_canPlayTo = realFile.readDataBoolean();
				eachGame.tabTo_foundation = realFile.readDataBoolean();
				eachGame.tabTo_tableau = realFile.readDataBoolean();
				eachGame.tabTo_reserve = realFile.readDataBoolean();
				eachGame.tabTo_waste = realFile.readDataBoolean();
				eachGame.tabTo_canPlayToMT = realFile.readDataBoolean();
				eachGame.tabTo_foundationMT = realFile.readDataBoolean();
				eachGame.tabTo_tableauMT = realFile.readDataBoolean();
				eachGame.tabTo_reserveMT = realFile.readDataBoolean();
				eachGame.tabTo_wasteMT = realFile.readDataBoolean();
				eachGame.tabTo_baseMT = realFile.readDataBoolean();
				eachGame.tabTo_antiBaseMT = realFile.readDataBoolean();
				eachGame.tabTo_otherMT = realFile.readDataBoolean();
				realFile.readDataByte();
				realFile.readDataByte();
				
			// read Foundation
				for (int ii = 0;  ii < 8;  ii++)
				{
					eachGame.founGen_pilesBase[ ii ].lays[ eachGame.genGen_layout ].x = realFile.readDataInt16();
					eachGame.founGen_pilesBase[ ii ].lays[ eachGame.genGen_layout ].y = realFile.readDataInt16();
				}
				eachGame.founGen_isBaseFoundation = realFile.readDataBoolean();
				eachGame.founGen_numBasePiles = (byte) realFile.readDataByte();
				eachGame.founGen_rankBase = (byte) realFile.readDataByte();
				eachGame.founGen_dealBase = (byte) realFile.readDataByte();
				
				for (int ii = 0;  ii < 8;  ii++)
				{
					eachGame.founGen_pilesABase[ ii ].lays[ eachGame.genGen_layout ].x = realFile.readDataInt16();
					eachGame.founGen_pilesABase[ ii ].lays[ eachGame.genGen_layout ].y = realFile.readDataInt16();
				}
				eachGame.founGen_isABaseFoundation = realFile.readDataBoolean();
				eachGame.founGen_numABasePiles = (byte) realFile.readDataByte();
				eachGame.founGen_rankABase = (byte) realFile.readDataByte();
				eachGame.founGen_dealABase = (byte) realFile.readDataByte();
				
			// convert card number to index
				if (eachGame.founGen_rankBase >= 6)
					eachGame.founGen_rankBase -= 6;
				else
					eachGame.founGen_rankBase += (13 - 1);
			// dito
				if (eachGame.founGen_rankABase >= 6)
					eachGame.founGen_rankABase -= 6;
				else
					eachGame.founGen_rankABase += (13 - 1);

			// remap the deal mode
				if (eachGame.founGen_dealBase == 1)
					eachGame.founGen_dealBase = 0;
				else if (eachGame.founGen_dealBase == 2)
					eachGame.founGen_dealBase = 4;
				else if (eachGame.founGen_dealBase == 3)
					eachGame.founGen_dealBase = 1;
				else if (eachGame.founGen_dealBase == 4)
					eachGame.founGen_dealBase = 3;
					
				// Same remapping as the base foundation: 1 to 0, 2 to 4, 3 to 1, 4 to 3. Any other
				// value, including 0, is kept, so stored 0 and 1 both end as 0.
				if (eachGame.founGen_dealABase == 1)
					eachGame.founGen_dealABase = 0;
				else if (eachGame.founGen_dealABase == 2)
					eachGame.founGen_dealABase = 4;
				else if (eachGame.founGen_dealABase == 3)
					eachGame.founGen_dealABase = 1;
				else if (eachGame.founGen_dealABase == 4)
					eachGame.founGen_dealABase = 3;
				
				eachGame.founBild_isRankSeq = realFile.readDataBoolean();
				eachGame.founBild_stepsOfTwo = realFile.readDataBoolean();
				eachGame.founBild_isBaseCycles = realFile.readDataBoolean();
				eachGame.founBild_cyclesBase = (byte) realFile.readDataByte();
				eachGame.founBild_isABaseCycles = realFile.readDataBoolean();
				eachGame.founBild_cyclesABase = (byte) realFile.readDataByte();
				eachGame.founBild_isSuitSeq = realFile.readDataBoolean();
				eachGame.founBild_suitSeqType = (byte) realFile.readDataByte();
				
			// cycles need more than one round
				if (eachGame.founBild_cyclesBase <= 1)
					eachGame.founBild_isBaseCycles = false;
				if (eachGame.founBild_cyclesABase <= 1)
					eachGame.founBild_isABaseCycles = false;
				
				eachGame.founFrom_canPlayFromBase = realFile.readDataBoolean();
				eachGame.founFrom_canPlayFromABase = realFile.readDataBoolean();
				realFile.readDataByte();
				realFile.readDataByte();
				
				eachGame.founTo_fullSequence = realFile.readDataBoolean();
				eachGame.founTo_canPlayTo  = realFile.readDataBoolean();
				eachGame.founTo_foundation = realFile.readDataBoolean();
				eachGame.founTo_tableau = realFile.readDataBoolean();
				eachGame.founTo_reserve = realFile.readDataBoolean();
				eachGame.founTo_waste = realFile.readDataBoolean();
				eachGame.founTo_canPlayToMT = realFile.readDataBoolean();
				eachGame.founTo_foundationMT = realFile.readDataBoolean();
				eachGame.founTo_tableauMT = realFile.readDataBoolean();
				eachGame.founTo_reserveMT = realFile.readDataBoolean();
				eachGame.founTo_wasteMT = realFile.readDataBoolean();
				realFile.readDataByte();
				
			// read Reserve
				for (int ii = 0;  ii < 20;  ii++)
				{
					eachGame.resGen_piles[ ii ].lays[ eachGame.genGen_layout].x = realFile.readDataInt16();
					eachGame.resGen_piles[ ii ].lays[ eachGame.genGen_layout].y = realFile.readDataInt16();
					eachGame.resGen_piles[ ii ].lays[ eachGame.genGen_layout].dealNum = (byte) realFile.readDataByte();
					byte faceUpNum = (byte) realFile.readDataByte();
					if (faceUpNum > eachGame.resGen_piles[ ii ].lays[ eachGame.genGen_layout].dealNum)
						faceUpNum = eachGame.resGen_piles[ ii ].lays[ eachGame.genGen_layout].dealNum;
					eachGame.resGen_piles[ ii ].lays[ eachGame.genGen_layout].numFaceDown =
						(byte)(eachGame.resGen_piles[ ii ].lays[ eachGame.genGen_layout].dealNum - faceUpNum);
					eachGame.resGen_piles[ ii ].lays[ eachGame.genGen_layout].buildDir = (byte) realFile.readDataByte();
					realFile.readDataByte();
				}
			
				eachGame.resGen_isReserve = realFile.readDataBoolean();
				eachGame.resGen_numPiles = (byte) realFile.readDataByte();
				realFile.readDataByte();
				realFile.readDataByte();
				
				eachGame.resBild_isMaxCards = realFile.readDataBoolean();
				eachGame.resBild_maxCards = (byte) realFile.readDataByte();
				eachGame.resBild_isRankSeq = realFile.readDataBoolean();
				eachGame.resBild_buildDown = realFile.readDataBoolean();
				eachGame.resBild_buildUp = realFile.readDataBoolean();
				eachGame.resBild_baseWrap = realFile.readDataBoolean();
				eachGame.resBild_stepsOfTwo = realFile.readDataBoolean();
				eachGame.resBild_isSuitSeq = realFile.readDataBoolean();
				eachGame.resBild_suitSeqType = (byte) realFile.readDataByte();
				realFile.readDataByte();
				realFile.readDataByte();
				
			// reserve cannot have rankSeq without buildUp or buildDown
				if (!eachGame.resBild_isRankSeq)
					{ eachGame.resBild_buildUp = eachGame.resBild_buildDown = false; }
				else if (!(eachGame.resBild_buildDown || eachGame.resBild_buildUp))
					eachGame.resBild_isRankSeq = false;
				
				eachGame.resFrom_anyCard = realFile.readDataBoolean();
				eachGame.resFrom_canPlayFrom = realFile.readDataBoolean();
				eachGame.resFrom_topCard = realFile.readDataBoolean();
				eachGame.resFrom_entirePile = realFile.readDataBoolean();
				eachGame.resFrom_sequence = realFile.readDataBoolean();
				eachGame.resFrom_seqRank = realFile.readDataBoolean();
				eachGame.resFrom_seqSuit = realFile.readDataBoolean();
				eachGame.resFrom_seqSuitType = (byte) realFile.readDataByte();
				eachGame.resFrom_autoToMTTableau = realFile.readDataBoolean();
				
				eachGame.resTo_oneCard = realFile.readDataBoolean();
				eachGame.resTo_canPlayTo = realFile.readDataBoolean();
				eachGame.resTo_foundation = realFile.readDataBoolean();
				eachGame.resTo_tableau = realFile.readDataBoolean();
				eachGame.resTo_reserve = realFile.readDataBoolean();
				eachGame.resTo_waste = realFile.readDataBoolean();
				eachGame.resTo_canPlayToMT = realFile.readDataBoolean();
				eachGame.resTo_foundationMT = realFile.readDataBoolean();
				eachGame.resTo_tableauMT = realFile.readDataBoolean();
				eachGame.resTo_reserveMT = realFile.readDataBoolean();
				eachGame.resTo_wasteMT = realFile.readDataBoolean();
				realFile.readDataByte();
				
			// read Waste
				eachGame.wastGen_pile.lays[ eachGame.genGen_layout].x = realFile.readDataInt16();
				eachGame.wastGen_pile.lays[ eachGame.genGen_layout].y = realFile.readDataInt16();
				
				eachGame.wastGen_isWaste = realFile.readDataBoolean();
				eachGame.wastGen_pile.lays[ eachGame.genGen_layout].dealNum = realFile.readDataByte();
				eachGame.wastGen_pile.lays[ eachGame.genGen_layout].buildDir = realFile.readDataByte();
				realFile.readDataByte();
				
				eachGame.wastBild_isMaxCards = realFile.readDataBoolean();
				eachGame.wastBild_maxCards = (byte) realFile.readDataByte();
				eachGame.wastBild_isRankSeq = realFile.readDataBoolean();
				eachGame.wastBild_buildDown = realFile.readDataBoolean();
				eachGame.wastBild_buildUp = realFile.readDataBoolean();
				eachGame.wastBild_baseWrap = realFile.readDataBoolean();
				eachGame.wastBild_stepsOfTwo = realFile.readDataBoolean();
				eachGame.wastBild_isSuitSeq = realFile.readDataBoolean();
				eachGame.wastBild_suitSeqType = (byte) realFile.readDataByte();
				realFile.readDataByte();
				realFile.readDataByte();
				realFile.readDataByte();
				
			// waste cannot have rankSeq without buildUp or buildDown
				if (!eachGame.wastBild_isRankSeq)
					{ eachGame.wastBild_buildUp = eachGame.wastBild_buildDown = false; }
				else if (!(eachGame.wastBild_buildDown || eachGame.wastBild_buildUp))
					eachGame.wastBild_isRankSeq = false;
				
				eachGame.wastFrom_canPlayFrom = realFile.readDataBoolean();
				eachGame.wastFrom_topCard = realFile.readDataBoolean();
				eachGame.wastFrom_entirePile = realFile.readDataBoolean();
				eachGame.wastFrom_sequence = realFile.readDataBoolean();
				eachGame.wastFrom_seqRank = realFile.readDataBoolean();
				eachGame.wastFrom_seqSuit = realFile.readDataBoolean();
				eachGame.wastFrom_seqSuitType = (byte) realFile.readDataByte();
				realFile.readDataByte();
				
				eachGame.wastTo_oneCard = realFile.readDataBoolean();
				eachGame.wastTo_canPlayTo = realFile.readDataBoolean();
				eachGame.wastTo_foundation = realFile.readDataBoolean();
				eachGame.wastTo_tableau = realFile.readDataBoolean();
				eachGame.wastTo_reserve = realFile.readDataBoolean();
				eachGame.wastTo_canPlayToMT = realFile.readDataBoolean();
				eachGame.wastTo_foundationMT = realFile.readDataBoolean();
				eachGame.wastTo_tableauMT = realFile.readDataBoolean();
				eachGame.wastTo_reserveMT = realFile.readDataBoolean();
				eachGame.wastTo_ifStockIsMT = realFile.readDataBoolean();
				realFile.readDataByte();
				realFile.readDataByte();
				
			// read Stock
				eachGame.stocGen_pile.lays[ eachGame.genGen_layout].x = realFile.readDataInt16();
				eachGame.stocGen_pile.lays[ eachGame.genGen_layout].y = realFile.readDataInt16();
				
				eachGame.stocGen_isStock = realFile.readDataBoolean();
				realFile.readDataByte();
				realFile.readDataByte();
				realFile.readDataByte();
				realFile.readDataByte();
				realFile.readDataByte();
				realFile.readDataByte();
				realFile.readDataByte();
				
				eachGame.stocFrom_tableau = realFile.readDataBoolean();
				eachGame.stocFrom_tableauNum = (byte) realFile.readDataByte();
				eachGame.stocFrom_tableauMT = realFile.readDataBoolean();
				eachGame.stocFrom_tableauNotMT = realFile.readDataBoolean();
				eachGame.stocFrom_tableauAuto = realFile.readDataBoolean();
				eachGame.stocFrom_reserve = realFile.readDataBoolean();
				eachGame.stocFrom_reserveNum = (byte) realFile.readDataByte();
				eachGame.stocFrom_reserveMT = realFile.readDataBoolean();
				eachGame.stocFrom_reserveNotMT = realFile.readDataBoolean();
				eachGame.stocFrom_reserveAuto = realFile.readDataBoolean();
				eachGame.stocFrom_waste = realFile.readDataBoolean();
				eachGame.stocFrom_wasteNum = (byte) realFile.readDataByte();
				eachGame.stocFrom_wasteMT = realFile.readDataBoolean();
				eachGame.stocFrom_wasteNotMT = realFile.readDataBoolean();
				eachGame.stocFrom_wasteAuto = realFile.readDataBoolean();
				eachGame.stocFrom_stock = realFile.readDataBoolean();
				eachGame.stocFrom_stockNum = (byte) realFile.readDataByte();
				eachGame.stocFrom_stockAuto = realFile.readDataBoolean();
				eachGame.stocFrom_tableauAutoOnce = realFile.readDataBoolean();
				realFile.readDataByte();
				realFile.readDataByte();
				realFile.readDataByte();
				realFile.readDataByte();
				realFile.readDataByte();
				
				realFile.readDataInt32();
				realFile.readDataInt32();
				
			// read angles
				for (int ii = 0;  ii < 54;  ii++)
					eachGame.tabGen_piles[ ii ].lays[ eachGame.genGen_layout ].angle = realFile.readDataInt32();
				for (int ii = 0;  ii < 8;  ii++)
					eachGame.founGen_pilesBase[ ii ].lays[ eachGame.genGen_layout ].angle = realFile.readDataInt32();
				for (int ii = 0;  ii < 8;  ii++)
					eachGame.founGen_pilesABase[ ii ].lays[ eachGame.genGen_layout ].angle = realFile.readDataInt32();
				for (int ii = 0;  ii < 20;  ii++)
					eachGame.resGen_piles[ ii ].lays[ eachGame.genGen_layout ].angle = realFile.readDataInt32();
				eachGame.wastGen_pile.lays[ eachGame.genGen_layout ].angle = realFile.readDataInt32();
				eachGame.stocGen_pile.lays[ eachGame.genGen_layout ].angle = realFile.readDataInt32();
				eachGame.genRed_pile.lays[ eachGame.genGen_layout ].angle = realFile.readDataInt32();
			}
		// remap engine codes
			if (engineCode == 3)
				engineCode = 201;
			else if (engineCode == 4)
				engineCode = 3;
			else if (engineCode == 5)
				engineCode = 302;
			else if (engineCode == 6)
				engineCode = 4;
			else if (engineCode == 7)
				engineCode = 401;
			else if (engineCode == 8)
				engineCode = 5;
			else if (engineCode == 9)
				engineCode = 6;
			else if (engineCode == 10)
				engineCode = 7;
			else if (engineCode == 11)
				engineCode = 8;
			else if (engineCode == 12)
				engineCode = 801;
			else if (engineCode == 13)
				engineCode = 9;
			else if (engineCode == 14)
				engineCode = 301;
		// add to normal dealers
			listAddGame (gameTitle, engineCode, 0, eachGame, cutDot);
		}
		
	
	// append the built-in games
		if (listNumGamesLong > 1)
		{
			// Built-in games are added only when the file gave at least two games, so a missing or
			// empty file leaves the list empty. The tables end at the first negative engine or
			// empty title.
			for (int ii = 0;  listManualEngines[ ii ] >= 0 && listManualGames[ ii ] != null && listManualGames[ ii ].length() != 0;  ii++)
			{
				listAddGame (listManualGames[ ii ], listManualEngines[ ii ], 0, null, cutDot);
			}
		}
	
	
	// sort by title and mark titles that are shared
		for (int ii = 0;  ii < listNumGamesLong;  ii++)
		{
			for (int jj = ii+1;  jj < listNumGamesLong;  jj++)
			{
				// Case-insensitive exchange sort over all pairs. Titles that compare equal are
				// both marked as sharing a name, and neither is moved.
				int cmp = listGameTitles[ jj ].compareToIgnoreCase (listGameTitles[ ii ]);
				if (cmp < 0)
				{
				// exchange
					gameDef dd = listGames[ ii ];
					listGames[ ii ] = listGames[ jj ];
					listGames[ jj ] = dd;
					String ss = listGameTitles[ ii ];
					listGameTitles[ ii ] = listGameTitles[ jj ];
					listGameTitles[ jj ] = ss;
					int num = listGameEngine[ ii ];
					listGameEngine[ ii ] = listGameEngine[ jj ];
					listGameEngine[ jj ] = num;
					num = listGameOwner[ ii ];
					listGameOwner[ ii ] = listGameOwner[ jj ];
					listGameOwner[ jj ] = num;
				// switch
					boolean nn = listGameSharesName[ ii ];
					listGameSharesName[ ii ] = listGameSharesName[ jj ];
					listGameSharesName[ jj ] = nn;
				// keep the owner links pointing to the moved entries
					for (int kk = 0;  kk < listNumGamesLong;  ++kk)
					{
						if (listGameOwner[ kk ] == ii)
							listGameOwner[ kk ] = jj;
						else if (listGameOwner[ kk ] == jj)
							listGameOwner[ kk ] = ii;
					}
				}
				else if (cmp == 0)
					listGameSharesName[ ii ] = listGameSharesName[ jj ] = true;
			}
		}
	
	
	
	// group games into parents by their first character (assume that sorting was correct)
		chars_[0] = (char) 0xFF;
		listNumParents = 0;
		for (int ii = 0;  ii < listNumGamesLong;  ii++)
		{
			// At most 64 parents. Once that is reached, later titles join the last parent. Titles
			// are never empty here because the length check and the built-in table both stop on
			// empty titles.
			if (listGameTitles[ ii ].charAt(0) != chars_[0] && listNumParents < 64)
			{
				chars_[0] = listGameTitles[ ii ].charAt(0);
				// One-character title built from the shared first letter.
				listParentTitles[ listNumParents ] = new String (chars_);
				listParentStart[ listNumParents++ ] = ii;
			}
			// Index of the most recently opened parent, so each game belongs to the group holding
			// its first character.
			listGameParent[ ii ] = listNumParents-1;
		}
	
	
	
	// short list
	// the bidirectional translation between short and long list
		listNumGamesShort = 0;
		for (int ii = 0;  ii < listNumGamesLong;  ii++)
		{
			// Standalone entries get their own new short slot here. A shortcut briefly gets the
			// next slot number, which the loop below replaces.
			listGamesLongToShort[ ii ] = listNumGamesShort;
			if (listGameOwner[ ii ] < 0 || listGameOwner[ ii ] == ii)
				listGamesShortToLong[ listNumGamesShort++ ] = ii; // game stands alone
		}
	// complete by connecting the shortcut entries to their owners
		for (int ii = 0;  ii < listNumGamesLong;  ii++)
		{
			// Shortcuts take their owner's short index. This needs the first loop to have
			// finished, because an owner may sit after its shortcut. For A, B (shortcut to A), C
			// the short list is A, C, and the long-to-short table is 0, 0, 1.
			if (listGameOwner[ ii ] >= 0 && listGameOwner[ ii ] != ii)
				listGamesLongToShort[ ii ] = listGamesLongToShort[ listGameOwner[ ii ] ];
		}
	}
}
