/*
 * Holds one solitaire game definition as public fields grouped by area (redeal, tableau,
 * foundation, reserve, waste, stock), each area owning gamePile objects whose gameLayout slots
 * give a pile's placement in each of up to MAX_LAYOUTS screen layouts. The constructor allocates
 * every pile at the maximum count with all layout slots filled. addLayout and swapLayout copy or
 * exchange one slot across every enabled pile, setMirror reflects all slots horizontally, and
 * trimTheFat frees piles and slots beyond the configured counts. The per-area enable flags and
 * pile counts bound every loop, so they should be set before those calls.
 */
package app.games;

///  gameDef
///
///////////////////////////////////////////////////////////////////////////////////////////////////
public class gameDef
{

	// layout section
	public int			genGen_numLayouts;
	/**
	 * Index of the current layout, kept between 0 and genGen_numLayouts - 1; addLayout moves it to
	 * the slot it creates.
	 */
	public int			genGen_layout;

	/**
	 * Whether positions are currently reflected; setMirror compares against it so a repeated
	 * request does not reflect twice.
	 */
	public boolean		genGen_isMirrored;
	/**
	 * One pile's placement in one layout; mirrorLayout reflects x, negates angle and swaps a LEFT
	 * or RIGHT buildDir.
	 */
	public class gameLayout
	{
		public int			x, y;
		public int			angle;
		public byte			dealNum;
		public byte			numFaceDown;
		/**
		 * Compared against the direction constants; mirroring changes only the exact LEFT and
		 * RIGHT values, so NO_DIR, UP, DOWN, VERT and HORZ survive a reflection unchanged.
		 */
		public byte			buildDir;
	}
	/**
	 * A pile's placements, one gameLayout per layout number, kept in lays.
	 */
	public class gamePile
	{
		/**
		 * All MAX_LAYOUTS slots exist from the start, so any layout index from 0 to 3 is usable
		 * until trimTheFat or dispose removes slots.
		 */
		public gamePile()
		{
			lays = new gameLayout[gameDef.MAX_LAYOUTS];
			for (int i = 0; i < gameDef.MAX_LAYOUTS; i++)
				lays[i] = new gameLayout();
		}
		/**
		 * Copies field by field, so the two slots stay separate objects and later edits to one
		 * leave the other alone. A destination removed by trimTheFat is recreated; nothing happens
		 * if the pile was disposed or the source slot is gone. Indices must lie in
		 * 0..MAX_LAYOUTS-1 or the array access throws.
		 */
		public void copyLayout(int src, int dst)
		{
			if ((lays != null) && (lays[src] != null))
			{
				if (lays[dst] == null)
					lays[dst] = new gameLayout();
				lays[dst].x = lays[src].x;
				lays[dst].y = lays[src].y;
				lays[dst].angle = lays[src].angle;
				lays[dst].dealNum = lays[src].dealNum;
				lays[dst].numFaceDown = lays[src].numFaceDown;
				lays[dst].buildDir = lays[src].buildDir;
			}
		}
		/**
		 * After this, lays is null, so copyLayout, swapLayout and trimTheFat on this pile do
		 * nothing.
		 */
		public void dispose()
		{
			if (lays != null)
			{
				for (int i = 0; i < gameDef.MAX_LAYOUTS; i++)
				{
					if (lays[i] != null)
						lays[i] = null;
				}
				lays = null;
			}
		}
		/**
		 * Exchanges field values rather than the slot objects, so references held to either
		 * gameLayout keep their slot but see the other layout's values; skipped if either slot is
		 * missing.
		 */
		public void swapLayout(int a, int b)
		{
			if ((lays != null) && (lays[a] != null) && (lays[b] != null))
			{
				int temp;
				temp = lays[b].x;
				lays[b].x = lays[a].x;
				lays[a].x = temp;
				temp = lays[b].y;
				lays[b].y = lays[a].y;
				lays[a].y = temp;
				temp = lays[b].angle;
				lays[b].angle = lays[a].angle;
				lays[a].angle = temp;
				byte tempb = lays[b].dealNum;
				lays[b].dealNum = lays[a].dealNum;
				lays[a].dealNum = tempb;
				tempb = lays[b].numFaceDown;
				lays[b].numFaceDown = lays[a].numFaceDown;
				lays[a].numFaceDown = tempb;
				tempb = lays[b].buildDir;
				lays[b].buildDir = lays[a].buildDir;
				lays[a].buildDir = tempb;
			}
		}
		/**
		 * Removes every slot from start upward; for example, start 2 keeps slots 0 and 1 and frees
		 * slots 2 and 3. A later copyLayout into a removed slot recreates it.
		 */
		public void trimTheFat(int start)
		{
			if (lays != null)
			{
				for (int i = start; i < gameDef.MAX_LAYOUTS; i++)
				{
					if (lays[i] != null)
						lays[i] = null;
				}
			}
		}

		/**
		 * Indexed by layout number, length MAX_LAYOUTS; entries may be null after trimming.
		 */
		public gameLayout[]			lays;
	}

	// genGen section
	public int[]		genGen_width;
	/**
	 * Both arrays hold one size per layout slot and start at zero; mirrorLayout reflects each slot
	 * against that slot's width, and swapLayout exchanges both arrays' entries together with the
	 * pile slots.
	 */
	public int[]		genGen_height;
	public byte			genGen_numSuits;
	public byte			genGen_numDecks;

	// genRed section
	public boolean		genRed_isButton;
	/**
	 * Placed and mirrored only while genRed_isButton is set; trimTheFat releases it when the flag
	 * is clear.
	 */
	public gamePile		genRed_pile;
	public boolean		genRed_reshuffle;	// If it reshuffles the discarded cards when the redeal cards run out
	public boolean		genRed_shift;
	public boolean		genRed_isNumDeals;
	public int			genRed_numDeals;
	public boolean		genRed_reserve;
	public boolean		genRed_tableau;		// Where the redeal cards can be dealt
	public boolean		genRed_waste;		// Where the redeal cards can be dealt
	public boolean		genRed_dealReserve;
	public boolean		genRed_dealTableau;	// Where the redeal cards can be dealt
	public boolean		genRed_dealWaste;	// Where the redeal cards can be dealt

	// genMisc section
	public byte			genMisc_tableau;
	public byte			genMisc_foundation;
	public byte			genMisc_reserve;
	public byte			genMisc_waste;
	public byte			genMisc_stock;

	// tabGen_ section
	public boolean		tabGen_isTableau;
	/**
	 * Number of tableau piles in use, at most MAX_TAB_PILES; every layout loop stops here, so
	 * piles past it are neither copied, swapped nor mirrored, and trimTheFat frees them.
	 */
	public byte			tabGen_numPiles;
	/**
	 * Always MAX_TAB_PILES long from the constructor; entries at or above tabGen_numPiles become
	 * null after trimTheFat.
	 */
	public gamePile[]	tabGen_piles;

	// tabFrom_ section
	public boolean		tabFrom_canPlayFrom;
	public boolean		tabFrom_topCard;				// The top card
	public boolean		tabFrom_anyCard;				// Any card including the top card
	public boolean		tabFrom_anyCardOnce;			// Any card starting at the top once
	public boolean		tabFrom_entirePile;
	public boolean		tabFrom_startWithABase;
	public boolean		tabFrom_sequence;
	public boolean		tabFrom_seqSuit;	// Whether to check suit on tabFrom_ sequence
	public boolean		tabFrom_seqRank;	// Whether to check rank on tabFrom_ sequence
	public byte			tabFrom_seqSuitType;			// Whether the seq should match suit or alternate
														// suits

	// tabBild_ section
	public boolean		tabBild_buildUp;
	public boolean		tabBild_buildDown;
	public boolean		tabBild_stepsOfTwo;
	public boolean		tabBild_baseWrap;
	public boolean		tabBild_isMaxCards;
	public byte			tabBild_maxCards;
	public boolean		tabBild_isRankSeq;
	public boolean		tabBild_isSuitSeq;
	public byte			tabBild_addRanks;	// 0 none, 1 cards add up to tabBild_rankSum, 2 ranks match
	public byte			tabBild_rankSum;	// If non zero adds up to this number
	public byte			tabBild_suitSeqType;			// Defines SUIT_*

	// tabTo_ section
	public boolean		tabTo_canPlayTo;
	public boolean		tabTo_canPlayToMT;		// Can play onto an empty space
	public boolean		tabTo_oneCard;			// Only One tabTo_ card
	public boolean		tabTo_otherMT;
	public boolean		tabTo_tableau;
	public boolean		tabTo_tableauMT;
	public boolean		tabTo_baseMT;
	public boolean		tabTo_antiBaseMT;
	public boolean		tabTo_foundation;
	public boolean		tabTo_foundationMT;
	public boolean		tabTo_reserve;
	public boolean		tabTo_reserveMT;
	public boolean		tabTo_waste;
	public boolean		tabTo_wasteMT;

	// founGen_ section
	public boolean		founGen_isBaseFoundation;
	/**
	 * Bounds the loops over founGen_pilesBase the way tabGen_numPiles does for the tableau; must
	 * not exceed MAX_FOUN_PILES.
	 */
	public byte			founGen_numBasePiles;
	public byte			founGen_rankBase;
	public byte			founGen_dealBase;		// DEAL_BASE_*
	public boolean		founGen_isABaseFoundation;
	public byte			founGen_numABasePiles;
	public byte			founGen_rankABase;
	public byte			founGen_dealABase;		// DEAL_BASE_*
	/**
	 * The base and anti-base foundations keep separate arrays of MAX_FOUN_PILES each, with
	 * separate counts and flags, and each method handles them independently.
	 */
	public gamePile[]	founGen_pilesBase;
	public gamePile[]	founGen_pilesABase;

	// founFrom_ section
	public boolean		founFrom_canPlayFromBase;
	public boolean		founFrom_canPlayFromABase;

	// founBild_ section
	public boolean		founBild_isBaseCycles;
	public byte			founBild_cyclesBase;	// 0 - no build to cycle
	public boolean		founBild_isABaseCycles;
	public byte			founBild_cyclesABase;	// 0 - no build to cycle
	public boolean		founBild_isSuitSeq;		// FoundationBaseBuildType
	public byte			founBild_suitSeqType;	// SUIT_*
	public boolean		founBild_isRankSeq;		// FoundationBaseBuildType
	public boolean		founBild_stepsOfTwo;	// FoundationBaseBuildSteps

	// founTo_ section
	public boolean		founTo_canPlayTo;
	public boolean		founTo_canPlayToMT;
	public boolean		founTo_fullSequence;
	public boolean		founTo_foundation;
	public boolean		founTo_foundationMT;
	public boolean		founTo_tableau;
	public boolean		founTo_tableauMT;
	public boolean		founTo_reserve;
	public boolean		founTo_reserveMT;
	public boolean		founTo_waste;
	public boolean		founTo_wasteMT;

	// resGen_ section
	public boolean		resGen_isReserve;
	/**
	 * Reserve pile count, at most MAX_RES_PILES, bounding the reserve loops just as the tableau
	 * count does.
	 */
	public byte			resGen_numPiles;
	public gamePile[]	resGen_piles;

	// resFrom_ section
	public boolean		resFrom_canPlayFrom;
	public boolean		resFrom_autoToMTTableau;
	public boolean		resFrom_topCard;
	public boolean		resFrom_seqSuit;	// Whether to check suit on reserve sequence
	public boolean		resFrom_seqRank;	// Whether to check rank on reserve sequence
	public boolean		resFrom_anyCard;
	public boolean		resFrom_entirePile;
	public boolean		resFrom_sequence;
	public byte			resFrom_seqSuitType;	// Whether the seq should match suit or alternate
												// suits

	// resBild_ section
	public boolean		resBild_buildUp;
	public boolean		resBild_buildDown;
	public boolean		resBild_stepsOfTwo;
	public boolean		resBild_baseWrap;
	public boolean		resBild_isMaxCards;
	public byte			resBild_maxCards;
	public boolean		resBild_isRankSeq;
	public boolean		resBild_isSuitSeq;
	public byte			resBild_suitSeqType;	// SUIT_*

	// resTo_ section
	public boolean		resTo_canPlayTo;
	public boolean		resTo_canPlayToMT;
	public boolean		resTo_oneCard;
	public boolean		resTo_tableau;
	public boolean		resTo_tableauMT;
	public boolean		resTo_foundation;
	public boolean		resTo_foundationMT;
	public boolean		resTo_reserve;
	public boolean		resTo_reserveMT;
	public boolean		resTo_waste;
	public boolean		resTo_wasteMT;

	// wastGen section
	public boolean		wastGen_isWaste;
	/**
	 * Copied, swapped and mirrored only while wastGen_isWaste is set; trimTheFat releases it
	 * otherwise.
	 */
	public gamePile		wastGen_pile;

	// wastFrom_ section
	public boolean		wastFrom_canPlayFrom;
	public boolean		wastFrom_topCard;					// The top card
	public boolean		wastFrom_entirePile;
	public boolean		wastFrom_sequence;
	public boolean		wastFrom_seqSuit;	// Whether to check suit on waste sequence
	public boolean		wastFrom_seqRank;	// Whether to check rank on waste sequence
	public byte			wastFrom_seqSuitType;			// Whether the seq should match suit or alternate
														// suits

	// wastBild_ section
	public boolean		wastBild_buildUp;
	public boolean		wastBild_buildDown;
	public boolean		wastBild_stepsOfTwo;
	public boolean		wastBild_baseWrap;
	public boolean		wastBild_isMaxCards;
	public byte			wastBild_maxCards;
	public boolean		wastBild_isRankSeq;
	public boolean		wastBild_isSuitSeq;
	public byte			wastBild_suitSeqType;

	// wastTo_ section
	public boolean		wastTo_canPlayTo;
	public boolean		wastTo_canPlayToMT;
	public boolean		wastTo_oneCard;
	public boolean		wastTo_tableau;
	public boolean		wastTo_tableauMT;
	public boolean		wastTo_foundation;
	public boolean		wastTo_foundationMT;
	public boolean		wastTo_reserve;
	public boolean		wastTo_reserveMT;
	public boolean		wastTo_ifStockIsMT;	// Only allow play to waste when the stock is empty

	// stocGen_ section
	public boolean		stocGen_isStock;
	/**
	 * Unlike the other areas, the stock pile is copied, swapped and mirrored without checking
	 * stocGen_isStock, and trimTheFat never releases it.
	 */
	public gamePile		stocGen_pile;

	// stocFrom_ section
	public boolean		stocFrom_stockAuto;
	public boolean		stocFrom_stock;
	public byte			stocFrom_stockNum;
	public boolean		stocFrom_tableauAuto;
	public boolean		stocFrom_tableauAutoOnce;
	public boolean		stocFrom_tableau;
	public boolean		stocFrom_tableauMT;
	public boolean		stocFrom_tableauNotMT;
	public byte			stocFrom_tableauNum;
	public boolean		stocFrom_wasteAuto;
	public boolean		stocFrom_waste;
	public boolean		stocFrom_wasteMT;
	public boolean		stocFrom_wasteNotMT;
	public byte			stocFrom_wasteNum;
	public boolean		stocFrom_reserveAuto;
	public boolean		stocFrom_reserve;
	public boolean		stocFrom_reserveMT;
	public boolean		stocFrom_reserveNotMT;
	public byte			stocFrom_reserveNum;


	// basic types used
	public final static int	MAX_TAB_PILES			= 54;
	public final static int	MAX_FOUN_PILES			= 8;
	public final static int	MAX_RES_PILES			= 20;
	/**
	 * addLayout refuses to add once genGen_numLayouts reaches this, and every gamePile holds
	 * exactly this many slots.
	 */
	public final static int	MAX_LAYOUTS				= 4;

	/**
	 * The values combine as bits: UP 1 plus DOWN 2 gives VERT 3, and LEFT 4 plus RIGHT 8 gives
	 * HORZ 12.
	 */
	public final static int NO_DIR					= 0;
	public final static int LEFT					= 4;
	public final static int RIGHT					= 8;
	public final static int HORZ					= 12;
	public final static int UP						= 1;
	public final static int DOWN					= 2;
	public final static int VERT					= 3;

	public final static int	SUIT_SAME_AS_BUILD		= 0;
	public final static int	SUIT_SAME_SUIT			= 1;
	public final static int	SUIT_ALT_SUIT			= 2;
	public final static int	SUIT_SAME_COLOR			= 3;
	public final static int	SUIT_ALT_COLOR			= 4;
	public final static int	SUIT_CYCLE				= 5;

	/**
	 * Ordinary ranks run from ace 0 to king 12; the values 13 to 16 lie beyond that range and so
	 * cannot be confused with a real rank.
	 */
	public final static int BASE_RANK_2				= 1;
	public final static int BASE_RANK_3				= 2;
	public final static int BASE_RANK_4				= 3;
	public final static int BASE_RANK_5				= 4;
	public final static int BASE_RANK_6				= 5;
	public final static int BASE_RANK_7				= 6;
	public final static int BASE_RANK_8				= 7;
	public final static int BASE_RANK_9				= 8;
	public final static int BASE_RANK_10			= 9;
	public final static int BASE_RANK_JACK			= 10;
	public final static int BASE_RANK_QUEEN			= 11;
	public final static int BASE_RANK_KING			= 12;
	public final static int BASE_RANK_ACE			= 0;
	public final static int BASE_RANK_CHOOSE		= 15;
	public final static int BASE_RANK_ANTI_BASE		= 16;
	public final static int BASE_RANK_FIRST_PLAY	= 14;
	public final static int BASE_RANK_DEALT			= 13;

	public final static int	SUIT_NO_MATCH			= 0;

	public final static int DEAL_BASE_NONE			= 0;
	public final static int DEAL_BASE_FIRST			= 1;
	public final static int DEAL_BASE_TWO			= 2;
	public final static int DEAL_BASE_THREE			= 3;
	public final static int DEAL_BASE_ALL			= 4;

	public final static int MISC_TAB_NONE			= 0;
	public final static int MISC_TAB_SHAMROCKS		= 1;
	public final static int MISC_TAB_SLY_FOX		= 2;
	public final static int MISC_TAB_BRISTOL		= 3;
	public final static int MISC_TAB_STRADEGY       = 4;
	public final static int MISC_TAB_CITADEL        = 5;
	public final static int MISC_TAB_INTELLIGENCE	= 6;
	public final static int MISC_TAB_GATE			= 7;
	public final static int MISC_TAB_CAPTIVE_QUEENS	= 8;
	public final static int MISC_TAB_CAPRICIEUSE    = 9;

	/**
	 * The values are listed out of numeric order but cover 0 to 5 once each.
	 */
	public final static int	MISC_FOUN_NONE 	        = 0;	// A normal foundation
	public final static int MISC_FOUN_ALTERNATE	    = 1;
	public final static int MISC_FOUN_DUTCHESS	    = 3;
	public final static int MISC_FOUN_CALCULATION	= 5;
	public final static int	MISC_FOUN_SULTAN		= 2;
	public final static int	MISC_FOUN_PENGUIN		= 4;

	public final static int MISC_RES_NONE			= 0;
	public final static int MISC_RES_TOURNAMENT		= 1;
	public final static int MISC_RES_OSMOSIS		= 2;
	public final static int MISC_RES_SQUADRON_LEADER = 3;
	public final static int MISC_RES_FROG			= 4;
	public final static int MISC_RES_BATSFORD		= 5;
	public final static int MISC_RES_GRAND_DUCHESS	= 6;
	public final static int MISC_RES_EAGLE_WING_V2	= 7;
	public final static int MISC_RES_GRAND_CLOCK	= 8;

	public final static int MISC_WAST_NONE			= 0;
	public final static int	MISC_WAST_GOLF			= 1;
	public final static int	MISC_WAST_SLY_FOX		= 2;
	public final static int MISC_WAST_GENERAL_PATIENCE = 3;

	public final static int	MISC_STOC_NONE			= 0;
	public final static int	MISC_STOC_AGNES			= 1;
	public final static int MISC_STOC_GERMAN_PATIENCE = 2;
	public final static int MISC_STOC_BLOCKADE		= 3;
	public final static int MISC_STOC_BIG_BEN		= 4;
	public final static int MISC_STOC_SNAKE			= 5;


	///  gameDef
	///////////////////////////////////////////////////////////////////////////////////////////////////
	public gameDef()
	{
		// A new definition starts on layout 0, unreflected.
		genGen_layout = 0;
		genGen_isMirrored = false;

		// One width and height per possible layout, zero until assigned.
		genGen_width = new int[MAX_LAYOUTS];
		genGen_height = new int[MAX_LAYOUTS];

		// Flags and counts are all false or zero here, so every possible pile is allocated;
		// trimTheFat later releases those the settings do not use.
		genRed_pile = new gamePile();

		tabGen_piles = new gamePile[MAX_TAB_PILES];
		for (int i = 0; i < MAX_TAB_PILES; i++)
			tabGen_piles[i] = new gamePile();

		resGen_piles = new gamePile[MAX_RES_PILES];
		for (int i = 0; i < MAX_RES_PILES; i++)
			resGen_piles[i] = new gamePile();

		founGen_pilesBase = new gamePile[MAX_FOUN_PILES];
		founGen_pilesABase = new gamePile[MAX_FOUN_PILES];
		for (int i = 0; i < MAX_FOUN_PILES; i++)
		{
			founGen_pilesBase[i] = new gamePile();
			founGen_pilesABase[i] = new gamePile();
		}

		wastGen_pile = new gamePile();
		stocGen_pile = new gamePile();

		// Slot 0 counts as an existing layout from the start, so the first addLayout creates slot
		// 1.
		genGen_numLayouts = 1;
	}

	///  addLayout
	///////////////////////////////////////////////////////////////////////////////////////////////////
	public void addLayout(int layoutToCopy)		// If <0 use current layout
	{
		// Does nothing once MAX_LAYOUTS layouts exist. Example: with 2 layouts and layout 0
		// current, addLayout(-1) copies slot 0 into slot 2, sets genGen_numLayouts to 3 and makes
		// layout 2 current.
		int x, src;
		if (genGen_numLayouts < MAX_LAYOUTS)
		{
			if (layoutToCopy < 0)
				src = genGen_layout;
			else
				src = layoutToCopy;
			// src is chosen before genGen_layout changes, so a negative argument refers to the
			// layout that was current before the call.
			genGen_layout = genGen_numLayouts;
			genGen_numLayouts++;
			{
				genGen_width[genGen_layout] = genGen_width[src];
				genGen_height[genGen_layout] = genGen_height[src];
				// Only areas whose flag is set receive the copy; disabled areas keep whatever the
				// new slot already held.
				if ((genRed_isButton) && (genRed_pile != null))
					genRed_pile.copyLayout(src, genGen_layout);
				if ((tabGen_isTableau) && (tabGen_piles != null))
				{
					// Piles at or above the count are skipped, so only active piles get the new
					// layout.
					for (x = 0; x < tabGen_numPiles; x++)
						if (tabGen_piles[x] != null)
							tabGen_piles[x].copyLayout(src, genGen_layout);
				}

				if ((founGen_isBaseFoundation) && (founGen_pilesBase != null))
				{
					for (x = 0; x < founGen_numBasePiles; x++)
						if (founGen_pilesBase[x] != null)
							founGen_pilesBase[x].copyLayout(src, genGen_layout);
				}
				if ((founGen_isABaseFoundation) && (founGen_pilesABase != null))
				{
					for (x = 0; x < founGen_numABasePiles; x++)
						if (founGen_pilesABase[x] != null)
							founGen_pilesABase[x].copyLayout(src, genGen_layout);
				}
				if ((resGen_isReserve) && (resGen_piles != null))
				{
					for (x = 0; x < resGen_numPiles; x++)
						if (resGen_piles[x] != null)
							resGen_piles[x].copyLayout(src, genGen_layout);
				}
				if ((wastGen_isWaste) && (wastGen_pile != null))
					wastGen_pile.copyLayout(src, genGen_layout);
				if (stocGen_pile != null)
					stocGen_pile.copyLayout(src, genGen_layout);
			}
		}
	}

	///  dispose
	///////////////////////////////////////////////////////////////////////////////////////////////////
	public void dispose()
	{
		// Releases every pile in every area up to the MAX_* sizes, whatever the flags and counts
		// say, and leaves each array field null.
		if (genRed_pile != null)
		{
			genRed_pile.dispose();
			genRed_pile = null;
		}
		if (tabGen_piles != null)
		{
			for (int i = 0; i < MAX_TAB_PILES; i++)
			{
				if (tabGen_piles[i] != null)
				{
					tabGen_piles[i].dispose();
					tabGen_piles[i] = null;
				}
			}
			tabGen_piles = null;
		}
		if (founGen_pilesBase != null)
		{
			for (int i = 0; i < MAX_FOUN_PILES; i++)
			{
				if (founGen_pilesBase[i] != null)
				{
					founGen_pilesBase[i].dispose();
					founGen_pilesBase[i] = null;
				}
			}
			founGen_pilesBase = null;
		}

		if (founGen_pilesABase != null)
		{
			for (int i = 0; i < MAX_FOUN_PILES; i++)
			{
				if (founGen_pilesABase[i] != null)
				{
					founGen_pilesABase[i].dispose();
					founGen_pilesABase[i] = null;
				}
			}
			founGen_pilesABase = null;
		}
		if (resGen_piles != null)
		{
			for (int i = 0; i < MAX_RES_PILES; i++)
			{
				if (resGen_piles[i] != null)
				{
					resGen_piles[i].dispose();
					resGen_piles[i] = null;
				}
			}
			resGen_piles = null;
		}
		if (wastGen_pile != null)
		{
			wastGen_pile.dispose();
			wastGen_pile = null;
		}
		if (stocGen_pile != null)
		{
			stocGen_pile.dispose();
			stocGen_pile = null;
		}
	}

	///  setMirror
	///////////////////////////////////////////////////////////////////////////////////////////////////
	public void setMirror(boolean mirror)
	{
		// Acts only on a change of state, so calling setMirror(true) twice reflects once; since
		// each reflection is its own inverse, setMirror(false) afterwards restores the original
		// positions.
		if (mirror != genGen_isMirrored)
		{
			genGen_isMirrored = !genGen_isMirrored;
			if (genRed_isButton)
				mirrorPile(genRed_pile);
			// The flags and counts used here are the same ones trimTheFat uses to decide what to
			// keep, so after trimming every pile visited here still exists.
			if (tabGen_isTableau)
				for (int i = 0; i < tabGen_numPiles; i++)
				{
					mirrorPile(tabGen_piles[i]);
				}

			if (founGen_isBaseFoundation)
				for (int i = 0; i < founGen_numBasePiles; i++)
					mirrorPile(founGen_pilesBase[i]);
			if (founGen_isABaseFoundation)
				for (int i = 0; i < founGen_numABasePiles; i++)
					mirrorPile(founGen_pilesABase[i]);
			if (resGen_isReserve)
				for (int i = 0; i < resGen_numPiles; i++)
				{
					mirrorPile(resGen_piles[i]);
				}
			if (wastGen_isWaste)
				mirrorPile(wastGen_pile);
			// The stock is reflected without a flag check, matching its unconditional handling in
			// addLayout and swapLayout.
			mirrorPile(stocGen_pile);
		}
	}

	///  swapLayout
	///////////////////////////////////////////////////////////////////////////////////////////////////
	public void swapLayout(int dst, int src)
	{
		// Accepts any index from 0 to MAX_LAYOUTS-1 regardless of genGen_numLayouts and leaves
		// genGen_layout unchanged, so after swapLayout(0, 1) with layout 0 current, the current
		// index now shows what was layout 1.
		int x;
		if ((src >= 0) && (src < MAX_LAYOUTS) && (dst >= 0) && (dst < MAX_LAYOUTS))
		{
			int sx;
			// Widths and heights are exchanged with the slots so each layout keeps the size its
			// positions were made for.
			sx = genGen_width[dst];
			genGen_width[dst] = genGen_width[src];
			genGen_width[src] = sx;
			sx = genGen_height[dst];
			genGen_height[dst] = genGen_height[src];
			genGen_height[src] = sx;
			{
				if ((genRed_isButton) && (genRed_pile != null))
					genRed_pile.swapLayout(dst, src);
				if ((tabGen_isTableau) && (tabGen_piles != null))
				{
					for (x = 0; x < tabGen_numPiles; x++)
						if (tabGen_piles[x] != null)
							tabGen_piles[x].swapLayout(dst, src);
				}

				if ((founGen_isBaseFoundation) && (founGen_pilesBase != null))
				{
					for (x = 0; x < founGen_numBasePiles; x++)
						if (founGen_pilesBase[x] != null)
							founGen_pilesBase[x].swapLayout(dst, src);
				}
				if ((founGen_isABaseFoundation) && (founGen_pilesABase != null))
				{
					for (x = 0; x < founGen_numABasePiles; x++)
						if (founGen_pilesABase[x] != null)
							founGen_pilesABase[x].swapLayout(dst, src);
				}
				if ((resGen_isReserve) && (resGen_piles != null))
				{
					for (x = 0; x < resGen_numPiles; x++)
						if (resGen_piles[x] != null)
							resGen_piles[x].swapLayout(dst, src);
				}
				if ((wastGen_isWaste) && (wastGen_pile != null))
					wastGen_pile.swapLayout(dst, src);
				if (stocGen_pile != null)
					stocGen_pile.swapLayout(dst, src);
			}
		}
	}

	///  trimTheFat
	///////////////////////////////////////////////////////////////////////////////////////////////////
	public void trimTheFat()
	{
		// The redeal pile goes only when genRed_isButton is clear; the stock pile is never
		// released here.
		if ((!genRed_isButton) && (genRed_pile != null))
		{
			genRed_pile.dispose();
			genRed_pile = null;
		}

		if (tabGen_piles != null)
		{
			// num stays 0 for a disabled area, so all its piles are freed. Example: tableau
			// enabled with 7 piles and 2 layouts frees piles 7 to 53, and piles 0 to 6 keep only
			// slots 0 and 1.
			byte num = 0;
			if (tabGen_isTableau)
				num = tabGen_numPiles;
			for (int i = 0; i < MAX_TAB_PILES; i++)
			{
				if (tabGen_piles[i] != null)
				{
					if (i >= num)
					{
						tabGen_piles[i].dispose();
						tabGen_piles[i] = null;
					}
					else
						tabGen_piles[i].trimTheFat(genGen_numLayouts);
				}
			}
		}
		if (founGen_pilesBase != null)
		{
			byte num = 0;
			if (founGen_isBaseFoundation)
				num = founGen_numBasePiles;
			for (int i = 0; i < MAX_FOUN_PILES; i++)
			{
				if (founGen_pilesBase[i] != null)
				{
					if (i >= num)
					{
						founGen_pilesBase[i].dispose();
						founGen_pilesBase[i] = null;
					}
					else
						founGen_pilesBase[i].trimTheFat(genGen_numLayouts);
				}
			}
		}

		if (founGen_pilesABase != null)
		{
			byte num = 0;
			if (founGen_isABaseFoundation)
				num = founGen_numABasePiles;
			for (int i = 0; i < MAX_FOUN_PILES; i++)
			{
				if (founGen_pilesABase[i] != null)
				{
					if (i >= num)
					{
						founGen_pilesABase[i].dispose();
						founGen_pilesABase[i] = null;
					}
					else
						founGen_pilesABase[i].trimTheFat(genGen_numLayouts);
				}
			}
		}
		if (resGen_piles != null)
		{
			byte num = 0;
			if (resGen_isReserve)
				num = resGen_numPiles;
			for (int i = 0; i < MAX_RES_PILES; i++)
			{
				if (resGen_piles[i] != null)
				{
					if (i >= num)
					{
						resGen_piles[i].dispose();
						resGen_piles[i] = null;
					}
					else
						resGen_piles[i].trimTheFat(genGen_numLayouts);
				}
			}
		}
		// The waste pile is released whole when the waste is disabled; unlike the tableau,
		// foundation and reserve piles, it keeps all its layout slots when enabled.
		if ((!wastGen_isWaste) && (wastGen_pile != null))
		{
			wastGen_pile.dispose();
			wastGen_pile = null;
		}
	}

	///  mirrorPile
	///////////////////////////////////////////////////////////////////////////////////////////////////
	private void mirrorPile(gamePile pile)
	{
		// Every present one of the MAX_LAYOUTS slots is reflected, each against the width of its
		// own layout. pile must be non-null; slots removed by trimTheFat are skipped.
		for (int i = 0; i < MAX_LAYOUTS; i++)
			if (pile.lays[i] != null)
				mirrorLayout(pile.lays[i], genGen_width[i]);
	}

	///  mirrorLayout
	///////////////////////////////////////////////////////////////////////////////////////////////////
	private void mirrorLayout(gameLayout lay, int width)
	{
		// 72 is the card width
		lay.x = width - 72 - lay.x;
		// Reflecting x above with width 800 maps 100 to 800 - 72 - 100 = 628, and 628 back to 100,
		// so two reflections restore the original; negating the angle likewise turns 15 into -15
		// and back.
		lay.angle = -lay.angle;
		if (lay.buildDir == LEFT)
			lay.buildDir = RIGHT;
		else if (lay.buildDir == RIGHT)
			lay.buildDir = LEFT;
	}
}
