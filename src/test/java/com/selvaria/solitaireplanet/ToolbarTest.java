/*
 * Drives the whole app through appDriver, tapping fixed screen pixels for the bar, the chooser,
 * the Menu panel and the question boxes, then checks the engine's state. Most tests build a fresh
 * appDriver, so they share no state. The menu and choose helpers replay the taps a player would
 * make to reach a Menu entry or a game. inStock, stockCard and tapStock treat place 100 as the
 * stock. Toolbar fields such as tbPages and tbAlertText are read by name through appDriver.field.
 */
package com.selvaria.solitaireplanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.engine.appDef;
import app.engine.cards;
import app.engine.gameList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The toolbar as the app joins it: the bar, the game chooser, the boxes over the game, the Menu
 * panel and its screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolbarTest
{
	/**
	 * The five bar buttons share the 480-pixel width, 96 pixels each, so their centres are 48 +
	 * 96k: 48, 144, 240, 336 and 432, all on row y 770.
	 */
	private static final int	BAR_Y = 770, NEW_X = 48, GAMES_X = 144, UNDO_X = 240, REDO_X = 336, MENU_X = 432;
	private static final int	YES_X = 158, NO_X = 322, BOX_Y = 532, CLOSE_X = 120, NEXT_X = 420, FOOT_Y = 713;

	/**
	 * Panel rows start at y 60 and are 45 pixels tall; adding 20 taps near a row's middle, for
	 * example row 6 gives 60 + 270 + 20 = 350.
	 */
	private static int rowY(int row)
	{
		return 60 + 45 * row + 20;
	}

	private static String shown(appDriver app)
	{
		// Joins every page of the panel, so startsWith and contains checks see the whole text
		// whichever page is showing.
		return String.join("", (String[]) appDriver.field(app.toolbar(), "tbPages"));
	}

	/** The Menu entry at a row of its first (page 0) or second page. */
	private static void menu(appDriver app, int page, int row)
	{
		// Opens the Menu panel first; the Next tap in the footer only turns to the second page
		// once the panel is up.
		app.tap(MENU_X, BAR_Y);
		if (page > 0)
			app.tap(NEXT_X, FOOT_Y);
		app.tap(240, rowY(row));
	}

	/** Taps the chooser's row of a game, turning its pages as a player would. */
	private static void choose(appDriver app, String name)
	{
		gameList	games = app.main.procGetTheGames();
		int			row = 0;

		app.tap(GAMES_X, BAR_Y);
		// Walks the chooser's order, mapping each UI row to a game index, until the name matches;
		// row is then the game's position in that order.
		while (!games.listGetName(games.listIndexUIToLong(row), true, false).equals(name))
			row++;
		// A chooser page holds 13 rows, so row 20 takes one Next tap and is then tapped at rowY(7)
		// = 415.
		for (int page = 0; page < row / 13; page++)
			app.tap(NEXT_X, FOOT_Y);
		app.tap(240, rowY(row % 13));
	}

	private static int inStock(appDriver app)
	{
		cards	c = app.cards();
		int		count = 0;

		// Only the used cards are counted, so a game with fewer cards is not read past its end.
		for (int i = 0; i < c.cardsGetNumCardsUsed(); i++)
			if (c.cardsGetCardPlace((byte) i) == 100)
				count++;
		return count;
	}

	private static int stockCard(appDriver app)
	{
		cards	c = app.cards();

		// Scans from the highest index down, so it returns the highest-numbered card in the stock,
		// or -1 when the stock is empty.
		for (int i = c.cardsGetNumCardsUsed() - 1; i >= 0; i--)
			if (c.cardsGetCardPlace((byte) i) == 100)
				return i;
		return -1;
	}

	private static void tapStock(appDriver app)
	{
		// The false argument asks point for the card's screen position rather than a place's.
		int[]	p = app.point(stockCard(app), false);

		app.tap(p[0], p[1]);
	}

	@Test
	public void startsToTheSplashScreenWithTexturesLoaded()
	{
		appDriver	app = new appDriver(true);

		assertTrue(app.main.mainIsInSplash());
		// Bit 0 of the toolbar status is clear while the splash screen shows.
		assertEquals(0, app.toolbar().getStatus() & 1);
		assertTrue(app.toolbar().getTextureCards(0).succeededToLoad);
		assertFalse(app.enabled(appDef.CMD_EDIT_UNDO));
	}

	@Test
	public void newGameDealsKlondike()
	{
		appDriver	app = new appDriver(true);
		cards		c;
		int			faceUp = 0;

		app.tap(NEW_X, BAR_Y);
		c = app.cards();
		assertFalse(app.main.mainIsInSplash());
		assertEquals("Klondike", app.activeGameName());
		assertEquals(52, c.cardsGetNumCardsUsed());
		for (int i = 0; i < 52; i++)
			if (c.cardsGetCardFaceDir((byte) i))
				faceUp++;
		// Klondike deals 28 cards to seven piles of 1 to 7 cards, which leaves 24 in the stock;
		// the face-up count of 7 is one card per pile.
		assertEquals(24, inStock(app));
		assertEquals(7, faceUp);
	}

	@Test
	public void chooserStartsAnotherGameAndCloses()
	{
		appDriver	app = new appDriver(false);

		app.tap(GAMES_X, BAR_Y);
		assertTrue(app.toolbar().isUsingTheScreen());
		// The footer's Close tap shuts the chooser without starting a game.
		app.tap(CLOSE_X, FOOT_Y);
		assertFalse(app.toolbar().isUsingTheScreen());
		choose(app, "Freecell");
		assertFalse(app.toolbar().isUsingTheScreen());
		assertFalse(app.main.mainIsInSplash());
		assertEquals("Freecell", app.activeGameName());
		// Every game of the list can be reached, past the first page too.
		choose(app, "Tripeaks");
		assertEquals("Tripeaks", app.activeGameName());
	}

	@Test
	public void undoAndRedoFromTheBar()
	{
		appDriver	app = new appDriver(true);

		app.tap(NEW_X, BAR_Y);
		tapStock(app);
		assertEquals(23, inStock(app));
		assertTrue(app.enabled(appDef.CMD_EDIT_UNDO));
		app.tap(UNDO_X, BAR_Y);
		assertEquals(24, inStock(app));
		assertFalse(app.enabled(appDef.CMD_EDIT_UNDO));
		assertTrue(app.enabled(appDef.CMD_EDIT_REDO));
		app.tap(REDO_X, BAR_Y);
		assertEquals(23, inStock(app));
		assertFalse(app.enabled(appDef.CMD_EDIT_REDO));
	}

	@Test
	public void alertAnsweredEndsTheGameAndShowsItsResult()
	{
		appDriver	app = new appDriver(false);
		gameList	games = app.main.procGetTheGames();
		int			pyramid = app.gameIndex("Pyramid");
		int[]		stock;

		choose(app, "Pyramid");
		stock = app.point(stockCard(app), false);
		// Turns the stock over and over, at most 200 taps, until the game asks its question.
		for (int taps = 0; taps < 200 && appDriver.field(app.toolbar(), "tbAlertText") == null; taps++)
			app.tap(stock[0], stock[1]);
		assertNotNull(appDriver.field(app.toolbar(), "tbAlertText"));
		// No leaves the game going; the same question comes again.
		app.tap(NO_X, BOX_Y);
		assertNull(appDriver.field(app.toolbar(), "tbAlertText"));
		assertFalse(app.main.mainIsInSplash());
		app.tap(stock[0], stock[1]);
		app.tap(YES_X, BOX_Y);
		assertTrue(app.main.mainIsInSplash());
		assertTrue(shown(app).startsWith("Game over"));
		assertEquals(1, (int) games.listGetGameStat(pyramid, true, 0, false));
		assertEquals(0, (int) games.listGetGameStat(pyramid, true, 1, false));
		// A tap in the box's middle closes the result, which clears mainGameResultsOn.
		app.tap(240, BOX_Y);
		assertFalse((Boolean) appDriver.field(app.main, "mainGameResultsOn"));
	}

	@Test
	public void licenceRefusalLeavesOnlyKlondikePlayable()
	{
		appDriver	app = new appDriver(true);

		// After ten frames the app is still on the splash screen, with its result up, rather than
		// in Freecell.
		choose(app, "Freecell");
		app.frames(10);
		assertTrue(app.main.mainIsInSplash());
		// Its result is up; choosing a game from the bar closes it.
		assertTrue((Boolean) appDriver.field(app.toolbar(), "tbResultsOn"));
		choose(app, "Klondike");
		app.frames(60);
		assertFalse((Boolean) appDriver.field(app.toolbar(), "tbResultsOn"));
		assertFalse(app.main.mainIsInSplash());
		assertEquals("Klondike", app.activeGameName());
	}

	/*********************************************************************************************/

	@Test
	public void helpShowsTheRulesOfARulesDrivenAndOfAnotherGame()
	{
		appDriver	app = new appDriver(false);

		choose(app, "Klondike");
		menu(app, 0, 0);
		assertTrue(app.toolbar().isUsingTheScreen());
		assertTrue(shown(app).startsWith("Klondike"));
		assertTrue(shown(app).contains("alternate colours"));
		// Undo closes the panel that covers the game.
		app.tap(UNDO_X, BAR_Y);
		assertFalse(app.toolbar().isUsingTheScreen());
		choose(app, "Pyramid");
		menu(app, 0, 0);
		assertTrue(shown(app).contains("13"));
	}

	@Test
	public void turningTheScreenKeepsEveryPageOfAPanel()
	{
		appDriver	app = new appDriver(false);

		choose(app, "Klondike");
		menu(app, 0, 0);
		assertTrue(((String[]) appDriver.field(app.toolbar(), "tbPages")).length > 1);
		app.tap(NEXT_X, FOOT_Y);
		// The screen turns while the second page is shown: the whole text is paged again.
		app.main.mainSetScreenBounds(0, 0, appDriver.WIDTH, appDriver.HEIGHT, false);
		app.frames(2);
		assertTrue(shown(app).startsWith("Klondike"));
	}

	@Test
	public void helpPageAndAboutShow()
	{
		appDriver	app = new appDriver(false);

		menu(app, 0, 1);
		assertTrue(shown(app).startsWith("Getting started"));
		app.tap(CLOSE_X, FOOT_Y);
		menu(app, 0, 10);
		assertTrue(shown(app).startsWith("About"));
		assertTrue(shown(app).contains(appDef.version));
		assertTrue(shown(app).contains("\u00A9"));
	}

	@Test
	public void abortCountsALossAndClearingEmptiesTheStatistics()
	{
		appDriver	app = new appDriver(true);
		gameList	games = app.main.procGetTheGames();
		int			klondike = app.gameIndex("Klondike");

		app.tap(NEW_X, BAR_Y);
		for (int i = 0; i < 5; i++)
			tapStock(app);
		// Row 11 of the first page asks to end the game; after Yes, stat 0 (played) and stat 2
		// each count one game.
		menu(app, 0, 11);
		app.tap(YES_X, BOX_Y);
		assertTrue(app.main.mainIsInSplash());
		assertEquals(1, (int) games.listGetGameStat(klondike, true, 0, false));
		assertEquals(1, (int) games.listGetGameStat(klondike, true, 2, false));
		app.tap(240, BOX_Y);
		// Row 12 asks to clear the statistics; Yes empties them, so stat 0 drops back to 0.
		menu(app, 0, 12);
		app.tap(YES_X, BOX_Y);
		assertEquals(0, (int) games.listGetGameStat(klondike, true, 0, false));
	}

	@Test
	public void undoAllGoesBackToTheDealAndRedoAllReturns()
	{
		appDriver	app = new appDriver(true);

		app.tap(NEW_X, BAR_Y);
		for (int i = 0; i < 3; i++)
			tapStock(app);
		// Three stock taps move three cards out of the stock: 24 - 3 = 21.
		assertEquals(21, inStock(app));
		// Row 0 of the second page undoes every move back to the deal, which also disables Undo;
		// row 1 then redoes them all.
		menu(app, 1, 0);
		assertEquals(24, inStock(app));
		assertFalse(app.enabled(appDef.CMD_EDIT_UNDO));
		menu(app, 1, 1);
		assertEquals(21, inStock(app));
	}

	@Test
	public void optionAndVolumeAreKeptAfterANewStart()
	{
		appDriver	app = new appDriver(false);
		boolean		autoPlay = (app.main.mainCommandStatus(appDef.CMD_OPT_AUTO_PLAY) & 1) != 0;

		// Row 2 of the second page flips the auto-play option; the next tap lands on row 6 of the
		// panel left open, which sets the volume to 0.7.
		menu(app, 1, 2);
		assertEquals(!autoPlay, (app.main.mainCommandStatus(appDef.CMD_OPT_AUTO_PLAY) & 1) != 0);
		app.tap(240, rowY(6));
		assertEquals(0.7f, app.main.mainGetVolume(true), 0.001f);
		// Creating the application again and starting a new driver shows that the option and the
		// volume were stored, not only held in memory.
		app.app.onCreate();
		app = new appDriver(false);
		assertEquals(!autoPlay, (app.main.mainCommandStatus(appDef.CMD_OPT_AUTO_PLAY) & 1) != 0);
		assertEquals(0.7f, app.main.mainGetVolume(true), 0.001f);
	}

	@Test
	public void quitFinishesTheActivity()
	{
		appDriver	app = new appDriver(true);

		// Row 9 of the second page quits, which finishes the Activity.
		menu(app, 1, 9);
		assertTrue(app.activity.isFinishing());
	}
}
