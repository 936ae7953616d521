/*
 * Runs the card table for a solitaire-style game. It holds up to 104 cards and 104 screen places
 * in grid units, converts them to pixel positions, and moves cards with per-tick animations:
 * thrown arcs, flips, drags and fans. It also submits the table, places, shadows and card faces to
 * the vector renderer, and keeps undo and redo as a doubly linked chain of snapshots that can be
 * saved to and loaded from preferences. The game sets the board size, then calls cardsShuffleDeck,
 * which sets cardsReady. After that it calls cardsIdle every tick, cardsDoRender to draw, and the
 * click, key and position setters in between. Game rules are never decided here: each legality
 * question goes back to the parent gameEngine.
 */
package app.engine;
import app.platform.tools.myPrefs;
import app.tools.polyDef;
import app.tools.rectDef;
import app.tools.vector;

/**
 * Three index spaces are used throughout. A card index names a card by suit*13 + rank-1 (52..103
 * is the second deck). A deck index is the card's slot in drawing order, where a higher slot means
 * nearer the top. A place index names one of the 104 places; cardsCardOrder and each card's
 * deckIndex map between the first two.
 */
public class cards
{
	//-----------------------------------------
	//	Cards module: holds all engine for handling cards and card decks.

	//**************************
	//	Used classes
	//**************************
	private gameEngine.gameCBs				cardsProcs			= null;
	/**
	 * Renderer instance that receives each polygon. renderGetLastPoly and renderGetLast3DPoly let
	 * code reach back and edit the polygon it just submitted, and the rendering methods rely
	 * heavily on that.
	 */
	private vector							cardsVector			= null;
	/**
	 * Owning game engine, asked whether cards may move, where a drop is legal, whether a card's
	 * build is drawn inverted, and told when animations end or the state changes.
	 */
	private gameEngine						cardsParent			= null;

	//**************************
	//	Main engine variables
	//**************************
	private polyDef							cardsPoly			= new polyDef();
	/**
	 * Scratch rectangle used by cardsRenderBackground to work out which part of a table texture
	 * maps onto the background. Like cardsPoly, it is reused on every call rather than
	 * reallocated.
	 */
	private rectDef							cardsRect			= new rectDef();

	//	Array of all cards.
	private cardsCardDef[]					cardsCards			= new cardsCardDef[CARDS_NUM_CARDS];

	//-----------------------------------------
	//	Place info is defined as up to 104 card "places" on screen
	private class cardsPlaceDef
	{
		/**
		 * Grid coordinates, where one card column is 72 units and one row is 100;
		 * cardsGridToRealPosition turns them into pixels. placePosZ is stored and drawn without
		 * conversion.
		 */
		public int						placePosX;
		public int						placePosY;
		public int						placePosZ;
		/**
		 * Angles in degrees. placeAngleZ rotates every card on the place around the place's
		 * top-left corner through cardsCardCalcRotation, and it also rotates the hit test.
		 */
		public double					placeAngleX;
		public double					placeAngleY;
		public double					placeAngleZ;
		/**
		 * Only visible places are drawn as empty-place pictures and found by
		 * cardsPointToPlaceIndex.
		 */
		public boolean					visible;
		/**
		 * One of the PLACE_TYPE_* values. cardsRenderCard maps it to an atlas cell: 0..6 are kept,
		 * 7 becomes 64, and 50 or more becomes type+1.
		 */
		public byte						type;
		/**
		 * Either a rank and suit packed by BUILD_MAKE, or one of the markers 127 (none), 126
		 * (empty only) or 125 (kings only). Only the help card reads it.
		 */
		public byte						buildType;
		/**
		 * Flag bits read by the help card: 0x01 adds a rank marker, 0x02 tints as the 60..79
		 * group, 0x04 draws one layer and 0x08 two. With rank 7, the values 13..16 and 0x1e pick
		 * extra plates.
		 */
		public byte						buildInfo;
	}

	//	Card places on screen.
	private cardsPlaceDef[]					cardsPlaces			= new cardsPlaceDef[104];

	//	Card number order by "Z" position
	private byte[]							cardsCardOrder		= new byte[CARDS_NUM_CARDS];

	//	Rank hiliting support
	private byte[]							cardsHiliteRank		= new byte[14];

	//	Animation support
	private boolean[]						cardsCardNeedsRefresh	= new boolean[CARDS_NUM_CARDS];

	//-----------------------------------------
	//	Auxiliary structures for shadow functionality
	private vector.poly3DDef				cardsShadow3DPoly		= null;
	/**
	 * Shadow polygon that starts the current chain. Later overlapping shadows of cards in the same
	 * place are folded into it by moving its corners, instead of being drawn separately;
	 * cardsShadow3DPoly is its 3D twin, whose visible flag is checked.
	 */
	private polyDef							cardsShadowPoly			= null;

	//	Other variables for shadows
	private double							cardsShadowDeltaX;		//	Delta shadow
	/**
	 * Edge lengths of the chain's first shadow along corners 0→1 and 0→3, taken when the chain
	 * starts. cardsFixMergedShadows divides them by 3 to size the end strips.
	 */
	private double							cardsShadowDeltaY;  	
	/**
	 * 0 when the current shadow chain has not been merged. Otherwise it is the direction (1 above,
	 * 2 left, 3 below, 4 right) of the last card folded in, which tells cardsFixMergedShadows
	 * which axis to split along.
	 */
	private byte							cardsShadowShared;

	//-----------------------------------------
	//	Last card touched in mouseMove operation
	private byte							cardsPrevCard		= NO_CARD;

	//-----------------------------------------
	//	Fan animation support
	private byte[]							cardsFanIndexes			= new byte[CARDS_NUM_CARDS];
	/**
	 * Grid position each fanned card had before fanning, in the same order as cardsFanIndexes.
	 * Closing the fan moves cards back here, and cardsStateSave writes these positions instead of
	 * the fanned ones.
	 */
	private int[]							cardsFanCardX			= new int[CARDS_NUM_CARDS];
	private int[]							cardsFanCardY			= new int[CARDS_NUM_CARDS];
	/**
	 * Pixel box around the fanned cards, built after they are moved and widened by one card size
	 * on its right and bottom.
	 */
	private rectDef							cardsFanBounds			= new rectDef();
	/**
	 * Tick of a pending press-and-hold, or -1 for none. cardsIdle opens a fan once the pointer
	 * stays within cardsCardX/20 of cardsFanMouseX/Y for 90 ticks.
	 */
	private int								cardsFanClickTime		= -1;
	private int								cardsFanNumIndexes;
	/**
	 * 3D pointer position of the press that started the hold timer.
	 */
	private int								cardsFanMouseX;
	private int								cardsFanMouseY;

	//-----------------------------------------
	//	"Fan is up" animation support data variables
	private int								cardsFanOffsetX			= 0;
	private int								cardsFanOffsetY			= 0;
	/**
	 * Deck index remembered under the pointer while a fan was open, or NO_FAN (126). While it is
	 * set, cardsPointToDeckIndex returns it once and clears it instead of hit-testing.
	 */
	private byte							cardsFanDeckIndex		= NO_FAN;
	private byte							cardsFanCardIndex		= NO_FAN;
	/**
	 * Card at the centre of the open fan. Both NO_CARD and NO_FAN mean no fan is open, so every
	 * check tests both.
	 */
	private byte							cardsFanClickIndex		= NO_CARD;
	private boolean							cardsFanAllowed			= true;
		
	//-----------------------------------------
	//	Miscellaneous used variables
	private boolean							cardsDisableShowMoves	= false;
	/**
	 * When set, cards and places below 100 are drawn with a Z angle of 90, hit boxes are widened
	 * to match, and shadow and overlap chaining are skipped. cardsShuffleDeck clears it.
	 */
	public boolean							cardsKludgeMontana		= false;
	/**
	 * Cards attached to the pointer, ended by NO_CARD; non-null means cards are picked up.
	 * cardsClickUp takes and clears it.
	 */
	private byte[]							cardsMouseAnimCardArray	= null;
	private boolean							cardsMouseAnimEndProc	= false;
	/**
	 * True only around the cardsAnimateCards call made from cardsClickUp. It makes animations
	 * start from the dragged pose instead of the card's resting pose.
	 */
	private boolean							cardsDoingMouseUp		= false;
	/**
	 * Set when cardsClickUp gets tick -2. The following return animation then runs without the
	 * arced style.
	 */
	private boolean							cardsForcedMouseUp		= false;
	/**
	 * Together with cardsPrevKeyPress, this detects a second press of the same key within 40
	 * ticks, which cardsKeyDown treats as a double tap.
	 */
	private int								cardsPrevKeyTick		= 0;
	private boolean							cardsDoubleTap			= false;
	private char							cardsPrevKeyPress		= 0;
	/**
	 * Tick when the victory dance began; 0 means no dance is running.
	 */
	private int								cardsVictoryTick		= 0;
	/**
	 * Number of cards already launched by the victory dance, or NO_CARD before the first.
	 */
	private int								cardsVictoryCard		= NO_CARD;
	/**
	 * Set when the dance starts and cleared only by cardsShuffleDeck; the game polls it through
	 * cardsNeedsNewDeal.
	 */
	private boolean							cardsVictoryNeedsDeal	= false;
	/**
	 * 1, 2 or 4. With fewer suits, face textures fold onto the first suits so every card shows a
	 * suit that exists in the game.
	 */
	private int								cardsNumSuits;

	//-----------------------------------------
	//	Stock location
	private int								cardsStockX;
	private int								cardsStockY;

	//-----------------------------------------
	//	Card and margin dimensions
	private int								cardsCardX;				//	Card width.
	private int								cardsCardY;				//	Card height.
	private int								cardsMarginX;			//	Background width margin	
	private int								cardsMarginY;			//	Background height margin	
	private int								cardsCardMargX;			//	Card width + margin
	private int								cardsCardMargY;			//	Card height + margin
	private int								cardsCardMargHalfX;		//	Card width + margin halved
	private int								cardsCardMargHalfY;		//	Card height + margin halved
	/**
	 * Half a grid unit (36 and 50), added before dividing in cardsGridToRealPosition so the result
	 * rounds to nearest.
	 */
	private int								cardsGridCardHalfX;		
	private int								cardsGridCardHalfY;		

	//-----------------------------------------
	//	Additional support for "hiliting" off of droping card on pile
	private int								cardsHiliteX;		
	private int								cardsHiliteY;		
	private boolean							cardsIsHilite;	

	//-----------------------------------------
	//	Background top left X and Y values
	private int								cardsBackgroundMinX;
	private int								cardsBackgroundMinY;
	private int								cardsBackgroundX;
	private int								cardsBackgroundY;

	//-----------------------------------------
	//	"Button" top left screen X and Y location
	private int								cardsButtonX;
	private int								cardsButtonY;
	private boolean							cardsIsButton;	

	//-----------------------------------------
	//	Move-hiliting card variable
	private byte							cardsRevealIndex		= NO_CARD;

	//-----------------------------------------
	//	Animation delay time.
	private int								cardsAnimDelayTime;

	//-----------------------------------------
	//	Non-zero while dealing; card sounds are muted then.
	private int								cardsDoingDeal;

	//-----------------------------------------
	//	Enable/disable shadows via this flag
	public static float						cardsOpacityTableTop		= 1.0f;
	/**
	 * Multiplier on the table shadow alpha (0.35 times this); cardsOpacityTableTop scales the
	 * table top and overlay the same way.
	 */
	public static float						cardsOpacityTableShadow		= 1.0f;
	/**
	 * Alpha of card shadows; cardsRenderCard writes the same 0.375 literally.
	 */
	public static final float				CARDS_SHADOW_ALPHA			= 0.375f;
	/**
	 * True during shadow passes. cardsRenderCard then draws black quads at Z 0, chains overlapping
	 * shadows and skips face selection.
	 */
	private boolean							cardsDrawingShadows			= false;
	/**
	 * Flat shadow pass: every card's shadow is drawn keeping its own Z, whereas the lifted pass
	 * flattens only flying cards onto the table.
	 */
	private boolean							cardsDrawingFlatShadows		= false;
	
	//-----------------------------------------
	//	Last mouse down location, required for mouseDrag.
	private int								cardsMouseLastX;
	private int								cardsMouseLastY;

	//-----------------------------------------
	//	Used for double-click
	private	int								cardsClickTick;
	private	int								cardsClick2DX;
	private	int								cardsClick2DY;
	private	int								cardsClick3DX;
	private	int								cardsClick3DY;

 	//-----------------------------------------
 	//	Flipping card "show moves".
 	private boolean							cardsShowCardsThatMove		= false;

 	//-----------------------------------------
 	//	Refresh needed flag
 	private boolean							cardsRefreshNeeded			= true;

	//-----------------------------------------
	//	Flag to see if reveal is engaged or not.
	private boolean							cardsRevealOn			= false;

	//-----------------------------------------
	//	Flag indicating splash game!
	private boolean							cardsInSplash			= false;
 	
 	//-----------------------------------------
 	//	Flag indicating all calculation is done
 	private boolean							cardsReady				= false;

	//	Card back preference.
	public static int						cardsCardBackIndex			= 0;

	//	Help display flag.
	public static boolean					cardsShowHelp				= false;

	//	Preference id strings.
	private	static final String				cardsStrPrefCards				= "cards";
	private static final String				cardsStrPrefUndo				= "undo";

	//-----------------------------------------
	//	Available card suits and cards
	public static final byte				SUIT_HEART					= 0;
	public static final byte				SUIT_SPADE					= 1;
	public static final byte				SUIT_DIAMOND				= 2;
	public static final byte				SUIT_CLUB					= 3;
	public static final byte				SUIT_HEART2					= 4;
	public static final byte				SUIT_SPADE2					= 5;
	public static final byte				SUIT_DIAMOND2				= 6;
	public static final byte				SUIT_CLUB2					= 7;

	//-----------------------------------------
	//	No suit marker
	public static final byte				NO_SUIT						= 127;

	//-----------------------------------------
	//	No card marker.
	public static final byte				NO_CARD						= 127;

	//-----------------------------------------
	//	No place and no fan markers.
	public static final byte				NO_PLACE					= 127;
	/**
	 * Differs from NO_CARD (127) so fan fields can tell "nothing remembered" from "remembered, but
	 * no card there".
	 */
	private static final byte				NO_FAN						= 126;

	//-----------------------------------------
	//	Constants for card animation indexing
	private static final int				CARDS_AUTO_WAIT_TIME		= 45;		
	private static final int				CARDS_FAN_WAIT_TIME			= 90;		
								
	//-----------------------------------------
	//	Defined constants for cards array
	private static final int				CARDS_NUM_CARDS				= 104;

	//-----------------------------------------
	//	Card rank
	public static final byte				NO_RANK						= 127;

	//-----------------------------------------
	//	SOUND IDs
	private static final byte				CARDS_SOUND_NONE			= 0;
	/**
	 * Values stored in a card's sound field; cardsCardAnimIdle plays the matching engine sound
	 * when the animation actually starts.
	 */
	private static final byte				CARDS_SOUND_MOVE			= 1;
	private static final byte				CARDS_SOUND_FLIP			= 2;
							
	//-----------------------------------------
	//	Constants for card placement
	public static final byte				CARD_LOC_NONE				= 0;
	/**
	 * Kinds of location; cardsLocationExists maps each to a representative place (0, 80, 60, 70,
	 * 101, 100) and checks its visibility.
	 */
	public static final byte				CARD_LOC_TABLEAU			= 1;
	public static final byte				CARD_LOC_RESERVE			= 2;
	public static final byte				CARD_LOC_FOUND_BASE			= 3;
	public static final byte				CARD_LOC_FOUND_ABASE		= 4;
	public static final byte				CARD_LOC_WASTE				= 5;
	public static final byte				CARD_LOC_STOCK				= 6;
	public static final byte				CARD_LOC_NUM				= 7;

	//-----------------------------------------
	//	Constants for card placement
	private static final int				CARDS_PLACE_NORMAL			= 0;
	/**
	 * Internal values behind the public PLACE_TYPE_* constants.
	 */
	private static final int				CARDS_PLACE_REDEAL			= 1;
	private static final int				CARDS_PLACE_END				= 2;
	private static final int				CARDS_PLACE_1				= 3;
	private static final int				CARDS_PLACE_2				= 4;
	private static final int				CARDS_PLACE_3				= 5;
	private static final int				CARDS_PLACE_X				= 6;

	//-----------------------------------------
	//	Constants for buildings
	public static final byte	BUILD_RANK_ANY							= 0;
	public static final byte	BUILD_RANK_DOWN_1						= 1;
	public static final byte	BUILD_RANK_DOWN_2						= 2;
	public static final byte	BUILD_RANK_UP_1							= 3;
	public static final byte	BUILD_RANK_UP_2							= 4;
	public static final byte	BUILD_RANK_UP_DN_1						= 5;
	public static final byte	BUILD_RANK_UP_DN_2						= 6;
	public static final byte	BUILD_RANK_ADD							= 7;
	
	/**
	 * Suit rules, stored shifted left by 3 inside a build value.
	 */
	public static final byte	BUILD_SUIT_ANY							= 0;
	public static final byte	BUILD_SUIT_SAME_COLOR					= 1;
	public static final byte	BUILD_SUIT_ALT_COLOR					= 2;
	public static final byte	BUILD_SUIT_SAME_SUIT					= 3;
	public static final byte	BUILD_SUIT_ALT_SUIT						= 4;
	public static final byte	BUILD_SUIT_CYCLE						= 5;
	
	/**
	 * Markers kept above any packed value (127, 126 and 125), so the help card can test for them
	 * before unpacking.
	 */
	public static final byte	BUILD_NONE								= NO_RANK;
	public static final byte	BUILD_EMPTY_ONLY						= NO_CARD - 1;
	public static final byte	BUILD_KINGS_ONLY						= NO_CARD - 2;

	/**
	 * Grid units per card column including its margin; GRID_CARD_X1..X10 are the left edges of
	 * columns 1..10.
	 */
	public static final int		GRID_CARD_X								= 72;
	public static final int		GRID_CARD_X1							= GRID_CARD_X * 0;
	public static final int		GRID_CARD_X2							= GRID_CARD_X * 1;
	public static final int		GRID_CARD_X3							= GRID_CARD_X * 2;
	public static final int		GRID_CARD_X4							= GRID_CARD_X * 3;
	public static final int		GRID_CARD_X5							= GRID_CARD_X * 4;
	public static final int		GRID_CARD_X6							= GRID_CARD_X * 5;
	public static final int		GRID_CARD_X7							= GRID_CARD_X * 6;
	public static final int		GRID_CARD_X8							= GRID_CARD_X * 7;
	public static final int		GRID_CARD_X9							= GRID_CARD_X * 8;
	public static final int		GRID_CARD_X10							= GRID_CARD_X * 9;

	/**
	 * Grid units per card row including its margin; GRID_CARD_Y1..Y10 are the tops of rows 1..10.
	 */
	public static final int		GRID_CARD_Y								= 100;
	public static final int		GRID_CARD_Y1							= GRID_CARD_Y * 0;
	public static final int		GRID_CARD_Y2							= GRID_CARD_Y * 1;
	public static final int		GRID_CARD_Y3							= GRID_CARD_Y * 2;
	public static final int		GRID_CARD_Y4							= GRID_CARD_Y * 3;
	public static final int		GRID_CARD_Y5							= GRID_CARD_Y * 4;
	public static final int		GRID_CARD_Y6							= GRID_CARD_Y * 5;
	public static final int		GRID_CARD_Y7							= GRID_CARD_Y * 6;
	public static final int		GRID_CARD_Y8							= GRID_CARD_Y * 7;
	public static final int		GRID_CARD_Y9							= GRID_CARD_Y * 8;
	public static final int		GRID_CARD_Y10							= GRID_CARD_Y * 9;

	//-----------------------------------------
	//	Card dimension
	private static final int				CARD_SIZE_X					= 750;
	private static final int				CARD_SIZE_Y					= 1038;
	private static final int				MARGIN_SIZE_X				= 90;
	private static final int				MARGIN_SIZE_Y				= 90;

	//-----------------------------------------
	//	Deck place types.
	public static final byte				PLACE_TYPE_NORMAL			= CARDS_PLACE_NORMAL;
	public static final byte				PLACE_TYPE_REDEAL			= CARDS_PLACE_REDEAL;
	public static final byte				PLACE_TYPE_END				= CARDS_PLACE_END;
	public static final byte				PLACE_TYPE_1				= CARDS_PLACE_1;
	public static final byte				PLACE_TYPE_2				= CARDS_PLACE_2;
	public static final byte				PLACE_TYPE_3				= CARDS_PLACE_3;
	public static final byte				PLACE_TYPE_X				= CARDS_PLACE_X;
	/**
	 * A_TO_K maps to atlas value 64. RANK is a base: type 50+r draws the ghost of rank r+1 (50 is
	 * an ace).
	 */
	public static final byte				PLACE_TYPE_A_TO_K			= 7;
	/**
	 * 50 + rank offset; cardsRenderCard adds one, so type 62 becomes value 63 and picks the king
	 * cell of the place's suit.
	 */
	public static final byte				PLACE_TYPE_RANK				= 50;

	//-----------------------------------------
	//	Refresh flags
	public static final int					REFRESH_UPDATE				= 1;
	public static final int					REFRESH_ANIMATE				= 2;
	public static final int					REFRESH_FLIP				= 4;
	public static final int					REFRESH_ANIMATE2			= 8;
	public static final int					REFRESH_ANIMATE3			= 16;
	public static final int					REFRESH_REDIRECT			= 32;

	//-----------------------------------------
	//	Amount of overllap a card has when compressed.
	private static final int				CARD_OVERLAP		= 80;

	//-----------------------------------------
	//	Card's Z depth and lift
	private static final int				CARD_DEPTH			= 70;
	/**
	 * Cursor height returned by cardsGetCursorHeight while cards are held.
	 */
	private static final int				CARD_LIFT			= 500;

	//-----------------------------------------
	//	Undo's structure.
	private boolean							cardsSupressUndo		= false;
	/**
	 * Set by cardsMakeUndo(999, 999). The next snapshot then overwrites the current undo node
	 * instead of appending a new one.
	 */
	private boolean							cardsReplacePreviousUndo= false;
	/**
	 * 52 or 104. Every card loop, deck lookup and save record is bounded by this, not by the array
	 * size.
	 */
	private byte							cardsNumCards			= 52;
	/**
	 * When true, each animated card is moved to the top of the drawing order. cardsClickUp and
	 * cardsSetCardPosition turn it off for one call.
	 */
	private boolean							cardsAnimToFront		= true;
	/**
	 * When false, new animations take the straight, untilted path instead of the arced one.
	 */
	private boolean							cardsAnimWithStyle		= true;

	//-----------------------------------------
	private class cardsUndoDef
	{
		/**
		 * Opaque values supplied by the game with each snapshot, returned on undo and redo, and
		 * compared when detecting duplicate steps.
		 */
		public	int								userData1;
		public	int								userData2;
		/**
		 * Links of the undo chain: prev is the older state, reached by undo; next is the newer
		 * state, reached by redo.
		 */
		public	cardsUndoDef					prev			= null;
		public	cardsUndoDef					next			= null;
		/**
		 * Copy of each card indexed by card index, with cardOrder holding the drawing order at
		 * that moment. Only the first cardsNumCards entries are filled.
		 */
		public	cardsCardDef[]					theCards		= new cardsCardDef[CARDS_NUM_CARDS];
		/**
		 * Deck order at snapshot time, restored into cardsCardOrder by undo and redo.
		 */
		public	byte[]							cardOrder		= new byte[CARDS_NUM_CARDS];

		/**
		 * Leaves every card slot null; cardsMakeUndo and cardsStateLoad must fill the first
		 * cardsNumCards slots before the node is compared or restored.
		 */
		public cardsUndoDef()
		{
			prev = null;
			next = null;
			for (int loop=0; loop < CARDS_NUM_CARDS; ++loop)
			{
				theCards[loop] = null;
			}
		}

		/**
		 * Drops the node's arrays; callers unlink prev and next themselves before calling it.
		 */
		public void dispose()
		{
			if (theCards != null)
			{
				for (int loop=0; loop < CARDS_NUM_CARDS; ++loop)
				{
					if (theCards[loop] != null)
						theCards[loop] = null;
				}
				theCards = null;
			}
			if (cardOrder != null)
				cardOrder = null;
		}
	}
	/**
	 * Current position in the undo chain. It is null until the first snapshot, and
	 * cardsShuffleDeck and cardsStateLoad empty it again.
	 */
	private cardsUndoDef					cardsUndoCur			= null;

	//-----------------------------------------
	//	Constructor: initializes graphics and related structures.
	public cards(gameEngine.gameCBs procs, vector theVector, gameEngine parent)
	{
		// Keeps the three collaborators, then allocates every card and place record. All 104 are
		// created even when only 52 cards are in use, since two decks may be chosen later.
		cardsProcs			= procs;
		cardsVector			= theVector;
		cardsParent			= parent;

		//	Initialize the rank hiliting data.
		for (int loop=0; loop<14; ++loop)
		{
			// Per-rank hilite state indexed 1..13 (0 unused): 0 off, 1 from a single key press, 2
			// from a double tap.
			cardsHiliteRank[loop] = 0;
		}

		//	Initialize the card, visibility misc. structs.
		for (int loop=0; loop<CARDS_NUM_CARDS; ++loop)
		{
			// Each card starts at the resting depth, upright, face down and with no place. Its
			// deck index equals its card index until a shuffle builds the real order.
			cardsCards[loop] = new cardsCardDef();
			cardsCards[loop].cardPosX = cardsBackgroundX - cardsMarginX - cardsCardX;
			cardsCards[loop].cardPosY = cardsBackgroundY - cardsMarginY - cardsCardY;
			cardsCards[loop].cardPosZ = CARD_DEPTH;
			cardsCards[loop].cardAngleX = 0.0;
			cardsCards[loop].cardAngleY = 0.0;
			cardsCards[loop].cardAngleZ = 0.0;
			cardsCards[loop].animRatio = 0.0;
			cardsCards[loop].animDistance = 0;
			cardsCards[loop].animTick = 0;
			cardsCards[loop].cardPlace = CARD_LOC_NONE;
			cardsCards[loop].deckIndex = (byte)loop;
			cardsCards[loop].faceUp = false;
			cardsCards[loop].hilited = false;
			cardsCards[loop].visible = true;
			cardsCardNeedsRefresh[loop] = false;
		}

		//	Sets up the maximum possible number of card places.
		for (int loop=0; loop<CARDS_NUM_CARDS; ++loop)
		{
			// Places start hidden and of normal type with no build rule; the game makes the ones
			// it uses visible.
			cardsPlaces[loop] = new cardsPlaceDef();
			cardsPlaces[loop].placePosX = 0;
			cardsPlaces[loop].placePosY = 0;
			cardsPlaces[loop].placePosZ = 0;
			cardsPlaces[loop].placeAngleX = 0.0;
			cardsPlaces[loop].placeAngleY = 0.0;
			cardsPlaces[loop].placeAngleZ = 0.0;
			cardsPlaces[loop].visible = false;
			cardsPlaces[loop].type = PLACE_TYPE_NORMAL;
			cardsPlaces[loop].buildType = BUILD_NONE;
			cardsPlaces[loop].buildInfo = 0;
		}

		//	Card and margin dimensions.
		cardsCardX = CARD_SIZE_X;
		cardsCardY = CARD_SIZE_Y;
		cardsMarginX = MARGIN_SIZE_X;
		cardsMarginY = MARGIN_SIZE_Y;
		cardsCardMargX = cardsCardX + cardsMarginX;
		cardsCardMargY = cardsCardY + cardsMarginY;
		cardsCardMargHalfX = cardsCardMargX / 2;
		cardsCardMargHalfY = cardsCardMargY / 2;
		cardsGridCardHalfX = GRID_CARD_X / 2;
		cardsGridCardHalfY = GRID_CARD_Y / 2;

		//	Set background tile attributes.
		cardsBackgroundMinX = 0;
		cardsBackgroundMinY = 0;

		//	Setup Background min/max
		cardsBackgroundX = cardsBackgroundMinX;
		cardsBackgroundY = cardsBackgroundMinY;

		// No undo history exists until the first cardsMakeUndo.
		cardsUndoCur = null;
		cardsSupressUndo = false;
		cardsReplacePreviousUndo = false;

		//	Number of cards in deck.
		cardsNumCards			= 52;
		cardsAnimToFront		= true;
		cardsAnimWithStyle		= true;
	}

	//-----------------------------------------
	//	Darkens (negative shade) or lightens (positive shade) an RGB triple,
	//	shade being a percentage. Components are clamped to 0..1.
	private void cardsApplyShadeToRGB(float[] rgb, int shade)
	{
		// Negative shades darken by shade/100 × 0.375 and positive shades brighten by shade/100 ×
		// 0.125, per component. For example, -80 gives a delta of 0.3, so white 1.0 becomes 0.7,
		// and results are clamped to 0..1. The alpha component is not touched.
		float ratio = shade / 100.0f;
		if (ratio < 0.0f)
		{
			float delta = ratio * -0.375f;
			if (rgb[0] - delta < 0.0f)
				rgb[0] = 0.0f;
			else
				rgb[0] -= delta;
			if (rgb[1] - delta < 0.0f)
				rgb[1] = 0.0f;
			else
				rgb[1] -= delta;
			if (rgb[2] - delta < 0.0f)
				rgb[2] = 0.0f;
			else
				rgb[2] -= delta;
		}
		else if (ratio > 0.0f)
		{
			float delta = ratio * 0.125f;
			if (rgb[0] + delta > 1.0f)
				rgb[0] = 1.0f;
			else
				rgb[0] += delta;
			if (rgb[1] + delta > 1.0f)
				rgb[1] = 1.0f;
			else
				rgb[1] += delta;
			if (rgb[2] + delta > 1.0f)
				rgb[2] = 1.0f;
			else
				rgb[2] += delta;
		}
	}

	//-----------------------------------------
	//	Advances the animation of one card: plays its pending sound, follows the
	//	mouse while dragged (negative distance) or interpolates towards its place.
	private void cardsCardAnimIdle(int tick, int mouseX, int mouseY, byte cardIndex)
	{
		// Refresh is requested both while the card moves and on the first tick after it stops,
		// because cardsCardNeedsRefresh remembers the previous tick's state.
		boolean animating = false;
		if (cardsCards[cardIndex].animDistance != 0)
			animating = true;
		if (animating || cardsCardNeedsRefresh[cardIndex])
			cardsRefreshNeeded = true;
		cardsCardNeedsRefresh[cardIndex] = animating;

		if (cardsCards[cardIndex].animDistance != 0)
		{
			//	Play the pending sound once the animation has started.
			if (cardsCards[cardIndex].sound != CARDS_SOUND_NONE && tick >= cardsCards[cardIndex].animTick)
			{
				// The pending sound waits until tick reaches animTick, so delayed animations sound
				// when they start. It is silenced while a deal is in progress but cleared either
				// way, so it plays at most once.
				if (cardsDoingDeal == 0)
				{
					if (cardsCards[cardIndex].sound == CARDS_SOUND_MOVE)
						cardsProcs.procPlaySound(cardsParent, gameEngine.SOUND_CARD_MOVE);
					else if (cardsCards[cardIndex].sound == CARDS_SOUND_FLIP)
						cardsProcs.procPlaySound(cardsParent, gameEngine.SOUND_CARD_FLIP);
				}
				// A sound of 0 also marks the animation as started; cardsDoRender uses that to
				// tell airborne cards from cards still waiting.
				cardsCards[cardIndex].sound = CARDS_SOUND_NONE;
			}

			// A negative animDistance (set to -1 by cardsAnimateCards) means the card is held:
			// animPosX/Y hold its offset from the pointer rather than a start point.
			if (cardsCards[cardIndex].animDistance < 0)
			{
				//	Card is being dragged: follow the mouse, lifted.
				cardsCards[cardIndex].animCurPosX = cardsCards[cardIndex].animPosX + mouseX + cardsFanOffsetX;
				// The fan offset keeps a card picked up out of a fan where it was shown rather
				// than where it rests.
				cardsCards[cardIndex].animCurPosY = cardsCards[cardIndex].animPosY + mouseY + cardsFanOffsetY;
				// Held cards are lifted 430 units above their resting Z so they draw above the
				// table and cast a lifted shadow.
				cardsCards[cardIndex].animCurPosZ = cardsCards[cardIndex].animPosZ + 430;
				cardsCards[cardIndex].animCurCenterX = cardsCards[cardIndex].cardCenterX;
				cardsCards[cardIndex].animCurCenterY = cardsCards[cardIndex].cardCenterY;
				cardsCards[cardIndex].animCurCenterZ = cardsCards[cardIndex].cardCenterZ;
				cardsCards[cardIndex].animCurAngleX = cardsCards[cardIndex].cardAngleX;
				cardsCards[cardIndex].animCurAngleY = cardsCards[cardIndex].cardAngleY;
				cardsCards[cardIndex].animCurAngleZ = cardsCards[cardIndex].cardAngleZ;
				// Pointer movement since the previous tick. If the card is released now,
				// cardsClickUp projects this delta and the animation uses it as a throw.
				cardsCards[cardIndex].animDeltaX = mouseX - cardsMouseLastX;
				cardsCards[cardIndex].animDeltaY = mouseY - cardsMouseLastY;
			}
			else
			{
				// deltaSize and deltaScale stay 0 unless the styled animation carries a throw of
				// at least 5 pixels per tick, which switches on the throw-based arc and tilt
				// below.
				int deltaSize;
				int deltaScale;
				// Automatic deltas are distance/8, so most programmatic moves of 40 pixels or more
				// also pass this test; the speed and arc code check animDeltaIsAuto separately.
				if (cardsCards[cardIndex].animStyle && cardsCards[cardIndex].animDeltaSize >= 5)
				{
					deltaSize = cardsCards[cardIndex].animDeltaSize;
					deltaScale = 15;
				}
				else
				{
					deltaSize = 0;
					deltaScale = 0;
				}
				// Speed in pixels per 45 ticks. A throw of deltaSize 40 gives 40*15*3/4 = 450;
				// every other move uses cardsCardX*6 = 4500.
				int speed = !cardsCards[cardIndex].animDeltaIsAuto && deltaSize > 0 ? deltaSize * deltaScale * 3 / 4
						: cardsCardX * 6;

				// Elapsed ticks since the animation's start tick; a negative value means a delayed
				// start, during which the card stays at its start pose.
				int elapsed = tick - cardsCards[cardIndex].animTick;
				// A start tick more than 1800 ticks in the future is reset to 0, so the next call
				// treats the card as already started.
				if (elapsed < -1800)
					cardsCards[cardIndex].animTick = 0;
				if (elapsed < 0)
					elapsed = 0;

				int duration;
				// Duration in ticks is distance*45/speed with a floor of 20. A 9000-pixel
				// automatic move takes 9000*45/4500 = 90 ticks, and anything under 2000 pixels
				// takes 20.
				if (cardsCards[cardIndex].animDistance < 5)
				{
					duration = 20;
				}
				else
				{
					duration = cardsCards[cardIndex].animDistance * 45 / speed;
					if (duration < 20)
						duration = 20;
				}
				// The splash screen runs every animation at half speed.
				if (cardsInSplash)
					duration *= 2;

				// Once the duration has passed, animDistance returns to 0 and the card is drawn at
				// its resting pose from then on; the card* fields were already set to the
				// destination.
				if (elapsed >= duration)
				{
					cardsCards[cardIndex].animDistance = 0;
				}
				else
				{
					double elapsedD = elapsed;
					double durationD = duration;
					cardsCards[cardIndex].animRatio = elapsedD / durationD;

					// The destination is the card's resting grid position converted to pixels, so
					// a move whose target changes mid-flight bends toward the new target.
					int[] pos = new int[3];
					pos[0] = cardsCards[cardIndex].cardPosX;
					pos[1] = cardsCards[cardIndex].cardPosY;
					cardsGridToRealPosition(pos);
					int destX = pos[0];
					int destY = pos[1];
					int destZ = cardsCards[cardIndex].cardPosZ;
					int startX = cardsCards[cardIndex].animPosX;
					int startY = cardsCards[cardIndex].animPosY;
					int startZ = cardsCards[cardIndex].animPosZ;

					// Styled moves pass through a control point. Each tick the target slides from
					// that point to the real destination, and the card moves from its start toward
					// that sliding target. For start 0, destination 1000 and an automatic arc
					// point of 3000, the card is at 1000 halfway through, about 1125 at three
					// quarters and 1000 at the end, so it overshoots and settles.
					if (cardsCards[cardIndex].animStyle)
					{
						//	Curve the path through an overshoot point, lifted in Z.
						int arcX;
						int arcY;
						if (!cardsCards[cardIndex].animDeltaIsAuto && deltaSize > 0)
						{
							// A throw puts the control point beyond the destination along the
							// throw direction, scaled by 15.
							arcX = cardsCards[cardIndex].animDeltaX * deltaScale + destX;
							arcY = cardsCards[cardIndex].animDeltaY * deltaScale + destY;
						}
						else
						{
							// Without a throw, the control point lies past the destination by
							// twice the travel, on the far side from the start.
							arcX = destX - (startX - destX) * 2;
							arcY = destY - (startY - destY) * 2;
						}
						// Peak lift is three quarters of the distance, clamped to 2250..3000
						// (three to four card widths).
						int arcZ = cardsCards[cardIndex].animDistance * 3 / 4;
						if (arcZ < cardsCardX * 3)
							arcZ = cardsCardX * 3;
						else if (arcZ > cardsCardX * 4)
							arcZ = cardsCardX * 4;
						destX = arcX + (destX - arcX) * elapsed / duration;
						destY = arcY + (destY - arcY) * elapsed / duration;
						destZ = arcZ + (destZ - arcZ) * elapsed / duration;
					}

					// Integer interpolation. Multiplying before dividing keeps precision, and
					// elapsed stays below duration here, so the card never passes the target.
					cardsCards[cardIndex].animCurPosX = (destX - startX) * elapsed / duration + startX;
					cardsCards[cardIndex].animCurPosY = (destY - startY) * elapsed / duration + startY;
					cardsCards[cardIndex].animCurPosZ = (destZ - startZ) * elapsed / duration + startZ;
					// The rotation centre offset moves from its old place's value to the new
					// place's value, so cards change place rotation smoothly.
					cardsCards[cardIndex].animCurCenterX = cardsCards[cardIndex].animCenterX
							+ (cardsCards[cardIndex].cardCenterX - cardsCards[cardIndex].animCenterX) * elapsed / duration;
					cardsCards[cardIndex].animCurCenterY = cardsCards[cardIndex].animCenterY
							+ (cardsCards[cardIndex].cardCenterY - cardsCards[cardIndex].animCenterY) * elapsed / duration;
					cardsCards[cardIndex].animCurCenterZ = cardsCards[cardIndex].animCenterZ
							+ (cardsCards[cardIndex].cardCenterZ - cardsCards[cardIndex].animCenterZ) * elapsed / duration;
					// Angles are interpolated in double precision. cardsSetCardPlace has already
					// unwrapped animAngleZ so this turn takes the short way.
					cardsCards[cardIndex].animCurAngleX = cardsCards[cardIndex].animAngleX
							+ (cardsCards[cardIndex].cardAngleX - cardsCards[cardIndex].animAngleX) * elapsedD / durationD;
					cardsCards[cardIndex].animCurAngleY = cardsCards[cardIndex].animAngleY
							+ (cardsCards[cardIndex].cardAngleY - cardsCards[cardIndex].animAngleY) * elapsedD / durationD;
					cardsCards[cardIndex].animCurAngleZ = cardsCards[cardIndex].animAngleZ
							+ (cardsCards[cardIndex].cardAngleZ - cardsCards[cardIndex].animAngleZ) * elapsedD / durationD;

					if (cardsCards[cardIndex].animStyle)
					{
						// A flip subtracts 180·t + 180 from the X angle, giving a half turn from
						// base-180 at the start to base-360 at the end. The card thus begins
						// showing the side it had before the flip.
						if (cardsCards[cardIndex].animFlipping)
						{
							cardsCards[cardIndex].animCurAngleX -= 180.0 * elapsedD / durationD + 180.0;
						}
						else if (deltaSize > 0)
						{
							//	Tilt the card along the mouse delta, peaking mid-way.
							double half = durationD / 2.0;
							// This is the distance of elapsed from the midpoint. swing is a
							// parabola that is 0 at both ends and equals half at the midpoint.
							double fromMiddle = half - (elapsedD > half ? half - (elapsedD - half) : elapsedD);
							double swing = half - fromMiddle * fromMiddle / half;
							// At the midpoint the tilt equals the throw delta: a horizontal throw
							// of 100 pixels per tick turns the card 7.5 degrees about Y, and
							// vertical throws tip it about X.
							double tiltX = cardsCards[cardIndex].animDeltaX * swing / half;
							cardsCards[cardIndex].animCurAngleY += 0.075 * tiltX;
							double tiltY = cardsCards[cardIndex].animDeltaY * swing / half;
							cardsCards[cardIndex].animCurAngleX -= 0.075 * tiltY;
							// During the victory dance, thrown cards also spin up to 120 degrees
							// about Y and Z at mid-flight.
							if (cardsVictoryTick != 0)
							{
								cardsCards[cardIndex].animCurAngleY += 120.0 * swing / half;
								cardsCards[cardIndex].animCurAngleZ += 120.0 * swing / half;
							}
						}
					}
				}
			}
		}
	}


/*************************************************************************
 ***        Sets up the start state of a card's animation              ***
 *************************************************************************/
	private void cardsCardAnimPrep1(byte card)
	{
		// Must run before the card's resting position is changed, because the non-drag branch
		// reads cardPosX/Y as the start of the move.
		int[] pos = new int[3];
		// After a drag, the animation starts from the current dragged pose and keeps the throw
		// delta taken from the pointer.
		if(cardsDoingMouseUp)
		{
			// continue from where the card currently is
			cardsCards[card].animPosX = cardsCards[card].animCurPosX;
			cardsCards[card].animPosY = cardsCards[card].animCurPosY;
			cardsCards[card].animPosZ = cardsCards[card].animCurPosZ;
			cardsCards[card].animCenterX = cardsCards[card].animCurCenterX;
			cardsCards[card].animCenterY = cardsCards[card].animCurCenterY;
			cardsCards[card].animCenterZ = cardsCards[card].animCurCenterZ;
			cardsCards[card].animAngleX = cardsCards[card].animCurAngleX;
			cardsCards[card].animAngleY = cardsCards[card].animCurAngleY;
			cardsCards[card].animAngleZ = cardsCards[card].animCurAngleZ;
		}
		else
		{
			// start from the card's resting position
			cardsCards[card].animDeltaX = 0;
			// Clearing the delta makes cardsCardAnimPrep2 compute an automatic step for a move
			// that was not thrown.
			cardsCards[card].animDeltaY = 0;
			pos[0] = cardsCards[card].cardPosX;
			pos[1] = cardsCards[card].cardPosY;
			cardsGridToRealPosition(pos);
			cardsCards[card].animPosX = pos[0];
			cardsCards[card].animPosY = pos[1];
			cardsCards[card].animPosZ = cardsCards[card].cardPosZ;
			cardsCards[card].animCenterX = cardsCards[card].cardCenterX;
			cardsCards[card].animCenterY = cardsCards[card].cardCenterY;
			cardsCards[card].animCenterZ = cardsCards[card].cardCenterZ;
			cardsCards[card].animAngleX = cardsCards[card].cardAngleX;
			cardsCards[card].animAngleY = cardsCards[card].cardAngleY;
			cardsCards[card].animAngleZ = cardsCards[card].cardAngleZ;
			cardsCards[card].animCurPosX = cardsCards[card].animPosX;
			cardsCards[card].animCurPosY = cardsCards[card].animPosY;
			cardsCards[card].animCurPosZ = cardsCards[card].animPosZ;
			cardsCards[card].animCurCenterX = cardsCards[card].animCenterX;
			cardsCards[card].animCurCenterY = cardsCards[card].animCenterY;
			cardsCards[card].animCurCenterZ = cardsCards[card].animCenterZ;
			cardsCards[card].animCurAngleX = cardsCards[card].animAngleX;
			cardsCards[card].animCurAngleY = cardsCards[card].animAngleY;
			cardsCards[card].animCurAngleZ = cardsCards[card].animAngleZ;
		}
	}

/*************************************************************************
 ***        Works out the movement step of a card's animation          ***
 *************************************************************************/
	private void cardsCardAnimPrep2(byte card, boolean animFlipping)
	{
		// Must run after the new resting position is set, since the automatic branch measures from
		// animPos to it.
		cardsCards[card].animFlipping = animFlipping;
		if(cardsCards[card].animDeltaX == 0 && cardsCards[card].animDeltaY == 0)
		{
			// no delta given: move to the target in 8 steps
			int[] pos = new int[3];
			// The automatic step is one eighth of the travel. A move of (800, 600) pixels gives
			// distance 1000, delta (100, 75) and deltaSize 125.
			pos[0] = cardsCards[card].cardPosX;
			pos[1] = cardsCards[card].cardPosY;
			cardsGridToRealPosition(pos);
			int animPosX = cardsCards[card].animPosX;
			int animPosY = cardsCards[card].animPosY;
			// A zero-length move still gets distance 1, so a flip in place counts as animating and
			// is drawn turning over.
			cardsCards[card].animDistance = vector.utilGetLength(pos[0] - animPosX, pos[1] - animPosY);
			if(cardsCards[card].animDistance == 0)
				cardsCards[card].animDistance = 1;
			cardsCards[card].animDeltaX = pos[0] - animPosX;
			cardsCards[card].animDeltaY = pos[1] - animPosY;
			cardsCards[card].animDeltaX /= 8;
			cardsCards[card].animDeltaY /= 8;
			cardsCards[card].animDeltaSize = cardsCards[card].animDistance / 8;
			cardsCards[card].animDeltaIsAuto = true;
		}
		else
		{
			// Throw branch: the distance grows with throw speed, so a delta of (30, 40) gives
			// deltaSize 50 and distance 375. The card then travels along its arc, not straight.
			cardsCards[card].animDeltaSize = vector.utilGetLength(cardsCards[card].animDeltaX, cardsCards[card].animDeltaY);
			// animDeltaIsAuto false makes cardsCardAnimIdle use the throw for speed, arc point and
			// tilt.
			cardsCards[card].animDistance = cardsCards[card].animDeltaSize * 15 / 2;
			cardsCards[card].animDeltaIsAuto = false;
		}
	}

/*************************************************************************
 ***     Rotates a card around its place and stores its new center     ***
 *************************************************************************/
	private void cardsCardCalcRotation(byte card)
	{
		// The card's place must be a real place index (0..103); it is used directly as an array
		// index.
		int[] pos = new int[3];
		// A card takes the Z angle of its place, so turning a place turns every card on it.
		cardsCards[card].cardAngleZ = cardsPlaces[cardsCards[card].cardPlace].placeAngleZ;
		pos[0] = cardsPlaces[cardsCards[card].cardPlace].placePosX;
		pos[1] = cardsPlaces[cardsCards[card].cardPlace].placePosY;
		cardsGridToRealPosition(pos);
		int placeX = pos[0];
		int placeY = pos[1];
		pos[0] = cardsCards[card].cardPosX;
		pos[1] = cardsCards[card].cardPosY;
		cardsGridToRealPosition(pos);
		int cardX = pos[0];
		int cardY = pos[1];
		// The card's pixel corner is rotated around the place's pixel corner. The difference
		// between rotated and unrotated corners is stored as cardCenter, which cardsRenderCard
		// adds before turning the card about its own centre. With angle 0 the offset is 0.
		pos[0] -= placeX;
		pos[1] -= placeY;
		// Rotates the vector in place by the angle.
		vector.util2DRotate(pos, cardsCards[card].cardAngleZ);
		pos[0] += placeX;
		pos[1] += placeY;
		// Only X and Y are offset; a place's Z angle never moves a card in depth.
		cardsCards[card].cardCenterX = pos[0] - cardX;
		cardsCards[card].cardCenterY = pos[1] - cardY;
		cardsCards[card].cardCenterZ = 0;
	}

/*************************************************************************
 ***        Same as above, for a card kept in an undo state            ***
 *************************************************************************/
	private void cardsCardCalcUndoRotation(cardsUndoDef undo, byte card)
	{
		// Same calculation as cardsCardCalcRotation, applied to a snapshot while loading, so
		// restored undo states carry correct centre offsets.
		int[] pos = new int[3];
		undo.theCards[card].cardAngleZ = cardsPlaces[undo.theCards[card].cardPlace].placeAngleZ;
		pos[0] = cardsPlaces[undo.theCards[card].cardPlace].placePosX;
		pos[1] = cardsPlaces[undo.theCards[card].cardPlace].placePosY;
		cardsGridToRealPosition(pos);
		int placeX = pos[0];
		int placeY = pos[1];
		pos[0] = undo.theCards[card].cardPosX;
		pos[1] = undo.theCards[card].cardPosY;
		cardsGridToRealPosition(pos);
		int cardX = pos[0];
		int cardY = pos[1];
		pos[0] -= placeX;
		pos[1] -= placeY;
		vector.util2DRotate(pos, undo.theCards[card].cardAngleZ);
		pos[0] += placeX;
		pos[1] += placeY;
		undo.theCards[card].cardCenterX = pos[0] - cardX;
		undo.theCards[card].cardCenterY = pos[1] - cardY;
		undo.theCards[card].cardCenterZ = 0;
	}

/*************************************************************************
 ***       Asks the game whether a card can go anywhere else           ***
 *************************************************************************/
	private boolean cardsCardCanMove(byte card)
	{
		// Used for the show-moves hilite, once per face-up card per frame. It reports only moves
		// that the game both allows and can place somewhere new.
		int[] pos = new int[3];
		// Move list passed to the game, with room for all 104 cards plus a terminator.
		byte[] moveList = new byte[105];
		// Single-element array used as an output flag; a blocked card never counts as movable.
		boolean[] blocked = new boolean[1];
		// The game fills moveList with the cards that would move together and answers whether a
		// move exists.
		boolean canMove = cardsParent.gameCommandCanCardMove(card, moveList, blocked);
		if(blocked[0])
			canMove = false;
		if(canMove)
		{
			// Starts from the card's current grid position; the game may change pos to the
			// destination.
			cardsGetCardPosition(pos, card, 0);
			int oldX = pos[0];
			int oldY = pos[1];
			// Mode 9 is passed through as given. A result of 9 still counts as a move even if the
			// position is unchanged.
			byte legalResult = cardsParent.gameCommandLegalizeMove(moveList, pos, 0, (byte) 9);
			// the move would leave the card where it is
			if(pos[0] == oldX && pos[1] == oldY && legalResult != 9)
				canMove = false;
		}
		return canMove;
	}

/*************************************************************************
 ***      A fan is possible if the card has a card below or above      ***
 *************************************************************************/
	private boolean cardsFanIsPossible(byte card)
	{
		// A fan is offered only when allowed and when the card has a face-up neighbour in its
		// place, below or above, so single cards never fan.
		boolean possible = false;
		if(cardsFanAllowed && card != NO_CARD)
		{
			if(cardsGetCardBelow(card, true) != NO_CARD)
				possible = true;
			else if(cardsGetCardAbove(card, true) != NO_CARD)
				possible = true;
		}
		return possible;
	}

/*************************************************************************
 ***     Spreads the cards around the clicked card apart, or puts      ***
 ***       them back when called with 127                              ***
 *************************************************************************/
	private void cardsFanOutCards(byte cardsFanClickIndex, boolean aboveOnly)
	{
		// The parameter shadows the field of the same name; assignments through 'this.' update the
		// field. Passing NO_CARD, or an index at or beyond cardsNumCards, closes the current fan
		// instead.
		if(cardsFanClickIndex != NO_CARD && cardsFanClickIndex < cardsNumCards)
		{
			// Scratch arrays for fanned grid positions, with room for every card.
			int[] pos = new int[3];
			// Sized 108 so a full 104-card walk fits.
			int[] fanX = new int[108];
			int[] fanY = new int[108];

			// close any open fan first
			cardsFanOutCards(NO_CARD, false);
			// The clicked card is recorded first and keeps its own position.
			this.cardsFanClickIndex = cardsFanClickIndex;
			this.cardsFanNumIndexes = 0;
			// Grid position of the clicked card; the walk below spaces every other card out from
			// it.
			cardsGetCardPosition(pos, cardsFanClickIndex, 0);
			int curX = pos[0];
			fanX[this.cardsFanNumIndexes] = curX;
			int curY = pos[1];
			fanY[this.cardsFanNumIndexes] = curY;
			// prevX/Y track the previous card's original position, giving the direction each step
			// of the pile runs.
			int prevX = curX;
			int prevY = curY;
			// The original positions are saved so closing the fan restores them exactly.
			cardsFanCardX[this.cardsFanNumIndexes] = curX;
			cardsFanCardY[this.cardsFanNumIndexes] = curY;
			cardsFanIndexes[this.cardsFanNumIndexes] = cardsFanClickIndex;
			this.cardsFanNumIndexes++;

			// The walk goes through face-up cards below the clicked one first, then restarts at
			// the clicked card and goes up.
			byte card;
			boolean goingUp;
			// With aboveOnly the walk has no starting card.
			if(aboveOnly)
			{
				card = NO_CARD;
				goingUp = true;
			}
			else
			{
				// If nothing lies below, the walk starts directly with the cards above.
				card = cardsGetCardBelow(cardsFanClickIndex, true);
				if(card == NO_CARD)
				{
					card = cardsGetCardAbove(cardsFanClickIndex, true);
					goingUp = true;
				}
				else
					goingUp = false;
			}

			// walk down first, then up from the clicked card
			while(card != NO_CARD)
			{
				// Each neighbour is placed 40 grid units from the previous fanned card
				// horizontally, or 48 vertically, in the direction the pile runs. A column whose
				// cards step down by 15 units thus spreads to 48-unit steps.
				cardsGetCardPosition(pos, card, 0);
				int cardX = pos[0];
				int cardY = pos[1];
				// Only the sign of the original offset matters, so uneven original spacing becomes
				// even.
				if(cardX > prevX)
					curX += 40;
				else if(cardX < prevX)
					curX -= 40;
				// An equal coordinate adds no step on that axis, so a column fans only vertically.
				if(cardY > prevY)
					curY += 48;
				else if(cardY < prevY)
					curY -= 48;
				// Fanned position for the card just reached, in the same slot as its original
				// position and card index.
				fanX[this.cardsFanNumIndexes] = curX;
				fanY[this.cardsFanNumIndexes] = curY;
				prevX = cardX;
				prevY = cardY;
				cardsFanCardX[this.cardsFanNumIndexes] = cardX;
				cardsFanCardY[this.cardsFanNumIndexes] = cardY;
				cardsFanIndexes[this.cardsFanNumIndexes] = card;
				this.cardsFanNumIndexes++;
				// Going up simply continues through the cards above.
				if(goingUp)
				{
					card = cardsGetCardAbove(card, true);
					continue;
				}
				// When the downward walk ends, the walk switches to the cards above the clicked
				// card and resets the cursor to its position, so both halves fan out from it.
				card = cardsGetCardBelow(card, true);
				// No more cards below: restart from the clicked card going up.
				if(card == NO_CARD)
				{
					card = cardsGetCardAbove(cardsFanClickIndex, true);
					goingUp = true;
					cardsGetCardPosition(pos, cardsFanClickIndex, 0);
					curX = pos[0];
					prevX = curX;
					curY = pos[1];
					prevY = curY;
				}
			}

			// The bounds start at the clicked card's pixel corner and grow over every fanned
			// card's new corner.
			cardsGetCardPosition(pos, cardsFanClickIndex, 1);
			// Collapses the box to a single point before it is grown.
			cardsFanBounds.bottom = cardsFanBounds.top = pos[1];
			cardsFanBounds.right = cardsFanBounds.left = pos[0];
			// Every recorded card, including the clicked one, is moved to its fanned grid
			// position.
			for(int i = 0; i < this.cardsFanNumIndexes; i++)
			{
				// how 16 gives a plain animation without bringing cards to the front, so the
				// pile's stacking order is kept.
				cardsSetCardPosition(0, fanX[i], fanY[i], cardsFanIndexes[i], 16);
				cardsGetCardPosition(pos, cardsFanIndexes[i], 1);
				int x = pos[0];
				int y = pos[1];
				if(x < cardsFanBounds.left)
					cardsFanBounds.left = x;
				if(x > cardsFanBounds.right)
					cardsFanBounds.right = x;
				if(y < cardsFanBounds.top)
					cardsFanBounds.top = y;
				if(y > cardsFanBounds.bottom)
					cardsFanBounds.bottom = y;
			}
			// Right and bottom are extended by one card, so the box covers whole cards rather than
			// their corners.
			cardsGetCardSize(pos);
			cardsFanBounds.bottom += pos[1];
			cardsFanBounds.right += pos[0];
			return;
		}

		// put a fanned set of cards back in place
		if(this.cardsFanClickIndex != NO_FAN && this.cardsFanClickIndex != NO_CARD)
		{
			// The field is cleared before moving cards back, so the recursive close at the start
			// of the open branch does nothing.
			this.cardsFanClickIndex = NO_CARD;
			int[] pos = new int[3];
			// If the press was remembered on a fanned card, its pixel position is read before and
			// after restoring. cardsFanOffset ends up holding old minus new, which keeps a card
			// being dragged out of the fan under the pointer.
			if(cardsFanDeckIndex != NO_FAN && cardsFanDeckIndex != NO_CARD)
			{
				// Pixel position of the remembered card while still fanned.
				cardsGetCardPosition(pos, cardsDeckToCardIndex(cardsFanDeckIndex), 1);
				cardsFanOffsetX = pos[0];
				cardsFanOffsetY = pos[1];
			}
			// Cards return to their saved grid positions with the same plain, non-reordering
			// animation.
			for(int i = 0; i < this.cardsFanNumIndexes; i++)
				cardsSetCardPosition(0, cardsFanCardX[i], cardsFanCardY[i], cardsFanIndexes[i], 16);
			// Subtracting the restored position leaves the offset between the fanned and resting
			// spots.
			if(cardsFanDeckIndex != NO_FAN && cardsFanDeckIndex != NO_CARD)
			{
				cardsGetCardPosition(pos, cardsDeckToCardIndex(cardsFanDeckIndex), 1);
				cardsFanOffsetX -= pos[0];
				cardsFanOffsetY -= pos[1];
			}
			return;
		}
	}


    // Splits a shared shadow polygon into three strips: two new rendered copies plus the shrunk original.
    private void cardsFixMergedShadows() {
        // Run when a shadow chain ends. The merged quad is cut along the merge axis into three
        // strips. Each end strip keeps its outer third of the shadow texture at one third of a
        // single card's shadow size, and only the middle third of the texture is stretched across
        // the rest.
        double ratioX;
        double ratioY;
        double lengthX;
        double lengthY;
        polyDef newPoly;
        polyDef newPoly2;
        // Nothing to split unless the chain's polygon exists, is visible and actually absorbed
        // another shadow.
        if (this.cardsShadowPoly != null)
            if (cardsShadow3DPoly.visible && cardsShadowShared != 0) {
                // One third of a single card's shadow edge, the width each end strip keeps.
                this.cardsShadowDeltaX /= 3;
                this.cardsShadowDeltaY /= 3;
                // Lengths of the merged quad's two axes; the ratios below are end-strip width
                // divided by these.
                lengthX = vector.utilGetLength(this.cardsShadowPoly.ptX[1] - this.cardsShadowPoly.ptX[0], this.cardsShadowPoly.ptY[1] - this.cardsShadowPoly.ptY[0]);
                lengthY = vector.utilGetLength(this.cardsShadowPoly.ptX[3] - this.cardsShadowPoly.ptX[0], this.cardsShadowPoly.ptY[3] - this.cardsShadowPoly.ptY[0]);
                // A collapsed edge uses delta 1 over length 4, a ratio of 0.25, to avoid dividing
                // by zero.
                if (lengthX == 0) {
                    this.cardsShadowDeltaX = 1;
                    lengthX = 4;
                }
                if (lengthY == 0) {
                    this.cardsShadowDeltaY = 1;
                    lengthY = 4;
                }
                // For example, a 750-pixel shadow stretched to 1500 gives deltaX 250 and ratioX
                // 250/1500 ≈ 0.167 of the merged edge for each end strip.
                ratioX = this.cardsShadowDeltaX / lengthX;
                ratioY = this.cardsShadowDeltaY / lengthY;
                // Submits a copy of the merged quad and then reshapes the renderer's copy in place
                // into the middle strip.
                cardsVector.renderPolyDef(this.cardsShadowPoly);
                cardsVector.renderGetLast3DPoly().visible = true;
                // Edits go through renderGetLastPoly, so the strip appears without building a new
                // polygon.
                newPoly = cardsVector.renderGetLastPoly();
                // Left or right merges (2 and 4) cut along edge 0→1; above and below merges (1 and
                // 3) cut along edge 0→3.
                if (this.cardsShadowShared == 2 || this.cardsShadowShared == 4) {
                    newPoly.ptX[0] = this.cardsShadowPoly.ptX[0] + (this.cardsShadowPoly.ptX[1]
                            - this.cardsShadowPoly.ptX[0]) * ratioX;
                    newPoly.ptY[0] = this.cardsShadowPoly.ptY[0] + (this.cardsShadowPoly.ptY[1]
                            - this.cardsShadowPoly.ptY[0]) * ratioX;
                    newPoly.ptZ[0] = this.cardsShadowPoly.ptZ[0] + (this.cardsShadowPoly.ptZ[1]
                            - this.cardsShadowPoly.ptZ[0]) * ratioX;
                    newPoly.ptX[1] = this.cardsShadowPoly.ptX[1] + (this.cardsShadowPoly.ptX[0]
                            - this.cardsShadowPoly.ptX[1]) * ratioX;
                    newPoly.ptY[1] = this.cardsShadowPoly.ptY[1] + (this.cardsShadowPoly.ptY[0]
                            - this.cardsShadowPoly.ptY[1]) * ratioX;
                    newPoly.ptZ[1] = this.cardsShadowPoly.ptZ[1] + (this.cardsShadowPoly.ptZ[0]
                            - this.cardsShadowPoly.ptZ[1]) * ratioX;
                    newPoly.ptX[2] = this.cardsShadowPoly.ptX[2] + (this.cardsShadowPoly.ptX[3]
                            - this.cardsShadowPoly.ptX[2]) * ratioX;
                    newPoly.ptY[2] = this.cardsShadowPoly.ptY[2] + (this.cardsShadowPoly.ptY[3]
                            - this.cardsShadowPoly.ptY[2]) * ratioX;
                    newPoly.ptZ[2] = this.cardsShadowPoly.ptZ[2] + (this.cardsShadowPoly.ptZ[3]
                            - this.cardsShadowPoly.ptZ[2]) * ratioX;
                    newPoly.ptX[3] = this.cardsShadowPoly.ptX[3] + (this.cardsShadowPoly.ptX[2]
                            - this.cardsShadowPoly.ptX[3]) * ratioX;
                    newPoly.ptY[3] = this.cardsShadowPoly.ptY[3] + (this.cardsShadowPoly.ptY[2]
                            - this.cardsShadowPoly.ptY[3]) * ratioX;
                    newPoly.ptZ[3] = this.cardsShadowPoly.ptZ[3] + (this.cardsShadowPoly.ptZ[2]
                            - this.cardsShadowPoly.ptZ[3]) * ratioX;
                    // The middle strip samples the texture's middle third, from 1/3 to 2/3.
                    newPoly.ptTexX[0] = this.cardsShadowPoly.ptTexX[0]
                            + (this.cardsShadowPoly.ptTexX[1] - this.cardsShadowPoly.ptTexX[0]) / (float) 3;
                    newPoly.ptTexY[0] = this.cardsShadowPoly.ptTexY[0]
                            + (this.cardsShadowPoly.ptTexY[1] - this.cardsShadowPoly.ptTexY[0]) / (float) 3;
                    newPoly.ptTexX[1] = this.cardsShadowPoly.ptTexX[1]
                            + (this.cardsShadowPoly.ptTexX[0] - this.cardsShadowPoly.ptTexX[1]) / (float) 3;
                    newPoly.ptTexY[1] = this.cardsShadowPoly.ptTexY[1]
                            + (this.cardsShadowPoly.ptTexY[0] - this.cardsShadowPoly.ptTexY[1]) / (float) 3;
                    newPoly.ptTexX[2] = this.cardsShadowPoly.ptTexX[2]
                            + (this.cardsShadowPoly.ptTexX[3] - this.cardsShadowPoly.ptTexX[2]) / (float) 3;
                    newPoly.ptTexY[2] = this.cardsShadowPoly.ptTexY[2]
                            + (this.cardsShadowPoly.ptTexY[3] - this.cardsShadowPoly.ptTexY[2]) / (float) 3;
                    newPoly.ptTexX[3] = this.cardsShadowPoly.ptTexX[3]
                            + (this.cardsShadowPoly.ptTexX[2] - this.cardsShadowPoly.ptTexX[3]) / (float) 3;
                    newPoly.ptTexY[3] = this.cardsShadowPoly.ptTexY[3]
                            + (this.cardsShadowPoly.ptTexY[2] - this.cardsShadowPoly.ptTexY[3]) / (float) 3;
                } else {
                    // Same middle strip, cut along the 0→3 axis for vertical chains.
                    newPoly.ptX[0] = this.cardsShadowPoly.ptX[0] + (this.cardsShadowPoly.ptX[3]
                            - this.cardsShadowPoly.ptX[0]) * ratioY;
                    newPoly.ptY[0] = this.cardsShadowPoly.ptY[0] + (this.cardsShadowPoly.ptY[3]
                            - this.cardsShadowPoly.ptY[0]) * ratioY;
                    newPoly.ptZ[0] = this.cardsShadowPoly.ptZ[0] + (this.cardsShadowPoly.ptZ[3]
                            - this.cardsShadowPoly.ptZ[0]) * ratioY;
                    newPoly.ptX[1] = this.cardsShadowPoly.ptX[1] + (this.cardsShadowPoly.ptX[2]
                            - this.cardsShadowPoly.ptX[1]) * ratioY;
                    newPoly.ptY[1] = this.cardsShadowPoly.ptY[1] + (this.cardsShadowPoly.ptY[2]
                            - this.cardsShadowPoly.ptY[1]) * ratioY;
                    newPoly.ptZ[1] = this.cardsShadowPoly.ptZ[1] + (this.cardsShadowPoly.ptZ[2]
                            - this.cardsShadowPoly.ptZ[1]) * ratioY;
                    newPoly.ptX[2] = this.cardsShadowPoly.ptX[2] + (this.cardsShadowPoly.ptX[1]
                            - this.cardsShadowPoly.ptX[2]) * ratioY;
                    newPoly.ptY[2] = this.cardsShadowPoly.ptY[2] + (this.cardsShadowPoly.ptY[1]
                            - this.cardsShadowPoly.ptY[2]) * ratioY;
                    newPoly.ptZ[2] = this.cardsShadowPoly.ptZ[2] + (this.cardsShadowPoly.ptZ[1]
                            - this.cardsShadowPoly.ptZ[2]) * ratioY;
                    newPoly.ptX[3] = this.cardsShadowPoly.ptX[3] + (this.cardsShadowPoly.ptX[0]
                            - this.cardsShadowPoly.ptX[3]) * ratioY;
                    newPoly.ptY[3] = this.cardsShadowPoly.ptY[3] + (this.cardsShadowPoly.ptY[0]
                            - this.cardsShadowPoly.ptY[3]) * ratioY;
                    newPoly.ptZ[3] = this.cardsShadowPoly.ptZ[3] + (this.cardsShadowPoly.ptZ[0]
                            - this.cardsShadowPoly.ptZ[3]) * ratioY;
                    newPoly.ptTexX[0] = this.cardsShadowPoly.ptTexX[0]
                            + (this.cardsShadowPoly.ptTexX[3] - this.cardsShadowPoly.ptTexX[0]) / (float) 3;
                    newPoly.ptTexY[0] = this.cardsShadowPoly.ptTexY[0]
                            + (this.cardsShadowPoly.ptTexY[3] - this.cardsShadowPoly.ptTexY[0]) / (float) 3;
                    newPoly.ptTexX[1] = this.cardsShadowPoly.ptTexX[1]
                            + (this.cardsShadowPoly.ptTexX[2] - this.cardsShadowPoly.ptTexX[1]) / (float) 3;
                    newPoly.ptTexY[1] = this.cardsShadowPoly.ptTexY[1]
                            + (this.cardsShadowPoly.ptTexY[2] - this.cardsShadowPoly.ptTexY[1]) / (float) 3;
                    newPoly.ptTexX[2] = this.cardsShadowPoly.ptTexX[2]
                            + (this.cardsShadowPoly.ptTexX[1] - this.cardsShadowPoly.ptTexX[2]) / (float) 3;
                    newPoly.ptTexY[2] = this.cardsShadowPoly.ptTexY[2]
                            + (this.cardsShadowPoly.ptTexY[1] - this.cardsShadowPoly.ptTexY[2]) / (float) 3;
                    newPoly.ptTexX[3] = this.cardsShadowPoly.ptTexX[3]
                            + (this.cardsShadowPoly.ptTexX[0] - this.cardsShadowPoly.ptTexX[3]) / (float) 3;
                    newPoly.ptTexY[3] = this.cardsShadowPoly.ptTexY[3]
                            + (this.cardsShadowPoly.ptTexY[0] - this.cardsShadowPoly.ptTexY[3]) / (float) 3;
                }
                // A second copy becomes the far end strip: one edge is kept at the original
                // corners and the other is moved inward by the end-strip ratio.
                cardsVector.renderPolyDef(this.cardsShadowPoly);
                cardsVector.renderGetLast3DPoly().visible = true;
                newPoly2 = cardsVector.renderGetLastPoly();
                // Far end strip for horizontal merges: corners 1 and 2 stay, and 0 and 3 move
                // inward.
                if (this.cardsShadowShared == 2 || this.cardsShadowShared == 4) {
                    // The far strip's inner edge sits at ratioX from corner 1, matching the middle
                    // strip's outer edge.
                    newPoly2.ptX[0] = this.cardsShadowPoly.ptX[1] + (this.cardsShadowPoly.ptX[0]
                            - this.cardsShadowPoly.ptX[1]) * ratioX;
                    newPoly2.ptY[0] = this.cardsShadowPoly.ptY[1] + (this.cardsShadowPoly.ptY[0]
                            - this.cardsShadowPoly.ptY[1]) * ratioX;
                    newPoly2.ptZ[0] = this.cardsShadowPoly.ptZ[1] + (this.cardsShadowPoly.ptZ[0]
                            - this.cardsShadowPoly.ptZ[1]) * ratioX;
                    newPoly2.ptX[1] = this.cardsShadowPoly.ptX[1];
                    newPoly2.ptY[1] = this.cardsShadowPoly.ptY[1];
                    newPoly2.ptZ[1] = this.cardsShadowPoly.ptZ[1];
                    newPoly2.ptX[2] = this.cardsShadowPoly.ptX[2];
                    newPoly2.ptY[2] = this.cardsShadowPoly.ptY[2];
                    newPoly2.ptZ[2] = this.cardsShadowPoly.ptZ[2];
                    newPoly2.ptX[3] = this.cardsShadowPoly.ptX[3] + (this.cardsShadowPoly.ptX[2]
                            - this.cardsShadowPoly.ptX[3]) * ratioX;
                    newPoly2.ptY[3] = this.cardsShadowPoly.ptY[3] + (this.cardsShadowPoly.ptY[2]
                            - this.cardsShadowPoly.ptY[3]) * ratioX;
                    newPoly2.ptZ[3] = this.cardsShadowPoly.ptZ[3] + (this.cardsShadowPoly.ptZ[2]
                            - this.cardsShadowPoly.ptZ[3]) * ratioX;
                    newPoly2.ptTexX[0] = this.cardsShadowPoly.ptTexX[1]
                            + (this.cardsShadowPoly.ptTexX[0] - this.cardsShadowPoly.ptTexX[1]) / (float) 3;
                    newPoly2.ptTexY[0] = this.cardsShadowPoly.ptTexY[1]
                            + (this.cardsShadowPoly.ptTexY[0] - this.cardsShadowPoly.ptTexY[1]) / (float) 3;
                    newPoly2.ptTexX[1] = this.cardsShadowPoly.ptTexX[1];
                    newPoly2.ptTexY[1] = this.cardsShadowPoly.ptTexY[1];
                    newPoly2.ptTexX[2] = this.cardsShadowPoly.ptTexX[2];
                    newPoly2.ptTexY[2] = this.cardsShadowPoly.ptTexY[2];
                    newPoly2.ptTexX[3] = this.cardsShadowPoly.ptTexX[2]
                            + (this.cardsShadowPoly.ptTexX[3] - this.cardsShadowPoly.ptTexX[2]) / (float) 3;
                    newPoly2.ptTexY[3] = this.cardsShadowPoly.ptTexY[2]
                            + (this.cardsShadowPoly.ptTexY[3] - this.cardsShadowPoly.ptTexY[2]) / (float) 3;
                } else {
                    newPoly2.ptX[0] = this.cardsShadowPoly.ptX[3] + (this.cardsShadowPoly.ptX[0]
                            - this.cardsShadowPoly.ptX[3]) * ratioY;
                    newPoly2.ptY[0] = this.cardsShadowPoly.ptY[3] + (this.cardsShadowPoly.ptY[0]
                            - this.cardsShadowPoly.ptY[3]) * ratioY;
                    newPoly2.ptZ[0] = this.cardsShadowPoly.ptZ[3] + (this.cardsShadowPoly.ptZ[0]
                            - this.cardsShadowPoly.ptZ[3]) * ratioY;
                    newPoly2.ptX[1] = this.cardsShadowPoly.ptX[2] + (this.cardsShadowPoly.ptX[1]
                            - this.cardsShadowPoly.ptX[2]) * ratioY;
                    newPoly2.ptY[1] = this.cardsShadowPoly.ptY[2] + (this.cardsShadowPoly.ptY[1]
                            - this.cardsShadowPoly.ptY[2]) * ratioY;
                    newPoly2.ptZ[1] = this.cardsShadowPoly.ptZ[2] + (this.cardsShadowPoly.ptZ[1]
                            - this.cardsShadowPoly.ptZ[2]) * ratioY;
                    newPoly2.ptX[2] = this.cardsShadowPoly.ptX[2];
                    newPoly2.ptY[2] = this.cardsShadowPoly.ptY[2];
                    newPoly2.ptZ[2] = this.cardsShadowPoly.ptZ[2];
                    newPoly2.ptX[3] = this.cardsShadowPoly.ptX[3];
                    newPoly2.ptY[3] = this.cardsShadowPoly.ptY[3];
                    newPoly2.ptZ[3] = this.cardsShadowPoly.ptZ[3];
                    newPoly2.ptTexX[0] = this.cardsShadowPoly.ptTexX[3]
                            + (this.cardsShadowPoly.ptTexX[0] - this.cardsShadowPoly.ptTexX[3]) / (float) 3;
                    newPoly2.ptTexY[0] = this.cardsShadowPoly.ptTexY[3]
                            + (this.cardsShadowPoly.ptTexY[0] - this.cardsShadowPoly.ptTexY[3]) / (float) 3;
                    newPoly2.ptTexX[1] = this.cardsShadowPoly.ptTexX[2]
                            + (this.cardsShadowPoly.ptTexX[1] - this.cardsShadowPoly.ptTexX[2]) / (float) 3;
                    newPoly2.ptTexY[1] = this.cardsShadowPoly.ptTexY[2]
                            + (this.cardsShadowPoly.ptTexY[1] - this.cardsShadowPoly.ptTexY[2]) / (float) 3;
                    newPoly2.ptTexX[2] = this.cardsShadowPoly.ptTexX[2];
                    newPoly2.ptTexY[2] = this.cardsShadowPoly.ptTexY[2];
                    newPoly2.ptTexX[3] = this.cardsShadowPoly.ptTexX[3];
                    newPoly2.ptTexY[3] = this.cardsShadowPoly.ptTexY[3];
                }
                // Finally the original polygon shrinks into the near end strip with the first
                // third of the texture. It is edited last because both copies above read its full
                // corners.
                if (this.cardsShadowShared != 2 && this.cardsShadowShared != 4) {
                    this.cardsShadowPoly.ptX[2] = this.cardsShadowPoly.ptX[1] + (this.cardsShadowPoly.ptX[2]
                            - this.cardsShadowPoly.ptX[1]) * ratioY;
                    this.cardsShadowPoly.ptY[2] = this.cardsShadowPoly.ptY[1] + (this.cardsShadowPoly.ptY[2]
                            - this.cardsShadowPoly.ptY[1]) * ratioY;
                    this.cardsShadowPoly.ptZ[2] = this.cardsShadowPoly.ptZ[1] + (this.cardsShadowPoly.ptZ[2]
                            - this.cardsShadowPoly.ptZ[1]) * ratioY;
                    this.cardsShadowPoly.ptX[3] = this.cardsShadowPoly.ptX[0] + (this.cardsShadowPoly.ptX[3]
                            - this.cardsShadowPoly.ptX[0]) * ratioY;
                    this.cardsShadowPoly.ptY[3] = this.cardsShadowPoly.ptY[0] + (this.cardsShadowPoly.ptY[3]
                            - this.cardsShadowPoly.ptY[0]) * ratioY;
                    this.cardsShadowPoly.ptZ[3] = this.cardsShadowPoly.ptZ[0] + (this.cardsShadowPoly.ptZ[3]
                            - this.cardsShadowPoly.ptZ[0]) * ratioY;
                    this.cardsShadowPoly.ptTexX[2] = this.cardsShadowPoly.ptTexX[1]
                            + (this.cardsShadowPoly.ptTexX[2] - this.cardsShadowPoly.ptTexX[1]) / (float) 3;
                    this.cardsShadowPoly.ptTexY[2] = this.cardsShadowPoly.ptTexY[1]
                            + (this.cardsShadowPoly.ptTexY[2] - this.cardsShadowPoly.ptTexY[1]) / (float) 3;
                    this.cardsShadowPoly.ptTexX[3] = this.cardsShadowPoly.ptTexX[0]
                            + (this.cardsShadowPoly.ptTexX[3] - this.cardsShadowPoly.ptTexX[0]) / (float) 3;
                    this.cardsShadowPoly.ptTexY[3] = this.cardsShadowPoly.ptTexY[0]
                            + (this.cardsShadowPoly.ptTexY[3] - this.cardsShadowPoly.ptTexY[0]) / (float) 3;
                } else {
                    // Horizontal case: corners 1 and 2 are pulled in toward 0 and 3.
                    this.cardsShadowPoly.ptX[1] = this.cardsShadowPoly.ptX[0]
                            + (this.cardsShadowPoly.ptX[1] - this.cardsShadowPoly.ptX[0]) * ratioX;
                    this.cardsShadowPoly.ptY[1] = this.cardsShadowPoly.ptY[0]
                            + (this.cardsShadowPoly.ptY[1] - this.cardsShadowPoly.ptY[0]) * ratioX;
                    this.cardsShadowPoly.ptZ[1] = this.cardsShadowPoly.ptZ[0]
                            + (this.cardsShadowPoly.ptZ[1] - this.cardsShadowPoly.ptZ[0]) * ratioX;
                    this.cardsShadowPoly.ptX[2] = this.cardsShadowPoly.ptX[3]
                            + (this.cardsShadowPoly.ptX[2] - this.cardsShadowPoly.ptX[3]) * ratioX;
                    this.cardsShadowPoly.ptY[2] = this.cardsShadowPoly.ptY[3]
                            + (this.cardsShadowPoly.ptY[2] - this.cardsShadowPoly.ptY[3]) * ratioX;
                    this.cardsShadowPoly.ptZ[2] = this.cardsShadowPoly.ptZ[3]
                            + (this.cardsShadowPoly.ptZ[2] - this.cardsShadowPoly.ptZ[3]) * ratioX;
                    this.cardsShadowPoly.ptTexX[1] = this.cardsShadowPoly.ptTexX[0]
                            + (this.cardsShadowPoly.ptTexX[1] - this.cardsShadowPoly.ptTexX[0]) / (float) 3;
                    this.cardsShadowPoly.ptTexY[1] = this.cardsShadowPoly.ptTexY[0]
                            + (this.cardsShadowPoly.ptTexY[1] - this.cardsShadowPoly.ptTexY[0]) / (float) 3;
                    this.cardsShadowPoly.ptTexX[2] = this.cardsShadowPoly.ptTexX[3]
                            + (this.cardsShadowPoly.ptTexX[2] - this.cardsShadowPoly.ptTexX[3]) / (float) 3;
                    this.cardsShadowPoly.ptTexY[2] = this.cardsShadowPoly.ptTexY[3]
                            + (this.cardsShadowPoly.ptTexY[2] - this.cardsShadowPoly.ptTexY[3]) / (float) 3;
                }
            }
    }
    // Returns the card lying directly above the given one in the same place, or 127 if there is none.
    private byte cardsGetCardAbove(byte card, boolean faceUp) {
        // The card must be a valid card index. The result is NO_CARD when the card is face down
        // and faceUp is requested, has no place, or is already at the top of the drawing order.
        byte result = NO_CARD;
        byte deckPlace;
        byte otherCard;
        byte otherDeckPlace;
        int bestCard;
        // With faceUp true, only runs of face-up cards are considered.
        if (!faceUp || cardsCards[card].faceUp) {
            // NO_PLACE cards are not part of any pile.
            if (cardsCards[card].cardPlace != NO_PLACE) {
                // Drawing order decides 'above': the card above is the next-higher deck index in
                // the same place.
                deckPlace = cardsCardToDeckIndex(card);
                // The top deck slot has nothing above it.
                if (deckPlace < cardsNumCards - 1) {
                    otherCard = cardsDeckToCardIndex((byte) (deckPlace + 1));
                    // Fast path: the very next deck slot is usually in the same place. Otherwise
                    // every card in the place is scanned for the smallest deck index above this
                    // one.
                    if (cardsCards[otherCard].cardPlace != cardsCards[card].cardPlace) {
                        // Sentinel larger than any deck index, meaning none found yet.
                        bestCard = cardsNumCards + 5;
                        for (short i = 0; i < cardsNumCards; i++) {
                            if (cardsCards[i].cardPlace == cardsCards[card].cardPlace) {
                                otherDeckPlace = cardsCardToDeckIndex((byte) i);
                                // Keeps the nearest higher slot. For a card at slot 10 whose place
                                // also holds slots 14 and 20, the result is the card at 14.
                                if (otherDeckPlace > deckPlace && otherDeckPlace < bestCard)
                                    bestCard = otherDeckPlace;
                            }
                        }
                        // No card of the place lies above this one.
                        if (bestCard == cardsNumCards + 5)
                            bestCard = NO_CARD;
                        // The face-up rule applies to the found neighbour as well.
                        if (bestCard == NO_CARD)
                            result = NO_CARD;
                        else if (!faceUp || cardsCards[cardsDeckToCardIndex((byte) bestCard)].faceUp)
                            result = cardsDeckToCardIndex((byte) bestCard);
                        else
                            result = NO_CARD;
                    } else if (!faceUp || cardsCards[otherCard].faceUp)
                        result = otherCard;
                    else result = NO_CARD;
                }
            }
        }
        return result;
    }

	
	// Returns the card lying below the given one in the same place, or 127 if there is none
	private byte cardsGetCardBelow(byte n,boolean faceUp){
		// Mirror of cardsGetCardAbove: finds the nearest lower deck slot in the same place,
		// subject to the same face-up and place rules.
		byte m;
		
		// Requesting face-up cards from a face-down card returns nothing immediately.
		if(faceUp)
			if(!cardsCards[n].faceUp)
				return NO_CARD;
			
		// NO_PLACE cards have no pile.
		m=cardsCards[n].cardPlace;
		if(m==NO_PLACE)
			return NO_CARD;
		
		// The bottom deck slot has nothing below it.
		byte b=cardsCardToDeckIndex(n);
		// Slot 0 has no lower neighbour.
		if(b<=0)
			return NO_CARD;
		
		// Fast path: check the slot just below first.
		byte n2=cardsDeckToCardIndex((byte)(b-1));
		// Otherwise scan all cards in the same place for the largest deck index below this one; -1
		// means none yet.
		if(cardsCards[n2].cardPlace!=m){
			// Try to find next index back for the same place
			b=-1;
			// Only cards in the same place are candidates.
			for(int i=0; i<cardsNumCards; ++i){
				if(cardsCards[i].cardPlace!=m)
					continue;
				
				byte d=cardsCardToDeckIndex((byte)i);
				// Keeps the nearest lower slot. A card at slot 10 in a place holding slots 3 and 7
				// gets the card at 7.
				if(d<cardsCardToDeckIndex(n) && d>b)
					b=d;
			}
			// No card of the place lies below.
			if(b==-1)
				return NO_CARD;
			
			// The neighbour must also be face up when requested.
			if(faceUp)
				if(!cardsCards[cardsDeckToCardIndex(b)].faceUp)
					return NO_CARD;
			
			return cardsDeckToCardIndex(b);
		}

		// Fast-path neighbour, subject to the same face-up rule.
		if(faceUp)
			if(!cardsCards[n2].faceUp)
				return NO_CARD;
		
		return n2;
	}
	
	// Drops the current undo step if it equals the previous one
	private boolean cardsKillDuplicateUndo(){

		// Needs a current node and an older one to compare with.
		if(cardsUndoCur==null)
			return false;
		
		if(cardsUndoCur.prev==null)
			return false;
		
		// Two steps count as duplicates only if both user values and every card's position, deck
		// index, face, hilite and visibility match. Angles and animation fields are not compared.
		cardsUndoDef cardsUndoDP=cardsUndoCur.prev;
		// Any difference in user data makes the steps distinct.
		if(cardsUndoCur.userData1!=cardsUndoDP.userData1 ||
			cardsUndoCur.userData2!=cardsUndoDP.userData2)
			return false;
		
		// Any difference in one card makes the steps distinct.
		for(int i=0; i<cardsNumCards; ++i){
			if(cardsUndoDP.cardOrder[i]!=cardsUndoCur.cardOrder[i] ||
				cardsUndoDP.theCards[i].cardPosX!=cardsUndoCur.theCards[i].cardPosX ||
				cardsUndoDP.theCards[i].cardPosY!=cardsUndoCur.theCards[i].cardPosY ||
				cardsUndoDP.theCards[i].cardPosZ!=cardsUndoCur.theCards[i].cardPosZ ||
				cardsUndoDP.theCards[i].deckIndex!=cardsUndoCur.theCards[i].deckIndex ||
				cardsUndoDP.theCards[i].faceUp!=cardsUndoCur.theCards[i].faceUp ||
				cardsUndoDP.theCards[i].hilited!=cardsUndoCur.theCards[i].hilited ||
				cardsUndoDP.theCards[i].visible!=cardsUndoCur.theCards[i].visible)
				return false;
		}
		
		// If we get here, its a duplicate. Just remove the top undo
		for(int j=0; j<cardsNumCards; ++j){
			// Releases the snapshot's card copies before the node is dropped.
			if(cardsUndoCur.theCards[j]!=null){
				cardsUndoCur.theCards[j]=null;
			}
		}
		// Unlinking both directions also cuts off any redo nodes that hung after the dropped node.
		cardsUndoCur.prev=null;
		cardsUndoDP.next=null;
		// The older duplicate becomes the current step.
		cardsUndoCur=cardsUndoDP;
		return true;
	}
	
	// Tells whether the current card state differs from the current undo step
	private boolean cardsNeedsUndo(int uData1, int uData2){
		// Returns true when there is no history yet, the user values differ, or any compared card
		// field differs, which tells cardsMakeUndo a new snapshot is worth taking.
		boolean res=true;
		// compare with the current undo
		if(cardsUndoCur!=null){
			// Different user values always count as a change.
			if(cardsUndoCur.userData1==uData1 &&
				cardsUndoCur.userData2==uData2){
				
				int i;
				// Starts as unchanged and becomes true only when a difference is found.
				res=false;
				// A mismatch pushes i to cardsNumCards+2 as a break signal. A loop that ends
				// normally leaves i at cardsNumCards, which the test after the loop reads as
				// unchanged.
				for(i=0; i<cardsNumCards; ++i){
					if(cardsCardOrder[i]!=cardsUndoCur.cardOrder[i])
						i=cardsNumCards+2;
					else if(cardsCards[i].cardPosX!=cardsUndoCur.theCards[i].cardPosX)
						i=cardsNumCards+2;
					else if(cardsCards[i].cardPosY!=cardsUndoCur.theCards[i].cardPosY)
						i=cardsNumCards+2;
					else if(cardsCards[i].cardPosZ!=cardsUndoCur.theCards[i].cardPosZ)
						i=cardsNumCards+2;
					else if(cardsCards[i].deckIndex!=cardsUndoCur.theCards[i].deckIndex)
						i=cardsNumCards+2;
					else if(cardsCards[i].faceUp!=cardsUndoCur.theCards[i].faceUp)
						i=cardsNumCards+2;
					else if(cardsCards[i].hilited!=cardsUndoCur.theCards[i].hilited)
						i=cardsNumCards+2;
					else if(cardsCards[i].visible!=cardsUndoCur.theCards[i].visible)
						i=cardsNumCards+2;
					
					// The loop stops as soon as the signal value is set.
					if(i>cardsNumCards)
						break;
				}
				
				// Only the signal value, never normal completion, reports a change.
				if(i>cardsNumCards+1)
					res=true;
					
				return res;
			}
		}
		
		return res;
	}
	
	// Renders the table shadow, the table top and its overlay
	private boolean cardsRenderBackground(boolean flipped){
		// Returns false, meaning draw normally, when the background has no size yet. It returns
		// true when the camera sees the underside of the table; cardsDoRender then skips places
		// and shadows and draws the table again at the end.
		if(cardsBackgroundX==0)
			return false;
		
		if(cardsBackgroundY==0)
			return false;
		
		// Background size in pixels; the table top covers 0..x by 0..y.
		int x=cardsBackgroundX;
		int y=cardsBackgroundY;
		
		y+=0;
		x+=0;
		
		// The soft table shadow extends 207 pixels past every edge. A 6000-pixel-wide table, for
		// example, gets a shadow from -207 to 6207.
		int xOff=0-207;
		int yOff=0-207;
		int xOff2=0+x+207;
		int yOff2=0+y+207;
		
		// No shadow image means no table at all.
		cardsPoly.texture=cardsProcs.procGetImage(gameEngine.IMAGE_TABLE,1);
		if(cardsPoly.texture==null)
			return false;
		
		// Four corners, drawn with one colour.
		cardsPoly.numPoints=4;
		cardsPoly.texDecal=false;
		cardsPoly.multiColors=true;
		cardsPoly.drawFlags=2;
		
		// A single colour is used after all, overriding the multi-colour setting just above.
		cardsPoly.multiColors=false;
		cardsPoly.drawFlags=2;
		cardsPoly.ptColor[0][0]=cardsPoly.ptColor[0][1]= cardsPoly.ptColor[0][2]=1.0f;
		// Shadow alpha is 0.35 scaled by cardsOpacityTableShadow.
		cardsPoly.ptColor[0][3]=0.35f*cardsOpacityTableShadow;
		
		// The shadow image is stretched once over the whole enlarged quad.
		cardsPoly.ptTexX[0]=0.0f;
		cardsPoly.ptTexY[0]=0.0f;
		cardsPoly.ptTexX[1]=1.0f;
		cardsPoly.ptTexY[1]=0.0f;
		cardsPoly.ptTexX[2]=1.0f;
		cardsPoly.ptTexY[2]=1.0f;
		cardsPoly.ptTexX[3]=0.0f;
		cardsPoly.ptTexY[3]=1.0f;
		
		// Corners run top-left, top-right, bottom-right, bottom-left; later code relies on this
		// order for edges 0→1 and 0→3.
		cardsPoly.ptX[0]=xOff;
		cardsPoly.ptY[0]=yOff;
		cardsPoly.ptX[1]=xOff2;
		cardsPoly.ptY[1]=yOff;
		cardsPoly.ptX[2]=xOff2;
		cardsPoly.ptY[2]=yOff2;
		cardsPoly.ptX[3]=xOff;
		cardsPoly.ptY[3]=yOff2;
		
		// The shadow sits 207 units behind the table, on whichever side faces away from the
		// viewer.
		if(flipped)
			cardsPoly.ptZ[0]=cardsPoly.ptZ[1]=cardsPoly.ptZ[2]=cardsPoly.ptZ[3]= 207;
		else
			cardsPoly.ptZ[0]=cardsPoly.ptZ[1]=cardsPoly.ptZ[2]=cardsPoly.ptZ[3]= -207;
		
		// Removes the shadow polygon if it faces the wrong way for this side.
		cardsVector.renderPolyDef(cardsPoly);
		cardsVector.renderCullLastPoly(flipped);
		
		// The table top covers 0..width by 0..height at Z 0.
		x=207-207;
		y=207-207;
		int x2=xOff2-207;
		int y2=yOff2-207;
		
		// Table top alpha comes straight from cardsOpacityTableTop.
		cardsPoly.ptColor[0][3]=cardsOpacityTableTop;
		cardsPoly.texture=cardsProcs.procGetImage(gameEngine.IMAGE_TABLE,0);
		
		cardsPoly.ptX[0]=x;
		cardsPoly.ptY[0]=y;
		cardsPoly.ptX[1]=x2;
		cardsPoly.ptY[1]=y;
		cardsPoly.ptX[2]=x2;
		cardsPoly.ptY[2]=y2;
		cardsPoly.ptX[3]=x;
		cardsPoly.ptY[3]=y2;
		
		cardsPoly.ptZ[0]=cardsPoly.ptZ[1]=cardsPoly.ptZ[2]=cardsPoly.ptZ[3]= 0;
		
		// The texture coordinates cover only the part of the image that getUsableBounds picks for
		// this background size.
		if(cardsPoly.texture!=null){
			cardsRect.top=0;
			cardsRect.left=0;
			cardsRect.bottom=cardsPoly.texture.height;
			cardsRect.right=cardsPoly.texture.width;
			// getUsableBounds narrows the rectangle to the part of the texture used for this size;
			// repeating textures are passed on as such.
			cardsRect.getUsableBounds(cardsBackgroundX,cardsBackgroundY,cardsPoly.texture.repeating);
			
			cardsPoly.ptTexX[0]=(float)cardsRect.left/(float)cardsPoly.texture.width;
			cardsPoly.ptTexY[0]=(float)cardsRect.top/(float)cardsPoly.texture.height;
			cardsPoly.ptTexX[1]=(float)cardsRect.right/(float)cardsPoly.texture.width;
			cardsPoly.ptTexY[1]=cardsPoly.ptTexY[0];
			cardsPoly.ptTexX[2]=cardsPoly.ptTexX[1];
			cardsPoly.ptTexY[2]=(float)cardsRect.bottom/(float)cardsPoly.texture.height;
			cardsPoly.ptTexX[3]=cardsPoly.ptTexX[0];
			cardsPoly.ptTexY[3]=cardsPoly.ptTexY[2];
			
			// For repeating textures, the sampled span is widened by 75% of its width on each
			// side, 2.5 times in all, so the pattern repeats over the table.
			if(cardsPoly.texture.repeating){
				float xx2=cardsPoly.ptTexX[1]-cardsPoly.ptTexX[0];
				float yy2=cardsPoly.ptTexY[2]-cardsPoly.ptTexY[1];
				
				xx2*=0.75f;
				yy2*=0.75f;
				cardsPoly.ptTexX[0]-=xx2;
				cardsPoly.ptTexY[0]-=yy2;
				cardsPoly.ptTexX[1]+=xx2;
				cardsPoly.ptTexY[1]=cardsPoly.ptTexY[0];
				cardsPoly.ptTexX[2]=cardsPoly.ptTexX[1];
				cardsPoly.ptTexY[2]+=yy2;
				cardsPoly.ptTexX[3]=cardsPoly.ptTexX[0];
				cardsPoly.ptTexY[3]=cardsPoly.ptTexY[2];
			}
		}
		
		// Submits the table top so its facing can be tested next.
		cardsVector.renderPolyDef(cardsPoly);
		
		// If the table top faces away from the viewer, it is culled and true is returned, telling
		// the caller that the underside is in view.
		if(cardsVector.renderGetLastPoly().lookingAtBack!=flipped){
			cardsVector.renderCullLastPoly(flipped);
			return true;
		}
		
		// Overlay tinted by the table colour, with its alpha scaled by table opacity. It is
		// skipped when the colour's alpha is 0.
		cardsPoly.texture=cardsProcs.procGetImage(gameEngine.IMAGE_TABLE,2);
		cardsProcs.procGetColor(cardsPoly.ptColor[0],gameEngine.COLOR_TABLE);
		// The tint alpha comes from the engine colour and is then scaled by table opacity.
		if(cardsPoly.texture!=null && cardsPoly.ptColor[0][3]!=0.0f){
			cardsPoly.ptColor[0][3]*=cardsOpacityTableTop;
			
			cardsRect.top=0;
			cardsRect.left=0;
			cardsRect.bottom=cardsPoly.texture.height;
			cardsRect.right=cardsPoly.texture.width;
			
			// The overlay is cropped to the background size only when the engine asks for scaled
			// shading; otherwise the whole image is stretched.
			if(cardsProcs.procGetValue(gameEngine.REQUEST_TABLE_SHADE_SCALE)==1)
				cardsRect.getUsableBounds(cardsBackgroundX, cardsBackgroundY,false);
			
			cardsPoly.ptTexX[0]=(float)cardsRect.left/(float)cardsPoly.texture.width;
			cardsPoly.ptTexY[0]=(float)cardsRect.top/(float)cardsPoly.texture.height;
			cardsPoly.ptTexX[1]=(float)cardsRect.right/(float)cardsPoly.texture.width;
			cardsPoly.ptTexY[1]=cardsPoly.ptTexY[0];
			cardsPoly.ptTexX[2]=cardsPoly.ptTexX[1];
			cardsPoly.ptTexY[2]=(float)cardsRect.bottom/(float)cardsPoly.texture.height;
			cardsPoly.ptTexX[3]=cardsPoly.ptTexX[0];
			cardsPoly.ptTexY[3]=cardsPoly.ptTexY[2];
			cardsVector.renderPolyDef(cardsPoly);
		}
		
		return false;
	}
	
	// Renders the button through place 100, restoring that place afterwards
	private void cardsRenderButton(double[] wrldMats, int[] totalRotations){
		// Nothing is drawn until cardsDisplayButton has been called; cardsSetBoardSize clears the
		// flag.
		if(!cardsIsButton)
			return;
		
		// Place 100 is borrowed to draw the button as an empty place. All its fields are saved
		// first so the stock place is left exactly as it was.
		int p2p0=cardsPlaces[100].placePosX;
		int p2p1=cardsPlaces[100].placePosY;
		int p2p2=cardsPlaces[100].placePosZ;
		double p2a0=cardsPlaces[100].placeAngleX;
		double p2a1=cardsPlaces[100].placeAngleY;
		double p2a2=cardsPlaces[100].placeAngleZ;
		boolean p2v=cardsPlaces[100].visible;
		
		// The button is drawn flat at its own grid position, whatever the stock place's angle.
		cardsPlaces[100].placePosX=cardsButtonX;
		cardsPlaces[100].placePosY=cardsButtonY;
		cardsPlaces[100].placePosZ=0;
		cardsPlaces[100].placeAngleX=0.0;
		cardsPlaces[100].placeAngleY=0.0;
		cardsPlaces[100].placeAngleZ=0.0;
		cardsPlaces[100].visible=true;
		
		// Drawn as a place, so it uses the stock place's type picture and hilite.
		cardsRenderCard(wrldMats,totalRotations,0,(byte)100,true);
		
		// Restores the stock place so hit-testing and later frames see its real values.
		cardsPlaces[100].placePosX=p2p0;
		cardsPlaces[100].placePosY=p2p1;
		cardsPlaces[100].placePosZ=p2p2;
		cardsPlaces[100].placeAngleX=p2a0;
		cardsPlaces[100].placeAngleY=p2a1;
		cardsPlaces[100].placeAngleZ=p2a2;
		cardsPlaces[100].visible=p2v;
	}

	
	/**
	 * Draws one card or one place (when isPlace, cardIndex is a place index), either as a face or
	 * as a shadow. It also handles shadow merging, overlap clipping, rotations, atlas mapping and
	 * overlays. vec and intPt are scratch arrays owned by the caller.
	 */
	private void cardsRenderCard(double[] vec, int[] intPt, int tick, byte cardIndex, boolean isPlace)
	{		
		// Places go through the place arrays; cards use NO_PLACE here.
		byte placeIndex = (isPlace) ? cardIndex : NO_PLACE;
		// Skips hidden cards, hidden places and resting cards at place 102. During the lifted
		// shadow pass, only cards in flight above Z 0 cast a shadow.
		if (((isPlace) || (cardsCards[cardIndex].visible))&&((!isPlace)||(cardsPlaces[placeIndex].visible))&&((isPlace)||(cardsCards[cardIndex].cardPlace != 102)||(cardsCards[cardIndex].animDistance != 0))&&((!cardsDrawingShadows)||(cardsDrawingFlatShadows)||(isPlace)||((cardsCards[cardIndex].animDistance != 0)&&(cardsCards[cardIndex].animCurPosZ != 0)))) // yes, render card
		{
			// destR is the pixel rectangle drawn; r is the part of the card drawn, in card pixels.
			rectDef destR = new rectDef();
			rectDef r = new rectDef();
			// A nonzero value means this shadow extends the previous shadow instead of being drawn
			// on its own.
			int mergeDir = 0; // 1: above, 2: left of, 3: below, 4: right of the previous card
			int cardWidth;
			int cardHeight;
			// Card size in pixels, shared by cards and places.
			cardsGetCardSize(intPt);
			cardWidth = intPt[0];
			cardHeight = intPt[1];
			// Shadow chaining joins consecutive cards of the same place in the same animation
			// state. A card directly above, below, left or right within one card size merges into
			// the running shadow.
			if ((cardsDrawingShadows)&&(!isPlace)&&(!cardsKludgeMontana)) // look for chains
			{
				// Chaining needs a previous shadow in the same place, not place 103, with both
				// cards either resting or unstyled, or both styled and moving.
				if ((cardsPrevCard != NO_CARD)&&(cardsShadowPoly != null)&&(cardsCards[cardIndex].cardPlace != 103)&&(cardsCards[cardIndex].cardPlace == cardsCards[cardsPrevCard].cardPlace)&&(((cardsCards[cardIndex].animDistance == 0)||(!cardsCards[cardIndex].animStyle))?1:0) == (((cardsCards[cardsPrevCard].animDistance == 0)||(!cardsCards[cardsPrevCard].animStyle))?1:0))
				{
					int myX;
					int myY;
					int prevX;
					int prevY;
					// During a deal, the animated positions are compared; otherwise the resting
					// pixel positions are.
					int tickVal = (cardsDoingDeal != 0) ? 2 : 1;
					cardsGetCardPosition(intPt,cardsPrevCard,tickVal);
					prevX = intPt[0];
					prevY = intPt[1];
					cardsGetCardPosition(intPt,cardIndex,tickVal);
					myX = intPt[0];
					myY = intPt[1];
					// Same column: merge vertically when within one card height.
					if (myX == prevX) // vertical
					{
						// A card exactly on top of the previous one adds nothing, so its shadow is
						// skipped altogether.
						if (myY == prevY) return;
						else if ((myY < prevY)&&(myY >= prevY - cardHeight)) mergeDir = 1;
						else if ((myY > prevY)&&(myY <= prevY + cardHeight)) mergeDir = 3;
					}
					else if (myY == prevY) // horizontal
					{
						// Same row: merge horizontally when within one card width.
						if ((myX < prevX)&&(myX >= prevX - cardWidth)) mergeDir = 2;
						else if ((myX > prevX)&&(myX <= prevX + cardWidth)) mergeDir = 4;
					}
					// Styled moving cards drift apart in flight, so the merge is cancelled once
					// their animated corners differ by more than two thirds of a card (692 pixels
					// of height for a 1038-pixel card).
					if ((mergeDir != 0)&&(cardsCards[cardIndex].animDistance != 0)&&(cardsCards[cardIndex].animStyle)) // check build shadows here
					{
						int diffX;
						int diffY;
						cardsGetCardPosition(intPt,cardsPrevCard,2);
						prevX = intPt[0];
						prevY = intPt[1];
						cardsGetCardPosition(intPt,cardIndex,2);
						diffX = intPt[0] - prevX;
						diffY = intPt[1] - prevY;
						// Any axis beyond two thirds of the card size cancels the merge.
						if ((diffX < -cardWidth*2/3)||(diffX > cardWidth*2/3)||(diffY < -cardHeight*2/3)||(diffY > cardHeight*2/3))
						{
							mergeDir = 0;
						}
					}
				}
				// Only the shadow pass remembers the previous card; other passes reset it, so
				// chains never span passes.
				cardsPrevCard = cardIndex;
			}
			else cardsPrevCard = NO_CARD;
			// A shadow that does not merge ends the previous chain, so the finished merged polygon
			// is split into strips now.
			if ((mergeDir == 0)&&(cardsShadowPoly != null)&&(cardsShadow3DPoly.visible)&&(cardsShadowShared != 0)) // now correct bounding for last card merge
			{
				cardsFixMergedShadows();
			}
			// Converts the place type to an atlas value: 0..6 are kept, 7 becomes 64, 50 and above
			// become type+1, and anything else becomes 0.
			byte ty = 0;
			if (isPlace)
			{
				// Matches the values of cardsSetPlaceType one by one.
				if (cardsPlaces[placeIndex].type == 0) ty = 0;
				else if (cardsPlaces[placeIndex].type == 1) ty = 1;
				else if (cardsPlaces[placeIndex].type == 2) ty = 2;
				else if (cardsPlaces[placeIndex].type == 3) ty = 3;
				else if (cardsPlaces[placeIndex].type == 4) ty = 4;
				else if (cardsPlaces[placeIndex].type == 5) ty = 5;
				else if (cardsPlaces[placeIndex].type == 6) ty = 6;
				else if (cardsPlaces[placeIndex].type == 7) ty = 64;
				else if (cardsPlaces[placeIndex].type >= 50) ty = (byte)(cardsPlaces[placeIndex].type - 50 + 1 + 50);
			}
			// Cards use their animated pixel corner while moving and their resting one otherwise;
			// places use their pixel corner.
			if (!isPlace) cardsGetCardPosition(intPt,cardIndex,2);
			else if (isPlace) cardsGetPlacePosition(intPt,placeIndex,true);
			int x = intPt[0];
			int y = intPt[1];
			// The unrotated corner is kept for the drop-hilite match.
			int cornerX = x;
			int cornerY = y;
			r.top = 0;
			r.left = 0;
			r.bottom = cardHeight;
			r.right = cardWidth;
			// Overlap clipping: when the next card in drawing order will cover part of this one,
			// only the uncovered strip plus an 80-pixel margin is drawn.
			int mergeDIff = 0;
			byte nextIndex = NO_CARD;
			int deltaX = 0;
			int deltaY = 0;
			int margin = 0;			
			// Skipped for places, shadows, the kludgeMontana layout and the revealed card, which
			// is drawn whole on top.
			if ((!isPlace)&&(!cardsDrawingShadows)&&(!cardsKludgeMontana)&&(cardIndex != cardsRevealIndex)) // look for chains
			{
				// The next deck slot is the card drawn right after this one.
				nextIndex = cardsCardToDeckIndex(cardIndex);
				if (nextIndex < cardsNumCards - 1)
				{
					nextIndex = cardsDeckToCardIndex((byte)(nextIndex + 1));
					cardsGetCardPosition(intPt,nextIndex,2);
					deltaX = intPt[0] - x;
					deltaY = intPt[1] - y;
					// Only straight offsets, in one row or one column, are clipped.
					if ((deltaX == 0)||(deltaY == 0)) mergeDIff = 1;
				}
			}
			// Both cards must be resting, or both moving.
			if ((mergeDIff != 0)&&(((cardsCards[cardIndex].animDistance == 0)?1:0) != ((cardsCards[nextIndex].animDistance == 0)?1:0))) mergeDIff = 0;
			// A moving neighbour that has not started yet is not where it will be, so nothing is
			// clipped.
			if ((mergeDIff != 0)&&(cardsCards[nextIndex].animDistance != 0)&&(cardsCards[nextIndex].animTick > tick)) mergeDIff = 0;
			if (mergeDIff != 0)
			{
				// The covered strip keeps an 80-pixel margin so edges and shadows overlap.
				margin = 80;
				// If the neighbour leaves at most the margin uncovered, the card is drawn whole.
				// For a 1038-pixel card, a neighbour 958 or more pixels away gives no clip.
				if ((deltaX <= -cardWidth + margin)||(deltaX >= cardWidth - margin)||(deltaY <= -cardHeight + margin)||(deltaY >= cardHeight - margin)) mergeDIff = 0;
			}
			// Different depths would show the hidden part, so no clip.
			if (mergeDIff != 0)
			{
				int one;
				int two;
				one = (cardsCards[cardIndex].animDistance != 0) ? cardsCards[cardIndex].animCurPosZ : cardsCards[cardIndex].cardPosZ;
				two = (cardsCards[nextIndex].animDistance != 0) ? cardsCards[nextIndex].animCurPosZ : cardsCards[nextIndex].cardPosZ;
				if (one - two != 0) mergeDIff = 0;
			}
			// Any difference in rotation would show the hidden part, so no clip.
			if (mergeDIff != 0)
			{
				double dub1;
				double dub2;
				double dub3;
				if (cardsCards[cardIndex].animDistance != 0)
				{
					dub1 = cardsCards[cardIndex].animCurAngleX;
					dub2 = cardsCards[cardIndex].animCurAngleY;
					dub3 = cardsCards[cardIndex].animCurAngleZ;
				}
				else
				{
					dub1 = cardsCards[cardIndex].cardAngleX;
					dub2 = cardsCards[cardIndex].cardAngleY;
					dub3 = cardsCards[cardIndex].cardAngleZ;
				}
				if (cardsCards[nextIndex].animDistance != 0)
				{
					dub1 -= cardsCards[nextIndex].animCurAngleX;
					dub2 -= cardsCards[nextIndex].animCurAngleY;
					dub3 -= cardsCards[nextIndex].animCurAngleZ;
				}
				else
				{
					dub1 -= cardsCards[nextIndex].cardAngleX;
					dub2 -= cardsCards[nextIndex].cardAngleY;
					dub3 -= cardsCards[nextIndex].cardAngleZ;
				}
				if ((dub1 != 0.0)||(dub2 != 0.0)||(dub3 != 0.0)) mergeDIff = 0;
			}
			// Only now is the clipped rectangle computed.
			if (mergeDIff != 0)
			{
				// A card exactly covered by the next one is not drawn at all.
				if ((deltaX == 0)&&(deltaY == 0)) return;
				// A card tilted about X or Y in flight shows its hidden part, so it is drawn
				// whole.
				if ((cardsCards[cardIndex].animDistance != 0)&&((cardsCards[cardIndex].animCurAngleX != 0.0)||(cardsCards[cardIndex].animCurAngleY != 0.0))) mergeDIff = 0;
				// A rotated card whose neighbour sits in another place is drawn whole.
				if ((cardsCards[cardIndex].cardAngleZ != 0.0)&&(cardsCards[nextIndex].cardPlace != cardsCards[cardIndex].cardPlace)) mergeDIff = 0;
				if (mergeDIff != 0)
				{
					// With the next card 200 pixels lower, only the top 280 pixels (200 + 80) are
					// drawn; with it 200 pixels higher, only the bottom part from 758 down is
					// drawn.
					if (deltaX == 0)
					{
						if (deltaY > 0) r.bottom = r.top + deltaY + margin;
						else r.top = r.bottom + deltaY - margin;
					}
					else if (deltaY == 0)
					{
						if (deltaX > 0) r.right = r.left + deltaX + margin;
						else r.left = r.right + deltaX - margin;
					}
				}
			}
			// Adds the place-rotation offset, so cards on a turned place sit where the turn puts
			// them.
			if (!isPlace)
			{
				if (cardsCards[cardIndex].animDistance != 0)
				{
					x += cardsCards[cardIndex].animCurCenterX;
					y += cardsCards[cardIndex].animCurCenterY;
				}
				else
				{
					x += cardsCards[cardIndex].cardCenterX;
					y += cardsCards[cardIndex].cardCenterY;
				}
			}
			// Shadows and the NO_CARD index are never treated as face up.
			boolean up = ((cardsDrawingShadows)||(cardIndex == NO_CARD)) ? false : cardsCards[cardIndex].faceUp;
			boolean needFancyBlank = false;
			boolean needSpecial = false;
			int special = -1;
			int tex;
			// texture atlas is 4096 x 2048 with cells of 292 x 404, 14 cells per row
			if ((isPlace)&&(ty > 50))
			{
				// Rank and A-to-K places draw a faint ghost card of the matching suit, with the
				// suit taken from the place index.
				byte suit;
				// Places 0..59 use their own index, and 60s, 70s and 80..99 subtract the group
				// start. Taken mod 4 below, place 62 becomes suit 2.
				suit = (byte)(((isPlace)&&(placeIndex <= 59)) ? placeIndex : ((placeIndex >= 60)&&(placeIndex <= 69)) ? placeIndex - 60 : ((placeIndex >= 70)&&(placeIndex <= 79)) ? placeIndex - 70 : ((placeIndex >= 80)&&(placeIndex <= 99)) ? placeIndex - 80 : 0);
				// Folded to one of the four suits.
				suit %= 4;
				// One- and two-suit games fold suits so the ghost matches the suits in play.
				if (cardsNumSuits == 1) suit = 0;
				else if (cardsNumSuits == 2) suit = (byte)(suit % 2);
				// The ghost cell is suit*14 plus the rank column, with the 14th column for A-to-K.
				// Place type 62 (ty 63) on a hearts place picks cell 12, the king.
				special = (ty == 64) ? suit*14 + 13 : suit*14 - 1 + (ty - 50);
				// Place values start at 88 in the atlas numbering.
				tex = ty + 88;
				needSpecial = true;
			}
			else if (isPlace)
			{
				// Place pictures are numbered from 88 up.
				tex = ty + 88;
			}
			else if (cardsDrawingShadows)
			{
				// The shadow cell is chosen later.
				tex = 0;
			}
			else if (up)
			{
				// Face cells: the second deck reuses the first deck's pictures, and fewer suits
				// fold further.
				int face = cardIndex % 52;
				// For example, with two suits, card 40 (the 2 of clubs) becomes 14, the 2 of
				// spades.
				if (cardsNumSuits == 1) face %= 13;
				else if (cardsNumSuits == 2) face %= 26;
				// Each atlas row holds 14 cells, so suit s and rank r sit at s*14 + r-1; with card
				// 14 this gives 15.
				tex = face + face/13; // one extra cell after each suit's 13 cards
			}
			else
			{
				// 56 selects the back row.
				tex = 56;
				needFancyBlank = true;
			}			
			// Rank of the card, used as the index into cardsHiliteRank; places use index 0.
			byte rank = (!isPlace) ? cardsIndexToRank(cardIndex) : 0;
			// The drop-target corner match wins. Otherwise a double-tapped rank hilites even
			// face-down cards, face-down cards are never hilited, the card's own flag or a
			// single-tapped rank hilites, and with show-moves on each face-up card asks
			// cardsCardCanMove.
			boolean hilited = ((cardsDrawingShadows)||(!cardsIsHilite)||(cornerX != cardsHiliteX)||(cornerY != cardsHiliteY)) ? (((cardsDrawingShadows)||(cardIndex == NO_CARD)) ? false : (cardsHiliteRank[rank] == 2) ? true : (!up) ? false : ((!isPlace)&&(cardsCards[cardIndex].hilited)) ? true : (cardsHiliteRank[rank] == 1) ? true : (!cardsShowCardsThatMove) ? false : (cardsDisableShowMoves) ? false : (isPlace) ? false : (cardsCardCanMove(cardIndex)) ? true : false) : true;
			// Shadows lie at 0 and places use their own depth; cards use their animated depth in
			// flight and their resting depth otherwise.
			int posZ = (cardsDrawingShadows) ? 0 : (isPlace) ? cardsPlaces[placeIndex].placePosZ : (cardIndex == NO_CARD) ? 0 : (cardsCards[cardIndex].animDistance != 0) ? cardsCards[cardIndex].animCurPosZ : cardsCards[cardIndex].cardPosZ;
			destR.top = r.top + y;
			destR.left = r.left + x;
			destR.bottom = r.bottom + y;
			destR.right = r.right + x;
			// Resets the shared polygon before each use, since earlier calls leave their settings
			// in it.
			cardsPoly.texture = null;
			cardsPoly.numPoints = 4;
			cardsPoly.texDecal = false;
			cardsPoly.multiColors = false;
			cardsPoly.drawFlags = 2;
			// Shadows are black at 0.375 alpha.
			if (cardsDrawingShadows)
			{
				cardsPoly.ptColor[0][0] = cardsPoly.ptColor[0][1] = cardsPoly.ptColor[0][2] = 0.0f;
				cardsPoly.ptColor[0][3] = 0.375f;
				// During the victory dance, shadows of cards lifted above rest fade as their
				// animation runs.
				if ((cardsVictoryTick != 0)&&(!isPlace)&&(cardsCards[cardIndex].cardPosZ > 70)) cardsPoly.ptColor[0][3] *= (float)(1.0 - cardsCards[cardIndex].animRatio);
			}
			else cardsPoly.ptColor[0][0] = cardsPoly.ptColor[0][1] = cardsPoly.ptColor[0][2] = cardsPoly.ptColor[0][3] = 1.0f;
			// Cards flying to a grid row below the table's bottom fade out as they travel. The
			// bound is the background height converted to grid rows.
			if ((!isPlace)&&(cardsCards[cardIndex].animDistance != 0)&&(cardsCards[cardIndex].cardPosY > cardsBackgroundY*100/cardsCardMargY)) cardsPoly.ptColor[0][3] *= (float)(1.0 - cardsCards[cardIndex].animRatio);
			// Texture coordinates are set as fractions of the card, so a clipped strip samples the
			// matching part of the image.
			cardsPoly.ptTexX[0] = (float)r.left/cardWidth; cardsPoly.ptTexY[0] = (float)r.top/cardHeight;
			cardsPoly.ptTexX[1] = (float)r.right/cardWidth; cardsPoly.ptTexY[1] = cardsPoly.ptTexY[0];
			cardsPoly.ptTexX[2] = cardsPoly.ptTexX[1]; cardsPoly.ptTexY[2] = (float)r.bottom/cardHeight;
			cardsPoly.ptTexX[3] = cardsPoly.ptTexX[0]; cardsPoly.ptTexY[3] = cardsPoly.ptTexY[2];
			// When the game reports the card's build as inverted, both axes are mirrored, showing
			// the picture upside down.
			if ((!isPlace)&&(cardsParent.gameGetBuildDirInverted(cardIndex)))
			{
				cardsPoly.ptTexX[0] = 1 - cardsPoly.ptTexX[0]; cardsPoly.ptTexY[0] = 1 - cardsPoly.ptTexY[0];
				cardsPoly.ptTexX[1] = 1 - cardsPoly.ptTexX[1]; cardsPoly.ptTexY[1] = 1 - cardsPoly.ptTexY[1];
				cardsPoly.ptTexX[2] = 1 - cardsPoly.ptTexX[2]; cardsPoly.ptTexY[2] = 1 - cardsPoly.ptTexY[2];
				cardsPoly.ptTexX[3] = 1 - cardsPoly.ptTexX[3]; cardsPoly.ptTexY[3] = 1 - cardsPoly.ptTexY[3];
			}
			// Shadows are enlarged by one twentieth of the width on every side, 37 pixels for a
			// 750-pixel card.
			if (cardsDrawingShadows) destR.inset(-destR.width()/20,-destR.width()/20);
			// Corners run top-left, top-right, bottom-right, bottom-left, all at the card's depth.
			cardsPoly.ptX[0] = destR.left; cardsPoly.ptY[0] = destR.top; cardsPoly.ptZ[0] = posZ;
			cardsPoly.ptX[1] = destR.right; cardsPoly.ptY[1] = destR.top; cardsPoly.ptZ[1] = posZ;
			cardsPoly.ptX[2] = destR.right; cardsPoly.ptY[2] = destR.bottom; cardsPoly.ptZ[2] = posZ;
			cardsPoly.ptX[3] = destR.left; cardsPoly.ptY[3] = destR.bottom; cardsPoly.ptZ[3] = posZ;
			// Rotations use the card's own centre, after the place offset has been added.
			int centerX = x + cardWidth/2;
			int centerY = y + cardHeight/2;
			double angleX;
			double angleY;
			double angleZ;
			if (!isPlace)
			{
				if (cardsCards[cardIndex].animDistance != 0)
				{
					angleX = cardsCards[cardIndex].animCurAngleX;
					angleY = cardsCards[cardIndex].animCurAngleY;
					angleZ = cardsCards[cardIndex].animCurAngleZ;
				}
				else
				{
					angleX = cardsCards[cardIndex].cardAngleX;
					angleY = cardsCards[cardIndex].cardAngleY;
					angleZ = cardsCards[cardIndex].cardAngleZ;
				}
			}
			else if (isPlace)
			{
				angleX = cardsPlaces[placeIndex].placeAngleX;
				angleY = cardsPlaces[placeIndex].placeAngleY;
				angleZ = cardsPlaces[placeIndex].placeAngleZ;
			}
			else
			{
				angleX = 0;
				angleY = 0;
				angleZ = 0;
			}
			// In the kludgeMontana layout, cards and ordinary places turn 90 degrees about the
			// centre of their unshifted position.
			if ((cardsKludgeMontana)&&((!isPlace)||(placeIndex < 100)))
			{
				if (isPlace) cardsGetPlacePosition(intPt,placeIndex,true);
				else cardsGetCardPosition(intPt,cardIndex,2);
				centerX = intPt[0] + cardWidth/2;
				centerY = intPt[1] + cardHeight/2;
				angleZ = 90;
			}
			// Rotations are applied X, then Y, then Z. X turns about the line through (posZ,
			// centerY), Y about (centerX, posZ), and Z about (centerX, centerY).
			if (angleX != 0.0)
			{
				for (int i = 0; i < 4; i++)
				{
					double x0 = cardsPoly.ptZ[i]; double y0 = cardsPoly.ptY[i];
					vec[0] = x0; vec[1] = y0;
					vector.util2DCenterRotate(vec,posZ,centerY,angleX);
					x0 = vec[0]; y0 = vec[1];
					cardsPoly.ptZ[i] = x0; cardsPoly.ptY[i] = y0;
				}
			}
			// The Y rotation turns the card edge-on during tilts and flips.
			if (angleY != 0)
			{
				for (int i = 0; i < 4; i++)
				{
					double x0 = cardsPoly.ptX[i]; double z0 = cardsPoly.ptZ[i];
					vec[0] = x0; vec[1] = z0;
					vector.util2DCenterRotate(vec,centerX,posZ,angleY);
					x0 = vec[0]; z0 = vec[1];
					cardsPoly.ptX[i] = x0; cardsPoly.ptZ[i] = z0;
				}
			}
			// The Z rotation follows the place angle.
			if (angleZ != 0)
			{
				for (int i = 0; i < 4; i++)
				{
					double x0 = cardsPoly.ptX[i]; double y0 = cardsPoly.ptY[i];
					vec[0] = x0; vec[1] = y0;
					vector.util2DCenterRotate(vec,centerX,centerY,angleZ);
					x0 = vec[0]; y0 = vec[1];
					cardsPoly.ptX[i] = x0; cardsPoly.ptY[i] = y0;
				}
			}
			// The lifted shadow pass flattens the already rotated corners onto the table, so a
			// flying card casts its outline at Z 0.
			if ((cardsDrawingShadows)&&(!cardsDrawingFlatShadows)) for (int i = 0; i < 4; i++) cardsPoly.ptZ[i] = 0;
			// Submits the polygon; everything below edits the renderer's copy through
			// renderGetLastPoly.
			cardsVector.renderPolyDef(cardsPoly);
			// The stock card's screen centre is recorded for cardsGetStockPile.
			if ((!isPlace)&&(!cardsDrawingShadows)&&(cardIndex != NO_CARD)&&(cardsCards[cardIndex].cardPlace == 100)) // record stock card pos
			{
				vector.poly3DDef poly3d = cardsVector.renderGetLast3DPoly();
				cardsStockX = (poly3d.bounds2DL + poly3d.bounds2DR)/2;
				cardsStockY = (poly3d.bounds2DT + poly3d.bounds2DB)/2;
			}
			// A merge is kept only if the new shadow extends the chain outward on the merge side.
			boolean mergeOK = true;
			// Each direction checks the new polygon's leading edge against the chain's, allowing
			// for the quad being drawn either way round.
			if (mergeDir != 0)
			{
				polyDef poly = cardsVector.renderGetLastPoly();
				switch (mergeDir)
				{
					case 1: // above
						if (cardsShadowPoly.ptY[1] <= cardsShadowPoly.ptY[2]) { if (poly.ptY[1] > cardsShadowPoly.ptY[1]) mergeOK = false; }
						else { if (poly.ptY[1] < cardsShadowPoly.ptY[1]) mergeOK = false; }
						break;
					case 3: // below
						if (cardsShadowPoly.ptY[2] >= cardsShadowPoly.ptY[1]) { if (poly.ptY[2] < cardsShadowPoly.ptY[2]) mergeOK = false; }
						else { if (poly.ptY[2] > cardsShadowPoly.ptY[2]) mergeOK = false; }
						break;
					case 2: // left
						if (cardsShadowPoly.ptX[0] <= cardsShadowPoly.ptX[1]) { if (poly.ptX[0] > cardsShadowPoly.ptX[0]) mergeOK = false; }
						else { if (poly.ptX[0] < cardsShadowPoly.ptX[0]) mergeOK = false; }
						break;
					case 4: // right
						if (cardsShadowPoly.ptX[1] >= cardsShadowPoly.ptX[0]) { if (poly.ptX[1] < cardsShadowPoly.ptX[1]) mergeOK = false; }
						else { if (poly.ptX[1] > cardsShadowPoly.ptX[1]) mergeOK = false; }
						break;
				}
				// A shadow that would not extend the chain is dropped, since it lies inside the
				// shadow already drawn.
				if (!mergeOK)
				{
					poly.numPoints = 0; // remove poly
				}
			}
			// An accepted merge also hides the new polygon, but first copies its leading corners
			// into the chain's polygon so the single chain shadow grows.
			if (mergeDir != 0) // check merged shadow
			{
				if (mergeOK)
				{
					// The renderer's copy of the shadow just submitted.
					polyDef poly = cardsVector.renderGetLastPoly();
					// Remembers the direction for cardsFixMergedShadows.
					cardsShadowShared = (byte)mergeDir;
					// If the chain's polygon was culled but this piece is visible, the merged
					// result is made visible.
					if ((cardsShadow3DPoly != null)&&(!cardsShadow3DPoly.visible)&&(cardsVector.renderGetLast3DPoly().visible)) cardsShadow3DPoly.visible = true;
					// The piece is not drawn itself.
					poly.numPoints = 0;
					// Above takes corners 0 and 1, left takes 0 and 3, below takes 2 and 3, and
					// right takes 1 and 2.
					if ((mergeDir == 1)||(mergeDir == 2))
					{
						cardsShadowPoly.ptX[0] = poly.ptX[0]; cardsShadowPoly.ptY[0] = poly.ptY[0]; cardsShadowPoly.ptZ[0] = poly.ptZ[0];
					}
					if ((mergeDir == 4)||(mergeDir == 1))
					{
						cardsShadowPoly.ptX[1] = poly.ptX[1]; cardsShadowPoly.ptY[1] = poly.ptY[1]; cardsShadowPoly.ptZ[1] = poly.ptZ[1];
					}
					if ((mergeDir == 3)||(mergeDir == 4))
					{
						cardsShadowPoly.ptX[2] = poly.ptX[2]; cardsShadowPoly.ptY[2] = poly.ptY[2]; cardsShadowPoly.ptZ[2] = poly.ptZ[2];
					}
					if ((mergeDir == 2)||(mergeDir == 3))
					{
						cardsShadowPoly.ptX[3] = poly.ptX[3]; cardsShadowPoly.ptY[3] = poly.ptY[3]; cardsShadowPoly.ptZ[3] = poly.ptZ[3];
					}
				}
			}
			else if (cardsDrawingShadows)
			{
				// An unmerged shadow starts a new chain, and its edge lengths are measured for
				// later splitting.
				cardsShadowShared = 0;
				cardsShadow3DPoly = cardsVector.renderGetLast3DPoly();
				cardsShadowPoly = cardsVector.renderGetLastPoly();
				// Edge lengths from the 0→1 and 0→3 axes.
				cardsShadowDeltaX = vector.utilGetLength(cardsShadowPoly.ptX[1] - cardsShadowPoly.ptX[0], cardsShadowPoly.ptY[1] - cardsShadowPoly.ptY[0]);
				cardsShadowDeltaY = vector.utilGetLength(cardsShadowPoly.ptX[3] - cardsShadowPoly.ptX[0], cardsShadowPoly.ptY[3] - cardsShadowPoly.ptY[0]);
			}
			else
			{
				// Outside shadow passes, chain state is cleared.
				cardsShadowShared = 0;
				cardsShadow3DPoly = null;
				cardsShadowPoly = null;
			}
			// Face pass only: the image is adjusted for the side being seen, then shaded.
			if (!cardsDrawingShadows) // fix shading and texture
			{
				if (!isPlace)
				{
					// The renderer's copy just submitted.
					polyDef poly = cardsVector.renderGetLastPoly();
					// When the camera sees the side facing away, the other image is shown: the
					// face of a face-down card, the back of a face-up one. X is swapped so the
					// image is not mirrored.
					if (poly.lookingAtBack)
					{
						// the other side of the card is facing the viewer
						if (needFancyBlank)
						{
							int face = cardIndex % 52;
							tex = face + face/13;
						}
						else tex = 56;
						// The swap corrects the left-right mirroring of the far side.
						float swap = poly.ptTexX[0]; poly.ptTexX[0] = poly.ptTexX[1]; poly.ptTexX[1] = swap;
						swap = poly.ptTexX[2]; poly.ptTexX[2] = poly.ptTexX[3]; poly.ptTexX[3] = swap;
						// A styled flip in progress is also turned upside down to match its X-axis
						// roll.
						if ((!isPlace)&&(cardsCards[cardIndex].animDistance > 0)&&(cardsCards[cardIndex].animFlipping)&&(cardsCards[cardIndex].animStyle))
						{
							poly.ptTexX[0] = 1 - poly.ptTexX[0]; poly.ptTexY[0] = 1 - poly.ptTexY[0];
							poly.ptTexX[1] = 1 - poly.ptTexX[1]; poly.ptTexY[1] = 1 - poly.ptTexY[1];
							poly.ptTexX[2] = 1 - poly.ptTexX[2]; poly.ptTexY[2] = 1 - poly.ptTexY[2];
							poly.ptTexX[3] = 1 - poly.ptTexX[3]; poly.ptTexY[3] = 1 - poly.ptTexY[3];
						}
					}
					// Hilited cards are darkened by shade -80 (each channel down by 0.3);
					// ghost-card places are not.
					int adjust = ((hilited)&&(!needSpecial)) ? -80 : 0;
					cardsApplyShadeToRGB(poly.ptColor[0],adjust);
				}
			}
			// In help mode, the help card is drawn over the polygon instead of the normal atlas
			// mapping.
			if (cardsShowHelp) cardsRenderHelpCard(placeIndex);
			else
			{
				polyDef poly = cardsVector.renderGetLastPoly();
				// Atlas mapping: column = tex mod 14 and row = tex / 14 for faces. Backs use row
				// 4, column cardsCardBackIndex + 2; places use row 4, column 0; shadows use row 4,
				// column 13.
				float fx = tex % 14; float fy = tex / 14;
				// Values 56..87 are backs.
				if ((tex >= 56)&&(tex < 88))
				{
					fx = cardsCardBackIndex + 2; fy = 4;
				}
				else if (tex >= 88)
				{
					fx = 0; fy = 4;
				}
				else if (cardsDrawingShadows)
				{
					fx = 13; fy = 4;
				}
				// Cells are 292 by 404 pixels in a 4096 by 2048 atlas. Value 15 (column 1, row 1)
				// spans x 292..584 and y 404..808, divided by 4096 and 2048.
				float x00 = fx*292; float y00 = fy*404;
				float x2 = x00 + 292; float y2 = y00 + 404;
				float cw = x2 - x00; float ch = y2 - y00;
				// Scales the card-fraction coordinates into the cell.
				for (int i = 0; i < 4; i++)
				{
					poly.ptTexX[i] = (cw*poly.ptTexX[i] + x00)/4096;
					poly.ptTexY[i] = (ch*poly.ptTexY[i] + y00)/2048;
				}
			}
			// Place values 89..99 (types 1..6) get a half-transparent white icon. It is cut from a
			// 128-pixel-square region beside the place cell and drawn on a quad pulled inward from
			// every edge.
			if ((tex > 88)&&(tex < 100)&&(!cardsShowHelp)) // fix texture and offset points
			{
				// The icon region starts 18 pixels into the second cell of row 4.
				float x00 = 292 + 18; float y00 = 4*404 + 10;
				float x2 = 292 + 292 - 18;
				// Even values take the right half, odd values the left; values above 90 and 92
				// move down 128 and 256 pixels. Value 89 (redeal) thus reads x 310..438 and y
				// 1626..1754.
				if ((tex & 1) == 0) { x00 += 128; }
				else { x2 -= 128; }
				// Row offset by value.
				if (tex > 92) y00 += 256;
				else if (tex > 90) y00 += 128;
				float y2 = y00 + 128;
				float cw = x2 - x00; float ch = y2 - y00;
				for (int i = 0; i < 4; i++)
				{
					cardsPoly.ptTexX[i] = (cw*cardsPoly.ptTexX[i] + x00)/4096;
					cardsPoly.ptTexY[i] = (ch*cardsPoly.ptTexY[i] + y00)/2048;
				}
				// shrink the quad along both edges to the inner area of the card
				double insetX = (cardsPoly.ptX[1] - cardsPoly.ptX[0])*0.1575342465753425; cardsPoly.ptX[0] += insetX; cardsPoly.ptX[1] -= insetX;
				// Each corner moves inward by a fixed fraction of its edge, first along edges 0→1
				// and 3→2, then along 0→3 and 1→2.
				double insetY = (cardsPoly.ptY[1] - cardsPoly.ptY[0])*0.1575342465753425; cardsPoly.ptY[0] += insetY; cardsPoly.ptY[1] -= insetY;
				double insetZ = (cardsPoly.ptZ[1] - cardsPoly.ptZ[0])*0.1575342465753425; cardsPoly.ptZ[0] += insetZ; cardsPoly.ptZ[1] -= insetZ;
				insetX = (cardsPoly.ptX[2] - cardsPoly.ptX[3])*0.1575342465753425; cardsPoly.ptX[3] += insetX; cardsPoly.ptX[2] -= insetX;
				insetY = (cardsPoly.ptY[2] - cardsPoly.ptY[3])*0.1575342465753425; cardsPoly.ptY[3] += insetY; cardsPoly.ptY[2] -= insetY;
				insetZ = (cardsPoly.ptZ[2] - cardsPoly.ptZ[3])*0.1575342465753425; cardsPoly.ptZ[3] += insetZ; cardsPoly.ptZ[2] -= insetZ;
				// Second pass along the other pair of edges.
				double insetRevX = (cardsPoly.ptX[3] - cardsPoly.ptX[0])*0.2524752475247525; cardsPoly.ptX[0] += insetRevX; cardsPoly.ptX[3] -= insetRevX;
				double insetRevY = (cardsPoly.ptY[3] - cardsPoly.ptY[0])*0.2524752475247525; cardsPoly.ptY[0] += insetRevY; cardsPoly.ptY[3] -= insetRevY;
				double insetRevZ = (cardsPoly.ptZ[3] - cardsPoly.ptZ[0])*0.2524752475247525; cardsPoly.ptZ[0] += insetRevZ; cardsPoly.ptZ[3] -= insetRevZ;
				insetRevX = (cardsPoly.ptX[2] - cardsPoly.ptX[1])*0.2524752475247525; cardsPoly.ptX[1] += insetRevX; cardsPoly.ptX[2] -= insetRevX;
				insetRevY = (cardsPoly.ptY[2] - cardsPoly.ptY[1])*0.2524752475247525; cardsPoly.ptY[1] += insetRevY; cardsPoly.ptY[2] -= insetRevY;
				insetRevZ = (cardsPoly.ptZ[2] - cardsPoly.ptZ[1])*0.2524752475247525; cardsPoly.ptZ[1] += insetRevZ; cardsPoly.ptZ[2] -= insetRevZ;
				// No separate texture is set here.
				cardsPoly.texture = null;
				cardsPoly.ptColor[0][0] = cardsPoly.ptColor[0][1] = cardsPoly.ptColor[0][2] = 1.0f;
				// Icon alpha.
				cardsPoly.ptColor[0][3] = 0.4f;
				cardsVector.renderPolyDef(cardsPoly);
			}
			// The ghost card of a rank place is drawn at 0.2 alpha over the empty-place picture.
			if ((needSpecial)&&(special >= 0)&&(!cardsShowHelp))
			{
				// Atlas column and row of the ghost cell.
				float fx = special % 14; float fy = special / 14;
				// Values from 88 up select row 4 instead.
				if (special >= 88)
				{
					fx = 1.0f; fy = 4;
					if (special < 100)
					{
						fx = 1.0f + (special - 88);
					}
				}
				// One full cell, normalised to the atlas.
				float x00 = fx*292; float y00 = fy*404;
				float x2 = x00 + 292; float y2 = y00 + 404;
				float cw = x2 - x00; float ch = y2 - y00;
				for (int i = 0; i < 4; i++)
				{
					cardsPoly.ptTexX[i] = (cw*cardsPoly.ptTexX[i] + x00)/4096;
					cardsPoly.ptTexY[i] = (ch*cardsPoly.ptTexY[i] + y00)/2048;
				}
				cardsPoly.texture = null;
				cardsPoly.ptColor[0][0] = cardsPoly.ptColor[0][1] = cardsPoly.ptColor[0][2] = 1.0f;
				// Ghost alpha.
				cardsPoly.ptColor[0][3] = 0.2f;
				cardsVector.renderPolyDef(cardsPoly);
			}
			// A hilited empty place is darkened by black drawn over it at 0.25 alpha.
			if ((isPlace)&&(hilited)&&(!cardsShowHelp))
			{
				float fx = (float)0.0;
				float fy = (float)0.0;
				float x00 = fx*292; float y00 = fy*404;
				float x2 = x00 + 292; float y2 = y00 + 404;
				float cw = x2 - x00; float ch = y2 - y00;
				// The full cell at atlas origin.
				cardsPoly.ptTexX[0] = cardsPoly.ptTexX[3] = cardsPoly.ptTexY[0] = cardsPoly.ptTexY[1] = 0;
				cardsPoly.ptTexX[1] = cardsPoly.ptTexX[2] = cardsPoly.ptTexY[2] = cardsPoly.ptTexY[3] = 1;
				for (int i = 0; i < 4; i++)
				{
					cardsPoly.ptTexX[i] = (cw*cardsPoly.ptTexX[i] + x00)/4096;
					cardsPoly.ptTexY[i] = (ch*cardsPoly.ptTexY[i] + y00)/2048;
				}
				// Black at 0.25 alpha.
				cardsPoly.ptColor[0][0] = cardsPoly.ptColor[0][1] = cardsPoly.ptColor[0][2] = 0.0f;
				cardsPoly.ptColor[0][3] = 0.25f;
				cardsVector.renderPolyDef(cardsPoly);
			}
		}
	}


    /**
     * Draws an explanation card for a place in help mode. The pattern is to submit cardsPoly, then
     * crop that submitted copy into one segment of the help texture, and repeat. Each segment is
     * therefore its own polygon, 70 units above the place.
     */
    private void cardsRenderHelpCard(int pos)
    {
        // The place polygon just submitted becomes the help card's shadow.
        polyDef tmpPoly = this.cardsVector.renderGetLastPoly();

        /* Card shadow. */
        tmpPoly.ptColor[0][0] = tmpPoly.ptColor[0][1] = tmpPoly.ptColor[0][2] = 0.0f;
        // Black shadow at the usual 0.375 alpha.
        tmpPoly.ptColor[0][3] = 0.375f;
        // Sets the far texture corners of the shadow.
        tmpPoly.ptTexX[2] = tmpPoly.ptTexX[1] = 0.27734375f + 0.00781250f;
        tmpPoly.ptTexY[2] = tmpPoly.ptTexY[3] = 0.390625f + 0.00390625f;
        // The help card floats 70 units above its shadow.
        this.cardsPoly.ptZ[0] += 70.00;
        this.cardsPoly.ptZ[1] += 70.00;
        this.cardsPoly.ptZ[2] += 70.00;
        this.cardsPoly.ptZ[3] += 70.00;
        // First copy of the card quad, cropped by the first segment call below.
        this.cardsVector.renderPolyDef(this.cardsPoly);

        // targetRank holds either a rank rule 0..7 or one of the markers 126 and 125; targetSuit
        // holds the suit rule.
        byte targetBT, targetRank, targetSuit;

        // 127 (no build) uses zeroes, and 126 and 125 carry their marker in both rank and type.
        if (this.cardsPlaces[pos].buildType == 127)
        { targetBT = targetRank = targetSuit = 0; }
        else if (this.cardsPlaces[pos].buildType == 126)
        { targetRank = targetBT = 126; targetSuit = 0; }
        else if (this.cardsPlaces[pos].buildType == 125)
        { targetRank = targetBT = 125; targetSuit = 0; }
        else
        {
            // Unpacks a real build value.
            targetBT = this.cardsPlaces[pos].buildType;
            targetRank = this.BUILD_GET_RANK(targetBT);
            targetSuit = this.BUILD_GET_SUIT(targetBT);
        }

        // Flags choosing the layer count, selection tint and optional plates.
        byte buildInfo = this.cardsPlaces[pos].buildInfo;

        // Empty-only (126) and kings-only (125) builds use a fixed layout; kings-only adds two
        // extra plates.
        if ((targetRank == 126) ||
            (targetRank == 125))
        {
            // Arguments are texture origin, then crop offset and width across 292, then crop
            // offset and height down 404.
            this.cardsRenderHelpSegment(pos, 584.00, 404.00, 0.00, 292.00, 0.00, 66.00, buildInfo);
            // Kings-only adds extra plates.
            if (targetRank == 125)
            {
                this.cardsVector.renderPolyDef(this.cardsPoly);
                this.cardsRenderHelpSegment(pos, 292.00, 0.00, 14.00, 68.00, 14.00, 52.00, buildInfo);
            }
            this.cardsVector.renderPolyDef(this.cardsPoly);
            this.cardsRenderHelpSegment(pos, 584.00, 404.00, 0.00, 292.00, 276.00, 128.00, buildInfo);
            if (targetRank == 125)
            {
                this.cardsVector.renderPolyDef(this.cardsPoly);
                this.cardsRenderHelpSegment(pos, 292.00, 620.00, 8.00, 74.00, 276.00, 104.00, buildInfo);
            }
            this.cardsVector.renderPolyDef(this.cardsPoly);
            this.cardsRenderHelpSegment(pos, 0.00, 808.00, 0.00, 292.00, 66.00, 136.00, buildInfo);
            this.cardsVector.renderPolyDef(this.cardsPoly);
            this.cardsRenderHelpSegment(pos, 292.00, 620.00, 0.00, 292.00, 202.00, 74.00, buildInfo);
        }
        else
        {
            // Ordinary builds stack up to four layers; flag 0x04 reduces this to one and 0x08 to
            // two.
            int layers = 4;

            // Layer count from flags.
            if ((buildInfo & 0x04) != 0x00) layers = 1;
            else if ((buildInfo & 0x08) != 0x00) layers = 2;

            /* Card background. */
            if (this.cardsPlaces[pos].buildType == 127)
            { this.cardsRenderHelpSegment(pos, 0.00, 808.00, 0.00, 292.00, 0.00, 202.00, buildInfo); }
            else
            {
                // The background cell is chosen by suit rule: column and row in 292 by 404 cells.
                double offsetX = 0.00, offsetY = 0.00;

                // Suit rule to cell column and row.
                switch (targetSuit)
                {
                    case 0: offsetX = 2.00; offsetY = 1.00; break;
                    case 1: offsetX = 0.00; offsetY = 1.00; break;
                    case 2: offsetX = 1.00; offsetY = 1.00; break;
                    case 3: offsetX = 1.00; offsetY = 0.00; break;
                    case 4: offsetX = 2.00; offsetY = 0.00; break;
                    case 5: offsetX = 0.00; offsetY = 0.00; break;
                    default: offsetX = 2.00; offsetY = 1.00; break;
                }

                // Rank rule 7 shows only the top 66 pixels of the background.
                if (targetRank == 7)
                    this.cardsRenderHelpSegment(pos, 292.00 * offsetX, 404.00 * offsetY, 82.00, 210.00, 0.00, 66.00, buildInfo);
                else
                {
                    /* Card Layers. */
                    if ((layers == 1) || (layers == 2))
                    { offsetX = 1.00; offsetY = 0.00; }
                    // One or two layers use the single-card background cell.
                    this.cardsRenderHelpSegment(pos, 292.00 * offsetX, 404.00 * offsetY, 82.00, 210.00, 0.00, 404.00, buildInfo);
                    // Two layers add a second card and its lower plate.
                    if (layers == 2)
                    {
                        this.cardsVector.renderPolyDef(this.cardsPoly);
                        this.cardsRenderHelpSegment(pos, 292.00 * 2.00, 404.00 * 1.00, 134.00, 50.00, 0.00, 404.00, buildInfo);
                        this.cardsVector.renderPolyDef(this.cardsPoly);
                        this.cardsRenderHelpSegment(pos, 292.00 * 2.00, 404.00 * 1.00, 82.00, 196.00, 276.00, 114.00, buildInfo);
                    }
                }
            }
            // New copy for the rank segment.
            this.cardsVector.renderPolyDef(this.cardsPoly);

            /* Card rank. */
            if (this.cardsPlaces[pos].buildType == 127)
            { this.cardsRenderHelpSegment(pos, 292.00, 620.00, 0.00, 292.00, 202.00, 202.00, buildInfo); }
            else
            {
                // Rank rule to cell.
                double offsetX, offsetY;
                switch (targetRank)
                {
                    case 1: offsetX = 1.00; offsetY = 0.00; break;
                    case 2: offsetX = 1.00; offsetY = 1.00; break;
                    case 3: offsetX = 0.00; offsetY = 0.00; break;
                    case 4: offsetX = 0.00; offsetY = 1.00; break;
                    case 5: offsetX = 2.00; offsetY = 0.00; break;
                    case 6: offsetX = 2.00; offsetY = 0.00; break;
                    case 7: offsetX = 0.00; offsetY = 2.00; break;
                    default: offsetX = 2.00; offsetY = 1.00; break;
                }
                // Rank 7 again uses only the top strip.
                if (targetRank == 7)
                    this.cardsRenderHelpSegment(pos, 292.00 * offsetX, 404.00 * offsetY, 0.00, 82.00, 0.00, 66.00, buildInfo);
                else
                    this.cardsRenderHelpSegment(pos, 292.00 * offsetX, 404.00 * offsetY, 0.00, 82.00, 0.00, 404.00, buildInfo);
            }

            /* Extra plates for rank 7. */
            if (targetRank == 7)
            {
                // Rank 7 adds two extra plates.
                this.cardsVector.renderPolyDef(this.cardsPoly);
                this.cardsRenderHelpSegment(pos, 0.00, 808.00, 0.00, 292.00, 66.00, 136.00, buildInfo);
                this.cardsVector.renderPolyDef(this.cardsPoly);
                this.cardsRenderHelpSegment(pos, 292.00, 620.00, 0.00, 292.00, 202.00, 202.00, buildInfo);

                /* Build info 0x1e is drawn like 16. */
                if (buildInfo == 0x1e) buildInfo = 16;
                // Info values 13..16 pick one of four 50-pixel rows starting 150 pixels below the
                // cell row; value 14 reads from y = 404 + 50 + 150 = 604.
                if ((buildInfo >= 13) && (buildInfo <= 16))
                {
                    this.cardsVector.renderPolyDef(this.cardsPoly);
                    // Crops a 50-pixel strip.
                    this.cardsRenderHelpSegment(pos, 584.00, 404.00 + (buildInfo - 13) * 50 + 50.00 + 100.00, 0.00, 292.00, 354.00 - 100.00, 50.00, buildInfo);
                }
                else if (buildInfo == 0x00)
                {
                    this.cardsVector.renderPolyDef(this.cardsPoly);
                    this.cardsRenderHelpSegment(pos, 804.00, -404.00 + 0.00 + 50.00 + 100.00, 72.00, 148.00, 354.00 - 100.00, 50.00, buildInfo);
                }
            }

            /* Rank marker when build info bit 0 is set. */
            if ((this.cardsPlaces[pos].buildType != 127) &&
                ((buildInfo & 0x01) != 0x00) &&
                (targetRank != 126) &&
                (targetRank != 125) &&
                (targetRank != 0) && (targetRank != 7))
            {
                // The optional rank marker sits in the fourth column; its row is picked by rank
                // rule in 202-pixel steps.
                this.cardsVector.renderPolyDef(this.cardsPoly);
                double offsetX = 0.00, offsetY = 0.00;
                switch (targetRank)
                {
                    case 1: offsetY = 1.00; break;
                    case 2: offsetY = 3.00; break;
                    case 3: offsetY = 0.00; break;
                    case 4: offsetY = 2.00; break;
                    case 5: offsetY = 4.00; break;
                    case 6: offsetY = 4.00; break;
                    default: offsetY = 1.00; break;
                }
                // Marker position from offsetY.
                this.cardsRenderHelpSegment(pos, 292.00 * (offsetX + 3.00), 202.00 * offsetY - 202.00, 14.00, 68.00, 276.00, 114.00, buildInfo);
            }
        }
    }

    /**
     * Gives the segment a vertical gradient and a tint by place group. Each vertex is dimmed by
     * how far its texture Y lies below the segment's origin, in card heights. At one card height,
     * G becomes 0.94 and B 0.88.
     */
    private void cardsRenderHelpColor(polyDef poly, int pos, float mapX, float mapY, byte buildInfo)
    {
        // Converts the origin into the 1024-pixel texture's units, matching the vertex
        // coordinates.
        mapX = mapX / 1024.0f;
        mapY = mapY / 1024.0f;

        int i;

        // Each corner gets its own colour.
        poly.multiColors = true;

        /* Hack for selected cards. */
        if ((buildInfo & 0x02) != 0x00)
            pos = 60;

        // Per corner: start white, then reduce two channels.
        for (i = 0; i < 4; i++)
        {
            poly.ptColor[i][0] = poly.ptColor[i][1] = poly.ptColor[i][2] = poly.ptColor[i][3] = 1.00f;

            // g is the corner's depth into the segment, in card heights.
            float g = (poly.ptTexY[i] - mapY) / (404.00f / 1024.0f);
            float G = 1.00f - (0.06f * g);
            float B = 1.00f - (0.12f * g);

            /* Tint by position. */
            if      (pos  < 60) poly.ptColor[i][0] = poly.ptColor[i][1] = B;
            else if (pos  < 80) poly.ptColor[i][0] = poly.ptColor[i][2] = B;
            else if (pos < 100) poly.ptColor[i][1] = poly.ptColor[i][2] = B;
            else if (pos == 100) poly.ptColor[i][2] = B;
            else if (pos == 101) { poly.ptColor[i][1] = G; poly.ptColor[i][2] = B; }
            else { poly.multiColors = false; return; }
        }
    }

    /**
     * Crops the last submitted polygon to the sub-rectangle (mapXL, mapYL, mapXW, mapYW) of a 292
     * by 404 card by moving each corner along the quad's edges. It then maps that rectangle to the
     * cell at (mapX, mapY) of a 1024 by 1024 texture.
     */
    private void cardsRenderHelpSegment(int pos, double mapX, double mapY, double mapXL, double mapXW, double mapYL, double mapYW, byte buildInfo)
    {
        // Works from a copy, so every edge interpolation uses the uncropped corners.
        polyDef tmpPoly = new polyDef();
        polyDef basePoly = this.cardsVector.renderGetLastPoly();

        // Copies the corners before cropping.
        tmpPoly.polyDefCopy(basePoly);

        // Edge 0→1 of the uncropped quad.
        double tmpX = tmpPoly.ptX[1] - tmpPoly.ptX[0];
        double tmpY = tmpPoly.ptY[1] - tmpPoly.ptY[0];
        double tmpZ = tmpPoly.ptZ[1] - tmpPoly.ptZ[0];
        double tex;

        // With mapXL 82, the left corner moves 82/292 ≈ 0.28 along the top edge; mapXW 210 puts
        // the right corner at 292/292, the original edge.
        tex = mapXL / 292.00;
        basePoly.ptTexX[0] = (float) tex;
        basePoly.ptX[0] += tmpX * tex;
        basePoly.ptY[0] += tmpY * tex;
        basePoly.ptZ[0] += tmpZ * tex;

        // Right corner along the top edge.
        tex = (mapXL + mapXW) / 292.00;
        basePoly.ptTexX[1] = (float) tex;
        basePoly.ptX[1] -= tmpX * (1.00 - tex);
        basePoly.ptY[1] -= tmpY * (1.00 - tex);
        basePoly.ptZ[1] -= tmpZ * (1.00 - tex);

        // The same cut along the bottom edge 3→2 keeps the strip parallel.
        tmpX = tmpPoly.ptX[2] - tmpPoly.ptX[3];
        tmpY = tmpPoly.ptY[2] - tmpPoly.ptY[3];
        tmpZ = tmpPoly.ptZ[2] - tmpPoly.ptZ[3];

        tex = mapXL / 292.00;
        basePoly.ptTexX[3] = (float) tex;
        basePoly.ptX[3] += tmpX * tex;
        basePoly.ptY[3] += tmpY * tex;
        basePoly.ptZ[3] += tmpZ * tex;

        tex = (mapXL + mapXW) / 292.00;
        basePoly.ptTexX[2] = (float) tex;
        basePoly.ptX[2] -= tmpX * (1.00 - tex);
        basePoly.ptY[2] -= tmpY * (1.00 - tex);
        basePoly.ptZ[2] -= tmpZ * (1.00 - tex);

        // Vertical crop along edges 0→3 and 1→2, in 404-pixel units.
        tmpX = tmpPoly.ptX[3] - tmpPoly.ptX[0];
        tmpY = tmpPoly.ptY[3] - tmpPoly.ptY[0];
        tmpZ = tmpPoly.ptZ[3] - tmpPoly.ptZ[0];

        // Top of the crop.
        tex = mapYL / 404.00;
        basePoly.ptTexY[0] = (float) tex;
        basePoly.ptX[0] += tmpX * tex;
        basePoly.ptY[0] += tmpY * tex;
        basePoly.ptZ[0] += tmpZ * tex;

        tex = (mapYL + mapYW) / 404.00;
        basePoly.ptTexY[3] = (float) tex;
        basePoly.ptX[3] -= tmpX * (1.00 - tex);
        basePoly.ptY[3] -= tmpY * (1.00 - tex);
        basePoly.ptZ[3] -= tmpZ * (1.00 - tex);

        tmpX = tmpPoly.ptX[2] - tmpPoly.ptX[1];
        tmpY = tmpPoly.ptY[2] - tmpPoly.ptY[1];
        tmpZ = tmpPoly.ptZ[2] - tmpPoly.ptZ[1];

        tex = mapYL / 404.00;
        basePoly.ptTexY[1] = (float) tex;
        basePoly.ptX[1] += tmpX * tex;
        basePoly.ptY[1] += tmpY * tex;
        basePoly.ptZ[1] += tmpZ * tex;

        tex = (mapYL + mapYW) / 404.00;
        basePoly.ptTexY[2] = (float) tex;
        basePoly.ptX[2] -= tmpX * (1.00 - tex);
        basePoly.ptY[2] -= tmpY * (1.00 - tex);
        basePoly.ptZ[2] -= tmpZ * (1.00 - tex);

        // Releases the temporary copy.
        tmpPoly.dispose();

        /* Map card-local texture coordinates into the 1024x1024 texture. */
        for (int i = 0; i < 4; i++) {
            // Scales card-fraction coordinates into the 1024 texture at the segment's origin.
            basePoly.ptTexX[i] = ((float) 292.00 * basePoly.ptTexX[i] + (float) mapX) / 1024.0f;
            basePoly.ptTexY[i] = ((float) 404.00 * basePoly.ptTexY[i] + (float) mapY) / 1024.0f;
        }
        // Applies gradient and group tint to the finished segment.
        this.cardsRenderHelpColor(basePoly, pos, (float) mapX, (float) mapY, buildInfo);
    }

    /* w * s / d, rounded by adding half of d before dividing.             */
    /* So (55 * 3 / 10) is 17.                                             */
    private int cardsScale(int w, int s, int d) { return (((w * s) + (d / 2)) / d); }

    /**
     * Per-tick victory dance. Every 8 ticks one more card, from the top of the drawing order down,
     * is thrown to a random spot. Cards whose flight has ended are hidden, and the dance stops
     * after 200 + 8 × card count ticks.
     */
    private void cardsVictoryDanceProcess(int ticks)
    {
        /* Victory dance isn't active if tick is zero. */
        if (this.cardsVictoryTick == 0) return;

        // 52 cards give 616 ticks and 104 give 1032.
        int TotalTime = (200 + (this.cardsNumCards * 8));
        // Ticks since the dance began.
        int animTime = (ticks - this.cardsVictoryTick);

        /* Dance is over; reset it. */
        if (animTime >= TotalTime)
        {
            this.cardsVictoryTick = 0;
            return;
        }

        /* Calculate animation frame. */
        int i, c = (animTime / 8);
        // 80 ticks in, c is 10, so ten cards should be in flight.
        if (c > this.cardsNumCards) c = this.cardsNumCards;

        /* Resume from the last card that was sent flying. */
        i = (this.cardsVictoryCard == NO_CARD) ? 0 : this.cardsVictoryCard;

        /* Hide the cards that have already flown and finished animating. */
        for (int j = 0; j < i; j++)
        {
            // Cards are counted from the top slot down.
            byte cardR = this.cardsDeckToCardIndex((byte) (this.cardsNumCards - j - 1));

            if ((this.cardsCards[cardR].visible == true) &&
                !this.cardsIsCardAnimating(cardR))
                this.cardsCards[cardR].visible = false;
        }

        /* All cards have flown; nothing more to start. */
        if ((this.cardsVictoryCard != NO_CARD) &&
            (this.cardsVictoryCard >= this.cardsNumCards))
            return;

        // Table size in grid units, the range for random destinations. It uses the same rounding
        // formula as cardsRealToGridPosition.
        int limitX  = (((this.cardsBackgroundX - this.cardsMarginX) * 72) + this.cardsCardMargHalfX) / this.cardsCardMargX;
        int limitY  = (((this.cardsBackgroundY - this.cardsMarginX) * 100) + this.cardsCardMargHalfY) / this.cardsCardMargY;
        int randomX, randomY;

        /* Otherwise animate the correct number of cards. */
        for ( ; i < c; i++)
        {
            // Launches each card not yet thrown, from the top down.
            byte cardR = this.cardsDeckToCardIndex((byte) (this.cardsNumCards - i - 1));

            // Random grid destination inside the table.
            randomX = this.cardsProcs.procRandom(0, limitX);
            randomY = this.cardsProcs.procRandom(0, limitY);

            // how 2 animates the move; while the dance runs, cardsAnimateCards rests the card at Z
            // 7000.
            this.cardsSetCardPosition(0, randomX, randomY, cardR, 2);
        }

        // Remembers progress so the next tick resumes here.
        this.cardsVictoryCard = c;
    }

    /**
     * Example: BUILD_MAKE(1, 3) gives 25, from which GET_RANK returns 1 and GET_SUIT returns 3.
     */
    public byte BUILD_GET_RANK(byte build) { return (byte) (build & 0x07); }
    /**
     * Suit rule from bits 3..5.
     */
    public byte BUILD_GET_SUIT(byte build) { return (byte) ((build >> 0x03) & 0x07); }
    /**
     * Packs suit above rank.
     */
    public byte BUILD_MAKE(byte rank, byte suit) { return (byte) ((suit << 0x03) | rank); }

    /**
     * Projects a world point to screen coordinates, in place, through the renderer.
     */
    public void cards3DPointTo2D(double[] point2D) { this.cardsVector.convertWorld3DToScreen2D(point2D); }

  
  // Card arrays are terminated by 127; mode 98 forces a move, any other non-zero mode attaches the cards to the mouse
  public void cardsAnimateCards(byte[] animCards, int tick, int cardPosX, int cardPosY, byte mode, boolean flip, boolean endProc)
  {
    // Scratch for grid and pixel conversions.
    int[] position=new int[3];
    // Mode 98 is remembered, then turned into a forced normal move.
    byte n = mode;
    boolean forceAnim = false;
    // Mode 98 animates even when nothing changes position.
    if (n == 98)
    {
      mode = 0;
      forceAnim = true;
    }
    // Nonzero mode: attach the cards to the pointer, with cardPosX/Y the pointer's pixel position.
    if (mode != 0)
    {
      // Remembered for cardsClickUp.
      this.cardsMouseAnimCardArray = animCards;
      this.cardsMouseAnimEndProc = endProc;
      byte b = 0;
      // Each card keeps its pixel offset from the pointer and is marked held (-1). An idle step
      // runs at once so its current pose is valid before the next render.
      while (animCards[b] != NO_CARD)
      {
        position[0] = this.cardsCards[animCards[b]].cardPosX;
        position[1] = this.cardsCards[animCards[b]].cardPosY;
        cardsGridToRealPosition(position);
        // Offset from the pointer in pixels.
        this.cardsCards[animCards[b]].animPosX = position[0] - cardPosX;
        this.cardsCards[animCards[b]].animPosY = position[1] - cardPosY;
        this.cardsCards[animCards[b]].animPosZ = this.cardsCards[animCards[b]].cardPosZ;
        // Negative distance marks the card as held.
        this.cardsCards[animCards[b]].animDistance = -1;
        this.cardsCards[animCards[b]].animStyle = true;
        // Fills the current pose immediately so it is valid before the next render.
        cardsCardAnimIdle(0, cardPosX, cardPosY, animCards[b]);
        b++;
      }
      // Mode 99 picks up and releases at once, treating the action as a click.
      if (mode == 99) {
        cardsClickUp(-1, 0, 0, 0, 0, false);
      }
      return;
    }
    // The first card's grid displacement is applied to every card, so a whole run keeps its shape.
    cardsGetCardPosition(position, animCards[0], 0);
    // Grid displacement of the first card.
    int i = cardPosX - position[0];
    int j = cardPosY - position[1];
    // An animation starts only for a move, a flip, a mouse release or mode 98.
    if ((this.cardsDoingMouseUp) || (i != 0) || (j != 0) || (flip) || (forceAnim))
    {
      // The first card carries the sound: move sound for a move or release, flip sound for a flip
      // in place. Forced returns and unstyled moves are silent.
      if ((this.cardsAnimWithStyle) && (!this.cardsForcedMouseUp) && (animCards[0] < this.cardsNumCards) && (animCards[0] != NO_CARD)) {
        // Move sound unless only flipping in place.
        if ((this.cardsDoingMouseUp) || (i != 0) || (j != 0) || (!flip)) {
          this.cardsCards[animCards[0]].sound = 1;
        } else {
          this.cardsCards[animCards[0]].sound = 2;
        }
      }
      // Walk the cards back to front when they are stored in reverse deck order
      if ((animCards[1] != NO_CARD) && (cardsCardToDeckIndex(animCards[0]) > cardsCardToDeckIndex(animCards[1])))
      {
        // Cards listed in falling deck order are processed from the end, so bringing each to the
        // front keeps their relative stacking.
        int k = 0;
        while (animCards[(k + 1)] != NO_CARD) {
          k++;
        }
        // Backward walk over the run.
        while (k >= 0)
        {
          // Forced returns animate plainly.
          if ((this.cardsDoingMouseUp) && (this.cardsForcedMouseUp)) {
            this.cardsCards[animCards[k]].animStyle = false;
          } else {
            this.cardsCards[animCards[k]].animStyle = this.cardsAnimWithStyle;
          }
          // The start tick includes any delay set by cardsSetCardPosition.
          this.cardsCards[animCards[k]].animTick = (this.cardsAnimDelayTime + tick);
          // Start pose is taken before the resting position changes.
          cardsCardAnimPrep1(animCards[k]);
          // A negative target is an absolute off-table position; otherwise the displacement is
          // added.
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
          // Resting depth, raised to 7000 during the victory dance.
          if (this.cardsVictoryTick != 0) {
            this.cardsCards[animCards[k]].cardPosZ = 7000;
          } else {
            this.cardsCards[animCards[k]].cardPosZ = 70;
          }
          // A flip toggles the face; the animation shows the turn.
          if (flip) {
            this.cardsCards[animCards[k]].faceUp = (!this.cardsCards[animCards[k]].faceUp);
          }
          // Passing cardsNumCards moves the card to the top slot.
          if (this.cardsAnimToFront) {
            cardsMoveCardInDeck(cardsCardToDeckIndex(animCards[k]), this.cardsNumCards);
          }
          // Movement step computed from start to new rest.
          cardsCardAnimPrep2(animCards[k], flip);
          k--;
        }
      }
      else
      {
        // Forward walk for runs already in rising deck order; the same steps as above.
        n = 0;
        while (animCards[n] != NO_CARD)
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
      // The mouse-up flags apply only to this call.
      this.cardsDoingMouseUp = false;
      this.cardsForcedMouseUp = false;
      // The game's end callback runs after every card has its new destination.
      if (endProc) {
        this.cardsParent.gameAnimEndProc(animCards, tick);
      }
      // Rotation offsets are recomputed after the callback, so a place the game assigns there is
      // used.
      n = 0;
      while (animCards[n] != NO_CARD)
      {
        cardsCardCalcRotation(animCards[n]);
        n++;
      }
    }
  }
  
  /**
   * True when a newer snapshot exists after the current one.
   */
  public boolean cardsCanRedo()
  {
    return (this.cardsUndoCur != null) && (this.cardsUndoCur.next != null);
  }
  
  /**
   * True when an older snapshot exists before the current one.
   */
  public boolean cardsCanUndo()
  {
    return (this.cardsUndoCur != null) && (this.cardsUndoCur.prev != null);
  }
  
  /**
   * Out-of-range cards map to 127, the same value as NO_CARD.
   */
  public byte cardsCardToDeckIndex(byte card)
  {
    // Range check against the cards in use.
    if ((card == NO_CARD) || (card >= this.cardsNumCards)) {
      return Byte.MAX_VALUE;
    }
    return this.cardsCards[card].deckIndex;
  }
  
  /**
   * Inverse of the rank and suit split. Out-of-range input is clamped to suit 0 or rank 1, so the
   * 12th value of suit 2 gives 2*13 + 11 = 37.
   */
  public byte cardsCardToIndex(byte value, byte suit)
  {
    if ((suit < 0) || (suit > 7)) {
      suit = 0;
    }
    if ((value < 1) || (value > 13)) {
      value = 1;
    }
    // Cell within the 104-card index space.
    return (byte)(suit * 13 + (value - 1));
  }
  
  // Modes 98, 99 and 100 fan out the cards under the pointer instead of starting a normal click
  public boolean cardsClickDown(int clickTime, int click2DX, int click2DY, int click3DX, int click3DY, int mode, boolean reveal, boolean unused)
  {
    // Returns true when the press was taken for fanning.
    boolean bool = false;
    // Reveal presses do not replace the stored click position used for click and drag detection.
    if (!reveal)
    {
      this.cardsClick2DX = click2DX;
      this.cardsClick2DY = click2DY;
      this.cardsClick3DX = click3DX;
      this.cardsClick3DY = click3DY;
    }
    // Modes 98, 99 and 100 do not start a normal click.
    if ((mode == 99) || (mode == 98) || (mode == 100))
    {
      // Remembers the card under the point before closing any fan.
      this.cardsFanDeckIndex = cardsPointToDeckIndex(click3DX, click3DY);
      this.cardsFanCardIndex = cardsDeckToCardIndex(this.cardsFanDeckIndex);
      // Closes the open fan, with the remembered index steering the drag offset.
      cardsFanOutCards(NO_CARD, false);
      // Mode 98 keeps the remembered index so the next cardsPointToDeckIndex returns it.
      if (mode == 98)
      {
        bool = true;
      }
      else
      {
        if ((this.cardsFanCardIndex != NO_FAN) && (this.cardsFanCardIndex != NO_CARD))
        {
          byte b = this.cardsFanCardIndex;
          // Mode 100 passes true as aboveOnly.
          if (mode == 100) {
            bool = true;
          }
          cardsFanOutCards(b, bool);
        }
        // Clears the hold timer and remembered indices.
        this.cardsFanClickTime = -1;
        this.cardsFanDeckIndex=NO_FAN;
        this.cardsFanCardIndex=NO_FAN;
        bool = true;
      }
    }
    else
    {
      // Normal press: while a fan is open, the fanned card under the pointer is remembered first,
      // because closing the fan moves the cards out from under it.
      if (!reveal)
      {
        this.cardsFanDeckIndex=NO_FAN;
        this.cardsFanCardIndex=NO_FAN;
        // Only when a fan is open.
        if ((this.cardsFanClickIndex != NO_FAN) && (this.cardsFanClickIndex != NO_CARD))
        {
          this.cardsFanDeckIndex = cardsPointToDeckIndex(click3DX, click3DY);
          this.cardsFanCardIndex = cardsDeckToCardIndex(this.cardsFanDeckIndex);
        }
        // Closes the fan before the click is processed.
        cardsFanOutCards(NO_CARD, false);
        // Starts the press-and-hold timer.
        this.cardsFanClickTime = clickTime;
        this.cardsFanMouseX = click3DX;
        this.cardsFanMouseY = click3DY;
      }
      // Any press while reveal is on turns it off; a reveal press when off turns it on.
      if (this.cardsRevealOn)
      {
        this.cardsRevealOn = false;
      }
      else
      {
        // A reveal press turns reveal on.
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
    // Show-moves is allowed again after a release.
    this.cardsDisableShowMoves = false;
    // A normal release cancels the hold timer.
    if (!reveal)
    {
      this.cardsFanClickTime = -1;
      this.cardsFanDeckIndex=NO_FAN;
      this.cardsFanCardIndex=NO_FAN;
    }
    // A release during reveal only ends reveal; held cards stay held.
    if ((reveal) || (this.cardsRevealOn)) {
      this.cardsRevealOn = false;
    } else if (this.cardsMouseAnimCardArray != null) {
      int[] position = new int[3];
      int[] target = new int[3];
      // The fan offset no longer applies once the cards leave the pointer.
      this.cardsFanOffsetY = 0;
      this.cardsFanOffsetX = 0;
      byte[] animCards = this.cardsMouseAnimCardArray;
      // Cleared first, so cardsAnimateCards does not treat the cards as held.
      this.cardsMouseAnimCardArray = null;
      boolean endProc = this.cardsMouseAnimEndProc;
      this.cardsMouseAnimEndProc = false;
      byte b = 0;
      // Stops following the pointer.
      while (animCards[b] != NO_CARD)
      {
        this.cardsCards[animCards[b]].animDistance = 0;
        b++;
      }
      // A short press with little movement counts as a click rather than a drag
      int isClick = 0;
      // Forced drops and returns always count as clicks.
      if ((tick == -1) || (tick == -2))
      {
        isClick = 1;
      }
      else if (tick <= this.cardsClickTick + 45)
      {
        // A release within 45 ticks counts as a click if the pointer stayed within a third of a
        // card width (250 pixels) in 3D, or 60 pixels on screen.
        int k = this.cardsCardX / 3;
        // 3D check first.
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
      // Forced releases aim at the first card's current grid position.
      if ((tick == -1) || (tick == -2))
      {
        cardsGetCardPosition(position, animCards[0], 0);
        posX = position[0];
        posY = position[1];
      }
      else
      {
        // Other releases aim at the card's current pixel pose. A drag projects it ten ticks ahead
        // along the last pointer delta, so (12, -5) adds (120, -50).
        position[0] = this.cardsCards[animCards[0]].animCurPosX;
        position[1] = this.cardsCards[animCards[0]].animCurPosY;
        // A click clears the throw, so the animation uses an automatic step.
        if (isClick != 0)
        {
          b = 0;
          while (animCards[b] != NO_CARD)
          {
            this.cardsCards[animCards[b]].animDeltaY = 0;
            this.cardsCards[animCards[b]].animDeltaX = 0;
            this.cardsCards[animCards[b]].animDeltaSize = 0;
            b++;
          }
        }
        else
        {
          // Projection along the throw.
          position[0] += 10 * this.cardsCards[animCards[0]].animDeltaX;
          position[1] += 10 * this.cardsCards[animCards[0]].animDeltaY;
        }
        // The projected point is converted to grid units for the game.
        cardsRealToGridPosition(position);
        posX = position[0];
        posY = position[1];
      }
      byte moveResult;
      // Return forced.
      if (tick == -2)
      {
        moveResult = 2;
      }
      else
      {
        target[0] = posX;
        target[1] = posY;
        // The game adjusts the target in place and says whether to move; mode 1 for a click, 0 for
        // a drag.
        moveResult = this.cardsParent.gameCommandLegalizeMove(animCards, target, 0, (byte)(isClick != 0 ? 1 : 0));
        posX = target[0];
        posY = target[1];
      }
      // Results 0 and 2 send the cards back to their own grid position, without reordering or an
      // end callback.
      if ((moveResult == 0) || (moveResult == 2))
      {
        cardsGetCardPosition(position, animCards[0], 0);
        posX = position[0];
        posY = position[1];
        // Returned cards keep their stacking order.
        this.cardsAnimToFront = false;
        endProc = false;
      }
      if (tick == -2) {
        this.cardsForcedMouseUp = true;
      }
      // Makes the animation start from the dragged pose.
      this.cardsDoingMouseUp = true;
      // Forced releases take the engine's current time, since tick holds -1 or -2.
      cardsAnimateCards(animCards, (tick == -1) || (tick == -2) ? this.cardsProcs.procGetValue(gameEngine.REQUEST_CURRENT_TIME) : tick, posX, posY, (byte)0, false, endProc);
      this.cardsDoingMouseUp = false;
      this.cardsForcedMouseUp = false;
      this.cardsAnimToFront = true;
    }
  }
  
  /**
   * Invalid or out-of-range deck slots map to 127 (NO_CARD).
   */
  public byte cardsDeckToCardIndex(byte deckIndex)
  {
    if ((deckIndex == NO_CARD) || (deckIndex >= this.cardsNumCards)) {
      return Byte.MAX_VALUE;
    }
    return this.cardsCardOrder[deckIndex];
  }
  
  /**
   * Shows the button until cardsSetBoardSize clears it.
   */
  public void cardsDisplayButton(int buttonX, int buttonY)
  {
    this.cardsButtonX = buttonX;
    this.cardsButtonY = buttonY;
    this.cardsIsButton = true;
  }
  
  /**
   * Mirror of cardsDoUndo moving forward; userData, when given, receives the step's two values.
   */
  public boolean cardsDoRedo(int[] userData)
  {
    boolean bool = false;
    // Any fan is closed first so restored positions are not mixed with fanned ones.
    cardsFanOutCards(NO_CARD, false);
    // A trailing duplicate is removed before stepping.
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
      // Restores each card at rest (animation reset) and the deck order.
      for (int i = 0; i < this.cardsNumCards; i++)
      {
        // Copies with animation reset.
        this.cardsCards[i].copyCard(this.cardsUndoCur.theCards[i], true);
        this.cardsCardOrder[i] = this.cardsUndoCur.cardOrder[i];
        this.cardsCards[i].animTick = 0;
      }
      // Tells the game its state changed.
      this.cardsParent.gameStateChangeNotify(false);
      bool = true;
    }
    return bool;
  }
  
  /**
   * Draw order: table, empty places and button, flat shadows, resting and non-flying cards, the
   * game's layer 3, flying shadows, flying cards, the revealed card, then the game's layer 2.
   */
  public void cardsDoRender(int tick, boolean skipCards)
  {
    // Working copy of place visibility, so covered places can be skipped without changing the real
    // flags.
    boolean[] placeVisible = new boolean[104];
    // -1 until a stock card is drawn this frame.
    this.cardsStockY = -1;
    this.cardsStockX = -1;
    // True when the table's underside is in view.
    boolean bool = cardsRenderBackground(false);
    // Nothing but the table is drawn before the first shuffle.
    if ((this.cardsReady) && (!skipCards))
    {
      double[] coords = new double[3];
      int[] position = new int[3];
      this.cardsVector.renderPolysBegin();
      // Places are skipped while the underside is in view or during the victory dance.
      if ((!bool) && (this.cardsVictoryTick == 0))
      {
        // Copies place visibility.
        for (byte place = 0; place < 104; place++) {
          placeVisible[place] = this.cardsPlaces[place].visible;
        }
        // Empty places covered by a resting card need no drawing
        for (byte card = 0; card < this.cardsNumCards; card++) {
          // A resting card exactly on its place's corner covers the place picture.
          if ((this.cardsCards[card].animDistance == 0) && (this.cardsCards[card].cardPosX == this.cardsPlaces[this.cardsCards[card].cardPlace].placePosX) && (this.cardsCards[card].cardPosY == this.cardsPlaces[this.cardsCards[card].cardPlace].placePosY)) {
            placeVisible[this.cardsCards[card].cardPlace] = false;
          }
        }
        // Help mode draws every place.
        for (byte place = 0; place < 104; place++) {
          if ((placeVisible[place]) || (cardsShowHelp)) {
            cardsRenderCard(coords, position, tick, place, true);
          }
        }
        // Button drawn with the places.
        cardsRenderButton(coords, position);
      }
      // Help mode shows only the table and places.
      if (!cardsShowHelp)
      {
        byte deck;
        byte card;
        boolean hidden;
        // Shadows are skipped when the underside is in view.
        if (!bool)
        {
          // Flat shadow pass.
          this.cardsDrawingFlatShadows = true;
          this.cardsDrawingShadows = true;
          // Same skip rules as the face pass.
          for (deck = 0; deck < this.cardsNumCards; deck++)
          {
            card = cardsDeckToCardIndex(deck);
            // The next card in drawing order, used for the covered-card test.
            int next = deck < this.cardsNumCards - 1 ? cardsDeckToCardIndex((byte)(deck + 1)) : NO_CARD;
            // Styled cards that have started flying (sound 0) are left to the lifted passes.
            if ((this.cardsCards[card].animDistance != 0) && (this.cardsCards[card].animStyle) && (this.cardsCards[card].sound == 0)) {
              hidden = true;
            } else if ((next != NO_CARD) && (this.cardsCards[next].visible) && (this.cardsCards[next].animDistance == 0) && (this.cardsCards[card].cardPosX == this.cardsCards[next].cardPosX) && (this.cardsCards[card].cardPosY == this.cardsCards[next].cardPosY)) {
              hidden = true;
            } else {
              // Cards that have not started their delayed move cast no flat shadow yet.
              hidden = this.cardsCards[card].animTick > this.cardsProcs.procGetValue(gameEngine.REQUEST_CURRENT_TIME);
            }
            if (!hidden) {
              cardsRenderCard(coords, position, tick, card, false);
            }
          }
          this.cardsDrawingFlatShadows = false;
          this.cardsDrawingShadows = false;
        }
        // Face pass in drawing order. Cards exactly covered by the next resting visible card are
        // skipped, as are flying cards and the revealed card.
        for (deck = 0; deck < this.cardsNumCards; deck++)
        {
          card = cardsDeckToCardIndex(deck);
          int next = deck < this.cardsNumCards - 1 ? cardsDeckToCardIndex((byte)(deck + 1)) : NO_CARD;
          if ((this.cardsCards[card].animDistance != 0) && (this.cardsCards[card].animStyle) && (this.cardsCards[card].sound == 0)) {
            hidden = true;
          } else if ((next != NO_CARD) && (this.cardsCards[next].visible) && (this.cardsCards[next].animDistance == 0) && (this.cardsCards[card].cardPosX == this.cardsCards[next].cardPosX) && (this.cardsCards[card].cardPosY == this.cardsCards[next].cardPosY)) {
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
        // Lifted shadows of flying cards, drawn after the game's layer 3.
        if (!bool)
        {
          // Game layer 3.
          this.cardsParent.game3DRender(3);
          this.cardsDrawingShadows = true;
          // Shadows only for airborne cards.
          for (deck = 0; deck < this.cardsNumCards; deck++)
          {
            card = cardsDeckToCardIndex(deck);
            if ((this.cardsCards[card].animDistance != 0) && (this.cardsCards[card].animStyle) && (this.cardsCards[card].sound == 0)) {
              cardsRenderCard(coords, position, tick, card, false);
            }
          }
          this.cardsDrawingShadows = false;
        }
        // Flying cards on top of all resting ones.
        for (deck = 0; deck < this.cardsNumCards; deck++)
        {
          card = cardsDeckToCardIndex(deck);
          if ((this.cardsCards[card].animDistance != 0) && (this.cardsCards[card].animStyle) && (this.cardsCards[card].sound == 0) && (card != this.cardsRevealIndex)) {
            cardsRenderCard(coords, position, tick, card, false);
          }
        }
        // Revealed card on top of everything.
        if (this.cardsRevealIndex != NO_CARD) {
          cardsRenderCard(coords, position, tick, this.cardsRevealIndex, false);
        }
        // Game layer 2.
        this.cardsParent.game3DRender(2);
        this.cardsVector.renderPolysEnd();
        // The underside is drawn last.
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


   /**
    * 52 or 104.
    */
   public int cardsGetNumCardsUsed() {
      return cardsNumCards;
   }

   /**
    * Out-of-range cards report visible.
    */
   public boolean cardsGetCardVisible(byte cardIndex) {
      boolean ret = true;

      // Only cards in use are checked.
      if (cardIndex != NO_CARD && cardIndex < cardsNumCards) {
         ret = cardsCards[cardIndex].visible;
      }
      return ret;
   }

   /**
    * Out-of-range cards report face up.
    */
   public boolean cardsGetCardFaceDir(byte cardIndex) {
      boolean ret = true;

      if (cardIndex != NO_CARD && cardIndex < cardsNumCards) {
         ret = cardsCards[cardIndex].faceUp;
      }
      return ret;
   }

   /**
    * Out-of-range cards report not hilited.
    */
   public boolean cardsGetCardHilite(byte cardIndex) {
      boolean ret = false;

      if (cardIndex != NO_CARD && cardIndex < cardsNumCards) {
         ret = cardsCards[cardIndex].hilited;
      }
      return ret;
   }

   /**
    * Out-of-range cards report place 0.
    */
   public byte cardsGetCardPlace(byte cardIndex) {
      byte ret = 0;

      if (cardIndex != NO_CARD && cardIndex < cardsNumCards) {
         ret = cardsCards[cardIndex].cardPlace;
      }
      return ret;
   }

   // positionType: 0 = grid position, 2 = current animated position if animating, otherwise real position
   public void cardsGetCardPosition(int[] position, byte cardIndex, int positionType) {
      // Invalid cards leave the array unchanged.
      if (cardIndex != NO_CARD && cardIndex < cardsNumCards) {
         cardsCardDef card = cardsCards[cardIndex];
         // Animated pose while moving or held.
         if (positionType == 2 && card.animDistance != 0) {
            position[0] = card.animCurPosX;
            position[1] = card.animCurPosY;
         } else {
            position[0] = card.cardPosX;
            position[1] = card.cardPosY;
            // Any nonzero type other than the animated case returns pixels.
            if (positionType != 0) {
               cardsGridToRealPosition(position);
            }
         }
      }
   }

   /**
    * Returns the resting depth, or the lifted one while cards are held and pickcardsUp is set.
    */
   public int cardsGetCursorHeight(boolean pickcardsUp) {
      int ret = 70;

      if (pickcardsUp && cardsMouseAnimCardArray != null) {
         ret = 500;
      }
      return ret;
   }

   /**
    * Fanning is allowed while this is set.
    */
   public void cardsEnableCardFans(boolean doFan) {
      cardsFanAllowed = doFan;
   }

   /**
    * Vector length through the vector library.
    */
   public int cardsGetLength(int deltaX, int deltaY) {
      return vector.utilGetLength(deltaX, deltaY);
   }

   /**
    * Counts older nodes; the current node itself is not an undo step.
    */
   public int cardsGetNumUndo() {
      int ret = 0;
      if (cardsUndoCur != null) {
         // Walks back through prev links.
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

   /**
    * Counts newer nodes after the current one.
    */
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

   /**
    * Records a snapshot of all cards with two user values. Control values switch suppression, and
    * 999/999 marks the next snapshot to overwrite the current node. Identical consecutive
    * snapshots are merged, and the game is told only when a new step survives.
    */
   public void cardsMakeUndo(int userData1, int userData2) {
      // these two values switch undo suppression on and off instead of recording a step
      if (userData2 == 2004313702 || userData2 == 2004313703) {
         // One value suppresses, the other resumes.
         if (userData2 == 2004313703) {
            cardsSupressUndo = true;
         } else {
            cardsSupressUndo = false;
         }
      } else if (!cardsSupressUndo) {
         // Overwrite mode for the next snapshot.
         if (userData1 == 999 && userData2 == 999) {
            cardsReplacePreviousUndo = true;
         } else if (cardsNeedsUndo(userData1, userData2)) {
            byte cardIndex;

            // Centre offsets are refreshed so the snapshot stores consistent geometry.
            for (cardIndex = 0; cardIndex < cardsNumCards; cardIndex++) {
               cardsCardCalcRotation(cardIndex);
            }
            cardsUndoDef undo;
            // A trailing duplicate is dropped before appending.
            cardsKillDuplicateUndo();
            // Append mode: a new node goes after the current one.
            if (!cardsReplacePreviousUndo) {
               undo = new cardsUndoDef();
               for (cardIndex = 0; cardIndex < cardsNumCards; cardIndex++) {
                  undo.theCards[cardIndex] = new cardsCardDef();
               }
               // Recording after an undo discards every redo node beyond the current one.
               if (cardsUndoCur != null) {
                  // drop any redo steps after the current one
                  cardsUndoDef last = cardsUndoCur;
                  // Walks to the newest node.
                  while (last.next != null) {
                     last = last.next;
                  }
                  // Frees back to the current node.
                  while (last != cardsUndoCur) {
                     cardsUndoDef dispose = last;
                     last = last.prev;
                     dispose.prev = null;
                     dispose.next = null;
                     dispose.dispose();
                  }
                  // Links the new node.
                  cardsUndoCur.next = undo;
                  undo.prev = cardsUndoCur;
                  undo.next = null;
               } else {
                  undo.prev = null;
                  undo.next = null;
               }
               cardsUndoCur = undo;
            } else {
               // Overwrite mode lasts for one snapshot; with no node there is nothing to
               // overwrite.
               cardsReplacePreviousUndo = false;
               // No node yet.
               if (cardsUndoCur == null) {
                  return;
               }
            }
            // Stores the values on the node being filled.
            cardsUndoCur.userData1 = userData1;
            cardsUndoCur.userData2 = userData2;
            for (cardIndex = 0; cardIndex < cardsNumCards; cardIndex++) {
               undo = cardsUndoCur;
               cardsCardDef undoCard = cardsCards[cardIndex];
               // Copies keep animation fields, which are ignored on restore.
               undo.theCards[cardIndex].copyCard(undoCard, false);
               undo.cardOrder[cardIndex] = cardsCardOrder[cardIndex];
               // Pending sounds are not recorded.
               cardsUndoCur.theCards[cardIndex].sound = 0;
            }
            // If the new step equals the previous one it is removed and the game is not notified.
            if (!cardsKillDuplicateUndo()) {
               cardsParent.gameStateChangeNotify(false);
            }
         }
      }
   }

   /**
    * Steps back one snapshot, restoring all cards at rest and the drawing order; cardsRetValue,
    * when given, receives the restored step's values.
    */
   public boolean cardsDoUndo(int[] cardsRetValue) {
      boolean ret = false;

      byte cardIndex;

      // Closes any fan first.
      cardsFanOutCards(NO_CARD, false);
      cardsKillDuplicateUndo();
      // Needs an older step.
      if (cardsUndoCur != null && cardsUndoCur.prev != null) {
         cardsRefreshNeeded = true;
         cardsUndoCur = cardsUndoCur.prev;
         if (cardsRetValue != null) {
            cardsRetValue[0] = cardsUndoCur.userData1;
            cardsRetValue[1] = cardsUndoCur.userData2;
         }
         for (cardIndex = 0; cardIndex < cardsNumCards; cardIndex++) {
            cardsCardDef cardsCard = cardsCards[cardIndex];
            // Restores the card with its animation reset.
            cardsCard.copyCard(cardsUndoCur.theCards[cardIndex], true);
            cardsCardOrder[cardIndex] = cardsUndoCur.cardOrder[cardIndex];
            cardsCards[cardIndex].animTick = 0;
         }
         cardsParent.gameStateChangeNotify(false);
         ret = true;
      }
      return ret;
   }

   /**
    * Forwards to the game's text drawing.
    */
   public void cardsDrawString(String outputString, int posX, int posY, int fontSize, int align, boolean dimmed) {
      cardsParent.gameDrawString(outputString, posX, posY, fontSize, align, dimmed);
   }

   /**
    * NO_CARD asks whether any card is moving.
    */
   public boolean cardsIsCardAnimating(byte cardIndex) {
      boolean ret = true;

      // Scans all cards in use.
      if (cardIndex == NO_CARD) {
         for (cardIndex = 0; cardIndex < cardsNumCards; cardIndex++) {
            if (cardsCards[cardIndex].animDistance != 0) {
               break;
            }
         }
         // With none moving, the deal counter also counts down.
         if (cardIndex == cardsNumCards) {
            ret = false;
            // Deal countdown.
            if (cardsDoingDeal != 0) {
               cardsDoingDeal--;
            }
         }
      } else {
         ret = cardsCards[cardIndex].animDistance != 0;
      }
      return ret;
   }

   /**
    * True while the deal counter is above zero.
    */
   public boolean cardsIsDoingDeal() {
      return cardsDoingDeal != 0;
   }

   /**
    * True while cards are attached to the pointer.
    */
   public boolean cardsIsPickedUp() {
      return cardsMouseAnimCardArray != null;
   }

   /**
    * Polled by the game after the victory dance.
    */
   public boolean cardsNeedsNewDeal() {
      return cardsVictoryNeedsDeal;
   }

   /**
    * Per-tick update. It handles drag state, the victory dance, press-and-hold fanning, reveal,
    * drop-target hilite and every card's animation. It returns true while anything moves or is
    * held, and raises cardsRefreshNeeded when the picture changes.
    */
   public boolean cardsIdle(int theTick, int mouseX, int mouseY, boolean showCardsThatMove, boolean inSplash) {
      int[] position = new int[3];
      boolean ret = false;
      byte revealIndex;

      // Doubles animation durations while set.
      cardsInSplash = inSplash;
      // While cards are held, show-moves stays on only inside the click area.
      if (cardsMouseAnimCardArray != null) {
         ret = true;
         if (!cardsDisableShowMoves) {
            // stop showing moves once the dragged cards leave the click area
            int slop = cardsCardX / 3;
            // Pointer travel since the press.
            int deltaX = mouseX - cardsClick3DX;
            int deltaY = mouseY - cardsClick3DY;
            // Outside the area, show-moves stops.
            if (deltaX < -slop || deltaX > slop || deltaY < -slop || deltaY > slop) {
               cardsDisableShowMoves = true;
            }
         }
      } else {
         cardsDisableShowMoves = false;
      }
      // Victory dance step.
      cardsVictoryDanceProcess(theTick);
      // Press-and-hold: the pointer must stay within cardsCardX/20 (37 pixels) for 90 ticks.
      if (cardsFanClickTime >= 0) {
         // Hold tolerance.
         int slop = cardsCardX / 20;
         int deltaX = mouseX - cardsFanMouseX;
         int deltaY = mouseY - cardsFanMouseY;
         // Still inside the tolerance.
         if (deltaX >= -slop && deltaX <= slop && deltaY >= -slop && deltaY <= slop) {
            // mouse held still long enough: fan out the cards under it
            if (theTick - cardsFanClickTime >= 90) {
               // Cleared so the fan opens only once.
               cardsFanClickTime = -1;
               byte fanCardIndex;
               // A card remembered at press time is used first; otherwise the pointer's press
               // point is hit-tested.
               if (cardsFanCardIndex != NO_FAN) {
                  fanCardIndex = cardsFanCardIndex;
                  cardsFanCardIndex = NO_FAN;
               } else {
                  fanCardIndex = cardsDeckToCardIndex(cardsPointToDeckIndex(cardsFanMouseX, cardsFanMouseY));
               }
               // Held cards are first sent back with a forced return, then the fan opens.
               if (fanCardIndex != NO_CARD && cardsFanIsPossible(fanCardIndex)) {
                  // Held cards are returned first.
                  if (cardsMouseAnimCardArray != null) {
                     cardsClickUp(-2, 0, 0, 0, 0, false);
                  }
                  // Opens the fan.
                  cardsFanOutCards(fanCardIndex, false);
               }
            }
         } else {
            // Moving away cancels the hold.
            cardsFanClickTime = -1;
         }
      }
      // Reveal picks only a face-up card under the pointer.
      revealIndex = NO_CARD;
      if (cardsRevealOn) {
         // Hit test under the pointer.
         revealIndex = cardsPointToDeckIndex(mouseX, mouseY);
         if (revealIndex != NO_CARD) {
            revealIndex = cardsDeckToCardIndex(revealIndex);
            // Face-down cards are not revealed.
            if (!cardsCards[revealIndex].faceUp) {
               revealIndex = NO_CARD;
            }
         }
      }
      // A change of revealed card forces a redraw.
      if (revealIndex != cardsRevealIndex) {
         cardsRevealIndex = revealIndex;
         cardsRefreshNeeded = true;
      }
      // Asks the game about the drop target, passing the held card's pixel offset from its resting
      // spot. The game writes back the corner to hilite.
      if (cardsMouseAnimCardArray != null) {
         // The first held card leads the drag.
         cardsCardDef dragCard = cardsCards[cardsMouseAnimCardArray[0]];
         position[0] = dragCard.cardPosX;
         position[1] = dragCard.cardPosY;
         cardsGridToRealPosition(position);
         // Pixel offset of the dragged card from its rest.
         position[0] = dragCard.animCurPosX - position[0];
         position[1] = dragCard.animCurPosY - position[1];
         // The game decides the drop target.
         cardsIsHilite = cardsParent.gameCommandAnimIdle(cardsMouseAnimCardArray, position);
         cardsHiliteX = position[0];
         cardsHiliteY = position[1];
      } else {
         cardsIsHilite = false;
      }
      // Advances each moving card; cards that stopped last tick still get one refresh.
      for (byte cardIndex = 0; cardIndex < cardsNumCards; cardIndex++) {
         if (cardsCards[cardIndex].animDistance != 0) {
            cardsCardAnimIdle(theTick, mouseX, mouseY, cardIndex);
            ret = true;
         } else if (cardsCardNeedsRefresh[cardIndex]) {
            cardsRefreshNeeded = true;
            cardsCardNeedsRefresh[cardIndex] = false;
         }
      }
      // Stored for next tick's drag delta.
      cardsMouseLastX = mouseX;
      cardsMouseLastY = mouseY;
      // Toggling show-moves forces a redraw.
      if (showCardsThatMove != cardsShowCardsThatMove) {
         cardsShowCardsThatMove = showCardsThatMove;
         cardsRefreshNeeded = true;
      }
      // The deal counter counts down only when nothing moved.
      if (!ret && cardsDoingDeal != 0) {
         cardsDoingDeal--;
      }
      return ret;
   }

   /**
    * Ranks run 1..13 by card index mod 13, so card 40 is rank 2 and the second deck repeats.
    * NO_CARD is read as card 0 and out-of-range indices as the last card.
    */
   public byte cardsIndexToRank(byte cardIndex) {
      if (cardIndex == NO_CARD) {
         cardIndex = 0;
      } else if (cardIndex >= cardsNumCards) {
         cardIndex = (byte)(cardsNumCards - 1);
      }
      // Rank 1 to 13.
      return (byte)(cardIndex % 13 + 1);
   }

   /**
    * Suit by cardIndex / 13; the second deck gives 4..7.
    */
   public byte cardsIndexToSuit(byte cardIndex) {
      if (cardIndex == NO_CARD) {
         cardIndex = 0;
      } else if (cardIndex >= cardsNumCards) {
         cardIndex = (byte)(cardsNumCards - 1);
      }
      return (byte)(cardIndex / 13);
   }

   /**
    * Grid to pixels with rounding: x 72 becomes (72*840 + 36)/72 + 90 = 930 and y 100 becomes 1128
    * + 90 = 1218.
    */
   public void cardsGridToRealPosition(int[] position) {
      // Grid units times pixels per unit, plus the margin.
      position[0] = (position[0] * cardsCardMargX + cardsGridCardHalfX) / 72 + cardsMarginX;
      position[1] = (position[1] * cardsCardMargY + cardsGridCardHalfY) / 100 + cardsMarginY;
   }

   /**
    * True when the screen point lies inside a card-sized box at the given grid corner.
    */
   public boolean cardsPointInButton(int screenX, int screenY, int gridX, int gridY) {
      int[] position = new int[3];

      position[0] = gridX;
      position[1] = gridY;
      cardsGridToRealPosition(position);
      // Half-open box test.
      return screenX >= position[0] && screenX < position[0] + cardsCardX
          && screenY >= position[1] && screenY < position[1] + cardsCardY;
   }

   /**
    * toDeckIndex is an insertion point before that slot. With order A,B,C,D, moving slot 0 to 4
    * gives B,C,D,A, and moving 3 to 0 gives D,A,B,C. Moving to the same slot or the next one
    * changes nothing.
    */
   public void cardsMoveCardInDeck(byte fromDeckIndex, byte toDeckIndex) {
      // Invalid or no-op moves are ignored.
      if (fromDeckIndex != NO_CARD && toDeckIndex != NO_CARD && toDeckIndex != fromDeckIndex && toDeckIndex != fromDeckIndex + 1) {
         byte cardIndex = cardsCardOrder[fromDeckIndex];
         // Moving down: the cards in between shift up one slot.
         if (toDeckIndex < fromDeckIndex) {
            for (; fromDeckIndex > toDeckIndex; fromDeckIndex--) {
               cardsCardOrder[fromDeckIndex] = cardsCardOrder[fromDeckIndex - 1];
               cardsCards[cardsCardOrder[fromDeckIndex]].deckIndex = fromDeckIndex;
            }
            cardsCardOrder[toDeckIndex] = cardIndex;
            cardsCards[cardIndex].deckIndex = toDeckIndex;
         } else {
            // the card is inserted before the target position
            byte lastDeckIndex = (byte)(toDeckIndex - 1);
            // Moving up: the cards in between shift down one slot, and each moved card's deckIndex
            // is kept in step.
            for (; fromDeckIndex < lastDeckIndex; fromDeckIndex++) {
               cardsCardOrder[fromDeckIndex] = cardsCardOrder[fromDeckIndex + 1];
               cardsCards[cardsCardOrder[fromDeckIndex]].deckIndex = fromDeckIndex;
            }
            cardsCardOrder[lastDeckIndex] = cardIndex;
            cardsCards[cardIndex].deckIndex = lastDeckIndex;
         }
      }
   }

   /**
    * A shuffle sound also starts the deal countdown, muting card sounds.
    */
   public void cardsPlaySound(int sound) {
      cardsProcs.procPlaySound(cardsParent, sound);
      if (sound == gameEngine.SOUND_SHUFFLE) {
         cardsDoingDeal = 4;
      }
   }

   /**
    * Releasing a rank key (A, 1..9, T or 0, J, Q, K) clears that rank's hilite. Returns false for
    * other keys.
    */
   public boolean cardsKeyUp(int keyCode, char key, boolean altState) {
      boolean ret = true;
      int cardsHiliteNum = 0;

      // Key to rank.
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
      // Redraw only when something was hilited.
      if (cardsHiliteNum != 0) {
         if (cardsHiliteRank[cardsHiliteNum] != 0) {
            cardsRefreshNeeded = true;
         }
         cardsHiliteRank[cardsHiliteNum] = 0;
      } else {
         ret = false;
      }
      return ret;
   }

   /**
    * Pressing a rank key hilites that rank (1). A second press of the same key within 40 ticks,
    * after a release, sets the stronger hilite (2), which shows even face-down cards. Returns
    * false for other keys.
    */
   public boolean cardsKeyDown(int keyCode, char key, boolean altState) {
      boolean ret = true;
      int cardsHiliteNum = 0;

      // Engine time for double-tap detection.
      int theProcTimer = cardsProcs.procGetValue(gameEngine.REQUEST_CURRENT_TIME);
      // Each fast repeat toggles the double-tap state, so a third quick press counts as single
      // again.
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
         // Double tap sets the strong hilite.
         if (cardsDoubleTap && cardsHiliteRank[cardsHiliteNum] != 1) {
            if (cardsHiliteRank[cardsHiliteNum] != 2) {
               cardsRefreshNeeded = true;
            }
            cardsHiliteRank[cardsHiliteNum] = 2;
         }
         // A strong hilite set by this press is not lowered to 1.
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

   /**
    * Maps CARD_LOC values to representative places: tableau 0, reserve 80, foundation 60,
    * alternate foundation 70, waste 101, stock 100.
    */
   public boolean cardsLocationExists(byte location) {
      return location == 1 && cardsPlaces[0].visible
          || location == 2 && cardsPlaces[80].visible
          || location == 3 && cardsPlaces[60].visible
          || location == 4 && cardsPlaces[70].visible
          || location == 5 && cardsPlaces[101].visible
          || location == 6 && cardsPlaces[100].visible;
   }

   /**
    * Fills count, x and y. The count is taken only after a frame has recorded the stock position,
    * and the position is -1 before that.
    */
   public void cardsGetStockPile(int[] stockPile) {
      int count = 0;

      // Counts cards at place 100.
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

   /**
    * Pixel margins.
    */
   public void cardsGetMarginSize(int[] marginSize) {
      marginSize[0] = cardsMarginX;
      marginSize[1] = cardsMarginY;
   }

   /**
    * Pixel card size.
    */
   public void cardsGetCardSize(int[] cardSize) {
      cardSize[0] = cardsCardX;
      cardSize[1] = cardsCardY;
   }

   /**
    * X, Y and Z angles of the place.
    */
   public void cardsGetPlaceAngle(double[] rotations, byte whichPlace) {
      rotations[0] = cardsPlaces[whichPlace].placeAngleX;
      rotations[1] = cardsPlaces[whichPlace].placeAngleY;
      rotations[2] = cardsPlaces[whichPlace].placeAngleZ;
   }

   /**
    * Grid position, or pixels when asked; Z is never converted.
    */
   public void cardsGetPlacePosition(int[] position, byte placeIndex, boolean useRealPosition) {
      cardsPlaceDef place = cardsPlaces[placeIndex];

      position[0] = place.placePosX;
      position[1] = place.placePosY;
      position[2] = place.placePosZ;
      if (useRealPosition) {
         cardsGridToRealPosition(position);
      }
   }

   /**
    * Place type as set.
    */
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


	/*
	** Determine which card intersects the passed point.
	**/
	public byte cardsPointToDeckIndex(int atX, int atY)
	{
		// Returns a deck index, not a card index. It searches from the top slot down, so the
		// topmost visible card under the point wins. Rotated places are handled by turning the
		// point back by the place angle about the place's first-card centre.
		int x1, y1;
		int x2, y2;
		int ii;
		int x;
		int y;
		int centerX;
		int centerY;
		double angle;
		byte cardIndex;
		byte toReturn;
		int[] pos			= new int[3];
		int cardWidth;
		int cardHeight;

		// A deck index remembered from a fan is returned once instead of hit-testing.
		if (this.cardsFanDeckIndex == NO_FAN)
		{
			this.cardsGetCardSize(pos);
			cardWidth			= pos[0];
			cardHeight			= pos[1];

			// Topmost first.
			for (ii = this.cardsNumCards - 1; ii >= 0; ii--)
			{
				toReturn			= (byte)ii;
				cardIndex			= this.cardsDeckToCardIndex(toReturn);

				this.cardsGetCardPosition(pos, cardIndex, 1);
				x1			= pos[0];
				y1			= pos[1];
				x2			= (x1 + cardWidth);
				y2			= (y1 + cardHeight);

				x			= atX;
				y			= atY;

				// The kludgeMontana layout tests a box turned 90 degrees about the card's centre.
				if (this.cardsKludgeMontana)
				{
					y1			= (pos[1] + ((cardHeight - cardWidth) / 2));
					y2			= (pos[1] + cardHeight - ((cardHeight - cardWidth) / 2));

					x1			= (pos[0] - ((cardHeight - cardWidth) / 2));
					x2			= (pos[0] + cardWidth + ((cardHeight - cardWidth) / 2));
				}

				// Hidden cards are never hit.
				if (this.cardsGetCardVisible(cardIndex))
				{
					angle			= this.cardsPlaces[this.cardsCards[cardIndex].cardPlace].placeAngleZ;

					// Unrotated places use the point as given.
					if (angle == 0.00)
					{
						pos[0]			= x;
						pos[1]			= y;
					}
					else
					{
						// Rotation centre is the place's centre.
						pos[0]			= this.cardsPlaces[this.cardsCards[cardIndex].cardPlace].placePosX;
						pos[1]			= this.cardsPlaces[this.cardsCards[cardIndex].cardPlace].placePosY;

						this.cardsGridToRealPosition(pos);

						// rotate the point back around the center of the place
						centerX			= pos[0] + (cardWidth / 2);
						centerY			= pos[1] + (cardHeight / 2);

						pos[0]			= x;
						pos[1]			= y;

						// Turns the point back by the place angle.
						vector.util2DCenterRotate(pos, centerX, centerY, (0.00 - angle));
					}

					// Half-open box test.
					if ((pos[0] >= x1) && (pos[0] < x2))
					{
						if ((pos[1] >= y1) && (pos[1] < y2))
							return(toReturn);
					}
				}
			}

			toReturn		= NO_CARD;
		}
		else
		{
			// Fan override, cleared after use.
			toReturn			= this.cardsFanDeckIndex;
			this.cardsFanDeckIndex		= NO_FAN;
		}

		return(toReturn);
	}

	/*
	** Determine which place intersects the passed point.
	**/
	public byte cardsPointToPlaceIndex(int atX, int atY)
	{
		// Same test as cardsPointToDeckIndex for places, searched from 103 down, so stock, waste
		// and high places win ties.
		int x1, y1;
		int x2, y2;
		int ii;
		int x;
		int y;
		int centerX;
		int centerY;
		double angle;
		byte placeIndex;
		int[] pos			= new int[3];
		int cardWidth;
		int cardHeight;

		this.cardsGetCardSize(pos);
		cardWidth			= pos[0];
		cardHeight			= pos[1];

		// Highest place first.
		for (ii = 103; ii >= 0; ii--)
		{
			placeIndex			= (byte)ii;

			this.cardsGetPlacePosition(pos, placeIndex, true);
			x1			= pos[0];
			y1			= pos[1];
			x2			= (x1 + cardWidth);
			y2			= (y1 + cardHeight);

			x			= atX;
			y			= atY;

			if (this.cardsKludgeMontana)
			{
				y1			= (pos[1] + ((cardHeight - cardWidth) / 2));
				y2			= (pos[1] + cardHeight - ((cardHeight - cardWidth) / 2));

				x1			= (pos[0] - ((cardHeight - cardWidth) / 2));
				x2			= (pos[0] + cardWidth + ((cardHeight - cardWidth) / 2));
			}

			// Hidden places are never hit.
			if (this.cardsGetPlaceVisible(placeIndex))
			{
				angle		= this.cardsPlaces[placeIndex].placeAngleZ;

				if (angle == 0.00)
				{
					pos[0]			= x;
					pos[1]			= y;
				}
				else
				{
					pos[0]		= this.cardsPlaces[placeIndex].placePosX;
					pos[1]		= this.cardsPlaces[placeIndex].placePosY;

					this.cardsGridToRealPosition(pos);

					// rotate the point back around the center of the place
					centerX			= pos[0] + (cardWidth / 2);
					centerY			= pos[1] + (cardHeight / 2);

					pos[0]			= x;
					pos[1]			= y;

					// Turns the point back by the place angle.
					vector.util2DCenterRotate(pos, centerX, centerY, (0.00 - angle));
				}

				if ((pos[0] >= x1) && (pos[0] < x2))
				{
					if ((pos[1] >= y1) && (pos[1] < y2))
						return(placeIndex);
				}
			}
		}

		placeIndex			= NO_PLACE;

		return(placeIndex);
	}

	/**
	 * Random number from the engine.
	 */
	public int cardsRandom(int start, int end)
	{
		return(this.cardsProcs.procRandom(start, end));
	}

	/*
	** Convert a real position (in pixels) to a logical position (column thing)
	**/
	public void cardsRealToGridPosition(int[] pos)
	{
		// Pixels to grid with rounding: 930 becomes ((930-90)*72 + 420)/840 = 72.
		pos[0]			= (((pos[0] - this.cardsMarginX) * 72) + this.cardsCardMargHalfX) / this.cardsCardMargX;
		pos[1]			= (((pos[1] - this.cardsMarginX) * 100) + this.cardsCardMargHalfY) / this.cardsCardMargY;
	}

	/*
	** Returns if the screen needs to be refreshed
	**/
	public boolean cardsRefreshIsNeeded()
	{
		// Reading the flag clears it, so each change is reported once.
		boolean toReturn;

		toReturn			= this.cardsRefreshNeeded;
		this.cardsRefreshNeeded		= false;

		return(toReturn);
	}

	/*
	** Set the background size; -99, -99 stores the current size as the minimum,
	** values of 1 or less grow or shrink the size by one step.
	**/
	public void cardsSetBackgroundSize(int xOff, int yOff)
	{
		// Step path: the size is converted to grid units, moved by 6 columns or 5 rows, and
		// converted back. A width of 6000 becomes grid 507, then 513, then 6075 pixels.
		int cardsCardMarg;

		// -99, -99 stores the current size as the minimum.
		if ((xOff == -99) && (yOff == -99))
		{
			this.cardsBackgroundMinX		= this.cardsBackgroundX;
			this.cardsBackgroundMinY		= this.cardsBackgroundY;
		}
		else
		{
			// A value above 1 is an absolute pixel size.
			if (xOff > 1)
				this.cardsBackgroundX		= xOff;
			else
			{
				// Current width in grid units.
				cardsCardMarg			= this.cardsBackgroundX - this.cardsMarginX;
				cardsCardMarg			= this.cardsScale(cardsCardMarg, 72, this.cardsCardMargX);

				// Grow or shrink one step.
				if (xOff > 0)
					cardsCardMarg			+= 6;
				else if (xOff < 0)
					cardsCardMarg			-= 6;

				// Back to pixels.
				cardsCardMarg			= this.cardsScale(this.cardsCardMargX, cardsCardMarg, 72);
				this.cardsBackgroundX		= cardsCardMarg + this.cardsMarginX;
			}

			if (yOff > 1)
				this.cardsBackgroundY		= yOff;
			else
			{
				cardsCardMarg			= this.cardsBackgroundY - this.cardsMarginY;
				cardsCardMarg			= this.cardsScale(cardsCardMarg, 100, this.cardsCardMargY);

				if (yOff > 0)
					cardsCardMarg			+= 5;
				else if (yOff < 0)
					cardsCardMarg			-= 5;

				cardsCardMarg			= this.cardsScale(this.cardsCardMargY, cardsCardMarg, 100);
				this.cardsBackgroundY		= cardsCardMarg + this.cardsMarginY;
			}

			if (false)
				;
			else
			{
				// Clamped to at least the minimum and at least 100, and at most three times the
				// minimum.
				if (this.cardsBackgroundX < this.cardsBackgroundMinX)
					this.cardsBackgroundX		= this.cardsBackgroundMinX;
				else if (this.cardsBackgroundX < 100)
					this.cardsBackgroundX		= 100;
				else if (this.cardsBackgroundX > (this.cardsBackgroundMinX * 3))
					this.cardsBackgroundX		= (this.cardsBackgroundMinX * 3);
			}

			if (false)
				;
			else
			{
				// Same clamp for the height.
				if (this.cardsBackgroundY < this.cardsBackgroundMinY)
					this.cardsBackgroundY		= this.cardsBackgroundMinY;
				else if (this.cardsBackgroundY < 100)
					this.cardsBackgroundY		= 100;
				else if (this.cardsBackgroundY > (this.cardsBackgroundMinY * 3))
					this.cardsBackgroundY		= (this.cardsBackgroundMinY * 3);
			}
		}
	}

	/*
	** Set the minimum and current board size from grid units.
	**/
	public void cardsSetBoardSize(int width, int height, int xOff, int yOff)
	{
		// Hides the button and starts the deal countdown.
		this.cardsIsButton		= false;
		// Deal countdown.
		this.cardsDoingDeal		= 4;

		// width and height in grid units set the minimum; 504 units (seven columns) give
		// 840*504/72 + 90 = 5970 pixels.
		this.cardsBackgroundMinX		= this.cardsScale(this.cardsCardMargX, width, 72);
		this.cardsBackgroundMinX		+= this.cardsMarginX;
		this.cardsBackgroundMinY		= this.cardsScale(this.cardsCardMargY, height, 100);
		this.cardsBackgroundMinY		+= this.cardsMarginY;

		// xOff and yOff in grid units set the current size.
		this.cardsBackgroundX		= this.cardsScale(this.cardsCardMargX, xOff, 72);
		this.cardsBackgroundX		+= this.cardsMarginX;
		this.cardsBackgroundY		= this.cardsScale(this.cardsCardMargY, yOff, 100);
		this.cardsBackgroundY		+= this.cardsMarginY;
	}

	/**
	 * where 3 animates a flip in place; where 2 changes the face silently; any other value plays
	 * the flip sound unless dealing.
	 */
	public void cardsSetCardFaceDir(boolean faceUp, byte cardIndex, int where)
	{
		// Scratch for the current position.
		int[] pos		= new int[3];

		if ((cardIndex != NO_CARD) && (cardIndex < this.cardsNumCards))
		{
			// Flip through an animated move to the same spot.
			if (where == 3)
			{
				this.cardsGetCardPosition(pos, cardIndex, 0);
				this.cardsSetCardPosition(0, pos[0], pos[1], cardIndex, (4 | 2));
			}
			else
			{
				// Sound unless silent or dealing.
				if ((where != 2) && (this.cardsDoingDeal == 0))
					this.cardsProcs.procPlaySound(this.cardsParent, gameEngine.SOUND_CARD_FLIP);

				// Redraw only on change.
				if (this.cardsCards[cardIndex].faceUp != faceUp)
				{
					this.cardsCards[cardIndex].faceUp		= faceUp;
					this.cardsRefreshNeeded			= true;
				}
			}
		}
	}

	/**
	 * Redraw only on change.
	 */
	public void cardsSetCardHilite(boolean hilited, byte cardIndex)
	{
		if ((cardIndex != NO_CARD) && (cardIndex < this.cardsNumCards))
		{
			if (this.cardsCards[cardIndex].hilited != hilited)
			{
				this.cardsCards[cardIndex].hilited		= hilited;
				this.cardsRefreshNeeded			= true;
			}
		}
	}

	/**
	 * Assigns a place. When the game's inverted-build answer changes, the card's Z angle is
	 * shifted by 180. The angle is then unwrapped to within 180 of the new place angle, so the
	 * turn takes the short way: 170 heading to -170 becomes -190.
	 */
	public void cardsSetCardPlace(byte placeIndex, byte cardIndex)
	{
		boolean oldCardInverted;
		boolean newCardInverted;
		double oldCardAngleZ;
		double newCardAngleZ;

		if ((cardIndex != NO_CARD) && (cardIndex < this.cardsNumCards))
		{
			// Inversion answers before and after the place change.
			oldCardInverted		= this.cardsParent.gameGetBuildDirInverted(cardIndex);
			this.cardsCards[cardIndex].cardPlace		= placeIndex;
			newCardInverted		= this.cardsParent.gameGetBuildDirInverted(cardIndex);

			// Works from the current pose's angle.
			oldCardAngleZ		= this.cardsCards[cardIndex].animCurAngleZ;

			// Flips half a turn if inversion changed.
			if (newCardInverted != oldCardInverted)
			{
				if (((oldCardAngleZ >= 0.00) && (oldCardAngleZ <= 180.00)))
					oldCardAngleZ		-= 180.00;
				else if ((oldCardAngleZ <= 0.00) && (oldCardAngleZ >= -180.00))
					oldCardAngleZ		+= 180.00;
			}

			// Target angle of the new place.
			newCardAngleZ			= this.cardsPlaces[placeIndex].placeAngleZ;

			// Unwrap to the short way.
			if ((oldCardAngleZ - newCardAngleZ) > 180.00)
				oldCardAngleZ		-= 360.00;
			else if ((oldCardAngleZ - newCardAngleZ) < -180.00)
				oldCardAngleZ		+= 360.00;

			// The animation's start angle is updated only when an adjustment was made.
			if (oldCardAngleZ != this.cardsCards[cardIndex].animCurAngleZ)
			{
				this.cardsCards[cardIndex].animAngleZ			= oldCardAngleZ;
				this.cardsCards[cardIndex].animCurAngleZ		= oldCardAngleZ;
			}
		}
	}

	/**
	 * how bits: 2 animate, 4 flip, 8 animate without moving to the front, 16 plain animation
	 * without moving to the front, 32 recompute the step when placing at once. howLong delays the
	 * start.
	 */
	public void cardsSetCardPosition(int howLong, int xDest, int yDest, byte cardIndex, int how)
	{
		boolean frontIfTrue;
		// One-card list ending in NO_CARD for cardsAnimateCards.
		byte[] one		= new byte[2];

		frontIfTrue			= false;

		if ((cardIndex != NO_CARD) && (cardIndex < this.cardsNumCards))
		{
			// Animated moves and flips close any open fan first.
			if ((how & (2 | 4)) != 0)
				this.cardsFanOutCards(NO_CARD, false);

			// A plain request does not replace a styled animation already in flight.
			if (((how & 16) != 0) && (this.cardsCards[cardIndex].animDistance != 0) && (this.cardsCards[cardIndex].animStyle))
				how				&= ~16;

			// Bit 4 is passed on as the flip flag.
			if ((how & 4) != 0)
				frontIfTrue			= true;

			// Animated path.
			if ((how & (8 | 16 | 2)) != 0)
			{
				one[0]				= cardIndex;
				one[1]				= NO_CARD;

				if ((how & 16) != 0)
					this.cardsAnimWithStyle		= false;

				// Bits 8 and 16 keep the drawing order.
				if ((how & (8 | 16)) != 0)
					this.cardsAnimToFront		= false;

				// Delay applied once.
				if (howLong != 0)
					this.cardsAnimDelayTime		= howLong;

				// Animates the single card from now.
				this.cardsAnimateCards(one, this.cardsProcs.procGetValue(gameEngine.REQUEST_CURRENT_TIME), xDest, yDest, (byte)0, frontIfTrue, false);

				// The per-call settings are reset afterwards.
				this.cardsAnimDelayTime		= 0;
				this.cardsAnimToFront			= true;
				this.cardsAnimWithStyle			= true;
			}
			else
			{
				// Immediate path: the card snaps to the grid position at resting depth.
				this.cardsCards[cardIndex].cardPosX		= xDest;
				this.cardsCards[cardIndex].cardPosY		= yDest;
				this.cardsCards[cardIndex].cardPosZ		= 70;

				// Immediate flip.
				if (frontIfTrue)
				{
					this.cardsCards[cardIndex].faceUp		= (this.cardsCards[cardIndex].faceUp) ? false : true;
				}

				this.cardsRefreshNeeded		= true;

				// Rotation offset for the new position.
				this.cardsCardCalcRotation(cardIndex);

				// Bit 32 recomputes the movement step of an animation already running toward the
				// new spot.
				if ((how & 32) != 0)
				{
					this.cardsCardAnimPrep2(cardIndex, this.cardsCards[cardIndex].animFlipping);
				}
			}
		}
	}

	/**
	 * Redraw only on change.
	 */
	public void cardsSetCardVisible(boolean visible, byte cardIndex)
	{
		if ((cardIndex != NO_CARD) && (cardIndex < this.cardsNumCards))
		{
			if (this.cardsCards[cardIndex].visible != visible)
			{
				this.cardsCards[cardIndex].visible		= visible;
				this.cardsRefreshNeeded			= true;
			}
		}
	}

	/**
	 * Values other than 1 or 2 mean four suits.
	 */
	public void cardsSetNumSuits(int number)
	{
		this.cardsNumSuits		= ((number == 1) || (number == 2)) ? number : 4;
	}

	/**
	 * Sets angles and refreshes the rotation offsets of every card on the place.
	 */
	public void cardsSetPlaceAngle(double x, double y, double z, byte placeIndex)
	{
		byte ii;

		this.cardsPlaces[placeIndex].placeAngleX		= x;
		this.cardsPlaces[placeIndex].placeAngleY		= y;
		this.cardsPlaces[placeIndex].placeAngleZ		= z;

		// Cards on this place.
		for (ii = 0; ii <this.cardsNumCards; ii++)
		{
			if (this.cardsCards[ii].cardPlace == placeIndex)
				this.cardsCardCalcRotation(ii);
		}
	}

	/**
	 * Sets the build and clears the info flags.
	 */
	public void cardsSetPlaceBuild(byte buildType, byte placeIndex)
	{
		this.cardsPlaces[placeIndex].buildType		= buildType;
		this.cardsPlaces[placeIndex].buildInfo		= 0;
	}

	/**
	 * Sets the build and its info flags.
	 */
	public void cardsSetPlaceBuild(byte buildType, byte placeIndex, byte buildInfo)
	{
		this.cardsPlaces[placeIndex].buildType		= buildType;
		this.cardsPlaces[placeIndex].buildInfo		= buildInfo;
	}

	/**
	 * Moves the place and refreshes the rotation offsets of cards on it; the cards' own grid
	 * positions are unchanged.
	 */
	public void cardsSetPlacePosition(int x, int y, int z, byte placeIndex)
	{
		byte ii;

		this.cardsPlaces[placeIndex].placePosX			= x;
		this.cardsPlaces[placeIndex].placePosY			= y;
		this.cardsPlaces[placeIndex].placePosZ			= z;

		for (ii = 0; ii <this.cardsNumCards; ii++)
		{
			if (this.cardsCards[ii].cardPlace == placeIndex)
				this.cardsCardCalcRotation(ii);
		}
	}

	/**
	 * Sets the picture type.
	 */
	public void cardsSetPlaceType(byte type, byte placeIndex)
	{
		this.cardsPlaces[placeIndex].type		= type;
	}

	/**
	 * Sets place visibility.
	 */
	public void cardsSetPlaceVisible(boolean visible, byte placeIndex)
	{
		this.cardsPlaces[placeIndex].visible		= visible;
	}

	/**
	 * Returns immediately; the argument is not read.
	 */
	public void cardsSetPlayTo(boolean[][] whatToPlayTo)
	{
		return;
	}

	/*
	** Shuffle the deck.
	**/
	public void cardsShuffleDeck(int xOff, int yOff, byte numDecksToUse)
	{
		// Starts a deal. It resets the table state and undo history, sets the card count for one
		// or two decks, piles every card face down at the stock place, and builds a random drawing
		// order.
		int ii;
		// Marks cards already placed in the new order.
		boolean[] invalid = new boolean[CARDS_NUM_CARDS];

		// Enables rendering.
		this.cardsReady					= true;
		this.cardsKludgeMontana			= false;
		this.cardsNumSuits				= 4;

		this.cardsVictoryTick			= 0;
		this.cardsVictoryCard			= NO_CARD;
		this.cardsVictoryNeedsDeal		= false;

		// Closes any fan.
		this.cardsFanOutCards(NO_CARD, false);

		// Empties the whole undo chain, walking from the newest node back to the oldest.
		if (this.cardsUndoCur != null)
		{
			while (this.cardsUndoCur.next != null)
				this.cardsUndoCur		= this.cardsUndoCur.next;

			// Clears each node's snapshot and unlinks it.
			do
			{
				for (ii = 0; ii < this.cardsNumCards; ii++)
					this.cardsUndoCur.theCards[ii] = null;

				// Steps back, unlinking.
				if (this.cardsUndoCur.prev != null)
				{
					this.cardsUndoCur				= this.cardsUndoCur.prev;
					this.cardsUndoCur.next.prev		= null;
					this.cardsUndoCur.next			= null;
				}
				else
				{
					this.cardsUndoCur				= this.cardsUndoCur.prev;
				}
			}
			while (this.cardsUndoCur != null);
		}

		// Deck count clamped to 1..2.
		if (numDecksToUse < 1)
			numDecksToUse		= 1;
		else if (numDecksToUse > 2)
			numDecksToUse		= 2;

		// 52 or 104.
		this.cardsNumCards		= (byte)(52 * numDecksToUse);

		// Every card rests at the given grid position on place 100, face down, at the stock's
		// angle, with no animation.
		for (ii = 0; ii < this.cardsNumCards; ii++)
		{
			this.cardsCards[ii].visible			= true;
			this.cardsCards[ii].faceUp			= false;
			this.cardsCards[ii].hilited			= false;
			this.cardsCards[ii].cardPosX			= xOff;
			this.cardsCards[ii].cardPosY			= yOff;

			// Stock place.
			this.cardsCards[ii].cardPlace			= 100;
			this.cardsCards[ii].cardCenterX		= 0;
			this.cardsCards[ii].cardCenterY		= 0;
			this.cardsCards[ii].cardCenterZ		= 0;
			this.cardsCards[ii].cardPosZ			= 70;
			this.cardsCards[ii].cardAngleX			= 0.00;
			this.cardsCards[ii].cardAngleY			= 0.00;
			// Angle of the stock place.
			this.cardsCards[ii].cardAngleZ			= this.cardsPlaces[100].placeAngleZ;

			this.cardsCards[ii].animTick			= 0;
			this.cardsCards[ii].animDistance		= 0;
			this.cardsCards[ii].animCurPosX		= 0;
			this.cardsCards[ii].animCurPosY		= 0;
			this.cardsCards[ii].animCurPosZ		= 0;
			this.cardsCards[ii].animCurCenterX		= 0;
			this.cardsCards[ii].animCurCenterY		= 0;
			this.cardsCards[ii].animCurCenterZ		= 0;
			this.cardsCards[ii].animCurAngleX		= 0.00;
			this.cardsCards[ii].animCurAngleY		= 0.00;
			this.cardsCards[ii].animCurAngleZ		= 0.00;
			this.cardsCards[ii].animPosX			= 0;
			this.cardsCards[ii].animPosY			= 0;
			this.cardsCards[ii].animPosZ			= 0;
			this.cardsCards[ii].animStyle			= false;
			this.cardsCards[ii].animDeltaX		= 0;
			this.cardsCards[ii].animDeltaY		= 0;
			this.cardsCards[ii].animDeltaSize		= 0;
			this.cardsCards[ii].animDeltaIsAuto		= false;
			this.cardsCards[ii].animCenterX		= 0;
			this.cardsCards[ii].animCenterY		= 0;
			this.cardsCards[ii].animCenterZ		= 0;
			this.cardsCards[ii].sound				= 0;
			this.cardsCards[ii].animFlipping		= false;
		}

		// Clears the used marks.
		for (ii = 0; ii < this.cardsNumCards; ii++)
			invalid[ii]		= false;

		// Rejection sampling: each slot draws random cards until it finds one not yet used,
		// producing a permutation.
		for (ii = 0; ii < this.cardsNumCards; ii++)
		{
			do
			{
				// Random card for this slot.
				this.cardsCardOrder[ii]			= (byte)this.cardsProcs.procRandom(0, this.cardsNumCards - 1);
			}
			while (invalid[this.cardsCardOrder[ii]]);

			// Keeps both maps in step.
			this.cardsCards[this.cardsCardOrder[ii]].deckIndex	= (byte)ii;
			invalid[this.cardsCardOrder[ii]]	= true;
		}

		// The sound is played directly here, so the deal countdown is not started by it.
		this.cardsProcs.procPlaySound(this.cardsParent, gameEngine.SOUND_SHUFFLE);
	}

	/*
	** Shuffle the passed list of cards (terminated by 127).
	**/
	public void cardsShuffleDeckPortion(byte[] cards)
	{
		// Shuffles the listed cards in the array itself; the NO_CARD terminator keeps its
		// position.
		int ii;
		int count;
		byte pick;
		// Working permutation.
		byte[] order = new byte[CARDS_NUM_CARDS];

		count		= 0;

		// List length.
		while (cards[count] != NO_CARD)
			count++;

		// An empty list does nothing.
		if (count != 0)
		{
			for (ii = 0; ii < count; ii++)
			{
				do
				{
					// Picks random positions until an unused one is found.
					pick		= (byte)this.cardsProcs.procRandom(0, count - 1);
				}
				while (cards[pick] == NO_CARD);

				// Takes the card.
				order[ii]		= cards[pick];
				// Marks the position used.
				cards[pick]		= NO_CARD;
			}

			// Writes the shuffled order back.
			for (ii = 0; ii < count; ii++)
				cards[ii]		= order[ii];

			this.cardsProcs.procPlaySound(this.cardsParent, gameEngine.SOUND_SHUFFLE);

			// Starts the deal countdown.
			this.cardsDoingDeal			= 4;
		}
	}

	
	/**
	 * State of one card. card* is the resting pose: grid position, pixel centre offset and angles.
	 * anim* is the start pose of the current animation and animCur* the pose this tick, both in
	 * pixels.
	 */
	private class cardsCardDef {
			/**
			 * Grid units.
			 */
			public int cardPosX;
			public int cardPosY;
			public int cardPosZ;
			/**
			 * Pixel offset from cardsCardCalcRotation.
			 */
			public int cardCenterX;
			public int cardCenterY;
			public int cardCenterZ;
			/**
			 * Degrees.
			 */
			public double cardAngleX;
			public double cardAngleY;
			public double cardAngleZ;
			/**
			 * Place index, or NO_PLACE.
			 */
			public byte cardPlace;
			/**
			 * Slot in drawing order, mirrored by cardsCardOrder.
			 */
			public byte deckIndex;
			public boolean faceUp;
			public boolean hilited;
	
			// ANIMATION BEGIN
			public int animPosX;
			/**
			 * Start pose of the animation in pixels; while held, this is the offset from the
			 * pointer.
			 */
			public int animPosY;
			public int animPosZ;
			public int animCenterX;
			public int animCenterY;
			public int animCenterZ;
			public double animAngleX;
			public double animAngleY;
			public double animAngleZ;
			
			/**
			 * Pose drawn this tick.
			 */
			public int animCurPosX;
			public int animCurPosY;
			public int animCurPosZ;
			public int animCurCenterX;
			public int animCurCenterY;
			public int animCurCenterZ;
			public double animCurAngleX;
			public double animCurAngleY;
			public double animCurAngleZ;

			/**
			 * Fraction of the animation done, 0..1; used for fades.
			 */
			public double animRatio;
			/**
			 * 0 at rest, -1 while held, otherwise the travel in pixels.
			 */
			public int animDistance;
			/**
			 * Tick the animation starts.
			 */
			public int animTick;
			// ANIMATION END

			public byte sound;
			/**
			 * Hidden cards are neither drawn nor hit.
			 */
			public boolean visible;
			/**
			 * Set for flips; adds the half turn.
			 */
			public boolean animFlipping;
			/**
			 * Arced, tilted animation when set.
			 */
			public boolean animStyle;
			/**
			 * True when the step was computed automatically rather than from a throw.
			 */
			public boolean animDeltaIsAuto;
			/**
			 * Per-tick throw or automatic step in pixels.
			 */
			public int animDeltaX;
			public int animDeltaY;
			public int animDeltaSize;
			
			/**
			 * Copies every field. resetAnim zeroes distance, ratio and tick so a restored card
			 * rests at once.
			 */
			public void copyCard(cardsCardDef card,boolean resetAnim) {
				cardPosX=card.cardPosX;
				cardPosY=card.cardPosY;
				cardPosZ=card.cardPosZ;
				cardCenterX=card.cardCenterX;
				cardCenterY=card.cardCenterY;
				cardCenterZ=card.cardCenterZ;
				cardAngleX=card.cardAngleX;
				cardAngleY=card.cardAngleY;
				cardAngleZ=card.cardAngleZ;
		
				// ANIMATION BEGIN
				animPosX=card.animPosX;
				animPosY=card.animPosY;
				animPosZ=card.animPosZ;
				animCenterX=card.animCenterX;
				animCenterY=card.animCenterY;
				animCenterZ=card.animCenterZ;
				animAngleX=card.animAngleX;
				animAngleY=card.animAngleY;
				animAngleZ=card.animAngleZ;
				
				animCurPosX=card.animCurPosX;
				animCurPosY=card.animCurPosY;
				animCurPosZ=card.animCurPosZ;
				animCurCenterX=card.animCurCenterX;
				animCurCenterY=card.animCurCenterY;
				animCurCenterZ=card.animCurCenterZ;
				animCurAngleX=card.animCurAngleX;
				animCurAngleY=card.animCurAngleY;
				animCurAngleZ=card.animCurAngleZ;

				// Restored snapshots come back at rest.
				if (resetAnim==true) {
					animRatio=0;
					animDistance=0;
					animTick=0;
				}
				else {
					animRatio=card.animRatio;
					animDistance=card.animDistance;
					animTick=card.animTick;
				}
				// ANIMATION END
	
				cardPlace=card.cardPlace;
				deckIndex=card.deckIndex;
				sound=card.sound;
				faceUp=card.faceUp;
				hilited=card.hilited;
				visible=card.visible;
				animFlipping=card.animFlipping;
				animStyle=card.animStyle;
			}
		}
	
	/**
	 * Loads the card block and undo block. Each card record holds X and Y, Z angle in thousandths,
	 * place, deck index, face, hilite and visible. The current cardsNumCards must match the saved
	 * deck size, and any bad place or deck index aborts with false.
	 */
	public boolean cardsStateLoad(myPrefs thePrefs) {
		int i,i2;
		cardsUndoDef doTmp1;
		cardsUndoDef doTmp2;
		boolean retVal;
		retVal=true;

		// Cards
		if (thePrefs.readBinaryBegin("cards")==true) {
			// Stops at the first invalid record.
			for(i=0;i<cardsNumCards && retVal==true;i++) {
				// Grid position.
				cardsCards[i].cardPosX=thePrefs.readInt32(null,0);
				cardsCards[i].cardPosY=thePrefs.readInt32(null,0);
				cardsCards[i].cardPosZ=70;
				cardsCards[i].cardCenterX=0;
				cardsCards[i].cardCenterY=0;
				cardsCards[i].cardCenterZ=0;
				cardsCards[i].cardAngleX=0;
				cardsCards[i].cardAngleY=0;
				// The angle is stored in thousandths of a degree.
				cardsCards[i].cardAngleZ=(double)thePrefs.readInt32(null,0)/1000;
				cardsCards[i].cardPlace=thePrefs.readByte(null,(byte)0);
				cardsCards[i].deckIndex=thePrefs.readByte(null,(byte)i);
				cardsCards[i].faceUp=thePrefs.readBoolean(null,true);
				cardsCards[i].hilited=thePrefs.readBoolean(null,false);
				cardsCards[i].visible=thePrefs.readBoolean(null,false);
				// 127 marks a card without a place.
				if ((cardsCards[i].cardPlace<0 || cardsCards[i].cardPlace>=104) && cardsCards[i].cardPlace!=NO_PLACE) {
					retVal=false;
				}
				// Deck index must be 0..103.
				if (cardsCards[i].deckIndex<0 || cardsCards[i].deckIndex>=CARDS_NUM_CARDS) {
					retVal=false;
				}
				// Closes the block before failing.
				if (retVal==false) {
					thePrefs.readBinaryEnd();
					return false;
				}
				
				// Rebuilds the order map from each card's deck index.
				cardsCardOrder[cardsCards[i].deckIndex]=(byte)i;
				// Rotation offset for the loaded position.
				cardsCardCalcRotation((byte)i);
				// Animation state equals the resting state, so nothing moves after loading.
				cardsCards[i].animPosX=cardsCards[i].cardPosX;
				cardsCards[i].animPosY=cardsCards[i].cardPosY;
				cardsCards[i].animPosZ=cardsCards[i].cardPosZ;
				cardsCards[i].animCenterX=cardsCards[i].cardCenterX;
				cardsCards[i].animCenterY=cardsCards[i].cardCenterY;
				cardsCards[i].animCenterZ=cardsCards[i].cardCenterZ;
				cardsCards[i].animAngleX=cardsCards[i].cardAngleX;
				cardsCards[i].animAngleY=cardsCards[i].cardAngleY;
				cardsCards[i].animAngleZ=cardsCards[i].cardAngleZ;
				cardsCards[i].animCurPosX=cardsCards[i].cardPosX;
				cardsCards[i].animCurPosY=cardsCards[i].cardPosY;
				cardsCards[i].animCurPosZ=cardsCards[i].cardPosZ;
				cardsCards[i].animCurCenterX=cardsCards[i].cardCenterX;
				cardsCards[i].animCurCenterY=cardsCards[i].cardCenterY;
				cardsCards[i].animCurCenterZ=cardsCards[i].cardCenterZ;
				cardsCards[i].animCurAngleX=cardsCards[i].cardAngleX;
				cardsCards[i].animCurAngleY=cardsCards[i].cardAngleY;
				cardsCards[i].animCurAngleZ=cardsCards[i].cardAngleZ;
				cardsCards[i].animDistance=0;
				cardsCards[i].animTick=0;
				cardsCards[i].sound=0;
				cardsCards[i].animFlipping=false;
				cardsCards[i].animStyle=false;
			}
			// A failed close fails the load.
			if (thePrefs.readBinaryEnd()==false) {
				return false;
			}
			
			if (retVal==false) {
				return false;
			}
		}
		
		// Undo.
		if (cardsUndoCur!=null) {
			// Discards the existing chain before loading.
			doTmp1=cardsUndoCur;
			while (doTmp1.next!=null) {
				doTmp1=doTmp1.next;
			}
			// Frees from newest to oldest.
			while (doTmp1!=null) {
				doTmp2=doTmp1.prev;
				doTmp1.prev=null;
				doTmp1.next=null;
				doTmp1.dispose();
				doTmp1=doTmp2;
			}
			cardsUndoCur=null;
		}
		if (thePrefs.readBinaryBegin("undo")==true) {
			int tmpMax;
			int tmpCur;
			// Header: node count, then the index of the current node.
			tmpMax=thePrefs.readInt32(null,0);
			tmpCur=thePrefs.readInt32(null,0);
			// The current index must be inside the chain.
			if (tmpCur<0 || tmpCur>=tmpMax) {
				thePrefs.readBinaryEnd();
				return false;
			}
			doTmp2=null;
			// Builds the chain from oldest to newest.
			for(i2=0;i2<tmpMax && retVal==true;i2++) {
				doTmp1=new cardsUndoDef();
				if (doTmp2==null) {
					doTmp1.prev=null;
				}
				else {
					doTmp1.prev=doTmp2;
					doTmp2.next=doTmp1;
				}
				doTmp1.next=null;
				doTmp2=doTmp1;
				
				// Marks the current node.
				if (i2==tmpCur) {
					cardsUndoCur=doTmp1;
				}
		
				doTmp1.userData1=thePrefs.readInt32(null,0);
				doTmp1.userData2=thePrefs.readInt32(null,0);
				// Same record layout and checks as the card block.
				for(i=0;i<cardsNumCards && retVal==true;i++) {
					doTmp1.theCards[i]=new cardsCardDef();
					doTmp1.theCards[i].cardPosX=thePrefs.readInt32(null,0);
					doTmp1.theCards[i].cardPosY=thePrefs.readInt32(null,0);
					doTmp1.theCards[i].cardPosZ=70;
					doTmp1.theCards[i].cardCenterX=0;
					doTmp1.theCards[i].cardCenterY=0;
					doTmp1.theCards[i].cardCenterZ=0;
					doTmp1.theCards[i].cardAngleX=0;
					doTmp1.theCards[i].cardAngleY=0;
					doTmp1.theCards[i].cardAngleZ=(double)thePrefs.readInt32(null,0)/1000;
					doTmp1.theCards[i].cardPlace=thePrefs.readByte(null,(byte)0);
					doTmp1.theCards[i].deckIndex=thePrefs.readByte(null,(byte)i);
					doTmp1.theCards[i].faceUp=thePrefs.readBoolean(null,true);
					doTmp1.theCards[i].hilited=thePrefs.readBoolean(null,false);
					doTmp1.theCards[i].visible=thePrefs.readBoolean(null,false);
					if ((doTmp1.theCards[i].cardPlace<0 || doTmp1.theCards[i].cardPlace>=104) && doTmp1.theCards[i].cardPlace!=NO_PLACE) {
						retVal=false;
					}
					if (doTmp1.theCards[i].deckIndex<0 || doTmp1.theCards[i].deckIndex>=CARDS_NUM_CARDS) {
						retVal=false;
					}
					if (retVal==false) {
						thePrefs.readBinaryEnd();
						return false;
					}
					// Rebuilds this snapshot's order map.
					doTmp1.cardOrder[doTmp1.theCards[i].deckIndex]=(byte)i;
					// Rotation offset for this snapshot.
					cardsCardCalcUndoRotation(doTmp1,(byte)i);
					doTmp1.theCards[i].animPosX=doTmp1.theCards[i].cardPosX;
					doTmp1.theCards[i].animPosY=doTmp1.theCards[i].cardPosY;
					doTmp1.theCards[i].animPosZ=doTmp1.theCards[i].cardPosZ;
					doTmp1.theCards[i].animCenterX=doTmp1.theCards[i].cardCenterX;
					doTmp1.theCards[i].animCenterY=doTmp1.theCards[i].cardCenterY;
					doTmp1.theCards[i].animCenterZ=doTmp1.theCards[i].cardCenterZ;
					doTmp1.theCards[i].animAngleX=doTmp1.theCards[i].cardAngleX;
					doTmp1.theCards[i].animAngleY=doTmp1.theCards[i].cardAngleY;
					doTmp1.theCards[i].animAngleZ=doTmp1.theCards[i].cardAngleZ;
					doTmp1.theCards[i].animCurPosX=doTmp1.theCards[i].cardPosX;
					doTmp1.theCards[i].animCurPosY=doTmp1.theCards[i].cardPosY;
					doTmp1.theCards[i].animCurPosZ=doTmp1.theCards[i].cardPosZ;
					doTmp1.theCards[i].animCurCenterX=doTmp1.theCards[i].cardCenterX;
					doTmp1.theCards[i].animCurCenterY=doTmp1.theCards[i].cardCenterY;
					doTmp1.theCards[i].animCurCenterZ=doTmp1.theCards[i].cardCenterZ;
					doTmp1.theCards[i].animCurAngleX=doTmp1.theCards[i].cardAngleX;
					doTmp1.theCards[i].animCurAngleY=doTmp1.theCards[i].cardAngleY;
					doTmp1.theCards[i].animCurAngleZ=doTmp1.theCards[i].cardAngleZ;
					doTmp1.theCards[i].animDistance=0;
					doTmp1.theCards[i].animTick=0;
					doTmp1.theCards[i].sound=0;
					doTmp1.theCards[i].animFlipping=false;
					doTmp1.theCards[i].animStyle=false;
				}
			}
			// A failed close discards the partial chain.
			if (thePrefs.readBinaryEnd()==false) {
				if (cardsUndoCur!=null) {
					doTmp1=cardsUndoCur;
					while (doTmp1.next!=null) {
						doTmp1=doTmp1.next;
					}
					while (doTmp1!=null) {
						doTmp2=doTmp1.prev;
						doTmp1.prev=null;
						doTmp1.next=null;
						doTmp1.dispose();
						doTmp1=doTmp2;
					}
					cardsUndoCur=null;
				}
				return false;
			}
			// Propagates an earlier failure.
			if (retVal==false) {
				return false;
			}
		}
		
		
		return retVal;
	}
	
	/**
	 * With full false, deletes both saved blocks; otherwise writes cards, then undo. Returns false
	 * if a block cannot be opened or closed.
	 */
	public boolean cardsStateSave(myPrefs thePrefs,boolean full) {
		int i,i2;
		boolean retVal;
		cardsUndoDef doIt;
		retVal=true;
		// Removes saved state.
		if (full==false) {
			thePrefs.deletePref("cards",true);
			thePrefs.deletePref("undo",true);
		}
		else {
			// Writes one record per card in use.
			if (thePrefs.writeBinaryBegin("cards")==true) {
				for(i=0;i<cardsNumCards;i++) {
					boolean skip;
					skip=false;
					// Cards in an open fan are saved at their pre-fan positions.
					if (cardsFanClickIndex!=NO_FAN && cardsFanClickIndex!=NO_CARD) {
						for(i2=0;skip==false && i2<cardsFanNumIndexes;i2++) {
							if (cardsFanIndexes[i2]==i) {
								thePrefs.writeInt32(null,cardsFanCardX[i2]);
								thePrefs.writeInt32(null,cardsFanCardY[i2]);
								skip=true;
								i2=cardsFanNumIndexes;
							}
						}
					}
					// Resting grid position.
					if (skip==false) {
						thePrefs.writeInt32(null,cardsCards[i].cardPosX);
						thePrefs.writeInt32(null,cardsCards[i].cardPosY);
					}
					// Angle in thousandths of a degree, truncated.
					thePrefs.writeInt32(null,(int)(cardsCards[i].cardAngleZ*1000));
					thePrefs.writeByte(null,cardsCards[i].cardPlace);
					thePrefs.writeByte(null,cardsCards[i].deckIndex);
					thePrefs.writeBoolean(null,cardsCards[i].faceUp);
					thePrefs.writeBoolean(null,cardsCards[i].hilited);
					thePrefs.writeBoolean(null,cardsCards[i].visible);
				}
				if (thePrefs.writeBinaryEnd()==false) {
					return false;
				}
				// The undo block is written only when history exists.
				if (cardsUndoCur!=null) {
					if (thePrefs.writeBinaryBegin("undo")==false) {
						return false;
					}
					
					int tmpMax;
					int numUndo;
					// Header: total nodes, then the current node's position counted from the
					// oldest.
					numUndo=cardsGetNumUndo();
					tmpMax=numUndo+cardsGetNumRedo()+1;
					thePrefs.writeInt32(null,tmpMax);
					thePrefs.writeInt32(null,numUndo);
			
					// Writes from the oldest node.
					doIt=cardsUndoCur;
					while (doIt.prev!=null) {
						doIt=doIt.prev;
					}
					// Same record layout as the card block.
					while (doIt!=null) {
						thePrefs.writeInt32(null,doIt.userData1);
						thePrefs.writeInt32(null,doIt.userData2);
						for(i=0;i<cardsNumCards;i++) {
							thePrefs.writeInt32(null,doIt.theCards[i].cardPosX);
							thePrefs.writeInt32(null,doIt.theCards[i].cardPosY);
							thePrefs.writeInt32(null,(int)(doIt.theCards[i].cardAngleZ*1000));
							thePrefs.writeByte(null,doIt.theCards[i].cardPlace);
							thePrefs.writeByte(null,doIt.theCards[i].deckIndex);
							thePrefs.writeBoolean(null,doIt.theCards[i].faceUp);
							thePrefs.writeBoolean(null,doIt.theCards[i].hilited);
							thePrefs.writeBoolean(null,doIt.theCards[i].visible);
						}
						doIt=doIt.next;
					}
					
					if (thePrefs.writeBinaryEnd()==false) {
						retVal=false;
					}
				}
			}
			else {
				retVal=false;
			}
		}
		return retVal;
	}

	/**
	 * Starts the dance; the first card launches within 8 ticks of cardsIdle.
	 */
	public void cardsVictoryDanceBegin(int tick) {
		cardsVictoryTick=tick;
		cardsVictoryCard=NO_CARD;
		cardsVictoryNeedsDeal=true;
	}
	/**
	 * True while the dance runs.
	 */
	public boolean cardsVictoryDanceIsOn() {
		if (cardsVictoryTick!=0) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Frees the undo chain and drops every array; the object is not usable afterwards.
	 */
	public void dispose() {
		
		// Frees from newest to oldest.
		if (cardsUndoCur!=null) {
			cardsUndoDef doTmp1=cardsUndoCur;
			cardsUndoDef doTmp2;
			while (doTmp1.next!=null) {
				doTmp1=doTmp1.next;
			}
			while (doTmp1!=null) {
				doTmp2=doTmp1.prev;
				doTmp1.prev=null;
				doTmp1.next=null;
				doTmp1.dispose();
				doTmp1=doTmp2;
			}
			cardsUndoCur=null;
		}
		// Drops card records.
		if (cardsCards!=null) {
			int i;
			for(i=0;i<CARDS_NUM_CARDS;i++) {
				if (cardsCards[i]!=null) {
					cardsCards[i]=null;
				}
			}
			cardsCards=null;
		}
		if (cardsPlaces!=null) {
			int i;
			for(i=0;i<104;i++) {
				if (cardsPlaces[i]!=null) {
					cardsPlaces[i]=null;
				}
			}
			cardsPlaces=null;
		}
		if (cardsPoly!=null) {
			cardsPoly.dispose();
			cardsPoly=null;
		}
		if (cardsRect!=null) {
			cardsRect=null;
		}
		
		if (cardsFanBounds!=null) {
			cardsFanBounds=null;
		}
		if (cardsCardOrder!=null) {
			cardsCardOrder=null;
		}
		if (cardsHiliteRank!=null) {
			cardsHiliteRank=null;
		}
		if (cardsCardNeedsRefresh!=null) {
			cardsCardNeedsRefresh=null;
		}
		if (cardsFanIndexes!=null) {
			cardsFanIndexes=null;
		}
		if (cardsFanCardX!=null) {
			cardsFanCardX=null;
		}
		if (cardsFanCardY!=null) {
			cardsFanCardY=null;
		}
	}
}
