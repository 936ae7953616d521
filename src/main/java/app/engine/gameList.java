package app.engine;
import app.games.gameDef;
import app.platform.tools.myPrefs;

///////////////////////////////////////////////////////////////////////////////
// the list of games stuff
///////////////////////////////////////////////////////////////////////////////
public class gameList
{
   // indexes into the game info text
   public static final int GAME_INFO_AKA = 1;
   public static final int GAME_INFO_COMMENT = 0;
   /**
    * This must stay one past the highest info index (4), since it sizes listInfoText.
    */
   public static final int GAME_INFO_NUM = 5;
   public static final int GAME_INFO_VARS = 4;
   public static final int GAME_INFO_VAR_DIF = 3;
   public static final int GAME_INFO_VAR_OF = 2;

   // indexes into the game stats
   public static final int GAME_STATS_AVE_MOVES = 11;
   public static final int GAME_STATS_AVE_SCORE = 7;
   public static final int GAME_STATS_AVE_TIME = 9;
   public static final int GAME_STATS_BEST_MOVES = 10;
   public static final int GAME_STATS_BEST_SCORE = 6;
   public static final int GAME_STATS_BEST_STREAK = 3;
   public static final int GAME_STATS_BEST_TIME = 8;
   public static final int GAME_STATS_CUR_STREAK = 4;
   public static final int GAME_STATS_NUM_LOST = 2;
   public static final int GAME_STATS_NUM_PLAYED = 0;
   /**
    * This must stay one past the highest stat index (11), since it sizes listStatsValues.
    */
   public static final int GAME_STATS_NUM_STATS = 12;
   public static final int GAME_STATS_NUM_WON = 1;
   public static final int GAME_STATS_TOTAL_SCORE = 5;

   // the maximum number of games in the list
   private static final int LIST_MAX_GAMES = 400;

   // the maximum number of parents our list supports
   private static final int LIST_MAX_PARENTS = 64;

   // the number of free games
   private static final int LIST_NUM_FREE_GAMES = 13;

   // indexes into xmlTag2
   private static final int LIST_TAG_2_ENGINE = 0;
   private static final int LIST_TAG_2_FOUN = 4;
   private static final int LIST_TAG_2_GEN = 2;
   private static final int LIST_TAG_2_INFO = 9;
   private static final int LIST_TAG_2_RES = 5;
   private static final int LIST_TAG_2_STOC = 7;
   private static final int LIST_TAG_2_TAB = 3;
   private static final int LIST_TAG_2_VAR = 1;
   private static final int LIST_TAG_2_WAST = 6;

   // the game engines (engine * MAIN_VAR_MULTIPLIER + variant for the variants)
   public static final int MAIN_ENGINE_ACCORDION = 8;
   public static final int MAIN_ENGINE_ACCORDION_OPEN = 801;
   public static final int MAIN_ENGINE_DECADE = 3;
   public static final int MAIN_ENGINE_DECADE_OPEN = 302;
   public static final int MAIN_ENGINE_FIFTEENS = 4;
   public static final int MAIN_ENGINE_FIFTEENS_V2 = 401;
   public static final int MAIN_ENGINE_GENERIC = 0;
   public static final int MAIN_ENGINE_LEAPFROG = 6;
   public static final int MAIN_ENGINE_MAZE = 9;
   public static final int MAIN_ENGINE_MONTANA = 2;
   public static final int MAIN_ENGINE_MONTANA_GAPS = 201;
   public static final int MAIN_ENGINE_MONTE = 5;
   /**
    * This is one past the highest base engine (9). Combined variant codes such as 801 lie above
    * it.
    */
   public static final int MAIN_ENGINE_NUM = 10;
   public static final int MAIN_ENGINE_PYRAMID = 1;
   public static final int MAIN_ENGINE_SEVEN_UP = 301;
   public static final int MAIN_ENGINE_TRIPEAKS = 7;
   public static final int MAIN_VAR_ACCORDION_OPEN = 1;
   public static final int MAIN_VAR_DECADE_7_UP = 1;
   public static final int MAIN_VAR_DECADE_OPEN = 2;
   public static final int MAIN_VAR_FIFTEENS_V2 = 1;
   public static final int MAIN_VAR_MONTANA_GAPS = 1;
   /**
    * Variant numbers must stay below this, or a combined code would clash with the next engine.
    * For example, 3 * 100 + 2 = 302.
    */
   public static final int MAIN_VAR_MULTIPLIER = 100;

   // whether all games are shown
   public static boolean listShowAllGames = false;

   // the list of games (long form)
   private gameDef[] listGames = new gameDef[LIST_MAX_GAMES];

   // scratch string for names
   private String listScratchStringName = null;

   // the name and qualifiers of the long list of games
   private String[] listGameTitles = new String[LIST_MAX_GAMES];
   /**
    * All the per-game arrays are parallel and use the long list index. An entry at index i in one
    * array belongs with index i in the others.
    */
   private String[] listGameInfoComment = new String[LIST_MAX_GAMES];
   private String[] listGameInfoAKA = new String[LIST_MAX_GAMES];
   private String[] listGameInfoVarOf = new String[LIST_MAX_GAMES];
   private String[] listGameInfoVarDif = new String[LIST_MAX_GAMES];
   private String[] listGameInfoVars = new String[LIST_MAX_GAMES];
   private int[] listGameEngine = new int[LIST_MAX_GAMES];
   private int[] listGameNumLayouts = new int[LIST_MAX_GAMES];
   private int[] listGameLayout = new int[LIST_MAX_GAMES];
   private boolean[] listGameSharesName = new boolean[LIST_MAX_GAMES];
   private boolean[] listGameFavorite = new boolean[LIST_MAX_GAMES];

   // the indexes of the free games
   private int[] listFreeGameIndexes = new int[LIST_NUM_FREE_GAMES];

   // used to map between long and short
   private int[] listGamesShortToLong = new int[LIST_MAX_GAMES];

   // this maps in the reverse direction
   private int[] listGamesLongToShort = new int[LIST_MAX_GAMES];

   // gives the owning game of an alias, or -1 if the game is not an alias
   private int[] listGameOwner = new int[LIST_MAX_GAMES];

   // the number of parents we have
   private int listNumParents = 0;

   // the titles of the parents
   private String[] listParentTitles = new String[LIST_MAX_PARENTS];

   // the starting index for each parent
   private int[] listParentStart = new int[LIST_MAX_PARENTS];

   // the parent of each game
   private int[] listGameParent = new int[LIST_MAX_GAMES];

   // the info text of the game being added
   private String[] listInfoText = new String[GAME_INFO_NUM];

   // the game whose stats are loaded
   private int listStatsGameIndex = -1;
   private int[] listStatsValues = new int[GAME_STATS_NUM_STATS];

   // a few statics
   private static int[] listManualEngines = new int[] {
      MAIN_ENGINE_DECADE,
      MAIN_ENGINE_FIFTEENS,
      MAIN_ENGINE_FIFTEENS_V2,
      MAIN_ENGINE_MONTE,
      MAIN_ENGINE_LEAPFROG,
      MAIN_ENGINE_TRIPEAKS,
      MAIN_ENGINE_ACCORDION,
      MAIN_ENGINE_MAZE,
      MAIN_ENGINE_SEVEN_UP,
      -1, // terminates the list
   };
   /**
    * This runs parallel to listManualEngines, entry for entry. For example, "Fifteens V2" pairs
    * with 401. Both lists end at the same position.
    */
   private static String[] listManualGames = new String[] {
      "Decade",
      "Fifteens",
      "Fifteens V2",
      "Monte Carlo",
      "Leapfrog",
      "Tripeaks",
      "Accordion",
      "Maze",
      "Seven Up",
      "" // terminates the list
   };
   /**
    * The thirteen names match LIST_NUM_FREE_GAMES, which sizes listFreeGameIndexes.
    */
   private static String[] listFreeGames = new String[] {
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
      "Whitehead",
   };

   // the strings used to read and write XML data
   private static String[] xmlTag1 =
   {
      "Game",
      null,
   };
   /**
    * The LIST_TAG_2_* constants index this array, so inserting or removing an entry shifts their
    * meaning. For example, LIST_TAG_2_STOC is 7, which is "Stock", and LIST_TAG_2_INFO is 9, which
    * is "Comments". Every tag array ends with null.
    */
   private static String[] xmlTag2 =
   {
      "Engine",
      "Variant",
      "General",
      "Tableau",
      "Foundation",
      "Reserve",
      "Waste",
      "Stock",
      "Name",
      "Comments",
      "AKA",
      "VariationOf",
      "Difference",
      "Variations",
      null,
   };
   private static String[] xmlTag3 =
   {
      "General",
      "Redeal",
      "Misc",
      "Info",
      "Build",
      "PlayFrom",
      "PlayTo",
      null,
   };
   private static String[] xmlTag4a =
   {
      "NumDecks",
      "NumSuits",
      "NumLayouts",
      "Width",
      "Height",
      "xxx",
      "xxx",
      "xxx",
      "NumDeals",
      "IsNumDeals",
      "Shift",
      "Reshuffle",
      "IsButton",
      "CollectTableau",
      "CollectReserve",
      "CollectWaste",
      "RedealTableau",
      "RedealReserve",
      "RedealWaste",
      "Tableau",
      "Foundation",
      "Reserve",
      "Waste",
      "Stock",
      null,
   };
   private static String[] xmlTag4b =
   {
      "Exists",
      "NumPiles",
      "Pile",
      "BasePiles",
      "AntibasePiles",
      "Rank",
      "NumPilesDealt",
      "IsMaxCards",
      "MaxCards",
      "IsRankSequence",
      "BuildDown",
      "BuildUp",
      "RankWraps",
      "StepsOfTwo",
      "MatchRanks",
      "AddRanks",
      "AddTotal",
      "IsSuitSequence",
      "SuitSequence",
      "NumWraps",
      "AntiRankWraps",
      "AntiNumWraps",
      "CanPlayFrom",
      "TopCard",
      "AnyCard",
      "AnyCardOnce",
      "EntirePile",
      "StartsWithABase",
      "Sequence",
      "SeqRank",
      "SeqSuit",
      "SeqSuitSequence",
      "AutoToEmptyTableau",
      "ToTableau",
      "ToReserve",
      "ToWaste",
      "ToStock",
      "OneCardOnly",
      "NotEmpty",
      "Empty",
      "FullSequence",
      "IfStockIsEmpty",
      null,
   };
   private static String[] xmlTag5 =
   {
      "Layout",
      "xxx",
      "xxx",
      "xxx",
      "xxx",
      "xxx",
      "CanPlayTo",
      "FromFoundation",
      "FromTableau",
      "FromReserve",
      "FromWaste",
      "BaseRank",
      "AntibaseRank",
      "OtherRanks",
      "PlayCards",
      "NumPlayed",
      "MustBeEmpty",
      "MustNotBeEmpty",
      "AutoToEmptyPiles",
      "AutoToTableauOnce",
      null,
   };
   private static String[] xmlTag6 =
   {
      "X",
      "Y",
      "Angle",
      "NumDealt",
      "NumFaceDown",
      "Direction",
      null,
   };

   // the pref keys
   private static final String listStrPrefShowAliases = "show aliases";
   private static final String listStrPrefShowFavorites = "show favorites";
   private static final String listStrPrefLayout = " - layout";
   private static final String listStrPrefVegas = " - vegas";
   private static String[] gameStrPrefStats =
   {
      // in the order of the GAME_STATS codes
      " - num",          // GAME_STATS_NUM_PLAYED
      " - won",          // GAME_STATS_NUM_WON
      "",                // GAME_STATS_NUM_LOST
      " - streak best",  // GAME_STATS_BEST_STREAK
      " - streak cur",   // GAME_STATS_CUR_STREAK
      " - total",        // GAME_STATS_TOTAL_SCORE
      " - best",         // GAME_STATS_BEST_SCORE
      "",                // GAME_STATS_AVE_SCORE
      " - time best",    // GAME_STATS_BEST_TIME
      " - time total",   // GAME_STATS_AVE_TIME
      " - moves best",   // GAME_STATS_BEST_MOVES
      " - moves total",  // GAME_STATS_AVE_MOVES
   };
   private static final String listStrPrefFavorite = " - favorite";

   // the pref object
   private myPrefs listPrefs;

   // whether the vegas game stats are showing
   private boolean listStatsVegas;

   // the num games in the list (which is total [long] and short)
   private int listNumGamesLong;
   private int listNumGamesShort;
   private int listNumFavorites;

   // whether favorites only, or all games?
   private boolean listFavoritesOnly;

   // whether include aliases?
   private boolean listIncludeAliases;

   // let's make a list!
   public gameList(myPrefs prefs)
   {
      // def init
      int ii;

      listPrefs = prefs;
      listScratchStringName = null;

      // basic init
      listNumGamesLong = 0;
      listNumGamesShort = 0;
      listNumFavorites = 0;
      listNumParents = 0;

      // do aliases?
      if (appDef.app == 5) {
         // When appDef.app is 5, the stored alias and favorite prefs are not read, and both
         // options start off.
         listFavoritesOnly = false;
         listIncludeAliases = false;
      }
      else {
         listIncludeAliases = listPrefs.readBoolean(listStrPrefShowAliases, false);
         listFavoritesOnly = listPrefs.readBoolean(listStrPrefShowFavorites, false);
      }

      // init the games list
      for (ii = 0; ii < LIST_MAX_GAMES; ii++)
      {
         listGames[ii] = null;
         listGameTitles[ii] = null;
         listGameInfoComment[ii] = null;
         listGameInfoAKA[ii] = null;
         listGameInfoVarOf[ii] = null;
         listGameInfoVarDif[ii] = null;
         listGameInfoVars[ii] = null;
         listGameEngine[ii] = MAIN_ENGINE_GENERIC;
         // Every game starts with one layout, using layout 0.
         listGameNumLayouts[ii] = 1;
         listGameLayout[ii] = 0;
         listGameSharesName[ii] = false;
         listGameFavorite[ii] = false;
         listGamesShortToLong[ii] = 0;
         listGamesLongToShort[ii] = 0;
         // An owner of -1 marks an entry as a main game, not an alias.
         listGameOwner[ii] = -1;
         listGameParent[ii] = 0;
      }

      // more init
      for (ii = 0; ii < LIST_MAX_PARENTS; ii++)
      {
         listParentTitles[ii] = null;
         listParentStart[ii] = 0;
      }
      for (ii = 0; ii < GAME_INFO_NUM; ii++)
      {
         listInfoText[ii] = null;
      }

      // no stats loaded
      listStatsGameIndex = -1;
   }

   // add the default game
   private void listAddDefaultGame()
   {
      // make a game
      gameDef gg = new gameDef();

      // make the generic section of our game list
      gg.genGen_numLayouts = 1;
      gg.genGen_numDecks = 1;
      // There are seven tableau piles 72 apart, so the last one starts at 432, and 432 + 72 = 504.
      gg.genGen_width[0] = 504;
      gg.genGen_height[0] = 425;

      // tableau
      gg.tabGen_isTableau = true;
      gg.tabGen_numPiles = 7;
         gg.tabGen_piles[0].lays[0].x = 0;
         gg.tabGen_piles[0].lays[0].y = 110;
         gg.tabGen_piles[1].lays[0].x = 72;
         gg.tabGen_piles[1].lays[0].y = 110;
         gg.tabGen_piles[2].lays[0].x = 144;
         gg.tabGen_piles[2].lays[0].y = 110;
         gg.tabGen_piles[3].lays[0].x = 216;
         gg.tabGen_piles[3].lays[0].y = 110;
         gg.tabGen_piles[4].lays[0].x = 288;
         gg.tabGen_piles[4].lays[0].y = 110;
         gg.tabGen_piles[5].lays[0].x = 360;
         gg.tabGen_piles[5].lays[0].y = 110;
         gg.tabGen_piles[6].lays[0].x = 432;
         gg.tabGen_piles[6].lays[0].y = 110;
      // Pile n is dealt n + 1 cards with n face down, so only the top card is face up. That makes
      // 28 cards in total.
      gg.tabGen_piles[0].lays[0].dealNum = 1;
      gg.tabGen_piles[0].lays[0].numFaceDown = 0;
      gg.tabGen_piles[0].lays[0].buildDir = 2;
      gg.tabGen_piles[1].lays[0].dealNum = 2;
      gg.tabGen_piles[1].lays[0].numFaceDown = 1;
      gg.tabGen_piles[1].lays[0].buildDir = 2;
      gg.tabGen_piles[2].lays[0].dealNum = 3;
      gg.tabGen_piles[2].lays[0].numFaceDown = 2;
      gg.tabGen_piles[2].lays[0].buildDir = 2;
      gg.tabGen_piles[3].lays[0].dealNum = 4;
      gg.tabGen_piles[3].lays[0].numFaceDown = 3;
      gg.tabGen_piles[3].lays[0].buildDir = 2;
      gg.tabGen_piles[4].lays[0].dealNum = 5;
      gg.tabGen_piles[4].lays[0].numFaceDown = 4;
      gg.tabGen_piles[4].lays[0].buildDir = 2;
      gg.tabGen_piles[5].lays[0].dealNum = 6;
      gg.tabGen_piles[5].lays[0].numFaceDown = 5;
      gg.tabGen_piles[5].lays[0].buildDir = 2;
      gg.tabGen_piles[6].lays[0].dealNum = 7;
      gg.tabGen_piles[6].lays[0].numFaceDown = 6;
      gg.tabGen_piles[6].lays[0].buildDir = 2;
     gg.tabBild_isRankSeq = true;
      gg.tabBild_isSuitSeq = true;
      gg.tabBild_suitSeqType = 4;
      gg.tabBild_buildDown = true;
   gg.tabFrom_canPlayFrom = true;
   gg.tabFrom_sequence = true;
   gg.tabTo_canPlayTo = true;
   gg.tabTo_canPlayToMT = true;
   gg.tabTo_tableau = true;
   gg.tabTo_tableauMT = true;
   gg.tabTo_waste = true;
   gg.tabTo_wasteMT = true;

   // foundation
   gg.founGen_isBaseFoundation = true;
      gg.founGen_numBasePiles = 4;
   // The foundations are also spaced 72 apart. The last one starts at 429 and ends at 501, inside
   // the 504 width.
   gg.founGen_pilesBase[0].lays[0].x = 213;
   gg.founGen_pilesBase[0].lays[0].y = 5;
      gg.founGen_pilesBase[1].lays[0].x = 285;
   gg.founGen_pilesBase[1].lays[0].y = 5;
      gg.founGen_pilesBase[2].lays[0].x = 357;
   gg.founGen_pilesBase[2].lays[0].y = 5;
      gg.founGen_pilesBase[3].lays[0].x = 429;
   gg.founGen_pilesBase[3].lays[0].y = 5;
    gg.founBild_isRankSeq = true;
   gg.founBild_isSuitSeq = true;
   gg.founTo_canPlayTo = true;
   gg.founTo_canPlayToMT = true;
   gg.founTo_tableau = true;
   gg.founTo_tableauMT = true;
   gg.founTo_waste = true;
   gg.founTo_wasteMT = true;

   // waste
      gg.wastGen_isWaste = true;
   // The waste sits one pile step (72) right of the stock at x 0.
   gg.wastGen_pile.lays[0].x = 72;
   gg.wastGen_pile.lays[0].y = 5;
   gg.wastFrom_canPlayFrom = true;
   gg.wastFrom_topCard = true;

   // stock
      gg.stocGen_isStock = true;
   gg.stocGen_pile.lays[0].x = 0;
   gg.stocGen_pile.lays[0].y = 5;
      gg.stocFrom_waste = true;
   gg.stocFrom_wasteNum = 3;

    // generic engine, no variant
      listAddGame("Klondike", MAIN_ENGINE_GENERIC, 0, gg, true);
}

   // add the game to the long (master) list
   // also optionally add any alias names
   private void listAddGame(String game_name, int engine, int variant,
   gameDef game_ref, boolean isAllowAliases)
{
   // buffer for the alias names
   char[] chars = new char[256];
   // This holds the long index of the main entry, so every alias added below points back to that
   // entry and not to another alias.
   int ownr_tempLong = -1;

   // figure add engine + variant as x.y, where engine is large number
   if (variant > 0)
   {
      // The combined code is engine * 100 + variant, so Decade (3) with variant 2 gives 302, the
      // same as MAIN_ENGINE_DECADE_OPEN. A variant of 0 leaves the base engine unchanged. Variants
      // must stay below MAIN_VAR_MULTIPLIER or they would reach the next engine's codes.
      engine = engine * MAIN_VAR_MULTIPLIER + variant;
   }

   // game def trim
   if (game_ref != null)
   {
      game_ref.trimTheFat();
   }

   // several reserve piles holding one card each
   if (game_ref != null &&
   game_ref.resGen_isReserve == true &&
   game_ref.resGen_numPiles > 1 &&
   game_ref.resBild_isMaxCards == true &&
   game_ref.resBild_maxCards == 1)
   {
      // remove the empty reserve playability
      game_ref.resTo_reserveMT = false;
   }

   // the long list index of the main game, used as owner of its aliases
   ownr_tempLong = listNumGamesLong;

   // the main game
   listGameTitles[listNumGamesLong] = game_name;
   // The info text is taken from listInfoText as it stands when the call is made, so it must be
   // filled for this game first. Aliases get no info text of their own.
   listGameInfoComment[listNumGamesLong] = listInfoText[GAME_INFO_COMMENT];
   listGameInfoAKA[listNumGamesLong] = listInfoText[GAME_INFO_AKA];
   listGameInfoVarOf[listNumGamesLong] = listInfoText[GAME_INFO_VAR_OF];
   listGameInfoVarDif[listNumGamesLong] = listInfoText[GAME_INFO_VAR_DIF];
   listGameInfoVars[listNumGamesLong] = listInfoText[GAME_INFO_VARS];
   listGameEngine[listNumGamesLong] = engine;
   listGames[listNumGamesLong] = game_ref;
   listGameOwner[listNumGamesLong] = -1;
   listGameSharesName[listNumGamesLong] = false;

   // next long
   listNumGamesLong++;

   // each line of the AKA text becomes an alias
   if (isAllowAliases == true)
   {   // aka alias names
   // A null AKA text leaves the length at 0, so the loop below runs once, finds no characters and
   // adds no aliases.
   int info_aka_englishLen = 0;
   if (listInfoText[GAME_INFO_AKA] != null)
   {
      info_aka_englishLen = listInfoText[GAME_INFO_AKA].length();
   }
   int info_aka_englishIdx = 0;
   while (true)
   {
      // get the next noncr noneof as our name
      int game_name2len = 0;
      while (true)
      {
         // quit scanning?
         if (info_aka_englishIdx >= info_aka_englishLen)      {
            break;
         }
         // Only CR and LF end a name. Other whitespace, including spaces around a name, stays part
         // of the alias.
         if (listInfoText[GAME_INFO_AKA].charAt(info_aka_englishIdx) == '\r' ||
             listInfoText[GAME_INFO_AKA].charAt(info_aka_englishIdx) == '\n')
         {
            // advance
            info_aka_englishIdx++;
            break;
         }

         // have a char
         chars[game_name2len] = listInfoText[GAME_INFO_AKA].charAt(info_aka_englishIdx);
         game_name2len++;
         info_aka_englishIdx++;
      }

         // A CR LF pair ends one name and then gives an empty one, and two newlines in a row do
         // the same. The length check skips these empty names. Once the long list is full, any
         // remaining aliases are dropped without notice.
         if (game_name2len != 0 && listNumGamesLong < LIST_MAX_GAMES)
         {
            // add an alias name
            String alias = new String(chars, 0, game_name2len);

               // add the alias
               // game refs will be null but we have owner refs instead
               listGames[listNumGamesLong] = null;
               listGameTitles[listNumGamesLong] = alias;
               // An alias copies the owner's already combined engine code and holds a null game
               // def. Code that needs the layout must follow listGameOwner back to the main entry.
               listGameEngine[listNumGamesLong] = listGameEngine[ownr_tempLong];
               listGameOwner[listNumGamesLong] = ownr_tempLong;
               listGameSharesName[listNumGamesLong] = false;

               // next alias
               listNumGamesLong++;

         }

         // out of game name chars
         if (info_aka_englishIdx >= info_aka_englishLen)
         {
            // This exits once the whole text is consumed. A trailing newline also ends here,
            // because consuming it puts the index at the length.
            break;
         }
   } // all aliases

   } // aka alias names
}

   private void listAddLocalText(String text, boolean incVariant)
   {
   }

   // return the long list index for a certain favorites index
   // return -1 if the index is invalid
   private int listIndexFavoriteToLong(int index)
   {
      // favorite index to long list index
      if (index < 0 || index >= this.listNumFavorites)
      {
         return -1;
      }
      // The counter starts at -1 so that the first favorite found is favorites index 0. For
      // example, with favorites at long 2, 5 and 9, index 1 returns 5.
      int num = -1;
      int ii;
      for (ii = 0; ii < this.listNumGamesLong; ii++)
      {
         if (this.listGameFavorite[ii] == true)
         {
            num++;
            if (num == index)
            {
               return ii;
            }
         }
      }
      // This is reached only if listNumFavorites is higher than the number of set favorite flags.
      return -1;
   }

   // return the favorites list index for a certain long list index
   // return -1 if the index is invalid
   // if isAllowAlternates is true then a nearby favorite is returned
   // when the game itself is not a favorite
   private int listIndexLongToFavorite(int index, boolean isAllowAlternates)
   {
      // long list index to favorite index
      if (index < 0 || index >= this.listNumGamesLong) {
         return -1;
      }
      int num = -1;
      int ii;
      for (ii = 0; ii < this.listNumGamesLong; ii++)
      {
         if (this.listGameFavorite[ii] == true) {
            num++;
         }
         // Favorites before the index are only counted. From the index onward, the first favorite
         // seen is an exact match or the next one. For example, with favorites at long 2, 5 and 9,
         // index 5 gives 1 and index 6 with alternates also gives 1, the previous favorite.
         if (ii >= index) {
            if (this.listGameFavorite[ii] == true) {
               // exact match
               return num;
            }
            else if (isAllowAlternates == false) {
               // we want only exact matches
               return -1;
            }
            else if (num >= 0) {
               // we can return an alternate
               return num;
            }
            // alternate not ready yet!
         }
      }
      // This is reached only when no favorite lies at or after the index and none lies before it,
      // or when an exact match was required and none was found. For example, index 0 with
      // alternates and favorites at 2, 5 and 9 gives 0, the next favorite.
      return -1;
   }
}
