/*
 * Holds the integer IDs shared across the engine for apps, platforms, object states and commands,
 * plus five mutable static fields that describe the running build. setApp fills all five fields in
 * one call; until it runs, readers see the defaults set here.
 */
package app.engine;

public class appDef {	

	 
	// app IDs
	public static final int APP_SOLITAIRE_FOREVER 	= 0;
	public static final int APP_KLONDIKE_FOREVER 		= 1;
	public static final int APP_CRIBBAGE_FOREVER 		= 2;
	public static final int APP_EUCHRE_FOREVER 		= 3;
	public static final int APP_PUZZLES_FOREVER 		= 4;
	public static final int APP_XOLITAIRE	 		= 5;
	public static final int APP_XOLITAIRE_XTREME 	= 6;
	
	// platform IDs
	public static final int PLAT_JAVA 		= 0; 	// JAR file
	public static final int PLAT_DROID 		= 1; 	// Android
	public static final int PLAT_UNIX 		= 2; 	// Unix
	public static final int PLAT_WIN 		= 3; 	// Windows Desktop
	public static final int PLAT_MAC 		= 5; 	// macOS Desktop
	public static final int PLAT_IOS 		= 7; 	// iOS
	public static final int PLAT_BLACK 		= 8; 	// BlackBerry
	public static final int PLAT_WEBOS 		= 9;	// WebOS
	public static final int PLAT_SYMBIAN 	= 10; 	// Symbian
	public static final int PLAT_UBUNTU 	= 11; 	// Ubuntu
	/**
	 * Windows Store and App Store take 4 and 6, the gaps left above, so the twelve platform IDs
	 * cover 0 through 11 with each value used once even though they are not listed in order.
	 */
	public static final int PLAT_METRO 		= 4; 	// Windows Store
	public static final int PLAT_MAS	 	= 6; 	// App Store
	
	// object and command states
	public static final int STATE_NORMAL 			= 0;
	public static final int STATE_ACTIVE 			= 1;
	public static final int STATE_DISABLED 		= 2;
	/**
	 * The state values go 0, 1, 2 then 4 and skip 3, so a range check of 0 to 3 would not include
	 * STATE_UNSUPPORTED; compare against these names instead.
	 */
	public static final int STATE_UNSUPPORTED 	= 4;
	
	// app-wide command IDs
	public static final int CMD_SYS_LICENSE_GOOD 		= 257;
	public static final int CMD_SYS_LICENSE_BAD 		= 258;
	public static final int CMD_SYS_LICENSE_ERROR 	= 259;
	
	/**
	 * Command IDs are grouped in blocks of 256, each starting at n*256+1: license at 257, file at
	 * 2*256+1 = 513, edit at 769, options at 1025, sizes at 1281, view at 1537, language at 1793
	 * and games at 2049. Within a block the IDs count up by one.
	 */
	public static final int CMD_FILE_ABOUT 			= 513;
	public static final int CMD_FILE_NEW 				= 514;
	public static final int CMD_FILE_ABORT 			= 515;
	public static final int CMD_FILE_OPEN 			= 516;
	public static final int CMD_FILE_CLOSE 			= 517;
	public static final int CMD_FILE_SAVE 			= 518;
	public static final int CMD_FILE_SAVE_AS 			= 519;
	public static final int CMD_FILE_SETUP 			= 520;
	public static final int CMD_FILE_PRINT 			= 521;
	public static final int CMD_FILE_QUIT 			= 522;

	public static final int CMD_EDIT_UNDO 			= 769;
	public static final int CMD_EDIT_UNDO_ALL 		= 770;
	public static final int CMD_EDIT_REDO 			= 771;
	public static final int CMD_EDIT_REDO_ALL 		= 772;

	/**
	 * The clipboard and preferences commands continue the edit block straight after redo-all, 773
	 * to 777, with no gap.
	 */
	public static final int CMD_EDIT_COPY 			= 773;
	public static final int CMD_EDIT_CUT 				= 774;
	public static final int CMD_EDIT_PASTE 			= 775;
	public static final int CMD_EDIT_CLEAR 			= 776;
	public static final int CMD_EDIT_PREFS 			= 777;
	
	public static final int CMD_OPT_TOUCH_UI 			= 1025;
	public static final int CMD_OPT_RELAX_RULES 		= 1026;
	public static final int CMD_OPT_AUTO_PLAY 		= 1027;
	public static final int CMD_OPT_PLAY_FROM_FOUN 	= 1028;
	public static final int CMD_OPT_FLIP_ANIMATION 	= 1029;
	public static final int CMD_OPT_TWO_STEP	 		= 1030; 
	public static final int CMD_OPT_AUTO_FLIP 		= 1031;
	public static final int CMD_OPT_SHOW_ALL_MOVES 	= 1032;
	public static final int CMD_OPT_FRAME_CARDS 		= 1033;
	public static final int CMD_OPT_MUTE_AUDIO 		= 1034;
	public static final int CMD_OPT_MUTE_MUSIC 		= 1035;
	public static final int CMD_OPT_ANIMATE_BACKGROUND 	= 1036; 	// animate background
	public static final int CMD_OPT_ANIMATE_CARD_BACK 	= 1037; 	// animate card backs
	public static final int CMD_OPT_ANIMATE_FOUNDATION =  1038; 	// animate foundation
	public static final int CMD_OPT_ANIMATE_FIRE_FLIES =  1039; 	// animate fireflies
	
	/**
	 * The language list uses block 7 (7*256+1 = 1793) but is declared ahead of the size block 5.
	 */
	public static final int CMD_LANGUAGE_LIST 		= 1793;
	
	public static final int CMD_SIZE_STANDARD_1 		= 1281; 
	public static final int CMD_SIZE_STANDARD_2 		= 1282; 
	public static final int CMD_SIZE_STANDARD_3 		= 1283; 
	public static final int CMD_SIZE_STANDARD_4 		= 1284; 
	public static final int CMD_SIZE_WIDE_1 			= 1285; 
	public static final int CMD_SIZE_WIDE_2 			= 1286; 
	public static final int CMD_SIZE_WIDE_3 			= 1287; 
	public static final int CMD_SIZE_WIDE_4 			= 1288; 
	public static final int CMD_SIZE_MOBILE_TALL 		= 1289; 
	public static final int CMD_SIZE_MOBILE_WIDE 		= 1290; 
	
	public static final int CMD_VIEW_FULL_SCREEN_MODE = 1537;
	
	public static final int CMD_VIEW_CHOOSE_GAME 	= 1538;
	public static final int CMD_VIEW_CARD_BACK 		= 1539;
	public static final int CMD_VIEW_OPTIONS 		= 1540;
	public static final int CMD_VIEW_FULL_SCREEN 	= 1541;
	public static final int CMD_VIEW_HELP 			= 1542;
	
	/**
	 * The help sub-commands and register continue the view numbering from 1543 to 1546.
	 */
	public static final int CMD_VIEW_HELP_TEXT 		= 1543;
	public static final int CMD_VIEW_HELP_VIEW 		= 1544;
	public static final int CMD_VIEW_HELP_INFO 		= 1545;
	
	public static final int CMD_VIEW_REGISTER 		= 1546;
	
	/**
	 * The numbered help topics start at the middle of the view block, 6*256+128 = 1664, apart from
	 * the other view commands; topic k has ID 1663+k, so HELP_10 is 1673.
	 */
	public static final int CMD_VIEW_HELP_01 			= 1664;
	public static final int CMD_VIEW_HELP_02 			= 1665;
	public static final int CMD_VIEW_HELP_03 			= 1666;
	public static final int CMD_VIEW_HELP_04 			= 1667;
	public static final int CMD_VIEW_HELP_05 			= 1668;
	public static final int CMD_VIEW_HELP_06 			= 1669;
	public static final int CMD_VIEW_HELP_07 			= 1670;
	public static final int CMD_VIEW_HELP_08 			= 1671;
	public static final int CMD_VIEW_HELP_09 			= 1672;
	public static final int CMD_VIEW_HELP_10 			= 1673;

	public static final int CMD_GAMES_LIST 			= 2049;
	
	// app display members
	public static String version = "v1.0";
	/**
	 * Defaults to 1, APP_KLONDIKE_FOREVER, until setApp runs.
	 */
	public static int app = 1; // what app am I?
	/**
	 * Defaults to 0, PLAT_JAVA, until setApp runs.
	 */
	public static int platform = 0; // what platform am I?
	public static boolean touchUI = false;
	public static boolean highRes = false;
	
	/**
	 * Overwrites all five fields together. Nothing checks theApp or thePlatform against the IDs
	 * above, so any int is stored as given.
	 */
	public static void setApp (String strVersion, int theApp, int thePlatform, boolean theTouchUI, boolean theHighRes) {
		version = strVersion;
		app = theApp;
		platform = thePlatform;
		touchUI = theTouchUI;
		highRes = theHighRes;
	}
	
}
