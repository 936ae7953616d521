package app.engine;
import app.games.gameDef;
import app.platform.tools.myPrefs;
import app.tools.xml;

public class gameList {

//=============================================================================
//
// Stored games
//
//-----------------------------------------------------------------------------

	private static String[] listFreeGames = {
			"Agnes",
			"Agnes Sorel",
			"Batsford",
			"Double Klondike",
			"Gargantua",
			"Harp",
			"Klondike",
			"Klondike by Threes",
			"Klondike Territory",
			"Nine Across",
			"Northwest Territory",
			"Thumb and Pouch",
			"Whitehead"};
	private int listNumFavorites;

	public static boolean listShowAllGames = false;

	private gameDef[] listGames = new gameDef[400];
	private String[] listGameTitles = new String[400];
	private String[] listGameInfoComment = new String[400];
	private String[] listGameInfoAKA = new String[400];
	private String[] listGameInfoVarOf = new String[400];
	private String[] listGameInfoVarDif = new String[400];
	private String[] listGameInfoVars = new String[400];
	private int[] listGameEngine = new int[400];
	private int[] listGameNumLayouts = new int[400];
	private int[] listGameLayout = new int[400];
	private boolean[] listGameSharesName = new boolean[400];
	private boolean[] listGameFavorite = new boolean[400];
	private int listNumGamesLong;
	private int listNumGamesShort;
	private int[] listGamesShortToLong = new int[400];
	private int[] listGamesLongToShort = new int[400];
	private int[] listGameOwner = new int[400];
	private int[] listFreeGameIndexes = new int[13];

	private int listNumParents = 0;
	private String[] listParentTitles = new String[64];
	private int[] listParentStart = new int[64];
	private int[] listGameParent = new int[400];

	private myPrefs listPrefs;
	private boolean listFavoritesOnly;
	private boolean listIncludeAliases;

// xml tags
	private static String[] xmlTag4b;
	private static String[] xmlTag5;
	private static String[] xmlTag6;

//=============================================================================
//
// Importing and Exporting Save Data
//
//-----------------------------------------------------------------------------

	private static String[] gameStrPrefStats;

/**
 * Writes one layout of a pile as a delta against the previous layout. Layout 0 always writes every
 * field, and later layouts are written only if some field differs, writing just the fields that
 * changed.
 */
private void listWriteLayoutToXML (xml out, gameDef.gamePile pile, int layoutNum, boolean splitDeal)
{
	gameDef.gameLayout lay = pile.lays[layoutNum];
	gameDef.gameLayout lastLay = (layoutNum == 0 ? null : pile.lays[layoutNum - 1]);

	if (layoutNum <= 0 || lay.x != lastLay.x || lay.y != lastLay.y
		|| lay.angle != lastLay.angle
		|| (!splitDeal && (lay.dealNum != lastLay.dealNum
			|| lay.numFaceDown != lastLay.numFaceDown
			|| lay.buildDir != lastLay.buildDir))) { // whether to write this layout
		// Zero-content skipping is off while a later layout is written and restored after it. Each
		// field there is written only because it differs from the previous layout, even when the
		// new value is zero.
		if (layoutNum > 0) {	// not first item
			out.setSkipZeroContent (false);
		}
		out.writeTag (xmlTag5[0], "Index", xml.toStringInt (layoutNum));
		if (layoutNum == 0 || lay.x != lastLay.x) {
			out.writeTag (xmlTag6[0], lay.x);
		}
		if (layoutNum == 0 || lay.y != lastLay.y) {
			out.writeTag (xmlTag6[1], lay.y);
		}
		if (layoutNum == 0 || lay.angle != lastLay.angle) {
			// Angles are kept in thousandths of a degree, so 90000 writes 90.0.
			out.writeTag (xmlTag6[2], lay.angle / 1000.0);
		}
		// With a split deal the deal fields are never written and never decide whether a layout is
		// written.
		if (!splitDeal) {
			if (layoutNum == 0 || lay.dealNum != lastLay.dealNum) {
				out.writeTag (xmlTag6[3], lay.dealNum);
			}
			if (layoutNum == 0 || lay.numFaceDown != lastLay.numFaceDown) {
				out.writeTag (xmlTag6[4], lay.numFaceDown);
			}
			if (layoutNum == 0 || lay.buildDir != lastLay.buildDir) {
				out.writeTag (xmlTag6[5], lay.buildDir);
			}
		}
		out.writeEndTag (xmlTag5[0]);
		if (layoutNum > 0) {
			out.setSkipZeroContent (true);
		}
	}
} // private void listWriteLayoutToXML

/**
 * A negative cardNum writes the pile tag with no Index attribute.
 */
private void listWritePileToXML (xml out, gameDef theGame, gameDef.gamePile pile, int cardNum, boolean splitDeal)
{
	if (cardNum >= 0) {
		out.writeTag (xmlTag4b[2], "Index", xml.toStringInt (cardNum));
	} else {
		out.writeTag (xmlTag4b[2]);
	}

	for (int i = 0; i < theGame.genGen_numLayouts; i++) {
		listWriteLayoutToXML (out, pile, i, splitDeal);
	}

	out.writeEndTag (xmlTag4b[2]);
} // private void listWritePileToXML



//=============================================================================
//
// Accessors
//
//-----------------------------------------------------------------------------

	private int listStatsGameIndex = -1;
	private boolean listStatsVegas;
	private int[] listStatsValues = new int[12];

	public void dispose ()
	{
		if (listGames != null) {
			for (int i = 0; i < listNumGamesLong; i++) {
				if (listGames[i] != null) {
					listGames[i].dispose ();
					listGames[i] = null;
				}
			}
			listGames = null;
		}
		if (listGameTitles != null) {
			for (int i = 0; i < listNumGamesLong; i++) {
				if (listGameTitles[i] != null) {
					listGameTitles[i] = null;
				}
			}
			listGameTitles = null;
		}
		if (listParentTitles != null) {
			for (int i = 0; i < listNumParents; i++) {
				if (listParentTitles[i] != null) {
					listParentTitles[i] = null;
				}
			}
			listParentTitles = null;
		}
		listNumGamesLong = 0;
		listNumGamesShort = 0;
		listNumParents = 0;
		if (listGameEngine != null) {
			listGameEngine = null;
		}
		if (listGamesShortToLong != null) {
			listGamesShortToLong = null;
		}
		if (listGamesLongToShort != null) {
			listGamesLongToShort = null;
		}
		if (listGameOwner != null) {
			listGameOwner = null;
		}
		if (listGameSharesName != null) {
			listGameSharesName = null;
		}
		if (listParentStart != null) {
			listParentStart = null;
		}
		if (listGameParent != null) {
			listGameParent = null;
		}
	}

	public void listAddGameLayout (int gameNum, int unused)
	{
		gameDef theGame = listGetGameData (gameNum, true);

		// A game holds at most four layouts. The cached count and current layout are refreshed
		// from the definition after adding one.
		if (theGame != null && theGame.genGen_numLayouts < 4) {
			theGame.addLayout (-1);
			listGameNumLayouts[gameNum] = theGame.genGen_numLayouts;
			listGameLayout[gameNum] = theGame.genGen_layout;
		}
	} // listAddGameLayout

	public void listClearGameStats (int gameNum, boolean isLongList, boolean vegas)
	{
		int gameIndex = listGetGameIndex (gameNum, isLongList, true, true);
		if (gameIndex >= 0) {
			for (int count = 0; count < 12; count++) {
				// Derived stats 2 and 7 have no stored pref to delete.
				if (count != 2 && count != 7) {
					if (vegas) {	/* Vegas */
						listPrefs.deletePref (
							listGameTitles[gameIndex] + " - vegas" + gameStrPrefStats[count], false);
					} else {
						listPrefs.deletePref (listGameTitles[gameIndex] + gameStrPrefStats[count], false);
					}
				}
				// If this game and mode are the cached ones, all twelve cached values are zeroed
				// so the next read does not return the deleted stats.
				if (gameIndex == listStatsGameIndex && vegas == listStatsVegas) {
					listStatsValues[count] = 0;
				}
			}
			listPrefs.flush ();
		}
	} // listClearGameStats

	public void listFinalize ()
	{
		/* create default game */
		if (listNumGamesLong == 0) {
			listAddDefaultGame ();
		}

		/* sort games by title */
		for (int i = 0; i < listNumGamesLong; i++) {
			for (int j = i + 1; j < listNumGamesLong; j++) {
				int result = (listGameTitles[j].compareToIgnoreCase (listGameTitles[i]));
				if (result < 0) {
					gameDef tempDef = listGames[i];
					listGames[i] = listGames[j];
					listGames[j] = tempDef;

					String tempStr = listGameTitles[i];
					listGameTitles[i] = listGameTitles[j];
					listGameTitles[j] = tempStr;

					tempStr = listGameInfoComment[i];
					listGameInfoComment[i] = listGameInfoComment[j];
					listGameInfoComment[j] = tempStr;

					tempStr = listGameInfoAKA[i];
					listGameInfoAKA[i] = listGameInfoAKA[j];
					listGameInfoAKA[j] = tempStr;

					tempStr = listGameInfoVarOf[i];
					listGameInfoVarOf[i] = listGameInfoVarOf[j];
					listGameInfoVarOf[j] = tempStr;

					tempStr = listGameInfoVarDif[i];
					listGameInfoVarDif[i] = listGameInfoVarDif[j];
					listGameInfoVarDif[j] = tempStr;

					tempStr = listGameInfoVars[i];
					listGameInfoVars[i] = listGameInfoVars[j];
					listGameInfoVars[j] = tempStr;

					int tempInt = listGameEngine[i];
					listGameEngine[i] = listGameEngine[j];
					listGameEngine[j] = tempInt;

					tempInt = listGameOwner[i];
					listGameOwner[i] = listGameOwner[j];
					listGameOwner[j] = tempInt;

					boolean tempBool = listGameSharesName[i];
					listGameSharesName[i] = listGameSharesName[j];
					listGameSharesName[j] = tempBool;

					/* fix up owner indexes of the swapped games */
					for (int k = 0; k < listNumGamesLong; k++) {
						if (listGameOwner[k] == i) {
							listGameOwner[k] = j;
						} else if (listGameOwner[k] == j) {
							listGameOwner[k] = i;
						}
					}
				} else if (result == 0) {
					// Equal titles mark both games as sharing a name. They are not swapped.
					listGameSharesName[i] = listGameSharesName[j] = true;
				}
			}
		}

		/* one parent per first letter, allow only 64 parents */
		char[] c = new char[1];
		// Start with a character no title is expected to begin with, so the first title always
		// opens a parent. An empty title would make charAt throw.
		c[0] = '\u00ff';

		listNumParents = 0;
		for (int i = 0; i < listNumGamesLong; i++) {
			// After 64 parents, later letters stay under the last parent.
			if (listGameTitles[i].charAt (0) != c[0] && listNumParents < 64) {
				c[0] = listGameTitles[i].charAt (0);
				listParentTitles[listNumParents] = new String (c);
				listParentStart[listNumParents] = i;
				listNumParents++;
			}
			listGameParent[i] = listNumParents - 1;
		}

		/* generate short list */
		listNumGamesShort = 0;
		// A game gets a short-list entry only if it has no owner or owns itself. Aliases are
		// resolved in a second pass because an owner may sort after its alias.
		for (int i = 0; i < listNumGamesLong; i++) {
			listGamesLongToShort[i] = listNumGamesShort;
			if (listGameOwner[i] < 0 || listGameOwner[i] == i) {
				listGamesShortToLong[listNumGamesShort] = i;
				listNumGamesShort++;
			}
		}
		for (int i = 0; i < listNumGamesLong; i++) {
			if (listGameOwner[i] >= 0 && listGameOwner[i] != i) {
				listGamesLongToShort[i] = listGamesLongToShort[listGameOwner[i]];
			}
		}

		/* find number of layouts */
		for (int i = 0; i < listNumGamesLong; i++) {
			// An alias takes its layout count from its owner's definition or engine code.
			if (listGameOwner[i] >= 0) {
				if (listGames[listGameOwner[i]] != null) {
					listGameNumLayouts[i] = listGames[listGameOwner[i]].genGen_numLayouts;
				} else if (listGameEngine[listGameOwner[i]] == 2
						|| listGameEngine[listGameOwner[i]] == 201) {
					listGameNumLayouts[i] = 2;
				} else if (listGameEngine[listGameOwner[i]] == 3
						|| listGameEngine[listGameOwner[i]]== 302
						|| listGameEngine[listGameOwner[i]]== 301) {
					listGameNumLayouts[i] = 4;
				} else if (listGameEngine[listGameOwner[i]] == 4
						|| listGameEngine[listGameOwner[i]]== 401) {
					listGameNumLayouts[i] = 4;
				} else if (listGameEngine[listGameOwner[i]] == 6) {
					listGameNumLayouts[i] = 4;
				} else if (listGameEngine[listGameOwner[i]] == 5) {
					listGameNumLayouts[i] = 4;
				} else if (listGameEngine[listGameOwner[i]] == 1) {
					listGameNumLayouts[i] = 2;
				} else if (listGameEngine[listGameOwner[i]] == 7) {
					listGameNumLayouts[i] = 4;
				} else if (listGameEngine[listGameOwner[i]] == 8
						|| listGameEngine[listGameOwner[i]]== 801) {
					listGameNumLayouts[i] = 4;
				} else if (listGameEngine[listGameOwner[i]] == 9) {
					listGameNumLayouts[i] = 1;
				} else {
					listGameNumLayouts[i] = 1;
				}
			} else if (listGames[i] != null) {
				listGameNumLayouts[i] = listGames[i].genGen_numLayouts;
			} else if (listGameEngine[i] == 2 || listGameEngine[i] == 201) {
				listGameNumLayouts[i] = 2;
			} else if (listGameEngine[i] == 3 || listGameEngine[i] == 302
					|| listGameEngine[i]== 301) {
				listGameNumLayouts[i] = 4;
			} else if (listGameEngine[i] == 4 || listGameEngine[i] == 401) {
				listGameNumLayouts[i] = 4;
			} else if (listGameEngine[i] == 6) {
				listGameNumLayouts[i] = 4;
			} else if (listGameEngine[i] == 5) {
				listGameNumLayouts[i] = 4;
			} else if (listGameEngine[i] == 1) {
				listGameNumLayouts[i] = 2;
			} else if (listGameEngine[i] == 7) {
				listGameNumLayouts[i] = 4;
			} else if (listGameEngine[i] == 8 || listGameEngine[i] == 801) {
				listGameNumLayouts[i] = 4;
			} else if (listGameEngine[i] == 9) {
				listGameNumLayouts[i] = 1;
			} else {
				listGameNumLayouts[i] = 1;
			}

			/* get layout */
			listGameLayout[i] = listPrefs.readInt32 (listGameTitles[i] + " - layout", 0);
			// A stored layout outside 0 to count-1 falls back to 0.
			if (listGameLayout[i] < 0 || listGameLayout[i] >= listGameNumLayouts[i]) {
				listGameLayout[i] = 0;
			}

			/* get favorites */
			listGameFavorite[i] = listPrefs.readBoolean (listGameTitles[i] + " - favorite", false);
			if (listGameFavorite[i]) {
				listNumFavorites++;
			}
		}

		/* free game list */
		if (appDef.app == 5) {
			for (int i = 0; i < 13; i++) {
				// An index below zero marks a free title that was not found. listGetGameIndex
				// returns -1 for it.
				listFreeGameIndexes[i] = listGetLongIndexFromName (listFreeGames[i]);
				listGamesShortToLong[listNumGamesShort + i] = listNumGamesLong + i;
				listGamesLongToShort[listNumGamesLong + i] = listNumGamesShort + i;
			}
			listNumGamesLong += 13;
			listNumGamesShort += 13;
		}
	} // listFinalize

	/**
	 * In app 5, the appended free slots are always playable. A real game is playable only if it is
	 * one of the free titles.
	 */
	public boolean listGameIsPlayable (int gameNum, boolean isLongList)
	{
		boolean returnval = true;
		if (appDef.app == 5) {
			// Free slots are not mapped here, so an index at or past the first free slot means the
			// caller picked an appended entry.
			int gameIndex = listGetGameIndex (gameNum, isLongList, false, false);
			if (gameIndex < 0) {
				returnval = false;
			} else if (gameIndex < listNumGamesLong - 13) {
				for (int i = 0; i < 13; i++) {
					if (gameIndex == listFreeGameIndexes[i]) {
						return (returnval);
					}
				}
				return (false);
			}
		}
		return (returnval);
	} // listGameIsPlayable

	public boolean listGetAliasesOn ()
	{
		return (listIncludeAliases);
	}

	public int listGetEngine (int gameNum, boolean isLongList)
	{
		int gameIndex = listGetGameIndex (gameNum, isLongList, false, true);
		// The owner is not resolved here, so an alias reports its own engine code.
		return (gameIndex < 0 ? -1 : listGameEngine[gameIndex]);
	}

	public boolean listGetFavoritesOn ()
	{
		return (listFavoritesOnly);
	}

	public gameDef listGetGameData (int gameNum, boolean isLongList)
	{
		int gameIndex = listGetGameIndex (gameNum, isLongList, true, true);
		return (gameIndex < 0 ? null : listGames[gameIndex]);
	}

	/**
	 * Returns a long-list index or -1. Short-list numbers are first converted through
	 * listIndexUIToLong.
	 */
	public int listGetGameIndex (int gameNum, boolean isLongList, boolean resolveOwner, boolean mapFreeGames)
	{
		int returnval = -1;

		if (!isLongList) {
			gameNum = listIndexUIToLong (gameNum);
		}

		if (gameNum >= 0) {
			// Unless all games are shown, an appended free slot is redirected to the real game it
			// stands for. For example, with 100 long entries, slot 90 maps to
			// listFreeGameIndexes[3].
			if (mapFreeGames && appDef.app == 5 && !listShowAllGames && gameNum >= listNumGamesLong - 13) {
				int freeNum = gameNum - (listNumGamesLong - 13);
				gameNum = listFreeGameIndexes[freeNum];

				if (gameNum < 0) {
					return (returnval);		/* free game not found */
				}
			}

			// The owner is used only when it is a valid long index. Otherwise the game stands for
			// itself.
			returnval = resolveOwner && listGameOwner[gameNum] >= 0 && listGameOwner[gameNum] < listNumGamesLong ? listGameOwner[gameNum] : gameNum;
		}

		return (returnval);
	} // listGetGameIndex

	public String listGetGameInfo (int infoCode, int gameNum, boolean isLongList)
	{
		String returnval = null;
		int gameIndex = listGetGameIndex (gameNum, isLongList, true, true);
		if (gameIndex >= 0) {
			// infoCode ranges from 0 to 4. Any other code returns null.
			if (infoCode == 0) {
				returnval = listGameInfoComment[gameIndex];
			} else if (infoCode == 1) {
				returnval = listGameInfoAKA[gameIndex];
			} else if (infoCode == 2) {
				returnval = listGameInfoVarOf[gameIndex];
			} else if (infoCode == 3) {
				returnval = listGameInfoVarDif[gameIndex];
			} else if (infoCode == 4) {
				returnval = listGameInfoVars[gameIndex];
			}
		}
		return (returnval);
	} // listGetGameInfo

	public int listGetGameLayout (int gameNum, boolean isLongList)
	{
		int gameIndex = listGetGameIndex (gameNum, isLongList, true, true);
		return (gameIndex < 0 ? 0 : listGameLayout[gameIndex]);
	}

	public int listGetGameNumLayouts (int gameNum, boolean isLongList)
	{
		int gameIndex = listGetGameIndex (gameNum, isLongList, true, true);
		return (gameIndex < 0 ? 0 : listGameNumLayouts[gameIndex]);
	}

	/**
	 * statNum must be 0 to 11. Results are cached for one game and Vegas setting, and the cache is
	 * reloaded when either changes.
	 */
	public int listGetGameRawStat (int gameNum, boolean isLongList, int statNum, boolean vegas)
	{
		int returnval = 0;
		int gameIndex = listGetGameIndex (gameNum, isLongList, true, true);

		if (gameIndex >= 0) {
			if (gameIndex != listStatsGameIndex || vegas != listStatsVegas) {
				for (int count = 0; count < 12; count++) {
					// Stats 2 and 7 are never stored. They are rebuilt below from the loaded
					// values.
					if (count != 2 && count != 7) {
						if (vegas) {	/* Vegas */
							listStatsValues[count] = listPrefs.readInt32 (
								listGameTitles[gameIndex] + " - vegas" + gameStrPrefStats[count], 0);
						} else {
							listStatsValues[count] = listPrefs.readInt32 (
								listGameTitles[gameIndex] + gameStrPrefStats[count], 0);
						}
					}
				}

				/* derived values, not stored in prefs */
				listStatsValues[2] = (listStatsValues[0] - listStatsValues[1]);
				listStatsValues[7] = listStatsValues[5];

				listStatsGameIndex = gameIndex;
				listStatsVegas = vegas;
			}

			returnval = listStatsValues[statNum];
		}

		return (returnval);
	} // listGetGameRawStat

} // public class gameList
