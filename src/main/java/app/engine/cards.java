package app.engine;
import app.tools.polyDef;
import app.tools.rectDef;
import app.tools.vector;

public class cards
{
	//-----------------------------------------
	//	Cards module: holds all engine for handling cards and card decks.

	//**************************
	//	Used classes
	//**************************
	private gameEngine.gameCBs				cardsProcs			= null;
	private vector							cardsVector			= null;
	private gameEngine						cardsParent			= null;

	//**************************
	//	Main engine variables
	//**************************
	private polyDef							cardsPoly			= new polyDef();
	private rectDef							cardsRect			= new rectDef();

	//	Array of all cards.
	private cardsCardDef[]					cardsCards			= new cardsCardDef[104];

	//-----------------------------------------
	//	Place info is defined as up to 104 card "places" on screen
	private class cardsPlaceDef
	{
		public int						placePosX;
		public int						placePosY;
		public int						placePosZ;
		public double					placeAngleX;
		public double					placeAngleY;
		public double					placeAngleZ;
		public boolean					visible;
		public byte						type;
		public byte						buildType;
		public byte						buildInfo;
	}

	//	Card places on screen.
	private cardsPlaceDef[]					cardsPlaces			= new cardsPlaceDef[104];

	//	Card number order by "Z" position
	private byte[]							cardsCardOrder		= new byte[104];

	//	Rank hiliting support
	private byte[]							cardsHiliteRank		= new byte[14];

	//	Animation support
	private boolean[]						cardsCardNeedsRefresh	= new boolean[104];

	//-----------------------------------------
	//	Auxiliary structures for shadow functionality
	private vector.poly3DDef				cardsShadow3DPoly		= null;
	private polyDef							cardsShadowPoly			= null;

	//	Other variables for shadows
	private double							cardsShadowDeltaX;		//	Delta shadow
	private double							cardsShadowDeltaY;  	
	private byte							cardsShadowShared;

	//-----------------------------------------
	//	Last card touched in mouseMove operation
	private byte							cardsPrevCard		= NO_CARD;

	//-----------------------------------------
	//	Fan animation support
	private byte[]							cardsFanIndexes			= new byte[104];
	private int[]							cardsFanCardX			= new int[104];
	private int[]							cardsFanCardY			= new int[104];
	private rectDef							cardsFanBounds			= new rectDef();
	private int								cardsFanClickTime		= -1;
	private int								cardsFanNumIndexes;
	private int								cardsFanMouseX;
	private int								cardsFanMouseY;

	//-----------------------------------------
	//	"Fan is up" animation support data variables
	private int								cardsFanOffsetX			= 0;
	private int								cardsFanOffsetY			= 0;
	/**
	 * NO_FAN in both indexes means no fan is up.
	 */
	private byte							cardsFanDeckIndex		= NO_FAN;
	private byte							cardsFanCardIndex		= NO_FAN;
	private byte							cardsFanClickIndex		= NO_CARD;
	private boolean							cardsFanAllowed			= true;
		
	//-----------------------------------------
	//	Miscellaneous used variables
	private boolean							cardsDisableShowMoves	= false;
	public boolean							cardsKludgeMontana		= false;
	private byte[]							cardsMouseAnimCardArray	= null;
	private boolean							cardsMouseAnimEndProc	= false;
	private boolean							cardsDoingMouseUp		= false;
	private boolean							cardsForcedMouseUp		= false;
	private int								cardsPrevKeyTick		= 0;
	private boolean							cardsDoubleTap			= false;
	private char							cardsPrevKeyPress		= 0;
	private int								cardsVictoryTick		= 0;
	private int								cardsVictoryCard		= NO_CARD;
	private boolean							cardsVictoryNeedsDeal	= false;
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
	public static float						cardsOpacityTableShadow		= 1.0f;
	public static final float				CARDS_SHADOW_ALPHA			= 0.375f;
	private boolean							cardsDrawingShadows			= false;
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
	 * NO_FAN differs from NO_CARD so fan deck and card indexes can tell "no fan" from "no card".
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
	private static final byte				CARDS_SOUND_MOVE			= 1;
	private static final byte				CARDS_SOUND_FLIP			= 2;
							
	//-----------------------------------------
	//	Constants for card placement
	public static final byte				CARD_LOC_NONE				= 0;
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
	
	public static final byte	BUILD_SUIT_ANY							= 0;
	public static final byte	BUILD_SUIT_SAME_COLOR					= 1;
	public static final byte	BUILD_SUIT_ALT_COLOR					= 2;
	public static final byte	BUILD_SUIT_SAME_SUIT					= 3;
	public static final byte	BUILD_SUIT_ALT_SUIT						= 4;
	public static final byte	BUILD_SUIT_CYCLE						= 5;
	
	public static final byte	BUILD_NONE								= NO_RANK;
	/**
	 * Special build types count down from 127 (126 and 125). They share the buildType byte with
	 * the rank rules 0..7 and must stay above them.
	 */
	public static final byte	BUILD_EMPTY_ONLY						= NO_CARD - 1;
	public static final byte	BUILD_KINGS_ONLY						= NO_CARD - 2;

	/**
	 * One grid cell is 72 by 100. The numbered constants are zero-based columns and rows, e.g.
	 * GRID_CARD_X10 = 648.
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
	 * Place types after PLACE_TYPE_X continue the CARDS_PLACE_* numbering. Keep them distinct from
	 * it.
	 */
	public static final byte				PLACE_TYPE_A_TO_K			= 7;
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
	private static final int				CARD_LIFT			= 500;

	//-----------------------------------------
	//	Undo's structure.
	private boolean							cardsSupressUndo		= false;
	private boolean							cardsReplacePreviousUndo= false;
	private byte							cardsNumCards			= 52;
	private boolean							cardsAnimToFront		= true;
	private boolean							cardsAnimWithStyle		= true;

	//-----------------------------------------
	private class cardsUndoDef
	{
		public	int								userData1;
		public	int								userData2;
		public	cardsUndoDef					prev			= null;
		public	cardsUndoDef					next			= null;
		public	cardsCardDef[]					theCards		= new cardsCardDef[CARDS_NUM_CARDS];
		public	byte[]							cardOrder		= new byte[CARDS_NUM_CARDS];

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
		 * Drops all references so the snapshot and its cards can be collected once unlinked.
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
	private cardsUndoDef					cardsUndoCur			= null;

	//-----------------------------------------
	//	Constructor: initializes graphics and related structures.
	public cards(gameEngine.gameCBs procs, vector theVector, gameEngine parent)
	{
		cardsProcs			= procs;
		cardsVector			= theVector;
		cardsParent			= parent;

		//	Initialize the rank hiliting data.
		for (int loop=0; loop<14; ++loop)
		{
			cardsHiliteRank[loop] = 0;
		}

		//	Initialize the card, visibility misc. structs.
		for (int loop=0; loop<CARDS_NUM_CARDS; ++loop)
		{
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
			// deckIndex starts equal to the array slot.
			cardsCards[loop].deckIndex = (byte)loop;
			cardsCards[loop].faceUp = false;
			cardsCards[loop].hilited = false;
			cardsCards[loop].visible = true;
			cardsCardNeedsRefresh[loop] = false;
		}

		//	Sets up the maximum possible number of card places.
		for (int loop=0; loop<CARDS_NUM_CARDS; ++loop)
		{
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
		// With the defaults: 750+90 = 840 and 1038+90 = 1128, halved to 420 and 564. The grid
		// halves are 36 and 50.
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
		// shade -100 darkens by 0.375 and +100 lightens by only 0.125. Example: shade -40 darkens
		// by 0.15. Zero leaves the colour unchanged. Values beyond ±100 still clamp. rgb needs at
		// least three entries.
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
		boolean animating = false;
		if (cardsCards[cardIndex].animDistance != 0)
			animating = true;
		if (animating || cardsCardNeedsRefresh[cardIndex])
			cardsRefreshNeeded = true;
		// Redraw while the card animates, plus one more frame after it stops: the flag keeps this
		// tick's state, so the tick where animDistance reaches zero still finds it set from the
		// tick before.
		cardsCardNeedsRefresh[cardIndex] = animating;

		if (cardsCards[cardIndex].animDistance != 0)
		{
			//	Play the pending sound once the animation has started.
			if (cardsCards[cardIndex].sound != CARDS_SOUND_NONE && tick >= cardsCards[cardIndex].animTick)
			{
				if (cardsDoingDeal == 0)
				{
					if (cardsCards[cardIndex].sound == CARDS_SOUND_MOVE)
						cardsProcs.procPlaySound(cardsParent, 0);
					else if (cardsCards[cardIndex].sound == CARDS_SOUND_FLIP)
						cardsProcs.procPlaySound(cardsParent, 1);
				}
				// Cleared even when muted during a deal, so a muted sound is dropped rather than
				// played later.
				cardsCards[cardIndex].sound = CARDS_SOUND_NONE;
			}

			// A negative animDistance marks a card being dragged. It follows the mouse instead of
			// interpolating and never finishes here.
			if (cardsCards[cardIndex].animDistance < 0)
			{
				//	Card is being dragged: follow the mouse, lifted.
				cardsCards[cardIndex].animCurPosX = cardsCards[cardIndex].animPosX + mouseX + cardsFanOffsetX;
				cardsCards[cardIndex].animCurPosY = cardsCards[cardIndex].animPosY + mouseY + cardsFanOffsetY;
				cardsCards[cardIndex].animCurPosZ = cardsCards[cardIndex].animPosZ + 430;
				cardsCards[cardIndex].animCurCenterX = cardsCards[cardIndex].cardCenterX;
				cardsCards[cardIndex].animCurCenterY = cardsCards[cardIndex].cardCenterY;
				cardsCards[cardIndex].animCurCenterZ = cardsCards[cardIndex].cardCenterZ;
				cardsCards[cardIndex].animCurAngleX = cardsCards[cardIndex].cardAngleX;
				cardsCards[cardIndex].animCurAngleY = cardsCards[cardIndex].cardAngleY;
				cardsCards[cardIndex].animCurAngleZ = cardsCards[cardIndex].cardAngleZ;
				// The mouse movement since the last recorded position is kept as the drop
				// velocity. The release arc and tilt below are built from it.
				cardsCards[cardIndex].animDeltaX = mouseX - cardsMouseLastX;
				cardsCards[cardIndex].animDeltaY = mouseY - cardsMouseLastY;
			}
			else
			{
				int deltaSize;
				int deltaScale;
				// Thrown-card effects apply only with style on and a mouse delta of at least 5.
				// Anything smaller falls back to the automatic path.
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
				// Speed of a thrown card scales with the throw, e.g. deltaSize 40 gives 40*15*3/4
				// = 450. Otherwise it is six card widths, 750*6 = 4500.
				int speed = !cardsCards[cardIndex].animDeltaIsAuto && deltaSize > 0 ? deltaSize * deltaScale * 3 / 4
						: cardsCardX * 6;

				int elapsed = tick - cardsCards[cardIndex].animTick;
				// A large negative gap means tick restarted below animTick. Zeroing animTick lets
				// the animation resume on the next call instead of waiting.
				if (elapsed < -1800)
					cardsCards[cardIndex].animTick = 0;
				// Before its start time the card is held at the start position.
				if (elapsed < 0)
					elapsed = 0;

				int duration;
				if (cardsCards[cardIndex].animDistance < 5)
				{
					duration = 20;
				}
				else
				{
					// Example: distance 9000 at speed 4500 gives 90. Distance 1000 gives 10,
					// raised to the floor of 20. The speed is never zero here: it is at least
					// 5*15*3/4 = 56, or 4500.
					duration = cardsCards[cardIndex].animDistance * 45 / speed;
					if (duration < 20)
						duration = 20;
				}
				// The splash game runs every move at half speed.
				if (cardsInSplash)
					duration *= 2;

				if (elapsed >= duration)
				{
					// On completion only the distance is cleared; the animCur values keep the
					// previous frame's position.
					cardsCards[cardIndex].animDistance = 0;
				}
				else
				{
					double elapsedD = elapsed;
					double durationD = duration;
					cardsCards[cardIndex].animRatio = elapsedD / durationD;

					int[] pos = new int[3];
					pos[0] = cardsCards[cardIndex].cardPosX;
					pos[1] = cardsCards[cardIndex].cardPosY;
					// Card positions are stored in grid units and converted here. Z is already in
					// real units.
					cardsGridToRealPosition(pos);
					int destX = pos[0];
					int destY = pos[1];
					int destZ = cardsCards[cardIndex].cardPosZ;
					int startX = cardsCards[cardIndex].animPosX;
					int startY = cardsCards[cardIndex].animPosY;
					int startZ = cardsCards[cardIndex].animPosZ;

					if (cardsCards[cardIndex].animStyle)
					{
						//	Curve the path through an overshoot point, lifted in Z.
						int arcX;
						int arcY;
						if (!cardsCards[cardIndex].animDeltaIsAuto && deltaSize > 0)
						{
							arcX = cardsCards[cardIndex].animDeltaX * deltaScale + destX;
							arcY = cardsCards[cardIndex].animDeltaY * deltaScale + destY;
						}
						else
						{
							// The automatic overshoot point lies past the destination, on the side
							// away from the start. With start 0 and dest 100 it is 100-(0-100)*2 =
							// 300.
							arcX = destX - (startX - destX) * 2;
							arcY = destY - (startY - destY) * 2;
						}
						// Lift height follows the distance but is clamped to 3..4 card widths,
						// 2250..3000 with the 750 width.
						int arcZ = cardsCards[cardIndex].animDistance * 3 / 4;
						if (arcZ < cardsCardX * 3)
							arcZ = cardsCardX * 3;
						else if (arcZ > cardsCardX * 4)
							arcZ = cardsCardX * 4;
						// The target slides from the arc point to the real destination while the
						// card moves toward it. The path therefore bends through the arc but
						// starts exactly at start and ends exactly at the destination.
						destX = arcX + (destX - arcX) * elapsed / duration;
						destY = arcY + (destY - arcY) * elapsed / duration;
						destZ = arcZ + (destZ - arcZ) * elapsed / duration;
					}

					// Multiplying before dividing keeps integer precision; dividing first would
					// make elapsed/duration 0 until the end.
					cardsCards[cardIndex].animCurPosX = (destX - startX) * elapsed / duration + startX;
					cardsCards[cardIndex].animCurPosY = (destY - startY) * elapsed / duration + startY;
					cardsCards[cardIndex].animCurPosZ = (destZ - startZ) * elapsed / duration + startZ;
					cardsCards[cardIndex].animCurCenterX = cardsCards[cardIndex].animCenterX
							+ (cardsCards[cardIndex].cardCenterX - cardsCards[cardIndex].animCenterX) * elapsed / duration;
					cardsCards[cardIndex].animCurCenterY = cardsCards[cardIndex].animCenterY
							+ (cardsCards[cardIndex].cardCenterY - cardsCards[cardIndex].animCenterY) * elapsed / duration;
					cardsCards[cardIndex].animCurCenterZ = cardsCards[cardIndex].animCenterZ
							+ (cardsCards[cardIndex].cardCenterZ - cardsCards[cardIndex].animCenterZ) * elapsed / duration;
					// Angles use the double ratio so rotation does not step in whole degrees.
					cardsCards[cardIndex].animCurAngleX = cardsCards[cardIndex].animAngleX
							+ (cardsCards[cardIndex].cardAngleX - cardsCards[cardIndex].animAngleX) * elapsedD / durationD;
					cardsCards[cardIndex].animCurAngleY = cardsCards[cardIndex].animAngleY
							+ (cardsCards[cardIndex].cardAngleY - cardsCards[cardIndex].animAngleY) * elapsedD / durationD;
					cardsCards[cardIndex].animCurAngleZ = cardsCards[cardIndex].animAngleZ
							+ (cardsCards[cardIndex].cardAngleZ - cardsCards[cardIndex].animAngleZ) * elapsedD / durationD;

					if (cardsCards[cardIndex].animStyle)
					{
						if (cardsCards[cardIndex].animFlipping)
						{
							// The extra turn runs from 180 to 360 degrees. The card is shown
							// reversed at the start and ends a full turn round, matching its
							// target angle.
							cardsCards[cardIndex].animCurAngleX -= 180.0 * elapsedD / durationD + 180.0;
						}
						else if (deltaSize > 0)
						{
							//	Tilt the card along the mouse delta, peaking mid-way.
							double half = durationD / 2.0;
							// fromMiddle is |elapsed - half|, so swing/half rises from 0 to 1 at
							// mid-flight and back to 0. With duration 40 and elapsed 10: half 20,
							// fromMiddle 10, swing 20-100/20 = 15, a ratio of 0.75.
							double fromMiddle = half - (elapsedD > half ? half - (elapsedD - half) : elapsedD);
							double swing = half - fromMiddle * fromMiddle / half;
							double tiltX = cardsCards[cardIndex].animDeltaX * swing / half;
							cardsCards[cardIndex].animCurAngleY += 0.075 * tiltX;
							double tiltY = cardsCards[cardIndex].animDeltaY * swing / half;
							cardsCards[cardIndex].animCurAngleX -= 0.075 * tiltY;
							// During the victory display thrown cards also spin, adding up to 120
							// degrees at mid-flight and none at either end.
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

}
