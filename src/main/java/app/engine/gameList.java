package app.engine;
import app.games.accordion;
import app.games.decade;
import app.games.fifteens;
import app.games.gameDef;
import app.games.leapfrog;
import app.games.maze;
import app.games.montana;
import app.games.monte;
import app.games.pyramid;
import app.games.tripeaks;
import app.platform.tools.myFile;
import app.platform.tools.myPrefs;
import app.tools.xml;

///////////////////////////////////////////////////////////////////////////////
// the list of games stuff
///////////////////////////////////////////////////////////////////////////////
public class gameList
{
   // indexes into the game info text
   public static final int GAME_INFO_AKA = 1;
   /**
    * Slot numbers into listInfoText and the five listGameInfo arrays; on write each slot i goes
    * out as tag xmlTag2[LIST_TAG_2_INFO + i], so the comment slot 0 becomes Comments (9) and AKA
    * slot 1 becomes AKA (10), and the XML reader maps those tags back by subtracting 9.
    */
   public static final int GAME_INFO_COMMENT = 0;
   public static final int GAME_INFO_NUM = 5;
   public static final int GAME_INFO_VARS = 4;
   public static final int GAME_INFO_VAR_DIF = 3;
   public static final int GAME_INFO_VAR_OF = 2;

   // indexes into the game stats
   public static final int GAME_STATS_AVE_MOVES = 11;
   /**
    * Slots of listStatsValues and of gameStrPrefStats; slot 2 and slot 7 are never stored in prefs
    * but rebuilt on every load as played minus won and as a copy of slot 5, so with 10 played and
    * 4 won slot 2 reads 6.
    */
   public static final int GAME_STATS_AVE_SCORE = 7;
   public static final int GAME_STATS_AVE_TIME = 9;
   public static final int GAME_STATS_BEST_MOVES = 10;
   public static final int GAME_STATS_BEST_SCORE = 6;
   public static final int GAME_STATS_BEST_STREAK = 3;
   public static final int GAME_STATS_BEST_TIME = 8;
   public static final int GAME_STATS_CUR_STREAK = 4;
   public static final int GAME_STATS_NUM_LOST = 2;
   public static final int GAME_STATS_NUM_PLAYED = 0;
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
   /**
    * Positions in xmlTag2 that both the writer and the XML reader use to recognise a section;
    * xmlTag2[8] (Name) has no constant, and LIST_TAG_2_INFO marks the first of the five
    * consecutive info tags 9 to 13.
    */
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
   /**
    * Variant engines are stored as base engine times MAIN_VAR_MULTIPLIER plus variant, so
    * Accordion Open is 8*100+1 = 801 and Decade Open is 3*100+2 = 302; listWriteGameToXML splits
    * any code of 100 or more back into Engine and Variant with / and %, and listSetGameLayout
    * dispatches on both forms.
    */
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
    * Exclusive upper bound for base engine codes read from XML: an Engine tag of 0 to 9 is kept,
    * while 10 or more, or a negative value, is forced back to the generic code.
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
    * Each of these arrays is indexed by long-list position and must stay in step: both title sorts
    * swap titles, info texts, engines, owners and shared-name flags together with listGames, while
    * layout counts, chosen layout and favorite flags are not swapped and are filled only by
    * listFinalize after its sort.
    */
   private String[] listGameInfoComment = new String[LIST_MAX_GAMES];
   private String[] listGameInfoAKA = new String[LIST_MAX_GAMES];
   private String[] listGameInfoVarOf = new String[LIST_MAX_GAMES];
   private String[] listGameInfoVarDif = new String[LIST_MAX_GAMES];
   private String[] listGameInfoVars = new String[LIST_MAX_GAMES];
   /**
    * Holds the combined engine code, base or base*100+variant; aliases receive a copy of their
    * owner's code when added, so listGetEngine needs no owner lookup.
    */
   private int[] listGameEngine = new int[LIST_MAX_GAMES];
   private int[] listGameNumLayouts = new int[LIST_MAX_GAMES];
   private int[] listGameLayout = new int[LIST_MAX_GAMES];
   /**
    * Set for both entries when a sort finds two titles equal ignoring case; listGetName then adds
    * the owner's title in parentheses to such an entry if it is an alias.
    */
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
   /**
    * Cache of the twelve stats for the single game listStatsGameIndex in the mode listStatsVegas;
    * -1 means nothing is cached, and any read or write for another game or mode reloads all stored
    * stats from prefs first.
    */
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
    * Paired by position with listManualEngines; listLoad walks both until it meets the -1 engine
    * or the empty name and adds each pair as an engine-only entry with no gameDef, so a new
    * built-in game needs a matching entry in both arrays before the terminators.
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
    * Exactly LIST_NUM_FREE_GAMES names, in the order of the free slots; listFinalize looks each up
    * with listGetLongIndexFromName, and a name not found in the loaded list leaves -1 in
    * listFreeGameIndexes, which listGetGameIndex then reports as an invalid game.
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
    * Level-2 tag names; the reader finds a tag's position with xml.getStringIndex, and the
    * LIST_TAG_2 constants and the info offset 9 depend on this exact order, so names may only be
    * added just before the null.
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
   /**
    * Level-3 sub-section names; the writer uses positions 0 to 2 inside General (General, Redeal,
    * Misc) and 0, 4, 5 and 6 inside each pile section (General, Build, PlayFrom, PlayTo).
    */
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
   /**
    * Level-4 names inside the General section; the reader's switch and the writer both address
    * them by position, so NumDeals must stay at 8, IsButton at 12 and the five Misc bytes Tableau
    * to Stock at 19 to 23.
    */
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
   /**
    * Level-4 names inside the pile sections, also read at level 5 within a BasePiles or
    * AntibasePiles block; one position feeds different gameDef fields depending on the current
    * section, for example NumPiles (1) under Foundation sets numABasePiles after AntibasePiles and
    * numBasePiles otherwise.
    */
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
   /**
    * Level-5 names: Layout (0) carries the layout index for the coordinate tags below it, 6 to 13
    * are destination flags inside a NotEmpty or Empty group, and 14 to 19 are stock move settings
    * inside a ToTableau, ToReserve, ToWaste or ToStock group.
    */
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
   /**
    * Per-layout pile values at the deepest level; Angle travels as a decimal in the file and is
    * held in thousandths in the gameDef, so 1.5 in XML is 1500 in memory.
    */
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
   /**
    * Pref keys for the two list view switches, read in the constructor and written by
    * listSetAliasesOn and listSetFavoritesOn unless appDef.app is 5.
    */
   private static final String listStrPrefShowFavorites = "show favorites";
   private static final String listStrPrefLayout = " - layout";
   /**
    * Per-game pref keys are the title followed by these suffixes; a Vegas stat puts the Vegas
    * suffix between title and stat suffix, so won games of Klondike in Vegas mode use the key
    * Klondike - vegas - won.
    */
   private static final String listStrPrefVegas = " - vegas";
   /**
    * Indexed by stat slot; the empty strings at slots 2 and 7 are never used, because those slots
    * are skipped whenever stats are read, written or cleared.
    */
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
   /**
    * listNumGamesShort counts entries that are not aliases; both counts include the thirteen free
    * slots once listFinalize has appended them when appDef.app is 5.
    */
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

      // The prefs object is kept for all later reads and writes of view switches, layouts,
      // favorites and stats.
      listPrefs = prefs;
      listScratchStringName = null;

      // basic init
      listNumGamesLong = 0;
      listNumGamesShort = 0;
      listNumFavorites = 0;
      listNumParents = 0;

      // do aliases?
      if (appDef.app == 5) {
         // When appDef.app is 5 the stored view switches are not read and both start off; the
         // setters also skip saving them in that case.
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
         // An owner of -1 marks a main entry, and one layout is assumed until listFinalize
         // computes the real counts.
         listGames[ii] = null;
         listGameTitles[ii] = null;
         listGameInfoComment[ii] = null;
         listGameInfoAKA[ii] = null;
         listGameInfoVarOf[ii] = null;
         listGameInfoVarDif[ii] = null;
         listGameInfoVars[ii] = null;
         listGameEngine[ii] = MAIN_ENGINE_GENERIC;
         listGameNumLayouts[ii] = 1;
         listGameLayout[ii] = 0;
         listGameSharesName[ii] = false;
         listGameFavorite[ii] = false;
         listGamesShortToLong[ii] = 0;
         listGamesLongToShort[ii] = 0;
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
      // Only layout slot 0 of the board size is set; the pile positions below are likewise written
      // to layout 0 only.
      gg.genGen_width[0] = 504;
      gg.genGen_height[0] = 425;

      // tableau
      gg.tabGen_isTableau = true;
      // Seven tableau piles 72 pixels apart at y 110; pile n gets n+1 cards with n face down, so
      // each starts with one face-up card, for example pile 6 deals 7 with 6 face down.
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
     // The tableau builds down in rank with a suit sequence of type 4, sequences may be played
     // from it, and cards may land on tableau and waste targets from both filled and empty piles
     // as the To flags set.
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
      // Four base foundation piles at y 5, x from 213 in steps of 72, built by rank and suit.
      gg.founGen_numBasePiles = 4;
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
   gg.wastGen_pile.lays[0].x = 72;
   gg.wastGen_pile.lays[0].y = 5;
   gg.wastFrom_canPlayFrom = true;
   gg.wastFrom_topCard = true;

   // stock
      gg.stocGen_isStock = true;
   gg.stocGen_pile.lays[0].x = 0;
   gg.stocGen_pile.lays[0].y = 5;
      // The stock moves cards to the waste with stocFrom_wasteNum 3; the default is then added as
      // a generic-engine entry named Klondike with aliases allowed.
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
   // ownr_tempLong keeps the long index of the main entry so every alias added below can point
   // back to it as owner; chars collects one alias line at a time.
   int ownr_tempLong = -1;
   // a full list takes no more games
   if (listNumGamesLong >= LIST_MAX_GAMES)
      return;

   // figure add engine + variant as x.y, where engine is large number
   if (variant > 0)
   {
      // Folds a separate variant into the engine code, e.g. engine 4 with variant 1 gives 401;
      // listLoad and the built-in list pass variant 0 with the code already combined, while
      // listLoadFromXML passes the two apart.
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
   // The info texts come from the shared listInfoText slots, which every loader fills or clears
   // just before calling here, so whatever those slots hold at the moment of the call is what the
   // entry keeps.
   listGameInfoComment[listNumGamesLong] = listInfoText[GAME_INFO_COMMENT];
   listGameInfoAKA[listNumGamesLong] = listInfoText[GAME_INFO_AKA];
   listGameInfoVarOf[listNumGamesLong] = listInfoText[GAME_INFO_VAR_OF];
   listGameInfoVarDif[listNumGamesLong] = listInfoText[GAME_INFO_VAR_DIF];
   listGameInfoVars[listNumGamesLong] = listInfoText[GAME_INFO_VARS];
   listGameEngine[listNumGamesLong] = engine;
   listGames[listNumGamesLong] = game_ref;
   // A fresh main entry has no owner and is not yet marked as sharing a name; the sort decides the
   // latter.
   listGameOwner[listNumGamesLong] = -1;
   listGameSharesName[listNumGamesLong] = false;

   // next long
   listNumGamesLong++;

   // each line of the AKA text becomes an alias
   if (isAllowAliases == true)
   {   // aka alias names
   // Each run of characters between CR or LF characters in the AKA text becomes an alias entry;
   // for the text A, CR, LF, B the scan yields A and stops on CR, yields an empty run at LF which
   // is dropped, and then B, giving two aliases.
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
         // One line-break character is consumed per token, so a CR LF pair produces an empty token
         // that the length check below drops.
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

         // Empty tokens are dropped, and no alias is added once the list is full, though the rest
         // of the AKA text is still scanned.
         if (game_name2len != 0 && listNumGamesLong < LIST_MAX_GAMES)
         {
            // add an alias name
            String alias = new String(chars, 0, game_name2len);

               // add the alias
               // game refs will be null but we have owner refs instead
               listGames[listNumGamesLong] = null;
               listGameTitles[listNumGamesLong] = alias;
               // An alias has no gameDef and no info texts of its own; lookups that resolve the
               // owner read the owner's definition and texts, while the engine is copied here so
               // it can be read directly.
               listGameEngine[listNumGamesLong] = listGameEngine[ownr_tempLong];
               listGameOwner[listNumGamesLong] = ownr_tempLong;
               listGameSharesName[listNumGamesLong] = false;

               // next alias
               listNumGamesLong++;

         }

         // out of game name chars
         if (info_aka_englishIdx >= info_aka_englishLen)
         {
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
      // num counts favorites seen so far, starting at -1 so the first favorite is number 0; with
      // favorites at long indexes 2, 5 and 9, index 1 returns 5.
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
      // Walks the long list counting favorites; once at or past index it returns the count for the
      // entry itself if it is a favorite, or with isAllowAlternates the last favorite before it.
      // With favorites at 2, 5 and 9, index 6 gives 1, the one at 5, and index 1 gives 0 because
      // none precedes it and the scan goes on to the one at 2.
      int num = -1;
      int ii;
      for (ii = 0; ii < this.listNumGamesLong; ii++)
      {
         if (this.listGameFavorite[ii] == true) {
            num++;
         }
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
      // Reached only with isAllowAlternates when the list holds no favorite at all, since every
      // other case returns inside the loop at or after index.
      return -1;
   }


    //###################################################################################
    //## Private Methods
    //###################################################################################

    //---------------------------------------------------------------------------------
    // Writes one game of the list as XML
    //---------------------------------------------------------------------------------
    private void listWriteGameToXML(xml xmlFile, int g)
    {
        // g is a long index; alias entries have a null gameDef, and so do entries of built-in
        // engines.
        gameDef   gm   = listGames[g];
        String    t    = listGameTitles[g];
        int       e    = listGameEngine[g];
        boolean   addA;

        // Entries with neither a definition nor an engine code are skipped; listSaveToXML already
        // leaves out aliases, whose names travel inside their owner's AKA info text instead.
        if (gm == null && e == MAIN_ENGINE_GENERIC) return;
        // addA treats a stock that can move cards onto itself like a waste, so destination flags
        // for the waste are also written when such a stock exists without a waste pile.
        addA = gm != null && gm.stocGen_isStock && (gm.stocFrom_stock || gm.stocFrom_stockAuto);

        // Write Name and Engine section
        xmlFile.setSkipZeroContent(true);
        // The entry opens with the title as its Name attribute, which listLoadFromXML takes with
        // getLastValue; every path below closes it with the Game end tag.
        xmlFile.writeTag(xmlTag1 [0],     "Name", t);
        // A combined code of 100 or more is split into Engine and Variant, e.g. 302 writes Engine
        // 3 and Variant 2; smaller codes write Engine only, and listAddGame recombines them on
        // load.
        if (e >= MAIN_VAR_MULTIPLIER)
        {
            xmlFile.writeTag(xmlTag2 [LIST_TAG_2_ENGINE], e / MAIN_VAR_MULTIPLIER);
            xmlFile.writeTag(xmlTag2 [LIST_TAG_2_VAR], e % MAIN_VAR_MULTIPLIER);
        } else
        {
            xmlFile.writeTag(xmlTag2 [LIST_TAG_2_ENGINE], e);
        }

        // Writes the five info slots in slot order as tags 9 to 13; null or empty texts are left
        // out and so read back as null.
        for (int i=0; i<GAME_INFO_NUM; i++)
        {
            String ll;

            if (i==0) ll = listGameInfoComment[g];
            else if (i==1) ll = listGameInfoAKA[g];
            else if (i==2) ll = listGameInfoVarOf[g];
            else if (i==3) ll = listGameInfoVarDif[g];
            else if (i==4) ll = listGameInfoVars[g];
            else ll = null;

            if (ll != null && ll.length() > 0)
            {
                xmlFile.writeTag(xmlTag2[i+LIST_TAG_2_INFO], ll.replace('\r','~'));    // Carriage returns are stored as '~'
            }
        }

        // Games with an engine number only get name, engine and info
        if (e != MAIN_ENGINE_GENERIC)
        {
            // Built-in engine entries stop here with only name, engine and info, because their
            // rules live in the engine and they have no gameDef.
            xmlFile.writeEndTag(xmlTag1[0]);
            return;
        }

        // Write Structure Section
        xmlFile.writeTag      (xmlTag2[LIST_TAG_2_GEN]);
        xmlFile.writeTag      (xmlTag3[0]);
        // Deck count, suit count and layout count are written only when they differ from 1, 4 and
        // 1; the reader presets each new entry to one deck and one layout, so omitted values come
        // back the same.
        if (gm.genGen_numDecks != 1) xmlFile.writeTag (xmlTag4a[0],  gm.genGen_numDecks);
        if (gm.genGen_numSuits != 4) xmlFile.writeTag (xmlTag4a[1],  gm.genGen_numSuits);
        if (gm.genGen_numLayouts != 1) xmlFile.writeTag (xmlTag4a[2],  gm.genGen_numLayouts);
        xmlFile.writeTag (xmlTag4a[3],  gm.genGen_width [0]);
        xmlFile.writeTag (xmlTag4a[4],  gm.genGen_height [0]);

        // Widths and heights of layouts 1 to 3 are written only where they differ from the
        // previous layout, tagged with that layout number; the reader applies each value to the
        // named layout and all later ones, so widths 504, 504, 600, 600 are written as 504 plus
        // 600 for layout 2 and read back unchanged.
        for (int l=1; l<4; l++)
        {
            if (gm.genGen_width [l] != gm.genGen_width [l - 1]) xmlFile.writeTag (xmlTag4a[3], "Layout", xml.toStringInt (l), gm.genGen_width [l]);
            if (gm.genGen_height [l] != gm.genGen_height [l - 1]) xmlFile.writeTag (xmlTag4a[4], "Layout", xml.toStringInt (l), gm.genGen_height [l]);
        }

        xmlFile.writeEndTag   (xmlTag3[0]);
        xmlFile.writeTag      (xmlTag3[1]);
        // The redeal button pile is written with splitDeal set, so only its position and angle are
        // stored, not deal counts.
        if (gm.genRed_isButton) { xmlFile.writeTag (xmlTag4a[12], gm.genRed_isButton); listWritePileToXML(xmlFile, gm, gm.genRed_pile, -1, true); }
        // Deal settings are written only when there is a button or a stock; with a counted limit
        // of zero deals the shift, reshuffle, collect and redeal flags are left out, and each of
        // those flags appears only for sections the game has.
        if (gm.genRed_isButton || gm.stocGen_isStock)
        {
            xmlFile.writeTag (xmlTag4a[9],  gm.genRed_isNumDeals);
            if (gm.genRed_isNumDeals) xmlFile.writeTag (xmlTag4a[8],  gm.genRed_numDeals);
            if (gm.genRed_isNumDeals && gm.genRed_numDeals == 0) {}
            else
            {
                xmlFile.writeTag (xmlTag4a[10], gm.genRed_shift);
                xmlFile.writeTag (xmlTag4a[11], gm.genRed_reshuffle);
                if (gm.tabGen_isTableau) xmlFile.writeTag (xmlTag4a[13], gm.genRed_tableau);
                if (gm.resGen_isReserve) xmlFile.writeTag (xmlTag4a[14], gm.genRed_reserve);
                if (gm.wastGen_isWaste)  xmlFile.writeTag (xmlTag4a[15], gm.genRed_waste);
                if (gm.tabGen_isTableau) xmlFile.writeTag (xmlTag4a[16], gm.genRed_dealTableau);
                if (gm.resGen_isReserve) xmlFile.writeTag (xmlTag4a[17], gm.genRed_dealReserve);
                if (gm.wastGen_isWaste)  xmlFile.writeTag (xmlTag4a[18], gm.genRed_dealWaste);
            }
        }

        xmlFile.writeEndTag   (xmlTag3[1]);
        xmlFile.writeTag      (xmlTag3[2]);
        // The five Misc bytes are always written, one per section from tableau to stock.
        xmlFile.writeTag(xmlTag4a[19], gm.genMisc_tableau);
        xmlFile.writeTag(xmlTag4a[20], gm.genMisc_foundation);
        xmlFile.writeTag(xmlTag4a[21], gm.genMisc_reserve);
        xmlFile.writeTag(xmlTag4a[22], gm.genMisc_waste);
        xmlFile.writeTag(xmlTag4a[23], gm.genMisc_stock);

        xmlFile.writeEndTag   (xmlTag3[2]);
        xmlFile.writeEndTag   (xmlTag2[LIST_TAG_2_GEN]);

        if (gm.tabGen_isTableau)
        {
            xmlFile.writeTag      (xmlTag2[LIST_TAG_2_TAB]);
            xmlFile.writeTag      (xmlTag3[0]);
	    // Exists and NumPiles come first, then one Pile block per tableau pile indexed from 0,
	    // each carrying its Layout entries.
	    xmlFile.writeTag      (xmlTag4b[0], gm.tabGen_isTableau);
	    xmlFile.writeTag      (xmlTag4b[1], gm.tabGen_numPiles);
            for (int p=0; p<gm.tabGen_numPiles; p++)
            {
                this.listWritePileToXML(xmlFile, gm, gm.tabGen_piles[p], p, false);
            }
            xmlFile.writeEndTag   (xmlTag3[0]);
            xmlFile.writeTag      (xmlTag3[4]);
            // MaxCards appears only with IsMaxCards, and the build direction tags only when rank
            // sequences are on; RankWraps is written only when the tableau accepts cards.
            xmlFile.writeTag      (xmlTag4b[7], gm.tabBild_isMaxCards);
            if (gm.tabBild_isMaxCards) xmlFile.writeTag(xmlTag4b[8], gm.tabBild_maxCards);
	    if (gm.tabBild_isRankSeq) xmlFile.writeTag      (xmlTag4b[10], gm.tabBild_buildDown);
	    if (gm.tabBild_isRankSeq) xmlFile.writeTag      (xmlTag4b[11], gm.tabBild_buildUp);
            if (gm.tabTo_canPlayTo)   xmlFile.writeTag      (xmlTag4b[12], gm.tabBild_baseWrap);
	    xmlFile.writeTag      (xmlTag4b[13], gm.tabBild_stepsOfTwo);
	    // The addRanks byte is split into two booleans: 2 writes MatchRanks true, 1 writes
	    // AddRanks true plus the AddTotal rank sum; the reader turns MatchRanks back into 2 and
	    // AddRanks into 1.
	    if (gm.tabBild_isRankSeq) xmlFile.writeTag      (xmlTag4b[14], gm.tabBild_addRanks == 2);
	    if (gm.tabBild_isRankSeq) xmlFile.writeTag      (xmlTag4b[15], gm.tabBild_addRanks == 1);
	    if (gm.tabBild_isRankSeq && gm.tabBild_addRanks == 1)
            {
                xmlFile.writeTag      (xmlTag4b[16], gm.tabBild_rankSum);
	    }
	    if (gm.tabBild_isSuitSeq) xmlFile.writeTag      (xmlTag4b[18], gm.tabBild_suitSeqType);
	    xmlFile.writeEndTag   (xmlTag3[4]);
            xmlFile.writeTag      (xmlTag3[5]);

            if (gm.tabFrom_canPlayFrom)
            {
                // These two lines change the in-memory definition before writing: a sequence move
                // clears the whole-pile and top-card flags, and a sequence suit type equal to the
                // build suit type is cleared to 0, so later writes and play see the changed values
                // too.
                if (gm.tabFrom_sequence) {gm.tabFrom_entirePile = false; gm.tabFrom_topCard = false;}
                if (gm.tabFrom_seqSuitType == gm.tabBild_suitSeqType && gm.tabBild_isSuitSeq) gm.tabFrom_seqSuitType = 0;
                xmlFile.writeTag (xmlTag4b[22], gm.tabFrom_canPlayFrom);
                xmlFile.writeTag (xmlTag4b[23], gm.tabFrom_topCard);
                xmlFile.writeTag (xmlTag4b[24], gm.tabFrom_anyCard);
                if (gm.tabFrom_anyCard)  xmlFile.writeTag (xmlTag4b[25], gm.tabFrom_anyCardOnce);
                xmlFile.writeTag (xmlTag4b[26], gm.tabFrom_entirePile);
                if (gm.tabFrom_entirePile) xmlFile.writeTag (xmlTag4b[27], gm.tabFrom_startWithABase);
                xmlFile.writeTag (xmlTag4b[28], gm.tabFrom_sequence);
                if (gm.tabFrom_sequence)
                {
                    xmlFile.writeTag      (xmlTag4b[29], gm.tabFrom_seqRank);
                    xmlFile.writeTag      (xmlTag4b[30], gm.tabFrom_seqSuit);
                    if (gm.tabFrom_seqSuit) xmlFile.writeTag (xmlTag4b[31], gm.tabFrom_seqSuitType);
                }
            }

            xmlFile.writeEndTag   (xmlTag3[5]);
            xmlFile.writeTag      (xmlTag3[6]);

            // OneCardOnly is written only when empty piles accept cards.
            if (gm.tabTo_canPlayToMT) xmlFile.writeTag      (xmlTag4b[37], gm.tabTo_oneCard);

            if (gm.tabTo_canPlayTo)
            {
                // Destinations onto non-empty piles go in a NotEmpty group and those onto empty
                // piles in an Empty group; the reader sets pileNum to 0 or 1 on these group tags
                // and routes the same CanPlayTo, FromFoundation and other flags to the plain or MT
                // fields accordingly.
                xmlFile.writeTag      (xmlTag4b[38]);
                xmlFile.writeTag      (xmlTag5[6],  gm.tabTo_canPlayTo);
		// Each destination flag is written only if its target section exists; the waste flag also
		// when addA holds.
		if (gm.founGen_isBaseFoundation || gm.founGen_isABaseFoundation)
		    xmlFile.writeTag      (xmlTag5[7],  gm.tabTo_foundation);
                if (gm.tabGen_isTableau) xmlFile.writeTag      (xmlTag5[8],  gm.tabTo_tableau);
		if (gm.resGen_isReserve) xmlFile.writeTag      (xmlTag5[9],  gm.tabTo_reserve);
		if (gm.wastGen_isWaste || addA) xmlFile.writeTag       (xmlTag5[10], gm.tabTo_waste);
		xmlFile.writeEndTag   (xmlTag4b[38]);
            }

            if (gm.tabTo_canPlayToMT)
            {
                xmlFile.writeTag      (xmlTag4b[39]);
                xmlFile.writeTag      (xmlTag5[6],  gm.tabTo_canPlayToMT);
		if (gm.founGen_isBaseFoundation || gm.founGen_isABaseFoundation)
		    xmlFile.writeTag      (xmlTag5[7],  gm.tabTo_foundationMT);
                if (gm.tabGen_isTableau) xmlFile.writeTag      (xmlTag5[8],  gm.tabTo_tableauMT);
		if (gm.resGen_isReserve) xmlFile.writeTag      (xmlTag5[9],  gm.tabTo_reserveMT);
		if (gm.wastGen_isWaste || addA) xmlFile.writeTag       (xmlTag5[10], gm.tabTo_wasteMT);
                // Only the tableau's Empty group carries the BaseRank, AntibaseRank and OtherRanks
                // flags.
                xmlFile.writeTag      (xmlTag5[11], gm.tabTo_baseMT);
                xmlFile.writeTag      (xmlTag5[12], gm.tabTo_antiBaseMT);
		xmlFile.writeTag      (xmlTag5[13], gm.tabTo_otherMT);
		xmlFile.writeEndTag   (xmlTag4b[39]);
            }

            xmlFile.writeEndTag   (xmlTag3[6]);
            xmlFile.writeEndTag   (xmlTag2[LIST_TAG_2_TAB]);
        }

        // The foundation section is written when either the base or the antibase foundation
        // exists.
        if (gm.founGen_isBaseFoundation || gm.founGen_isABaseFoundation)
        {
            xmlFile.writeTag      (xmlTag2[LIST_TAG_2_FOUN]);
            xmlFile.writeTag      (xmlTag3[0]);
	    if (gm.founGen_isBaseFoundation)
            {
                // Base and antibase piles sit in their own BasePiles and AntibasePiles blocks; on
                // reading, these tags set mode1 and foundationType, so the Exists, Rank, NumPiles
                // and Pile tags nested one level deeper land on the right kind of foundation.
                xmlFile.writeTag      (xmlTag4b[3]);
		xmlFile.writeTag      (xmlTag4b[0], gm.founGen_isBaseFoundation);
                xmlFile.writeTag      (xmlTag4b[5], gm.founGen_rankBase);
                xmlFile.writeTag      (xmlTag4b[6], gm.founGen_dealBase);
                xmlFile.writeTag      (xmlTag4b[1], gm.founGen_numBasePiles);
                for (int p=0; p<gm.founGen_numBasePiles; p++)
                {
                    this.listWritePileToXML(xmlFile, gm, gm.founGen_pilesBase[p], p, false);
                }
                xmlFile.writeEndTag   (xmlTag4b[3]);
            }


            if (gm.founGen_isABaseFoundation)
            {
                xmlFile.writeTag      (xmlTag4b[4]);
		xmlFile.writeTag      (xmlTag4b[0], gm.founGen_isABaseFoundation);
                xmlFile.writeTag      (xmlTag4b[5], gm.founGen_rankABase);
                xmlFile.writeTag      (xmlTag4b[6], gm.founGen_dealABase);
                xmlFile.writeTag      (xmlTag4b[1], gm.founGen_numABasePiles);
                for (int p=0; p<gm.founGen_numABasePiles; p++)
                {
                    this.listWritePileToXML(xmlFile, gm, gm.founGen_pilesABase[p], p, false);
                }
                xmlFile.writeEndTag   (xmlTag4b[4]);
            }

            xmlFile.writeEndTag   (xmlTag3[0]);
            xmlFile.writeTag      (xmlTag3[4]);
            // For foundations RankWraps and NumWraps carry the base cycle flag and count,
            // AntiRankWraps and AntiNumWraps the antibase ones; each count is written only when
            // its flag is on.
            xmlFile.writeTag      (xmlTag4b[9], gm.founBild_isRankSeq);
            xmlFile.writeTag      (xmlTag4b[13], gm.founBild_stepsOfTwo);
            xmlFile.writeTag      (xmlTag4b[12], gm.founBild_isBaseCycles);
            if (gm.founBild_isBaseCycles)
            {
                xmlFile.writeTag      (xmlTag4b[19], gm.founBild_cyclesBase);
            }
            xmlFile.writeTag      (xmlTag4b[20], gm.founBild_isABaseCycles);
            if (gm.founBild_isABaseCycles)
            {
                xmlFile.writeTag      (xmlTag4b[21], gm.founBild_cyclesABase);
            }
            if (gm.founBild_isSuitSeq)
            {
                xmlFile.writeTag      (xmlTag4b[18], gm.founBild_suitSeqType);
            }
            xmlFile.writeEndTag   (xmlTag3[4]);
            xmlFile.writeTag      (xmlTag3[5]);
            // Only the base play-from flag is written; the reader sets both the base and the
            // antibase flag from this one value.
            xmlFile.writeTag      (xmlTag4b[22], gm.founFrom_canPlayFromBase);
            xmlFile.writeEndTag   (xmlTag3[5]);
            xmlFile.writeTag      (xmlTag3[6]);
            // FullSequence is written only when empty foundation piles accept cards.
            if (gm.founTo_canPlayToMT) xmlFile.writeTag      (xmlTag4b[40], gm.founTo_fullSequence);

            if (gm.founTo_canPlayTo)
            {
                xmlFile.writeTag      (xmlTag4b[38]);
                xmlFile.writeTag      (xmlTag5[6],  gm.founTo_canPlayTo);
                if (gm.founGen_isBaseFoundation || gm.founGen_isABaseFoundation) xmlFile.writeTag      (xmlTag5[7],  gm.founTo_foundation);
                if (gm.tabGen_isTableau) xmlFile.writeTag      (xmlTag5[8],  gm.founTo_tableau);
                if (gm.resGen_isReserve) xmlFile.writeTag      (xmlTag5[9],  gm.founTo_reserve);
                if (gm.wastGen_isWaste || addA) xmlFile.writeTag       (xmlTag5[10], gm.founTo_waste);
                xmlFile.writeEndTag   (xmlTag4b[38]);
            }

            if (gm.founTo_canPlayToMT)
            {
                xmlFile.writeTag      (xmlTag4b[39]);
                xmlFile.writeTag      (xmlTag5[6],  gm.founTo_canPlayToMT);
                if (gm.founGen_isBaseFoundation || gm.founGen_isABaseFoundation) xmlFile.writeTag      (xmlTag5[7], gm.founTo_foundationMT);
                if (gm.tabGen_isTableau) xmlFile.writeTag      (xmlTag5[8],  gm.founTo_tableauMT);
                if (gm.resGen_isReserve) xmlFile.writeTag      (xmlTag5[9],  gm.founTo_reserveMT);
                if (gm.wastGen_isWaste || addA) xmlFile.writeTag       (xmlTag5[10], gm.founTo_wasteMT);
                xmlFile.writeEndTag   (xmlTag4b[39]);
            }

            xmlFile.writeEndTag   (xmlTag3[6]);
            xmlFile.writeEndTag   (xmlTag2[LIST_TAG_2_FOUN]);
        }

        // The reserve section follows the tableau's pattern without the add-ranks and
        // any-card-once fields.
        if (gm.resGen_isReserve)
        {
            xmlFile.writeTag      (xmlTag2[LIST_TAG_2_RES]);
            xmlFile.writeTag      (xmlTag3[0]);
            xmlFile.writeTag      (xmlTag4b[0], gm.resGen_isReserve);
            xmlFile.writeTag      (xmlTag4b[1], gm.resGen_numPiles);
            for (int p=0; p<gm.resGen_numPiles; p++)
            {
                listWritePileToXML(xmlFile, gm, gm.resGen_piles[p], p, false);
            }
            xmlFile.writeEndTag   (xmlTag3[0]);
            xmlFile.writeTag      (xmlTag3[4]);
            xmlFile.writeTag      (xmlTag4b[7], gm.resBild_isMaxCards);
            if (gm.resBild_isMaxCards) xmlFile.writeTag(xmlTag4b[8], gm.resBild_maxCards);
	    if (gm.resBild_isRankSeq) xmlFile.writeTag      (xmlTag4b[10], gm.resBild_buildDown);
	    if (gm.resBild_isRankSeq) xmlFile.writeTag      (xmlTag4b[11], gm.resBild_buildUp);
            if (gm.resTo_canPlayTo)   xmlFile.writeTag      (xmlTag4b[12], gm.resBild_baseWrap);
    	    xmlFile.writeTag      (xmlTag4b[13], gm.resBild_stepsOfTwo);
	    if (gm.resBild_isSuitSeq) xmlFile.writeTag      (xmlTag4b[18], gm.resBild_suitSeqType);
            xmlFile.writeEndTag   (xmlTag3[4]);
            xmlFile.writeTag      (xmlTag3[5]);

            if (gm.resFrom_canPlayFrom)
            {
                // As for the tableau, the in-memory definition is changed here; the suit type is
                // cleared when it equals the build type, whether or not suit building is on.
                if (gm.resFrom_sequence) {gm.resFrom_entirePile = false; gm.resFrom_topCard = false;}
                if (gm.resFrom_seqSuitType == gm.resBild_suitSeqType) gm.resFrom_seqSuitType = 0;
                xmlFile.writeTag (xmlTag4b[22], gm.resFrom_canPlayFrom);
                xmlFile.writeTag (xmlTag4b[23], gm.resFrom_topCard);
                xmlFile.writeTag (xmlTag4b[24], gm.resFrom_anyCard);
                xmlFile.writeTag (xmlTag4b[26], gm.resFrom_entirePile);
                xmlFile.writeTag (xmlTag4b[28], gm.resFrom_sequence);
                if (gm.resFrom_sequence)
                {
                    xmlFile.writeTag      (xmlTag4b[29], gm.resFrom_seqRank);
                    xmlFile.writeTag      (xmlTag4b[30], gm.resFrom_seqSuit);
                    if (gm.resFrom_seqSuit) xmlFile.writeTag (xmlTag4b[31], gm.resFrom_seqSuitType);
                }
            }

            // AutoToEmptyTableau is written whether or not the reserve can be played from.
            xmlFile.writeTag      (xmlTag4b[32], gm.resFrom_autoToMTTableau);
            xmlFile.writeEndTag   (xmlTag3[5]);
            xmlFile.writeTag      (xmlTag3[6]);
            if (gm.resTo_canPlayToMT) xmlFile.writeTag      (xmlTag4b[37], gm.resTo_oneCard);

            if (gm.resTo_canPlayTo)
            {
                xmlFile.writeTag      (xmlTag4b[38]);
                xmlFile.writeTag      (xmlTag5[6],  gm.resTo_canPlayTo);
                if (gm.founGen_isBaseFoundation || gm.founGen_isABaseFoundation) xmlFile.writeTag      (xmlTag5[7],  gm.resTo_foundation);
                if (gm.tabGen_isTableau) xmlFile.writeTag      (xmlTag5[8],  gm.resTo_tableau);
                if (gm.resGen_isReserve) xmlFile.writeTag      (xmlTag5[9],  gm.resTo_reserve);
                if (gm.wastGen_isWaste || addA) xmlFile.writeTag       (xmlTag5[10], gm.resTo_waste);
                xmlFile.writeEndTag   (xmlTag4b[38]);
            }

            if (gm.resTo_canPlayToMT)
            {
                xmlFile.writeTag      (xmlTag4b[39]);
                xmlFile.writeTag      (xmlTag5[6],  gm.resTo_canPlayToMT);
                if (gm.founGen_isBaseFoundation || gm.founGen_isABaseFoundation) xmlFile.writeTag      (xmlTag5[7], gm.resTo_foundationMT);
                if (gm.tabGen_isTableau) xmlFile.writeTag      (xmlTag5[8],  gm.resTo_tableauMT);
                if (gm.resGen_isReserve) xmlFile.writeTag      (xmlTag5[9],  gm.resTo_reserveMT);
                if (gm.wastGen_isWaste || addA) xmlFile.writeTag       (xmlTag5[10], gm.resTo_wasteMT);
                xmlFile.writeEndTag   (xmlTag4b[39]);
            }

            xmlFile.writeEndTag   (xmlTag3[6]);
            xmlFile.writeEndTag   (xmlTag2[LIST_TAG_2_RES]);
        }

        // The waste section has a single pile and no waste-to-waste destinations.
        if (gm.wastGen_isWaste)
        {
            xmlFile.writeTag      (xmlTag2[LIST_TAG_2_WAST]);
            xmlFile.writeTag      (xmlTag3[0]);
	    xmlFile.writeTag      (xmlTag4b[0], gm.wastGen_isWaste);
		// The single waste pile is written without an index.
		this.listWritePileToXML(xmlFile, gm, gm.wastGen_pile, -1, false);
	    xmlFile.writeEndTag   (xmlTag3[0]);
	    xmlFile.writeTag      (xmlTag3[4]);
            xmlFile.writeTag      (xmlTag4b[7], gm.wastBild_isMaxCards);
            if (gm.wastBild_isMaxCards) xmlFile.writeTag(xmlTag4b[8], gm.wastBild_maxCards);
	    if (gm.wastBild_isRankSeq) xmlFile.writeTag      (xmlTag4b[10], gm.wastBild_buildDown);
	    if (gm.wastBild_isRankSeq) xmlFile.writeTag      (xmlTag4b[11], gm.wastBild_buildUp);
            if (gm.wastTo_canPlayTo)   xmlFile.writeTag      (xmlTag4b[12], gm.wastBild_baseWrap);
	    xmlFile.writeTag      (xmlTag4b[13], gm.wastBild_stepsOfTwo);
	    if (gm.wastBild_isSuitSeq) xmlFile.writeTag      (xmlTag4b[18], gm.wastBild_suitSeqType);
            xmlFile.writeEndTag   (xmlTag3[4]);
            xmlFile.writeTag      (xmlTag3[5]);

            if (gm.wastFrom_canPlayFrom)
            {
                if (gm.wastFrom_sequence) {gm.wastFrom_entirePile = false; gm.wastFrom_topCard = false;}
                if (gm.wastFrom_seqSuitType == gm.wastBild_suitSeqType) gm.wastFrom_seqSuitType = 0;
                xmlFile.writeTag (xmlTag4b[22], gm.wastFrom_canPlayFrom);
                xmlFile.writeTag (xmlTag4b[23], gm.wastFrom_topCard);
                xmlFile.writeTag (xmlTag4b[26], gm.wastFrom_entirePile);
                xmlFile.writeTag (xmlTag4b[28], gm.wastFrom_sequence);
                if (gm.wastFrom_sequence)
                {
                    xmlFile.writeTag      (xmlTag4b[29], gm.wastFrom_seqRank);
                    xmlFile.writeTag      (xmlTag4b[30], gm.wastFrom_seqSuit);
                    if (gm.wastFrom_seqSuit) xmlFile.writeTag (xmlTag4b[31], gm.wastFrom_seqSuitType);

                }
            }
            xmlFile.writeEndTag   (xmlTag3[5]);
            xmlFile.writeTag      (xmlTag3[6]);
            if (gm.wastTo_canPlayToMT) xmlFile.writeTag      (xmlTag4b[37], gm.wastTo_oneCard);

            if (gm.wastTo_canPlayTo)
            {
                xmlFile.writeTag      (xmlTag4b[38]);
                xmlFile.writeTag      (xmlTag5[6],  gm.wastTo_canPlayTo);
                if (gm.founGen_isBaseFoundation || gm.founGen_isABaseFoundation) xmlFile.writeTag      (xmlTag5[7],  gm.wastTo_foundation);
                if (gm.tabGen_isTableau) xmlFile.writeTag      (xmlTag5[8],  gm.wastTo_tableau);
                if (gm.resGen_isReserve) xmlFile.writeTag      (xmlTag5[9],  gm.wastTo_reserve);
                xmlFile.writeEndTag   (xmlTag4b[38]);
            }

            if (gm.wastTo_canPlayToMT)
            {
                xmlFile.writeTag      (xmlTag4b[39]);
                xmlFile.writeTag      (xmlTag5[6],  gm.wastTo_canPlayToMT);
                if (gm.founGen_isBaseFoundation || gm.founGen_isABaseFoundation) xmlFile.writeTag      (xmlTag5[7], gm.wastTo_foundationMT);
                if (gm.tabGen_isTableau) xmlFile.writeTag      (xmlTag5[8],  gm.wastTo_tableauMT);
                if (gm.resGen_isReserve) xmlFile.writeTag      (xmlTag5[9],  gm.wastTo_reserveMT);
                xmlFile.writeEndTag   (xmlTag4b[39]);
            }

            // IfStockIsEmpty is written only when the waste accepts cards at all.
            if (gm.wastTo_canPlayTo || gm.wastTo_canPlayToMT) xmlFile.writeTag      (xmlTag4b[41], gm.wastTo_ifStockIsMT);
            xmlFile.writeEndTag   (xmlTag3[6]);
            xmlFile.writeEndTag   (xmlTag2[LIST_TAG_2_WAST]);
        }

        // Stock section always exists
        xmlFile.writeTag      (xmlTag2[LIST_TAG_2_STOC]);
        xmlFile.writeTag      (xmlTag3[0]);
        xmlFile.writeTag      (xmlTag4b[0], gm.stocGen_isStock);
        // The stock pile block is written even when there is no stock, with splitDeal set so no
        // deal counts appear.
        this.listWritePileToXML(xmlFile, gm, gm.stocGen_pile, -1, true);
        xmlFile.writeEndTag   (xmlTag3[0]);
        if (gm.stocGen_isStock)
        {
            // Empty Build and PlayTo tags keep the stock section in the same shape as the other
            // sections.
            xmlFile.writeTag      (xmlTag3[4]);
            xmlFile.writeEndTag   (xmlTag3[4]);
            xmlFile.writeTag      (xmlTag3[5]);
            // Each source group ToTableau, ToReserve, ToWaste and ToStock holds the PlayCards,
            // NumPlayed, MustBeEmpty, MustNotBeEmpty and AutoToEmptyPiles values for that source;
            // the reader sets pileNum 0 to 3 on these tags to route them, and a group is written
            // only when its section exists and one of its move flags is on.
            if (gm.tabGen_isTableau && (gm.stocFrom_tableau || gm.stocFrom_tableauAuto))
            {
                xmlFile.writeTag      (xmlTag4b[33]);
                xmlFile.writeTag      (xmlTag5[14],  gm.stocFrom_tableau);
                if (gm.stocFrom_tableau || gm.stocFrom_tableauAuto) xmlFile.writeTag       (xmlTag5[15], gm.stocFrom_tableauNum);
                if (gm.stocFrom_tableau) {xmlFile.writeTag (xmlTag5[16], gm.stocFrom_tableauMT); xmlFile.writeTag (xmlTag5[17], gm.stocFrom_tableauNotMT);}
                xmlFile.writeTag       (xmlTag5[18], gm.stocFrom_tableauAuto);
                if (gm.stocFrom_tableauAuto) xmlFile.writeTag       (xmlTag5[19], gm.stocFrom_tableauAutoOnce);
                xmlFile.writeEndTag   (xmlTag4b[33]);
            }
            if (gm.resGen_isReserve && (gm.stocFrom_reserve || gm.stocFrom_reserveAuto))
            {
                xmlFile.writeTag      (xmlTag4b[34]);
                xmlFile.writeTag      (xmlTag5[14],  gm.stocFrom_reserve);
                if (gm.stocFrom_reserve || gm.stocFrom_reserveAuto) xmlFile.writeTag       (xmlTag5[15], gm.stocFrom_reserveNum);
                if (gm.stocFrom_reserve) {xmlFile.writeTag (xmlTag5[16], gm.stocFrom_reserveMT); xmlFile.writeTag (xmlTag5[17], gm.stocFrom_reserveNotMT);}
                xmlFile.writeTag       (xmlTag5[18], gm.stocFrom_reserveAuto);
                xmlFile.writeEndTag   (xmlTag4b[34]);
            }
            if (gm.wastGen_isWaste && (gm.stocFrom_waste || gm.stocFrom_wasteAuto))
            {
                xmlFile.writeTag      (xmlTag4b[35]);
                xmlFile.writeTag      (xmlTag5[14],  gm.stocFrom_waste);
                if (gm.stocFrom_waste || gm.stocFrom_wasteAuto) xmlFile.writeTag       (xmlTag5[15], gm.stocFrom_wasteNum);
                if (gm.stocFrom_waste) {xmlFile.writeTag (xmlTag5[16], gm.stocFrom_wasteMT); xmlFile.writeTag (xmlTag5[17], gm.stocFrom_wasteNotMT);}
                xmlFile.writeTag       (xmlTag5[18], gm.stocFrom_wasteAuto);
                xmlFile.writeEndTag   (xmlTag4b[35]);
            }
            if (gm.stocFrom_stock || gm.stocFrom_stockAuto)
            {
                xmlFile.writeTag      (xmlTag4b[36]);
                xmlFile.writeTag      (xmlTag5[14],  gm.stocFrom_stock);
                if (gm.stocFrom_stock || gm.stocFrom_stockAuto) xmlFile.writeTag       (xmlTag5[15], gm.stocFrom_stockNum);
                xmlFile.writeTag       (xmlTag5[18], gm.stocFrom_stockAuto);
                xmlFile.writeEndTag   (xmlTag4b[36]);
            }
            xmlFile.writeEndTag   (xmlTag3[5]);
            xmlFile.writeTag      (xmlTag3[6]);
            xmlFile.writeEndTag   (xmlTag3[6]);
        }

        xmlFile.writeEndTag   (xmlTag2[LIST_TAG_2_STOC]);
        // Closes the Game entry opened with the Name attribute.
        xmlFile.writeEndTag   (xmlTag1[0]);
    }


private void listWriteLayoutToXML (xml out, gameDef.gamePile pile, int layoutNum, boolean splitDeal)
{
	// Writes one Layout element for a pile: layout 0 always, later layouts only when a value
	// differs from the layout before, and then only the differing values.
	gameDef.gameLayout lay = pile.lays[layoutNum];
	// Layout 0 has no predecessor; every condition below tests layoutNum first, so lastLay is
	// never read while it is null.
	gameDef.gameLayout lastLay = (layoutNum == 0 ? null : pile.lays[layoutNum - 1]);

	// With splitDeal set, dealt count, face-down count and build direction are ignored in this
	// test and below, so a button or stock pile is compared by position and angle alone.
	if (layoutNum <= 0 || lay.x != lastLay.x || lay.y != lastLay.y
		|| lay.angle != lastLay.angle
		|| (!splitDeal && (lay.dealNum != lastLay.dealNum
			|| lay.numFaceDown != lastLay.numFaceDown
			|| lay.buildDir != lastLay.buildDir))) { // whether to write this layout
		if (layoutNum > 0) {	// not first item
			// Skipping of zero content is switched off while a later layout is written and back on
			// after it, so its values are written under the false setting while layout 0 stays
			// under the caller's setting.
			out.setSkipZeroContent (false);
		}
		// The reader copies every value to the named layout and all later ones, so writing only
		// differences rebuilds the full set: x of 0, 0, 72, 72 is written as 0 in layout 0 and 72
		// in layout 2.
		out.writeTag (xmlTag5[0], "Index", xml.toStringInt (layoutNum));
		if (layoutNum == 0 || lay.x != lastLay.x) {
			out.writeTag (xmlTag6[0], lay.x);
		}
		if (layoutNum == 0 || lay.y != lastLay.y) {
			out.writeTag (xmlTag6[1], lay.y);
		}
		if (layoutNum == 0 || lay.angle != lastLay.angle) {
			// Angles are held in thousandths, so 1500 is written as 1.5 and the reader multiplies
			// by 1000 again.
			out.writeTag (xmlTag6[2], lay.angle / 1000.0);
		}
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

private void listWritePileToXML (xml out, gameDef theGame, gameDef.gamePile pile, int cardNum, boolean splitDeal)
{
	// Piles in an array get an Index attribute that the reader turns into pileNum; single piles,
	// passed -1, write a plain Pile tag.
	if (cardNum >= 0) {
		out.writeTag (xmlTag4b[2], "Index", xml.toStringInt (cardNum));
	} else {
		out.writeTag (xmlTag4b[2]);
	}

	// One call per defined layout of the game, of which listWriteLayoutToXML writes nothing for a
	// layout equal to its predecessor.
	for (int i = 0; i < theGame.genGen_numLayouts; i++) {
		listWriteLayoutToXML (out, pile, i, splitDeal);
	}

	out.writeEndTag (xmlTag4b[2]);
} // private void listWritePileToXML

	public void dispose ()
	{
		// Disposes every gameDef and sets these arrays to null; afterwards any method that uses a
		// nulled array throws a NullPointerException, so the object is not meant to be used again.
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
		// Resolves an alias to its owner's definition, adds a layout while fewer than four exist,
		// and stores the new count and current layout at the index gameNum that was passed in;
		// entries without a gameDef are left alone.
		gameDef theGame = listGetGameData (gameNum, true);

		if (theGame != null && theGame.genGen_numLayouts < 4) {
			theGame.addLayout (-1);
			listGameNumLayouts[gameNum] = theGame.genGen_numLayouts;
			listGameLayout[gameNum] = theGame.genGen_layout;
		}
	} // listAddGameLayout

	public void listClearGameStats (int gameNum, boolean isLongList, boolean vegas)
	{
		// Deletes each stored stat pref of the game in the chosen mode, skipping the derived slots
		// 2 and 7, then zeroes the cache only if it holds this game and mode; otherwise the next
		// read loads the now missing prefs as 0.
		int gameIndex = listGetGameIndex (gameNum, isLongList, true, true);
		if (gameIndex >= 0) {
			for (int count = 0; count < GAME_STATS_NUM_STATS; count++) {
				if (count != 2 && count != 7) {
					if (vegas) {	/* Vegas */
						listPrefs.deletePref (
							listGameTitles[gameIndex] + listStrPrefVegas + gameStrPrefStats[count], false);
					} else {
						listPrefs.deletePref (listGameTitles[gameIndex] + gameStrPrefStats[count], false);
					}
				}
				if (gameIndex == listStatsGameIndex && vegas == listStatsVegas) {
					listStatsValues[count] = 0;
				}
			}
			// One flush after all deletions.
			listPrefs.flush ();
		}
	} // listClearGameStats

	public void listFinalize ()
	{
		/* create default game */
		if (listNumGamesLong == 0) {
			// An empty list gets the built-in Klondike definition, so there is always at least one
			// entry.
			listAddDefaultGame ();
		}

		/* sort games by title */
		for (int i = 0; i < listNumGamesLong; i++) {
			// Exchange sort by title ignoring case, quadratic in the number of entries; every
			// parallel array that already holds data moves with the titles, and equal titles mark
			// both entries as sharing a name.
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
					listGameSharesName[i] = listGameSharesName[j] = true;
				}
			}
		}

		/* one parent per first letter, allow only 64 parents */
		char[] c = new char[1];
		// The sentinel keeps the first title from matching a previous character, so it opens the
		// first parent.
		c[0] = '\u00ff';

		listNumParents = 0;
		for (int i = 0; i < listNumGamesLong; i++) {
			// A new parent starts wherever the first character changes exactly, case included;
			// after 64 parents no more are opened and later games join the last one.
			if (listGameTitles[i].charAt (0) != c[0] && listNumParents < LIST_MAX_PARENTS) {
				c[0] = listGameTitles[i].charAt (0);
				listParentTitles[listNumParents] = new String (c);
				listParentStart[listNumParents] = i;
				listNumParents++;
			}
			// Each entry stores the index of the parent in effect at its position.
			listGameParent[i] = listNumParents - 1;
		}

		/* generate short list */
		listNumGamesShort = 0;
		// Main entries get consecutive short indexes and aliases are mapped to their owner's; for
		// long entries Agnes, an alias owned by entry 0, and Batsford, the first pass gives short
		// list [0, 2] and a temporary longToShort of [0, 1, 1], and the second pass sets the
		// alias's slot to 0.
		for (int i = 0; i < listNumGamesLong; i++) {
			listGamesLongToShort[i] = listNumGamesShort;
			if (listGameOwner[i] < 0 || listGameOwner[i] == i) {
				listGamesShortToLong[listNumGamesShort] = i;
				listNumGamesShort++;
			}
		}
		for (int i = 0; i < listNumGamesLong; i++) {
			// A second pass is needed because an alias can sort before its owner, whose short
			// index is known only once the first pass is done.
			if (listGameOwner[i] >= 0 && listGameOwner[i] != i) {
				listGamesLongToShort[i] = listGamesLongToShort[listGameOwner[i]];
			}
		}

		/* find number of layouts */
		for (int i = 0; i < listNumGamesLong; i++) {
			// Entries with a gameDef take its layout count; built-in engines have a fixed count, 2
			// for Montana and Pyramid, 4 for Decade, Seven Up, Fifteens, Leapfrog, Monte, Tripeaks
			// and Accordion, and 1 for Maze or anything else; aliases take the value of their
			// owner.
			if (listGameOwner[i] >= 0) {
				if (listGames[listGameOwner[i]] != null) {
					listGameNumLayouts[i] = listGames[listGameOwner[i]].genGen_numLayouts;
				} else if (listGameEngine[listGameOwner[i]] == MAIN_ENGINE_MONTANA
						|| listGameEngine[listGameOwner[i]] == MAIN_ENGINE_MONTANA_GAPS) {
					listGameNumLayouts[i] = 2;
				} else if (listGameEngine[listGameOwner[i]] == MAIN_ENGINE_DECADE
						|| listGameEngine[listGameOwner[i]]== MAIN_ENGINE_DECADE_OPEN
						|| listGameEngine[listGameOwner[i]]== MAIN_ENGINE_SEVEN_UP) {
					listGameNumLayouts[i] = 4;
				} else if (listGameEngine[listGameOwner[i]] == MAIN_ENGINE_FIFTEENS
						|| listGameEngine[listGameOwner[i]]== MAIN_ENGINE_FIFTEENS_V2) {
					listGameNumLayouts[i] = 4;
				} else if (listGameEngine[listGameOwner[i]] == MAIN_ENGINE_LEAPFROG) {
					listGameNumLayouts[i] = 4;
				} else if (listGameEngine[listGameOwner[i]] == MAIN_ENGINE_MONTE) {
					listGameNumLayouts[i] = 4;
				} else if (listGameEngine[listGameOwner[i]] == MAIN_ENGINE_PYRAMID) {
					listGameNumLayouts[i] = 2;
				} else if (listGameEngine[listGameOwner[i]] == MAIN_ENGINE_TRIPEAKS) {
					listGameNumLayouts[i] = 4;
				} else if (listGameEngine[listGameOwner[i]] == MAIN_ENGINE_ACCORDION
						|| listGameEngine[listGameOwner[i]]== MAIN_ENGINE_ACCORDION_OPEN) {
					listGameNumLayouts[i] = 4;
				} else if (listGameEngine[listGameOwner[i]] == MAIN_ENGINE_MAZE) {
					listGameNumLayouts[i] = 1;
				} else {
					listGameNumLayouts[i] = 1;
				}
			} else if (listGames[i] != null) {
				listGameNumLayouts[i] = listGames[i].genGen_numLayouts;
			} else if (listGameEngine[i] == MAIN_ENGINE_MONTANA || listGameEngine[i] == MAIN_ENGINE_MONTANA_GAPS) {
				listGameNumLayouts[i] = 2;
			} else if (listGameEngine[i] == MAIN_ENGINE_DECADE || listGameEngine[i] == MAIN_ENGINE_DECADE_OPEN
					|| listGameEngine[i]== MAIN_ENGINE_SEVEN_UP) {
				listGameNumLayouts[i] = 4;
			} else if (listGameEngine[i] == MAIN_ENGINE_FIFTEENS || listGameEngine[i] == MAIN_ENGINE_FIFTEENS_V2) {
				listGameNumLayouts[i] = 4;
			} else if (listGameEngine[i] == MAIN_ENGINE_LEAPFROG) {
				listGameNumLayouts[i] = 4;
			} else if (listGameEngine[i] == MAIN_ENGINE_MONTE) {
				listGameNumLayouts[i] = 4;
			} else if (listGameEngine[i] == MAIN_ENGINE_PYRAMID) {
				listGameNumLayouts[i] = 2;
			} else if (listGameEngine[i] == MAIN_ENGINE_TRIPEAKS) {
				listGameNumLayouts[i] = 4;
			} else if (listGameEngine[i] == MAIN_ENGINE_ACCORDION || listGameEngine[i] == MAIN_ENGINE_ACCORDION_OPEN) {
				listGameNumLayouts[i] = 4;
			} else if (listGameEngine[i] == MAIN_ENGINE_MAZE) {
				listGameNumLayouts[i] = 1;
			} else {
				listGameNumLayouts[i] = 1;
			}

			/* get layout */
			listGameLayout[i] = listPrefs.readInt32 (listGameTitles[i] + listStrPrefLayout, 0);
			// A stored layout outside 0 to count-1, such as 3 for a two-layout game, falls back to
			// 0.
			if (listGameLayout[i] < 0 || listGameLayout[i] >= listGameNumLayouts[i]) {
				listGameLayout[i] = 0;
			}

			/* get favorites */
			listGameFavorite[i] = listPrefs.readBoolean (listGameTitles[i] + listStrPrefFavorite, false);
			// listNumFavorites is added to here, not reset, and is kept in step afterwards by
			// listSetIsFavorite.
			if (listGameFavorite[i]) {
				listNumFavorites++;
			}
		}

		/* free game list */
		if (appDef.app == 5) {
			// Resolves each free game name to its long index, then appends thirteen slots past the
			// real entries in both lists; with 300 long and 250 short entries, slots 300 to 312
			// map to short 250 to 262 and the counts become 313 and 263, and listGetGameIndex
			// later redirects slot 300+k to listFreeGameIndexes[k].
			for (int i = 0; i < LIST_NUM_FREE_GAMES; i++) {
				listFreeGameIndexes[i] = listGetLongIndexFromName (listFreeGames[i]);
				listGamesShortToLong[listNumGamesShort + i] = listNumGamesLong + i;
				listGamesLongToShort[listNumGamesLong + i] = listNumGamesShort + i;
			}
			listNumGamesLong += LIST_NUM_FREE_GAMES;
			listNumGamesShort += LIST_NUM_FREE_GAMES;
		}
	} // listFinalize

	public boolean listGameIsPlayable (int gameNum, boolean isLongList)
	{
		// Games are restricted only when appDef.app is 5: the index is taken without free-slot
		// redirection, so an appended free slot counts as playable, and a real entry is playable
		// only if it is one of the free games.
		boolean returnval = true;
		if (appDef.app == 5) {
			int gameIndex = listGetGameIndex (gameNum, isLongList, false, false);
			if (gameIndex < 0) {
				returnval = false;
			} else if (gameIndex < listNumGamesLong - LIST_NUM_FREE_GAMES) {
				for (int i = 0; i < LIST_NUM_FREE_GAMES; i++) {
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
		// No owner lookup is needed because aliases carry their owner's engine code; -1 marks an
		// invalid index.
		int gameIndex = listGetGameIndex (gameNum, isLongList, false, true);
		return (gameIndex < 0 ? -1 : listGameEngine[gameIndex]);
	}

	public boolean listGetFavoritesOn ()
	{
		return (listFavoritesOnly);
	}

	public gameDef listGetGameData (int gameNum, boolean isLongList)
	{
		// Aliases resolve to their owner, so this returns the owner's definition; built-in engine
		// entries return null.
		int gameIndex = listGetGameIndex (gameNum, isLongList, true, true);
		return (gameIndex < 0 ? null : listGames[gameIndex]);
	}

	public int listGetGameIndex (int gameNum, boolean isLongList, boolean resolveOwner, boolean mapFreeGames)
	{
		int returnval = -1;

		// A UI index is first turned into a long index by listIndexUIToLong, which depends on the
		// favorites-only, aliases and free-game settings; -1 from there ends the lookup.
		if (!isLongList) {
			gameNum = listIndexUIToLong (gameNum);
		}

		if (gameNum >= 0) {
			// A free slot past the real entries is redirected to its free game, e.g. with 313 long
			// entries slot 305 becomes listFreeGameIndexes[5]; a free name that was not found
			// gives -1.
			if (mapFreeGames && appDef.app == 5 && !listShowAllGames && gameNum >= listNumGamesLong - LIST_NUM_FREE_GAMES) {
				int freeNum = gameNum - (listNumGamesLong - LIST_NUM_FREE_GAMES);
				gameNum = listFreeGameIndexes[freeNum];

				if (gameNum < 0) {
					return (returnval);		/* free game not found */
				}
			}

			// With resolveOwner an alias becomes its owner's long index, provided the owner lies
			// inside the list; otherwise the index itself is returned.
			returnval = resolveOwner && listGameOwner[gameNum] >= 0 && listGameOwner[gameNum] < listNumGamesLong ? listGameOwner[gameNum] : gameNum;
		}

		return (returnval);
	} // listGetGameIndex

	public String listGetGameInfo (int infoCode, int gameNum, boolean isLongList)
	{
		String returnval = null;
		// Aliases resolve to their owner, so they show the owner's texts; an unknown infoCode
		// returns null.
		int gameIndex = listGetGameIndex (gameNum, isLongList, true, true);
		if (gameIndex >= 0) {
			if (infoCode == GAME_INFO_COMMENT) {
				returnval = listGameInfoComment[gameIndex];
			} else if (infoCode == GAME_INFO_AKA) {
				returnval = listGameInfoAKA[gameIndex];
			} else if (infoCode == GAME_INFO_VAR_OF) {
				returnval = listGameInfoVarOf[gameIndex];
			} else if (infoCode == GAME_INFO_VAR_DIF) {
				returnval = listGameInfoVarDif[gameIndex];
			} else if (infoCode == GAME_INFO_VARS) {
				returnval = listGameInfoVars[gameIndex];
			}
		}
		return (returnval);
	} // listGetGameInfo

	public int listGetGameLayout (int gameNum, boolean isLongList)
	{
		int gameIndex = listGetGameIndex (gameNum, isLongList, true, true);
		// Both layout getters read the owner's values for an alias and return 0 for an invalid
		// index.
		return (gameIndex < 0 ? 0 : listGameLayout[gameIndex]);
	}

	public int listGetGameNumLayouts (int gameNum, boolean isLongList)
	{
		int gameIndex = listGetGameIndex (gameNum, isLongList, true, true);
		return (gameIndex < 0 ? 0 : listGameNumLayouts[gameIndex]);
	}

	public int listGetGameRawStat (int gameNum, boolean isLongList, int statNum, boolean vegas)
	{
		// Returns 0 for an invalid game; statNum must lie in 0 to 11, since it indexes the cache
		// directly.
		int returnval = 0;
		int gameIndex = listGetGameIndex (gameNum, isLongList, true, true);

		if (gameIndex >= 0) {
			// All stored stats of the game are loaded in one go, normal or Vegas keys as asked,
			// and missing prefs read as 0; the cache then serves every stat until another game or
			// mode is asked for.
			if (gameIndex != listStatsGameIndex || vegas != listStatsVegas) {
				for (int count = 0; count < GAME_STATS_NUM_STATS; count++) {
					if (count != 2 && count != 7) {
						if (vegas) {	/* Vegas */
							listStatsValues[count] = listPrefs.readInt32 (
								listGameTitles[gameIndex] + listStrPrefVegas + gameStrPrefStats[count], 0);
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


    public void listLanguageChanged() {
    }

    /**
     * The adjust flag both selects the Vegas stats for every raw read and turns on the score
     * formulas below; slots 0 to 4 and 10 are returned raw.
     */
    public double listGetGameStat(int gameNum, boolean isLongList, int statNum, boolean adjust) {
        if (statNum == 0) {
            return (double) listGetGameRawStat(gameNum, isLongList, statNum, adjust);
        }
        if (statNum == 1) {
            return (double) listGetGameRawStat(gameNum, isLongList, statNum, adjust);
        }
        if (statNum == 2) {
            return (double) listGetGameRawStat(gameNum, isLongList, statNum, adjust);
        }
        if (statNum == 3) {
            return (double) listGetGameRawStat(gameNum, isLongList, statNum, adjust);
        }
        if (statNum == 4) {
            return (double) listGetGameRawStat(gameNum, isLongList, statNum, adjust);
        }
        if (statNum == 5) {
            // A game never played reports a total score of 0.
            if (listGetGameRawStat(gameNum, isLongList, 0, adjust) == 0) {
                return 0.0d;
            }
            double rawScore = (double) listGetGameRawStat(gameNum, isLongList, statNum, adjust);
            if (adjust) {
                // The adjusted total is five times the total minus the maximum score times games
                // played: a total of 200 after 3 single-deck games gives 5*200 - 52*3 = 844.
                rawScore = (5.0d * rawScore) - ((double) listGetMaxScore(gameNum, isLongList) * listGetGameRawStat(gameNum, isLongList, 0, adjust));
            }
            return rawScore;
        } else if (statNum == 6) {
            double maxScore = (double) listGetGameRawStat(gameNum, isLongList, statNum, adjust);
            // The adjusted best is five times the best minus one maximum score, e.g. 40 gives 200
            // - 52 = 148, and applies only once a game has been played.
            if (adjust && listGetGameRawStat(gameNum, isLongList, 0, adjust) != 0) {
                return (5.0d * maxScore) - ((double) listGetMaxScore(gameNum, isLongList));
            }
            return maxScore;
        } else if (statNum == 7) {
            if (listGetGameRawStat(gameNum, isLongList, 0, adjust) == 0) {
                return 0.0d;
            }
            // Slot 7 holds the total score, so this is the average per game played: 200 over 3 is
            // about 66.67, and adjusted 5*66.67 - 52 is about 281.33.
            double perc = ((double) listGetGameRawStat(gameNum, isLongList, statNum, adjust)) / ((double) listGetGameRawStat(gameNum, isLongList, 0, adjust));
            if (adjust) {
                return (5.0d * perc) - ((double) listGetMaxScore(gameNum, isLongList));
            }
            return perc;
        } else if (statNum == 8) {
            // The stored best time is divided by 0.6, so 60 becomes 100.
            return ((double) listGetGameRawStat(gameNum, isLongList, statNum, adjust)) / 0.6d;
        } else {
            if (statNum == 9) {
                // Total time over games won, then divided by 0.6; with no wins the result is 0.
                double perc2 = listGetGameRawStat(gameNum, isLongList, 1, adjust) == 0 ? 0.0d : ((double) listGetGameRawStat(gameNum, isLongList, statNum, adjust)) / ((double) listGetGameRawStat(gameNum, isLongList, 1, adjust));
                return perc2 / 0.6d;
            } else if (statNum == 10) {
                return (double) listGetGameRawStat(gameNum, isLongList, statNum, adjust);
            } else {
                // Any slot above 11 or below 0 ends here with 0.
                if (statNum != 11) {
                    return 0.0d;
                }
                // Average moves per game won, total moves over won; with no wins the result is 0.
                if (listGetGameRawStat(gameNum, isLongList, 1, adjust) == 0) {
                    return 0.0d;
                }
                return ((double) listGetGameRawStat(gameNum, isLongList, statNum, adjust)) / ((double) listGetGameRawStat(gameNum, isLongList, 1, adjust));
            }
        }
    }

    public boolean listGetIsFavorite(int gameNum, boolean isLongList) {
        // Reads the flag at the index itself, without owner lookup, so an alias has its own
        // favorite flag stored under its own title.
        int gameIndex = listGetGameIndex(gameNum, isLongList, false, true);
        if (gameIndex >= 0) {
            return this.listGameFavorite[gameIndex];
        }
        return false;
    }

    public String listGetLocalizedInfo(int infoCode, int gameNum, boolean isLongList, boolean isForAccessibility) {
        // Returns the same text as listGetGameInfo; isForAccessibility does not change the result.
        return listGetGameInfo(infoCode, gameNum, isLongList);
    }

    public String listGetLocalizedName(int gameNum, boolean isLongList, boolean addOriginalName) {
        // Passes qualifySharedName true, so an alias whose title is shared comes back with its
        // owner's title appended.
        return listGetName(gameNum, isLongList, addOriginalName, true);
    }

    public int listGetLongIndexFromName(String name) {
        int i;
        // A null name returns -1.
        if (name == null) {
            return -1;
        }
        // The first pass compares against the display form, which for an alias reads alias
        // (owner); the second pass compares against bare titles, so both forms of an alias name
        // are found and a display match wins.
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

    public int listGetMaxScore(int gameNum, boolean isLongList) {
        // The maximum score is 52 per deck of the resolved definition, and 52 for a built-in
        // engine that has no definition.
        int gameIndex = listGetGameIndex(gameNum, isLongList, true, true);
        if (gameIndex < 0) {
            return 0;
        }
        gameDef gameObj = this.listGames[gameIndex];
        if (gameObj != null) {
            return gameObj.genGen_numDecks * 52;
        }
        return 52;
    }

    public String listGetName(int gameNum, boolean isLongList, boolean addOriginalName) {
        return listGetName(gameNum, isLongList, addOriginalName, true);
    }

    public String listGetName(int gameNum, boolean isLongList, boolean addOriginalName, boolean qualifySharedName) {
        int gameLongIndex = listGetGameIndex(gameNum, isLongList, false, true);
        // An invalid index returns the empty string, kept in listScratchStringName.
        if (gameLongIndex < 0) {
            if (this.listScratchStringName == null) {
                this.listScratchStringName = "";
            }
            return this.listScratchStringName;
        }
        String gameName;
        // The scratch string is cleared so a qualified name built for an earlier call is not
        // returned for this one.
        if (this.listScratchStringName != null) {
            this.listScratchStringName = null;
        }
        // Append the owner's title for aliases when requested or when the name is shared
        if ((qualifySharedName && this.listGameSharesName[gameLongIndex]) || addOriginalName) {
            if (!(this.listGameOwner[gameLongIndex] < 0 || this.listGameOwner[gameLongIndex] == gameLongIndex)) {
                // Only aliases are qualified; with alias Foo owned by Bar the result is Foo (Bar),
                // while a main entry keeps its bare title even when another entry shares it.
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
        // When appDef.app is 5 and not all games are shown, only the thirteen free games count as
        // playable.
        if (appDef.app != 5 || listShowAllGames) {
            return this.listNumGamesShort;
        }
        return LIST_NUM_FREE_GAMES;
    }

    public int listGetNumberOfFavorites() {
        return this.listNumFavorites;
    }

    public int listGetNumberOfGames(boolean includeAliases) {
        // The order of checks matters: the raw long count, appended free slots included, wins when
        // aliases are asked for; then the favorites-only view; then the free-game mode, which
        // gives 13, or subtracts the thirteen appended slots when all games are shown.
        if (includeAliases) {
            return this.listNumGamesLong;
        }
        if (this.listFavoritesOnly) {
            return this.listNumFavorites;
        }
        if (appDef.app == 5) {
            if (listShowAllGames) {
                return this.listIncludeAliases ? this.listNumGamesLong - LIST_NUM_FREE_GAMES : this.listNumGamesShort - LIST_NUM_FREE_GAMES;
            }
            return LIST_NUM_FREE_GAMES;
        } else if (this.listIncludeAliases) {
            return this.listNumGamesLong;
        } else {
            return this.listNumGamesShort;
        }
    }

    public int listGetNumberOfParents() {
        return this.listNumParents;
    }

    public int listGetOwner(int gameNum, boolean isLongList) {
        // No owner lookup, so the result is -1 for a main entry and the owner's long index for an
        // alias; listSaveToXML relies on this to skip aliases.
        int gameLongIndex = listGetGameIndex(gameNum, isLongList, false, true);
        if (gameLongIndex < 0) {
            return -1;
        }
        return this.listGameOwner[gameLongIndex];
    }

    public int listGetParent(int gameNum, boolean isLongList) {
        // Returns the first-letter parent index set by the last sort, or -1 for an invalid game.
        int gameLongIndex = listGetGameIndex(gameNum, isLongList, false, true);
        if (gameLongIndex < 0) {
            return -1;
        }
        return this.listGameParent[gameLongIndex];
    }

    public String listGetParentName(int parentID) {
        // parentID must lie below listNumParents; slots beyond it hold null, and a value below 0
        // or of 64 or more throws an ArrayIndexOutOfBoundsException.
        return this.listParentTitles[parentID];
    }

    public int listIndexLongToUI(int indexLong) {
        // Maps a long index to its position in the current view, the inverse of listIndexUIToLong;
        // negative input returns -1.
        if (indexLong < 0) {
            return -1;
        }
        if (this.listFavoritesOnly) {
            return listIndexLongToFavorite(indexLong, false);
        }
        // In free-game mode a long index equal to free game k is first turned into its slot
        // listNumGamesLong-13+k, so the result is k; with 313 entries and free game 5 at long
        // index 42, 42 becomes 305 and returns 5, while an index below the appended slots that is
        // no free game gives a negative result.
        if (appDef.app == 5 && !listShowAllGames) {
            int i = 0;
            while (true) {
                if (i >= LIST_NUM_FREE_GAMES) {
                    break;
                } else if (indexLong == this.listFreeGameIndexes[i]) {
                    indexLong = (this.listNumGamesLong - LIST_NUM_FREE_GAMES) + i;
                    break;
                } else {
                    i++;
                }
            }
            return indexLong - (this.listNumGamesLong - LIST_NUM_FREE_GAMES);
        } else if (this.listIncludeAliases) {
            // With aliases shown, the view is the long list itself.
            return indexLong;
        } else {
            // With aliases hidden, only main entries have a UI position; an alias returns -1.
            if (this.listGameOwner[indexLong] < 0) {
                return this.listGamesLongToShort[indexLong];
            }
            return -1;
        }
    }

    public int listIndexUIToLong(int indexShort) {
        // Favorites-only maps through the favorite count; the normal view is the long index itself
        // with aliases shown or listGamesShortToLong without them; free-game mode returns the
        // appended slot for position k, which listGetGameIndex redirects later.
        if (indexShort < 0) {
            return -1;
        }
        if (this.listFavoritesOnly) {
            return listIndexFavoriteToLong(indexShort);
        }
        if (appDef.app != 5 || listShowAllGames) {
            return this.listIncludeAliases ? indexShort : this.listGamesShortToLong[indexShort];
        }
        return (this.listNumGamesLong - LIST_NUM_FREE_GAMES) + indexShort;
    }

	
	
//
//    LOAD THE GAME DEFINITIONS OF ONE FILE
//    Disposes the old game list first
	
	public void listLoad (myFile  realFile, boolean isAllowAliases)
	{
	// these are local variables are reused for every game
		int numGameName;
		// Reads a packed binary list of game records one after another until a bad title length or
		// 400 entries; the fixed read order below must match the file byte for byte, including
		// every value read only to skip it.
		byte numGameCode;
		char[] chars_ = new char [ 1 ]; // for making a string out of one char
		char[] line = new char [ 256 ]; // for adding a line of description
		boolean filesDone;
	
	
	// dispose the old list
		for (; listNumGamesLong-- >0; )
		{
			if (listGames[ listNumGamesLong ] != null)
			{
				listGames[ listNumGamesLong ].dispose();
				listGames[ listNumGamesLong ] = null;
			}
			if (listGameTitles[ listNumGamesLong ] != null)
				listGameTitles[ listNumGamesLong ] = null;
		}
		// The post-decrement loop leaves the counter at -1, so it is set back to 0 here; the
		// parent loop below works the same way.
		listNumGamesLong = 0;
	// clear parents
		for (; listNumParents-- >0; )
		{
			if (listParentTitles[ listNumParents ] != null)
				listParentTitles[ listNumParents ] = null;
		}
		listNumParents = 0;
	
		filesDone = false; // no error
		// A null file reads nothing, and the steps after the loop then run on an empty list.
		if (realFile == null)
		{
			filesDone = true;
		}
		else
		{
			realFile.createDataReader( true ); // open it for reading
		}
		while (!filesDone && listNumGamesLong < LIST_MAX_GAMES)
		{
		// title: length byte followed by the characters
			numGameName = realFile.readDataUByte();
			// A title length of 0 or over 32 ends the list, so a zero byte works as the end
			// marker.
			if (numGameName <= 0 || numGameName > 32)
				{ filesDone = true; break; }
			// Info texts are cleared per record, so an engine-only record added below gets none.
			for (int ii = 0;  ii < GAME_INFO_NUM;  ii++)
				listInfoText[ ii ] = null;
			for (int ii = 0;  ii < numGameName;  ++ii)
				line[ ii ] = (char) realFile.readDataByte();
			
			String gameTitle = new String( line, 0, numGameName);
			
			gameDef eachGame = null;
			int engineCode = MAIN_ENGINE_GENERIC;
			realFile.readDataInt32(); // unused
			// The second 32-bit word decides the record kind: the value compared just below marks
			// an engine-only record of two more bytes, anything else starts a full definition.
			long tag = realFile.readDataInt32();
		// custom engine entry or full game definition
			if (tag == 0x43555354) // "CUST"
			{
			// two bytes: game code and variant
				numGameCode = realFile.readDataByte();
				// The first byte picks the engine and the second the variant: 2 with 1 gives
				// Montana Gaps, 3 with 1 Seven Up and with 2 Decade Open, 4 with 1 Fifteens V2; 5
				// and 6 give Monte and Leapfrog, and 1 or any other code gives Pyramid.
				byte wantEngine = realFile.readDataByte();
				if (numGameCode == 1)
                	engineCode = MAIN_ENGINE_PYRAMID;
                else if (numGameCode == 2 && wantEngine == 1 )
                	engineCode = MAIN_ENGINE_MONTANA_GAPS;
                else if (numGameCode == 2 )
                	engineCode = MAIN_ENGINE_MONTANA;
                else if (numGameCode == 3 && wantEngine == 1 )
                	engineCode = MAIN_ENGINE_SEVEN_UP;
                else if (numGameCode == 3 && wantEngine == 2 )
                	engineCode = MAIN_ENGINE_DECADE_OPEN;
                else if (numGameCode == 3 )
                	engineCode = MAIN_ENGINE_DECADE;
                else if (numGameCode == 4 && wantEngine == 1 )
                	engineCode = MAIN_ENGINE_FIFTEENS_V2;
                else if (numGameCode == 4 )
                	engineCode = MAIN_ENGINE_FIFTEENS;
                else if (numGameCode == 5 )
                	engineCode = MAIN_ENGINE_MONTE;
                else if (numGameCode == 6 )
                	engineCode = MAIN_ENGINE_LEAPFROG;
				else
					engineCode = MAIN_ENGINE_PYRAMID;
			}
			else
			{
				// A full definition is read into a new gameDef section by section: general, redeal
				// button, misc bytes, info texts, tableau, foundations, reserve, waste, stock and
				// finally the angles.
				eachGame = new gameDef ();
				
			// read general
				realFile.readDataInt16();
				realFile.readDataInt16();
				// Board width and height come after two skipped 16-bit values and are copied to
				// layouts 1 to 3 below.
				eachGame.genGen_width[0] = realFile.readDataInt16();
				eachGame.genGen_height[0] = realFile.readDataInt16();
				eachGame.genGen_numDecks = realFile.readDataByte();
				realFile.readDataBoolean();
				realFile.readDataByte();
				realFile.readDataByte();
				for (int ii = 1; ii < 4; ii++)
				{
					eachGame.genGen_width[ ii ] = eachGame.genGen_width[ 0 ];
					eachGame.genGen_height[ ii ] = eachGame.genGen_height[ 0 ];
				}
				
			// read deal all button
				eachGame.genRed_pile.lays[ eachGame.genGen_layout ].x = realFile.readDataInt16();
				eachGame.genRed_pile.lays[ eachGame.genGen_layout ].y = realFile.readDataInt16();
				eachGame.genRed_numDeals = realFile.readDataInt16();
				eachGame.genRed_isNumDeals = realFile.readDataBoolean();
				eachGame.genRed_shift = realFile.readDataBoolean();
				eachGame.genRed_reshuffle = realFile.readDataBoolean();
				eachGame.genRed_isButton = realFile.readDataBoolean();
				eachGame.genRed_tableau = realFile.readDataBoolean();
				eachGame.genRed_reserve = realFile.readDataBoolean();
				eachGame.genRed_waste = realFile.readDataBoolean();
				eachGame.genRed_dealTableau = realFile.readDataBoolean();
				eachGame.genRed_dealReserve = realFile.readDataBoolean();
				eachGame.genRed_dealWaste = realFile.readDataBoolean();
				eachGame.genMisc_tableau = realFile.readDataByte();
				eachGame.genMisc_foundation = realFile.readDataByte();
				eachGame.genMisc_reserve = realFile.readDataByte();
				eachGame.genMisc_waste = realFile.readDataByte();
				eachGame.genMisc_stock = realFile.readDataByte();
				realFile.readDataByte();
				realFile.readDataByte();
				realFile.readDataByte();
			// five info texts, one per slot
				for (int ii = 0;  ii < GAME_INFO_NUM;  ii++)
				{
					// Each text is a length byte followed by a fixed field, 255 bytes except 63
					// for the third; the whole field is always read so the next one starts in
					// place, and the length picks how many characters are kept, e.g. length 10
					// keeps the first 10 of 255.
					int numGameName1 = realFile.readDataUByte();
					int numField = (ii == 2) ? 63 : 255; // the third text has a shorter field
					for (int i = 0;  i < numField;  i++)
						line[ i ] = (char) realFile.readDataByte();
					// Each text goes to its own slot.
					listInfoText[ ii ] = new String( line, 0, numGameName1);
				}
				
			// read Tableau
				for (int ii = 0;  ii < 54;  ii++)
				{
					// 54 tableau records of eight bytes each are read whether or not the game uses
					// that many piles.
					eachGame.tabGen_piles[ ii ].lays[ eachGame.genGen_layout].x = realFile.readDataInt16();
					eachGame.tabGen_piles[ ii ].lays[ eachGame.genGen_layout].y = realFile.readDataInt16();
					eachGame.tabGen_piles[ ii ].lays[ eachGame.genGen_layout].dealNum = realFile.readDataByte();
					// The file gives face-up counts; they are capped at the dealt count and turned
					// into face-down counts, so 5 dealt with 1 face up gives 4 face down, and 5
					// dealt with 9 face up gives 0.
					byte faceUpNum = realFile.readDataByte();
				// reverse the faceup into facedown
					if (faceUpNum > eachGame.tabGen_piles[ ii ].lays[ eachGame.genGen_layout].dealNum)
						faceUpNum = eachGame.tabGen_piles[ ii ].lays[ eachGame.genGen_layout].dealNum;
					eachGame.tabGen_piles[ ii ].lays[ eachGame.genGen_layout].numFaceDown =
						(byte)(eachGame.tabGen_piles[ ii ].lays[ eachGame.genGen_layout].dealNum - faceUpNum);
					eachGame.tabGen_piles[ ii ].lays[ eachGame.genGen_layout].buildDir = realFile.readDataByte();
					realFile.readDataByte();
				}
				
				// The exists flag and pile count follow the records; the writer later writes only
				// this many tableau piles.
				eachGame.tabGen_isTableau = realFile.readDataBoolean();
				eachGame.tabGen_numPiles = realFile.readDataByte();
				realFile.readDataByte();
				realFile.readDataByte();
				
				eachGame.tabBild_isMaxCards = realFile.readDataBoolean();
				eachGame.tabBild_maxCards = realFile.readDataByte();
				eachGame.tabBild_isRankSeq = realFile.readDataBoolean();
				eachGame.tabBild_buildDown = realFile.readDataBoolean();
				eachGame.tabBild_buildUp = realFile.readDataBoolean();
				eachGame.tabBild_baseWrap = realFile.readDataBoolean();
				eachGame.tabBild_stepsOfTwo = realFile.readDataBoolean();
				eachGame.tabBild_addRanks = realFile.readDataByte();
				eachGame.tabBild_rankSum = realFile.readDataByte();
				eachGame.tabBild_isSuitSeq = realFile.readDataBoolean();
				eachGame.tabBild_suitSeqType = realFile.readDataByte();
				realFile.readDataByte();
				
			// normalise inconsistent build settings
				if (!eachGame.tabBild_isSuitSeq)
					eachGame.tabBild_suitSeqType = 0;
				else if (eachGame.tabBild_suitSeqType == 0)
					eachGame.tabBild_isSuitSeq = false;
				// Rank building is made consistent: off clears the directions and add-ranks,
				// add-ranks clears the directions, and rank building with neither is switched off;
				// the suit check above likewise ties the suit flag to a nonzero suit type.
				if (!eachGame.tabBild_isRankSeq)
					{ eachGame.tabBild_buildUp = eachGame.tabBild_buildDown = false;  eachGame.tabBild_addRanks = 0; }
				else if (eachGame.tabBild_addRanks != 0)
					eachGame.tabBild_buildUp = eachGame.tabBild_buildDown = false;
				else if (!(eachGame.tabBild_buildDown || eachGame.tabBild_buildUp || (eachGame.tabBild_addRanks != 0)))
					eachGame.tabBild_isRankSeq = false;
				
				// Play-from flags of the tableau, followed by two skipped bytes.
				eachGame.tabFrom_canPlayFrom = realFile.readDataBoolean();
				eachGame.tabFrom_topCard = realFile.readDataBoolean();
				eachGame.tabFrom_anyCard = realFile.readDataBoolean();
				eachGame.tabFrom_anyCardOnce = realFile.readDataBoolean();
				eachGame.tabFrom_entirePile = realFile.readDataBoolean();
				eachGame.tabFrom_startWithABase = realFile.readDataBoolean();
				eachGame.tabFrom_sequence = realFile.readDataBoolean();
				eachGame.tabFrom_seqRank = realFile.readDataBoolean();
				eachGame.tabFrom_seqSuit = realFile.readDataBoolean();
				eachGame.tabFrom_seqSuitType = realFile.readDataByte();
				realFile.readDataByte();
				realFile.readDataByte();
				
				// Destination flags: one-card, then the plain flags for non-empty piles, then the
				// MT flags for empty piles.
				eachGame.tabTo_oneCard = realFile.readDataBoolean();
				eachGame.tabTo_canPlayTo = realFile.readDataBoolean();
				eachGame.tabTo_foundation = realFile.readDataBoolean();
				eachGame.tabTo_tableau = realFile.readDataBoolean();
				eachGame.tabTo_reserve = realFile.readDataBoolean();
				eachGame.tabTo_waste = realFile.readDataBoolean();
				eachGame.tabTo_canPlayToMT = realFile.readDataBoolean();
				eachGame.tabTo_foundationMT = realFile.readDataBoolean();
				eachGame.tabTo_tableauMT = realFile.readDataBoolean();
				eachGame.tabTo_reserveMT = realFile.readDataBoolean();
				eachGame.tabTo_wasteMT = realFile.readDataBoolean();
				eachGame.tabTo_baseMT = realFile.readDataBoolean();
				eachGame.tabTo_antiBaseMT = realFile.readDataBoolean();
				eachGame.tabTo_otherMT = realFile.readDataBoolean();
				realFile.readDataByte();
				realFile.readDataByte();
				
			// read Foundation
				for (int ii = 0;  ii < 8;  ii++)
				{
					// Eight base foundation positions, then its flags; the antibase foundation
					// follows in the same shape.
					eachGame.founGen_pilesBase[ ii ].lays[ eachGame.genGen_layout ].x = realFile.readDataInt16();
					eachGame.founGen_pilesBase[ ii ].lays[ eachGame.genGen_layout ].y = realFile.readDataInt16();
				}
				eachGame.founGen_isBaseFoundation = realFile.readDataBoolean();
				eachGame.founGen_numBasePiles = realFile.readDataByte();
				eachGame.founGen_rankBase = realFile.readDataByte();
				eachGame.founGen_dealBase = realFile.readDataByte();
				
				for (int ii = 0;  ii < 8;  ii++)
				{
					eachGame.founGen_pilesABase[ ii ].lays[ eachGame.genGen_layout ].x = realFile.readDataInt16();
					eachGame.founGen_pilesABase[ ii ].lays[ eachGame.genGen_layout ].y = realFile.readDataInt16();
				}
				eachGame.founGen_isABaseFoundation = realFile.readDataBoolean();
				eachGame.founGen_numABasePiles = realFile.readDataByte();
				eachGame.founGen_rankABase = realFile.readDataByte();
				// Rank and deal bytes of both foundations are rewritten just below: a rank of 6 or
				// more drops by 6, so 7 gives 1, and a smaller one gains 12, so 1 gives 13; deal
				// values 1 to 4 become 0, 4, 1 and 3.
				eachGame.founGen_dealABase = realFile.readDataByte();
				
			// convert card number to index
				if (eachGame.founGen_rankBase >= 6)
					eachGame.founGen_rankBase -= 6;
				else
					eachGame.founGen_rankBase += (13 - 1);
			// dito
				if (eachGame.founGen_rankABase >= 6)
					eachGame.founGen_rankABase -= 6;
				else
					eachGame.founGen_rankABase += (13 - 1);

			// remap the deal mode
				if (eachGame.founGen_dealBase == 1)
					eachGame.founGen_dealBase = 0;
				else if (eachGame.founGen_dealBase == 2)
					eachGame.founGen_dealBase = 4;
				else if (eachGame.founGen_dealBase == 3)
					eachGame.founGen_dealBase = 1;
				else if (eachGame.founGen_dealBase == 4)
					eachGame.founGen_dealBase = 3;
					
				// Deal values outside 1 to 4, 0 included, are left as read.
				if (eachGame.founGen_dealABase == 1)
					eachGame.founGen_dealABase = 0;
				else if (eachGame.founGen_dealABase == 2)
					eachGame.founGen_dealABase = 4;
				else if (eachGame.founGen_dealABase == 3)
					eachGame.founGen_dealABase = 1;
				else if (eachGame.founGen_dealABase == 4)
					eachGame.founGen_dealABase = 3;
				
				// Foundation build flags; a cycle count of 0 or 1 switches its cycle flag off just
				// below.
				eachGame.founBild_isRankSeq = realFile.readDataBoolean();
				eachGame.founBild_stepsOfTwo = realFile.readDataBoolean();
				eachGame.founBild_isBaseCycles = realFile.readDataBoolean();
				eachGame.founBild_cyclesBase = realFile.readDataByte();
				eachGame.founBild_isABaseCycles = realFile.readDataBoolean();
				eachGame.founBild_cyclesABase = realFile.readDataByte();
				eachGame.founBild_isSuitSeq = realFile.readDataBoolean();
				eachGame.founBild_suitSeqType = realFile.readDataByte();
				
			// cycles need more than one round
				if (eachGame.founBild_cyclesBase <= 1)
					eachGame.founBild_isBaseCycles = false;
				if (eachGame.founBild_cyclesABase <= 1)
					eachGame.founBild_isABaseCycles = false;
				
				// Play-from flags for base and antibase foundations, then two skipped bytes and
				// the destination flags.
				eachGame.founFrom_canPlayFromBase = realFile.readDataBoolean();
				eachGame.founFrom_canPlayFromABase = realFile.readDataBoolean();
				realFile.readDataByte();
				realFile.readDataByte();
				
				eachGame.founTo_fullSequence = realFile.readDataBoolean();
				eachGame.founTo_canPlayTo  = realFile.readDataBoolean();
				eachGame.founTo_foundation = realFile.readDataBoolean();
				eachGame.founTo_tableau = realFile.readDataBoolean();
				eachGame.founTo_reserve = realFile.readDataBoolean();
				eachGame.founTo_waste = realFile.readDataBoolean();
				eachGame.founTo_canPlayToMT = realFile.readDataBoolean();
				eachGame.founTo_foundationMT = realFile.readDataBoolean();
				eachGame.founTo_tableauMT = realFile.readDataBoolean();
				eachGame.founTo_reserveMT = realFile.readDataBoolean();
				eachGame.founTo_wasteMT = realFile.readDataBoolean();
				realFile.readDataByte();
				
			// read Reserve
				for (int ii = 0;  ii < 20;  ii++)
				{
					// Twenty reserve records, same layout and face-up conversion as the tableau
					// records.
					eachGame.resGen_piles[ ii ].lays[ eachGame.genGen_layout].x = realFile.readDataInt16();
					eachGame.resGen_piles[ ii ].lays[ eachGame.genGen_layout].y = realFile.readDataInt16();
					eachGame.resGen_piles[ ii ].lays[ eachGame.genGen_layout].dealNum = realFile.readDataByte();
					byte faceUpNum = realFile.readDataByte();
					if (faceUpNum > eachGame.resGen_piles[ ii ].lays[ eachGame.genGen_layout].dealNum)
						faceUpNum = eachGame.resGen_piles[ ii ].lays[ eachGame.genGen_layout].dealNum;
					eachGame.resGen_piles[ ii ].lays[ eachGame.genGen_layout].numFaceDown =
						(byte)(eachGame.resGen_piles[ ii ].lays[ eachGame.genGen_layout].dealNum - faceUpNum);
					eachGame.resGen_piles[ ii ].lays[ eachGame.genGen_layout].buildDir = realFile.readDataByte();
					realFile.readDataByte();
				}
			
				// The reserve's exists flag and pile count follow its records.
				eachGame.resGen_isReserve = realFile.readDataBoolean();
				eachGame.resGen_numPiles = realFile.readDataByte();
				realFile.readDataByte();
				realFile.readDataByte();
				
				// The reserve has no add-ranks field, so its rank building is only checked for a
				// direction below.
				eachGame.resBild_isMaxCards = realFile.readDataBoolean();
				eachGame.resBild_maxCards = realFile.readDataByte();
				eachGame.resBild_isRankSeq = realFile.readDataBoolean();
				eachGame.resBild_buildDown = realFile.readDataBoolean();
				eachGame.resBild_buildUp = realFile.readDataBoolean();
				eachGame.resBild_baseWrap = realFile.readDataBoolean();
				eachGame.resBild_stepsOfTwo = realFile.readDataBoolean();
				eachGame.resBild_isSuitSeq = realFile.readDataBoolean();
				eachGame.resBild_suitSeqType = realFile.readDataByte();
				realFile.readDataByte();
				realFile.readDataByte();
				
			// reserve cannot have rankSeq without buildUp or buildDown
				if (!eachGame.resBild_isRankSeq)
					{ eachGame.resBild_buildUp = eachGame.resBild_buildDown = false; }
				else if (!(eachGame.resBild_buildDown || eachGame.resBild_buildUp))
					eachGame.resBild_isRankSeq = false;
				
				// In this block any-card comes before can-play-from, unlike the tableau order, so
				// the reads must stay in this order.
				eachGame.resFrom_anyCard = realFile.readDataBoolean();
				eachGame.resFrom_canPlayFrom = realFile.readDataBoolean();
				eachGame.resFrom_topCard = realFile.readDataBoolean();
				eachGame.resFrom_entirePile = realFile.readDataBoolean();
				eachGame.resFrom_sequence = realFile.readDataBoolean();
				eachGame.resFrom_seqRank = realFile.readDataBoolean();
				eachGame.resFrom_seqSuit = realFile.readDataBoolean();
				eachGame.resFrom_seqSuitType = realFile.readDataByte();
				eachGame.resFrom_autoToMTTableau = realFile.readDataBoolean();
				
				eachGame.resTo_oneCard = realFile.readDataBoolean();
				eachGame.resTo_canPlayTo = realFile.readDataBoolean();
				eachGame.resTo_foundation = realFile.readDataBoolean();
				eachGame.resTo_tableau = realFile.readDataBoolean();
				eachGame.resTo_reserve = realFile.readDataBoolean();
				eachGame.resTo_waste = realFile.readDataBoolean();
				eachGame.resTo_canPlayToMT = realFile.readDataBoolean();
				eachGame.resTo_foundationMT = realFile.readDataBoolean();
				eachGame.resTo_tableauMT = realFile.readDataBoolean();
				eachGame.resTo_reserveMT = realFile.readDataBoolean();
				eachGame.resTo_wasteMT = realFile.readDataBoolean();
				realFile.readDataByte();
				
			// read Waste
				eachGame.wastGen_pile.lays[ eachGame.genGen_layout].x = realFile.readDataInt16();
				eachGame.wastGen_pile.lays[ eachGame.genGen_layout].y = realFile.readDataInt16();
				
				eachGame.wastGen_isWaste = realFile.readDataBoolean();
				eachGame.wastGen_pile.lays[ eachGame.genGen_layout].dealNum = realFile.readDataByte();
				eachGame.wastGen_pile.lays[ eachGame.genGen_layout].buildDir = realFile.readDataByte();
				realFile.readDataByte();
				
				// Waste build rules, followed by the same rank check as for the reserve.
				eachGame.wastBild_isMaxCards = realFile.readDataBoolean();
				eachGame.wastBild_maxCards = realFile.readDataByte();
				eachGame.wastBild_isRankSeq = realFile.readDataBoolean();
				eachGame.wastBild_buildDown = realFile.readDataBoolean();
				eachGame.wastBild_buildUp = realFile.readDataBoolean();
				eachGame.wastBild_baseWrap = realFile.readDataBoolean();
				eachGame.wastBild_stepsOfTwo = realFile.readDataBoolean();
				eachGame.wastBild_isSuitSeq = realFile.readDataBoolean();
				eachGame.wastBild_suitSeqType = realFile.readDataByte();
				realFile.readDataByte();
				realFile.readDataByte();
				realFile.readDataByte();
				
			// waste cannot have rankSeq without buildUp or buildDown
				if (!eachGame.wastBild_isRankSeq)
					{ eachGame.wastBild_buildUp = eachGame.wastBild_buildDown = false; }
				else if (!(eachGame.wastBild_buildDown || eachGame.wastBild_buildUp))
					eachGame.wastBild_isRankSeq = false;
				
				eachGame.wastFrom_canPlayFrom = realFile.readDataBoolean();
				eachGame.wastFrom_topCard = realFile.readDataBoolean();
				eachGame.wastFrom_entirePile = realFile.readDataBoolean();
				eachGame.wastFrom_sequence = realFile.readDataBoolean();
				eachGame.wastFrom_seqRank = realFile.readDataBoolean();
				eachGame.wastFrom_seqSuit = realFile.readDataBoolean();
				eachGame.wastFrom_seqSuitType = realFile.readDataByte();
				realFile.readDataByte();
				
				// Waste destinations have no waste target and end with the flag for an empty
				// stock.
				eachGame.wastTo_oneCard = realFile.readDataBoolean();
				eachGame.wastTo_canPlayTo = realFile.readDataBoolean();
				eachGame.wastTo_foundation = realFile.readDataBoolean();
				eachGame.wastTo_tableau = realFile.readDataBoolean();
				eachGame.wastTo_reserve = realFile.readDataBoolean();
				eachGame.wastTo_canPlayToMT = realFile.readDataBoolean();
				eachGame.wastTo_foundationMT = realFile.readDataBoolean();
				eachGame.wastTo_tableauMT = realFile.readDataBoolean();
				eachGame.wastTo_reserveMT = realFile.readDataBoolean();
				eachGame.wastTo_ifStockIsMT = realFile.readDataBoolean();
				realFile.readDataByte();
				realFile.readDataByte();
				
			// read Stock
				eachGame.stocGen_pile.lays[ eachGame.genGen_layout].x = realFile.readDataInt16();
				eachGame.stocGen_pile.lays[ eachGame.genGen_layout].y = realFile.readDataInt16();
				
				eachGame.stocGen_isStock = realFile.readDataBoolean();
				realFile.readDataByte();
				realFile.readDataByte();
				realFile.readDataByte();
				realFile.readDataByte();
				realFile.readDataByte();
				realFile.readDataByte();
				realFile.readDataByte();
				
				// Stock moves come in four source groups, to tableau, reserve, waste and stock,
				// each with a count and flags, then the auto-once flag for the tableau and five
				// skipped bytes.
				eachGame.stocFrom_tableau = realFile.readDataBoolean();
				eachGame.stocFrom_tableauNum = realFile.readDataByte();
				eachGame.stocFrom_tableauMT = realFile.readDataBoolean();
				eachGame.stocFrom_tableauNotMT = realFile.readDataBoolean();
				eachGame.stocFrom_tableauAuto = realFile.readDataBoolean();
				eachGame.stocFrom_reserve = realFile.readDataBoolean();
				eachGame.stocFrom_reserveNum = realFile.readDataByte();
				eachGame.stocFrom_reserveMT = realFile.readDataBoolean();
				eachGame.stocFrom_reserveNotMT = realFile.readDataBoolean();
				eachGame.stocFrom_reserveAuto = realFile.readDataBoolean();
				eachGame.stocFrom_waste = realFile.readDataBoolean();
				eachGame.stocFrom_wasteNum = realFile.readDataByte();
				eachGame.stocFrom_wasteMT = realFile.readDataBoolean();
				eachGame.stocFrom_wasteNotMT = realFile.readDataBoolean();
				eachGame.stocFrom_wasteAuto = realFile.readDataBoolean();
				eachGame.stocFrom_stock = realFile.readDataBoolean();
				eachGame.stocFrom_stockNum = realFile.readDataByte();
				eachGame.stocFrom_stockAuto = realFile.readDataBoolean();
				eachGame.stocFrom_tableauAutoOnce = realFile.readDataBoolean();
				realFile.readDataByte();
				realFile.readDataByte();
				realFile.readDataByte();
				realFile.readDataByte();
				realFile.readDataByte();
				
				realFile.readDataInt32();
				// After two skipped 32-bit words come 93 angles in thousandths: 54 tableau, 8
				// base, 8 antibase, 20 reserve, then waste, stock and the redeal button.
				realFile.readDataInt32();
				
			// read angles
				for (int ii = 0;  ii < 54;  ii++)
					eachGame.tabGen_piles[ ii ].lays[ eachGame.genGen_layout ].angle = realFile.readDataInt32();
				for (int ii = 0;  ii < 8;  ii++)
					eachGame.founGen_pilesBase[ ii ].lays[ eachGame.genGen_layout ].angle = realFile.readDataInt32();
				for (int ii = 0;  ii < 8;  ii++)
					eachGame.founGen_pilesABase[ ii ].lays[ eachGame.genGen_layout ].angle = realFile.readDataInt32();
				for (int ii = 0;  ii < 20;  ii++)
					eachGame.resGen_piles[ ii ].lays[ eachGame.genGen_layout ].angle = realFile.readDataInt32();
				eachGame.wastGen_pile.lays[ eachGame.genGen_layout ].angle = realFile.readDataInt32();
				eachGame.stocGen_pile.lays[ eachGame.genGen_layout ].angle = realFile.readDataInt32();
				eachGame.genRed_pile.lays[ eachGame.genGen_layout ].angle = realFile.readDataInt32();
			}
		// remap engine codes
			if (eachGame == null)
				{} // custom entries already hold the final engine code
			else if (engineCode == 3)
				engineCode = MAIN_ENGINE_MONTANA_GAPS;
			else if (engineCode == 4)
				engineCode = MAIN_ENGINE_DECADE;
			else if (engineCode == 5)
				engineCode = MAIN_ENGINE_DECADE_OPEN;
			else if (engineCode == 6)
				engineCode = MAIN_ENGINE_FIFTEENS;
			else if (engineCode == 7)
				engineCode = MAIN_ENGINE_FIFTEENS_V2;
			else if (engineCode == 8)
				engineCode = MAIN_ENGINE_MONTE;
			else if (engineCode == 9)
				engineCode = MAIN_ENGINE_LEAPFROG;
			else if (engineCode == 10)
				engineCode = MAIN_ENGINE_TRIPEAKS;
			else if (engineCode == 11)
				engineCode = MAIN_ENGINE_ACCORDION;
			else if (engineCode == 12)
				engineCode = MAIN_ENGINE_ACCORDION_OPEN;
			else if (engineCode == 13)
				engineCode = MAIN_ENGINE_MAZE;
			else if (engineCode == 14)
				engineCode = MAIN_ENGINE_SEVEN_UP;
		// add to normal dealers
			listAddGame (gameTitle, engineCode, 0, eachGame, isAllowAliases);
		}
		
	
	// append the built-in games
		if (listNumGamesLong > 1)
		{
			// Built-in engine games are appended only when more than one entry, aliases included,
			// was loaded; each is added with no gameDef and its combined engine code.
			for (int ii = 0;  listManualEngines[ ii ] >= 0 && listManualGames[ ii ] != null && listManualGames[ ii ].length() != 0;  ii++)
			{
				listAddGame (listManualGames[ ii ], listManualEngines[ ii ], 0, null, isAllowAliases);
			}
		}
	
	
	// sort by title and mark titles that are shared
		for (int ii = 0;  ii < listNumGamesLong;  ii++)
		{
			for (int jj = ii+1;  jj < listNumGamesLong;  jj++)
			{
				// The same title sort as in listFinalize; listLoad builds parents and the short
				// list itself but leaves layouts, favorites and free slots to listFinalize.
				int cmp = listGameTitles[ jj ].compareToIgnoreCase (listGameTitles[ ii ]);
				if (cmp < 0)
				{
				// exchange
					gameDef dd = listGames[ ii ];
					listGames[ ii ] = listGames[ jj ];
					listGames[ jj ] = dd;
					String ss = listGameTitles[ ii ];
					listGameTitles[ ii ] = listGameTitles[ jj ];
					listGameTitles[ jj ] = ss;
					ss = listGameInfoComment[ ii ];
					listGameInfoComment[ ii ] = listGameInfoComment[ jj ];
					listGameInfoComment[ jj ] = ss;
					ss = listGameInfoAKA[ ii ];
					listGameInfoAKA[ ii ] = listGameInfoAKA[ jj ];
					listGameInfoAKA[ jj ] = ss;
					ss = listGameInfoVarOf[ ii ];
					listGameInfoVarOf[ ii ] = listGameInfoVarOf[ jj ];
					listGameInfoVarOf[ jj ] = ss;
					ss = listGameInfoVarDif[ ii ];
					listGameInfoVarDif[ ii ] = listGameInfoVarDif[ jj ];
					listGameInfoVarDif[ jj ] = ss;
					ss = listGameInfoVars[ ii ];
					listGameInfoVars[ ii ] = listGameInfoVars[ jj ];
					listGameInfoVars[ jj ] = ss;
					int num = listGameEngine[ ii ];
					listGameEngine[ ii ] = listGameEngine[ jj ];
					listGameEngine[ jj ] = num;
					num = listGameOwner[ ii ];
					listGameOwner[ ii ] = listGameOwner[ jj ];
					listGameOwner[ jj ] = num;
				// switch
					boolean nn = listGameSharesName[ ii ];
					listGameSharesName[ ii ] = listGameSharesName[ jj ];
					listGameSharesName[ jj ] = nn;
				// keep the owner links pointing to the moved entries
					for (int kk = 0;  kk < listNumGamesLong;  ++kk)
					{
						// Owner links follow the two exchanged entries, so every alias still
						// points at its own main entry.
						if (listGameOwner[ kk ] == ii)
							listGameOwner[ kk ] = jj;
						else if (listGameOwner[ kk ] == jj)
							listGameOwner[ kk ] = ii;
					}
				}
				else if (cmp == 0)
					listGameSharesName[ ii ] = listGameSharesName[ jj ] = true;
			}
		}
	
	
	
	// group games into parents by their first character (assume that sorting was correct)
		chars_[0] = (char) 0xFF;
		listNumParents = 0;
		for (int ii = 0;  ii < listNumGamesLong;  ii++)
		{
			// One parent per change of first character, at most 64; later games join the last
			// parent.
			if (listGameTitles[ ii ].charAt(0) != chars_[0] && listNumParents < LIST_MAX_PARENTS)
			{
				chars_[0] = listGameTitles[ ii ].charAt(0);
				listParentTitles[ listNumParents ] = new String (chars_);
				listParentStart[ listNumParents++ ] = ii;
			}
			listGameParent[ ii ] = listNumParents-1;
		}
	
	
	
	// short list
	// the bidirectional translation between short and long list
		listNumGamesShort = 0;
		for (int ii = 0;  ii < listNumGamesLong;  ii++)
		{
			// Main entries take the next short index; aliases get their owner's short index in the
			// second pass, after every owner has one.
			listGamesLongToShort[ ii ] = listNumGamesShort;
			if (listGameOwner[ ii ] < 0 || listGameOwner[ ii ] == ii)
				listGamesShortToLong[ listNumGamesShort++ ] = ii; // game stands alone
		}
	// complete by connecting the shortcut entries to their owners
		for (int ii = 0;  ii < listNumGamesLong;  ii++)
		{
			if (listGameOwner[ ii ] >= 0 && listGameOwner[ ii ] != ii)
				listGamesLongToShort[ ii ] = listGamesLongToShort[ listGameOwner[ ii ] ];
		}
	}



	/**
	 * Reads one game record of a second packed format into a new gameDef and adds it under the
	 * given name; positions are stored in coarse units and scaled by 12 horizontally and 10
	 * vertically, so x 6 and y 11 become 72 and 110.
	 */
	public void listLoadFromMikesCards(myFile save, String name, boolean main)
	{
		int i;
		int num;
		char[] infoChar = new char[256];


		// A null file adds nothing and leaves listInfoText as it was.
		if(save == null)
			return;
		for(i=0;i<GAME_INFO_NUM;i++)
			listInfoText[i] = null;

	gameDef localdef = new gameDef();
		/*
		** Now read the data into the element
		*/
        save.createDataReader(false);

		// A header of five 32-bit and four 16-bit values is skipped before the board size.
		save.readDataInt32();
		save.readDataInt32();
		save.readDataInt32();
		save.readDataInt32();
		save.readDataInt32();  // unknown_1
		save.readDataInt16();
		save.readDataInt16();
		save.readDataInt16();
		save.readDataInt16();
		// Board size uses the same scaling, so 42 by 42 units gives 504 by 420, and is copied to
		// layouts 1 to 3 below.
		localdef.genGen_width[0] = save.readDataInt16() * 12;  // width of cards
		localdef.genGen_height[0] = save.readDataInt16() * 10;  // height of cards
		localdef.genGen_numDecks = save.readDataByte(); 
		save.readDataBoolean();  //moreDecks
		save.readDataByte();
		save.readDataByte();

		for(i=1;i<4;i++)
		{
			localdef.genGen_width[i] = localdef.genGen_width[0];
			localdef.genGen_height[i] = localdef.genGen_height[0];
		}

		localdef.genRed_pile.lays[localdef.genGen_layout].x = save.readDataInt16() * 12;
		localdef.genRed_pile.lays[localdef.genGen_layout].y = save.readDataInt16() * 10;
		localdef.genRed_numDeals = save.readDataInt16();
		localdef.genRed_isNumDeals = save.readDataBoolean();  // Maybe ??
		localdef.genRed_shift = save.readDataBoolean();   // Maybe Shift cards when dealing to tabl ??
		localdef.genRed_reshuffle = save.readDataBoolean();   // reshuffle on re-deal ??
		localdef.genRed_isButton = save.readDataBoolean();
		localdef.genRed_tableau = save.readDataBoolean();
		localdef.genRed_reserve = save.readDataBoolean();
		localdef.genRed_waste = save.readDataBoolean();
		localdef.genRed_dealTableau = save.readDataBoolean();
		localdef.genRed_dealReserve = save.readDataBoolean();
		localdef.genRed_dealWaste = save.readDataBoolean();

		localdef.genMisc_tableau = save.readDataByte();
		localdef.genMisc_foundation = save.readDataByte();
		localdef.genMisc_reserve = save.readDataByte();
		localdef.genMisc_waste = save.readDataByte();
		localdef.genMisc_stock = save.readDataByte();
		save.readDataByte();
		save.readDataByte();
		save.readDataByte();

	int len;
		// The five info texts use the same length byte and fixed fields as listLoad, 255 bytes
		// each except 63 for the third, read one by one.
		len = save.readDataUByte();
		for(i=0;i<255;i++)
			infoChar[i] = (char) save.readDataByte();
			listInfoText[0] = new String(infoChar, 0, len);
		len = save.readDataUByte();
		for(i=0;i<255;i++)
			infoChar[i] = (char) save.readDataByte();
			listInfoText[1] = new String(infoChar, 0, len);
		len = save.readDataUByte();
		for(i=0;i<63;i++)
			infoChar[i] = (char) save.readDataByte();
			listInfoText[2] = new String(infoChar, 0, len);
		len = save.readDataUByte();
		for(i=0;i<255;i++)
			infoChar[i] = (char) save.readDataByte();
			listInfoText[3] = new String(infoChar, 0, len);
		len = save.readDataUByte();
		for(i=0;i<255;i++)
			infoChar[i] = (char) save.readDataByte();
			listInfoText[4] = new String(infoChar, 0, len);

		for(i=0;i<54;i++)
		{
			// Tableau records match listLoad's except that positions are scaled; face-up counts
			// are capped and turned into face-down counts the same way.
			localdef.tabGen_piles[i].lays[localdef.genGen_layout].x = save.readDataInt16() * 12;
			localdef.tabGen_piles[i].lays[localdef.genGen_layout].y = save.readDataInt16() * 10;
			localdef.tabGen_piles[i].lays[localdef.genGen_layout].dealNum = save.readDataByte();
			num = save.readDataByte();  // numFaceUp
				if(num > localdef.tabGen_piles[i].lays[localdef.genGen_layout].dealNum)
					num = localdef.tabGen_piles[i].lays[localdef.genGen_layout].dealNum;
			localdef.tabGen_piles[i].lays[localdef.genGen_layout].numFaceDown = (byte) (localdef.tabGen_piles[i].lays[localdef.genGen_layout].dealNum - num);
			localdef.tabGen_piles[i].lays[localdef.genGen_layout].buildDir = save.readDataByte();
			save.readDataByte();  // unknown
		}
		localdef.tabGen_isTableau = save.readDataBoolean();
		localdef.tabGen_numPiles = save.readDataByte();
		save.readDataByte();
		save.readDataByte();

		localdef.tabBild_isMaxCards = save.readDataBoolean();
		localdef.tabBild_maxCards = save.readDataByte();
		localdef.tabBild_isRankSeq = save.readDataBoolean();
		localdef.tabBild_buildDown = save.readDataBoolean();
		localdef.tabBild_buildUp = save.readDataBoolean();
		localdef.tabBild_baseWrap = save.readDataBoolean();
		localdef.tabBild_stepsOfTwo = save.readDataBoolean();  // ??
		localdef.tabBild_addRanks = save.readDataByte();
		localdef.tabBild_rankSum = save.readDataByte();
		localdef.tabBild_isSuitSeq = save.readDataBoolean();
		localdef.tabBild_suitSeqType = save.readDataByte();
		save.readDataByte();

		// Rank building is normalised as in listLoad, but the suit sequence flag and type are kept
		// as read.
		if(!localdef.tabBild_isRankSeq)
			{ localdef.tabBild_buildUp = false; localdef.tabBild_buildDown = false; localdef.tabBild_addRanks = 0; }
		else
		{
			if(localdef.tabBild_addRanks != 0)
				{ localdef.tabBild_buildUp = false; localdef.tabBild_buildDown = false; }
			else if((!localdef.tabBild_buildDown)&&(!localdef.tabBild_buildUp)&&(localdef.tabBild_addRanks == 0))
				localdef.tabBild_isRankSeq = false;
		}

		localdef.tabFrom_canPlayFrom = save.readDataBoolean();
		localdef.tabFrom_topCard = save.readDataBoolean();
		localdef.tabFrom_anyCard = save.readDataBoolean();
		localdef.tabFrom_anyCardOnce = save.readDataBoolean();  // ?
		localdef.tabFrom_entirePile = save.readDataBoolean();
		localdef.tabFrom_startWithABase = save.readDataBoolean();  // ??
		localdef.tabFrom_sequence = save.readDataBoolean();
		localdef.tabFrom_seqRank = save.readDataBoolean();
		localdef.tabFrom_seqSuit = save.readDataBoolean();
		localdef.tabFrom_seqSuitType = save.readDataByte();
		save.readDataByte();
		save.readDataByte();

		localdef.tabTo_oneCard = save.readDataBoolean();
		localdef.tabTo_canPlayTo = save.readDataBoolean();
		localdef.tabTo_foundation = save.readDataBoolean();
		localdef.tabTo_tableau = save.readDataBoolean();
		localdef.tabTo_reserve = save.readDataBoolean();
		localdef.tabTo_waste = save.readDataBoolean();
		localdef.tabTo_canPlayToMT = save.readDataBoolean();
		localdef.tabTo_foundationMT = save.readDataBoolean();
		localdef.tabTo_tableauMT = save.readDataBoolean();
		localdef.tabTo_reserveMT = save.readDataBoolean();
		localdef.tabTo_wasteMT = save.readDataBoolean();
		localdef.tabTo_baseMT = save.readDataBoolean();
		localdef.tabTo_antiBaseMT = save.readDataBoolean();
		localdef.tabTo_otherMT = save.readDataBoolean();
		save.readDataByte();
		save.readDataByte();

		for(i=0;i<8;i++)
		{
			localdef.founGen_pilesBase[i].lays[localdef.genGen_layout].x = save.readDataInt16() * 12;
			localdef.founGen_pilesBase[i].lays[localdef.genGen_layout].y = save.readDataInt16() * 10;
		}
		localdef.founGen_isBaseFoundation = save.readDataBoolean();
		localdef.founGen_numBasePiles = save.readDataByte();
		localdef.founGen_rankBase = save.readDataByte();
		localdef.founGen_dealBase = save.readDataByte();
		for(i=0;i<8;i++)
		{
			localdef.founGen_pilesABase[i].lays[localdef.genGen_layout].x = save.readDataInt16() * 12;
			localdef.founGen_pilesABase[i].lays[localdef.genGen_layout].y = save.readDataInt16() * 10;
		}
		localdef.founGen_isABaseFoundation = save.readDataBoolean();
		localdef.founGen_numABasePiles = save.readDataByte();
		localdef.founGen_rankABase = save.readDataByte();
		localdef.founGen_dealABase = save.readDataByte();

	//
	// Some things reversed here !!!!!!
	//
		if(localdef.founGen_rankBase >= 6)
			localdef.founGen_rankBase = (byte) (localdef.founGen_rankBase - 6 + 0);
		else
			localdef.founGen_rankBase = (byte) (localdef.founGen_rankBase - 1 + 13);

		// Same rank conversion as listLoad: 6 or more drops by 6, a smaller value gains 12,
		// written here as minus 1 plus 13.
		if(localdef.founGen_rankABase >= 6)
			localdef.founGen_rankABase = (byte) (localdef.founGen_rankABase - 6 + 0);
		else
			localdef.founGen_rankABase = (byte) (localdef.founGen_rankABase - 1 + 13);
		// Deal values 1 to 4 become 0, 4, 1 and 3 as in listLoad.
		if(localdef.founGen_dealBase == 1)
			localdef.founGen_dealBase = 0;
		else if(localdef.founGen_dealBase == 2)
			localdef.founGen_dealBase = 4;
		else if(localdef.founGen_dealBase == 3)
			localdef.founGen_dealBase = 1;
		else if(localdef.founGen_dealBase == 4)
			localdef.founGen_dealBase = 3;
		if(localdef.founGen_dealABase == 1)
			localdef.founGen_dealABase = 0;
		else if(localdef.founGen_dealABase == 2)
			localdef.founGen_dealABase = 4;
		else if(localdef.founGen_dealABase == 3)
			localdef.founGen_dealABase = 1;
		else if(localdef.founGen_dealABase == 4)
			localdef.founGen_dealABase = 3;

		localdef.founBild_isRankSeq = save.readDataBoolean();
		localdef.founBild_stepsOfTwo = save.readDataBoolean();  // ??
		localdef.founBild_isBaseCycles = save.readDataBoolean();
		localdef.founBild_cyclesBase = save.readDataByte();
		localdef.founBild_isABaseCycles = save.readDataBoolean();
		localdef.founBild_cyclesABase = save.readDataByte();
		localdef.founBild_isSuitSeq = save.readDataBoolean();
		localdef.founBild_suitSeqType = save.readDataByte();

		// Cycle counts of 0 or 1 switch the cycle flags off.
		if(localdef.founBild_cyclesBase <= 1)
			localdef.founBild_isBaseCycles = false;
		if(localdef.founBild_cyclesABase <= 1)
			localdef.founBild_isABaseCycles = false;

		localdef.founFrom_canPlayFromBase = save.readDataBoolean();
		localdef.founFrom_canPlayFromABase = save.readDataBoolean();
		save.readDataByte();
		save.readDataByte();

		localdef.founTo_fullSequence = save.readDataBoolean();
		localdef.founTo_canPlayTo = save.readDataBoolean();
		localdef.founTo_foundation = save.readDataBoolean();
		localdef.founTo_tableau = save.readDataBoolean();
		localdef.founTo_reserve = save.readDataBoolean();
		localdef.founTo_waste = save.readDataBoolean();
		localdef.founTo_canPlayToMT = save.readDataBoolean();
		localdef.founTo_foundationMT = save.readDataBoolean();
		localdef.founTo_tableauMT = save.readDataBoolean();
		localdef.founTo_reserveMT = save.readDataBoolean();
		localdef.founTo_wasteMT = save.readDataBoolean();

		save.readDataByte();
		// Twenty reserve records, scaled and converted like the tableau ones.
		for(i=0;i<20;i++)
		{
			localdef.resGen_piles[i].lays[localdef.genGen_layout].x = save.readDataInt16() * 12;
			localdef.resGen_piles[i].lays[localdef.genGen_layout].y = save.readDataInt16() * 10;
			localdef.resGen_piles[i].lays[localdef.genGen_layout].dealNum = save.readDataByte();
			num = save.readDataByte();  // numFaceUp
				if(num > localdef.resGen_piles[i].lays[localdef.genGen_layout].dealNum)
					num = localdef.resGen_piles[i].lays[localdef.genGen_layout].dealNum;
			localdef.resGen_piles[i].lays[localdef.genGen_layout].numFaceDown = (byte) (localdef.resGen_piles[i].lays[localdef.genGen_layout].dealNum - num);
			localdef.resGen_piles[i].lays[localdef.genGen_layout].buildDir = save.readDataByte();
			save.readDataByte();  // unknown
		}
		localdef.resGen_isReserve = save.readDataBoolean();
		localdef.resGen_numPiles = save.readDataByte();
		save.readDataByte();
		save.readDataByte();

		localdef.resBild_isMaxCards = save.readDataBoolean();
		localdef.resBild_maxCards = save.readDataByte();
		localdef.resBild_isRankSeq = save.readDataBoolean();
		localdef.resBild_buildDown = save.readDataBoolean();
		localdef.resBild_buildUp = save.readDataBoolean();
		localdef.resBild_baseWrap = save.readDataBoolean();
		localdef.resBild_stepsOfTwo = save.readDataBoolean();
		localdef.resBild_isSuitSeq = save.readDataBoolean();
		localdef.resBild_suitSeqType = save.readDataByte();
		save.readDataByte();
		save.readDataByte();

		// Reserve rank building needs a direction, as in listLoad.
		if(!localdef.resBild_isRankSeq)
			{ localdef.resBild_buildUp = false; localdef.resBild_buildDown = false; }
		else
		{
			if((!localdef.resBild_buildDown)&&(!localdef.resBild_buildUp))
				localdef.resBild_isRankSeq = false;
		}

		localdef.resFrom_anyCard = save.readDataBoolean();
		localdef.resFrom_canPlayFrom = save.readDataBoolean();
		localdef.resFrom_topCard = save.readDataBoolean();
		localdef.resFrom_entirePile = save.readDataBoolean();
		localdef.resFrom_sequence = save.readDataBoolean();
		localdef.resFrom_seqRank = save.readDataBoolean();
		localdef.resFrom_seqSuit = save.readDataBoolean();
		localdef.resFrom_seqSuitType = save.readDataByte();
		localdef.resFrom_autoToMTTableau = save.readDataBoolean();

		localdef.resTo_oneCard = save.readDataBoolean();
		localdef.resTo_canPlayTo = save.readDataBoolean();
		localdef.resTo_foundation = save.readDataBoolean();
		localdef.resTo_tableau = save.readDataBoolean();
		localdef.resTo_reserve = save.readDataBoolean();
		localdef.resTo_waste = save.readDataBoolean();
		localdef.resTo_canPlayToMT = save.readDataBoolean();
		localdef.resTo_foundationMT = save.readDataBoolean();
		localdef.resTo_tableauMT = save.readDataBoolean();
		localdef.resTo_reserveMT = save.readDataBoolean();
		localdef.resTo_wasteMT = save.readDataBoolean();

		save.readDataByte();

		// The waste and stock records follow listLoad's layout with positions scaled, and no angle
		// block follows them.
		localdef.wastGen_pile.lays[localdef.genGen_layout].x = save.readDataInt16() * 12;
		localdef.wastGen_pile.lays[localdef.genGen_layout].y = save.readDataInt16() * 10;
		localdef.wastGen_isWaste = save.readDataBoolean();
		localdef.wastGen_pile.lays[localdef.genGen_layout].dealNum = save.readDataByte();
		localdef.wastGen_pile.lays[localdef.genGen_layout].buildDir = save.readDataByte();
		save.readDataByte();

		localdef.wastBild_isMaxCards = save.readDataBoolean();
		localdef.wastBild_maxCards = save.readDataByte();
		localdef.wastBild_isRankSeq = save.readDataBoolean();
		localdef.wastBild_buildDown = save.readDataBoolean();
		localdef.wastBild_buildUp = save.readDataBoolean();
		localdef.wastBild_baseWrap = save.readDataBoolean();
		localdef.wastBild_stepsOfTwo = save.readDataBoolean();  // ??
		localdef.wastBild_isSuitSeq = save.readDataBoolean();
		localdef.wastBild_suitSeqType = save.readDataByte();
		save.readDataByte();
		save.readDataByte();
		save.readDataByte();

		if(!localdef.wastBild_isRankSeq)
			{ localdef.wastBild_buildUp = false; localdef.wastBild_buildDown = false; }
		else
		{
			if((!localdef.wastBild_buildDown)&&(!localdef.wastBild_buildUp))
				localdef.wastBild_isRankSeq = false;
		}

		localdef.wastFrom_canPlayFrom = save.readDataBoolean();
		localdef.wastFrom_topCard = save.readDataBoolean();
		localdef.wastFrom_entirePile = save.readDataBoolean();
		localdef.wastFrom_sequence = save.readDataBoolean();
		localdef.wastFrom_seqRank = save.readDataBoolean();
		localdef.wastFrom_seqSuit = save.readDataBoolean();
		localdef.wastFrom_seqSuitType = save.readDataByte();
		save.readDataByte();

		localdef.wastTo_oneCard = save.readDataBoolean();
		localdef.wastTo_canPlayTo = save.readDataBoolean();
		localdef.wastTo_foundation = save.readDataBoolean();
		localdef.wastTo_tableau = save.readDataBoolean();
		localdef.wastTo_reserve = save.readDataBoolean();
		localdef.wastTo_canPlayToMT = save.readDataBoolean();
		localdef.wastTo_foundationMT = save.readDataBoolean();
		localdef.wastTo_tableauMT = save.readDataBoolean();
		localdef.wastTo_reserveMT = save.readDataBoolean();
		localdef.wastTo_ifStockIsMT = save.readDataBoolean();
		save.readDataByte();
		save.readDataByte();

		localdef.stocGen_pile.lays[localdef.genGen_layout].x = save.readDataInt16() * 12;
		localdef.stocGen_pile.lays[localdef.genGen_layout].y = save.readDataInt16() * 10;
		localdef.stocGen_isStock = save.readDataBoolean();
		save.readDataByte();
		save.readDataByte();
		save.readDataByte();
		save.readDataByte();
		save.readDataByte();
		save.readDataByte();
		save.readDataByte();

		localdef.stocFrom_tableau = save.readDataBoolean();
		localdef.stocFrom_tableauNum = save.readDataByte();
		localdef.stocFrom_tableauMT = save.readDataBoolean();
		localdef.stocFrom_tableauNotMT = save.readDataBoolean();
		localdef.stocFrom_tableauAuto = save.readDataBoolean();
		localdef.stocFrom_reserve = save.readDataBoolean();
		localdef.stocFrom_reserveNum = save.readDataByte();
		localdef.stocFrom_reserveMT = save.readDataBoolean();
		localdef.stocFrom_reserveNotMT = save.readDataBoolean();
		localdef.stocFrom_reserveAuto = save.readDataBoolean();
		localdef.stocFrom_waste = save.readDataBoolean();
		localdef.stocFrom_wasteNum = save.readDataByte();
		localdef.stocFrom_wasteMT = save.readDataBoolean();
		localdef.stocFrom_wasteNotMT = save.readDataBoolean();
		localdef.stocFrom_wasteAuto = save.readDataBoolean();
		localdef.stocFrom_stock = save.readDataBoolean();
		localdef.stocFrom_stockNum = save.readDataByte();
		localdef.stocFrom_stockAuto = save.readDataBoolean();
		localdef.stocFrom_tableauAutoOnce = save.readDataBoolean();

		save.readDataByte();
		save.readDataByte();
		save.readDataByte();
		save.readDataByte();
		save.readDataByte();

	// The name comes from the caller since none is read from the record; main is passed as the
	// alias switch, and the record always becomes a generic-engine game.
	listAddGame(name, 0, 0, localdef, main);
	}




    public void listLoadFromXML(final myFile gameFile, boolean isAllowAliases, boolean isLocalList) {

        // A null file adds nothing.
        if (gameFile==null) return;

        gameDef def = null;

        // eingelesene Werte
        String name = null;
        int engineCode = MAIN_ENGINE_GENERIC;
        int variant    = 0;
        // Parser state that lasts across tags: sequenceNum is the current section, mode1 marks
        // being inside a BasePiles or AntibasePiles block whose children sit one level deeper,
        // pileNum is the pile index or group selector, foundationType picks base (0) or antibase
        // (1), and layNum is the layout that coordinate values start from.
        int sequenceNum = -1;

        int mode1 = 0;

        int pileNum = 0;
        int foundationType = 0;
        int layNum = 0;

        int num;

        xml xmlFile = new xml(gameFile);

        // The first tag read is the root element; the loop then runs while getTagLevel() stays
        // above 0.
        xmlFile.readNextTag();

        while (xmlFile.getTagLevel()>0) {

            String tag = xmlFile.readNextTag();

            // Only opening tags are handled: empty, closing and self-closing tags are passed over,
            // and level is one less than the reader's tag level, so Game entries sit at level 1
            // under the root.
            if ((tag.length()>0) && (tag.charAt(0)!='/') && (tag.charAt(tag.length()-1)!='/')) {

                int level = xmlFile.getTagLevel()-1;

                if (level==1) {

                    // A level-1 tag other than Game changes nothing but mode1.
                    num = xml.getStringIndex(xmlTag1,tag);

                    mode1 = 0;

                    if (num==0) {   // neuer Eintrag: vorherigen Eintrag uebernehmen

                        // An entry is only handed over when the next entry starts, and once more
                        // after the loop. For a game list it is dropped when def is null and
                        // engineCode is 0. That happens only after an out-of-range engine code, or
                        // at the very first entry tag, when nothing has been read yet. Local lists
                        // hand over on every entry start.
                        if (def!=null || engineCode!=MAIN_ENGINE_GENERIC || isLocalList) {
                            if (isLocalList)
                                listAddLocalText(name,isAllowAliases);
                            else
                                listAddGame(name, engineCode, variant, def, isAllowAliases);
                        }

                        // The previous entry must be handed over above, before name, engineCode,
                        // variant, def and the info texts are overwritten for the new one. The
                        // name comes from getLastValue() of the entry tag, not from its content.
                        name = xmlFile.getLastValue();

                        // A local list keeps def null, so every tag below level 2 is skipped and
                        // only names, engine, variant and info are read.
                        if (isLocalList)
                            def = null;
                        else
                            def = new gameDef();

                        engineCode = MAIN_ENGINE_GENERIC;
                        variant = 0;

                        for (int i=0; i<GAME_INFO_NUM; i++)
                            listInfoText[i] = null;

                        // New entries start with one deck and one layout, the values the writer
                        // leaves out.
                        if (def!=null) {
                            def.genGen_numDecks   = 1;
                            def.genGen_numLayouts = 1;
                        }
                    }
                }

                else if (level==2) {

                    // The level-2 index is kept in sequenceNum and routes every deeper tag of this
                    // section.
                    sequenceNum = xml.getStringIndex(xmlTag2,tag);

                    // Engine 0 means the generic engine. An engine of 1 to 9 discards the
                    // definition, so the entry is added by engine code only. A value outside 0 to
                    // 9 is reset to 0 and also discards the definition, so a game list then does
                    // not add the entry at all. For example, 12 gives engine code 0 and def null.
                    if (sequenceNum==LIST_TAG_2_ENGINE) {
                        engineCode = xml.parseInt(xmlFile.readContent());
                        if ((engineCode<0) || (engineCode>=MAIN_ENGINE_NUM)) {
                            engineCode = MAIN_ENGINE_GENERIC;
                            if (def!=null) {
                                def.dispose();
                                def = null;
                            }
                        }
                        if ((engineCode!=MAIN_ENGINE_GENERIC) && (def!=null)) {
                            def.dispose();
                            def = null;
                        }
                    }

                    if (sequenceNum==LIST_TAG_2_VAR) {
                        variant = xml.parseInt(xmlFile.readContent());
                        // The variant is limited to 0 to 99. Anything else, such as 100 or -1,
                        // becomes 0.
                        if ((variant<0) || (variant>=MAIN_VAR_MULTIPLIER)) {
                            variant = 0;
                        }
                    }

                    // Info tags 9 to 13 fill slots 0 to 4, e.g. AKA (10) goes to slot 1, with ~
                    // turned back into carriage returns; the slots are handed to listAddGame with
                    // the entry.
                    if ((sequenceNum>=LIST_TAG_2_INFO) && (sequenceNum<=14)) {

                        String s = xmlFile.readContent().replace('~','\r');

                        listInfoText[sequenceNum-LIST_TAG_2_INFO] = s;
                    }

                    // Any level-2 or level-3 tag clears mode1, which ends a BasePiles or
                    // AntibasePiles block.
                    mode1 = 0;
                }

                else if ((level==3) && (def!=null)) {

                    num = xml.getStringIndex(xmlTag3,tag);

                    mode1 = 0;
                }

                else if ((level==4) && (sequenceNum==LIST_TAG_2_GEN) && (def!=null)) {

                    // Level-4 tags of the General section; their positions in xmlTag4a pick the
                    // case below.
                    num = xml.getStringIndex(xmlTag4a,tag);

                    String s = xmlFile.readContent();

                    switch (num) {

                        case 0:

                            def.genGen_numDecks = xml.parseByte(s);
                            break;

                        case 1:

                            def.genGen_numSuits = xml.parseByte(s);
                            break;

                        case 2:

                            def.genGen_numLayouts = xml.parseInt(s);
                            break;

                        case 3: // Breite ab Layout layNum
                        {
                            // Width and Height take their layout from getLastValue, where the
                            // writer puts the Layout attribute, and set that layout and all later
                            // ones: Width for layout 2 of 600 sets layouts 2 and 3, a negative
                            // number counts as 0, and 4 or more sets nothing.
                            layNum = xml.parseInt(xmlFile.getLastValue());
                            if (layNum<0) layNum = 0;
                            for (int i=layNum; i<4; i++)
                                def.genGen_width[i] = xml.parseInt(s);
                            break;
                        }
                        case 4: // Hoehe ab Layout layNum
                        {
                            layNum = xml.parseInt(xmlFile.getLastValue());
                            if (layNum<0) layNum = 0;
                            for (int i=layNum; i<4; i++)
                                def.genGen_height[i] = xml.parseInt(s);
                            break;
                        }
                        case 8:

                            def.genRed_numDeals = xml.parseInt(s);
                            break;

                        case 9:

                            def.genRed_isNumDeals = xml.parseBool(s);
                            break;

                        case 10:

                            def.genRed_shift = xml.parseBool(s);
                            break;

                        case 11:

                            def.genRed_reshuffle = xml.parseBool(s);
                            break;

                        case 12:

                            def.genRed_isButton = xml.parseBool(s);
                            break;

                        case 13:

                            def.genRed_tableau = xml.parseBool(s);
                            break;

                        case 14:

                            def.genRed_reserve = xml.parseBool(s);
                            break;

                        case 15:

                            def.genRed_waste = xml.parseBool(s);
                            break;

                        case 16:

                            def.genRed_dealTableau = xml.parseBool(s);
                            break;

                        case 17:

                            def.genRed_dealReserve = xml.parseBool(s);
                            break;

                        case 18:

                            def.genRed_dealWaste = xml.parseBool(s);
                            break;

                        case 19:

                            def.genMisc_tableau = xml.parseByte(s);
                            break;

                        case 20:

                            def.genMisc_foundation = xml.parseByte(s);
                            break;

                        case 21:

                            def.genMisc_reserve = xml.parseByte(s);
                            break;

                        case 22:

                            def.genMisc_waste = xml.parseByte(s);
                            break;

                        case 23:

                            def.genMisc_stock = xml.parseByte(s);
                            break;

                        case 24:

                            listInfoText[0] = s.replace('~','\r');
                            break;

                        case 25:

                            listInfoText[1] = s.replace('~','\r');
                            break;

                        case 26:

                            listInfoText[2] = s.replace('~','\r');
                            break;

                        case 27:

                            listInfoText[3] = s.replace('~','\r');
                            break;

                        case 28:

                            listInfoText[4] = s.replace('~','\r');
                            break;
                    }
                }

                else if (
                        ((level==4) || ((level==5) && (mode1!=0))) &&
                                (def!=null)) {
                    // Level-4 tags of the pile sections, or level-5 ones inside a foundation
                    // block; each case picks its gameDef field from sequenceNum and, for
                    // foundations, from foundationType.
                    num = xml.getStringIndex(xmlTag4b,tag);

                    String s = xmlFile.readContent();

                    switch (num) {

                        case 0:

                            if (sequenceNum==LIST_TAG_2_TAB)
                                def.tabGen_isTableau = xml.parseBool(s);
                            else if ((sequenceNum==LIST_TAG_2_FOUN) && (foundationType!=0))
                                def.founGen_isABaseFoundation = xml.parseBool(s);
                            else if (sequenceNum==LIST_TAG_2_FOUN)
                                def.founGen_isBaseFoundation = xml.parseBool(s);
                            else if (sequenceNum==LIST_TAG_2_RES)
                                def.resGen_isReserve = xml.parseBool(s);
                            else if (sequenceNum==LIST_TAG_2_WAST)
                                def.wastGen_isWaste = xml.parseBool(s);
                            else if (sequenceNum==LIST_TAG_2_STOC)
                                def.stocGen_isStock = xml.parseBool(s);
                            break;

                        case 1:

                            if (sequenceNum==LIST_TAG_2_TAB)
                                def.tabGen_numPiles = xml.parseByte(s);
                            else if ((sequenceNum==LIST_TAG_2_FOUN) && (foundationType!=0))
                                def.founGen_numABasePiles = xml.parseByte(s);
                            else if (sequenceNum==LIST_TAG_2_FOUN)
                                def.founGen_numBasePiles = xml.parseByte(s);
                            else if (sequenceNum==LIST_TAG_2_RES)
                                def.resGen_numPiles = xml.parseByte(s);
                            break;

                        case 2: // Stapelnummer

                            // The Index attribute of a Pile tag becomes pileNum for the coordinate
                            // tags that follow; a negative number counts as 0.
                            pileNum = xml.parseInt(xmlFile.getLastValue());
                            if (pileNum<0) pileNum = 0;
                            break;

                        case 3: // Unterabschnitt Basis-Foundation

                            // BasePiles and AntibasePiles set mode1 so their children are read one
                            // level deeper, and foundationType stays set until the next such tag.
                            mode1 = 1;
                            foundationType = 0;
                            break;

                        case 4: // Unterabschnitt A-Basis-Foundation

                            mode1 = 1;
                            foundationType = 1;
                            break;

                        case 5:

                            if (foundationType!=0)
                                def.founGen_rankABase = xml.parseByte(s);
                            else
                                def.founGen_rankBase = xml.parseByte(s);
                            break;

                        case 6:

                            if (foundationType!=0)
                                def.founGen_dealABase = xml.parseByte(s);
                            else
                                def.founGen_dealBase = xml.parseByte(s);
                            break;

                        case 7:

                            if (sequenceNum==LIST_TAG_2_TAB)
                                def.tabBild_isMaxCards = xml.parseBool(s);
                            else if (sequenceNum==LIST_TAG_2_RES)
                                def.resBild_isMaxCards = xml.parseBool(s);
                            else if (sequenceNum==LIST_TAG_2_WAST)
                                def.wastBild_isMaxCards = xml.parseBool(s);
                            break;

                        case 8:

                            if (sequenceNum==LIST_TAG_2_TAB)
                                def.tabBild_maxCards = xml.parseByte(s);
                            else if (sequenceNum==LIST_TAG_2_RES)
                                def.resBild_maxCards = xml.parseByte(s);
                            else if (sequenceNum==LIST_TAG_2_WAST)
                                def.wastBild_maxCards = xml.parseByte(s);
                            break;

                        case 9:

                            if (sequenceNum==LIST_TAG_2_TAB)
                                def.tabBild_isRankSeq = xml.parseBool(s);
                            else if (sequenceNum==LIST_TAG_2_FOUN)
                                def.founBild_isRankSeq = xml.parseBool(s);
                            else if (sequenceNum==LIST_TAG_2_RES)
                                def.resBild_isRankSeq = xml.parseBool(s);
                            else if (sequenceNum==LIST_TAG_2_WAST)
                                def.wastBild_isRankSeq = xml.parseBool(s);
                            break;

                        case 10:

                            // A true build direction also switches rank building on; false leaves
                            // the rank flag as it was.
                            if (sequenceNum==LIST_TAG_2_TAB) {
                                def.tabBild_buildDown = xml.parseBool(s);
                                if (def.tabBild_buildDown)
                                    def.tabBild_isRankSeq = true;
                            }
                            else if (sequenceNum==LIST_TAG_2_RES) {
                                def.resBild_buildDown = xml.parseBool(s);
                                if (def.resBild_buildDown)
                                    def.resBild_isRankSeq = true;
                            }
                            else if (sequenceNum==LIST_TAG_2_WAST) {
                                def.wastBild_buildDown = xml.parseBool(s);
                                if (def.wastBild_buildDown)
                                    def.wastBild_isRankSeq = true;
                            }
                            break;

                        case 11:

                            if (sequenceNum==LIST_TAG_2_TAB) {
                                def.tabBild_buildUp = xml.parseBool(s);
                                if (def.tabBild_buildUp)
                                    def.tabBild_isRankSeq = true;
                            }
                            else if (sequenceNum==LIST_TAG_2_RES) {
                                def.resBild_buildUp = xml.parseBool(s);
                                if (def.resBild_buildUp)
                                    def.resBild_isRankSeq = true;
                            }
                            else if (sequenceNum==LIST_TAG_2_WAST) {
                                def.wastBild_buildUp = xml.parseBool(s);
                                if (def.wastBild_buildUp)
                                    def.wastBild_isRankSeq = true;
                            }
                            break;

                        case 12:

                            // Under Foundation, RankWraps sets the base cycle flag.
                            if (sequenceNum==LIST_TAG_2_TAB)
                                def.tabBild_baseWrap = xml.parseBool(s);
                            else if (sequenceNum==LIST_TAG_2_FOUN)
                                def.founBild_isBaseCycles = xml.parseBool(s);
                            else if (sequenceNum==LIST_TAG_2_RES)
                                def.resBild_baseWrap = xml.parseBool(s);
                            else if (sequenceNum==LIST_TAG_2_WAST)
                                def.wastBild_baseWrap = xml.parseBool(s);
                            break;

                        case 13:

                            if (sequenceNum==LIST_TAG_2_TAB)
                                def.tabBild_stepsOfTwo = xml.parseBool(s);
                            else if (sequenceNum==LIST_TAG_2_FOUN)
                                def.founBild_stepsOfTwo = xml.parseBool(s);
                            else if (sequenceNum==LIST_TAG_2_RES)
                                def.resBild_stepsOfTwo = xml.parseBool(s);
                            else if (sequenceNum==LIST_TAG_2_WAST)
                                def.wastBild_stepsOfTwo = xml.parseBool(s);
                            break;

                        case 14:

                            // MatchRanks true sets addRanks 2 and AddRanks true sets 1, both
                            // switching rank building on; false values change nothing.
                            if (xml.parseBool(s)) {
                                def.tabBild_addRanks = 2;
                                def.tabBild_isRankSeq = true;
                            }
                            break;

                        case 15:

                            if (xml.parseBool(s)) {
                                def.tabBild_addRanks = 1;
                                def.tabBild_isRankSeq = true;
                            }
                            break;

                        case 16:

                            def.tabBild_rankSum = xml.parseByte(s);
                            break;

                        case 17:

                            if (sequenceNum==LIST_TAG_2_TAB)
                                def.tabBild_isSuitSeq = xml.parseBool(s);
                            else if (sequenceNum==LIST_TAG_2_FOUN)
                                def.founBild_isSuitSeq = xml.parseBool(s);
                            else if (sequenceNum==LIST_TAG_2_RES)
                                def.resBild_isSuitSeq = xml.parseBool(s);
                            else if (sequenceNum==LIST_TAG_2_WAST)
                                def.wastBild_isSuitSeq = xml.parseBool(s);
                            break;

                        case 18:

                            // A nonzero suit type also switches suit building on.
                            if (sequenceNum==LIST_TAG_2_TAB) {
                                def.tabBild_suitSeqType = xml.parseByte(s);
                                if (def.tabBild_suitSeqType!=0)
                                    def.tabBild_isSuitSeq = true;
                            }
                            else if (sequenceNum==LIST_TAG_2_FOUN) {
                                def.founBild_suitSeqType = xml.parseByte(s);
                                if (def.founBild_suitSeqType!=0)
                                    def.founBild_isSuitSeq = true;
                            }
                            else if (sequenceNum==LIST_TAG_2_RES) {
                                def.resBild_suitSeqType = xml.parseByte(s);
                                if (def.resBild_suitSeqType!=0)
                                    def.resBild_isSuitSeq = true;
                            }
                            else if (sequenceNum==LIST_TAG_2_WAST) {
                                def.wastBild_suitSeqType = xml.parseByte(s);
                                if (def.wastBild_suitSeqType!=0)
                                    def.wastBild_isSuitSeq = true;
                            }
                            break;

                        case 19:

                            // The cycle flag is cleared when the count is 0 or 1, so the flag tag
                            // must come first: the writer puts RankWraps before NumWraps, and a
                            // later RankWraps true would turn the flag back on.
                            def.founBild_cyclesBase = xml.parseByte(s);
                            if (def.founBild_cyclesBase<=1)
                                def.founBild_isBaseCycles = false;
                            break;

                        case 20:

                            def.founBild_isABaseCycles = xml.parseBool(s);
                            break;

                        case 21:

                            def.founBild_cyclesABase = xml.parseByte(s);
                            if (def.founBild_cyclesABase<=1)
                                def.founBild_isABaseCycles = false;
                            break;

                        case 22:

                            // Under Foundation one CanPlayFrom value sets both the base and the
                            // antibase flag.
                            if (sequenceNum==LIST_TAG_2_TAB)
                                def.tabFrom_canPlayFrom = xml.parseBool(s);
                            else if (sequenceNum==LIST_TAG_2_FOUN)
                                def.founFrom_canPlayFromBase = def.founFrom_canPlayFromABase = xml.parseBool(s);
                            else if (sequenceNum==LIST_TAG_2_RES)
                            def.resFrom_canPlayFrom = xml.parseBool(s);
                            else if (sequenceNum==LIST_TAG_2_WAST)
                            def.wastFrom_canPlayFrom = xml.parseBool(s);
                            break;

                        case 23:

                            if (sequenceNum==LIST_TAG_2_TAB)
                                def.tabFrom_topCard = xml.parseBool(s);
                            else if (sequenceNum==LIST_TAG_2_RES)
                                def.resFrom_topCard = xml.parseBool(s);
                            else if (sequenceNum==LIST_TAG_2_WAST)
                                def.wastFrom_topCard = xml.parseBool(s);
                            break;

                        case 24:

                            if (sequenceNum==LIST_TAG_2_TAB)
                                def.tabFrom_anyCard = xml.parseBool(s);
                            else if (sequenceNum==LIST_TAG_2_RES)
                                def.resFrom_anyCard = xml.parseBool(s);
                            break;

                        case 25:

                            def.tabFrom_anyCardOnce = xml.parseBool(s);
                            break;

                        case 26:

                            if (sequenceNum==LIST_TAG_2_TAB)
                                def.tabFrom_entirePile = xml.parseBool(s);
                            else if (sequenceNum==LIST_TAG_2_RES)
                                def.resFrom_entirePile = xml.parseBool(s);
                            else if (sequenceNum==LIST_TAG_2_WAST)
                                def.wastFrom_entirePile = xml.parseBool(s);
                            break;

                        case 27:

                            def.tabFrom_startWithABase = xml.parseBool(s);
                            break;

                        case 28:

                            if (sequenceNum==LIST_TAG_2_TAB)
                                def.tabFrom_sequence = xml.parseBool(s);
                            else if (sequenceNum==LIST_TAG_2_RES)
                                def.resFrom_sequence = xml.parseBool(s);
                            else if (sequenceNum==LIST_TAG_2_WAST)
                                def.wastFrom_sequence = xml.parseBool(s);
                            break;

                        case 29:

                            if (sequenceNum==LIST_TAG_2_TAB)
                                def.tabFrom_seqRank = xml.parseBool(s);
                            else if (sequenceNum==LIST_TAG_2_RES)
                                def.resFrom_seqRank = xml.parseBool(s);
                            else if (sequenceNum==LIST_TAG_2_WAST)
                                def.wastFrom_seqRank = xml.parseBool(s);
                            break;

                        case 30:

                            if (sequenceNum==LIST_TAG_2_TAB)
                                def.tabFrom_seqSuit = xml.parseBool(s);
                            else if (sequenceNum==LIST_TAG_2_RES)
                                def.resFrom_seqSuit = xml.parseBool(s);
                            else if (sequenceNum==LIST_TAG_2_WAST)
                                def.wastFrom_seqSuit = xml.parseBool(s);
                            break;

                        case 31:

                            if (sequenceNum==LIST_TAG_2_TAB)
                                def.tabFrom_seqSuitType = xml.parseByte(s);
                            else if (sequenceNum==LIST_TAG_2_RES)
                                def.resFrom_seqSuitType = xml.parseByte(s);
                            else if (sequenceNum==LIST_TAG_2_WAST)
                                def.wastFrom_seqSuitType = xml.parseByte(s);
                            break;

                        case 32:

                            def.resFrom_autoToMTTableau = xml.parseBool(s);
                            break;

                        case 33:

                            // The four stock groups set pileNum 0 to 3 and the NotEmpty and Empty
                            // groups set 0 and 1, replacing any pile index, so the level-5 flags
                            // that follow reach the right fields.
                            pileNum = 0;
                            break;

                        case 34:

                            pileNum = 1;
                            break;

                        case 35:

                            pileNum = 2;
                            break;

                        case 36:

                            pileNum = 3;
                            break;

                        case 37:

                            if (sequenceNum==LIST_TAG_2_TAB)
                                def.tabTo_oneCard = xml.parseBool(s);
                            else if (sequenceNum==LIST_TAG_2_RES)
                                def.resTo_oneCard = xml.parseBool(s);
                            else if (sequenceNum==LIST_TAG_2_WAST)
                                def.wastTo_oneCard = xml.parseBool(s);
                            break;

                        case 38:

                            pileNum = 0;
                            break;

                        case 39:

                            pileNum = 1;
                            break;

                        case 40:

                            def.founTo_fullSequence = xml.parseBool(s);
                            break;

                        case 41:

                            def.wastTo_ifStockIsMT = xml.parseBool(s);
                            break;
                    }

                }

                else if (
                        ((level==5) || ((level==6) && (mode1!=0))) &&
                                (def!=null)) {

                    num = xml.getStringIndex(xmlTag5,tag);

                    String s = xmlFile.readContent();

                    switch (num) {

                        case 0: // Layoutnummer

                            // The Index attribute of a Layout tag sets layNum for the coordinate
                            // tags nested in it; a negative number counts as 0.
                            layNum = xml.parseInt(xmlFile.getLastValue());
                            if (layNum<0) layNum = 0;
                            break;

                        case 6:

                            // pileNum 0, set by NotEmpty, selects the plain destination flags, and
                            // any other value the MT flags for empty piles.
                            if (pileNum==0) {
                                if (sequenceNum==LIST_TAG_2_TAB)
                                    def.tabTo_canPlayTo = xml.parseBool(s);
                                else if (sequenceNum==LIST_TAG_2_FOUN)
                                    def.founTo_canPlayTo = xml.parseBool(s);
                                else if (sequenceNum==LIST_TAG_2_RES)
                                    def.resTo_canPlayTo = xml.parseBool(s);
                                else if (sequenceNum==LIST_TAG_2_WAST)
                                    def.wastTo_canPlayTo = xml.parseBool(s);
                            } else {
                                if (sequenceNum==LIST_TAG_2_TAB)
                                    def.tabTo_canPlayToMT = xml.parseBool(s);
                                else if (sequenceNum==LIST_TAG_2_FOUN)
                                    def.founTo_canPlayToMT = xml.parseBool(s);
                                else if (sequenceNum==LIST_TAG_2_RES)
                                    def.resTo_canPlayToMT = xml.parseBool(s);
                                else if (sequenceNum==LIST_TAG_2_WAST)
                                    def.wastTo_canPlayToMT = xml.parseBool(s);
                            }
                            break;

                        case 7:

                            if (pileNum==0) {
                                if (sequenceNum==LIST_TAG_2_TAB)
                                    def.tabTo_foundation = xml.parseBool(s);
                                else if (sequenceNum==LIST_TAG_2_FOUN)
                                    def.founTo_foundation = xml.parseBool(s);
                                else if (sequenceNum==LIST_TAG_2_RES)
                                    def.resTo_foundation = xml.parseBool(s);
                                else if (sequenceNum==LIST_TAG_2_WAST)
                                    def.wastTo_foundation = xml.parseBool(s);
                            } else {
                                if (sequenceNum==LIST_TAG_2_TAB)
                                    def.tabTo_foundationMT = xml.parseBool(s);
                                else if (sequenceNum==LIST_TAG_2_FOUN)
                                    def.founTo_foundationMT = xml.parseBool(s);
                                else if (sequenceNum==LIST_TAG_2_RES)
                                    def.resTo_foundationMT = xml.parseBool(s);
                                else if (sequenceNum==LIST_TAG_2_WAST)
                                    def.wastTo_foundationMT = xml.parseBool(s);
                            }
                            break;

                        case 8:

                            if (pileNum==0) {
                                if (sequenceNum==LIST_TAG_2_TAB)
                                    def.tabTo_tableau = xml.parseBool(s);
                                else if (sequenceNum==LIST_TAG_2_FOUN)
                                    def.founTo_tableau = xml.parseBool(s);
                                else if (sequenceNum==LIST_TAG_2_RES)
                                    def.resTo_tableau = xml.parseBool(s);
                                else if (sequenceNum==LIST_TAG_2_WAST)
                                    def.wastTo_tableau = xml.parseBool(s);
                            } else {
                                if (sequenceNum==LIST_TAG_2_TAB)
                                    def.tabTo_tableauMT = xml.parseBool(s);
                                else if (sequenceNum==LIST_TAG_2_FOUN)
                                    def.founTo_tableauMT = xml.parseBool(s);
                                else if (sequenceNum==LIST_TAG_2_RES)
                                    def.resTo_tableauMT = xml.parseBool(s);
                                else if (sequenceNum==LIST_TAG_2_WAST)
                                    def.wastTo_tableauMT = xml.parseBool(s);
                            }
                            break;

                        case 9:

                            if (pileNum==0) {
                                if (sequenceNum==LIST_TAG_2_TAB)
                                    def.tabTo_reserve = xml.parseBool(s);
                                else if (sequenceNum==LIST_TAG_2_FOUN)
                                    def.founTo_reserve = xml.parseBool(s);
                                else if (sequenceNum==LIST_TAG_2_RES)
                                    def.resTo_reserve = xml.parseBool(s);
                                else if (sequenceNum==LIST_TAG_2_WAST)
                                    def.wastTo_reserve = xml.parseBool(s);
                            } else {
                                if (sequenceNum==LIST_TAG_2_TAB)
                                    def.tabTo_reserveMT = xml.parseBool(s);
                                else if (sequenceNum==LIST_TAG_2_FOUN)
                                    def.founTo_reserveMT = xml.parseBool(s);
                                else if (sequenceNum==LIST_TAG_2_RES)
                                    def.resTo_reserveMT = xml.parseBool(s);
                                else if (sequenceNum==LIST_TAG_2_WAST)
                                    def.wastTo_reserveMT = xml.parseBool(s);
                            }
                            break;

                        case 10:

                            if (pileNum==0) {
                                if (sequenceNum==LIST_TAG_2_TAB)
                                    def.tabTo_waste = xml.parseBool(s);
                                else if (sequenceNum==LIST_TAG_2_FOUN)
                                    def.founTo_waste = xml.parseBool(s);
                                else if (sequenceNum==LIST_TAG_2_RES)
                                    def.resTo_waste = xml.parseBool(s);
                            } else {
                                if (sequenceNum==LIST_TAG_2_TAB)
                                    def.tabTo_wasteMT = xml.parseBool(s);
                                else if (sequenceNum==LIST_TAG_2_FOUN)
                                    def.founTo_wasteMT = xml.parseBool(s);
                                else if (sequenceNum==LIST_TAG_2_RES)
                                    def.resTo_wasteMT = xml.parseBool(s);
                            }
                            break;

                        case 11:

                            def.tabTo_baseMT = xml.parseBool(s);
                            break;

                        case 12:

                            def.tabTo_antiBaseMT = xml.parseBool(s);
                            break;

                        case 13:

                            def.tabTo_otherMT = xml.parseBool(s);
                            break;

                        case 14:

                            // Stock move values go to the source group chosen by pileNum: 0
                            // tableau, 1 reserve, 2 waste, 3 stock; the stock group has no empty
                            // or not-empty flags.
                            if (pileNum==0)
                                def.stocFrom_tableau = xml.parseBool(s);
                            else if (pileNum==1)
                                def.stocFrom_reserve = xml.parseBool(s);
                            else if (pileNum==2)
                                def.stocFrom_waste = xml.parseBool(s);
                            else if (pileNum==3)
                                def.stocFrom_stock = xml.parseBool(s);
                            break;

                        case 15:

                            if (pileNum==0)
                                def.stocFrom_tableauNum = xml.parseByte(s);
                            else if (pileNum==1)
                                def.stocFrom_reserveNum = xml.parseByte(s);
                            else if (pileNum==2)
                                def.stocFrom_wasteNum = xml.parseByte(s);
                            else if (pileNum==3)
                                def.stocFrom_stockNum = xml.parseByte(s);
                            break;

                        case 16:

                            if (pileNum==0)
                                def.stocFrom_tableauMT = xml.parseBool(s);
                            else if (pileNum==1)
                                def.stocFrom_reserveMT = xml.parseBool(s);
                            else if (pileNum==2)
                                def.stocFrom_wasteMT = xml.parseBool(s);
                            break;

                        case 17:

                            if (pileNum==0)
                                def.stocFrom_tableauNotMT = xml.parseBool(s);
                            else if (pileNum==1)
                                def.stocFrom_reserveNotMT = xml.parseBool(s);
                            else if (pileNum==2)
                                def.stocFrom_wasteNotMT = xml.parseBool(s);
                            break;

                        case 18:

                            if (pileNum==0)
                                def.stocFrom_tableauAuto = xml.parseBool(s);
                            else if (pileNum==1)
                                def.stocFrom_reserveAuto = xml.parseBool(s);
                            else if (pileNum==2)
                                def.stocFrom_wasteAuto = xml.parseBool(s);
                            else if (pileNum==3)
                                def.stocFrom_stockAuto = xml.parseBool(s);
                            break;

                        case 19:

                            if (pileNum==0)
                                def.stocFrom_tableauAutoOnce = xml.parseBool(s);
                            break;
                    }

                }

                else if (
                        ((level==6) || ((level==7) && (mode1!=0))) &&
                                (def!=null)) {

                    num = xml.getStringIndex(xmlTag6,tag);

                    String s = xmlFile.readContent();

                    // Array-backed sections check the pile index against their array length, so an
                    // index past the end sets nothing; single-pile sections are always in range.
                    boolean pileInRange =
                            (sequenceNum==LIST_TAG_2_TAB) ? (pileNum<def.tabGen_piles.length) :
                            ((sequenceNum==LIST_TAG_2_FOUN) && (foundationType!=0)) ? (pileNum<def.founGen_pilesABase.length) :
                            (sequenceNum==LIST_TAG_2_FOUN) ? (pileNum<def.founGen_pilesBase.length) :
                            (sequenceNum==LIST_TAG_2_RES) ? (pileNum<def.resGen_piles.length) :
                            true;

                    // Wert fuer alle Layouts ab layNum setzen
                    for (int i=layNum; (i<4) && pileInRange; i++) {

                        switch (num) {

                            case 0: // x

                                if (sequenceNum==LIST_TAG_2_GEN)
                                    def.genRed_pile.lays[i].x = xml.parseInt(s);
                                else if (sequenceNum==LIST_TAG_2_TAB)
                                    def.tabGen_piles[pileNum].lays[i].x = xml.parseInt(s);
                                else if ((sequenceNum==LIST_TAG_2_FOUN) && (foundationType!=0))
                                    def.founGen_pilesABase[pileNum].lays[i].x = xml.parseInt(s);
                                else if (sequenceNum==LIST_TAG_2_FOUN)
                                    def.founGen_pilesBase[pileNum].lays[i].x = xml.parseInt(s);
                                else if (sequenceNum==LIST_TAG_2_RES)
                                    def.resGen_piles[pileNum].lays[i].x = xml.parseInt(s);
                                else if (sequenceNum==LIST_TAG_2_WAST)
                                    def.wastGen_pile.lays[i].x = xml.parseInt(s);
                                else if (sequenceNum==LIST_TAG_2_STOC)
                                    def.stocGen_pile.lays[i].x = xml.parseInt(s);
                                break;

                            case 1: // y

                                if (sequenceNum==LIST_TAG_2_GEN)
                                    def.genRed_pile.lays[i].y = xml.parseInt(s);
                                else if (sequenceNum==LIST_TAG_2_TAB)
                                    def.tabGen_piles[pileNum].lays[i].y = xml.parseInt(s);
                                else if ((sequenceNum==LIST_TAG_2_FOUN) && (foundationType!=0))
                                    def.founGen_pilesABase[pileNum].lays[i].y = xml.parseInt(s);
                                else if (sequenceNum==LIST_TAG_2_FOUN)
                                    def.founGen_pilesBase[pileNum].lays[i].y = xml.parseInt(s);
                                else if (sequenceNum==LIST_TAG_2_RES)
                                    def.resGen_piles[pileNum].lays[i].y = xml.parseInt(s);
                                else if (sequenceNum==LIST_TAG_2_WAST)
                                    def.wastGen_pile.lays[i].y = xml.parseInt(s);
                                else if (sequenceNum==LIST_TAG_2_STOC)
                                    def.stocGen_pile.lays[i].y = xml.parseInt(s);
                                break;

                            case 2: // Winkel in Tausendsteln

                                // Angles are stored in thousandths, truncated toward zero: 1.5
                                // becomes 1500.
                                if (sequenceNum==LIST_TAG_2_GEN)
                                    def.genRed_pile.lays[i].angle = (int) (xml.parseDouble(s)*1000.0);
                                else if (sequenceNum==LIST_TAG_2_TAB)
                                    def.tabGen_piles[pileNum].lays[i].angle = (int) (xml.parseDouble(s)*1000.0);
                                else if ((sequenceNum==LIST_TAG_2_FOUN) && (foundationType!=0))
                                    def.founGen_pilesABase[pileNum].lays[i].angle = (int) (xml.parseDouble(s)*1000.0);
                                else if (sequenceNum==LIST_TAG_2_FOUN)
                                    def.founGen_pilesBase[pileNum].lays[i].angle = (int) (xml.parseDouble(s)*1000.0);
                                else if (sequenceNum==LIST_TAG_2_RES)
                                    def.resGen_piles[pileNum].lays[i].angle = (int) (xml.parseDouble(s)*1000.0);
                                else if (sequenceNum==LIST_TAG_2_WAST)
                                    def.wastGen_pile.lays[i].angle = (int) (xml.parseDouble(s)*1000.0);
                                else if (sequenceNum==LIST_TAG_2_STOC)
                                    def.stocGen_pile.lays[i].angle = (int) (xml.parseDouble(s)*1000.0);
                                break;

                            case 3:

                                if (sequenceNum==LIST_TAG_2_TAB)
                                    def.tabGen_piles[pileNum].lays[i].dealNum = xml.parseByte(s);
                                else if ((sequenceNum==LIST_TAG_2_FOUN) && (foundationType!=0))
                                    def.founGen_pilesABase[pileNum].lays[i].dealNum = xml.parseByte(s);
                                else if (sequenceNum==LIST_TAG_2_FOUN)
                                    def.founGen_pilesBase[pileNum].lays[i].dealNum = xml.parseByte(s);
                                else if (sequenceNum==LIST_TAG_2_RES)
                                    def.resGen_piles[pileNum].lays[i].dealNum = xml.parseByte(s);
                                else if (sequenceNum==LIST_TAG_2_WAST)
                                    def.wastGen_pile.lays[i].dealNum = xml.parseByte(s);
                                break;

                            case 4:

                                if (sequenceNum==LIST_TAG_2_TAB)
                                    def.tabGen_piles[pileNum].lays[i].numFaceDown = xml.parseByte(s);
                                else if ((sequenceNum==LIST_TAG_2_FOUN) && (foundationType!=0))
                                    def.founGen_pilesABase[pileNum].lays[i].numFaceDown = xml.parseByte(s);
                                else if (sequenceNum==LIST_TAG_2_FOUN)
                                    def.founGen_pilesBase[pileNum].lays[i].numFaceDown = xml.parseByte(s);
                                else if (sequenceNum==LIST_TAG_2_RES)
                                    def.resGen_piles[pileNum].lays[i].numFaceDown = xml.parseByte(s);
                                break;

                            case 5:

                                if (sequenceNum==LIST_TAG_2_TAB)
                                    def.tabGen_piles[pileNum].lays[i].buildDir = xml.parseByte(s);
                                else if ((sequenceNum==LIST_TAG_2_FOUN) && (foundationType!=0))
                                    def.founGen_pilesABase[pileNum].lays[i].buildDir = xml.parseByte(s);
                                else if (sequenceNum==LIST_TAG_2_FOUN)
                                    def.founGen_pilesBase[pileNum].lays[i].buildDir = xml.parseByte(s);
                                else if (sequenceNum==LIST_TAG_2_RES)
                                    def.resGen_piles[pileNum].lays[i].buildDir = xml.parseByte(s);
                                else if (sequenceNum==LIST_TAG_2_WAST)
                                    def.wastGen_pile.lays[i].buildDir = xml.parseByte(s);
                                break;
                        }
                    }

                }

            }

        }


        // The reader is released before the last entry is handed over.
        xmlFile.dispose();


        // letzten Eintrag uebernehmen
        if ((def==null) && (engineCode==MAIN_ENGINE_GENERIC) && !isLocalList)
            return;

        // No following Game tag hands over the last entry, so it is added here under the same rule
        // as inside the loop.
        if (isLocalList)
            listAddLocalText(name,isAllowAliases);
        else
            listAddGame(name,engineCode,variant,def,isAllowAliases);
    }

  
  
  public void listSaveToXML(myFile filExport)
  {
    if (null==filExport)
      return;
    
    // Writes a header and a GameList root, then one Game entry per main entry in long order.
    final String keyRoot = "GameList";
    
    xml xmlExport = new xml(filExport);
    
    xmlExport.writeHeader();
    xmlExport.writeTag(keyRoot);
    int numGames = listGetNumberOfGames(true);
    
    for (int iGame=0; iGame<numGames; iGame++)
    {
      // Aliases are skipped because their names are already written inside the owner's AKA text,
      // from which listAddGame recreates them on load.
      int iOwingGame = listGetOwner(iGame, true);
      
      // only games without an owner are written at this level
      if (-1==iOwingGame)
      {
        listWriteGameToXML(xmlExport, iGame);
      }
    }
    
    xmlExport.writeEndTag(keyRoot);
    xmlExport.dispose();
  }
  
  
  public void listSetAliasesOn(boolean setting)
  {
    // The setting takes effect at once for all index mapping; it is saved to prefs only when
    // appDef.app is not 5, where a new list starts with it off again.
    listIncludeAliases = setting;
    
    if (appDef.app!=5)
    {
      listPrefs.writeBoolean(listStrPrefShowAliases, listIncludeAliases);
      listPrefs.flush();
    }
  }
  public void listSetFavoritesOn(boolean setting)
  {
    // As with aliases, favorites-only changes listIndexUIToLong and the counts at once and is
    // saved unless appDef.app is 5.
    listFavoritesOnly = setting;
    
    if (appDef.app!=5)
    {
      listPrefs.writeBoolean(listStrPrefShowFavorites, listFavoritesOnly);
      listPrefs.flush();
    }
  }
  
  
  public void listSetGameLayout(int index, boolean isLongList, int layout, boolean store)
  {    
    // look up the game's list index
    int listIndex = listGetGameIndex(index, isLongList, true, true);
    
    // clamp the layout and hand it to the game's engine
    if (listIndex>=0)
    {
      // The layout is clamped to the game's count: -2 becomes 0, and 7 becomes 3 for a four-layout
      // game.
      if (layout < 0)
        layout = 0;
      else
      if (layout >= listGameNumLayouts[listIndex])
        layout = listGameNumLayouts[listIndex]-1;
      
      // Generic games and unknown codes set the layout on their own gameDef; built-in engines get
      // it through their static setter, matched on base and combined codes alike.
      switch (listGameEngine[listIndex])
      {
        case 0:
          if (listGames[listIndex] != null)
            listGames[listIndex].genGen_layout = layout;
          break;
          
        case 1:
          pyramid.pyramidSetLayout(layout);
          break;
          
        case 2:
        case 201:
          montana.montanaSetLayout(layout);
          break;
          
        case 3:
        case 301:
        case 302:
          decade.decadeSetLayout(layout);
          break;
          
        case 4:
        case 401:
          fifteens.fifteensSetLayout(layout);
          break;
          
        case 5:
          monte.monteSetLayout(layout);
          break;
          
        case 6:
          leapfrog.leapfrogSetLayout(layout);
          break;
          
        case 7:
          tripeaks.tripeaksSetLayout(layout);
          break;
          
        case 8:
        case 801:
          accordion.accordionSetLayout(layout);
          break;
        
        case 9:
          maze.mazeSetLayout(layout);
          break;
          
        default:
          if (listGames[listIndex] != null)
            listGames[listIndex].genGen_layout = layout;
          break;
      }
      
      // Only with store is the choice kept in the list and saved under the title's layout key,
      // where listFinalize reads it back.
      if (store)
      {
        listGameLayout[listIndex] = layout;
        listPrefs.writeInt32(listGameTitles[listIndex] + listStrPrefLayout, listGameLayout[listIndex]);
        listPrefs.flush();
      }
    }
  }
  
  
  public void listSetGameRawStat(
      int index, boolean isLongList,
      int statType, int statValue,
      boolean useVegas)
  {
    // look up the game's list index
    int listGamePrefIndex = listGetGameIndex(index, isLongList, true, true);
    // An invalid game is ignored.
    if (listGamePrefIndex<0)
      return;
    
    // reload the cached stats when the game or the vegas mode changes
    if (
        (listGamePrefIndex!=listStatsGameIndex)
        || (useVegas!=listStatsVegas)
        )
    {
      // The cache is reloaded for another game or mode before the compare below, exactly as
      // listGetGameRawStat does, so the old value compared is this game's.
      for (int i=0; i<GAME_STATS_NUM_STATS; i++)
      {
        // stats 2 and 7 are derived, not stored
        if ( (i==2) || (i==7) )
          continue;
        
        if (useVegas)
          listStatsValues[i] = listPrefs.readInt32(listGameTitles[listGamePrefIndex] + listStrPrefVegas + gameStrPrefStats[i], 0);
        else
          listStatsValues[i] = listPrefs.readInt32(listGameTitles[listGamePrefIndex] + gameStrPrefStats[i], 0);
      }
      
      listStatsValues[2] = listStatsValues[0] - listStatsValues[1];
      listStatsValues[7] = listStatsValues[5];
      
      listStatsGameIndex = listGamePrefIndex;
      listStatsVegas = useVegas;
    }
    
    // An unchanged value writes nothing.
    if (listStatsValues[statType] == statValue)
      return;
    
    // Store this stat to memory
    listStatsValues[statType] = statValue;
    
    // stat 7 mirrors stat 5
    if (statType == 5)
      listStatsValues[7] = listStatsValues[statType];
    
    // the derived stats are not written to the prefs
    if ( (statType == 2) || (statType == 7) )
      return;
      
    // The pref is written under the normal or Vegas key, e.g. slot 1 of Klondike in Vegas mode
    // under Klondike - vegas - won; unlike the layout and favorite setters, no flush is done here.
    if (useVegas)
      listPrefs.writeInt32(listGameTitles[listGamePrefIndex] + listStrPrefVegas + gameStrPrefStats[statType], listStatsValues[statType]);
    else
      listPrefs.writeInt32(listGameTitles[listGamePrefIndex] + gameStrPrefStats[statType], listStatsValues[statType]);
  }
  
  
  public void listSetIsFavorite(int index, boolean isLongList, boolean setFavorite)
  {
    // No owner lookup, so an alias's favorite flag is separate from its owner's.
    int listIndex = listGetGameIndex(index, isLongList, false, true);
    
    // Nothing is done for an invalid index or when the flag already has the asked value, which
    // keeps listNumFavorites from counting a game twice.
    if ( (listIndex<0) || (listGameFavorite[listIndex] == setFavorite) )
      return;
    
    listGameFavorite[listIndex] = setFavorite;
    
    listPrefs.writeBoolean(listGameTitles[listIndex] + listStrPrefFavorite, setFavorite);
    listPrefs.flush();
    
    if (setFavorite)
      listNumFavorites++;
    else
      listNumFavorites--;
  }
  
  
  public void listSwapGameLayout(int iGameIndex, int worLayout1, int worLayout2)
  {
    // The definition is found with owner lookup, while the list arrays below are indexed by
    // iGameIndex as passed.
    gameDef gd = listGetGameData(iGameIndex, true);
    if (null==gd)
      return;
    
    // swap in game object if current
    if (gd.genGen_layout == worLayout1)
      gd.genGen_layout = worLayout2;
    else
    if (gd.genGen_layout == worLayout2)
      gd.genGen_layout = worLayout1;
    
    // If the remembered layout is one of the two being swapped it follows the swap, e.g. 1 becomes
    // 3 when swapping 1 and 3.
    if (listGameLayout[iGameIndex] == worLayout1)
      listGameLayout[iGameIndex] = worLayout2;
    else
    if (listGameLayout[iGameIndex] == worLayout2)
      listGameLayout[iGameIndex] = worLayout1;

    // swap in the game definition
    gd.swapLayout(worLayout1, worLayout2);
    
    // update list arrays
    listGameNumLayouts[iGameIndex] = gd.genGen_numLayouts;
    // After the definition has swapped its layouts, the list takes its count and current layout
    // from it; nothing is written to prefs.
    listGameLayout[iGameIndex] = gd.genGen_layout;
  }
  
  
  public String newGameXML(int gameNum, boolean isLongList)
  {
    // this is the game object in the list
    int iGameID = listGetGameIndex(gameNum, isLongList, true, true);
    // An invalid game returns null.
    if (iGameID<0)
      return null;
    
    // The xml writer here is built on an empty string instead of a file, and the result is taken
    // with getXMLString; only the Game entry is written, without header or root.
    xml xmlGameFile = new xml("");
    
    // The index is owner-resolved, so an alias yields its owner's entry.
    listWriteGameToXML(xmlGameFile, iGameID);
    
    String xmlString = xmlGameFile.getXMLString();
    
    xmlGameFile.dispose();
    
    return xmlString;
  }
}
