/*
 * Runs one solitaire table by sending each UI event to the game engine that the game list assigns
 * to the current game, and owns the camera, timing, scoring, statistics and saved state around it.
 * Input arrives through gameClickDown, gameClickUp, gameMouseWheel and the per-frame gameIdle,
 * which turn screen points into table points with the shared vector camera. They then pass the
 * point to the cards object or, as a gameProc command, through gameExecuteCommand. Drawing happens
 * in game3DRender and game2DRender, and the host is reached only through the gameCBs callbacks.
 * gameSetGame selects, seeds and deals a game and must run before play. gameStateSave and
 * gameStateLoad write and read the same record in the same order and guard it with two completion
 * flags.
 */
package app.engine;

import app.games.accordion;
import app.games.decade;
import app.games.fifteens;
import app.games.gameDef;
import app.games.gameProc;
import app.games.generic;
import app.games.leapfrog;
import app.games.maze;
import app.games.montana;
import app.games.monte;
import app.games.pyramid;
import app.games.rules;
import app.games.tripeaks;
import app.platform.tools.myPrefs;
import app.platform.tools.myString;
import app.tools.boundsDef;
import app.tools.image;
import app.tools.polyDef;
import app.tools.rectDef;
import app.tools.render;
import app.tools.vector;
import app.tools.xml;

public class gameEngine {
	/**
	 * Callbacks the engine uses for everything outside itself: reading text files, random numbers,
	 * host values such as the time and random seed, alerts, colors, sounds, images and the
	 * preference store. gameSetGame depends on procGetValue(REQUEST_RANDOM_SEED) for new random
	 * deals, and on procSetValue to pass a fixed seed back.
	 */
	public static interface gameCBs {
		public String newTextFromFile(String path);
		public int procRandom(int min, int max);
		public void procSetValue(int which, int value);
		public int procGetValue(int which);
		public void procAlert(String text, boolean queryUser);
		public void procGetColor(float[] result, int which);
		public void procPlaySound(gameEngine ge, int whichSound);
		public image procGetImage(int which, int extendToSize);
		public myPrefs procGetPrefs();
	}

	// some basic preference things
	private final static String gameStrPrefBalance= "bank";
	private final static String gameStrPrefGame= "active game";
	private final static String gameStrPrefState= "game state";
	private final static String gameStrPrefLoadGood= "auto-load finished";
	private final static String gameStrPrefSaveGood= "auto-save finished";
	private final static String gameStrPrefLastSeed= "random seed";
	/**
	 * Preference keys for the boolean options, indexed by the GAME_PREF_* constants, so the order
	 * here must match those values.
	 */
	private static String []gameStrPrefOpts= {
		"autoplay",
		"autoflip",
		"show moves",
		"mute effects"
	};

	public static final int REQUEST_CURRENT_TIME= 0;
	public static final int REQUEST_RANDOM_SEED= 1;
	public static final int REQUEST_TABLE_SHADE_SCALE= 2;

	/**
	 * Sound codes passed to procPlaySound; the two mute codes are negative so they can never
	 * collide with a real sound index below SOUND_NUM_SOUNDS.
	 */
	public static final int SOUND_CARD_MOVE= 0;
	public static final int SOUND_CARD_FLIP= 1;
	public static final int SOUND_GAME_WIN= 2;
	public static final int SOUND_GAME_LOSE= 3;
	public static final int SOUND_SHUFFLE= 4;
	public static final int SOUND_CLICK_DOWN= 5;
	public static final int SOUND_CLICK_UP= 6;
	public static final int SOUND_NUM_SOUNDS= 7;
	public static final int SOUND_MUTE_ON= -2;
	public static final int SOUND_MUTE_OFF= -1;
	public static final int IMAGE_NONE= 0;
	public static final int IMAGE_TABLE= 1;
	public static final int COLOR_NONE= 0;
	public static final int COLOR_TABLE= 1;
	/**
	 * Bit flags OR-ed together into the value that gameIdle returns, so one frame can report a
	 * refresh together with a win or loss.
	 */
	public static final int GAME_FLAG_REFRESH= 1;
	public static final int GAME_FLAG_GAME_WON= 2;
	public static final int GAME_FLAG_GAME_LOST= 4;
	public static final int GAME_FLAG_2D_CURSOR= 8;
	
	public static final int GAME_NUM_MOVES_TO_COUNT= 5; // at least this many moves must be played for a random deal to count in the stats
	
	public static final byte GAME_PREF_AUTO_PLAY= 0;
	public static final byte GAME_PREF_AUTO_FLIP= 1;
	public static final byte GAME_PREF_SHOW_MOVES= 2;
	public static final byte GAME_PREF_MUTE_ON= 3;
	public static final byte GAME_PREF_NUM= 4;
	
	private String gameGameName= null;
	/**
	 * Starts at -2 so that the first gameSetGameCore call, which never produces an index below 0,
	 * always sees a change of game and runs the full setup.
	 */
	private int gameGameLongIndex= -2;
	private int gameLastIndexPlayed= -1;
	private int gameGameLayout= 0;
	
	/**
	 * Zero means the clock is running; otherwise it holds the elapsed ticks at the moment of
	 * pausing, which gameGetTimePlayed uses to keep the clock frozen.
	 */
	private int gamePauseTick= 0;

	private boolean gameGameHasBegun= false;
	private boolean gameHasEverBegun= false;
	private boolean gameSaveDisabled= false;
	private boolean gameIsSuspended= false;
	private boolean gameEditMode= false;
	/**
	 * Holds one entry per GAME_PREF_* value; the constructor loads it from preferences for the
	 * main game and gives fixed values otherwise.
	 */
	private boolean []gamePrefs= new boolean[GAME_PREF_NUM];
	private boolean gameCanDoAutoPlay= true;
	private boolean gameCanDoAutoFlip= true;
	private boolean gameMirror= false;
	private int gameElapsedTime= 0;
	private boolean gameCursorOn;
	
	/**
	 * Last screen positions of the first and second touch; the pinch zoom takes its anchor
	 * midpoint and starting length from these.
	 */
	private int game1Touch2DX= 0, game1Touch2DY= 0, game2Touch2DX= 0, game2Touch2DY= 0;
	
	private vector.cameraDef gameZoomCamera1= null, gameZoomCamera2= null;
	private int gameZoomDistance, gameZoomLastDistance;
	
	private int gameCameraType= 0;
	private int gameCameraAnchor2DX, gameCameraAnchor2DY, gameCameraAnchor3DX, gameCameraAnchor3DY, gameCameraAnchorLength;
	private int gameCameraTime= 0, gameCameraPrevTime= 0;
	private boolean gameCameraDemoOn= false;
	private boolean gameUseCustomCamera= false;

	private boolean gameCameraZoomed;
	private int gameCameraZoomX, gameCameraZoomY;
	private boolean gameCameraZoomDragged;
	/**
	 * While the start tick is below the end tick, gameCameraIdle blends between gameZoomCamera1
	 * and gameZoomCamera2; both are reset to 0 once the blend finishes.
	 */
	private int gameCameraZoomStartTime= 0, gameCameraZoomEndTime= 0;
	
	private boolean gameClickLeft= false, gameClickRight= false;
	
	/**
	 * Filled by cardsGetStockPile as [card count, screen x, screen y]; game2DRender draws the
	 * count at that position.
	 */
	private int []gameStockData= new int[3];
	
	private polyDef gamePoly= new polyDef();
	/**
	 * Shared scratch point; nearly every method here overwrites it, so its contents must not be
	 * relied on across calls.
	 */
	private int []gamePoint= new int[3];
	private double []gameDPoint= new double[3];
	private rectDef gamePlayBounds= new rectDef(0, 0, 320, 320);
	private rectDef gameClipBounds= new rectDef(0, 0, 320, 320);
	private boundsDef gameFrustumBounds= new boundsDef();
	private int gameLastX, gameLastY;
	private int gameCurTick= 0;
	/**
	 * Zero means no save is pending, -1 blocks timed saves in gameStateChangeNotify, and any other
	 * value is the tick after which gameIdle saves.
	 */
	private int gameSaveTick= 0;
	private int gameGameStartTick;
	private int gameIdlingCount= 0;
	private int gameStockNum, gameStockTime;
	private int gameOffset3DX= 0, gameOffset3DY= 0;
	private boolean gameRefreshNeeded= false;
	
	private myString gameMyTextStock= null;
	private myString gameMyTextGame= null;
	private boolean gameDrewString;
	
	private cards gameCards;
	private generic gameGeneric;
	private pyramid gamePyramid;
	private montana gameMontana;
	private decade gameDecade;
	private fifteens gameFifteens;
	private monte gameMonte;
	private leapfrog gameLeapfrog;
	private tripeaks gameTripeaks;
	private accordion gameAccordion;
	private maze gameMaze;
	public int gameGetGameLayout() {
		return (gameGameLayout);
	}
	/**
	 * Builds the info text from localized list entries, joined with CRLF breaks. Every embedded
	 * text has its line endings normalized by mapping CRLF and LF to CR and then CR to CRLF; the
	 * indented variants add four spaces after each break, so "a\nb" becomes "a\r\n    b". A
	 * negative index means the current game, and an empty string comes back when none is active.
	 */
	public String newInfoForGame(int longIndex, boolean isLongIndex, boolean includeName) {
		String result, holdString, extraString;
		gameDef theGame;
		if (longIndex< 0) {
			longIndex= gameGameLongIndex;
		} else if (!isLongIndex) {
			longIndex= gameGames.listIndexUIToLong(longIndex);
		}
		if (longIndex< 0) {
			result= "";
		} else {
			if (includeName) {
				holdString= gameGames.listGetLocalizedName(longIndex, true, true);
				result= holdString+ "\r\n\r\n";
			} else {
				result= "";
			}
			theGame= gameGames.listGetGameData(longIndex, true);
			holdString= gameGames.listGetLocalizedInfo(gameList.GAME_INFO_COMMENT, longIndex, true, false);
			if (holdString!= null && holdString.length()> 0) {
				extraString= holdString.replace("\r\n", "\r").replace("\n", "\r").replace("\r", "\r\n");
				result= result+ extraString+ "\r\n\r\n";
			}
			extraString= appStrings.getString(appStrings.APP_STR_INFO_CARDS);
			result= result+ extraString+ "\r\n";
			// Missing game data or any deck count other than 2 reports one deck.
			if (theGame== null || theGame.genGen_numDecks!= 2) {
				extraString= appStrings.getString(appStrings.APP_STR_INFO_ONE_DECK);
			} else {
				extraString= appStrings.getString(appStrings.APP_STR_INFO_TWO_DECKS);
			}
			result= result+ "    "+ extraString;
			holdString= gameGames.listGetLocalizedInfo(gameList.GAME_INFO_AKA, longIndex, true, true);
			if (holdString!= null && holdString.length()> 0) {
				extraString= appStrings.getString(appStrings.APP_STR_INFO_AKA);
				result= result+ "\r\n\r\n"+ extraString+ "\r\n";
				extraString= holdString.replace("\r\n", "\r").replace("\n", "\r").replace("\r", "\r\n    ");
				result= result+ "    "+ extraString;
			}
			holdString= gameGames.listGetLocalizedInfo(gameList.GAME_INFO_VAR_OF, longIndex, true, true);
			// The difference text is only looked up when a parent game is named, so it never
			// appears on its own.
			if (holdString!= null && holdString.length()> 0) {
				extraString= appStrings.getString(appStrings.APP_STR_INFO_VAR_OF);
				result= result+ "\r\n\r\n"+ extraString+ "\r\n";
				result= result+ "    "+ holdString;
				holdString= gameGames.listGetLocalizedInfo(gameList.GAME_INFO_VAR_DIF, longIndex, true, false);
				if (holdString!= null && holdString.length()> 0) {
					extraString= appStrings.getString(appStrings.APP_STR_INFO_DIFF);
					result= result+ "\r\n"+ extraString+ "\r\n";
					extraString= holdString.replace("\r\n", "\r").replace("\n", "\r").replace("\r", "\r\n    ");
					result= result+ "    "+ extraString;
				}
			}
			holdString= gameGames.listGetLocalizedInfo(gameList.GAME_INFO_VARS, longIndex, true, true);
			if (holdString!= null && holdString.length()> 0) {
				extraString= appStrings.getString(appStrings.APP_STR_INFO_VARS);
				result= result+ "\r\n\r\n"+ extraString+ "\r\n";
				extraString= holdString.replace("\r\n", "\r").replace("\n", "\r").replace("\r", "\r\n    ");
				result= result+ "    "+ extraString;
			}
		}
		return (result);
	}
	/**
	 * Generic-engine games get rules generated from their definition data. Every other game reads
	 * a text file named after its owner game when it has one, or else after itself, plus ".txt".
	 * When no text is found the result is just the localized name.
	 */
	public String newRulesForGame(int longIndex, boolean isLongIndex) {
		String result;
		gameDef theGame;
		int ownerIndex;
		String useName;
		if (longIndex< 0) {
			longIndex= gameGameLongIndex;
		} else if (!isLongIndex) {
			longIndex= gameGames.listIndexUIToLong(longIndex);
		}
		if (longIndex< 0) {
			result= "";
		} else {
			if (gameGetGameEngine(longIndex, true)== gameList.MAIN_ENGINE_GENERIC) {
				theGame= gameGames.listGetGameData(longIndex, true);
				result= rules.newRulesForGameDef(theGame);
			} else {
				ownerIndex= gameGames.listGetOwner(longIndex, true);
				if (ownerIndex>= 0) {
					useName= gameGames.listGetName(ownerIndex, true, false, false)+ ".txt";
				} else {
					useName= gameGames.listGetName(longIndex, true, false, false)+ ".txt";
				}
				result= gameCardsProcs.newTextFromFile(useName);
				if (result!= null) {
					result= rules.newFormattedString(0, result, 0, 0, 0, 0);
				}
			}
			if (result!= null) {
				result= gameGames.listGetLocalizedName(longIndex, true, true)+ "\r\n\r\n"+ result;
			} else {
				result= gameGames.listGetLocalizedName(longIndex, true, true);
			}
		}
		return (result);
	}
	/**
	 * With dealExists true it reports whether the main game has ever been idled in normal play;
	 * otherwise it reports whether the current deal has begun.
	 */
	public boolean gameHasStarted(boolean dealExists) {
		if (dealExists) {
			return (gameHasEverBegun);
		} else{
			return (gameGameHasBegun);
		}
	}
	private int gameMaxScore= 0;
	private int gameCurScore= 0;
	private int gameNumMovesPeak= 0;
	private int gameNumMovesCur= 0;
	private boolean gameIsVegas;
	public boolean gameGetVegasScoring() {
		return (gameIsVegas);
	}
	private boolean gameIsMainGame;
	private boolean gameIsRandom;
	public boolean gameGetGameIsRandom() {
		return (gameIsRandom);
	}
	private int gameRandomSeed;
	private int gameDefaultSeed;
	public int gameGetDefaultSeed() {
		return (gameDefaultSeed);
	}
	public int gameGetRandomSeed() {
		return (gameRandomSeed);
	}
	private int gameBankBalance;
	public int gameGetBankBalance() {
		return (gameBankBalance);
	}
	/**
	 * Only the main game writes the zero balance back to preferences, so a secondary engine never
	 * touches the stored bank.
	 */
	public void gameResetBankBalance() {
		gameBankBalance= 0;
		if (gameIsMainGame) {
			gameCardsProcs.procGetPrefs().writeInt32(gameStrPrefBalance, gameBankBalance);
		}
	}
	private vector.cameraDef gameCameraMem, gameCameraBest, gameCameraCustom, gameCamera1, gameCamera2, gameCurCamera;
	/**
	 * Returns the live camera object, not a copy, so a caller that changes it also changes the
	 * engine's best or custom camera.
	 */
	public vector.cameraDef gameGetCamera(boolean isBestCamera) {
		if (isBestCamera) {
			return (gameCameraBest);
		} else{
			return (gameCameraCustom);
		}
	}
	public void gameGetCamera(vector.cameraDef useCamera, boolean isBestCamera) {
		if (isBestCamera) {
			useCamera.cameraCopy(gameCameraBest);
		} else{
			useCamera.cameraCopy(gameCameraCustom);
		}
	}
	public boolean gameGetWhichCamera() {
		return (!gameUseCustomCamera);
	}
	public void gameSetWhichCamera(boolean bestCamera) {
		gameUseCustomCamera= !bestCamera;
	}
	/**
	 * Paused time works by moving the start tick: gamePauseTick holds the elapsed ticks at
	 * pausing, so the start becomes now minus that. For example, a start at tick 100 paused at 400
	 * stores 300; a call at tick 1000 moves the start to 700 and still reports 300. In edit mode
	 * it returns a number built from the generic engine's last placed X: for X = 150,
	 * (150/72+1)*3600 + 150%72/6*60 = 10800 + 60 = 10860.
	 */
	public int gameGetTimePlayed(int pauseTick, boolean usePaused) {
		int result;
		if (gameEditMode) { // in edit mode, report the last placed position instead of a time
			result= (gameGeneric.gameEditLastPlaceX/ 72+ 1)* 3600+
					gameGeneric.gameEditLastPlaceX% 72/ 6* 60;
		}
		else if (usePaused) {
			result= gameElapsedTime;
		} else{
			if (!gameGameHasBegun) {
				result= 0;
			} else {
				// A zero tick means the caller has no time to give, so the last tick seen by the
				// engine is used.
				if (pauseTick== 0) {
					pauseTick= gameCurTick;
				}
				if (gamePauseTick!= 0) {
					gameGameStartTick= pauseTick- gamePauseTick;
				}
				gameElapsedTime= pauseTick- gameGameStartTick;
				result= gameElapsedTime;
			}
		}
		return (result);
	}
	private gameList gameGames;
	public int gameGetNumMoves(boolean wantPeak) {
		int result;
		if (wantPeak) {
			result= gameNumMovesPeak;
		} else{
			result= gameNumMovesCur;
		}
		return (result);
	}
	public rectDef gameGetBounds(boolean wantClip) {
		if (wantClip) {
			return (gameClipBounds);
		}
		return (gamePlayBounds);
	}
	private gameCBs gameCardsProcs;
	private render gameRender;
	private vector gameVector;
	private int gameSaveWaitTime;
	private boolean gameLoadWasGood;
	/**
	 * Releases only the two cached text objects, which hold render resources, and leaves the game
	 * engines and cameras in place for later use.
	 */
	public void unload() {
		if (gameMyTextStock!= null) {
			gameMyTextStock.dispose();
			gameMyTextStock= null;
		}
		if (gameMyTextGame!= null) {
			gameMyTextGame.dispose();
			gameMyTextGame= null;
		}
	}
	/**
	 * Full teardown: text, every game engine, the cards object, cameras and bounds are dropped. No
	 * other method may be called afterward, because most of them dereference these fields without
	 * a null check.
	 */
	public void dispose() {
		if (gameMyTextStock!= null) {
			gameMyTextStock.dispose();
			gameMyTextStock= null;
		}
		if (gameMyTextGame!= null) {
			gameMyTextGame.dispose();
			gameMyTextGame= null;
		}
		if (gameGeneric!= null) {
			gameGeneric.dispose();
			gameGeneric= null;
		}
		if (gamePyramid!= null) {
			gamePyramid.dispose();
			gamePyramid= null;
		}
		if (gameMontana!= null) {
			gameMontana.dispose();
			gameMontana= null;
		}
		if (gameDecade!= null) {
			gameDecade.dispose();
			gameDecade= null;
		}
		if (gameFifteens!= null) {
			gameFifteens.dispose();
			gameFifteens= null;
		}
		if (gameMonte!= null) {
			gameMonte.dispose();
			gameMonte= null;
		}
		if (gameLeapfrog!= null) {
			gameLeapfrog.dispose();
			gameLeapfrog= null;
		}
		if (gameTripeaks!= null) {
			gameTripeaks.dispose();
			gameTripeaks= null;
		}
		if (gameAccordion!= null) {
			gameAccordion.dispose();
			gameAccordion= null;
		}
		if (gameMaze!= null) {
			gameMaze.dispose();
			gameMaze= null;
		}
		if (gameCards!= null) {
			gameCards.dispose();
			gameCards= null;
		}
		if (gameCameraMem!= null) {
			gameCameraMem= null;
		}
		if (gameCameraBest!= null) {
			gameCameraBest= null;
		}
		if (gameCamera1!= null) {
			gameCamera1= null;
		}
		if (gameCamera2!= null) {
			gameCamera2= null;
		}
		if (gameCurCamera!= null) {
			gameCurCamera= null;
		}
		if (gamePlayBounds!= null) {
			gamePlayBounds= null;
		}
		if (gameClipBounds!= null) {
			gameClipBounds= null;
		}
		if (gameFrustumBounds!= null) {
			gameFrustumBounds= null;
		}
		if (gamePoly!= null) {
			gamePoly.dispose();
			gamePoly= null;
		}
		if (gamePoint!= null) {
			gamePoint= null;
		}
		gameCardsProcs= null;
		gameVector= null;
		gameGames= null;
	}
	/**
	 * Computes the default view without disturbing the live camera. The current camera is saved
	 * into gameCameraMem, the vector camera is centered over the table and moved back far enough
	 * for all four table edges, and then it is tilted and trimmed. The result is copied into
	 * useCamera and the saved camera is restored. gameCameraType chooses the fixed tilted angle
	 * (non-zero) or the searched tilt (0), and type 2 changes how the horizontal offset is
	 * balanced.
	 */
	private void gameCameraDefineBest(vector.cameraDef useCamera) {
		double leftDepth, bottomDepth, topDepth, farDist;
		boolean checkWidthFirst;
		double relAngle, yDist, lastDist;
		double []holdPoint= new double[3];
		int left3DX, forward3DY, far3DX, far3DY;
		boundsDef viewBounds;
		gameVector.cameraGetCamera(gameCameraMem);
		gameRefreshNeeded= true;
		gameCards.cardsGetBackgroundSize(gamePoint);
		left3DX= 0;
		forward3DY= 0;
		far3DX= gamePoint[0];
		far3DY= gamePoint[1];
		gameVector.cameraSet3DPos(far3DX/ 2.0, far3DY/ 2.0, 0);
		gameVector.cameraSetAngle(0, 0, 0);
		gameVector.cameraSetRotatedStrafe(0, 0, 0);
		gameVector.cameraSetStrafe(0, 0, 0);
		gameVector.view2DSetBounds(gameClipBounds, gameFrustumBounds);
		checkWidthFirst= true;
		// the frustum of the play area alone, without the extra clip area
		viewBounds= new boundsDef();
		viewBounds.bottom= 1;
		viewBounds.right= viewBounds.bottom* gamePlayBounds.width()/ gamePlayBounds.height();
		viewBounds.top= -viewBounds.bottom;
		viewBounds.left= -viewBounds.right;
		// The starting depth is the largest depth that any of the four edges needs. If a vertical
		// edge sets it, the table is height-bound and the tilt search below works on the X angle
		// instead of the Y angle.
		farDist= gameVector.transformGetRequiredDepthX(far3DX, viewBounds.right);
		if ((bottomDepth= gameVector.transformGetRequiredDepthX(left3DX, viewBounds.left))> farDist) {
			farDist= bottomDepth;
		}
		if ((bottomDepth= gameVector.transformGetRequiredDepthY(far3DY, viewBounds.bottom))> farDist) {
			farDist= bottomDepth;
			checkWidthFirst= false;
		}
		if ((bottomDepth= gameVector.transformGetRequiredDepthY(forward3DY, viewBounds.top))> farDist) {
			farDist= bottomDepth;
			checkWidthFirst= false;
		}
		gameVector.cameraSetStrafe(0, 0, farDist);
		if (gameCameraType!= 0) {
			gameVector.cameraSetAngle(30, 27.5, -25);
		} else{
			// Tilts in 0.1 degree steps until the far-left corner has moved half of its original
			// gap toward the frustum edge, with a cap of 10 degrees. The final step overshoots the
			// test, so the angle is then backed off by one step.
			if (checkWidthFirst) {
				holdPoint[0]= left3DX;
				holdPoint[1]= far3DY;
				holdPoint[2]= 0;
				gameVector.convertWorld3DToFrustum2D(holdPoint);
				relAngle= 0;
				lastDist= (viewBounds.bottom- holdPoint[1])/ 2;
				while (true) {
					relAngle= relAngle+ 0.1;
					gameVector.cameraSetAngle(0, relAngle, 0);
					holdPoint[0]= left3DX;
					holdPoint[1]= far3DY;
					holdPoint[2]= 0;
					gameVector.convertWorld3DToFrustum2D(holdPoint);
					if (!(holdPoint[1]<= viewBounds.bottom- lastDist && relAngle<= 10)) {
						break;
					}
				}
				relAngle= relAngle- 0.1;
				gameVector.cameraSetAngle(0, relAngle, 0);
			} else{
				holdPoint[0]= left3DX;
				holdPoint[1]= far3DY;
				holdPoint[2]= 0;
				gameVector.convertWorld3DToFrustum2D(holdPoint);
				relAngle= 0;
				lastDist= (holdPoint[0]- viewBounds.left)/ 2;
				while (true) {
					relAngle= relAngle+ 0.1;
					gameVector.cameraSetAngle(relAngle, 0, 0);
					holdPoint[0]= left3DX;
					holdPoint[1]= far3DY;
					holdPoint[2]= 0;
					gameVector.convertWorld3DToFrustum2D(holdPoint);
					if (!(holdPoint[0]>= viewBounds.left+ lastDist && relAngle<= 10)) {
						break;
					}
				}
				relAngle= relAngle- 0.1;
				gameVector.cameraSetAngle(relAngle, 0, 0);
			}
			// A tilt within 2 degrees of flat is dropped to zero outside edit mode, so a barely
			// tilted table shows square.
			if (relAngle>= -2 && relAngle<= 2) {
				if (!gameEditMode) {
					gameVector.cameraSetAngle(0, 0, 0);
				}
			}
		}
		// refine the strafe and depth until the table fits the play area
		relAngle= yDist= 0;
		// Refinement pass: relAngle is reused here as the vertical offset and yDist as the
		// horizontal one. The step starts at an eighth of the frustum height (0.25) and shrinks by
		// 5% per pass until it reaches height/400 (0.005), which takes 77 passes. Each pass moves
		// the offsets toward equal margins on opposite sides and moves the camera closer while the
		// table fits and farther while it does not.
		lastDist= viewBounds.height()/ 8;
		while (lastDist> viewBounds.height()/ 400) {
			boolean goodFit;
			goodFit= true;
			holdPoint[0]= 0;
			holdPoint[1]= 0;
			holdPoint[2]= 0;
			gameVector.convertWorld3DToFrustum2D(holdPoint);
			topDepth= holdPoint[1]- viewBounds.top;
			holdPoint[0]= 0;
			holdPoint[1]= far3DY;
			holdPoint[2]= 0;
			gameVector.convertWorld3DToFrustum2D(holdPoint);
			bottomDepth= viewBounds.bottom- holdPoint[1];
			if (bottomDepth> topDepth) {
				relAngle= relAngle+ lastDist;
			} else{
				relAngle= relAngle- lastDist;
			}
			// A negative sum of the top and bottom margins means the table is taller than the
			// view, so the depth step below moves the camera back instead of closer.
			if (topDepth+ bottomDepth< 0) {
				goodFit= false;
			}
			holdPoint[0]= left3DX;
			if (gameCameraType!= 0) {
				holdPoint[1]= 0;
			} else{
				holdPoint[1]= far3DY;
			}
			holdPoint[2]= 0;
			gameVector.convertWorld3DToFrustum2D(holdPoint);
			leftDepth= holdPoint[0]- viewBounds.left;
			holdPoint[0]= far3DX;
			holdPoint[1]= far3DY;
			holdPoint[2]= 0;
			gameVector.convertWorld3DToFrustum2D(holdPoint);
			bottomDepth= viewBounds.right- holdPoint[0];
			// Camera type 2 only drives the right margin toward zero instead of balancing left
			// against right.
			if (gameCameraType== 2) {
				if (bottomDepth> 0) {
					yDist= yDist+ lastDist;
				} else if (bottomDepth< 0) {
					yDist= yDist- lastDist;
				}
			} else if (bottomDepth> leftDepth) {
				yDist= yDist+ lastDist;
			} else if (bottomDepth< leftDepth) {
				yDist= yDist- lastDist;
			}
			if (leftDepth+ bottomDepth< 0) {
				goodFit= false;
			}
			if (goodFit) {
				farDist= farDist- 5000* lastDist;
			} else{
				farDist= farDist+ 5000* lastDist;
			}
			// Offsets in frustum units are scaled to play-area pixels before being applied as
			// strafe, while the depth is passed through unchanged.
			gameVector.cameraSetStrafe(gamePlayBounds.width()* yDist/ viewBounds.width(), gamePlayBounds.height()* relAngle/ viewBounds.height(), farDist);
			lastDist= lastDist* 0.95;
		}
		gameVector.cameraGetCamera(useCamera);
		gameVector.cameraSetCamera(gameCameraMem);
	}
	/**
	 * Keeps drawing random cameras until one passes the visibility checks, trying at most 201
	 * times; after the last failure useCamera keeps the final, unchecked candidate.
	 */
	private void gameCameraDefineRandom(vector.cameraDef useCamera) {
		boolean isGood;
		int goodCount;
		goodCount= 0;
		while (true) {
			isGood= gameCameraDefineRandom2(useCamera);
			if (isGood || goodCount>= 200) {
				break;
			}
			goodCount++;
		}
	}
	/**
	 * Returns true without randomizing, leaving the current best or custom camera in useCamera,
	 * when the best depth is not beyond the range reported by cameraGetRangeCamera. Otherwise it
	 * picks angles of up to ±70 degrees on X and Y and ±160 degrees on Z, and a strafe within
	 * three quarters of the table size. The depth runs from the range value to halfway toward the
	 * best depth; with range 100 and best 500 the upper bound is 500 - 400*2/4 = 300.
	 */
	private boolean gameCameraDefineRandom2(vector.cameraDef useCamera) {
		double cameraX, cameraY, moveFactor;
		gameVector.cameraGetCamera(gameCameraMem);
		if (gameUseCustomCamera) {
			useCamera.cameraCopy(gameCameraCustom);
		} else{
			useCamera.cameraCopy(gameCameraBest);
		}
		gameCards.cardsGetCardSize(gamePoint);
		cameraX= gameVector.cameraGetRangeCamera();
		cameraY= gameCameraBest.cameraStrafeZ;
		if (cameraY<= 0 || cameraY<= cameraX) {
			return (true);
		}
		gameCards.cardsGetBackgroundSize(gamePoint);
		gamePoint[0]= gamePoint[0]* 3/ 4;
		gamePoint[1]= gamePoint[1]* 3/ 4;
		useCamera.cameraAngleX= gameCardsProcs.procRandom(-70000, 70000)/ 1000.0;
		useCamera.cameraAngleY= gameCardsProcs.procRandom(-70000, 70000)/ 1000.0;
		useCamera.cameraAngleZ= gameCardsProcs.procRandom(-160000, 160000)/ 1000.0;
		useCamera.cameraStrafeX= gameCardsProcs.procRandom(-gamePoint[0], gamePoint[0]);
		useCamera.cameraStrafeY= gameCardsProcs.procRandom(-gamePoint[1], gamePoint[1]);
		moveFactor= 4;
		useCamera.cameraStrafeZ= gameCardsProcs.procRandom((int) (cameraX), (int) (cameraY- (cameraY- cameraX)* 2/ moveFactor));
		// The target and the midpoint of the move from the live camera must both pass, so a camera
		// that only looks good at the end of its travel is rejected.
		if (!gameCameraIsVisible(useCamera)) {
			return (false);
		}
		// the halfway point between the current camera and the new one must also be visible
		vector.cameraDef holdCamera;
		holdCamera= gameVector.new cameraDef();
		gameVector.cameraGetCamera(holdCamera);
		holdCamera.cameraAngleX= holdCamera.cameraAngleX+ (useCamera.cameraAngleX- holdCamera.cameraAngleX)/ 2;
		holdCamera.cameraAngleY= holdCamera.cameraAngleY+ (useCamera.cameraAngleY- holdCamera.cameraAngleY)/ 2;
		holdCamera.cameraAngleZ= holdCamera.cameraAngleZ+ (useCamera.cameraAngleZ- holdCamera.cameraAngleZ)/ 2;
		holdCamera.cameraStrafeX= holdCamera.cameraStrafeX+ (useCamera.cameraStrafeX- holdCamera.cameraStrafeX)/ 2;
		holdCamera.cameraStrafeY= holdCamera.cameraStrafeY+ (useCamera.cameraStrafeY- holdCamera.cameraStrafeY)/ 2;
		holdCamera.cameraStrafeZ= holdCamera.cameraStrafeZ+ (useCamera.cameraStrafeZ- holdCamera.cameraStrafeZ)/ 2;
		if (!gameCameraIsVisible(holdCamera)) {
			return (false);
		}
		return (true);
	}
	/**
	 * Swaps useCamera into the vector camera to test it, and every return path puts the camera
	 * saved in gameCameraMem back. The test is a small square, a sixteenth of a card width across,
	 * centered on the table point under the camera's strafe. Each corner must project onto the
	 * screen, and the turn from the first edge to the second must not be negative.
	 */
	private boolean gameCameraIsVisible(vector.cameraDef useCamera) {
		double []holdPoint= new double[3];
		double playerX, playerY, offSet;
		double firstX, firstY, secondX, secondY, thirdX, thirdY;
		gameCards.cardsGetCardSize(gamePoint);
		offSet= gamePoint[0]/ 8;
		gameVector.cameraGetCamera(gameCameraMem);
		gameVector.cameraSetCamera(useCamera);
		gameCards.cardsGetBackgroundSize(gamePoint);
		playerX= gamePoint[0]/ 2- useCamera.cameraStrafeX;
		playerY= gamePoint[1]/ 2- useCamera.cameraStrafeY;
		holdPoint[0]= playerX- offSet;
		holdPoint[1]= playerY- offSet;
		holdPoint[2]= 0;
		if (!gameVector.convertWorld3DToScreen2D(holdPoint)) {
			gameVector.cameraSetCamera(gameCameraMem);
			return (false);
		}
		firstX= holdPoint[0];
		firstY= holdPoint[1];
		holdPoint[0]= playerX+ offSet;
		holdPoint[1]= playerY- offSet;
		holdPoint[2]= 0;
		if (!gameVector.convertWorld3DToScreen2D(holdPoint)) {
			gameVector.cameraSetCamera(gameCameraMem);
			return (false);
		}
		secondX= holdPoint[0];
		secondY= holdPoint[1];
		holdPoint[0]= playerX+ offSet;
		holdPoint[1]= playerY+ offSet;
		holdPoint[2]= 0;
		if (!gameVector.convertWorld3DToScreen2D(holdPoint)) {
			gameVector.cameraSetCamera(gameCameraMem);
			return (false);
		}
		thirdX= holdPoint[0];
		thirdY= holdPoint[1];
		// a negative turn means the table is seen from behind
		if (vector.utilGetDifAngle(vector.utilGetAngleDegrees(firstX, firstY, secondX, secondY), vector.utilGetAngleDegrees(secondX, secondY, thirdX, thirdY))< 0) {
			gameVector.cameraSetCamera(gameCameraMem);
			return (false);
		}
		holdPoint[0]= playerX- offSet;
		holdPoint[1]= playerY+ offSet;
		holdPoint[2]= 0;
		if (!gameVector.convertWorld3DToScreen2D(holdPoint)) {
			gameVector.cameraSetCamera(gameCameraMem);
			return (false);
		}
		gameVector.cameraSetCamera(gameCameraMem);
		return (true);
	}
	/**
	 * Advances the camera once per frame. A running zoom blend has priority, a held zoom pins the
	 * zoom camera, and otherwise the camera moves from gameCamera1 toward gameCamera2. The demo
	 * camera takes 600 ticks per leg and eases toward its target; the normal camera returns to its
	 * resting view within 20 ticks. A gameCameraTime of 0 means the next call starts a new move,
	 * and 1 means the camera is settled on its resting view.
	 */
	private void gameCameraIdle(int curTick) {
		double cameraDif, useX, useY, useZ;
		int thisTick, loopCount, timeAmount, timeSpan;
		if (curTick== 0) {
			return;
		}
		if (gameCameraPrevTime== 0) {
			thisTick= 1;
		} else {
			thisTick= curTick- gameCameraPrevTime;
		}
		gameCameraPrevTime= curTick;
		// Caps the tick gap at 5 so the easing loops below do a bounded amount of work after a
		// stall.
		if (thisTick> 5) {
			thisTick= 5;
		}
		if (gameCameraTime== 0) {
			gameCameraTime= curTick;
			if (gameCameraDemoOn) {
				gameVector.cameraGetCamera(gameCamera1);
				gameCamera2.cameraCopy(gameCamera1);
				gameCameraDefineRandom(gameCamera2);
			} else {
				if (gameUseCustomCamera) {
					gameCamera1.cameraCopy(gameCameraCustom);
					gameCamera2.cameraCopy(gameCameraCustom);
				} else{
					gameCamera1.cameraCopy(gameCameraBest);
					gameCamera2.cameraCopy(gameCameraBest);
				}
			}
		}
		if (gameCameraZoomStartTime< gameCameraZoomEndTime) {
			int totalTime, curTime;
			double zoomAmount;
			totalTime= gameCameraZoomEndTime- gameCameraZoomStartTime;
			curTime= gameCurTick- gameCameraZoomStartTime;
			if (curTime> totalTime) {
				curTime= totalTime;
			}
			// When zooming out the blend runs backward, from gameZoomCamera2 back to
			// gameZoomCamera1.
			if (!gameCameraZoomed) {
				curTime= totalTime- curTime;
			}
			zoomAmount= (double) curTime/ (double) totalTime;
			gameCurCamera.cameraAngleX= gameZoomCamera1.cameraAngleX+ (gameZoomCamera2.cameraAngleX- gameZoomCamera1.cameraAngleX)* zoomAmount;
			gameCurCamera.cameraAngleY= gameZoomCamera1.cameraAngleY+ (gameZoomCamera2.cameraAngleY- gameZoomCamera1.cameraAngleY)* zoomAmount;
			gameCurCamera.cameraAngleZ= gameZoomCamera1.cameraAngleZ+ (gameZoomCamera2.cameraAngleZ- gameZoomCamera1.cameraAngleZ)* zoomAmount;
			gameCurCamera.cameraStrafeX= gameZoomCamera1.cameraStrafeX+ (gameZoomCamera2.cameraStrafeX- gameZoomCamera1.cameraStrafeX)* zoomAmount;
			gameCurCamera.cameraStrafeY= gameZoomCamera1.cameraStrafeY+ (gameZoomCamera2.cameraStrafeY- gameZoomCamera1.cameraStrafeY)* zoomAmount;
			gameCurCamera.cameraStrafeZ= gameZoomCamera1.cameraStrafeZ+ (gameZoomCamera2.cameraStrafeZ- gameZoomCamera1.cameraStrafeZ)* zoomAmount;
			gameVector.cameraSetCamera(gameCurCamera);
			if (gameCurTick>= gameCameraZoomEndTime) {
				gameCameraZoomStartTime= gameCameraZoomEndTime= 0;
			}
			gameRefreshNeeded= true; // do this because state may change every time slice
		}
		else if (gameCameraZoomed) {
			gameVector.cameraSetCamera(gameZoomCamera2);
		} else{
			// A tick below the recorded move start means the clock went back: the demo restarts
			// its leg now, and the normal camera is marked settled.
			if (curTick< gameCameraTime) {
				if (gameCameraDemoOn) {
					gameCameraTime= curTick;
				} else{
					gameCameraTime= 1;
				}
			}
			if (gameCameraDemoOn) {
				timeSpan= 600;
			} else{
				timeSpan= 20;
			}
			timeAmount= curTick- gameCameraTime;
			if (timeAmount>= timeSpan) {
				// The demo chains legs: the old target becomes the new start and a fresh random
				// target is drawn. If the whole next leg has also been missed, timing restarts at
				// the current tick.
				if (gameCameraDemoOn) {
					gameCameraTime= gameCameraTime+ timeSpan;
					timeAmount= curTick- gameCameraTime;
					if (timeAmount>= timeSpan) {
						timeAmount= 0;
						gameCameraTime= curTick;
					}
					gameCamera1.cameraCopy(gameCamera2);
					gameCameraDefineRandom(gameCamera2);
				} else{
					// Already settled: the resting camera is applied and nothing more is computed.
					if (gameCameraTime== 1) {
						if (gameUseCustomCamera) {
							gameVector.cameraSetCamera(gameCameraCustom);
						} else{
							gameVector.cameraSetCamera(gameCameraBest);
						}
						return;
					}
					if (gameUseCustomCamera) {
						gameVector.cameraSetCamera(gameCameraCustom);
					} else {
						gameVector.cameraSetCamera(gameCameraBest);
					}
					gameCameraTime= 1;
					// Forcing a full span gives a blend factor of exactly 1, so this frame lands
					// on gameCamera2.
					timeAmount= timeSpan;
				}
			}
			cameraDif= (double) timeAmount/ timeSpan;
			gameRefreshNeeded= true; // do this because state may change every time slice
			useX= gameCamera1.cameraAngleX+ (gameCamera2.cameraAngleX- gameCamera1.cameraAngleX)* cameraDif;
			useY= gameCamera1.cameraAngleY+ (gameCamera2.cameraAngleY- gameCamera1.cameraAngleY)* cameraDif;
			useZ= gameCamera1.cameraAngleZ+ (gameCamera2.cameraAngleZ- gameCamera1.cameraAngleZ)* cameraDif;
			// Demo angles chase the blended target by 0.15% of the remaining gap per tick,
			// measured with utilDifAngle so that the shorter way around the circle is used.
			if (gameCameraDemoOn) {
				// ease toward the target, once per elapsed tick
				gameVector.cameraGetAngle(gameDPoint);
				loopCount= thisTick;
				while (loopCount-- > 0) {
					gameDPoint[0]= gameDPoint[0]+ vector.utilGetDifAngle(gameDPoint[0], useX)* 0.0015;
					gameDPoint[1]= gameDPoint[1]+ vector.utilGetDifAngle(gameDPoint[1], useY)* 0.0015;
					gameDPoint[2]= gameDPoint[2]+ vector.utilGetDifAngle(gameDPoint[2], useZ)* 0.0015;
				}
				useX= gameDPoint[0];
				useY= gameDPoint[1];
				useZ= gameDPoint[2];
			}
			gameVector.cameraSetAngle(useX, useY, useZ);
			useX= gameCamera1.cameraStrafeX+ (gameCamera2.cameraStrafeX- gameCamera1.cameraStrafeX)* cameraDif;
			useY= gameCamera1.cameraStrafeY+ (gameCamera2.cameraStrafeY- gameCamera1.cameraStrafeY)* cameraDif;
			useZ= gameCamera1.cameraStrafeZ+ (gameCamera2.cameraStrafeZ- gameCamera1.cameraStrafeZ)* cameraDif;
			if (gameCameraDemoOn) {
				gameVector.cameraGetStrafe(gameDPoint);
				loopCount= thisTick;
				while (loopCount-- > 0) {
					gameDPoint[0]= gameDPoint[0]+ (useX- gameDPoint[0])* 0.0015;
					gameDPoint[1]= gameDPoint[1]+ (useY- gameDPoint[1])* 0.0015;
					gameDPoint[2]= gameDPoint[2]+ (useZ- gameDPoint[2])* 0.0015;
				}
				useX= gameDPoint[0];
				useY= gameDPoint[1];
				useZ= gameDPoint[2];
			}
			gameVector.cameraSetStrafe(useX, useY, useZ);
		}
	}
	/**
	 * Projects a screen point onto the table plane at the card cursor height, using the current
	 * camera and the clip and frustum bounds, and truncates the result to whole table units.
	 */
	private void cameraTransformPoint(int []point) {
		double []holdPoint= new double[3];
		holdPoint[0]= point[0];
		holdPoint[1]= point[1];
		holdPoint[2]= gameCards.cardsGetCursorHeight(false);
		gameVector.view2DSetBounds(gameClipBounds, gameFrustumBounds);
		gameVector.transformScreen2DToWorld3D(holdPoint);
		point[0]= (int) (holdPoint[0]);
		point[1]= (int) (holdPoint[1]);
	}
	public void gameConvertPointTo3D(int []point) {
		cameraTransformPoint(point);
	}
	/**
	 * Demo step: starts a fresh deal if the cards ask for one, then sends the engine the same
	 * click command that real clicks use, with -8888 in both coordinates. Nothing happens while
	 * the victory dance runs.
	 */
	private void gameDoAutoMove() {
		gameProc theValue;
		theValue= new gameProc();
		if (!gameCards.cardsVictoryDanceIsOn()) {
			if (gameCards.cardsNeedsNewDeal()) {
				// The redeal runs with saving disabled, so it does not overwrite the saved game or
				// the recorded seed.
				gameSaveDisabled= true;
				gameSetGame(null, -1, true, -1, gameIsVegas);
				gameSaveDisabled= false;
			}
			theValue.action= 8;
			theValue.x= -8888;
			theValue.y= -8888;
			theValue.modifier= 0;
			theValue.clickUp= false;
			theValue.text= null;
			theValue.queryUser= false;
			gameExecuteCommand(theValue, gameGameLongIndex, true);
		}
	}
	/**
	 * Generic data read or write through engine action 14; the engine returns its answer in
	 * whatValue, which this method passes back.
	 */
	public int gameCommandDataIO(int whatData, int locationOrNum, int value, boolean isSet) {
		gameProc theValue;
		theValue= new gameProc();
		theValue.action= 14;
		theValue.whatData= whatData;
		theValue.whatValue= locationOrNum;
		theValue.userData= value;
		theValue.doingSetData= isSet;
		gameExecuteCommand(theValue, gameGameLongIndex, true);
		return (theValue.whatValue);
	}
	/**
	 * Sends the click command with -9999 in both coordinates, and only when no cards are picked
	 * up.
	 */
	public void gameCommandInvokeStock() {
		gameProc theValue;
		if (!gameCards.cardsIsPickedUp()) {
			theValue= new gameProc();
			theValue.action= 8;
			theValue.x= -9999;
			theValue.y= -9999;
			theValue.modifier= 0;
			theValue.clickUp= false;
			theValue.text= null;
			theValue.queryUser= false;
			gameExecuteCommand(theValue, gameGameLongIndex, true);			
		}
	}
	public byte gameCommandLegalizeMove(byte []useList, int []moveXY, int moveCount, byte behind) {
		gameProc theValue;
		theValue= new gameProc();
		theValue.action= 6;
		theValue.cardArray= useList;
		theValue.moveXY= moveXY;
		theValue.count= moveCount;
		theValue.bestPos= behind;
		theValue.resultByte= 0;
		gameExecuteCommand(theValue, gameGameLongIndex, true);
		return (theValue.resultByte);
	}
	public boolean gameCommandAnimIdle(byte []animList, int []time) {
		gameProc theValue;
		theValue= new gameProc();
		theValue.action= 7;
		theValue.cardArray= animList;
		theValue.xy= time;
		theValue.result= false;
		gameExecuteCommand(theValue, gameGameLongIndex, true);
		return (theValue.result);
	}
	/**
	 * noDrop[0] is cleared before the engine runs, so a caller sees true only if the engine sets
	 * it.
	 */
	public boolean gameCommandCanCardMove(byte pileIndex, byte []sequence, boolean []noDrop) {
		gameProc theValue;
		theValue= new gameProc();
		if (noDrop!= null) {
			noDrop[0]= false;
		}
		theValue.action= 5;
		theValue.cardIndex= pileIndex;
		theValue.cardArray= sequence;
		theValue.noDrop= noDrop;
		theValue.result= false;
		gameExecuteCommand(theValue, gameGameLongIndex, true);
		return (theValue.result);
	}
	/**
	 * A save request either writes now or pushes the pending save gameSaveWaitTime ticks into the
	 * future, so a burst of changes ends in one save. It is ignored while saving is disabled, and
	 * timed requests are ignored while gameSaveTick is -1.
	 */
	public void gameStateChangeNotify(boolean doSaveNow) {
		if (!gameSaveDisabled) {
			if (doSaveNow) {
				gameStateSave(gameCardsProcs.procGetPrefs(), true);
				gameSaveTick= 0;
			} else{
				if (gameSaveTick!= -1) {
					gameSaveTick= gameCurTick+ gameSaveWaitTime;
				}
			}
		}
	}
	/**
	 * Writes the saved game as one binary record. The record holds the name, layout, scoring mode,
	 * random flag, seed, peak moves and elapsed ticks, then the engine's own data (action 10) and
	 * the cards' state. The save-good flag is cleared and flushed first, so an interrupted write
	 * leaves it false and gameStateLoad refuses the record. Any failure calls this method again
	 * with enabled false, which deletes the partial record. A non-main engine reports success
	 * without writing.
	 */
	public boolean gameStateSave(myPrefs whichPrefs, boolean enabled) {
		boolean badWrite;
		boolean result;
		result= false;
		badWrite= false;
		gameSaveTick= 0;
		if (!gameIsMainGame) {
			return (true);
		}
		if (enabled) {
			whichPrefs.writeBoolean(gameStrPrefSaveGood, false);
			whichPrefs.flush();
		}
		if (enabled) {
			if (!whichPrefs.writeBinaryBegin(gameStrPrefState)) {
				badWrite= true;
			}
			if (!badWrite) {
				gameProc theValue;
				whichPrefs.writeString(null, gameGameName);
				whichPrefs.writeInt32(null, gameGameLayout);
				whichPrefs.writeBoolean(null, gameIsVegas);
				whichPrefs.writeBoolean(null, gameIsRandom);
				whichPrefs.writeInt32(null, gameRandomSeed);
				whichPrefs.writeInt32(null, gameNumMovesPeak);
				// The game time is stored as elapsed ticks, with 0 meaning the game had not begun;
				// gameStateLoad reads this value in the same position.
				if (gameGameHasBegun) {
					whichPrefs.writeInt32(null, gameCurTick- gameGameStartTick);
				} else{
					whichPrefs.writeInt32(null, 0);
				}
				theValue= new gameProc();
				theValue.action= 10;
				theValue.prefs= whichPrefs;
				gameExecuteCommand(theValue, gameGameLongIndex, true);
				if (!whichPrefs.writeBinaryEnd()) {
					badWrite= true;
				}
			}
		} else{
			whichPrefs.deletePref(gameStrPrefState, true);
		}
		if (!badWrite) {
			if (!gameCards.cardsStateSave(whichPrefs, enabled)) {
				badWrite= true;
			}
		}
		if (badWrite && enabled) {
			// clear out the partial save
			gameStateSave(whichPrefs, false);
			return (false);
		}
		if (enabled) {
			whichPrefs.writeBoolean(gameStrPrefSaveGood, true);
			whichPrefs.writeBoolean(gameStrPrefLoadGood, true);
		}
		whichPrefs.flush();
		if (!badWrite) {
			result= true;
		}
		return (result);
	}
	/**
	 * Restores a game written by gameStateSave, reading the fields in the same order. Both
	 * completion flags must be true, the stored name must begin and end with the active game's
	 * name, the layout must be within 0 to 3 and within the game's layout count, and the peak move
	 * count must be within 0 to 100000. On any failure the saved record is deleted and a fresh
	 * deal is made. The current game is always redealt with saving disabled before the record is
	 * applied.
	 */
	public boolean gameStateLoad(myPrefs whichPrefs) {
		boolean truncatedData;
		gameProc theValue;
		String tempGameName;
		boolean result;
		result= false;
		gameLoadWasGood= false;
		truncatedData= !whichPrefs.readBoolean(gameStrPrefSaveGood, true) || !whichPrefs.readBoolean(gameStrPrefLoadGood, true);
		if (!truncatedData) {
			truncatedData= !whichPrefs.readBinaryBegin(gameStrPrefState);
		}
		if (!truncatedData) {
			// The load-good flag stays false until the loaded game has been shown, either in
			// game3DRender or appSuspend, so a crash during a load skips this record next time.
			whichPrefs.writeBoolean(gameStrPrefLoadGood, false);
			whichPrefs.flush();
			tempGameName= whichPrefs.newReadString(null, null);
			if (tempGameName== null || !tempGameName.startsWith(gameGameName) || !tempGameName.endsWith(gameGameName)) {
				truncatedData= true;
			}
			if (!truncatedData) {
				gameGameLayout= whichPrefs.readInt32(null, 0);
				if (gameGameLayout< 0 || gameGameLayout>= 4) {
					truncatedData= true;
				}
			}
		}
		gameSaveDisabled= true;
		// A fresh deal of the current game sets up the engine before the stored fields and engine
		// data are read on top of it.
		gameSetGame(null, -1, true, -1, gameIsVegas);
		gameSaveDisabled= false;
		if (gameGameLayout< 0 || gameGameLayout>= gameGames.listGetGameNumLayouts(gameGameLongIndex, true)) {
			gameGameLayout= 0;
			truncatedData= true;
		}
		if (truncatedData) {
			whichPrefs.readBinaryEnd();
		} else{
			gameIsVegas= whichPrefs.readBoolean(null, gameIsVegas);
			gameIsRandom= whichPrefs.readBoolean(null, gameIsRandom);
			gameRandomSeed= whichPrefs.readInt32(null, gameRandomSeed);
			gameNumMovesPeak= whichPrefs.readInt32(null, 0);
			if (gameNumMovesPeak< 0 || gameNumMovesPeak> 100000) {
				truncatedData= true;
			}
			gameGameStartTick= whichPrefs.readInt32(null, 0);
			// The stored value is elapsed ticks; a start tick is rebuilt from it, so 900 elapsed
			// at tick 5000 gives a start tick of 4100.
			if (gameGameStartTick== 0) {
				gameGameHasBegun= false;
				gameElapsedTime= 0;
			} else {
				gameGameHasBegun= true;
				gameGameStartTick= gameCurTick- gameGameStartTick;
			}
			if (!truncatedData) {
				theValue= new gameProc();
				theValue.action= 11;
				theValue.prefs= whichPrefs;
				gameExecuteCommand(theValue, gameGameLongIndex, true);
			}
			if (truncatedData) {
				whichPrefs.readBinaryEnd();
			}
			else if (!whichPrefs.readBinaryEnd()) {
				truncatedData= true;
			}
			if (!truncatedData) {
				if (gameCards.cardsStateLoad(whichPrefs)) {
					truncatedData= false;
				} else{
					truncatedData= true;
				}
			}
			if (truncatedData) {
				gameStateSave(gameCardsProcs.procGetPrefs(), false);
				gameSetGame(null, -1, true, -1, gameIsVegas);
			} else{
				gameLoadWasGood= true;
				result= true;
			}
		}
		return (result);
	}
	/**
	 * The main game reads its bank, last seed and options from preferences. Other instances start
	 * with no balance, no seed, sound muted and auto play on. The delay between a change and its
	 * timed save depends on the platform code: 90 ticks on 1 and 4, 120 on 7, 300 elsewhere. Every
	 * game engine is created over the one shared cards object before the last saved game, or the
	 * default name, is selected.
	 */
	public gameEngine(gameCBs cardsProcs, render renderIn, vector vectorIn, gameList gameListIn, boolean isMain, boolean wantVegas) {
		gameCardsProcs= cardsProcs;
		gameRender= renderIn;
		gameVector= vectorIn;
		gameGames= gameListIn;
		gameIsMainGame= isMain;
		gameIsVegas= wantVegas;
		switch (appDef.platform) {
		case 1:
			gameSaveWaitTime= 90;
			break;
		case 4:
			gameSaveWaitTime= 90;
			break;
		case 7:
			gameSaveWaitTime= 120;
			break;
		default:
			gameSaveWaitTime= 300;
			break;
		}
		if (gameIsMainGame) {
			gameBankBalance= gameCardsProcs.procGetPrefs().readInt32(gameStrPrefBalance, 0);
		} else{
			gameBankBalance= 0;
		}
		if (gameIsMainGame) {
			gameRandomSeed= gameCardsProcs.procGetPrefs().readInt32(gameStrPrefLastSeed, -1);
		} else{
			gameRandomSeed= -1;
		}
		gameDefaultSeed= -1;
		if (gameIsMainGame) {
			// Auto play defaults to on and every other option to off when no stored value exists.
			for (int prefIndex= 0; prefIndex< GAME_PREF_NUM; prefIndex++) {
				if (prefIndex== GAME_PREF_AUTO_PLAY) {
					gamePrefs[prefIndex]= true;
				} else{
					gamePrefs[prefIndex]= false;
				}
				gamePrefs[prefIndex]= gameCardsProcs.procGetPrefs().readBoolean(gameStrPrefOpts[prefIndex], gamePrefs[prefIndex]);
			}
		} else{
			gamePrefs[GAME_PREF_MUTE_ON]= true;
			gamePrefs[GAME_PREF_AUTO_PLAY]= true;
			gamePrefs[GAME_PREF_AUTO_FLIP]= false;
			gamePrefs[GAME_PREF_SHOW_MOVES]= false;
		}
		gameCameraMem= gameVector.new cameraDef();
		gameCameraBest= gameVector.new cameraDef();
		gameCameraCustom= gameVector.new cameraDef();
		gameCamera1= gameVector.new cameraDef();
		gameCamera2= gameVector.new cameraDef();
		gameCurCamera= null;
		gameCards= new cards(gameCardsProcs, gameVector, this);
		gameGeneric= new generic(gameCards);
		gamePyramid= new pyramid(gameCards);
		gameMontana= new montana(gameCards);
		gameDecade= new decade(gameCards);
		gameFifteens= new fifteens(gameCards);
		gameMonte= new monte(gameCards);
		gameLeapfrog= new leapfrog(gameCards);
		gameTripeaks= new tripeaks(gameCards);
		gameAccordion= new accordion(gameCards);
		gameMaze= new maze(gameCards);
		gameSetGameCore(gameCardsProcs.procGetPrefs().newReadString(gameStrPrefGame, gameDefaultGameName));
	}
	/**
	 * The stock count stays on screen for 500 ticks after it changes and fades out over the last
	 * 200 of them.
	 */
	private final static int STOCK_NUM_TIME= 500;
	private final static int STOCK_NUM_FADE_TIME= 200;
	private final static String gameDefaultGameName= "Klondike";
	public boolean gameGetMirror() {
		return (gameMirror);
	}
	/**
	 * True when no game is selected, or when the name has at least eight characters and starts
	 * with "Kl".
	 */
	public boolean gameIsFree() {
		boolean result;
		char char1, char2;
		if (gameGameName== null) {
			result= true;
		} else{
			result= false;
			int strLen;
			strLen= gameGameName.length();
			if (strLen>= 1) {
				char1= gameGameName.charAt(0);
			} else{
				char1= 0;
			}
			if (strLen>= 2) {
				char2= gameGameName.charAt(1);
			} else{
				char2= 0;
			}
			if (strLen>= 8) {
				if (char1== 'K') {
					if (char2== 'l') {
						result= true;
					}
				}
			}
		}
		return (result);
	}
	/**
	 * renderMode 5 only prepares the bounds, and 4 draws like 0 with good moves highlighted. Mode
	 * 0 turns the cursor flag off and 1 turns it on, and modes 2 and 3 never draw the table. The
	 * layout and camera are refreshed before each drawn frame, so the cards always render with the
	 * current camera.
	 */
	public void game3DRender(int renderMode) {
		boolean hilitedGoodMoves;
		gameVector.view2DSetBounds(gameClipBounds, gameFrustumBounds);
		gameRender.renderSetUp(gameClipBounds, gameFrustumBounds);
		if (renderMode== 5) {
			return;
		}
		hilitedGoodMoves= false;
		if (renderMode== 4) {
			hilitedGoodMoves= true;
			renderMode= 0;
		}
		if (renderMode== 0) {
			gameCursorOn= false;
		} else if (renderMode== 1) {
			gameCursorOn= true;
		}
		if (renderMode<= 1 || gameCursorOn) {
			if (renderMode!= 2 && renderMode!= 3) {
				gameGames.listSetGameLayout(gameGameLongIndex, true, gameGameLayout, false);
				gameSetCameraType(0);
				gameCameraIdle(gameCurTick);
				if (gameCurCamera== null) {
					gameCurCamera= gameVector.new cameraDef();
				}
				gameVector.cameraGetCamera(gameCurCamera);
				gameCards.cardsDoRender(gameCurTick, hilitedGoodMoves);
				// After a load, the first normal frame marks the load as finished; hint frames do
				// not count.
				if (gameLoadWasGood) {
					if (!hilitedGoodMoves) {
						gameLoadWasGood= false;
						gameCardsProcs.procGetPrefs().writeBoolean(gameStrPrefLoadGood, true);
						gameCardsProcs.procGetPrefs().flush();
					}
				}
			}
		}
	}
	/**
	 * Draws the overlays. Only the generic, decade-family and fifteens-family engines have a 2D
	 * draw step. For the main game the stock count follows, as white text with a dark outline
	 * drawn at the eight one-pixel offsets around it. Any text object that no call to
	 * gameDrawString used this frame is released at the end.
	 */
	public void game2DRender(int curTick, boolean wantHelpMenu) {
		int size;
		float []useXYZ= new float[4];
		float []useColor= new float[4];
		int useX, useY, stockRender;
		gameCurTick= curTick;
		stockRender= gameGetGameEngine(gameGameLongIndex, true);
		gameDrewString= false;
		switch (stockRender) {
		case gameList.MAIN_ENGINE_GENERIC:
			gameGeneric.generic2DDraw(wantHelpMenu);
			break;
		case gameList.MAIN_ENGINE_DECADE:
		case gameList.MAIN_ENGINE_SEVEN_UP:
		case gameList.MAIN_ENGINE_DECADE_OPEN:
			gameDecade.decade2DDraw(wantHelpMenu);
			break;
		case gameList.MAIN_ENGINE_FIFTEENS:
		case gameList.MAIN_ENGINE_FIFTEENS_V2:
			gameFifteens.fifteens2DDraw(wantHelpMenu);
			break;
		default:
			break;
		}
		
		if (gameIsMainGame && !wantHelpMenu) {
			if (gameStockData[0]> 0 && gameCurTick< gameStockTime+ STOCK_NUM_TIME) {
				// white text with a translucent black outline
				useColor[0]= useColor[1]= useColor[2]= useColor[3]= 1;
				useXYZ[0]= useXYZ[1]= useXYZ[2]= 0;
				useXYZ[3]= 0.4f;

				// The stock font is 3.03% of the smaller play side, so a 600-pixel side gives 18.
				if ((size= gamePlayBounds.height())< gamePlayBounds.width()) {
					size= size* 303/ 10000;
				} else{
					size= gamePlayBounds.width()* 303/ 10000;
				}
				// During the fade the alpha falls from 1 to 0; a change at tick 1000 viewed at
				// tick 1400 gives (1500-1400)/200 = 0.5, and the outline gets half of its base
				// alpha times that value.
				if (gameCurTick> gameStockTime+ STOCK_NUM_TIME- STOCK_NUM_FADE_TIME) {
					useColor[3]= (float) (gameStockTime+ STOCK_NUM_TIME- gameCurTick)/ (float) STOCK_NUM_FADE_TIME;
					useXYZ[3]= useXYZ[3]* useColor[3]/ 2;
				}
				if (gameMyTextStock== null) {
					gameMyTextStock= new myString(gameRender.renderGL, xml.toStringInt(gameStockData[0]), size, null, false);
				} else{
					gameMyTextStock.setString(xml.toStringInt(gameStockData[0]));
					gameMyTextStock.setFontSize(size);
				}
				useX= gameStockData[1]- gameMyTextStock.getWidth()/ 2;
				useY= gameStockData[2]+ size/ 4;
				gameMyTextStock.draw(useX- 1, useY- 1, 0, useXYZ);
				gameMyTextStock.draw(useX, useY- 1, 0, useXYZ);
				gameMyTextStock.draw(useX+ 1, useY- 1, 0, useXYZ);
				gameMyTextStock.draw(useX+ 1, useY, 0, useXYZ);
				gameMyTextStock.draw(useX+ 1, useY+ 1, 0, useXYZ);
				gameMyTextStock.draw(useX, useY+ 1, 0, useXYZ);
				gameMyTextStock.draw(useX- 1, useY+ 1, 0, useXYZ);
				gameMyTextStock.draw(useX- 1, useY, 0, useXYZ);
				gameMyTextStock.draw(useX, useY, 0, useColor);
			}
		}
		if (!gameDrewString) {
			if (gameMyTextGame!= null) {
				gameMyTextGame.dispose();
				gameMyTextGame= null;
			}
		}
	}
	/**
	 * Draws one line of engine text with a one-pixel shadow; empty or null text draws nothing and
	 * does not keep the text object alive. fontSize 0, 2 and any other value give 3.03%, 4.5% and
	 * 3.75% of the smaller play side, so an 800-pixel side gives 24, 36 or 30. Position (0,0)
	 * places the text automatically near the bottom, with align 0 for left, 1 for center and 2 for
	 * right.
	 */
	public void gameDrawString(String string, int x, int y, int fontSize, int align, boolean dimmed) {
		float []useXYZ= new float[4];
		float []useColor= new float[4];
		int size, size2;
		useColor[0]= useColor[1]= useColor[2]= useColor[3]= 1;
		useXYZ[0]= useXYZ[1]= useXYZ[2]= 0;
		useXYZ[3]= 0.5f;
		if (string== null || string.length()== 0) {
			return;
		}
		gameDrewString= true;
		if (dimmed) {
			useColor[3]= 0.25f;
			useXYZ[3]= 0.1875f;
		}
		if ((size= gamePlayBounds.width())> gamePlayBounds.height()) {
			size= gamePlayBounds.height();
		}
		if (fontSize== 0) {
			size2= size* 303/ 10000;
		} else if (fontSize== 1) {
			size2= size* 375/ 10000;
		} else if (fontSize== 2) {
			size2= size* 450/ 10000;
		} else {
			size2= size* 375/ 10000;
		}
		if (x== 0 && y== 0) {
			if (align== 0) {
				x= gamePlayBounds.left+ size2/ 3;
			} else if (align== 2) {
				x= gamePlayBounds.right- size2/ 3;
			} else{
				x= gamePlayBounds.centerX();
			}
			if (align== 1) {
				y= gamePlayBounds.bottom- size2* 2;
			} else{
				y= gamePlayBounds.bottom- size2* 3/ 4;
			}
		}
		if (gameMyTextGame== null) {
			gameMyTextGame= new myString(gameRender.renderGL, string, size2, null, false);
		} else{
			gameMyTextGame.setString(string);
			gameMyTextGame.setFontSize(size2);
		}
		if (align== 1) {
			x= x- gameMyTextGame.getWidth()/ 2;
		} else if (align== 2) {
			x= x- gameMyTextGame.getWidth();
		}
		gameMyTextGame.draw(x+ 1, y+ 1, 0, useXYZ);
		gameMyTextGame.draw(x, y, 0, useColor);
	}
	public boolean gameCanUndo() {
		return (gameCards.cardsCanUndo());
	}
	public boolean gameCanRedo() {
		return (gameCards.cardsCanRedo());
	}
	/**
	 * The undo data returned by the cards is passed to the engine as action 9, so the engine can
	 * roll back its own state along with the card moves. gameDoRedo below does the same with the
	 * redo flag.
	 */
	public boolean gameDoUndo() {
		gameProc theValue;
		boolean result;
		int[] useUserData;
		result= false;
		if (gameCards.cardsCanUndo()) {
			useUserData= new int[2];
			if (gameCards.cardsDoUndo(useUserData)) {
				theValue= new gameProc();
				theValue.action= 9;
				theValue.userData1= useUserData[0];
				theValue.userData2= useUserData[1];
				theValue.trueUndoElseRedo= true;
				gameExecuteCommand(theValue, gameGameLongIndex, true);
				gameRefreshNeeded= true;
				result= true;
			}
		}
		return (result);
	}
	public boolean gameDoRedo() {
		gameProc theValue;
		boolean result;
		int[] useUserData;
		result= false;
		if (gameCards.cardsCanRedo()) {
			useUserData= new int[2];
			if (gameCards.cardsDoRedo(useUserData)) {
				theValue= new gameProc();
				theValue.action= 9;
				theValue.userData1= useUserData[0];
				theValue.userData2= useUserData[1];
				theValue.trueUndoElseRedo= false;
				gameExecuteCommand(theValue, gameGameLongIndex, true);
				gameRefreshNeeded= true;
				result= true;
			}
		}
		return (result);
	}
	public boolean gameGetPreference(int which) {
		return (gamePrefs[which]);
	}
	/**
	 * The value is stored even when unchanged. Only a real change to auto play or auto flip
	 * resends the options to the engine as action 3.
	 */
	public void gameSetPreference(int which, boolean onOrOff) {
		boolean reShuffle;
		gameProc theValue;
		reShuffle= false;
		switch (which) {
		case GAME_PREF_AUTO_PLAY:
		case GAME_PREF_AUTO_FLIP:
			if (gamePrefs[which]!= onOrOff) {
				reShuffle= true;
			}
			break;
		}
		gamePrefs[which]= onOrOff;
		gameCardsProcs.procGetPrefs().writeBoolean(gameStrPrefOpts[which], gamePrefs[which]);
		if (reShuffle) {
			theValue= new gameProc();
			theValue.action= 3;
			theValue.easy= false;
			theValue.autoPlay= gamePrefs[GAME_PREF_AUTO_PLAY];
			theValue.playFromFoun= true;
			theValue.autoFlip= gamePrefs[GAME_PREF_AUTO_FLIP];
			gameExecuteCommand(theValue, gameGameLongIndex, true);
		}
	}
	/**
	 * Pausing is forced on while suspended or while the demo camera runs, once a game has begun,
	 * unless animRestart is set. The pause tick only changes on a real switch, so repeated pause
	 * calls keep the first pause point.
	 */
	public void gameSetPaused(int curTick, boolean animRestart, boolean onOrOff) {
		if ((gameIsSuspended || gameCameraDemoOn) && !animRestart && gameGameHasBegun) {
			onOrOff= true;
		}
		if (onOrOff!= (gamePauseTick!= 0)) {
			if (onOrOff) {
				if (curTick== 0) {
					curTick= gameCurTick;
				}
				gamePauseTick= curTick- gameGameStartTick;
			} else{
				gamePauseTick= 0;
			}
		}
	}
	/**
	 * Recomputes the start tick from the pause point before clearing the suspended flag; the clock
	 * stays paused until gameSetPaused turns it off.
	 */
	public void appResume(int curTick) {
		gameGetTimePlayed(curTick, false);
		gameIsSuspended= false;
	}
	/**
	 * Marks any pending load as finished, writes any pending save at once, then pauses.
	 */
	public void appSuspend(myPrefs whichPrefs, int curTick) {
		if (gameLoadWasGood) {
			gameLoadWasGood= false;
			gameCardsProcs.procGetPrefs().writeBoolean(gameStrPrefLoadGood, true);
			gameCardsProcs.procGetPrefs().flush();
		}
		if (gameSaveTick!= 0) {
			gameStateSave(whichPrefs, true);
			gameSaveTick= 0;
		}
		gameIsSuspended= true;
		gameSetPaused(curTick, false, true);
	}
	public boolean gameKeyDown(int platformData, char ascData, boolean shiftDown) {
		return (gameCards.cardsKeyDown(platformData, ascData, shiftDown));
	}
	public boolean gameKeyUp(int platformData, char ascData, boolean shiftDown) {
		return (gameCards.cardsKeyUp(platformData, ascData, shiftDown));
	}
	/**
	 * Screen coordinates are converted to table coordinates before dispatch. Types 98 and 99 go
	 * straight to the cards, with 99 raised to 100 for the pyramid, montana and tripeaks engines.
	 * Types below 10 are tracked as touches, and a second touch starts a pinch zoom. In edit mode
	 * a modified first touch cycles a pile's build direction and a second touch turns a pile by 5
	 * degrees. Otherwise the cards get the click first and the engine gets it if they do not take
	 * it.
	 */
	public void gameClickDown(int curTick, int touchX, int touchY, int clickType, boolean isModifier, boolean isSecond) {
		int worldX, worldY;
		boolean startZoom;
		gameCurTick= curTick;
		gameOffset3DY= 0;
		gameOffset3DX= 0;
		gameGames.listSetGameLayout(gameGameLongIndex, true, gameGameLayout, false);
		gameSetCameraType(0);
		gamePoint[0]= touchX;
		gamePoint[1]= touchY;
		cameraTransformPoint(gamePoint);
		worldX= gamePoint[0];
		worldY= gamePoint[1];
		// When the other touch is already down, its last position is taken from gameLastX/Y so
		// both anchor points are current.
		if (isSecond) {
			game2Touch2DX= touchX;
			game2Touch2DY= touchY;
			if (gameClickLeft) {
				game1Touch2DX= gameLastX;
				game1Touch2DY= gameLastY;
			} else{
				gameLastX= touchX;
				gameLastY= touchY;
			}
		} else{
			game1Touch2DX= touchX;
			game1Touch2DY= touchY;
			if (gameClickRight) {
				game2Touch2DX= gameLastX;
				game2Touch2DY= gameLastY;
			} else{
				gameLastX= touchX;
				gameLastY= touchY;
			}
		}
		if (clickType!= 98 && clickType!= 99) {
			startZoom= false;
			if (clickType< 10) {
				if (isSecond) {
					gameClickRight= true;
				} else{
					gameClickLeft= true;
				}
				if (gameClickLeft && gameClickRight) {
					// both touches are down, so cancel any drag and start zooming
					gameCards.cardsClickUp(-2, 0, 0, 0, 0, false);
					startZoom= true;
				}
			}
			if (startZoom) {
				// Zoom cameras are created on first use; when no zoom is held or running, both
				// start as copies of the live camera, otherwise the pinch continues from the last
				// zoom distance.
				if (gameZoomCamera1== null) {
					gameZoomCamera1= gameVector.new cameraDef();
				}
				if (gameZoomCamera2== null) {
					gameZoomCamera2= gameVector.new cameraDef();
				}
				if (!gameCameraZoomed && gameCameraZoomStartTime>= gameCameraZoomEndTime) {
					gameVector.cameraGetCamera(gameCurCamera);
					gameZoomCamera1.cameraCopy(gameCurCamera);
					gameZoomCamera2.cameraCopy(gameCurCamera);
					gameZoomDistance= 0;
				} else {
					gameZoomDistance= gameZoomLastDistance;
				}
				gameCameraZoomed= true;
				gameCameraAnchor2DX= (game1Touch2DX+ game2Touch2DX)/ 2;
				gameCameraAnchor2DY= (game1Touch2DY+ game2Touch2DY)/ 2;
				gameCameraAnchorLength= vector.utilGetLength(game2Touch2DX- game1Touch2DX, game2Touch2DY- game1Touch2DY);
				gamePoint[0]= gameCameraAnchor2DX;
				gamePoint[1]= gameCameraAnchor2DY;
				cameraTransformPoint(gamePoint);
				gameCameraAnchor3DX= gamePoint[0];
				gameCameraAnchor3DY= gamePoint[1];
			} else if (gameEditMode && !isSecond && isModifier) {
				gameDef theGame;
				theGame= gameGames.listGetGameData(gameGameLongIndex, true);
				if (theGame!= null) {
					byte cardIndex, placeIndex;
					cardIndex= gameCards.cardsDeckToCardIndex(gameCards.cardsPointToDeckIndex(worldX, worldY));
					if (cardIndex!= 127) {
						placeIndex= gameCards.cardsGetCardPlace(cardIndex);
					} else{
						placeIndex= gameCards.cardsPointToPlaceIndex(worldX, worldY);
					}
					// Only tabGen_piles (places below 60) and resGen_piles (places 80 to 99) have
					// a build direction to cycle; 127 means no place was hit.
					if (placeIndex!= 127 && (placeIndex< 60 || placeIndex>= 80) && placeIndex< 100) {
						int layout;
						byte buildDir;
						int newDir;
						layout= theGame.genGen_layout;
						if (placeIndex>= 80) {
							buildDir= theGame.resGen_piles[placeIndex- 80].lays[layout].buildDir;
						} else{
							buildDir= theGame.tabGen_piles[placeIndex].lays[layout].buildDir;
						}
						// cycle the build direction 1 -> 2 -> 4 -> 8 -> 1
						if (buildDir== 1) {
							newDir= 2;
						} else if (buildDir== 2) {
							newDir= 4;
						} else if (buildDir== 4) {
							newDir= 8;
						} else if (buildDir== 8) {
							newDir= 1;
						} else{
							newDir= 2;
						}
						if (placeIndex>= 80) {
							theGame.resGen_piles[placeIndex- 80].lays[layout].buildDir= (byte) newDir;
						} else{
							theGame.tabGen_piles[placeIndex].lays[layout].buildDir= (byte) newDir;
						}
					}
				}
			} else if (gameEditMode && isSecond) {
				double []placeAngle= new double[3];
				gameDef theGame;
				theGame= gameGames.listGetGameData(gameGameLongIndex, true);
				if (theGame!= null) {
					byte cardIndex, placeIndex;
					int newAngle;
					cardIndex= gameCards.cardsDeckToCardIndex(gameCards.cardsPointToDeckIndex(worldX, worldY));
					if (cardIndex!= 127) {
						placeIndex= gameCards.cardsGetCardPlace(cardIndex);
					} else{
						placeIndex= gameCards.cardsPointToPlaceIndex(worldX, worldY);
					}
					if (placeIndex!= 127) {
						gameCards.cardsGetPlaceAngle(placeAngle, placeIndex);
						if (isModifier) {
							placeAngle[2]-= 5;
						} else{
							placeAngle[2]+= 5;
						}
						gameCards.cardsSetPlaceAngle(placeAngle[0], placeAngle[1], placeAngle[2], placeIndex);
						// Angles are stored in thousandths of a degree, so 12.5 becomes 12500, and
						// the place index chooses which pile table in the game data gets the
						// value.
						newAngle= (int) (placeAngle[2]* 1000);
						if (placeIndex>= 0 && placeIndex<= 59) {
							theGame.tabGen_piles[placeIndex].lays[gameGameLayout].angle= newAngle;
						} else if (placeIndex>= 60 && placeIndex<= 69) {
							theGame.founGen_pilesBase[placeIndex- 60].lays[gameGameLayout].angle= newAngle;
						} else if (placeIndex>= 70 && placeIndex<= 79) {
							theGame.founGen_pilesABase[placeIndex- 70].lays[gameGameLayout].angle= newAngle;
						} else if (placeIndex>= 80 && placeIndex<= 99) {
							theGame.resGen_piles[placeIndex- 80].lays[gameGameLayout].angle= newAngle;
						} else if (placeIndex== 100) {
							theGame.stocGen_pile.lays[gameGameLayout].angle= newAngle;
						} else if (placeIndex== 101) {
							theGame.wastGen_pile.lays[gameGameLayout].angle= newAngle;
						}
					}
				}
			} else{
				boolean passToGame;
				if (gameIsMainGame && gameEditMode) {
					passToGame= true;
				} else if (gameCameraZoomed && isSecond) {
					passToGame= true;
				} else{
					passToGame= !gameCards.cardsClickDown(gameCurTick, game1Touch2DX, game1Touch2DY, worldX, worldY, 0, isSecond, isModifier);
				}
				if (passToGame && !isSecond) {
					gameProc theValue;
					theValue= new gameProc();
					theValue.action= 8;
					theValue.x= worldX;
					theValue.y= worldY;
					if (isModifier) {
						theValue.modifier= 2;
					} else{
						theValue.modifier= 0;
					}
					theValue.clickUp= false;
					theValue.text= null;
					theValue.queryUser= false;
					gameExecuteCommand(theValue, gameGameLongIndex, true);
					// Text returned by the engine is shown as an alert, with queryUser asking for
					// a yes or no answer.
					if (theValue.text!= null) {
						gameCardsProcs.procAlert(theValue.text, theValue.queryUser);
						theValue.text= null;
					}
					// The same touch is projected again after the engine has run, and the
					// difference is kept; gameIdle adds it to later pointer positions.
					gamePoint[0]= touchX;
					gamePoint[1]= touchY;
					cameraTransformPoint(gamePoint);
					gameOffset3DX= worldX- gamePoint[0];
					gameOffset3DY= worldY- gamePoint[1];
				}
				// A single tap while zoomed either zooms out over 20 ticks, when cards are moving,
				// or records the table point where a pan begins.
				if (gameCameraZoomed && clickType!= 98 && !startZoom) {
					if (gameCards.cardsIsCardAnimating((byte) 127)) {
						gameCameraZoomStartTime= gameCurTick;
						gameCameraZoomEndTime= gameCurTick+ 20;
						gameCameraZoomed= false;
					} else{
						gameCameraZoomX= worldX;
						gameCameraZoomY= worldY;
						gameCameraZoomDragged= false;
					}
				}
			}
		} else{
			if (clickType== 99) {
				int gameVariation;
				gameVariation= gameGetGameEngine(gameGameLongIndex, true);
				if (gameVariation== gameList.MAIN_ENGINE_PYRAMID || gameVariation== gameList.MAIN_ENGINE_MONTANA || gameVariation== gameList.MAIN_ENGINE_MONTANA_GAPS || gameVariation== gameList.MAIN_ENGINE_TRIPEAKS) {
					clickType= 100;
				}
			}
			gameCards.cardsClickDown(gameCurTick, game1Touch2DX, game1Touch2DY, worldX, worldY, clickType, isSecond, isModifier);
		}
	}
	/**
	 * The cards always get the release, with the real tick only for clickType 1 and -1 otherwise.
	 * Only the first touch sends the click-up command to the engine. The zoom ends over 20 ticks
	 * once no touch is down, unless a real drag left the camera zoomed in.
	 */
	public void gameClickUp(int curTick, int touchX, int touchY, int clickType, boolean isModifier, boolean isSecond) {
		boolean wasDown;
		gameCurTick= curTick;
		wasDown= true;
		// wasDown is false for a release whose touch was never recorded as down, which also ends
		// the zoom.
		if (clickType< 10) {
			if (isSecond && !gameClickRight) {
				wasDown= false;
			} else if (!isSecond && !gameClickLeft) {
				wasDown= false;
			}
			if (isSecond) {
				gameClickRight= false;
			} else{
				gameClickLeft= false;
			}
		}
		if (gameCameraZoomed && !gameClickLeft && !gameClickRight && (!gameCameraZoomDragged || gameZoomLastDistance== 0 || !wasDown)) {
			gameCameraZoomStartTime= gameCurTick;
			gameCameraZoomEndTime= gameCurTick+ 20;
			gameCameraZoomed= false;
		}
		gameGames.listSetGameLayout(gameGameLongIndex, true, gameGameLayout, false);
		gameSetCameraType(0);
		gamePoint[0]= touchX;
		gamePoint[1]= touchY;
		cameraTransformPoint(gamePoint);
		if (gameClickLeft) {
			game1Touch2DX= touchX;
			game1Touch2DY= touchY;
		} else if (gameClickRight) {
			game2Touch2DX= touchX;
			game2Touch2DY= touchY;
		}
		gameLastX= touchX;
		gameLastY= touchY;
		gameCameraZoomX= gamePoint[0];
		gameCameraZoomY= gamePoint[1];
		if (clickType== 1) {
			gameCards.cardsClickUp(gameCurTick, touchX, touchY, gamePoint[0], gamePoint[1], isSecond);
		} else if (clickType== 2) {
			gameCards.cardsClickUp(-1, touchX, touchY, gamePoint[0], gamePoint[1], isSecond);
		} else{
			gameCards.cardsClickUp(-1, touchX, touchY, gamePoint[0], gamePoint[1], isSecond);
		}
		if (!isSecond) {
			gameProc theValue;
			theValue= new gameProc();
			theValue.action= 8;
			theValue.x= gamePoint[0];
			theValue.y= gamePoint[1];
			theValue.modifier= 0;
			theValue.clickUp= true;
			theValue.text= null;
			theValue.queryUser= false;
			gameExecuteCommand(theValue, gameGameLongIndex, true);
			if (theValue.text!= null) {
				gameCardsProcs.procAlert(theValue.text, theValue.queryUser);
				theValue.text= null;
			}
		}
	}
	/**
	 * Per-frame update. It returns GAME_FLAG_* bits. -999 in both coordinates of the first touch
	 * means there is no pointer position.
	 */
	public int gameIdle(int curTick, int touch1X, int touch1Y, int touch2X, int touch2Y, boolean showHint, boolean isDemo) {
		boolean showCursor;
		int result, idleCount2;
		result= 0;
		// Follows the second touch only when it is the only one down.
		if (!gameClickLeft && gameClickRight) {
			gameLastX= touch2X;
			gameLastY= touch2Y;
		} else{
			gameLastX= touch1X;
			gameLastY= touch1Y;			
		}
		gameCurTick= curTick;

		if (gameCameraZoomed && gameClickLeft && gameClickRight && (touch1X!= -999 || touch1Y!= -999)) {
			// two touches: pinch zoom around the anchor point
			int zoomDistance, maxStrafeX, maxStrafeY;
			double zoomFactor;
			int maxZoom;
			if (gamePlayBounds.width()< gamePlayBounds.height()) {
				maxZoom= gamePlayBounds.width()/ 2;
			} else{
				maxZoom= gamePlayBounds.height()/ 2;
			}
			// Zoom distance is the change in pinch length plus the distance held at the start of
			// the pinch, clamped to half the smaller play side. The depth factor then ranges from
			// the base depth down to 3/11 of it: with maxZoom 400 and a distance of 400 it is
			// depth*150/550. Tilt shrinks toward zero as the zoom grows.
			zoomDistance= vector.utilGetLength(touch2X- touch1X, touch2Y- touch1Y)- gameCameraAnchorLength+ gameZoomDistance;
			if (zoomDistance< 0) {
				zoomDistance= 0;
			} else if (zoomDistance> maxZoom) {
				zoomDistance= maxZoom;
			}
			gameZoomLastDistance= zoomDistance;
			zoomFactor= gameZoomCamera1.cameraStrafeZ* (maxZoom* 11/ 8- zoomDistance)/ (maxZoom* 11/ 8);
			if (zoomFactor!= gameZoomCamera2.cameraStrafeZ || gameCameraAnchor2DX!= (touch1X+ touch2X)/ 2 || gameCameraAnchor2DY!= (touch1Y+ touch2Y)/ 2) {
				gameCameraZoomDragged= true;
				gameCards.cardsGetBackgroundSize(gamePoint);
				maxStrafeX= gamePoint[0]/ 2;
				maxStrafeY= gamePoint[1]/ 2;
				zoomDistance= maxZoom- zoomDistance;
				gameZoomCamera2.cameraAngleX= gameZoomCamera1.cameraAngleX* zoomDistance/ maxZoom;
				gameZoomCamera2.cameraAngleY= gameZoomCamera1.cameraAngleY* zoomDistance/ maxZoom;
				gameZoomCamera2.cameraStrafeX= gameZoomCamera1.cameraStrafeX;
				gameZoomCamera2.cameraStrafeY= gameZoomCamera1.cameraStrafeY;
				gameZoomCamera2.cameraStrafeZ= zoomFactor;
				gameVector.cameraSetCamera(gameZoomCamera2);
			
				// The anchor's table point under the new camera is compared with where it was, and
				// the strafe is shifted by the difference, so the pinched spot stays under the
				// fingers. The rotation maps the shift onto the camera's turned axes, and the
				// strafe is clamped to half the table size.
				gamePoint[0]= gameCameraAnchor2DX;
				gamePoint[1]= gameCameraAnchor2DY;
				cameraTransformPoint(gamePoint);
				gamePoint[0]-= gameCameraAnchor3DX;
				gamePoint[1]-= gameCameraAnchor3DY;
				vector.util2DRotate(gamePoint, gameZoomCamera1.cameraAngleZ);
				gameZoomCamera2.cameraStrafeX= gameZoomCamera2.cameraStrafeX+ gamePoint[0];
				gameZoomCamera2.cameraStrafeY= gameZoomCamera2.cameraStrafeY+ gamePoint[1];
			
				if (gameZoomCamera2.cameraStrafeX> maxStrafeX) {
					gameZoomCamera2.cameraStrafeX= maxStrafeX;
				} else if (gameZoomCamera2.cameraStrafeX< -maxStrafeX) {
					gameZoomCamera2.cameraStrafeX= -maxStrafeX;				
				}
				if (gameZoomCamera2.cameraStrafeY> maxStrafeY) {
					gameZoomCamera2.cameraStrafeY= maxStrafeY;
				} else if (gameZoomCamera2.cameraStrafeY< -maxStrafeY) {
					gameZoomCamera2.cameraStrafeY= -maxStrafeY;				
				}
				
				gameCameraAnchor2DX= (touch1X+ touch2X)/ 2;
				gameCameraAnchor2DY= (touch1Y+ touch2Y)/ 2;
				gameRefreshNeeded= true; // so it auto-repaints
			}
		} else if (gameCameraZoomed && (gameClickLeft || gameClickRight) && (touch1X!= -999 || touch1Y!= -999)) {
			// one touch while zoomed: pan the camera
			int maxStrafeX, maxStrafeY;

			// Single-touch pan: the strafe moves by how far the touched table point moved, and the
			// point is then measured again under the moved camera so the next frame starts from
			// there.
			gameCards.cardsGetBackgroundSize(gamePoint);
			maxStrafeX= gamePoint[0]/ 2;
			maxStrafeY= gamePoint[1]/ 2;
			gameVector.cameraSetCamera(gameZoomCamera2);
			if (gameClickLeft) {
				gamePoint[0]= touch1X;
				gamePoint[1]= touch1Y;
			} else{
				gamePoint[0]= touch2X;
				gamePoint[1]= touch2Y;				
			}
			cameraTransformPoint(gamePoint);
			if (gamePoint[0]!= gameCameraZoomX || gamePoint[1]!= gameCameraZoomY) {
				gamePoint[0]-= gameCameraZoomX;
				gamePoint[1]-= gameCameraZoomY;
				vector.util2DRotate(gamePoint, gameZoomCamera2.cameraAngleZ);
				gameZoomCamera2.cameraStrafeX= gameZoomCamera2.cameraStrafeX+ gamePoint[0];
				gameZoomCamera2.cameraStrafeY= gameZoomCamera2.cameraStrafeY+ gamePoint[1];
			
				if (gameZoomCamera2.cameraStrafeX> maxStrafeX) {
					gameZoomCamera2.cameraStrafeX= maxStrafeX;
				} else if (gameZoomCamera2.cameraStrafeX< -maxStrafeX) {
					gameZoomCamera2.cameraStrafeX= -maxStrafeX;				
				}
				if (gameZoomCamera2.cameraStrafeY> maxStrafeY) {
					gameZoomCamera2.cameraStrafeY= maxStrafeY;
				} else if (gameZoomCamera2.cameraStrafeY< -maxStrafeY) {
					gameZoomCamera2.cameraStrafeY= -maxStrafeY;				
				}
				
				gameVector.cameraSetCamera(gameZoomCamera2);
				if (gameClickLeft) {
					gamePoint[0]= touch1X;
					gamePoint[1]= touch1Y;
				} else{
					gamePoint[0]= touch2X;
					gamePoint[1]= touch2Y;				
				}
				cameraTransformPoint(gamePoint);
				gameCameraZoomX= gamePoint[0];
				gameCameraZoomY= gamePoint[1];
				gameCameraZoomDragged= true;
				gameRefreshNeeded= true; // auto-repaints
			}
		}	
		gameCards.cardsGetStockPile(gameStockData);
		// A change in the stock count restarts its on-screen display and asks for a redraw.
		if (gameStockData[0]!= gameStockNum) {
			gameStockNum= gameStockData[0];
			gameStockTime= gameCurTick;
			result= GAME_FLAG_REFRESH;
		}
		if (gameStockData[0]> 0 && gameCurTick< gameStockTime+ STOCK_NUM_TIME) {
			if (gameCurTick> gameStockTime+ STOCK_NUM_TIME- STOCK_NUM_FADE_TIME) {
				result|= GAME_FLAG_REFRESH;
			}
		}
		showCursor= false;
		// While paused the frame only reports whether a redraw is needed.
		if (gamePauseTick!= 0) {
			if (gameCards.cardsRefreshIsNeeded()) {
				result|= GAME_FLAG_REFRESH;
			}
			else if (gameCameraDemoOn) {
				result|= GAME_FLAG_REFRESH;
			}
		} else{
			if (!gameGameHasBegun) {
				// Secondary engines and demo play count as begun at once. A main demo that has
				// never begun redeals, without saving, once more than 30 ticks have passed since
				// its start.
				if (!gameIsMainGame || isDemo) {
					gameGameHasBegun= true;
					if (!gameHasEverBegun && gameIsMainGame && gameCurTick- gameGameStartTick> 30) {
						gameSaveDisabled= true;
						gameSetGame(null, -1, true, -1, gameIsVegas);
						gameSaveDisabled= false;
					}
				}
			}
			gameGames.listSetGameLayout(gameGameLongIndex, true, gameGameLayout, false);
			gameSetCameraType(0);
			gamePoint[0]= touch1X;
			gamePoint[1]= touch1Y;
			cameraTransformPoint(gamePoint);
			gamePoint[0]+= gameOffset3DX;
			gamePoint[1]+= gameOffset3DY;
			idleCount2= 15;
			// Every 15 ticks the demo makes one automatic move unless a deal is animating; a clock
			// that went back restarts the count.
			if (curTick< gameIdlingCount- idleCount2) {
				gameIdlingCount= curTick;
			}
			if (curTick>= gameIdlingCount+ idleCount2) {
				if (isDemo) {
					if (!gameCards.cardsIsDoingDeal()) {
						gameDoAutoMove();
					}
				}
				gameIdlingCount= curTick;
			}
			if (showCursor) {
				result|= GAME_FLAG_2D_CURSOR;
			}
			// Engine idle step (action 4): the engine may set a move-count adjustment, the current
			// and maximum score, and the won or lost flags.
			gameProc theValue;
			theValue= new gameProc();
			theValue.action= 4;
			theValue.numMovesAdjust= 0;
			theValue.curScore= 0;
			theValue.maxScore= 0;
			theValue.gameWon= false;
			theValue.gameLost= false;
			theValue.mouseX= gamePoint[0];
			theValue.mouseY= gamePoint[1];
			gameExecuteCommand(theValue, gameGameLongIndex, true);
			gameCards.cardsMakeUndo(0, 2004313702);
			if (gameGetGameEngine(gameGameLongIndex, true)== gameList.MAIN_ENGINE_GENERIC) {
				if (gameGeneric!= null) {
					if (gameIsMainGame && !isDemo) {
						if (gameGeneric.genericHiliteMoves()) {
							showHint= true;
						}
					}
				}
			}
			// A main game counts as begun as soon as the cards record any undo or redo step, and
			// its clock starts at that tick. The move count is the undo depth plus the engine's
			// adjustment, and the peak never decreases.
			if (gameIsMainGame && !isDemo) {
				gameHasEverBegun= true;
				if (!gameGameHasBegun) {
					int numMovesPeak;
					int numMovesNow;
					numMovesNow= gameCards.cardsGetNumUndo();
					numMovesPeak= gameCards.cardsGetNumRedo();
					if (!isDemo && (numMovesNow!= 0 || numMovesPeak!= 0)) {
						gameGameStartTick= gameCurTick;
						gameGameHasBegun= true;
					}
					gameNumMovesPeak= gameNumMovesCur= numMovesNow;
				} else{
					gameNumMovesCur= gameCards.cardsGetNumUndo();
				}
				gameNumMovesCur= gameNumMovesCur+ theValue.numMovesAdjust;
				if (gameNumMovesCur> gameNumMovesPeak) {
					gameNumMovesPeak= gameNumMovesCur;
				}
				gameCurScore= theValue.curScore;
				gameMaxScore= theValue.maxScore;
				if (!gameIsMainGame || isDemo) {
					gameSaveTick= 0;
				}
				// Win, loss and the timed save are only handled when no card is moving, and a
				// pending save is pushed back while cards animate.
				if (!gameCards.cardsIsCardAnimating((byte) 127)) {
					if (theValue.gameWon) {
						result|= GAME_FLAG_GAME_WON;
					}
					else if (theValue.gameLost) {
						result|= GAME_FLAG_GAME_LOST;
					}
					if (gameSaveTick!= 0 && gameCurTick> gameSaveTick) {
						gameStateSave(gameCardsProcs.procGetPrefs(), true);
						gameSaveTick= 0;
					}
				} else if (gameSaveTick!= 0 && gameSaveTick!= -1) {
					// postpone the save while cards are moving
					gameSaveTick= gameCurTick+ gameSaveWaitTime;
				}
				if (gameCards.cardsIdle(curTick, gamePoint[0], gamePoint[1], gameIsMainGame && (showHint || gamePrefs[GAME_PREF_SHOW_MOVES]), gameIsMainGame && isDemo)) {
					result|= GAME_FLAG_REFRESH;
					gameIdlingCount= curTick;
				}
				if (gameCards.cardsRefreshIsNeeded()) {
					result|= GAME_FLAG_REFRESH;
				}
				if (gameCameraZoomStartTime!= 0) {
					if (gameCameraZoomStartTime<= gameCameraZoomEndTime) {
						gameRefreshNeeded= true;
					}
				}
				if (gameRefreshNeeded) {
					result= result| GAME_FLAG_REFRESH;
				}
				gameRefreshNeeded= false;
			} else{
				gameMaxScore= theValue.maxScore;
				if (gameCards.cardsIdle(curTick, gamePoint[0], gamePoint[1], gameIsMainGame && !isDemo && (showHint || gamePrefs[GAME_PREF_SHOW_MOVES]), gameIsMainGame && isDemo)) {
					result|= GAME_FLAG_REFRESH;
					gameIdlingCount= curTick;
				}
				if (gameCards.cardsRefreshIsNeeded()) {
					result|= GAME_FLAG_REFRESH;
				}
			}
		}
		return (result);
	}
	/**
	 * Sends a command to the engine for the game. A negative index means the current game, and
	 * isLongIndex=false converts a UI index. Variant codes share the base engine: 201 uses 2, 301
	 * and 302 use 3, 401 uses 4, 801 uses 8. Unknown codes are ignored.
	 */
	public void gameExecuteCommand(gameProc theValue, int longIndex, boolean isLongIndex) {
		if (longIndex< 0) {
			longIndex= gameGameLongIndex;
		} else if (!isLongIndex) {
			longIndex= gameGames.listIndexUIToLong(longIndex);
		}
		if (longIndex>= 0) {
			if (longIndex== gameGameLongIndex) {
				// The current game's layout is set in the list before its data is fetched, and the
				// mirror flag is applied to it, so the engine works with the layout and
				// orientation in use.
				gameGames.listSetGameLayout(gameGameLongIndex, true, gameGameLayout, false);
			}
			final int gameVariation= gameGetGameEngine(longIndex, true);
			gameDef useGame= gameGames.listGetGameData(longIndex, true);
			if (longIndex== gameGameLongIndex) {
				if (useGame!= null) {
					useGame.setMirror(gameMirror);
				}
			}
			switch (gameVariation) {
			case gameList.MAIN_ENGINE_GENERIC:
				gameGeneric.genericMain(useGame, theValue, gameCurTick);
				break;
			case gameList.MAIN_ENGINE_PYRAMID:
				gamePyramid.pyramidMain(theValue, gameCurTick);
				break;
			case gameList.MAIN_ENGINE_MONTANA:
			case gameList.MAIN_ENGINE_MONTANA_GAPS:
				gameMontana.montanaMain(theValue, gameCurTick);
				break;
			case gameList.MAIN_ENGINE_DECADE:
			case gameList.MAIN_ENGINE_SEVEN_UP:
			case gameList.MAIN_ENGINE_DECADE_OPEN:
				gameDecade.decadeMain(theValue, gameCurTick);
				break;
			case gameList.MAIN_ENGINE_FIFTEENS:
			case gameList.MAIN_ENGINE_FIFTEENS_V2:
				gameFifteens.fifteensMain(theValue, gameCurTick);
				break;
			case gameList.MAIN_ENGINE_MONTE:
				gameMonte.monteMain(theValue, gameCurTick);
				break;
			case gameList.MAIN_ENGINE_LEAPFROG:
				gameLeapfrog.leapfrogMain(theValue, gameCurTick);
				break;
			case gameList.MAIN_ENGINE_TRIPEAKS:
				gameTripeaks.tripeaksMain(theValue, gameCurTick);
				break;
			case gameList.MAIN_ENGINE_ACCORDION:
			case gameList.MAIN_ENGINE_ACCORDION_OPEN:
				gameAccordion.accordionMain(theValue, gameCurTick);
				break;
			case gameList.MAIN_ENGINE_MAZE:
				gameMaze.mazeMain(theValue, gameCurTick);
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Sends the user's alert answer to the current game's engine; the generic engine is the only
	 * one that also gets animData in gameAnimEndProc below.
	 */
	public void gameAlertProc(boolean answer) {
		switch (gameGetGameEngine(gameGameLongIndex, true)) {
		case gameList.MAIN_ENGINE_GENERIC:
			gameGeneric.genericAlertProc(answer);
			break;
		case gameList.MAIN_ENGINE_PYRAMID:
			gamePyramid.pyramidAlertProc(answer);
			break;
		case gameList.MAIN_ENGINE_MONTANA:
		case gameList.MAIN_ENGINE_MONTANA_GAPS:
			gameMontana.montanaAlertProc(answer);
			break;
		case gameList.MAIN_ENGINE_DECADE:
		case gameList.MAIN_ENGINE_SEVEN_UP:
		case gameList.MAIN_ENGINE_DECADE_OPEN:
			gameDecade.decadeAlertProc(answer);
			break;
		case gameList.MAIN_ENGINE_FIFTEENS:
		case gameList.MAIN_ENGINE_FIFTEENS_V2:
			gameFifteens.fifteensAlertProc(answer);
			break;
		case gameList.MAIN_ENGINE_MONTE:
			gameMonte.monteAlertProc(answer);
			break;
		case gameList.MAIN_ENGINE_LEAPFROG:
			gameLeapfrog.leapfrogAlertProc(answer);
			break;
		case gameList.MAIN_ENGINE_TRIPEAKS:
			gameTripeaks.tripeaksAlertProc(answer);
			break;
		case gameList.MAIN_ENGINE_ACCORDION:
		case gameList.MAIN_ENGINE_ACCORDION_OPEN:
			gameAccordion.accordionAlertProc(answer);
			break;
		case gameList.MAIN_ENGINE_MAZE:
			gameMaze.mazeAlertProc(answer);
			break;
		default:
			break;
		}
	}
	public void gameAnimEndProc(byte []animList, int animData) {
		switch (gameGetGameEngine(gameGameLongIndex, true)) {
		case gameList.MAIN_ENGINE_GENERIC:
			gameGeneric.genericAnimEndProc(animList, animData);
			break;
		case gameList.MAIN_ENGINE_PYRAMID:
			gamePyramid.pyramidAnimEndProc(animList);
			break;
		case gameList.MAIN_ENGINE_MONTANA:
		case gameList.MAIN_ENGINE_MONTANA_GAPS:
			gameMontana.montanaAnimEndProc(animList);
			break;
		case gameList.MAIN_ENGINE_DECADE:
		case gameList.MAIN_ENGINE_SEVEN_UP:
		case gameList.MAIN_ENGINE_DECADE_OPEN:
			gameDecade.decadeAnimEndProc(animList);
			break;
		case gameList.MAIN_ENGINE_FIFTEENS:
		case gameList.MAIN_ENGINE_FIFTEENS_V2:
			gameFifteens.fifteensAnimEndProc(animList);
			break;
		case gameList.MAIN_ENGINE_MONTE:
			gameMonte.monteAnimEndProc(animList);
			break;
		case gameList.MAIN_ENGINE_LEAPFROG:
			gameLeapfrog.leapfrogAnimEndProc(animList);
			break;
		case gameList.MAIN_ENGINE_TRIPEAKS:
			gameTripeaks.tripeaksAnimEndProc(animList);
			break;
		case gameList.MAIN_ENGINE_ACCORDION:
		case gameList.MAIN_ENGINE_ACCORDION_OPEN:
			gameAccordion.accordionAnimEndProc(animList);
			break;
		case gameList.MAIN_ENGINE_MAZE:
			gameMaze.mazeAnimEndProc(animList);
			break;
		default:
			break;
		}
	}
	public boolean gameCanDoPreference(int which) {
		boolean result;
		switch (which) {
		case GAME_PREF_AUTO_FLIP:
			result= gameCanDoAutoFlip;
			break;
		case GAME_PREF_AUTO_PLAY:
			result= gameCanDoAutoPlay;
			break;
		default:
			result= true;
			break;
		}
		return (result);
	}
	/**
	 * Changes only the layout index; the camera and bounds are not recomputed here.
	 */
	public void gameSetGameLayout(int newLayout) {
		gameGameLayout= newLayout;
		gameGames.listSetGameLayout(gameGameLongIndex, true, gameGameLayout, false);
	}
	public void gameSetMirror(boolean wantMirror) {
		gameDef useGame;
		gameMirror= wantMirror;
		useGame= gameGames.listGetGameData(gameGameLongIndex, true);
		if (useGame!= null) {
			useGame.setMirror(gameMirror);
		}
	}
	public int gameGetGameEngine(int longIndex, boolean isLongIndex) {
		if (longIndex< 0) {
			longIndex= gameGameLongIndex;
		} else if (!isLongIndex) {
			longIndex= gameGames.listIndexUIToLong(longIndex);
		}
		if (longIndex< 0) {
			return (-1);
		}
		return (gameGames.listGetEngine(longIndex, true));
	}
	public String gameGetGameName(int longIndex, boolean isLongIndex, boolean localized) {
		if (longIndex< 0) {
			longIndex= gameGameLongIndex;
		} else if (!isLongIndex) {
			longIndex= gameGames.listIndexUIToLong(longIndex);
		}
		if (longIndex< 0) {
			return (gameGameName);
		}
		return (gameGames.listGetName(longIndex, true, localized, true));
	}
	public int gameGetGameLongIndex() {
		return (gameGameLongIndex);
	}
	public int gameGetLastGameLongIndex() {
		return (gameLastIndexPlayed);
	}
	public void gameSetAutoBounds(rectDef playBounds, rectDef clipBounds) {
		gameSetAutoBounds(playBounds, clipBounds, 0);
	}
	/**
	 * Insets the play area by a thirtieth of its smaller side, so 600x900 gets 20 pixels on each
	 * side. The clip area then extends past it by the largest gap on any side. The camera type
	 * applies only while gameSetBounds computes the best camera, and is reset to 0 afterward.
	 */
	public void gameSetAutoBounds(rectDef playBounds, rectDef clipBounds, int cameraType) {
		rectDef insetBounds, outerBounds;
		int margin, extra;
		insetBounds= new rectDef(playBounds);
		if (insetBounds.width()< insetBounds.height()) {
			margin= insetBounds.width()/ 30;
		} else{
			margin= insetBounds.height()/ 30;
		}
		insetBounds.inset(margin, margin);
		// the clip area extends past the play area by the largest gap on any side
		extra= insetBounds.top- clipBounds.top;
		if (insetBounds.left- clipBounds.left> extra) {
			extra= insetBounds.left- clipBounds.left;
		}
		if (clipBounds.bottom- insetBounds.bottom> extra) {
			extra= clipBounds.bottom- insetBounds.bottom;
		}
		if (clipBounds.right- insetBounds.right> extra) {
			extra= clipBounds.right- insetBounds.right;
		}
		outerBounds= new rectDef(insetBounds);
		outerBounds.inset(-extra, -extra);
		gameCameraType= cameraType;
		gameSetBounds(insetBounds, outerBounds);
		gameCameraType= 0;
	}
	/**
	 * A null playBounds keeps the current bounds and only recomputes the best camera, which
	 * gameSetGame uses after a deal because the table size may have changed. The custom camera
	 * takes the new camera position from the best one but keeps its own angles and strafe.
	 */
	public void gameSetBounds(rectDef playBounds, rectDef clipBounds) {
		if (playBounds!= null) {
			gamePlayBounds.copyRect(playBounds);
			gameClipBounds.copyRect(clipBounds);
		
			// first, the left, top, right, and bottom extents are moved to their correct values
			// to aid in perspective calculations
		
			gameFrustumBounds.bottom= 1;
			gameFrustumBounds.right= gameFrustumBounds.bottom* gamePlayBounds.width()/ gamePlayBounds.height();
			gameFrustumBounds.top= -gameFrustumBounds.bottom;
			gameFrustumBounds.left= -gameFrustumBounds.right;
			double len1, len2;
			len1= gameFrustumBounds.height();
			len2= gameFrustumBounds.width();
			// The frustum is extended by the clip margins in frustum units: a clip top 50 pixels
			// above a 600-pixel-high play area moves the top by 50*2/600, or about 0.167.
			gameFrustumBounds.top-= (gamePlayBounds.top- gameClipBounds.top)* len1/ gamePlayBounds.height();
			gameFrustumBounds.left-= (gamePlayBounds.left- gameClipBounds.left)* len2/ gamePlayBounds.width();
			gameFrustumBounds.bottom+= (gameClipBounds.bottom- gamePlayBounds.bottom)* len1/ gamePlayBounds.height();
			gameFrustumBounds.right+= (gameClipBounds.right- gamePlayBounds.right)* len2/ gamePlayBounds.width();
		}
		gameCameraDefineBest(gameCameraBest);
		if (gameCameraCustom!= null) {
			gameCameraCustom.cameraX= gameCameraBest.cameraX;
			gameCameraCustom.cameraY= gameCameraBest.cameraY;
			gameCameraCustom.cameraZ= gameCameraBest.cameraZ;
		}
		if (gameUseCustomCamera) {
			gameVector.cameraSetCamera(gameCameraCustom);
		} else{
			gameVector.cameraSetCamera(gameCameraBest);
		}
		gameSetCameraType(-1);
	}
	public void gameSetCamera(vector.cameraDef useCamera) {
		gameCameraCustom.cameraCopy(useCamera);
		gameUseCustomCamera= true;
	}
	/**
	 * Type 99 takes the live camera as the best camera, and 98 recomputes and applies it. Types 1,
	 * 2 and 3 turn the demo camera off, on or over, and any other type keeps the demo state. A
	 * change of demo state starts a move from the live camera toward a random or resting target.
	 * Type -1 with the demo off also snaps to the resting camera and marks it settled.
	 */
	public void gameSetCameraType(int cameraType) {
		boolean demoOn;
		if (cameraType== 99) {
			gameVector.cameraGetCamera(gameCameraBest);
			gameVector.cameraGetCamera(gameCurCamera);
		} else if (cameraType== 98) {
			gameCameraDefineBest(gameCameraBest);
			gameVector.cameraSetCamera(gameCameraBest);
			gameVector.cameraGetCamera(gameCurCamera);
		} else{
			if (cameraType== 1) {
				demoOn= false;
			} else if (cameraType== 2) {
				demoOn= true;
			} else if (cameraType== 3) {
				demoOn= !gameCameraDemoOn;
			} else{
				demoOn= gameCameraDemoOn;
			}
			if (demoOn!= gameCameraDemoOn) {
				gameCameraDemoOn= demoOn;
				gameRefreshNeeded= true;
				gameVector.cameraGetCamera(gameCamera1);
				if (demoOn) {
					gameCameraDefineRandom(gameCamera2);
				} else if (gameUseCustomCamera) {
					gameCamera2.cameraCopy(gameCameraCustom);
				} else{
					gameCamera2.cameraCopy(gameCameraBest);
				}
				gameCameraTime= gameCurTick;
			}
			if (cameraType== -1 && !gameCameraDemoOn) {
				if (gameCurCamera!= null) {
					if (gameUseCustomCamera) {
						gameCurCamera.cameraCopy(gameCameraCustom);
					} else{
						gameCurCamera.cameraCopy(gameCameraBest);
					}
				}
				gameCameraTime= 1;
			}
			if (gameCurCamera!= null) {
				gameVector.cameraSetCamera(gameCurCamera);
			}
		}
	}
	public boolean gameGetBuildDirInverted(byte originalPos) {
		// Bit 0 of the engine's answer to data request 1 tells whether the build direction at that
		// position is inverted.
		return ((gameCommandDataIO(1, 0, originalPos, false)& 1)!= 0);
	}
	/**
	 * Selects, seeds and deals a game. newIndex -99 reloads the saved game name, and a null name
	 * with a negative index redeals the current game. The engine gets action 1 to set up,
	 * reporting which options it supports, then action 3 to deal with the current options. After
	 * that the camera is rebuilt, the state saved, the clock reset and the stock counter cleared.
	 */
	public void gameSetGame(String newName, int newIndex, boolean isLongIndex, int newSeed, boolean wantVegas) {
		gameProc theValue;
		int gameVariation;

		if (newIndex== -99) {
			newIndex= -1;
			newName= gameCardsProcs.procGetPrefs().newReadString(gameStrPrefGame, gameDefaultGameName);
		}
		
		if (newName== null && newIndex>= 0) {
			newName= gameGetGameName(newIndex, isLongIndex, false);
			if (newName== null) {
				return;
			}
		}
		
		gameIsVegas= wantVegas;

		if (newName!= null) {
			gameSetGameCore(newName);
		}
		
		if (newSeed< 0) {
			// A negative seed with no default asks the host for a random one. When saving is
			// disabled, as for internal redeals, the call is still made but the recorded seed and
			// random flag stay unchanged.
			if (gameDefaultSeed< 0) {
				if (gameSaveDisabled) {
					gameCardsProcs.procGetValue(REQUEST_RANDOM_SEED);
				} else {
					gameRandomSeed= gameCardsProcs.procGetValue(REQUEST_RANDOM_SEED);
				}
				if (!gameSaveDisabled) {
					gameIsRandom= true;
				}
			} else{
				gameRandomSeed= gameDefaultSeed;
				gameCardsProcs.procSetValue(REQUEST_RANDOM_SEED, gameRandomSeed);
				if (!gameSaveDisabled) {
					gameIsRandom= false;
				}
			}
		} else{
			gameRandomSeed= newSeed;
			gameCardsProcs.procSetValue(REQUEST_RANDOM_SEED, gameRandomSeed);
			if (!gameSaveDisabled) {
				gameIsRandom= false;
			}
		}
		
		if (gameIsMainGame) {
			if (!gameSaveDisabled) {
				gameCardsProcs.procGetPrefs().writeInt32(gameStrPrefLastSeed, gameRandomSeed);
			}
		}

		theValue= new gameProc();
		theValue.action= 1;
		gameVariation= gameGetGameEngine(gameGameLongIndex, true);
		if (gameGameLongIndex< 0) {
			theValue.variation= 0;
		} else{
			// Variant engines share a base engine and tell it which variant to play through this
			// field; every other engine gets 0.
			switch (gameVariation) {
			case gameList.MAIN_ENGINE_MONTANA_GAPS:
				theValue.variation= gameList.MAIN_VAR_MONTANA_GAPS;
				break;
			case gameList.MAIN_ENGINE_SEVEN_UP:
				theValue.variation= gameList.MAIN_VAR_DECADE_7_UP;
				break;
			case gameList.MAIN_ENGINE_DECADE_OPEN:
				theValue.variation= gameList.MAIN_VAR_DECADE_OPEN;
				break;
			case gameList.MAIN_ENGINE_FIFTEENS_V2:
				theValue.variation= gameList.MAIN_VAR_FIFTEENS_V2;
				break;
			case gameList.MAIN_ENGINE_ACCORDION_OPEN:
				theValue.variation= gameList.MAIN_VAR_ACCORDION_OPEN;
				break;
			default:
				theValue.variation= 0;
				break;
			}
		}
		theValue.usesEasy= true;
		theValue.usesAutoPlay= true;
		theValue.canEditGame= false;
		theValue.usesPlayFromFoun= true;
		gameExecuteCommand(theValue, gameGameLongIndex, true);
		gameCanDoAutoPlay= theValue.usesAutoPlay;
		gameCanDoAutoFlip= theValue.usesAutoFlip;
		
		gameGameStartTick= gameCurTick;
		theValue.action= 3;
		theValue.easy= false;
		theValue.autoPlay= gamePrefs[GAME_PREF_AUTO_PLAY];
		theValue.playFromFoun= true;
		theValue.autoFlip= gamePrefs[GAME_PREF_AUTO_FLIP];
		gameExecuteCommand(theValue, gameGameLongIndex, true);
		
		gameSetBounds(null, null);
		gameSetCameraType(-1);
		gameStateChangeNotify(true);
		gameGameHasBegun= false;
		gameSetPaused(0, false, false);
		if (gameIsMainGame) {
			if (!gameSaveDisabled) {
				gameCurScore= 0;
			}
		}
		gameStockNum= 0;
		gameStockTime= gameCurTick;
	}
	/**
	 * A null name tells the current engine it is being left (action 2) and clears the name. An
	 * unknown name falls back to list index 0. Selecting the current game again only reloads its
	 * layout and keeps its counters; any other game first leaves the old one, then resets moves,
	 * scores and time and, for the main game, saves the new name.
	 */
	private void gameSetGameCore(String newName) {
		int newLong;
		gameProc theValue;
		if (newName== null) {
			if (gameGameName!= null) {
				theValue= new gameProc();
				theValue.action= 2;
				gameExecuteCommand(theValue, gameGameLongIndex, true);
			}
			if (gameGameName!= null) {
				gameGameName= null;
			}
		} else{
			newLong= gameGames.listGetLongIndexFromName(newName);
			if (newLong< 0) {
				newLong= 0;
			}
			if (gameGameLongIndex== newLong) {
				gameGameLayout= gameGames.listGetGameLayout(gameGameLongIndex, true);
				return;
			}
			gameSetGameCore(null);
			gameGameLongIndex= newLong;
			int newVariation;
			newVariation= gameGetGameEngine(gameGameLongIndex, true);
			gameGameName= gameGames.listGetName(gameGameLongIndex, true, true, true);
			gameGameLayout= gameGames.listGetGameLayout(gameGameLongIndex, true);

			// only the generic engine uses card fans
			if (newVariation!= gameList.MAIN_ENGINE_GENERIC) {
				gameCards.cardsEnableCardFans(false);
			} else{
				gameCards.cardsEnableCardFans(true);
			}

			if (gameIsMainGame) {
				gameCardsProcs.procGetPrefs().writeString(gameStrPrefGame, gameGameName);
			}
			
			gameNumMovesPeak= 0;
			gameNumMovesCur= 0;
			gameMaxScore= 0;
			gameCurScore= 0;
			gameElapsedTime= 0;
		}
	}
	/**
	 * Stats and the Vegas bank change only for the main game on a random deal with at least
	 * GAME_NUM_MOVES_TO_COUNT peak moves and some undo or redo history. The bank gains five times
	 * the current score minus the maximum, so 10 of 52 gives -2. The time and move stats for wins
	 * hold running totals, and a best value of 0 counts as unset. The state is cleared afterward
	 * so a finished game is never resumed.
	 */
	public void gameEndGame(boolean gameWon, boolean playSound) {
		int curRec;
		gameLastIndexPlayed= gameGameLongIndex;
		if (gameIsMainGame && gameIsRandom && gameNumMovesPeak>= GAME_NUM_MOVES_TO_COUNT && (gameCards.cardsCanUndo() || gameCards.cardsCanRedo())) {
			if (gameIsVegas) {
				int holdResult;
				holdResult= -gameMaxScore+ gameCurScore* 5;
				gameBankBalance+= holdResult;
				gameCardsProcs.procGetPrefs().writeInt32(gameStrPrefBalance, gameBankBalance);
			}

			// plays
			curRec= gameGames.listGetGameRawStat(gameGameLongIndex, true, gameList.GAME_STATS_NUM_PLAYED, gameIsVegas)+1;
			gameGames.listSetGameRawStat(gameGameLongIndex, true, gameList.GAME_STATS_NUM_PLAYED, curRec, gameIsVegas);
			// wins or losses
			if (gameWon) {
				curRec= gameGames.listGetGameRawStat(gameGameLongIndex, true, gameList.GAME_STATS_NUM_WON, gameIsVegas)+1;
				gameGames.listSetGameRawStat(gameGameLongIndex, true, gameList.GAME_STATS_NUM_WON, curRec, gameIsVegas);
			} else{
				curRec= gameGames.listGetGameRawStat(gameGameLongIndex, true, gameList.GAME_STATS_NUM_LOST, gameIsVegas)+1;
				gameGames.listSetGameRawStat(gameGameLongIndex, true, gameList.GAME_STATS_NUM_LOST, curRec, gameIsVegas);
			}

			// current and best win streak
			if (gameWon) {
				curRec= gameGames.listGetGameRawStat(gameGameLongIndex, true, gameList.GAME_STATS_CUR_STREAK, gameIsVegas)+1;
			} else{
				curRec= 0;
			}
			gameGames.listSetGameRawStat(gameGameLongIndex, true, gameList.GAME_STATS_CUR_STREAK, curRec, gameIsVegas);
			if (gameWon && curRec> gameGames.listGetGameRawStat(gameGameLongIndex, true, gameList.GAME_STATS_BEST_STREAK, gameIsVegas)) {
				gameGames.listSetGameRawStat(gameGameLongIndex, true, gameList.GAME_STATS_BEST_STREAK, curRec, gameIsVegas);
			}

			// total and best score
			curRec= gameGames.listGetGameRawStat(gameGameLongIndex, true, gameList.GAME_STATS_TOTAL_SCORE, gameIsVegas)+gameCurScore;
			gameGames.listSetGameRawStat(gameGameLongIndex, true, gameList.GAME_STATS_TOTAL_SCORE, curRec, gameIsVegas);
			curRec= gameGames.listGetGameRawStat(gameGameLongIndex, true, gameList.GAME_STATS_BEST_SCORE, gameIsVegas);
			if (gameCurScore> curRec) {
				curRec= gameCurScore;
				gameGames.listSetGameRawStat(gameGameLongIndex, true, gameList.GAME_STATS_BEST_SCORE, curRec, gameIsVegas);
			}
			
			// total and best time
			if (gameWon) {
				curRec= gameGames.listGetGameRawStat(gameGameLongIndex, true, gameList.GAME_STATS_AVE_TIME, gameIsVegas)+ gameElapsedTime;
				gameGames.listSetGameRawStat(gameGameLongIndex, true, gameList.GAME_STATS_AVE_TIME, curRec, gameIsVegas);
			}

			if (gameWon) {
				curRec= gameGames.listGetGameRawStat(gameGameLongIndex, true, gameList.GAME_STATS_BEST_TIME, gameIsVegas);
				if (curRec== 0 || gameElapsedTime< curRec) {
					curRec= gameElapsedTime;
					gameGames.listSetGameRawStat(gameGameLongIndex, true, gameList.GAME_STATS_BEST_TIME, curRec, gameIsVegas);
				}
			}

			// total and fewest moves
			if (gameWon) {
				curRec= gameGames.listGetGameRawStat(gameGameLongIndex, true, gameList.GAME_STATS_AVE_MOVES, gameIsVegas)+gameNumMovesCur;
				gameGames.listSetGameRawStat(gameGameLongIndex, true, gameList.GAME_STATS_AVE_MOVES, curRec, gameIsVegas);
			}

			if (gameWon) {
				curRec= gameGames.listGetGameRawStat(gameGameLongIndex, true, gameList.GAME_STATS_BEST_MOVES, gameIsVegas);
				if (curRec== 0 || gameNumMovesCur< curRec) {
					curRec= gameNumMovesCur;
					gameGames.listSetGameRawStat(gameGameLongIndex, true, gameList.GAME_STATS_BEST_MOVES, curRec, gameIsVegas);
				}
			}
		}
		if (playSound) {
			if (gameWon) {
				gameCardsProcs.procPlaySound(this, SOUND_GAME_WIN);
			} else{
				gameCardsProcs.procPlaySound(this, SOUND_GAME_LOSE);
			}
		}
		// Switching to camera type 2 turns on the demo camera after a game ends.
		gameGameHasBegun= false;
		gameSetCameraType(2);
		if (gameWon && gameIsMainGame) {
			gameCards.cardsVictoryDanceBegin(gameCardsProcs.procGetValue(REQUEST_CURRENT_TIME));
		}
		if (gameIsMainGame) {
			gameStateSave(gameCardsProcs.procGetPrefs(), false);
		}
	}
	public int gameGetNumUndo() {
		return (gameCards.cardsGetNumUndo());
	}
	public int gameGetNumRedo() {
		return (gameCards.cardsGetNumRedo());
	}
	/**
	 * Vegas scoring reports five times the current score minus the maximum, or 0 before the game
	 * has ever begun, and four times the maximum as the peak. In edit mode both values come from
	 * the last placed Y instead: 235 gives a peak of 35/5 = 7 and a current value of 235/100+1 =
	 * 3.
	 */
	public int gameGetScore(boolean getPeak, boolean getRealScore) {
		int result;
		if (gameEditMode) {
			if (getPeak) {
				result= gameGeneric.gameEditLastPlaceY% 100/ 5;
			} else {
				result= gameGeneric.gameEditLastPlaceY/ 100+ 1;
			}
		} else if (getRealScore) {
			if (getPeak) {
				result= gameMaxScore* 4;
			} else if (!gameHasEverBegun) {
				result= 0;
			} else {
				result= gameCurScore* 5- gameMaxScore;
			}
		} else if (getPeak) {
			result= gameMaxScore;
		} else {
			result= gameCurScore;
		}
		return (result);
	}
	/**
	 * Each wheel step changes the zoom distance by an eighth of half the smaller play side, with
	 * -999 in both anchor coordinates meaning the center of the play area. The camera is
	 * recomputed just as in a pinch, keeping the anchor point fixed on screen, and a distance back
	 * at zero starts a 20-tick zoom-out.
	 */
	public void gameMouseWheel(int curTick, int anchorX, int anchorY, boolean horizontal, boolean zoomIn) {
		int maxStrafeX, maxStrafeY;
		int maxZoom, zoomStep, zoomDistance;
		double zoomFactor;
		if (anchorX== -999 && anchorY== -999) {
			anchorX= gamePlayBounds.centerX();
			anchorY= gamePlayBounds.centerY();			
		}
		gameCards.cardsGetBackgroundSize(gamePoint);
		maxStrafeX= gamePoint[0]/ 2;
		maxStrafeY= gamePoint[1]/ 2;
	
		gameSetCameraType(0);
		if (gameZoomCamera1== null) {
			gameZoomCamera1= gameVector.new cameraDef();
		}
		if (gameZoomCamera2== null) {
			gameZoomCamera2= gameVector.new cameraDef();
		}
		if (!gameCameraZoomed && gameCameraZoomStartTime>= gameCameraZoomEndTime) {
			gameVector.cameraGetCamera(gameCurCamera);
			gameZoomCamera1.cameraCopy(gameCurCamera);
			gameZoomCamera2.cameraCopy(gameCurCamera);
			gameZoomDistance= 0;
		} else {
			gameZoomDistance= gameZoomLastDistance;
		}
		gameCameraZoomed= true;
		gameCameraAnchor2DX= anchorX;
		gameCameraAnchor2DY= anchorY;
		gameCameraAnchorLength= 0;
			
		gamePoint[0]= gameCameraAnchor2DX;
		gamePoint[1]= gameCameraAnchor2DY;
		cameraTransformPoint(gamePoint);
		gameCameraAnchor3DX= gamePoint[0];
		gameCameraAnchor3DY= gamePoint[1];
		
		if (gamePlayBounds.width()< gamePlayBounds.height()) {
			maxZoom= gamePlayBounds.width()/ 2;
		} else{
			maxZoom= gamePlayBounds.height()/ 2;
		}
		// each wheel step zooms by an eighth of the maximum
		zoomStep= maxZoom/ 8;
		if (!zoomIn) {
			zoomStep= -zoomStep;
		}
		zoomDistance= zoomStep+ gameZoomDistance;
		if (zoomDistance< 0) {
			zoomDistance= 0;
		} else if (zoomDistance> maxZoom) {
			zoomDistance= maxZoom;
		}
		gameZoomLastDistance= zoomDistance;
		zoomFactor= gameZoomCamera1.cameraStrafeZ* (maxZoom* 11/ 8- zoomDistance)/ (maxZoom* 11/ 8);
		if (zoomFactor!= gameZoomCamera2.cameraStrafeZ || gameCameraAnchor2DX!= anchorX || gameCameraAnchor2DY!= anchorY) {
			gameCameraZoomDragged= true;
			gameZoomCamera2.cameraAngleX= gameZoomCamera1.cameraAngleX* (maxZoom- zoomDistance)/ maxZoom;
			gameZoomCamera2.cameraAngleY= gameZoomCamera1.cameraAngleY* (maxZoom- zoomDistance)/ maxZoom;
			gameZoomCamera2.cameraStrafeX= gameZoomCamera1.cameraStrafeX;
			gameZoomCamera2.cameraStrafeY= gameZoomCamera1.cameraStrafeY;
			gameZoomCamera2.cameraStrafeZ= zoomFactor;
			gameVector.cameraSetCamera(gameZoomCamera2);
			gamePoint[0]= gameCameraAnchor2DX;
			gamePoint[1]= gameCameraAnchor2DY;
			cameraTransformPoint(gamePoint);
			gamePoint[0]-= gameCameraAnchor3DX;
			gamePoint[1]-= gameCameraAnchor3DY;
			vector.util2DRotate(gamePoint, gameZoomCamera2.cameraAngleZ);
			gameZoomCamera2.cameraStrafeX= gameZoomCamera2.cameraStrafeX+ gamePoint[0];
			gameZoomCamera2.cameraStrafeY= gameZoomCamera2.cameraStrafeY+ gamePoint[1];
			if (gameZoomCamera2.cameraStrafeX> maxStrafeX) {
				gameZoomCamera2.cameraStrafeX= maxStrafeX;
			}
			else if (gameZoomCamera2.cameraStrafeX< -maxStrafeX) {
				gameZoomCamera2.cameraStrafeX= -maxStrafeX;
			}
			if (gameZoomCamera2.cameraStrafeY> maxStrafeY) {
				gameZoomCamera2.cameraStrafeY= maxStrafeY;
			}
			else if (gameZoomCamera2.cameraStrafeY< -maxStrafeY) {
				gameZoomCamera2.cameraStrafeY= -maxStrafeY;
			}
			gameCameraAnchor2DX= anchorX;
			gameCameraAnchor2DY= anchorY;
			gameRefreshNeeded= true; // so it auto-repaints
		}
		if (gameCameraZoomed) {
			if (gameZoomLastDistance== 0) {
				gameCameraZoomStartTime= gameCurTick;
				gameCameraZoomEndTime= gameCurTick+ 20;
				gameCameraZoomed= false;
			}
		}
	}
	public int gameGetTableSize(boolean vertElseHoriz) {
		gameCards.cardsGetBackgroundSize(gamePoint);
		if (vertElseHoriz) {
			return (gamePoint[1]);
		}
		return (gamePoint[0]);
	}
	public int gameGetCardSize(boolean vertElseHoriz) {
		gameCards.cardsGetCardSize(gamePoint);
		if (vertElseHoriz) {
			return (gamePoint[1]);
		}
		return (gamePoint[0]);
	}
	/**
	 * A seed of 0 or more makes every following gameSetGame without an explicit seed deal that
	 * seed as a non-random game; a negative value goes back to random deals.
	 */
	public void gameSetDefaultSeed(int seedToUse) {
		gameDefaultSeed= seedToUse;
	}
}
