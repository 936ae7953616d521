package app.engine;
import app.games.gameDef;

public class gameList {
    public static boolean listShowAllGames = false;
    private gameDef[] listGames = new gameDef[400];
    private String listScratchStringName = null;
    private String[] listGameTitles = new String[400];
    private boolean[] listGameSharesName = new boolean[400];
    private boolean[] listGameFavorite = new boolean[400];
    private int[] listFreeGameIndexes = new int[13];
    private int[] listGamesShortToLong = new int[400];
    private int[] listGamesLongToShort = new int[400];
    private int[] listGameOwner = new int[400];
    private int listNumParents = 0;
    private String[] listParentTitles = new String[64];
    private int[] listGameParent = new int[400];
    private int listNumGamesLong;
    private int listNumGamesShort;
    private int listNumFavorites;
    private boolean listFavoritesOnly;
    private boolean listIncludeAliases;

    public void listLanguageChanged() {
    }

    /**
     * Stats 0 to 4 and 10 pass through unchanged; 5 to 9 and 11 are derived, and any other statNum
     * yields 0.
     */
    public double listGetGameStat(int play, boolean isShort, int statNum, boolean adjust) {
        if (statNum == 0) {
            return (double) listGetGameRawStat(play, isShort, statNum, adjust);
        }
        if (statNum == 1) {
            return (double) listGetGameRawStat(play, isShort, statNum, adjust);
        }
        if (statNum == 2) {
            return (double) listGetGameRawStat(play, isShort, statNum, adjust);
        }
        if (statNum == 3) {
            return (double) listGetGameRawStat(play, isShort, statNum, adjust);
        }
        if (statNum == 4) {
            return (double) listGetGameRawStat(play, isShort, statNum, adjust);
        }
        if (statNum == 5) {
            // Zero count in stat 0 means no data, so return 0 rather than an adjusted negative
            // value.
            if (listGetGameRawStat(play, isShort, 0, adjust) == 0) {
                return 0.0d;
            }
            double rawScore = (double) listGetGameRawStat(play, isShort, statNum, adjust);
            if (adjust) {
                // Example: raw 300, max score 52, stat 0 of 3 gives 5*300 - 52*3 = 1344.
                rawScore = (5.0d * rawScore) - ((double) listGetMaxScore(play, isShort) * listGetGameRawStat(play, isShort, 0, adjust));
            }
            return rawScore;
        } else if (statNum == 6) {
            double maxScore = (double) listGetGameRawStat(play, isShort, statNum, adjust);
            // The max-score offset applies only when stat 0 is non-zero; otherwise the raw value
            // is returned.
            if (adjust && listGetGameRawStat(play, isShort, 0, adjust) != 0) {
                return (5.0d * maxScore) - ((double) listGetMaxScore(play, isShort));
            }
            return maxScore;
        } else if (statNum == 7) {
            if (listGetGameRawStat(play, isShort, 0, adjust) == 0) {
                return 0.0d;
            }
            // Stat 0 was checked non-zero above, so this division cannot divide by zero.
            double perc = ((double) listGetGameRawStat(play, isShort, statNum, adjust)) / ((double) listGetGameRawStat(play, isShort, 0, adjust));
            if (adjust) {
                return (5.0d * perc) - ((double) listGetMaxScore(play, isShort));
            }
            return perc;
        } else if (statNum == 8) {
            return ((double) listGetGameRawStat(play, isShort, statNum, adjust)) / 0.6d;
        } else {
            if (statNum == 9) {
                // Stat 1 is the divisor here; when it is 0 the ratio is 0 before scaling, e.g.
                // 6/10 = 0.6, and 0.6/0.6 = 1.0.
                double perc2 = listGetGameRawStat(play, isShort, 1, adjust) == 0 ? 0.0d : ((double) listGetGameRawStat(play, isShort, statNum, adjust)) / ((double) listGetGameRawStat(play, isShort, 1, adjust));
                return perc2 / 0.6d;
            } else if (statNum == 10) {
                return (double) listGetGameRawStat(play, isShort, statNum, adjust);
            } else {
                if (statNum != 11) {
                    return 0.0d;
                }
                // Same stat 1 divisor guard as stat 9, without the 0.6 scaling.
                if (listGetGameRawStat(play, isShort, 1, adjust) == 0) {
                    return 0.0d;
                }
                return ((double) listGetGameRawStat(play, isShort, statNum, adjust)) / ((double) listGetGameRawStat(play, isShort, 1, adjust));
            }
        }
    }

    public boolean listGetIsFavorite(int play, boolean isShort) {
        int gameIndex = listGetGameIndex(play, isShort, false, true);
        if (gameIndex >= 0) {
            return this.listGameFavorite[gameIndex];
        }
        return false;
    }

    public String listGetLocalizedInfo(int play, int which, boolean addPlayback, boolean isForAccessibility) {
        return listGetGameInfo(play, which, addPlayback);
    }

    public String listGetLocalizedName(int play, boolean isShortIndex, boolean addOriginalName) {
        return listGetName(play, isShortIndex, addOriginalName, true);
    }

    /**
     * Returns -1 for null or no match.
     */
    public int listGetLongIndexFromName(String name) {
        int i;
        if (name == null) {
            return -1;
        }
        // Qualified names are tried before bare titles, so an alias whose qualified name matches
        // wins over a bare title match.
        for (i = 0; i < this.listNumGamesLong; i++) {
            String localizedName = listGetName(i, true, true, true);
            if (localizedName != null && name.contentEquals(localizedName)) {
                return i;
            }
        }
        for (i = 0; i < this.listNumGamesLong; i++) {
            if (name.contentEquals(this.listGameTitles[i])) {
                return i;
            }
        }
        return -1;
    }

    public int listGetMaxScore(int play, boolean isShort) {
        int gameIndex = listGetGameIndex(play, isShort, true, true);
        if (gameIndex < 0) {
            return 0;
        }
        gameDef gameObj = this.listGames[gameIndex];
        if (gameObj != null) {
            // Example: 2 decks give 104. A missing game definition counts as one deck, and an
            // invalid index gives 0.
            return gameObj.genGen_numDecks * 52;
        }
        return 52;
    }

    public String listGetName(int play, boolean isShortIndex, boolean addOriginalName) {
        return listGetName(play, isShortIndex, addOriginalName, true);
    }

    /**
     * Reuses listScratchStringName; an invalid index returns an empty string, never null.
     */
    public String listGetName(int play, boolean isShortIndex, boolean addOriginalName, boolean qualifySharedName) {
        int gameLongIndex = listGetGameIndex(play, isShortIndex, false, true);
        if (gameLongIndex < 0) {
            if (this.listScratchStringName == null) {
                this.listScratchStringName = "";
            }
            return this.listScratchStringName;
        }
        String gameName;
        if (this.listScratchStringName != null) {
            this.listScratchStringName = null;
        }
        // Append the owner's title for aliases when requested or when the name is shared
        if ((qualifySharedName && this.listGameSharesName[gameLongIndex]) || addOriginalName) {
            // A negative owner or a self-owner marks a game that is not an alias, so no suffix is
            // added.
            if (!(this.listGameOwner[gameLongIndex] < 0 || this.listGameOwner[gameLongIndex] == gameLongIndex)) {
                this.listScratchStringName = this.listGameTitles[gameLongIndex] + " (" + this.listGameTitles[this.listGameOwner[gameLongIndex]] + ")";
            }
        }
        if (this.listScratchStringName != null) {
            gameName = this.listScratchStringName;
        } else {
            gameName = this.listGameTitles[gameLongIndex];
        }
        return gameName;
    }

    public int listGetNumPlayableGames() {
        // Outside the restricted app 5 mode the playable count is capped at the 13 free slots.
        if (appDef.app != 5 || listShowAllGames) {
            return this.listNumGamesShort;
        }
        return 13;
    }

    public int listGetNumberOfFavorites() {
        return this.listNumFavorites;
    }

    public int listGetNumberOfGames(boolean includeAliases) {
        // includeAliases takes precedence over the favorites-only filter.
        if (includeAliases) {
            return this.listNumGamesLong;
        }
        if (this.listFavoritesOnly) {
            return this.listNumFavorites;
        }
        if (appDef.app == 5) {
            if (listShowAllGames) {
                // The 13 entries at the tail of the long list are excluded when every game is
                // shown.
                return this.listIncludeAliases ? this.listNumGamesLong - 13 : this.listNumGamesShort - 13;
            }
            return 13;
        } else if (this.listIncludeAliases) {
            return this.listNumGamesLong;
        } else {
            return this.listNumGamesShort;
        }
    }

    public int listGetNumberOfParents() {
        return this.listNumParents;
    }

    public int listGetOwner(int play, boolean isShort) {
        int gameLongIndex = listGetGameIndex(play, isShort, false, true);
        if (gameLongIndex < 0) {
            return -1;
        }
        return this.listGameOwner[gameLongIndex];
    }

    public int listGetParent(int play, boolean isShort) {
        int gameLongIndex = listGetGameIndex(play, isShort, false, true);
        if (gameLongIndex < 0) {
            return -1;
        }
        return this.listGameParent[gameLongIndex];
    }

    public String listGetParentName(int parentID) {
        return this.listParentTitles[parentID];
    }

    public int listIndexLongToUI(int indexLong) {
        if (indexLong < 0) {
            return -1;
        }
        if (this.listFavoritesOnly) {
            return listIndexLongToFavorite(indexLong, false);
        }
        if (appDef.app == 5 && !listShowAllGames) {
            int i = 0;
            // A long index listed at position i of listFreeGameIndexes maps to UI slot i. Other
            // indices map by their offset from the tail of the long list.
            while (true) {
                if (i >= 13) {
                    break;
                } else if (indexLong == this.listFreeGameIndexes[i]) {
                    indexLong = (this.listNumGamesLong - 13) + i;
                    break;
                } else {
                    i++;
                }
            }
            return indexLong - (this.listNumGamesLong - 13);
        } else if (this.listIncludeAliases) {
            return indexLong;
        } else {
            // Aliases have an owner and so have no short index; they return -1.
            if (this.listGameOwner[indexLong] < 0) {
                return this.listGamesLongToShort[indexLong];
            }
            return -1;
        }
    }

    public int listIndexUIToLong(int indexShort) {
        if (indexShort < 0) {
            return -1;
        }
        if (this.listFavoritesOnly) {
            return listIndexFavoriteToLong(indexShort);
        }
        if (appDef.app != 5 || listShowAllGames) {
            return this.listIncludeAliases ? indexShort : this.listGamesShortToLong[indexShort];
        }
        // Example: with 200 long games, UI index 0 maps to long index 187.
        return (this.listNumGamesLong - 13) + indexShort;
    }
}
