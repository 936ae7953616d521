package app.engine;

import app.platform.tools.myFile;
import app.platform.tools.myPrefs;
import app.platform.tools.myString;
import app.tools.image;
import app.tools.language;
import app.tools.polyDef;
import app.tools.rectDef;
import app.tools.render;
import app.tools.vector;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The on-screen toolbar: a bar of buttons at the bottom of the screen, the full-screen panels
 * (game chooser, Menu, rules, help pages, languages), the boxes over the game (the games' alerts,
 * questions, the results of a finished game) and the textures the game draws with.
 */
public class toolbar
{
	/**
	 * One button as it is laid out for the current state. A positive command goes to
	 * engine.mainCommandProcess; the TB_CMD_ codes below are the toolbar's own.
	 */
	private class tbButton
	{
		public rectDef			rect;
		public int				command;
		public String			label;
		public int				status;						// 1 = checked, 2 = disabled

		public tbButton(int top, int left, int bottom, int right, int cmd, String text)
		{
			rect = new rectDef(top, left, bottom, right);
			command = cmd;
			label = text;
			status = (cmd > 0) ? tbMain.mainCommandStatus(cmd) : 0;
		}
	}

	private static final int	TB_CMD_CLOSE			= -1;
	private static final int	TB_CMD_MENU				= -2;
	private static final int	TB_CMD_LANGUAGES		= -3;
	private static final int	TB_CMD_PAGE_PREV		= -4;
	private static final int	TB_CMD_PAGE_NEXT		= -5;
	private static final int	TB_CMD_VOLUME_DOWN		= -6;
	private static final int	TB_CMD_VOLUME_UP		= -7;
	private static final int	TB_CMD_YES				= -8;
	private static final int	TB_CMD_NO				= -9;
	private static final int	TB_CMD_RESULTS_CLOSE	= -10;

	private static final int	TB_UI_NONE				= 1;
	private static final int	TB_UI_CHOOSER			= 2;
	private static final int	TB_UI_RULES				= 3;
	private static final int	TB_UI_ABORT				= 4;
	private static final int	TB_UI_CLEAR_STATS		= 5;
	private static final int	TB_UI_HELP_01			= 6;
	private static final int	TB_UI_ABOUT				= 11;
	private static final int	TB_UI_HELP_10			= 15;
	private static final int	TB_UI_MENU				= 16;
	private static final int	TB_UI_LANGUAGES			= 17;
	private static final int	TB_ASK_NEW_GAME			= 12;

	private static final int[]	tbMenuCommands =
	{
		appDef.CMD_VIEW_HELP, appDef.CMD_VIEW_HELP_01, appDef.CMD_VIEW_HELP_02, appDef.CMD_VIEW_HELP_03, appDef.CMD_VIEW_HELP_04,
		appDef.CMD_VIEW_HELP_05, appDef.CMD_VIEW_HELP_07, appDef.CMD_VIEW_HELP_08, appDef.CMD_VIEW_HELP_09, appDef.CMD_VIEW_HELP_10,
		appDef.CMD_FILE_ABOUT, appDef.CMD_FILE_ABORT, appDef.CMD_EDIT_CLEAR,
		appDef.CMD_EDIT_UNDO_ALL, appDef.CMD_EDIT_REDO_ALL, appDef.CMD_OPT_AUTO_PLAY, appDef.CMD_OPT_AUTO_FLIP,
		appDef.CMD_OPT_SHOW_ALL_MOVES, appDef.CMD_OPT_MUTE_AUDIO, TB_CMD_VOLUME_DOWN, TB_CMD_VOLUME_UP,
		TB_CMD_LANGUAGES, appDef.CMD_FILE_QUIT
	};

	private static float[]		tbColorWhite		= new float[] { 1.0f, 1.0f, 1.0f, 1.0f };
	private static float[]		tbColorPanel		= new float[] { 0.08f, 0.12f, 0.2f, 1.0f };
	private static float[]		tbColorBox			= new float[] { 0.15f, 0.2f, 0.3f, 1.0f };
	private static float[]		tbColorBar			= new float[] { 0.0f, 0.0f, 0.0f, 0.6f };

	public boolean							toolHideGame		= false;		// TRUE hides the game's 3D scene

	private engine							tbMain;
	private gameEngine						tbGame;
	private gameList						tbGames;
	private render							tbRender;
	private myPrefs							tbPrefs;
	private rectDef							tbBounds			= new rectDef(0, 0, 320, 320);
	private int								tbBarHeight			= 40;
	private image							tbTexCards;
	private image							tbTexTable;
	private image							tbTexTableShadow;
	private image							tbTexGlobe;
	private image							tbTexButtons;
	private image[]							tbTextures;							// all of the above
	private HashMap<String, myString>		tbStrings			= new HashMap<String, myString>();
	private String[]						tbHelpTitles		= new String[10];
	private ArrayList<Integer>				tbLanguages			= new ArrayList<Integer>();
	private myString						tbText				= null;			// the text of the open panel or box
	private String[]						tbPages				= null;			// a panel's text split into pages
	private String							tbFullText			= null;			// the whole text that tbPages was made from
	private int								tbPage				= 0;
	private int								tbFirstRow			= 0;			// first row shown in a list panel
	private int								tbRowsShown			= 1;
	private int								tbUI				= TB_UI_NONE;
	private int								tbAsk				= 0;			// the question open: TB_UI_ABORT, TB_UI_CLEAR_STATS or TB_ASK_NEW_GAME
	private int								tbAskIndex;
	private int								tbAskLayout;
	private String							tbAlertText			= null;			// the game's alert while it is open
	private boolean							tbAlertQuery;
	private int								tbAlertResult		= 0;
	private boolean							tbResultsOn			= false;
	private String							tbResultsText;
	private boolean							tbResultsWon;
	private int								tbPressed			= 0;			// command of the button held down, 0 for none
	private boolean							tbRefresh			= true;			// TRUE until the next draw pass
	private int								tbTick				= 0;

	public toolbar(engine theMain, gameEngine theGame, gameEngine theGame2, gameList theGames, render theRender, vector theVector, myPrefs thePrefs, int maxMB, boolean useHalfSize)
	{
		tbMain = theMain;
		tbGame = theGame;
		tbGames = theGames;
		tbRender = theRender;
		tbPrefs = thePrefs;

		tbTexCards = new image(tbRender.renderGL, "Textures", "cards.png", true, false, false);
		tbTexTable = new image(tbRender.renderGL, "Textures", "table.png", true, true, false);
		tbTexTableShadow = new image(tbRender.renderGL, "Textures", "table_shadow.png", true, false, false);
		tbTexGlobe = new image(tbRender.renderGL, "Textures", "globe.png", true, false, false);
		tbTexButtons = new image(tbRender.renderGL, "Textures", "toolbar.png", true, false, false);
		tbTextures = new image[] { tbTexCards, tbTexTable, tbTexTableShadow, tbTexGlobe, tbTexButtons };
	}

	/*****************************************************************************************************************************************************/

	public static void renderBackground(Object ref, float r, float g, float b, float a, boolean keep, toolbar tb, render theRender, polyDef poly, rectDef rect, rectDef screen, int tick)
	{
		// The textures load here, on the GL thread, as soon as there is a GL context.
		if (tb != null)
			tb.tbLoadTextures();
		theRender.renderSetUp(screen, null);
		theRender.renderClearScreen();
	}

	private void tbLoadTextures()
	{
		if (tbRender.renderGL.gl != null)
		{
			for (image texture : tbTextures)
				if (!texture.attemptedToLoad)
					texture.load();
		}
	}

	public void renderGlobe(int tick)
	{
		int			size = Math.min(tbBounds.width(), tbBounds.height() - tbBarHeight) / 2;
		rectDef		globe = new rectDef(0, 0, size, size);

		tbRender.renderSetUp(tbBounds, null);
		globe.offset(tbBounds.centerX() - size / 2, tbBounds.top + (tbBounds.height() - tbBarHeight - size) / 2);
		tbRender.renderDraw2DImage(tbTexGlobe, globe, tbColorWhite, false);
	}

	public image getTextureCards(float scale)
	{
		return tbTexCards;
	}

	/**
	 * (shade) the overlay, which has no art, (shadow) the table's shadow, else the table top.
	 */
	public image getTextureCardTable(float scale, boolean shade, boolean shadow)
	{
		if (shade)
			return null;
		return shadow ? tbTexTableShadow : tbTexTable;
	}

	public void getTextureCTShadeColor(float[] color)
	{
		color[0] = color[1] = color[2] = 1.0f;
		color[3] = 0.0f;
	}

	public boolean getTextureCTShadeType()
	{
		return false;
	}

	/*****************************************************************************************************************************************************/

	public void setBounds(rectDef bounds)
	{
		tbBounds.copyRect(bounds);
		// The bar is an eighth of the shorter side, e.g. 60 on a 480 x 800 screen.
		tbBarHeight = Math.max(32, Math.min(bounds.width(), bounds.height()) / 8);
		tbSetText(tbFullText);
		tbRefresh = true;
	}

	public void removeToolsFromBounds(rectDef bounds, int which)
	{
		bounds.bottom -= tbBarHeight;
	}

	public int getLocation()
	{
		return 2;
	}

	/**
	 * The Menu is a list over the game, not a screen of its own: its entries act on the game.
	 */
	public boolean isUsingTheScreen()
	{
		return tbUI != TB_UI_NONE && tbUI != TB_UI_MENU;
	}

	/**
	 * Bit 1: busy (textures loading, or a panel covers the game, which is then paused); bit 2: a
	 * box or panel is up and every frame redraws; bit 8: something changed since the last draw.
	 */
	public int getStatus()
	{
		int		status = 0;

		for (image texture : tbTextures)
			if (!texture.attemptedToLoad)
				status = 1;
		if (isUsingTheScreen())
			status = 1;
		if (tbUI != TB_UI_NONE || tbAlertText != null || tbAsk != 0 || tbResultsOn)
			status |= 2;
		if (tbRefresh)
			status |= 8;
		return status;
	}

	public boolean gameGetVegasScoring()
	{
		return tbPrefs.readBoolean("vegas scoring", false);
	}

	/*****************************************************************************************************************************************************/

	public void alertOpen(String text, int tick, boolean query)
	{
		tbAlertText = text;
		tbAlertQuery = query;
		tbAlertResult = -1;
		tbSetText(text);
		tbRefresh = true;
	}

	public int alertGetResult()
	{
		return tbAlertResult;
	}

	/**
	 * The engine counts the game in the statistics only after this call, so the results are
	 * written at the next idle.
	 */
	public boolean gameHasEnded(int tick, boolean won)
	{
		tbResultsOn = true;
		tbResultsWon = won;
		tbResultsText = null;
		tbRefresh = true;
		return true;
	}

	private void tbResults()
	{
		int			longIndex = tbGame.gameGetGameLongIndex();
		boolean		vegas = gameGetVegasScoring();

		tbResultsText = (tbResultsWon ? "You won!" : "Game over") + "\n\n" + tbGames.listGetLocalizedName(longIndex, true, false);
		tbResultsText += "\nPlayed: " + (int) tbGames.listGetGameStat(longIndex, true, 0, vegas);
		tbResultsText += "\nWon: " + (int) tbGames.listGetGameStat(longIndex, true, 1, vegas);
		tbResultsText += "\nLost: " + (int) tbGames.listGetGameStat(longIndex, true, 2, vegas);
		tbResultsText += "\nBest streak: " + (int) tbGames.listGetGameStat(longIndex, true, 3, vegas);
		tbResultsText += "\nCurrent streak: " + (int) tbGames.listGetGameStat(longIndex, true, 4, vegas);
		if (tbAlertText == null && tbAsk == 0 && tbUI == TB_UI_NONE)
			tbSetText(tbResultsText);
	}

	public void setNewGame(int tick, int index, int layout, boolean save, boolean purposeful)
	{
		if (tbResultsOn)
			tbDoCommand(TB_CMD_RESULTS_CLOSE);
		// A game with moves made would be thrown away: ask first.
		if (save && !tbMain.mainIsInSplash() && tbGame.gameHasStarted(false))
		{
			setUI(TB_UI_NONE);
			tbAsk = TB_ASK_NEW_GAME;
			tbAskIndex = index;
			tbAskLayout = layout;
			tbSetText(appStrings.getString(appStrings.APP_STR_ALERT_NEW_GAME));
		}
		else
			tbMain.mainStartGame(tick, index, layout, false, false);
		tbRefresh = true;
	}

	public void setUI(int ui)
	{
		String		text = null;

		tbFirstRow = 0;
		tbPage = 0;
		if (ui == TB_UI_ABORT || ui == TB_UI_CLEAR_STATS)
		{
			tbAsk = ui;
			ui = TB_UI_NONE;
			text = appStrings.getString(tbAsk == TB_UI_ABORT ? appStrings.APP_STR_ALERT_END_GAME : appStrings.APP_STR_STATS_CLEAR);
		}
		else
			if (ui == TB_UI_RULES)
				text = tbGame.newRulesForGame(-1, true) + "\r\n\r\n" + tbGame.newInfoForGame(-1, true, false);
			else
				if (ui >= TB_UI_HELP_01 && ui <= TB_UI_HELP_10)
				{
					text = tbHelpText(ui - TB_UI_HELP_01 + 1);
					if (ui == TB_UI_ABOUT)
						text += "\n" + appDef.version + "\n" + engine.mainCopyrightStr + appStrings.getString(appStrings.APP_STR_COPYRIGHT);
				}
				else
					if (ui == TB_UI_NONE && tbResultsOn)
						text = tbResultsText;
					else
						if (ui == TB_UI_LANGUAGES)
						{
							// Only the languages whose strings ship are listed.
							tbLanguages.clear();
							for (int lang = 0; lang < language.LANG_NUM; lang++)
							{
								myFile		stringFile = tbMain.newMyFile("Localized/" + language.getLanguageCode(lang) + "/Interface", "app_strings.txt");

								if (stringFile != null)
								{
									stringFile.dispose();
									tbLanguages.add(lang);
								}
							}
						}
		tbUI = ui;
		tbSetText(text);
		tbRefresh = true;
	}

	/**
	 * Help page 1 to 10 of the active language, without its comment lines; "" when it is missing.
	 */
	private String tbHelpText(int page)
	{
		myFile		helpFile = tbMain.newMyFile("Localized/" + language.getLanguageCode(-1) + "/Interface", (page < 10 ? "help_0" : "help_") + page + ".txt");
		String		text = "";

		if (helpFile != null)
		{
			for (String line : helpFile.newTextFromFile().split("\r?\n"))
				if (!line.startsWith("<"))
					text += line + "\n";
			helpFile.dispose();
		}
		return text;
	}

	/**
	 * Makes the text of the open panel or box, split into pages that fit the panel.
	 */
	private void tbSetText(String text)
	{
		int			fontSize = tbBarHeight * 4 / 10;
		int			width = tbBounds.width() - tbBarHeight;
		int			perLine = Math.max(8, width * 2 / fontSize);
		int			linesPerPage = Math.max(3, (tbBounds.height() - tbBarHeight * 4) * 10 / (fontSize * 13));
		int			lines = 0;
		String		page = "";
		ArrayList<String>	pages = new ArrayList<String>();

		if (tbText != null)
			{ tbText.dispose(); tbText = null; }
		tbPages = null;
		tbFullText = text;
		if (text == null)
			return;
		// Each paragraph takes as many lines as its characters need at about half the font size
		// per character; a page is full when the next paragraph would not fit.
		for (String paragraph : text.replace("\r\n", "\n").split("\n"))
		{
			while (paragraph.length() > perLine * linesPerPage)
			{
				int		cut = paragraph.lastIndexOf(' ', perLine * linesPerPage);

				cut = (cut > 0) ? cut : perLine * linesPerPage;
				pages.add(page + paragraph.substring(0, cut));
				page = "";
				paragraph = paragraph.substring(cut).trim();
			}
			int		need = 1 + paragraph.length() / perLine;

			if (lines + need > linesPerPage && lines > 0)
			{
				pages.add(page);
				page = "";
				lines = 0;
			}
			page += paragraph + "\n";
			lines += need;
		}
		pages.add(page);
		tbPages = pages.toArray(new String[0]);
		tbPage = Math.min(tbPage, tbPages.length - 1);
		tbText = new myString(tbRender.renderGL, tbPages[tbPage], width, tbBounds.height() - tbBarHeight * 3, fontSize, false);
	}

	private void tbShowPage(int page)
	{
		if (tbPages != null && page >= 0 && page < tbPages.length)
		{
			tbPage = page;
			tbText.setString(tbPages[page]);
		}
	}

	public boolean doUndo()
	{
		setUI(TB_UI_NONE);
		return true;
	}

	public boolean canDoUndo()
	{
		return isUsingTheScreen();
	}

	public void notifyUndoRedo(int tick, boolean redo)
	{
		tbRefresh = true;
	}

	/*****************************************************************************************************************************************************/

	/**
	 * The buttons of the current state, top one last. A box over the game (alert, question,
	 * results) leaves only its own buttons; a panel adds its rows above the bar.
	 */
	private ArrayList<tbButton> tbLayout()
	{
		ArrayList<tbButton>		buttons = new ArrayList<tbButton>();
		int						w = tbBounds.width();
		int						barTop = tbBounds.bottom - tbBarHeight;
		int						rowHeight = tbBarHeight * 3 / 4;
		int						boxBottom = tbBounds.top + (tbBounds.height() - tbBarHeight) * 3 / 4;
		int						cx = tbBounds.centerX();

		if (tbAlertText != null || tbAsk != 0)
		{
			if (tbAlertText == null || tbAlertQuery)
			{
				buttons.add(new tbButton(boxBottom - rowHeight, cx - w / 3, boxBottom, cx - 4, TB_CMD_YES, "Yes"));
				buttons.add(new tbButton(boxBottom - rowHeight, cx + 4, boxBottom, cx + w / 3, TB_CMD_NO, "No"));
			}
			else
				buttons.add(new tbButton(boxBottom - rowHeight, cx - w / 6, boxBottom, cx + w / 6, TB_CMD_NO, "OK"));
			return buttons;
		}

		for (int i = 0; i < 5; i++)
		{
			int[]		commands = { appDef.CMD_FILE_NEW, appDef.CMD_VIEW_CHOOSE_GAME, appDef.CMD_EDIT_UNDO, appDef.CMD_EDIT_REDO, TB_CMD_MENU };
			String[]	labels = { "New", "Games", "Undo", "Redo", "Menu" };

			buttons.add(new tbButton(barTop + 2, tbBounds.left + w * i / 5 + 2, tbBounds.bottom - 2, tbBounds.left + w * (i + 1) / 5 - 2, commands[i], labels[i]));
		}

		if (tbResultsOn && tbUI == TB_UI_NONE)
			buttons.add(new tbButton(boxBottom - rowHeight, cx - w / 6, boxBottom, cx + w / 6, TB_CMD_RESULTS_CLOSE, appStrings.getString(appStrings.APP_STR_MENU_CLOSE)));

		if (tbUI != TB_UI_NONE)
		{
			int			footTop = barTop - rowHeight - 4;
			int			numRows = 0;

			buttons.add(new tbButton(footTop, tbBounds.left + 4, barTop - 4, cx - 4, TB_CMD_CLOSE, appStrings.getString(appStrings.APP_STR_MENU_CLOSE)));
			buttons.add(new tbButton(footTop, cx + 4, barTop - 4, cx + w / 4, TB_CMD_PAGE_PREV, "<"));
			buttons.add(new tbButton(footTop, cx + w / 4 + 4, barTop - 4, tbBounds.right - 4, TB_CMD_PAGE_NEXT, ">"));

			if (tbUI == TB_UI_CHOOSER || tbUI == TB_UI_MENU || tbUI == TB_UI_LANGUAGES)
			{
				int			top = tbBounds.top + tbBarHeight;

				numRows = tbListSize();
				tbRowsShown = Math.max(1, (footTop - 4 - top) / rowHeight);
				for (int row = tbFirstRow; row < numRows && top + rowHeight <= footTop - 4; row++)
				{
					int			command;
					String		label;

					if (tbUI == TB_UI_CHOOSER)
					{
						int		longIndex = tbGames.listIndexUIToLong(row);

						command = appDef.CMD_GAMES_LIST + longIndex;
						label = tbGames.listGetLocalizedName(longIndex, true, false);
					}
					else
						if (tbUI == TB_UI_MENU)
						{
							command = tbMenuCommands[row];
							label = tbMenuLabel(command);
						}
						else
						{
							command = appDef.CMD_LANGUAGE_LIST + tbLanguages.get(row);
							label = language.getLanguageName(tbLanguages.get(row));
						}
					buttons.add(new tbButton(top, tbBounds.left + 4, top + rowHeight - 4, tbBounds.right - 4, command, label));
					if (tbUI == TB_UI_LANGUAGES && command == appDef.CMD_LANGUAGE_LIST + language.getActiveLanguage())
						buttons.get(buttons.size() - 1).status |= 1;
					top += rowHeight;
				}
			}

			// The page buttons are disabled at either end of the list or text.
			if (tbUI == TB_UI_CHOOSER || tbUI == TB_UI_MENU || tbUI == TB_UI_LANGUAGES ? tbFirstRow == 0 : tbPage == 0)
				buttons.get(6).status |= 2;
			if (tbUI == TB_UI_CHOOSER || tbUI == TB_UI_MENU || tbUI == TB_UI_LANGUAGES ? tbFirstRow + tbRowsShown >= numRows : tbPages == null || tbPage >= tbPages.length - 1)
				buttons.get(7).status |= 2;
		}
		return buttons;
	}

	private String tbMenuLabel(int command)
	{
		switch (command)
		{
			case appDef.CMD_VIEW_HELP:				return "Help";
			case appDef.CMD_FILE_ABOUT:				return "About";
			case appDef.CMD_FILE_ABORT:				return "Abort game";
			case appDef.CMD_EDIT_CLEAR:				return "Clear statistics";
			case appDef.CMD_EDIT_UNDO_ALL:			return "Undo all";
			case appDef.CMD_EDIT_REDO_ALL:			return "Redo all";
			case appDef.CMD_OPT_AUTO_PLAY:			return appStrings.getString(appStrings.APP_STR_MENU_AUTO_PLAY);
			case appDef.CMD_OPT_AUTO_FLIP:			return appStrings.getString(appStrings.APP_STR_MENU_AUTO_FLIP);
			case appDef.CMD_OPT_SHOW_ALL_MOVES:		return appStrings.getString(appStrings.APP_STR_MENU_SHOW_MOVES);
			case appDef.CMD_OPT_MUTE_AUDIO:			return "Mute";
			case TB_CMD_VOLUME_DOWN:				return "Volume - (" + Math.round(tbMain.mainGetVolume(true) * 100) + "%)";
			case TB_CMD_VOLUME_UP:					return "Volume +";
			case TB_CMD_LANGUAGES:					return "Language";
			case appDef.CMD_FILE_QUIT:				return "Quit";
			default:
				// A help page is listed by its first line.
				if (tbHelpTitles[command - appDef.CMD_VIEW_HELP_01] == null)
					tbHelpTitles[command - appDef.CMD_VIEW_HELP_01] = tbHelpText(command - appDef.CMD_VIEW_HELP_01 + 1).split("\n")[0];
				return tbHelpTitles[command - appDef.CMD_VIEW_HELP_01];
		}
	}

	private int tbListSize()
	{
		if (tbUI == TB_UI_CHOOSER)
			return tbGames.listGetNumberOfGames(false);
		return tbUI == TB_UI_MENU ? tbMenuCommands.length : tbLanguages.size();
	}

	private tbButton tbFindButton(int x, int y)
	{
		ArrayList<tbButton>		buttons = tbLayout();

		for (int i = buttons.size() - 1; i >= 0; i--)
			if (buttons.get(i).rect.pointIsInside(x, y))
				return buttons.get(i);
		return null;
	}

	private void tbDoCommand(int command)
	{
		tbRefresh = true;
		switch (command)
		{
			case TB_CMD_CLOSE:
				setUI(TB_UI_NONE);
				break;

			case TB_CMD_MENU:
				setUI(TB_UI_MENU);
				break;

			case TB_CMD_LANGUAGES:
				setUI(TB_UI_LANGUAGES);
				break;

			case TB_CMD_PAGE_PREV:
			case TB_CMD_PAGE_NEXT:
				if (tbPages != null)
					tbShowPage(tbPage + (command == TB_CMD_PAGE_NEXT ? 1 : -1));
				else
					if (command == TB_CMD_PAGE_PREV || tbFirstRow + tbRowsShown < tbListSize())
						tbFirstRow = Math.max(0, tbFirstRow + (command == TB_CMD_PAGE_NEXT ? tbRowsShown : -tbRowsShown));
				break;

			case TB_CMD_VOLUME_DOWN:
			case TB_CMD_VOLUME_UP:
				tbMain.mainSetVolume(tbMain.mainGetVolume(true) + (command == TB_CMD_VOLUME_UP ? 0.1f : -0.1f), true, true, true);
				break;

			case TB_CMD_YES:
			case TB_CMD_NO:
				if (tbAlertText != null)
				{
					// The game reads the answer through alertGetResult.
					tbAlertText = null;
					tbAlertResult = (command == TB_CMD_YES) ? 1 : 0;
				}
				else
				{
					int		ask = tbAsk;

					tbAsk = 0;
					if (command == TB_CMD_YES)
					{
						if (ask == TB_UI_ABORT)
							tbMain.mainAbortGame(false);
						else
							if (ask == TB_UI_CLEAR_STATS)
								tbGames.listClearGameStats(tbGame.gameGetGameLongIndex(), true, gameGetVegasScoring());
							else
								tbMain.mainStartGame(tbTick, tbAskIndex, tbAskLayout, false, false);
					}
				}
				if (tbUI == TB_UI_NONE && tbAsk == 0 && tbAlertText == null)
					tbSetText(tbResultsOn ? tbResultsText : null);
				break;

			case TB_CMD_RESULTS_CLOSE:
				tbResultsOn = false;
				tbSetText(null);
				tbMain.mainNotifyGameResultsClosed();
				break;

			default:
				// Menu entries close the Menu before they act, so a panel they open replaces it.
				if (tbUI == TB_UI_MENU && command != appDef.CMD_OPT_AUTO_PLAY && command != appDef.CMD_OPT_AUTO_FLIP && command != appDef.CMD_OPT_SHOW_ALL_MOVES && command != appDef.CMD_OPT_MUTE_AUDIO)
					setUI(TB_UI_NONE);
				tbMain.mainCommandProcess(command);
				break;
		}
	}

	/**
	 * Events: 0 and 1 draw, 2 idle, 3 and 4 press and release, 5 and 6 the second pointer, 7 and 8
	 * the wheel. A press the toolbar takes returns true and does not reach the game.
	 */
	public boolean processEvent(int event, int tick, int x, int y)
	{
		return processEvent(event, tick, x, y, x, y);
	}

	public boolean processEvent(int event, int tick, int x, int y, int x2, int y2)
	{
		boolean		taken = false;
		tbButton	button;

		tbTick = tick;
		switch (event)
		{
			case 0:
			case 1:
				tbDraw();
				tbRefresh = false;
				break;

			case 2:
				if (tbResultsOn && tbResultsText == null)
					tbResults();
				// Only gameSetGame un-pauses the game otherwise: once nothing covers it, it goes on.
				// A suspended game stays paused: ask every frame, so it goes on once the app is back.
				if ((getStatus() & 1) == 0 && !tbMain.mainIsInSplash())
					tbGame.gameSetPaused(tick, false, false);
				break;

			case 3:
				button = tbFindButton(x, y);
				tbPressed = (button != null && (button.status & 2) == 0) ? button.command : 0;
				// The bar, a panel and a box over the game take every press on them.
				taken = button != null || y >= tbBounds.bottom - tbBarHeight || tbUI != TB_UI_NONE || tbAlertText != null || tbAsk != 0 || tbResultsOn;
				if (taken)
				{
					tbMain.playSound(null, gameEngine.SOUND_CLICK_DOWN);
					tbRefresh = true;
				}
				break;

			case 4:
				if (tbPressed != 0)
				{
					button = tbFindButton(x, y);
					tbMain.playSound(null, gameEngine.SOUND_CLICK_UP);
					if (button != null && button.command == tbPressed && (button.status & 2) == 0)
					{
						tbPressed = 0;
						tbDoCommand(button.command);
					}
					tbPressed = 0;
					tbRefresh = true;
				}
				break;

			case 7:
			case 8:
				if (tbUI != TB_UI_NONE)
				{
					tbDoCommand(event == 7 ? TB_CMD_PAGE_PREV : TB_CMD_PAGE_NEXT);
					taken = true;
				}
				break;
		}
		return taken;
	}

	public boolean processKeyPress(int tick, int key, char ch)
	{
		// Back or Escape answers No or closes the box or panel that is open.
		if (key == engine.SYSTEM_KEY_ESCAPE || key == engine.SYSTEM_KEY_BACK)
		{
			if (tbAlertText != null || tbAsk != 0)
				tbDoCommand(TB_CMD_NO);
			else
				if (tbUI != TB_UI_NONE)
					setUI(TB_UI_NONE);
				else
					if (tbResultsOn)
						tbDoCommand(TB_CMD_RESULTS_CLOSE);
					else
						return false;
			return true;
		}
		return false;
	}

	/*****************************************************************************************************************************************************/

	private void tbDraw()
	{
		ArrayList<tbButton>		buttons = tbLayout();
		int						boxTop = tbBounds.top + (tbBounds.height() - tbBarHeight) / 4;
		int						boxBottom = tbBounds.top + (tbBounds.height() - tbBarHeight) * 3 / 4;
		int						fontSize = tbBarHeight * 4 / 10;

		tbRender.renderSetUp(tbBounds, null);
		tbRender.renderDrawRect(new rectDef(tbBounds.bottom - tbBarHeight, tbBounds.left, tbBounds.bottom, tbBounds.right), tbColorBar, 0);
		if (tbUI != TB_UI_NONE)
		{
			tbRender.renderDrawRect(new rectDef(tbBounds.top, tbBounds.left, tbBounds.bottom - tbBarHeight, tbBounds.right), tbColorPanel, 0);
			if (tbText != null)
				tbText.draw(tbBounds.left + tbBarHeight / 2, tbBounds.top + tbBarHeight, tbColorWhite);
		}
		else
			if (tbText != null)
			{
				tbRender.renderDrawRect(new rectDef(boxTop, tbBounds.left + 8, boxBottom + 8, tbBounds.right - 8), tbColorBox, 0);
				tbText.draw(tbBounds.left + tbBarHeight / 2, boxTop + tbBarHeight / 2, tbColorWhite);
			}

		for (tbButton button : buttons)
		{
			myString	label = tbStrings.get(button.label);
			int			state;

			// Atlas cells: 0 enabled, 1 pressed, 2 disabled, 3 checked.
			if ((button.status & 2) != 0)
				state = 2;
			else
				if (button.command == tbPressed)
					state = 1;
				else
					state = ((button.status & 1) != 0) ? 3 : 0;
			tbRender.renderDraw2DImage(tbTexButtons, button.rect, new rectDef(0, state * 64, 64, state * 64 + 64), tbColorWhite, false);
			if (label == null)
			{
				label = new myString(tbRender.renderGL, button.label, fontSize);
				tbStrings.put(button.label, label);
			}
			label.draw(button.rect.centerX() - label.getWidth() / 2, button.rect.centerY() + fontSize / 3, tbColorWhite);
		}
	}

	/*****************************************************************************************************************************************************/

	public void languageChanged()
	{
		tbHelpTitles = new String[10];
		for (myString label : tbStrings.values())
			label.dispose();
		tbStrings.clear();
		tbRefresh = true;
	}

	/**
	 * Nothing to keep: the idle pass un-pauses the game once the app is back.
	 */
	public void appSuspend()
	{
	}

	/**
	 * The GL context is gone: the textures and strings load again on the next frames.
	 */
	public void unload()
	{
		for (image texture : tbTextures)
			texture.unload();
		for (myString label : tbStrings.values())
			label.trash(true, false, false);
		if (tbText != null)
			tbText.trash(true, false, false);
		tbRefresh = true;
	}

	public void dispose()
	{
		for (image texture : tbTextures)
			texture.dispose();
		languageChanged();
		if (tbText != null)
			{ tbText.dispose(); tbText = null; }
		tbMain = null;
		tbGame = null;
		tbGames = null;
	}
}
