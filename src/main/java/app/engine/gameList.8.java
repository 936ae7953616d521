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

public class gameList
{
  private static String gameStrPrefStats[];
  
  /**
   * Parallel arrays that share one list index, with room for 400 games.
   */
  private gameDef[] listGames = new gameDef[400];
  private String[] listGameTitles = new String[400];
  private int[] listGameEngine = new int[400];
  private int[] listGameNumLayouts = new int[400];
  private int[] listGameLayout = new int[400];
  private boolean[] listGameFavorite = new boolean[400];
  
  /**
   * -1 matches no list index, so the first stat call always loads the cache.
   */
  private int listStatsGameIndex = -1;
  /**
   * Index i pairs with the pref key suffix gameStrPrefStats[i]; both run over 12 entries.
   */
  private int[] listStatsValues = new int[12];
  private boolean listStatsVegas;
  
  private myPrefs listPrefs;
  
  private int listNumFavorites;
  
  private boolean listFavoritesOnly;
  private boolean listIncludeAliases;
  
  
  public void listSaveToXML(myFile filExport)
  {
    // A null file returns at once, and nothing is written.
    if (null==filExport)
      return;
    
    final String keyRoot = "GameList";
    
    xml xmlExport = new xml(filExport);
    
    xmlExport.writeHeader();
    xmlExport.writeTag(keyRoot);
    int numGames = listGetNumberOfGames(true);
    
    for (int iGame=0; iGame<numGames; iGame++)
    {
      int iOwingGame = listGetOwner(iGame, false);
      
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
    listIncludeAliases = setting;
    
    // With app 5 the setting lasts only in memory and is not saved to the prefs.
    if (appDef.app!=5)
    {
      listPrefs.writeBoolean("show aliases", listIncludeAliases);
      listPrefs.flush();
    }
  }
  public void listSetFavoritesOn(boolean setting)
  {
    listFavoritesOnly = setting;
    
    if (appDef.app!=5)
    {
      listPrefs.writeBoolean("show favorites", listFavoritesOnly);
      listPrefs.flush();
    }
  }
  
  
  public void listSetGameLayout(int index, boolean byGameLookUp, int layout, boolean store)
  {    
    // look up the game's list index
    int listIndex = listGetGameIndex(index, byGameLookUp, true, true);
    
    // clamp the layout and hand it to the game's engine
    if (listIndex>=0)
    {
      // Clamp to 0..numLayouts-1, e.g. 3 layouts and a request of 5 give 2.
      if (layout < 0)
        layout = 0;
      else
      if (layout >= listGameNumLayouts[listIndex])
        layout = listGameNumLayouts[listIndex]-1;
      
      // Engine 0 and unknown engines keep the layout on the game object; the others hand it to
      // that engine's own setter.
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
      
      // Only a stored layout persists, under the game title plus " - layout".
      if (store)
      {
        listGameLayout[listIndex] = layout;
        listPrefs.writeInt32(listGameTitles[listIndex] + " - layout", listGameLayout[listIndex]);
        listPrefs.flush();
      }
    }
  }
  
  
  /**
   * Keeps a one-game cache of the twelve stats, so repeated updates for the same game and mode
   * read the prefs only once.
   */
  public void listSetGameRawStat(
      int index, boolean byGameLookUp,
      int statType, int statValue,
      boolean useVegas)
  {
    // look up the game's list index
    int listGamePrefIndex = listGetGameIndex(index, byGameLookUp, true, true);
    if (listGamePrefIndex<0)
      return;
    
    // reload the cached stats when the game or the vegas mode changes
    if (
        (listGamePrefIndex!=listStatsGameIndex)
        || (useVegas!=listStatsVegas)
        )
    {
      for (int i=0; i<12; i++)
      {
        // stats 2 and 7 are derived, not stored
        if ( (i==2) || (i==7) )
          continue;
        
        if (useVegas)
          listStatsValues[i] = listPrefs.readInt32(listGameTitles[listGamePrefIndex] + " - vegas" + gameStrPrefStats[i], 0);
        else
          listStatsValues[i] = listPrefs.readInt32(listGameTitles[listGamePrefIndex] + gameStrPrefStats[i], 0);
      }
      
      // Stat 2 is computed from stats 0 and 1, e.g. 10 and 4 give 6; it has no pref key of its
      // own.
      listStatsValues[2] = listStatsValues[0] - listStatsValues[1];
      listStatsValues[7] = listStatsValues[5];
      
      listStatsGameIndex = listGamePrefIndex;
      listStatsVegas = useVegas;
    }
    
    // An unchanged value returns here, so no pref write happens for it.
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
      
    if (useVegas)
      listPrefs.writeInt32(listGameTitles[listGamePrefIndex] + " - vegas" + gameStrPrefStats[statType], listStatsValues[statType]);
    else
      listPrefs.writeInt32(listGameTitles[listGamePrefIndex] + gameStrPrefStats[statType], listStatsValues[statType]);
  }
  
  
  public void listSetIsFavorite(int index, boolean byGameLookUp, boolean setFavorite)
  {
    int listIndex = listGetGameIndex(index, byGameLookUp, false, true);
    
    // Returning on an unchanged flag keeps listNumFavorites equal to the number of favorite flags
    // set.
    if ( (listIndex<0) || (listGameFavorite[listIndex] == setFavorite) )
      return;
    
    listGameFavorite[listIndex] = setFavorite;
    
    listPrefs.writeBoolean(listGameTitles[listIndex] + " - favorite", setFavorite);
    listPrefs.flush();
    
    if (setFavorite)
      listNumFavorites++;
    else
      listNumFavorites--;
  }
  
  
  public void listSwapGameLayout(int iGameIndex, int worLayout1, int worLayout2)
  {
    gameDef gd = listGetGameData(iGameIndex, true);
    if (null==gd)
      return;
    
    // swap in game object if current
    if (gd.genGen_layout == worLayout1)
      gd.genGen_layout = worLayout2;
    else
    if (gd.genGen_layout == worLayout2)
      gd.genGen_layout = worLayout1;
    
    if (listGameLayout[iGameIndex] == worLayout1)
      listGameLayout[iGameIndex] = worLayout2;
    else
    if (listGameLayout[iGameIndex] == worLayout2)
      listGameLayout[iGameIndex] = worLayout1;

    // swap in the game definition
    gd.swapLayout(worLayout1, worLayout2);
    
    // update list arrays
    listGameNumLayouts[iGameIndex] = gd.genGen_numLayouts;
    listGameLayout[iGameIndex] = gd.genGen_layout;
  }
  
  
  /**
   * Returns null when the game is not in the list; otherwise the XML for that one game.
   */
  public String newGameXML(int iGameID0, boolean iByGameName)
  {
    // this is the game object in the list
    int iGameID = listGetGameIndex(iGameID0, iByGameName, true, true);
    if (iGameID<0)
      return null;
    
    xml xmlGameFile = new xml("");
    
    listWriteGameToXML(xmlGameFile, iGameID);
    
    String xmlString = xmlGameFile.getXMLString();
    
    xmlGameFile.dispose();
    
    return xmlString;
  }
  
}
