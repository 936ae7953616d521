/*
 * Keeps a lazily filled cache of strings indexed by the APP_STR_ constants, backed by a text
 * object built from a file. setStrings installs that text source and empties the cache, so later
 * getString calls reread lines from the new file; before it runs, every lookup yields an empty
 * string. The merge helpers fill one '^' placeholder in a fetched format, and dispose releases
 * both the cache and the text object.
 */
package app.engine;

import app.platform.tools.myFile;
import app.tools.text;

public class appStrings {
	
	/**
	 * Each constant is both a cache slot and the line index passed to newTextOfLine, so the values
	 * must stay contiguous from 0 to APP_STR_NUM-1.
	 */
	public static final int APP_STR_LICENSE_FAILED 		= 0;
	public static final int APP_STR_LICENSE_EXPIRED 	= 1;
	public static final int APP_STR_LICENSE_KLONDIKE 	= 2;
	public static final int APP_STR_INFO_CARDS 			= 3;
	public static final int APP_STR_INFO_ONE_DECK 		= 4;
	public static final int APP_STR_INFO_TWO_DECKS 	= 5;
	public static final int APP_STR_INFO_AKA 			= 6;
	public static final int APP_STR_INFO_VAR_OF 		= 7;
	public static final int APP_STR_INFO_DIFF 			= 8;
	public static final int APP_STR_INFO_VARS 			= 9;
	public static final int APP_STR_STATS_CLEAR 		= 10;
	public static final int APP_STR_ALERT_END_GAME 	= 11;
	public static final int APP_STR_ALERT_NEW_GAME 	= 12;
	public static final int APP_STR_COPYRIGHT 			= 13;
	public static final int APP_STR_GAME_END_QUERY 	= 14;
	public static final int APP_STR_GEN_NO_STOCK_1 	= 15;
	public static final int APP_STR_GEN_NO_STOCK_2 	= 16;
	public static final int APP_STR_GEN_NO_STOCK_3 	= 17;
	public static final int APP_STR_GEN_NO_STOCK_4 	= 18;
	public static final int APP_STR_GEN_NO_STOCK_5 	= 19;
	public static final int APP_STR_GEN_NO_STOCK_6 	= 20;
	public static final int APP_STR_GEN_NO_STOCK_7 	= 21;
	public static final int APP_STR_GEN_NO_REDEAL_1 	= 22;
	public static final int APP_STR_GEN_NO_REDEAL_2 	= 23;
	public static final int APP_STR_GEN_NO_REDEAL_3 	= 24;
	public static final int APP_STR_GEN_NO_REDEAL_4 	= 25;
	public static final int APP_STR_GEN_CHOOSE_RANK 	= 26;
	public static final int APP_STR_MENU_CLOSE 		= 27;
	public static final int APP_STR_MENU_AUTO_PLAY 	= 28;
	public static final int APP_STR_MENU_AUTO_FLIP 	= 29;
	public static final int APP_STR_MENU_SHOW_MOVES = 30;
	public static final int APP_STR_MENU_UPDATES 	= 31;
	public static final int APP_STR_UPDATE_NEW_VERSION = 32;
	public static final int APP_STR_UPDATE_UP_TO_DATE 	= 33;
	public static final int APP_STR_UPDATE_VISIT_WEBSITE = 34;
	public static final int APP_STR_UPDATE_REMIND_LATER 	= 35;
	public static final int APP_STR_UPDATE_DO_NOT_REMIND = 36;
	public static final int APP_STR_UPDATE_ERROR 		= 37;
	public static final int APP_STR_UPDATE_UNABLE 	= 38;
	public static final int APP_STR_UPDATE_USE_WEBSITE 	= 39;
	
	/**
	 * Sizes the cache, so it must be one more than the highest ID: 39+1.
	 */
	public static final int APP_STR_NUM = 40;
	
	private static text theText;
	/**
	 * Guards the one-time reset in setStrings.
	 */
	private static boolean initted = false;
	private static String[] theStrings = new String[APP_STR_NUM];
	
	public static void dispose() {
		if (theStrings != null) {
			for (int i = 0; i < APP_STR_NUM; i++) {
				if (theStrings[i] != null) {
					theStrings[i] = null;
				};
			}
			theStrings = null;
		};
		
		if (theText != null) {
			theText.dispose();
			theText = null;
		}
	}
	
	/**
	 * An index outside 0..39 throws ArrayIndexOutOfBoundsException. When no text is loaded or the
	 * line comes back null, an empty string is cached, so that slot is not fetched again until
	 * setStrings clears it.
	 */
	public static String getString(int index) {
		// a calling method will pass one of the defines
		// e.g., "appStrings.getString(appStrings.APP_STR_MENU_CLOSE)"
		if (theStrings[index] == null) {
			if (theText != null) {
				theStrings[index] = theText.newTextOfLine(index);
			} 
			if (theStrings[index] == null) {
				theStrings[index] = "";
			}
		}
		
		return theStrings[index];
	}
	
	/**
	 * Returns exactly what newStringWithMerge returns; it only forwards.
	 */
	public static String getStringWithMerge(String theFormat, String insert) {
		return newStringWithMerge(theFormat, insert);
	}
	
	// replaces the first '^' in theFormat with insert
	public static String newStringWithMerge(String theFormat, String insert) {
		int i;
		// Stops at the first '^'; if none exists, i ends equal to the length.
		for (i=0; i<theFormat.length(); i++) {
			if (theFormat.charAt(i) == '^') break;
		}
		
		if (i >= theFormat.length()) return (theFormat);
		
		// Example: "Deal ^ cards" with insert "3" gives "Deal 3 cards". Only the first of several
		// '^' is replaced.
		return new String(theFormat.substring(0,i) +
							insert +
							theFormat.substring(i+1));
	}
	
	public static void setStrings(myFile theFile) {
		
		// On the first call only, every slot and the text reference are reset before loading.
		if (!initted) {
			initted = true;
			theText = null;
			for (int i=0; i<APP_STR_NUM; i++) {
				theStrings[i] = null;
			}
		}
		
		// Drops every cached string so each one is reread from the new file on its next use.
		for (int i=0; i<APP_STR_NUM; i++) {
			if (theStrings[i] != null) theStrings[i] = null;
		}
		
		// The old text is disposed before the new one is built, so only one text object is held at
		// a time.
		if (theText != null) {
			theText.dispose();
			theText = null;
		}

		theText = new text(theFile, true, true);
	}
}
