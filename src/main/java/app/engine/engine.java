/*
 * Drives a card-game app between a platform host and the game and toolbar objects. The host builds
 * it with preferences, callbacks and a renderer, then calls mainDrawScreen once per frame. Each
 * frame call steps startup through the PROGRESS phases, running engineInit on a worker thread. It
 * then replays clicks and unloads queued since the last frame, runs mainIdle and, when a refresh
 * is due, draws the scene. Key, wheel and move input acts at once, but only after mainAppInitted
 * is set. The inner callback class hands the game engine files, sounds, preferences, time and
 * random numbers, and mainCurTick, mainInSplash and mainRefreshNeeded tie these steps together.
 */
package app.engine;

import app.games.rules;
import app.platform.tools.myFile;
import app.platform.tools.myPrefs;
import app.platform.tools.mySound;
import app.platform.tools.myString;
import app.tools.boundsDef;
import app.tools.image;
import app.tools.language;
import app.tools.polyDef;
import app.tools.rectDef;
import app.tools.render;
import app.tools.vector;
import app.tools.xml;

public class engine
{
	/**
	 * Services the host supplies to the engine; the VALUE_* constants below choose what
	 * procGetValue and procSetValue read or write. Resource lookups may return null, which the
	 * loaders in this class check before use, while newMyFile passes the result on unchanged.
	 */
	public interface engineCallbacks
	{
		public abstract void		procSetCursor(boolean visible);
		public abstract boolean		procFullScreen(int command);
		public abstract float		procRandom();
		public abstract int			procGetValue(int type);
		public abstract void		procSetValue(int type, int value);
		public abstract boolean		procLaunchURL(String string);

		public abstract myFile		newFileFromResource(String subfolder, String fileName);
		public abstract mySound		newSoundFromResource(String subfolder, String fileName);
	}

	/**
	 * Keys for the host's value calls. The engine reads MINIMIZED, IN_BACKGROUND, RANDOM_SEED,
	 * DATE and LANGUAGE, and writes INITIALIZED, ACTIVE_GAME, ACTIVE_LANGUAGE, RANDOM_SEED and
	 * QUIT_APP.
	 */
	public static final int VALUE_INITIALIZED		= 0;
	public static final int VALUE_IN_BACKGROUND		= 1;
	public static final int VALUE_MINIMIZED			= 2;
	public static final int VALUE_RANDOM_SEED		= 3;
	public static final int VALUE_DATE				= 4;
	public static final int VALUE_LANGUAGE			= 5;
	public static final int VALUE_ACTIVE_GAME		= 6;
	public static final int VALUE_ACTIVE_LANGUAGE	= 7;
	public static final int VALUE_REGISTERED		= 8;
	public static final int VALUE_QUIT_APP			= 9;

	/**
	 * Adapter through which each gameEngine reaches the app: it forwards requests to the host
	 * callbacks, toolbar and preferences of theMain. engineInit makes one instance and shares it
	 * between both gameEngine objects.
	 */
	class mainCardsCallbacks implements gameEngine.gameCBs
	{
		engine			theMain;

		public mainCardsCallbacks(engine newMain)
		{
			theMain = newMain;
		}

		@Override
		public String newTextFromFile(String fileName)
		{
			// Rule texts come from the "Rules" folder under "Localized/" and the code that
			// language.getLanguageCode(-1) gives. When the host finds no file the method returns
			// null, and a file that is found is disposed once its text has been read.
			myFile	tempFile = theMain.mainSystemProcs.newFileFromResource("Localized/" + language.getLanguageCode(-1) + "/Rules", fileName);
			String	txt;

			if (tempFile == null)
				txt = null;
			else
			{
				txt = tempFile.newTextFromFile();
				tempFile.dispose();
			}
			return txt;
		}

		@Override
		public void procAlert(String alert, boolean queryUser)
		{
			if (alert != null)
			{
				// The toolbar shows the alert, and setting mainAlertIsOpen makes mainIdle poll
				// alertGetResult each frame until the user answers. A null alert is ignored and
				// opens nothing.
				theMain.mainToolbar.alertOpen(alert, theMain.mainCurTick, queryUser);
				theMain.mainAlertIsOpen = true;
			}
		}

		@Override
		public void procGetColor(float[] color,int type)
		{
			// Only COLOR_TABLE is answered; for any other type the caller's array is left exactly
			// as it was passed in.
			switch (type)
			{
				case gameEngine.COLOR_TABLE:
					theMain.mainToolbar.getTextureCTShadeColor(color);
					break;
			}
		}

		@Override
		public image procGetImage(int options,int skinSize)
		{
			image	returnImage;

			if (options == gameEngine.IMAGE_TABLE)
			{
				// skinSize picks the table texture variant: 2 passes (true, false), 1 passes
				// (false, true) and any other value passes (false, false) to getTextureCardTable.
				// Requests other than IMAGE_TABLE get null.
				if (skinSize == 2)
					returnImage = theMain.mainToolbar.getTextureCardTable(0.0f, true, false);
				else
					if (skinSize == 1)
						returnImage = theMain.mainToolbar.getTextureCardTable(0.0f, false, true);
					else
						returnImage = theMain.mainToolbar.getTextureCardTable(0.0f, false, false);
			}
			else
				returnImage = null;
			return returnImage;
		}

		@Override
		public myPrefs procGetPrefs()
		{
			return theMain.mainPrefs;
		}

		@Override
		public int procGetValue(int vType)
		{
			int	value;

			// Answers three request kinds: the current frame tick, the host's random seed, and a 1
			// or 0 flag from the toolbar's table shade type. Any other request yields 0.
			if (vType == gameEngine.REQUEST_CURRENT_TIME)
				value = theMain.mainCurTick;
			else
			{
				if (vType == gameEngine.REQUEST_RANDOM_SEED)
					value = theMain.mainSystemProcs.procGetValue(VALUE_RANDOM_SEED);
				else
				{
					if (vType == gameEngine.REQUEST_TABLE_SHADE_SCALE)
					{
						if (theMain.mainToolbar.getTextureCTShadeType() == true)
							value = 1;
						else
							value = 0;
					}
					else
						value = 0;
				}
			}
			return value;
		}

		@Override
		public void procPlaySound(gameEngine caller, int whichSound)
		{
			// SOUND_MUTE_ON and SOUND_MUTE_OFF are commands rather than sounds: they only flip
			// mainMuteSound, and while it is set every other sound is silenced whatever the game's
			// own mute preference says.
			if (whichSound == gameEngine.SOUND_MUTE_ON)
				theMain.mainMuteSound = true;
			else
			{
				if (whichSound == gameEngine.SOUND_MUTE_OFF)
					theMain.mainMuteSound = false;
				else
				{
					// A null caller stands for the main game instance, whose mute preference is
					// then the one checked.
					if (caller == null)
						caller = theMain.mainGameInstance;
					// A sound plays only when the app-wide mute is off and the calling game's mute
					// preference is off. While the splash screen is up it must also be one of the
					// two click sounds, so every other sound stays silent on the splash.
					if (!theMain.mainMuteSound && !caller.gameGetPreference(gameEngine.GAME_PREF_MUTE_ON) && (!theMain.mainInSplash || whichSound == gameEngine.SOUND_CLICK_DOWN || whichSound == gameEngine.SOUND_CLICK_UP))
					{
						// Never play the same sound twice within 1/12th of a second.

						if (theMain.mainCurTick >= theMain.mainSoundTime[whichSound])
						{
							// Ticks run at 60 per second, so reserving 5 ticks gives the 1/12
							// second window: a flip played at tick 100 sets its slot to 105, a
							// repeat at tick 103 is dropped, and one at tick 105 plays. Each sound
							// index keeps its own slot.
							theMain.mainSoundTime[whichSound] = theMain.mainCurTick + 5;
							// Sounds load lazily on first play when the PROGRESS_SOUNDS pass has
							// not created them. The file name is taken from mainStrSounds at the
							// same index, so that array follows gameEngine's SOUND_* order. A
							// failed load leaves the slot null, and each later play tries the load
							// again.
							if (theMain.mainSounds[whichSound] == null)
								theMain.mainSounds[whichSound] = theMain.mainSystemProcs.newSoundFromResource("Sounds", mainStrSounds[whichSound]);
							if (theMain.mainSounds[whichSound] != null)
							{
								// Volume is applied on every play, so a change made through
								// mainSetVolume reaches sounds that are already loaded the next
								// time they play.
								theMain.mainSounds[whichSound].setVolume(theMain.mainSoundVolume);
								theMain.mainSounds[whichSound].play();
							}
						}
					}
				}
			}
		}

		@Override
		public int procRandom(int min,int max)
		{
			// Both game instances draw from the engine's one random source; see mainSmartRandom
			// for how the range is built.
			return theMain.mainSmartRandom(min, max);
		}

		@Override
		public void procSetValue(int type,int value)
		{
			// Only the random seed can be set through this adapter; other request types are
			// ignored.
			if (type == gameEngine.REQUEST_RANDOM_SEED)
				theMain.mainSystemProcs.procSetValue(VALUE_RANDOM_SEED, value);
		}
	}

	/**
	 * Counter that numbers the SYSTEM_KEY constants. Starting at -1 and pre-incremented, the keys
	 * take 0 to 127 in declaration order, so TAB is 9, RETURN 13, ESCAPE 27, SPACE 32, A 65, a 97
	 * and DELETE 127, matching the ASCII codes of those keys. Inserting or moving one line
	 * renumbers every key after it.
	 */
	private static int					myEnum = -1;
	public static int			SYSTEM_KEY_NONE =					++myEnum;
	public static int			SYSTEM_KEY_HOME =					++myEnum;
	public static int			SYSTEM_KEY__002 =					++myEnum;
	public static int			SYSTEM_KEY_ENTER =					++myEnum;
	public static int			SYSTEM_KEY_END =					++myEnum;
	public static int			SYSTEM_KEY_HELP =					++myEnum;
	public static int			SYSTEM_KEY__006 =					++myEnum;
	public static int			SYSTEM_KEY_BELL =					++myEnum;
	public static int			SYSTEM_KEY_BACK =					++myEnum;
	public static int			SYSTEM_KEY_TAB =					++myEnum;
	public static int			SYSTEM_KEY_LINE_FEED =				++myEnum;
	public static int			SYSTEM_KEY_PAGE_UP =				++myEnum;
	public static int			SYSTEM_KEY_PAGE_DOWN =				++myEnum;
	public static int			SYSTEM_KEY_RETURN =					++myEnum;
	public static int			SYSTEM_KEY__014 =					++myEnum;
	public static int			SYSTEM_KEY__015 =					++myEnum;
	public static int			SYSTEM_KEY_FUNCTION_KEY =			++myEnum;
	public static int			SYSTEM_KEY__017 =					++myEnum;
	public static int			SYSTEM_KEY__018 =					++myEnum;
	public static int			SYSTEM_KEY__019 =					++myEnum;
	public static int			SYSTEM_KEY__020 =					++myEnum;
	public static int			SYSTEM_KEY__021 =					++myEnum;
	public static int			SYSTEM_KEY__022 =					++myEnum;
	public static int			SYSTEM_KEY__023 =					++myEnum;
	public static int			SYSTEM_KEY__024 =					++myEnum;
	public static int			SYSTEM_KEY__025 =					++myEnum;
	public static int			SYSTEM_KEY__026 =					++myEnum;
	public static int			SYSTEM_KEY_ESCAPE =					++myEnum;
	public static int			SYSTEM_KEY_LEFT =					++myEnum;
	public static int			SYSTEM_KEY_RIGHT =					++myEnum;
	public static int			SYSTEM_KEY_UP =						++myEnum;
	public static int			SYSTEM_KEY_DOWN =					++myEnum;
	public static int			SYSTEM_KEY_SPACE =					++myEnum;
	public static int			SYSTEM_KEY_1_shift =				++myEnum;
	public static int			SYSTEM_KEY_QUOTE =					++myEnum;
	public static int			SYSTEM_KEY_3_shift =				++myEnum;
	public static int			SYSTEM_KEY_4_shift =				++myEnum;
	public static int			SYSTEM_KEY_5_shift =				++myEnum;
	public static int			SYSTEM_KEY_7_shift =				++myEnum;
	public static int			SYSTEM_KEY_APOSTROPHE =				++myEnum;
	public static int			SYSTEM_KEY_9_shift =				++myEnum;
	public static int			SYSTEM_KEY_0_shift =				++myEnum;
	public static int			SYSTEM_KEY_8_shift =				++myEnum;
	public static int			SYSTEM_KEY_PLUS =					++myEnum;
	public static int			SYSTEM_KEY_COMMA =					++myEnum;
	public static int			SYSTEM_KEY_MINUS =					++myEnum;
	public static int			SYSTEM_KEY_PERIOD =					++myEnum;
	public static int			SYSTEM_KEY_SLASH =					++myEnum;
	public static int			SYSTEM_KEY_0 =						++myEnum;
	public static int			SYSTEM_KEY_1 =						++myEnum;
	public static int			SYSTEM_KEY_2 =						++myEnum;
	public static int			SYSTEM_KEY_3 =						++myEnum;
	public static int			SYSTEM_KEY_4 =						++myEnum;
	public static int			SYSTEM_KEY_5 =						++myEnum;
	public static int			SYSTEM_KEY_6 =						++myEnum;
	public static int			SYSTEM_KEY_7 =						++myEnum;
	public static int			SYSTEM_KEY_8 =						++myEnum;
	public static int			SYSTEM_KEY_9 =						++myEnum;
	public static int			SYSTEM_KEY_COLON =					++myEnum;
	public static int			SYSTEM_KEY_SEMI_COLON =				++myEnum;
	public static int			SYSTEM_KEY_LESS_THAN =				++myEnum;
	public static int			SYSTEM_KEY_EQUAL =					++myEnum;
	public static int			SYSTEM_KEY_GREATER_THAN =			++myEnum;
	public static int			SYSTEM_KEY_QUESTION_MARK =			++myEnum;
	public static int			SYSTEM_KEY_2_shift =				++myEnum;
	public static int			SYSTEM_KEY_A =						++myEnum;
	public static int			SYSTEM_KEY_B =						++myEnum;
	public static int			SYSTEM_KEY_C =						++myEnum;
	public static int			SYSTEM_KEY_D =						++myEnum;
	public static int			SYSTEM_KEY_E =						++myEnum;
	public static int			SYSTEM_KEY_F =						++myEnum;
	public static int			SYSTEM_KEY_G =						++myEnum;
	public static int			SYSTEM_KEY_H =						++myEnum;
	public static int			SYSTEM_KEY_I =						++myEnum;
	public static int			SYSTEM_KEY_J =						++myEnum;
	public static int			SYSTEM_KEY_K =						++myEnum;
	public static int			SYSTEM_KEY_L =						++myEnum;
	public static int			SYSTEM_KEY_M =						++myEnum;
	public static int			SYSTEM_KEY_N =						++myEnum;
	public static int			SYSTEM_KEY_O =						++myEnum;
	public static int			SYSTEM_KEY_P =						++myEnum;
	public static int			SYSTEM_KEY_Q =						++myEnum;
	public static int			SYSTEM_KEY_R =						++myEnum;
	public static int			SYSTEM_KEY_S =						++myEnum;
	public static int			SYSTEM_KEY_T =						++myEnum;
	public static int			SYSTEM_KEY_U =						++myEnum;
	public static int			SYSTEM_KEY_V =						++myEnum;
	public static int			SYSTEM_KEY_W =						++myEnum;
	public static int			SYSTEM_KEY_X =						++myEnum;
	public static int			SYSTEM_KEY_Y =						++myEnum;
	public static int			SYSTEM_KEY_Z =						++myEnum;
	public static int			SYSTEM_KEY_SQUARE_OPEN =			++myEnum;
	public static int			SYSTEM_KEY_BACK_SLASH =				++myEnum;
	public static int			SYSTEM_KEY_SQUARE_CLOSE =			++myEnum;
	public static int			SYSTEM_KEY_6_shift =				++myEnum;
	public static int			SYSTEM_KEY_UNDER_SCORE =			++myEnum;
	public static int			SYSTEM_KEY_TILDE =					++myEnum;
	public static int			SYSTEM_KEY_a =						++myEnum;
	public static int			SYSTEM_KEY_b =						++myEnum;
	public static int			SYSTEM_KEY_c =						++myEnum;
	public static int			SYSTEM_KEY_d =						++myEnum;
	public static int			SYSTEM_KEY_e =						++myEnum;
	public static int			SYSTEM_KEY_f =						++myEnum;
	public static int			SYSTEM_KEY_g =						++myEnum;
	public static int			SYSTEM_KEY_h =						++myEnum;
	public static int			SYSTEM_KEY_i =						++myEnum;
	public static int			SYSTEM_KEY_j =						++myEnum;
	public static int			SYSTEM_KEY_k =						++myEnum;
	public static int			SYSTEM_KEY_l =						++myEnum;
	public static int			SYSTEM_KEY_m =						++myEnum;
	public static int			SYSTEM_KEY_n =						++myEnum;
	public static int			SYSTEM_KEY_o =						++myEnum;
	public static int			SYSTEM_KEY_p =						++myEnum;
	public static int			SYSTEM_KEY_q =						++myEnum;
	public static int			SYSTEM_KEY_r =						++myEnum;
	public static int			SYSTEM_KEY_s =						++myEnum;
	public static int			SYSTEM_KEY_t =						++myEnum;
	public static int			SYSTEM_KEY_u =						++myEnum;
	public static int			SYSTEM_KEY_v =						++myEnum;
	public static int			SYSTEM_KEY_w =						++myEnum;
	public static int			SYSTEM_KEY_x =						++myEnum;
	public static int			SYSTEM_KEY_y =						++myEnum;
	public static int			SYSTEM_KEY_z =						++myEnum;
	public static int			SYSTEM_KEY_BRACE_OPEN =				++myEnum;
	public static int			SYSTEM_KEY_I_BEAM =					++myEnum;
	public static int			SYSTEM_KEY_BRACE_CLOSE =			++myEnum;
	public static int			SYSTEM_KEY_TILDE_shift =			++myEnum;
	public static int			SYSTEM_KEY_DELETE =					++myEnum;

	/**
	 * Startup phases held in mainProgress. mainDrawScreen advances it one step per frame from 0 up
	 * to PROGRESS_DONE, waiting at PROGRESS_INIT for engineInit and at PROGRESS_TEXTURES for the
	 * toolbar. Steps 0, 1 and 3 pass through without a name.
	 */
	private static final int	PROGRESS_INIT =			2;
	private static final int	PROGRESS_MENU =			4;
	private static final int	PROGRESS_CARDS =		5;
	private static final int	PROGRESS_TEXTURES =		6;
	private static final int	PROGRESS_SOUNDS =		7;
	private static final int	PROGRESS_DONE =			8;

	/**
	 * Preference key that holds the VALUE_DATE of the last successful license check.
	 */
	private static final String		mainStrPrefLicenseTime =						"ltime";
	static final String				mainCopyrightStr =								"\u00A9 2014 Example Games. ";
	/**
	 * Indexed by the gameEngine SOUND_* numbers. Both the lazy loader in procPlaySound and the
	 * startup loop in mainDrawScreen index it by sound number, so it needs at least
	 * SOUND_NUM_SOUNDS entries.
	 */
	private static		   String[]	mainStrSounds =
	{
		"card_move.wav",
		"card_flip.wav",
		"game_win.wav",
		"game_lose.wav",
		"shuffle.wav",
		"click_down.wav",
		"click_up.wav"
	};

	private toolbar							mainToolbar;						// reference to the toolbar object
	private gameEngine						mainGameInstance;					// reference to the game engine object
	private gameList						mainGames;							// reference to the list of games
	private vector							mainVector;							// reference to the transformation engine
	/**
	 * Starts true. A saved game that loads in engineInit, or mainStartGame, clears it, and
	 * mainAbortGame sets it again; mainSetVolume clears it only for one sound call.
	 */
	private boolean							mainInSplash;						// TRUE if the game is still in the splash screen
	/**
	 * Runs engineInit once, and is dropped when the draw loop first sees mainAppInitted.
	 */
	private Thread							workerThreadInit		= null;		// background processing
	private int								mainInitTime			= 0;		// counts down frames during initialization
	private int								mainProgress			= 0;		// tells what phase of initialization the app is at
	private engineCallbacks					mainSystemProcs;					// system callbacks
	private gameEngine.gameCBs				mainCardsProcs;						// game engine callbacks
	private myPrefs							mainPrefs;							// saved preferences
	private mySound[]						mainSounds				= new mySound[gameEngine.SOUND_NUM_SOUNDS];		// sounds
	/**
	 * For each sound, the earliest tick at which it may play again.
	 */
	private int[]							mainSoundTime			= new int[gameEngine.SOUND_NUM_SOUNDS];			// do not replay a given sound within a 1/12th second window
	private boolean							mainMuteSound;						// TRUE if sound is muted
	private float							mainSoundVolume			= 1.0f;		// volume for sound effects
	/**
	 * The pend fields hold the latest click and unload requests made while mainPendForReal is
	 * false, and mainDrawScreen replays them inside its own frame. A second click of the same kind
	 * before the next frame overwrites the first, and the click count and modifier are shared
	 * between left and right buttons.
	 */
	private boolean							mainPendClickDownLeft	= false;	// if currently trying to get access to the game engine from the main app thread to issue a click down left event
	private boolean							mainPendClickDownRight	= false;	// if currently trying to get access to the game engine from the main app thread to issue a click down right event
	private boolean							mainPendClickUpLeft		= false;	// if currently trying to get access to the game engine from the main app thread to issue a click up left event
	private boolean							mainPendClickUpRight	= false;	// if currently trying to get access to the game engine from the main app thread to issue a click up right event
	private boolean							mainPendUnload			= false;	// if currently trying to get access to the game engine from the main app thread to issue an unload event
	/**
	 * True only while mainDrawScreen replays the queued events, which lets mainClickDown,
	 * mainClickUp and mainUnload act instead of queueing again.
	 */
	private boolean							mainPendForReal			= false;	// engine is handling event for real
	private int								mainPendClickDownLX;				// if currently trying to get access to the game engine from the main app thread to issue a click down left event
	private int								mainPendClickDownRX;				// if currently trying to get access to the game engine from the main app thread to issue a click down right event
	private int								mainPendClickUpLX;					// if currently trying to get access to the game engine from the main app thread to issue a click up left event
	private int								mainPendClickUpRX;					// if currently trying to get access to the game engine from the main app thread to issue a click up right event
	private int								mainPendClickDownLY;				// if currently trying to get access to the game engine from the main app thread to issue a click down left event
	private int								mainPendClickDownRY;				// if currently trying to get access to the game engine from the main app thread to issue a click down right event
	private int								mainPendClickUpLY;					// if currently trying to get access to the game engine from the main app thread to issue a click up left event
	private int								mainPendClickUpRY;					// if currently trying to get access to the game engine from the main app thread to issue a click up right event
	private int								mainPendClickDownNum;				// number of clicks of the pending click down event
	private int								mainPendClickUpNum;					// number of clicks of the pending click up event
	private boolean							mainPendClickDownMod;				// modifier state of the pending click down event
	private boolean							mainPendClickUpMod;					// modifier state of the pending click up event
	private boolean							mainKeyModifier;					// TRUE if a modifier key (shift, control, etc) is pressed
	/**
	 * Set from the toolbar's answer in mainAbortGame and cleared by mainNotifyGameResultsClosed;
	 * while it is set the game keeps idling and drawing on the splash.
	 */
	private boolean							mainGameResultsOn;					// game results window that comes up at the end of a game
	private boolean							mainGameResultsWon;					// did the game end in a win (used by game results dialog)
	/**
	 * While mainCurTick is below this tick the license text blinks in 20-tick halves; after it,
	 * the text stays on.
	 */
	private int								mainLicenseTick			= 0;		// the license notification blinks until this tick
	/**
	 * After a failed check, the VALUE_DATE difference since the last success, or negative when
	 * none is stored or the stored date lies ahead. mainDrawNotifications picks its message from
	 * the sign.
	 */
	private int								mainLicenseTime			= 0;		// this keeps track of how long the program has been unlicensed
	private boolean							mainLicensed			= true;		// whether or not the user is licensed
	private boolean							mainEditCameraOn		= false;	// allow manual camera manipulation
	// this is a list of all the frame times in the last second, so a floating point average frames per second can be computed.
	private int[]							mainFrameTime	= new int[2048];		// the time at which the frames were drawn. This is stored along with a frameIndex counter.
	private int								mainFrameIndex	= 0;					// keeps track of where in the mainFrameTime array the current entry should be added
	private myString						mainStringFPS	= null;					// string to tell the current frames per second
	private int								mainCurTick		= 0;					// keeps track of the current tick count
	private int								mainScreenSaverTick			= 0;	// time since the last type of user input was done
	private int								mainFPS;							// number of frames per second
	private polyDef							mainPoly					= new polyDef();
	private rectDef							mainRect					= new rectDef();
	/**
	 * Spans -aspect to +aspect across and -1 to 1 down; mainSetScreenBounds recomputes it on every
	 * real size change.
	 */
	private boundsDef						mainFrustumBounds			= new boundsDef(-1, -1, 1, 1);
	/**
	 * Default size used until the host calls mainSetScreenBounds.
	 */
	private rectDef							mainScreenBounds			= new rectDef(0,0,320,320);
	/**
	 * Stays 0 unless mainSetDPI sets it on a non-highRes build; engineInit uses it to size the
	 * version string.
	 */
	private int								mainDPI = 0;									// the screen resolution of the device, dots (pixels) per inch.

	private render							mainGL;									// handles all rendering
	private byte							mainAutoSave				= 1;		// whether and how the game saves across multiple executions
	private myString						mainGLStringScratch			= null;		// scratch string used to keep strings fresh
	private myString						mainGLStringCopyright		= null;		// string for displaying the copyright message at various points during startup
	private myString						mainGLStringMessage			= null;		// string for displaying the license message
	private myString						mainGLStringVersion			= null;		// string for displaying the version number
	private boolean							mainPaused					= false;	// TRUE if the app is paused
	private int								main2MouseX;
	private int								main2MouseY;
	private int								mainMouseX;
	private int								mainMouseY;
	private int								mainPrevMouseX;
	private int								mainPrevMouseY;
	private boolean							mainAlertIsOpen				= false;	// TRUE if alert is on
	private int								mainMaxMB					= 0;		// maximum megabytes of memory allowed
	/**
	 * Together with the two fields below, a short refresh history: mainDrawScreen draws when any
	 * of them is set, so one request yields two draws, or three where the prev-prev value is
	 * tracked.
	 */
	private boolean							mainRefreshNeeded			= false;	// TRUE if the screen needs to be refreshed
	private boolean							mainPrevRefreshNeeded		= false;	// TRUE if the screen needed to be refreshed last frame
	private boolean							mainPrevPrevRefreshNeeded	= false;	// TRUE if the screen needed to be refreshed the frame before last. only used on Android
	/**
	 * Written by the worker thread at the end of engineInit and read by the frame and input calls.
	 * Because it is volatile, every field engineInit set before it is visible to a thread that
	 * reads true.
	 */
	private volatile boolean				mainAppInitted				= false;	// TRUE if the app is initted
	/**
	 * Frames still to be drawn unconditionally; appResume sets it to 12, and mainDrawScreen spends
	 * one per frame.
	 */
	private int								mainNumRefreshesNeeded		= 0;		// app will always do this many forces refreshes
	/**
	 * Set from the constructor argument or by the size test in mainSetScreenBounds, and handed to
	 * the toolbar when engineInit builds it.
	 */
	private boolean							mainUseHalfSize				= false;	// For devices with a screen resolution too small to run the game in full resolution, and which are allowed to use half-size mode, this is TRUE
	private float[]							mainColorWhite				= new float[] { 1.0f, 1.0f, 1.0f, 1.0f };		// pure white
	private float[]							mainColorShadow50			= new float[] { 0.0f, 0.0f, 0.0f, 0.5f };		// 50% opacity shadow

	/*****************************************************************************************************************************************************/
	/*****************************************************************************************************************************************************/

	public engine(myPrefs thePrefs, engineCallbacks sysProcsCB, render renderContext, int maxMB, boolean uhs)
	{
		int		iLoop;

		mainPrefs = thePrefs;
		mainSystemProcs = sysProcsCB;
		mainGL = renderContext;
		mainMaxMB = maxMB;
		mainUseHalfSize = uhs;

		mainGL.renderPrep();
		// The renderer and the vector engine get the same camera range, 2.5 to 200000, so their
		// projections agree; any change here must be made in both places.
		mainGL.renderSetCameraRange(2.5, 200000.0);

		mainKeyModifier = false;
		for (iLoop = 0; iLoop < gameEngine.SOUND_NUM_SOUNDS; iLoop++)
		{
			mainSounds[iLoop] = null;
			mainSoundTime[iLoop] = 0;
		}
		// Volume is stored as an integer in ten-thousandths: the default 8000 gives 0.8, and
		// mainSetVolume writes it back on the same scale.
		mainSoundVolume = (float) mainPrefs.readInt32("volume effects", 8000) / 10000.0f;

		mainVector = new vector();
		mainVector.cameraSetRange(2.5, 200000.0);

		mainInSplash = true;

		if (mainAutoSave != 0)
			mainAutoSave = 3;

		// For appDef.platform 3, 5 or 6, the saved "full screen" preference, which is true when
		// absent, is applied at once through procFullScreen(2).
		if (appDef.platform == 5 || appDef.platform == 6 || appDef.platform == 3)
		{
			if (mainPrefs.readBoolean("full screen", true))		// preferences default to full screen
				mainSystemProcs.procFullScreen(2);
		}
	}

	/**
	 * Runs on workerThreadInit, not on the thread that calls mainDrawScreen; the frame loop holds
	 * at PROGRESS_INIT until mainAppInitted, the last thing set here, turns true. Game lists,
	 * strings, both gameEngine objects and the toolbar are all built in this method.
	 */
	private void engineInit()
	{
		myFile		gameFile;
		boolean		vegasScoring;
		int			iLang;

		mainGames = new gameList(mainPrefs);

		// Up to four game-list files load in a fixed order, a missing one is skipped, and
		// listFinalize runs only after all of them have been merged.
		gameFile = mainSystemProcs.newFileFromResource("Xml", "games_01.xml");
		if (gameFile != null)
		{
			mainGames.listLoadFromXML(gameFile, true, false);
			gameFile.dispose();
		}

		gameFile = mainSystemProcs.newFileFromResource("Xml", "games_02.xml");
		if (gameFile != null)
		{
			mainGames.listLoadFromXML(gameFile, true, false);
			gameFile.dispose();
		}

		gameFile = mainSystemProcs.newFileFromResource("Xml", "games_03.xml");
		if (gameFile != null)
		{
			mainGames.listLoadFromXML(gameFile, true, false);
			gameFile.dispose();
		}

		gameFile = mainSystemProcs.newFileFromResource("Xml", "games_04.xml");
		if (gameFile != null)
		{
			mainGames.listLoadFromXML(gameFile, true, false);
			gameFile.dispose();
		}

		mainGames.listFinalize();

		// The saved language or, with none saved, the device's, where its strings ship; else English.
		iLang = mainPrefs.readInt32("language", mainSystemProcs.procGetValue(VALUE_LANGUAGE));
		// The file is opened only to test that the strings for the language exist and is disposed
		// at once. A saved value of LANG_NUM or more, a negative one, or a language with no
		// app_strings.txt all fall back to English.
		gameFile = (iLang >= 0 && iLang < language.LANG_NUM) ? mainSystemProcs.newFileFromResource("Localized/" + language.getLanguageCode(iLang) + "/Interface", "app_strings.txt") : null;
		language.setActiveLanguage(gameFile != null ? iLang : language.LANG_ENGLISH);
		if (gameFile != null)
			gameFile.dispose();
		// With -1, mainSetLanguage loads the interface and rules strings for the language just
		// made active without writing the preference. mainToolbar is still null at this point, so
		// its languageChanged call is skipped.
		mainSetLanguage(-1);
		mainInitTempStuff();

		// prepare the toolbar and the game itself
		vegasScoring = mainPrefs.readBoolean("vegas scoring", false);

		// Both game instances share one callback adapter, the renderer, the vector engine and the
		// game list. Only the first becomes mainGameInstance and gets input from this class, while
		// the toolbar receives both.
		mainCardsProcs = new mainCardsCallbacks(engine.this);
		mainGameInstance = new gameEngine(mainCardsProcs, mainGL, mainVector, mainGames, true, vegasScoring);
		gameEngine gameInstance2 = new gameEngine(mainCardsProcs, mainGL, mainVector, mainGames, false, vegasScoring);
		mainToolbar = new toolbar(this, mainGameInstance, gameInstance2, mainGames, mainGL, mainVector, mainPrefs, mainMaxMB, mainUseHalfSize);
		if (mainToolbar != null)
			mainToolbar.setBounds(mainScreenBounds);
		if (mainGameInstance != null)
		{
			rectDef		gameBounds;

			// The game area is the screen minus what the toolbar claims; mainSetScreenBounds
			// repeats the same steps on every size change.
			gameBounds = new rectDef(mainScreenBounds);
			if (mainToolbar != null)
				mainToolbar.removeToolsFromBounds(gameBounds, 0);
			mainGameInstance.gameSetAutoBounds(gameBounds, mainScreenBounds);
		}

		// highRes builds use size 24 for the version text. Others use 12 below 174 DPI and 24
		// otherwise, so if mainSetDPI has not yet been called, DPI 0 gives 12.
		if (appDef.highRes)
			mainGLStringVersion = new myString(mainGL.renderGL, appDef.version, 24);
		else
			mainGLStringVersion = new myString(mainGL.renderGL, appDef.version, (mainDPI < 174) ? 12 : 24);

		// The game begins with camera type 2 behind the splash; a saved game that loads switches
		// to camera 1 and skips the splash entirely.
		mainGameInstance.gameSetCameraType(2);
		if (mainGameInstance.gameStateLoad(mainPrefs) == true)
		{
			mainGameInstance.gameSetCameraType(1);
			mainInSplash = false;
		}

		// This must stay last: as soon as the draw loop sees the flag it starts using the toolbar,
		// the games and the strings set up above.
		mainAppInitted = true;
	}

	private void mainDraw2DBackground()
	{
		// The toolbar's background fills mainScreenBounds before any 3D or 2D content of the frame
		// is drawn.
		toolbar.renderBackground(null, 1.0f, 1.0f, 1.0f, 1.0f, false, mainToolbar, mainGL, mainPoly, mainRect, mainScreenBounds, mainCurTick);
	}

	private void mainDrawNotifications()
	{
		int		fontSize;

		// Screens narrower than 440 pixels use 16-point notification text, wider ones 24.
		if (mainScreenBounds.width() < 440.0)
			fontSize = 16;
		else
			fontSize = 24;

		// The license notice shows only on the splash while unlicensed, for appDef.app 6 on
		// appDef.platform 1, and only while the toolbar leaves the screen free.
		if (mainInSplash && !mainLicensed && appDef.app == 6 && appDef.platform == 1 && !mainToolbar.isUsingTheScreen())
		{
			String		text = "Google Play: " + appStrings.getString(appStrings.APP_STR_LICENSE_FAILED);
			int			textX = mainScreenBounds.left + 2;
			int			textY = mainScreenBounds.top + fontSize;

			if (mainGLStringScratch == null)
				mainGLStringScratch = new myString(mainGL.renderGL, text, fontSize);
			else
			{
				mainGLStringScratch.setString(text);
				mainGLStringScratch.setFontSize(fontSize);
			}

			// While mainLicenseTick is ahead, text is drawn only when the ticks left divided by 20
			// is odd: 179 or 160 left give 8 and hide it, 159 gives 7 and shows it. So it
			// alternates 20 ticks hidden and 20 shown, and stays shown once the tick has passed.
			if (mainCurTick > mainLicenseTick || ((mainLicenseTick - mainCurTick) / 20 & 1) != 0)
			{
				// A 50% black copy one pixel down and right gives the white text its drop shadow;
				// every string drawn in this class uses the same pair of calls.
				mainGLStringScratch.draw(textX + 1, textY + 1, 0.0f, mainColorShadow50);
				mainGLStringScratch.draw(textX,     textY,     0.0f, mainColorWhite);
			}

			if (appDef.app == 6)
			{
				// The wrapped message is built once and reused until mainSetLanguage or
				// mainSetScreenBounds disposes it. Its width leaves a 48-pixel margin up to 480
				// wide and 80 beyond, capped at 512: a 320-wide screen gives 272 and a 1024-wide
				// one gives 512.
				if (mainGLStringMessage == null)
				{
					int		width = mainScreenBounds.width();
					String	message = null;

					if (width <= 480)
						width -= 48;
					else
						width -= 80;
					if (width > 512)
						width = 512;

					// A negative mainLicenseTime, meaning no stored success or a stored date ahead
					// of now, picks the first message; any other value uses the expired text with
					// the Klondike note added.
					if (mainLicenseTime < 0)
					{
						// we have never been licensed

						message = "The store might still be processing it.";
						message += " An online connection is required to perform the license check.";
						message += " You can still play Klondike for now.";
					}
					else
					{
						// we were licensed before, but that license has expired

						message = appStrings.getString(appStrings.APP_STR_LICENSE_EXPIRED);
						if (appDef.app == 6)
							message = message + " " + appStrings.getString(appStrings.APP_STR_LICENSE_KLONDIKE);
					}
					if (message != null)
						mainGLStringMessage = new myString(mainGL.renderGL, message, width, 64, 16, false);
				}

				if (mainGLStringMessage != null)
				{
					// The message sits 24 pixels below the first line and blinks in step with it.
					textY += 24;
					if (mainCurTick > mainLicenseTick || ((mainLicenseTick - mainCurTick) / 20 & 1) != 0)
					{
						mainGLStringMessage.draw(textX + 1, textY + 1, 0.0f, mainColorShadow50);
						mainGLStringMessage.draw(textX,     textY,     0.0f, mainColorWhite);
					}
				}
			}
		}
	}

	/**
	 * Per-frame logic run from mainDrawScreen with the last known pointer positions. It applies
	 * the license rule, collects alert answers, runs or pauses the game, ends finished games,
	 * drives the idle camera and lets the toolbar update. Apart from reading the host flags,
	 * nothing here runs before PROGRESS_CARDS.
	 */
	private void mainIdle(boolean keyModifier)
	{
		boolean 		appMinimized, appInBackground;
		int				outputResult;

		// The host's minimized and background flags count as activity for the idle camera further
		// down.
		appMinimized = mainSystemProcs.procGetValue(VALUE_MINIMIZED) != 0;
		appInBackground = mainSystemProcs.procGetValue(VALUE_IN_BACKGROUND) != 0;

		// Once mainAbortGame has put the app back on the splash, this condition no longer holds,
		// so the notice restarts once per attempt to play a game that is not free.
		if (appDef.app == 6 && mainProgress >= PROGRESS_CARDS && mainLicensed == false && mainInSplash == false && mainGameInstance.gameIsFree() == false)
		{
			// not licensed and not playing the free game, so knock the player to the attract screen

			mainLicenseTick = mainCurTick + 180;		// blink the notification for about 3 seconds
			mainAbortGame(false);
		}

		if (mainProgress >= PROGRESS_CARDS)
		{
			if (mainAlertIsOpen)
			{
				// alertGetResult gives 0 or 1 once the user answers, and 1 reaches the game as
				// true. Any other value leaves the alert open so that it is polled again next
				// frame.
				int		alertResult = mainToolbar.alertGetResult();

				switch (alertResult)
				{
					case 0:
					case 1:
					{
						mainAlertIsOpen = false;
						mainGameInstance.gameAlertProc(alertResult == 1);
						break;
					}
				}
			}

			outputResult = 0;
			// Toolbar status bit 1 pauses the game instead of idling it. Behind a results screen
			// for a lost game, the game idles with false as its last argument even when
			// toolHideGame is set. Otherwise it idles while being played, or on the splash behind
			// a results screen, with mainInSplash as that argument, unless the toolbar hides it.
			if ((mainToolbar.getStatus() & 1) != 0)
				mainGameInstance.gameSetPaused(mainCurTick, mainInSplash, true);
			else
				if (mainInSplash && mainGameResultsOn && !mainGameResultsWon)
					outputResult = mainGameInstance.gameIdle(mainCurTick, mainMouseX, mainMouseY, main2MouseX, main2MouseY, keyModifier, false);
				else
				{
					if ((!mainInSplash || mainGameResultsOn) && !mainToolbar.toolHideGame)
						outputResult = mainGameInstance.gameIdle(mainCurTick, mainMouseX, mainMouseY, main2MouseX, main2MouseY, keyModifier, mainInSplash);
				}

			// A redraw the game asks for is ignored while the toolbar covers the screen.
			if ((outputResult & gameEngine.GAME_FLAG_REFRESH) != 0 && !mainToolbar.isUsingTheScreen())
				mainRefreshNeeded = true;

			// bit 2 means the game was won, bit 4 that it was lost
			if ((outputResult & (gameEngine.GAME_FLAG_GAME_WON | gameEngine.GAME_FLAG_GAME_LOST)) != 0)
				mainAbortGame((outputResult & gameEngine.GAME_FLAG_GAME_WON) != 0);

			// A value of 0 means the idle clock is unset, so the first frame here starts it.
			if (mainScreenSaverTick == 0)
				mainScreenSaverTick = mainCurTick;
			// Pointer movement, or the app being minimized or in the background, counts as
			// activity: it restarts the idle clock and restores camera type 1 in a game. With no
			// activity for 90*60 ticks, which is 90 seconds at 60 ticks per second, a game
			// switches to camera type 2.
			if (mainMouseX != mainPrevMouseX || mainMouseY != mainPrevMouseY || appMinimized || appInBackground)
			{
				mainScreenSaverTick = mainCurTick;
				if (!mainInSplash)
					mainGameInstance.gameSetCameraType(1);

				mainPrevMouseX = mainMouseX;
				mainPrevMouseY = mainMouseY;
			}
			else
			{
				if (!mainInSplash && mainCurTick > mainScreenSaverTick + 90 * 60)
					mainGameInstance.gameSetCameraType(2);
			}

			// Toolbar event 2 runs every frame with both pointer positions, and the toolbar's
			// status bit 8 then asks for a redraw.
			mainToolbar.processEvent(2, mainCurTick, mainMouseX, mainMouseY, main2MouseX, main2MouseY);
			if ((mainToolbar.getStatus() & 8) != 0)
				mainRefreshNeeded = true;
		}
	}

	private void mainInitTempStuff()
	{
	}

	/*****************************************************************************************************************************************************/

	public void appResume(int tick)
	{
		// Resuming forces 12 full redraws, one on each following frame, and tells the game the
		// resume tick only while a game is being played.
		mainCurTick = tick;
		mainNumRefreshesNeeded = 12;
		if (mainGameInstance != null && !mainInSplash)
			mainGameInstance.appResume(tick);
	}

	public void appSuspend(int tick)
	{
		// Only a game in progress saves its state to the preferences; the toolbar and the shared
		// sound system are suspended in every case.
		if (mainGameInstance != null && !mainInSplash)
			mainGameInstance.appSuspend(mainPrefs, tick);
		if (mainToolbar != null)
			mainToolbar.appSuspend();
		mySound.appSuspend();
	}

	public void dispose()
	{
		int		iLoop;

		// Releases the game, the lists, the vector engine, the toolbar, cached text, sounds and
		// polygons, then drops the host callbacks and renderer. None of the methods that use them
		// may be called afterwards.
		if (mainGameInstance != null)
		{
			mainGameInstance.dispose();
			mainGameInstance = null;
		}
		if (mainGames != null)
		{
			mainGames.dispose();
			mainGames = null;
		}
		if (mainVector != null)
		{
			mainVector.dispose();
			mainVector = null;
		}
		if (mainToolbar != null)
		{
			mainToolbar.dispose();
			mainToolbar = null;
		}
		// appStrings and rules are static, so this clears their strings for every user of those
		// classes, not just this engine.
		appStrings.dispose();
		rules.dispose();

		if (mainStringFPS != null)
			{ mainStringFPS.dispose(); mainStringFPS = null; }
		if (mainGLStringScratch != null)
			{ mainGLStringScratch.dispose(); mainGLStringScratch = null; }
		if (mainGLStringMessage != null)
			{ mainGLStringMessage.dispose(); mainGLStringMessage = null; }
		if (mainGLStringCopyright != null)
			{ mainGLStringCopyright.dispose(); mainGLStringCopyright = null; }
		if (mainGLStringVersion != null)
			{ mainGLStringVersion.dispose(); mainGLStringVersion = null; }

		if (mainSounds != null)
		{
			for (iLoop = 0; iLoop < gameEngine.SOUND_NUM_SOUNDS; iLoop++)
			{
				if (mainSounds[iLoop] != null)
				{
					mainSounds[iLoop].dispose();
					mainSounds[iLoop] = null;
				}
			}
			mainSounds = null;
		}
		if (mainSoundTime != null)
			mainSoundTime = null;

		// delete the polys

		if (mainPoly != null)
			{ mainPoly.dispose(); mainPoly = null; }
		if (mainRect != null)
			mainRect = null;
		if (mainFrustumBounds != null)
			mainFrustumBounds = null;
		if (mainScreenBounds != null)
			mainScreenBounds = null;

		mainSystemProcs = null;
		mainGL = null;
	}

	public void launchURL(String theURL)
	{
		mainSystemProcs.procLaunchURL(theURL);
	}

	public void mainAbortGame(boolean win)
	{
		// Ends the current game with the given result: the toolbar decides whether a results
		// screen appears, the game is told, and the app returns to the splash. On the splash it
		// does nothing, so a second call in the same frame has no effect.
		if (!mainInSplash)										// make sure we're not already on the splash screen
		{
			mainGameResultsOn = mainToolbar.gameHasEnded(mainCurTick, win);
			mainGameResultsWon = win;
			mainGameInstance.gameEndGame(win, mainGameResultsOn);
			mainInSplash = true;
		}
	}

	public void mainClickDown(int x, int y, int clicks, boolean shift, boolean rightButton)
	{
		// Called by the host outside the frame, so the click is stored and mainDrawScreen replays
		// it with mainPendForReal set. On replay the pointer is updated, and the toolbar gets
		// event 5 for the right button or 3 for the left. The game sees the click only when the
		// toolbar does not take it and a game is running.
		if (!mainPendForReal)
		{
			mainPendClickDownNum = clicks;
			mainPendClickDownMod = shift;
			if (rightButton)
			{
				mainPendClickDownRX = x;
				mainPendClickDownRY = y;
				mainPendClickDownRight = true;
			}
			else
			{
				mainPendClickDownLX = x;
				mainPendClickDownLY = y;
				mainPendClickDownLeft = true;
			}
		}
		else
		{
			if (mainAppInitted)
			{
				if (rightButton)
				{
					main2MouseX = x;
					main2MouseY = y;
				}
				else
				{
					mainMouseX = x;
					mainMouseY = y;
				}

				if ((rightButton ? (mainToolbar.processEvent(5, mainCurTick, x, y)) : (mainToolbar.processEvent(3, mainCurTick, x, y))) == false)
				{
					if (!mainInSplash)
						mainGameInstance.gameClickDown(mainCurTick, x, y, clicks, shift, rightButton);
				}
			}
		}
	}

	public void mainClickUp(int x, int y, int clicks, boolean shift, boolean rightButton)
	{
		// Queued the same way as mainClickDown. On replay both pointer positions move to the
		// release point and the toolbar gets event 6 for the right button or 4 for the left. The
		// game always receives the release, even on the splash or when the toolbar handled it.
		if (!mainPendForReal)
		{
			mainPendClickUpNum = clicks;
			mainPendClickUpMod = shift;
			if (rightButton)
			{
				mainPendClickUpRX = x;
				mainPendClickUpRY = y;
				mainPendClickUpRight = true;
			}
			else
			{
				mainPendClickUpLX = x;
				mainPendClickUpLY = y;
				mainPendClickUpLeft = true;
			}
		}
		else
		{
			if (mainAppInitted)
			{
				main2MouseX = mainMouseX = x;
				main2MouseY = mainMouseY = y;
				if (rightButton)
					mainToolbar.processEvent(6, mainCurTick, x, y);
				else
					mainToolbar.processEvent(4, mainCurTick, x, y);

				mainGameInstance.gameClickUp(mainCurTick, x, y, clicks, shift, rightButton);
			}
		}
	}

	public void mainCommandProcess(int command)
	{
		// Commands 257 to 259 report the license check, and they still go on through the menu
		// switch and range tests below.
		if (command == 257)
		{
			// license check succeeded
			mainLicensed = true;
			// A success stores the current VALUE_DATE under the license key, flushes it, and then
			// zeroes mainLicenseTime in memory.
			mainLicenseTime = mainSystemProcs.procGetValue(VALUE_DATE);
			mainPrefs.writeInt32(mainStrPrefLicenseTime, mainLicenseTime);
			mainPrefs.flush();
			mainLicenseTime = 0;
		}
		else
			if (command == 258 || command == 259)
			{
				// license check failed; a recent successful check still counts
				mainLicensed = false;
				// After a failure the stored success date is read, or -1 when there is none. If it
				// lies 0 to 14399 VALUE_DATE units in the past (4*60*60 = 14400) the app stays
				// licensed: stored 1000 and now 5000 gives 4000, licensed, while now 20000 gives
				// 19000, not licensed.
				mainLicenseTime = mainPrefs.readInt32(mainStrPrefLicenseTime, -1);
				if (mainLicenseTime >= 0)
				{
					mainLicenseTime = mainSystemProcs.procGetValue(VALUE_DATE) - mainLicenseTime;
					if (mainLicenseTime >= 0 && mainLicenseTime < 4 * 60 * 60)
						mainLicensed = true;
				}
			}

		switch (command)
		{
			case appDef.CMD_FILE_ABOUT:
				mainToolbar.setUI(11);
				break;

			case appDef.CMD_FILE_NEW:
				mainStartGame(mainCurTick, -1, -1, true, false);
				break;

			case appDef.CMD_FILE_ABORT:
				mainToolbar.setUI(4);
				break;

			case appDef.CMD_FILE_QUIT:
				mainSystemProcs.procSetValue(VALUE_QUIT_APP, 0);
				break;

			case appDef.CMD_EDIT_UNDO:			// undo one
				if (mainToolbar.isUsingTheScreen())
					mainToolbar.doUndo();
				else
				{
					mainGameInstance.gameDoUndo();
					mainToolbar.notifyUndoRedo(mainCurTick, false);
				}
				break;

			case appDef.CMD_EDIT_UNDO_ALL:			// undo all
				// Undo-all and redo-all act on the game even while the toolbar uses the screen,
				// and they do not notify the toolbar.
				while (mainGameInstance.gameCanUndo())
					mainGameInstance.gameDoUndo();
				break;

			case appDef.CMD_EDIT_REDO:			// redo one
				if (mainToolbar.isUsingTheScreen())
					mainToolbar.doUndo();
				else
				{
					mainGameInstance.gameDoRedo();
					mainToolbar.notifyUndoRedo(mainCurTick, true);
				}
				break;

			case appDef.CMD_EDIT_REDO_ALL:			// redo all
				while (mainGameInstance.gameCanRedo())
					mainGameInstance.gameDoRedo();
				break;

			case appDef.CMD_EDIT_CLEAR:
				mainToolbar.setUI(5);
				break;

			case appDef.CMD_OPT_AUTO_PLAY:
				mainGameInstance.gameSetPreference(gameEngine.GAME_PREF_AUTO_PLAY, !mainGameInstance.gameGetPreference(gameEngine.GAME_PREF_AUTO_PLAY));
				break;

			case appDef.CMD_OPT_AUTO_FLIP:
				mainGameInstance.gameSetPreference(gameEngine.GAME_PREF_AUTO_FLIP, !mainGameInstance.gameGetPreference(gameEngine.GAME_PREF_AUTO_FLIP));
				mainRefreshNeeded = true;
				break;

			case appDef.CMD_OPT_SHOW_ALL_MOVES:
				mainGameInstance.gameSetPreference(gameEngine.GAME_PREF_SHOW_MOVES, !mainGameInstance.gameGetPreference(gameEngine.GAME_PREF_SHOW_MOVES));
				break;

			case appDef.CMD_OPT_MUTE_AUDIO:
				mainGameInstance.gameSetPreference(gameEngine.GAME_PREF_MUTE_ON, !mainGameInstance.gameGetPreference(gameEngine.GAME_PREF_MUTE_ON));
				mainRefreshNeeded = true;
				break;

			case appDef.CMD_VIEW_FULL_SCREEN_MODE:			// toggle full screen
				// After the host switches with code 3, its answer to code 0, which also sets the
				// menu check mark, is saved as the "full screen" preference.
				mainSystemProcs.procFullScreen(3);
				mainPrefs.writeBoolean("full screen", mainSystemProcs.procFullScreen(0));
				mainPrefs.flush();
				break;

			case appDef.CMD_VIEW_CHOOSE_GAME:
				mainToolbar.setUI(2);
				break;

			case appDef.CMD_VIEW_HELP:
			case appDef.CMD_VIEW_HELP_TEXT:
				mainToolbar.setUI(3);
				break;

			case appDef.CMD_VIEW_HELP_01:
			case appDef.CMD_VIEW_HELP_02:
			case appDef.CMD_VIEW_HELP_03:
			case appDef.CMD_VIEW_HELP_04:
			case appDef.CMD_VIEW_HELP_05:
			case appDef.CMD_VIEW_HELP_06:
			case appDef.CMD_VIEW_HELP_07:
			case appDef.CMD_VIEW_HELP_08:
			case appDef.CMD_VIEW_HELP_09:
			case appDef.CMD_VIEW_HELP_10:
				// The ten help commands open toolbar UIs counted from 6, so CMD_VIEW_HELP_01 opens
				// UI 6; if the constants run consecutively, HELP_10 opens UI 15.
				mainToolbar.setUI(command - appDef.CMD_VIEW_HELP_01 + 6);
				break;
		}

		// language stuff

		if (command >= appDef.CMD_LANGUAGE_LIST && command < appDef.CMD_LANGUAGE_LIST + language.LANG_NUM)
			mainSetLanguage(command - appDef.CMD_LANGUAGE_LIST);

		// games menu

		if (command >= appDef.CMD_GAMES_LIST)
			mainStartGame(mainCurTick, command - appDef.CMD_GAMES_LIST, -1, true, false);
	}

	/**
	 * Builds the menu state bits for one command. Until engineInit has built the toolbar and the
	 * game, every command reports disabled. Commands not handled below return 0, except that a
	 * games-list command gets bit 1 when it names the active game.
	 */
	public int mainCommandStatus(int command)
	{
		// status bits: 1 = checked, 2 = disabled
		int		result = 0;
		int		gameLongIndex, activeLongIndex;

		if (mainToolbar == null || mainGameInstance == null)
			result |= 2;
		else
		{
			switch (command)
			{
				case appDef.CMD_FILE_ABORT:
					if (mainInSplash)
						result |= 2;
					break;

				case appDef.CMD_EDIT_UNDO:
				case appDef.CMD_EDIT_UNDO_ALL:
					// While the toolbar uses the screen, undo follows the toolbar's own undo state
					// and undo-all is disabled. Otherwise both need a game in play with something
					// to undo.
					if (mainToolbar.isUsingTheScreen())
					{
						if (command != appDef.CMD_EDIT_UNDO || !mainToolbar.canDoUndo())
							result |= 2;
					}
					else
					{
						if (mainInSplash || !mainGameInstance.gameCanUndo())
							result |= 2;
					}
					break;

				case appDef.CMD_EDIT_REDO:
				case appDef.CMD_EDIT_REDO_ALL:
					if (mainToolbar.isUsingTheScreen())
					{
						if (command != appDef.CMD_EDIT_REDO || !mainToolbar.canDoUndo())
							result |= 2;
					}
					else
					{
						if (mainInSplash || !mainGameInstance.gameCanRedo())
							result |= 2;
					}
					break;

				case appDef.CMD_VIEW_FULL_SCREEN_MODE:
					if (mainSystemProcs.procFullScreen(0))
						result |= 1;
					break;

				case appDef.CMD_OPT_AUTO_PLAY:
					if (mainGameInstance.gameGetPreference(gameEngine.GAME_PREF_AUTO_PLAY))
						result |= 1;
					if (!mainGameInstance.gameCanDoPreference(gameEngine.GAME_PREF_AUTO_PLAY))
						result |= 2;
					break;

				case appDef.CMD_OPT_AUTO_FLIP:
					if (mainGameInstance.gameGetPreference(gameEngine.GAME_PREF_AUTO_FLIP))
						result |= 1;
					if (!mainGameInstance.gameCanDoPreference(gameEngine.GAME_PREF_AUTO_FLIP))
						result |= 2;
					break;

				case appDef.CMD_OPT_SHOW_ALL_MOVES:
					if (mainGameInstance.gameGetPreference(gameEngine.GAME_PREF_SHOW_MOVES))
						result |= 1;
					if (!mainGameInstance.gameCanDoPreference(gameEngine.GAME_PREF_SHOW_MOVES))
						result |= 2;
					break;

				case appDef.CMD_OPT_MUTE_AUDIO:
					if (mainGameInstance.gameGetPreference(gameEngine.GAME_PREF_MUTE_ON))
						result |= 1;
					if (!mainGameInstance.gameCanDoPreference(gameEngine.GAME_PREF_MUTE_ON))
						result |= 2;
					break;
			}

			// games menu

			if (command >= appDef.CMD_GAMES_LIST)
			{
				// Games-list command numbers map to long indices by subtracting CMD_GAMES_LIST,
				// and only the active game's entry is checked.
				gameLongIndex = command - appDef.CMD_GAMES_LIST;
				activeLongIndex = mainGameInstance.gameGetGameLongIndex();
				if (activeLongIndex == gameLongIndex)
					result |= 1;
			}
		}
		return result;
	}

	/**
	 * The host calls this once per frame with the current tick. It returns true only when it drew
	 * in this call, and false while the renderer has no GL context or nothing needed redrawing.
	 */
	public boolean mainDrawScreen(int curTick)
	{
		boolean			renderProduced3DOutput = false;
		int				iLoop, polyCount;
		polyDef			poly;
		image			textureCards;

		// Steps 0 and 1 pass one per call, and reaching PROGRESS_INIT starts engineInit on a new
		// thread. PROGRESS_INIT then waits for mainAppInitted, 3 to 5 pass one per call,
		// PROGRESS_TEXTURES waits for toolbar status bit 1 to clear, and 7 moves to PROGRESS_DONE.
		// With no waiting, startup completes on the eighth call.
		if (mainProgress < PROGRESS_DONE)
		{
			if (mainInitTime > 0)
				mainInitTime--;
			if (mainProgress == PROGRESS_TEXTURES)
			{
				if ((mainToolbar.getStatus() & 1) == 0)
					mainProgress++;
			}
			else
			{
				if (mainProgress == PROGRESS_INIT)
				{
					if (mainAppInitted)
					{
						mainProgress++;
						workerThreadInit = null;

						// Once init is seen, the host learns that the app is ready and which game
						// and language are active.
						mainSystemProcs.procSetValue(VALUE_INITIALIZED, 1);
						mainSystemProcs.procSetValue(VALUE_ACTIVE_GAME, mainGameInstance.gameGetGameLongIndex());
						mainSystemProcs.procSetValue(VALUE_ACTIVE_LANGUAGE, language.getActiveLanguage());
					}
				}
				else
				{
					mainProgress++;
					if (mainProgress == PROGRESS_INIT)
					{
						workerThreadInit = new Thread(new Runnable()
													  {
														  @Override
														  public void run()
														  {
															  engineInit();
														  }
													  }
													 );
						workerThreadInit.start();
					}
				}
			}
			// Finishing startup drops the scratch string that held the loading text.
			if (mainProgress == PROGRESS_DONE)
			{
				mainInitTime = 0;
				if (mainGLStringScratch != null)
					{ mainGLStringScratch.dispose(); mainGLStringScratch = null; }
			}
		}

		// Every frame during startup, and every frame while toolbar status bits 1, 2 or 4 are set,
		// needs a redraw.
		if (mainProgress < PROGRESS_DONE || (mainToolbar != null && (mainToolbar.getStatus() & 7) != 0))
			mainRefreshNeeded = true;

		// Sounds are created and loaded only in the one call whose step reaches PROGRESS_SOUNDS,
		// since the next call moves to PROGRESS_DONE before this test.
		if (mainProgress == PROGRESS_SOUNDS)
		{
			for (iLoop = 0; iLoop < gameEngine.SOUND_NUM_SOUNDS; iLoop++)
			{
				if (mainSounds[iLoop] == null)
					mainSounds[iLoop] = mainSystemProcs.newSoundFromResource("Sounds", mainStrSounds[iLoop]);
				if (mainSounds[iLoop] != null)
					mainSounds[iLoop].load();
			}
		}

		// With no GL context nothing below runs: the tick, queued input, idle logic and drawing
		// all wait for one.
		if (mainGL != null && mainGL.renderGL != null && mainGL.renderGL.gl != null)
		{
			// mainCurTick keeps its last value while mainPaused is set.
			if (mainPaused == false)
				mainCurTick = curTick;

			// undo any remaining pending calls

			if (mainProgress < PROGRESS_DONE)
			{
				// Before startup ends, queued input and unloads are thrown away rather than kept.
				mainPendUnload = false;
				mainPendClickDownLeft = false;
				mainPendClickDownRight = false;
				mainPendClickUpLeft = false;
				mainPendClickUpRight = false;
			}
			else
			{
				// Replays queued events in a fixed order, unload, right down, left down, right up,
				// left up, so a press and a release queued in the same frame arrive in that order.
				mainPendForReal = true;
				if (mainPendUnload)
				{
					mainPendUnload = false;
					mainUnload();
				}
				if (mainPendClickDownRight)
				{
					mainPendClickDownRight = false;
					mainClickDown(mainPendClickDownRX, mainPendClickDownRY, mainPendClickDownNum, mainPendClickDownMod, true);
				}
				if (mainPendClickDownLeft)
				{
					mainPendClickDownLeft = false;
					mainClickDown(mainPendClickDownLX, mainPendClickDownLY, mainPendClickDownNum, mainPendClickDownMod, false);
				}
				if (mainPendClickUpRight)
				{
					mainPendClickUpRight = false;
					mainClickUp(mainPendClickUpRX, mainPendClickUpRY, mainPendClickUpNum, mainPendClickUpMod, true);
				}
				if (mainPendClickUpLeft)
				{
					mainPendClickUpLeft = false;
					mainClickUp(mainPendClickUpLX, mainPendClickUpLY, mainPendClickUpNum, mainPendClickUpMod, false);
				}
				mainPendForReal = false;
			}

			if (mainStringFPS != null)
			{
				int		prevTick;

				// The current frame's tick is stored, then the walk counts back through frames
				// newer than one second, 60 ticks. With one frame per tick from 41 to 100, at tick
				// 100 it counts 60 and stops at the entry for tick 40.
				mainFrameTime[mainFrameIndex] = curTick;
				prevTick = curTick - 60;											// the tick count as of a second ago
				mainFPS = 0;
				iLoop = mainFrameIndex;
				do
				{
					mainFPS++;
					iLoop--;
					if (iLoop < 0)
						iLoop += 2048;
				} while (iLoop != mainFrameIndex && mainFrameTime[iLoop] > prevTick);
				mainFrameIndex++;
				if (mainFrameIndex >= 2048)
					mainFrameIndex = 0;
			}

			// Idle logic uses the modifier state recorded by the most recent key event.
			mainIdle(mainKeyModifier);

			// appResume's forced refreshes are spent here, one per frame.
			if (mainNumRefreshesNeeded > 0)
			{
				mainNumRefreshesNeeded--;
				mainRefreshNeeded = true;
			}

			if (!mainRefreshNeeded)
			{
				if (mainProgress != PROGRESS_DONE)
					mainRefreshNeeded = true;										// not done initializing. produce output every frame
				else
				{
					if (mainInSplash && !mainToolbar.isUsingTheScreen())
						mainRefreshNeeded = true;									// in splash screen, and not in toolbar. produce output every frame so the background animation and globe continue to move.
				}
			}

			// A draw also happens one frame after a request through mainPrevRefreshNeeded, and on
			// platform 1 a second extra frame through mainPrevPrevRefreshNeeded, which stays false
			// elsewhere. A request at frame 10 draws frames 10 and 11, plus 12 on platform 1.
			if (mainRefreshNeeded || mainPrevRefreshNeeded || mainPrevPrevRefreshNeeded)
			{
				// Draw the 3D part of the scene onto the backbuffer

				if (appDef.platform == 1)			// only for the Android version
					mainPrevPrevRefreshNeeded = mainPrevRefreshNeeded;
				mainPrevRefreshNeeded = mainRefreshNeeded;

				mainRefreshNeeded = false;
				mainGL.renderSetUp(mainScreenBounds, null);
				mainDraw2DBackground();
				// 3D cards are drawn only once cards are ready, with no init countdown, the
				// toolbar off the screen, a game playing or results showing, and the game not
				// hidden. Render mode 4 is used until startup finishes, then 0.
				if (mainProgress >= PROGRESS_CARDS && mainInitTime == 0 && !mainToolbar.isUsingTheScreen() && (!mainInSplash || mainGameResultsOn) && !mainToolbar.toolHideGame)
				{
					boolean		premultiplied;
					int			groupNum;

					mainVector.poly3DListReset();
					if (mainProgress != PROGRESS_DONE)
						mainGameInstance.game3DRender(4);
					else
						mainGameInstance.game3DRender(0);

					textureCards = mainToolbar.getTextureCards(0.0f);
					premultiplied = textureCards != null ? textureCards.isPremultiplied() : false;

					// polys with a nonzero group number are batched together; group 0 is drawn one at a time
					groupNum = 0;
					// Polys are read in list order. With group numbers 0, 0, 3, 3, 5, two polys
					// draw singly, then a batch for 3 gets two polys and is ended when 5 begins,
					// and the batch for 5 is closed after the loop. A later return to group 0
					// closes the open batch before single drawing resumes.
					polyCount = mainVector.poly3DListGetNumPolies();
					for (iLoop = 0; iLoop < polyCount; iLoop++)
					{
						poly = mainVector.poly3DListGetPoly(iLoop, true);
						if (poly != null)
						{
							if (poly.groupNum != groupNum)
							{
								if (groupNum != 0)
									mainGL.renderDrawPolysEnd(textureCards);
								groupNum = poly.groupNum;
								if (groupNum != 0)
									mainGL.renderDrawPolysBegin(true, premultiplied);
							}

							if (groupNum != 0)
								mainGL.renderDrawPolysAdd(poly);
							else
								mainGL.renderDrawPolyDef(poly);
						}
					}
					if (groupNum != 0)
						mainGL.renderDrawPolysEnd(textureCards);
				}
				else
				{
					if (mainProgress >= PROGRESS_CARDS)
					{
						// When the cards are not drawn, the game still runs render mode 5 and the
						// card texture is still fetched.
						mainGameInstance.game3DRender(5);
						mainToolbar.getTextureCards(0.0f);
					}
				}

				// The globe shows only on the splash, after the cards phase, with no countdown, no
				// results screen and the toolbar off the screen.
				if (mainInSplash && mainProgress >= PROGRESS_CARDS && mainInitTime == 0 && !mainGameResultsOn && !mainToolbar.isUsingTheScreen())
					mainToolbar.renderGlobe(curTick);

				if (mainProgress >= PROGRESS_MENU && mainToolbar != null)
				{
					// Toolbar event 0 runs during an init countdown and event 1 otherwise.
					if (mainInitTime > 0)
						mainToolbar.processEvent(0, mainCurTick, 0, 0);
					else
						mainToolbar.processEvent(1, mainCurTick, 0, 0);
				}

				mainGL.renderSetUp(mainScreenBounds, null);
				// The game's 2D overlay is drawn only after startup finishes and while the toolbar
				// leaves the screen free.
				if (mainProgress == PROGRESS_DONE && !mainToolbar.isUsingTheScreen())
					mainGameInstance.game2DRender(mainCurTick, mainInSplash);

				if (mainProgress > PROGRESS_INIT && mainInitTime == 0 && mainGLStringCopyright != null && mainInSplash && mainToolbar != null && !mainToolbar.isUsingTheScreen() && !mainGameResultsOn && mainProgress >= PROGRESS_CARDS)
				{
					int		xPos, yPos;

					xPos = mainScreenBounds.centerX() - mainGLStringCopyright.getWidth() / 2;
					if (mainToolbar.getLocation() == 2)
						yPos = mainScreenBounds.top + mainGLStringCopyright.getHeight() * 8 / 10;
					else
						yPos = mainScreenBounds.bottom - mainGLStringCopyright.getHeight() * 5 / 10;

					mainGLStringCopyright.draw(xPos + 1, yPos + 1, 0.0f, mainColorShadow50);
					mainGLStringCopyright.draw(xPos, yPos, 0.0f, mainColorWhite);
				}

				if (mainProgress > 2 && mainInitTime == 0)
					mainDrawNotifications();

				if (mainStringFPS != null && mainProgress >= PROGRESS_DONE)
				{
					// The frame count is drawn at the top left, 33 pixels down, with its shadow.
					mainStringFPS.setString(xml.toStringInt(mainFPS));
					mainStringFPS.draw(mainScreenBounds.left + 3, mainScreenBounds.top + 34, 0.0f, mainColorShadow50);
					mainStringFPS.draw(mainScreenBounds.left + 2, mainScreenBounds.top + 33, 0.0f, mainColorWhite);
				}

				// On appDef.platform 7 or 1, a "Loading..." line in 36-point text is centred one
				// and an eighth font sizes above the bottom. It is raised by a fifth of the screen
				// width when the toolbar location is 2, the menu phase has been reached and no
				// countdown runs.
				if (mainProgress < PROGRESS_DONE && (appDef.platform == 7 || appDef.platform == 1))
				{
					int		xPos, yPos;

					if (mainGLStringScratch == null)
						mainGLStringScratch = new myString(mainGL.renderGL, "Loading...", 36);
					else
					{
						mainGLStringScratch.setString("Loading...");
						mainGLStringScratch.setFontSize(36);
					}

					xPos = mainScreenBounds.centerX() - mainGLStringScratch.getWidth() / 2;
					yPos = mainScreenBounds.bottom - mainGLStringScratch.textFontSize * 9 / 8;

					if (mainToolbar != null && mainToolbar.getLocation() == 2 && mainProgress >= PROGRESS_MENU && mainInitTime == 0)
						yPos -= mainScreenBounds.width() / 5;

					mainGLStringScratch.draw(xPos + 1, yPos + 1, 0.0f, mainColorShadow50);
					mainGLStringScratch.draw(xPos, yPos, 0.0f, mainColorWhite);
				}

				renderProduced3DOutput = true;
			}
		}
		return renderProduced3DOutput;
	}

	/*****************************************************************************************************************************************************/
	/*****************************************************************************************************************************************************/
	/*****************************************************************************************************************************************************/
	/*****************************************************************************************************************************************************/
	/*****************************************************************************************************************************************************/
	/*****************************************************************************************************************************************************/

	public float mainGetVolume(boolean sfx)
	{
		float	volume;

		// Only sound-effect volume is kept, so any other request gets 0.
		if (sfx)
			volume = mainSoundVolume;
		else
			volume = 0.0f;
		return volume;
	}

	public boolean mainIsDoneInit()
	{
		return (mainProgress == PROGRESS_DONE);
	}

	public boolean mainIsInSplash()
	{
		return mainInSplash;
	}

	public void mainKeyDown(int keyValue, char keyCharCode, boolean keyModifier)
	{
		if (mainAppInitted)
		{
			mainKeyModifier = keyModifier;
			// The toolbar sees every key first, and a key it takes goes nowhere else.
			if (!mainToolbar.processKeyPress(mainCurTick, keyValue, keyCharCode))
			{
				if (!mainInSplash && !mainToolbar.isUsingTheScreen())
				{
					if (!mainInSplash && keyValue != SYSTEM_KEY_TAB)
					{
						// Any key other than TAB counts as activity for the idle camera.
						mainScreenSaverTick = mainCurTick;
						mainGameInstance.gameSetCameraType(1);
					}

					// Unless camera editing is on, left and up undo one move and right and down
					// redo one, and that key is then not passed to the game.
					if (!mainInSplash && !mainToolbar.isUsingTheScreen() && mainEditCameraOn == false)
					{
						if (keyValue == SYSTEM_KEY_LEFT || keyValue == SYSTEM_KEY_UP)
						{
							mainGameInstance.gameDoUndo();
							mainToolbar.notifyUndoRedo(mainCurTick, false);
							return;
						}
						if (keyValue == SYSTEM_KEY_RIGHT || keyValue == SYSTEM_KEY_DOWN)
						{
							mainGameInstance.gameDoRedo();
							mainToolbar.notifyUndoRedo(mainCurTick, true);
							return;
						}
					}

					// For keys the game leaves unhandled, Enter, Return or space invoke the stock
					// command, and TAB switches to camera type 3.
					if (!mainGameInstance.gameKeyDown(keyValue, keyCharCode, keyModifier))
					{
						if (keyValue == SYSTEM_KEY_ENTER || keyValue == SYSTEM_KEY_RETURN || keyCharCode == ' ')
						{
							if (!mainToolbar.isUsingTheScreen() && mainInSplash)
								mainStartGame(mainCurTick, -1, -1, false, false);
							else
								if (!mainToolbar.isUsingTheScreen() && !mainInSplash)
									mainGameInstance.gameCommandInvokeStock();
						}
						if (keyValue == SYSTEM_KEY_TAB)
							mainGameInstance.gameSetCameraType(3);
					}
				}
			}
		}
	}

	public void mainKeyUp(int keyValue, char keyCharCode, boolean keyModifier)
	{
		if (mainAppInitted)
		{
			// Key-up only records the modifier and passes the key to the game; the toolbar never
			// sees it.
			mainKeyModifier = keyModifier;
			if (mainGameInstance.gameKeyUp(keyValue, keyCharCode, keyModifier))
			{
			}
		}
	}

	public void mainMouseMoved(int x, int y)
	{
		// With one pointer, both tracked positions follow it.
		mainMouseMoved(x, y, x, y);
	}

	public void mainMouseMoved(int x, int y, int x2, int y2)
	{
		// Moves that arrive before init completes are dropped.
		if (mainAppInitted)
		{
			mainMouseX = x;
			mainMouseY = y;
			main2MouseX = x2;
			main2MouseY = y2;
		}
	}

	public void mainNotifyGameResultsClosed()
	{
		if (mainGameResultsOn)
			mainGameResultsOn = false;
	}

	public void mainSetDPI(int dpi)
	{
		// highRes builds keep the DPI at 0, and engineInit sizes their version text at 24
		// regardless.
		if (appDef.highRes)      // only set DPI for the low-end version
			mainDPI = 0;
		else
			mainDPI = dpi;
	}

	public void mainSetLanguage(int lang)
	{
		// lang -1 reloads the strings of the active language without saving or telling the host.
		// Any other value is ignored if already active; otherwise it is made active, saved under
		// "language", and reported to the host after the strings load.
		boolean			makeActiveAndSave = true;
		myFile			stringFile;

		if (lang == -1)
		{
			lang = language.getActiveLanguage();
			makeActiveAndSave = false;
		}
		else
		{
			if (lang == language.getActiveLanguage())
				return;
		}

		language.setActiveLanguage(lang);
		if (makeActiveAndSave)
		{
			mainPrefs.writeInt32("language", lang);
			mainPrefs.flush();
		}
		// Both app_strings.txt and rules.txt come from the "Interface" folder of the active
		// language; when a file is missing, setStrings is not called for it.
		stringFile = mainSystemProcs.newFileFromResource("Localized/" + language.getLanguageCode(-1) + "/Interface", "app_strings.txt");
		if (stringFile != null)
		{
			appStrings.setStrings(stringFile);
			stringFile.dispose();
		}
		stringFile = mainSystemProcs.newFileFromResource("Localized/" + language.getLanguageCode(-1) + "/Interface", "rules.txt");
		if (stringFile != null)
		{
			rules.setStrings(stringFile);
			stringFile.dispose();
		}
		if (makeActiveAndSave)
			mainSystemProcs.procSetValue(VALUE_ACTIVE_LANGUAGE, lang);

		if (mainGLStringScratch != null && mainAppInitted)
			{ mainGLStringScratch.dispose(); mainGLStringScratch = null; }
		if (mainGLStringMessage != null)
			{ mainGLStringMessage.dispose(); mainGLStringMessage = null; }
		if (mainGLStringCopyright != null)
			{ mainGLStringCopyright.dispose(); mainGLStringCopyright = null; }
		mainGLStringCopyright = new myString(mainGL.renderGL, mainCopyrightStr + appStrings.getString(appStrings.APP_STR_COPYRIGHT), 12);
		if (mainToolbar != null)
			mainToolbar.languageChanged();

		mainRefreshNeeded = true;
	}

	public void mainSetScreenBounds(int top, int left, int bottom, int right, boolean theTest)
	{
		// The test mode resizes nothing: over 640 pixels in both directions leaves mainUseHalfSize
		// alone, while a size such as 800 by 480 turns it on, and this path never turns it off.
		if (theTest)
		{
			if ((right - left) > 640 && (bottom - top) > 640)
				return;
			mainUseHalfSize = true;
		}
		else
		{
			mainRefreshNeeded = true;

			// Non-zero bounds equal to the current ones return early, after the refresh flag has
			// already been set. All-zero bounds keep the old rectangle but still rebuild the
			// message and reapply toolbar and game bounds.
			if (top != 0 || left != 0 || bottom != 0 || right != 0)
			{
				if (mainScreenBounds.top == top && mainScreenBounds.left == left && mainScreenBounds.bottom == bottom && mainScreenBounds.right == right)
					return;														// no change, so don't need to do anything
			}

			if (top != 0 || left != 0 || bottom != 0 || right != 0)
			{
				// setRect takes top, left, bottom, right in that order. The frustum height is
				// fixed at -1 to 1 and its width follows the aspect ratio: 1280 by 720 gives right
				// 1.778 and left -1.778.
				mainScreenBounds.setRect(top, left, bottom, right);
				mainGL.renderSetScreenBounds(mainScreenBounds);
				mainFrustumBounds.bottom = 1.0;
				mainFrustumBounds.right  = mainFrustumBounds.bottom * (double)mainScreenBounds.width() / (double)mainScreenBounds.height();
				mainFrustumBounds.top =   -mainFrustumBounds.bottom;
				mainFrustumBounds.left =  -mainFrustumBounds.right;
			}

			// The license message was wrapped to the old width, so it is dropped and rebuilt on
			// the next draw.
			if (mainGLStringMessage != null)
				{ mainGLStringMessage.dispose(); mainGLStringMessage = null; }
			if (mainToolbar != null)
				mainToolbar.setBounds(mainScreenBounds);
			if (mainGameInstance != null)
			{
				rectDef			gameBounds;

				gameBounds = new rectDef(mainScreenBounds);
				if (mainToolbar != null)
					mainToolbar.removeToolsFromBounds(gameBounds, 0);
				mainGameInstance.gameSetAutoBounds(gameBounds, mainScreenBounds);
			}
		}
	}

	public void mainSetVolume(float soundVolume, boolean doChange, boolean makeSound, boolean alsoSave)
	{
		// The volume is clamped to 0..1 first, so 1.3 becomes 1, and nothing else happens unless
		// doChange is set. It is saved rounded to ten-thousandths: 0.75 writes 7500.
		if (soundVolume < 0)
			soundVolume = 0;
		else
			if (soundVolume > 1)
				soundVolume = 1;

		if (doChange)
		{
			mainSoundVolume = soundVolume;
			if (alsoSave)
			{
				mainPrefs.writeInt32("volume effects", (int) (10000 * soundVolume + 0.5f));
				mainPrefs.flush();
			}

			if (makeSound)
			{
				// procPlaySound silences all but clicks on the splash, so mainInSplash is cleared
				// for this one call and restored so that the sample flip can play.
				if (mainInSplash)
				{
					mainInSplash = false;
					mainCardsProcs.procPlaySound(mainGameInstance, gameEngine.SOUND_CARD_FLIP);
					mainInSplash = true;
				}
				else
					mainCardsProcs.procPlaySound(mainGameInstance, gameEngine.SOUND_CARD_FLIP);
			}
		}
	}

	public int mainSmartRandom(int minVal,int maxVal)
	{
		// Scales the host's float by the width of the inclusive range: for min 1 and max 6 the
		// width is 6, and a draw of 0.5 gives (int)3.0 + 1 = 4. With draws in [0,1) the result
		// stays within min..max.
		return (int)(mainSystemProcs.procRandom() * (maxVal - minVal + 1)) + minVal;
	}

	public void mainStartGame(int newEventTime, int thegameIndex, int layout, boolean saveCurrentGame, boolean purposefulChoice)
	{
		// With saveCurrentGame or purposefulChoice, the toolbar's setNewGame handles the change.
		// Otherwise the game starts at once: the toolbar returns to UI 1, a running game ends as
		// not won, the splash is left and the idle clock restarts at newEventTime. A negative
		// layout keeps the current layout, and the host is told the new active game.
		if (saveCurrentGame || purposefulChoice)
			mainToolbar.setNewGame(newEventTime, thegameIndex, layout, saveCurrentGame, purposefulChoice);
		else
		{
			mainToolbar.setUI(1);
			if (!mainInSplash)
				mainGameInstance.gameEndGame(false, false);

			mainGameInstance.gameSetCameraType(1);
			mainInSplash = false;
			mainScreenSaverTick = newEventTime;

			if (layout >= 0)
				mainGameInstance.gameSetGameLayout(layout);

			if (thegameIndex >= 0)
				mainGameInstance.gameSetGame(null, thegameIndex, true, -1, mainToolbar.gameGetVegasScoring());
			else
				mainGameInstance.gameSetGame(null, -1, true, -1, mainToolbar.gameGetVegasScoring());

			mainGameInstance.gameSetDefaultSeed(-1);

			mainSystemProcs.procSetValue(VALUE_ACTIVE_GAME, mainGameInstance.gameGetGameLongIndex());
		}
	}

	public void mainUnload()
	{
		// Deferred like the clicks: called outside a frame it only sets mainPendUnload, and the
		// next frame after startup calls it again with mainPendForReal set. That call unloads the
		// toolbar and the game and trashes the cached text, while an unload still pending during
		// startup is dropped.
		if (!mainPendForReal)
			mainPendUnload = true;
		else
		{
			if (mainToolbar != null)
				mainToolbar.unload();
			if (mainGameInstance != null)
				mainGameInstance.unload();

			if (mainStringFPS != null)
				mainStringFPS.trash(true, false, false);
			if (mainGLStringScratch != null)
				mainGLStringScratch.trash(true, false, false);
			if (mainGLStringMessage != null)
				mainGLStringMessage.trash(true, false, false);
			if (mainGLStringCopyright != null)
				mainGLStringCopyright.trash(true, false, false);
			if (mainGLStringVersion != null)
				mainGLStringVersion.trash(true, false, false);
		}
	}

	public void mainWheelMoved(int motionAmt, int x, int y, boolean horiz)
	{
		int			times, iLoop, mainEventTime;
		boolean		overTool = false;

		// Each unit of motion is one step: the toolbar gets event 8 for negative motion and 7 for
		// positive, at the last tracked pointer position rather than x and y. If no step landed on
		// a tool and a game runs, the game gets the same number of steps, with true for negative
		// motion. A motion of -3 sends three event-8 calls, then three game steps, and zero does
		// nothing.
		if (mainAppInitted)
		{
			if (motionAmt > 0)
				times = motionAmt;
			else
				times = -motionAmt;

			mainEventTime = mainCurTick;

			if (times > 0)
			{
				for (iLoop = 0; iLoop < times; iLoop++)
				{
					if (motionAmt < 0)
					{
						if (mainToolbar.processEvent(8, mainEventTime, mainMouseX, mainMouseY))
							overTool = true;
					}
					else
					{
						if (mainToolbar.processEvent(7, mainEventTime, mainMouseX, mainMouseY))
							overTool = true;
					}
				}

				if (overTool == false && !mainInSplash && mainGameInstance != null)
				{
					for (iLoop = 0; iLoop < times; iLoop++)
						mainGameInstance.gameMouseWheel(mainEventTime, mainMouseX, mainMouseY, horiz, motionAmt < 0);
				}
			}
		}
	}

	public myFile newMyFile(String directory,String fileName)
	{
		// The host's result, null included, goes straight to the caller.
		return mainSystemProcs.newFileFromResource(directory, fileName);
	}

	public void playSound(gameEngine caller,int soundIndex)
	{
		// The adapter's rules apply here too: mute commands, splash filtering and the 5-tick
		// repeat window.
		mainCardsProcs.procPlaySound(caller, soundIndex);
	}

	public gameList procGetTheGames()
	{
		// Null until engineInit builds the list, and null again after dispose.
		return mainGames;
	}
}
