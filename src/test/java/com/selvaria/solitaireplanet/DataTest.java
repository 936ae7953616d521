/*
 * Checks, under Robolectric, that the data the started app reads comes through: the game list with
 * its engine numbers, strings from the text files at their indexes, the rules text of Klondike and
 * Freecell, and the xml reader's tag level after a comment. Each test builds its own appDriver, so
 * no test shares state with another.
 */
package com.selvaria.solitaireplanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.engine.appStrings;
import app.engine.gameEngine;
import app.engine.gameList;
import app.games.rules;
import app.tools.xml;

import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The data files the app opens, as the started app reads them.
 */
@RunWith(RobolectricTestRunner.class)
public class DataTest
{
	@Test
	public void theShippedGameListLoadsWithEveryEngine()
	{
		appDriver		app = new appDriver(false);
		gameList		games = app.main.procGetTheGames();
		Set<Integer>	engines = new TreeSet<Integer>();

		for (int n = 0; n < games.listGetNumberOfGames(true); n++)
			engines.add(app.game().gameGetGameEngine(n, true));
		// A TreeSet keeps each distinct engine once and in ascending order, so the expected string
		// lists them sorted whatever the order of the games.
		assertEquals("[0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 201, 301, 302, 401, 801]", engines.toString());
		assertEquals(16, games.listGetNumberOfGames(false));
	}

	@Test
	public void textFilesGiveTheirStringsAtTheirIndexes()
	{
		appDriver		app = new appDriver(false);

		assertEquals("Close", appStrings.getString(appStrings.APP_STR_MENU_CLOSE));
		assertEquals("Clear the statistics for this game?", appStrings.getString(appStrings.APP_STR_STATS_CLEAR));
		assertEquals("Reserve", rules.getNameOfTerm(rules.RULES_TERM_RESERVE, true));
		assertEquals("King", rules.getNameOfRank(13));
		// The rules text must begin with the game's name followed by a blank line with CRLF
		// endings.
		assertTrue(app.game().newRulesForGame(app.gameIndex("Montana"), true).startsWith("Montana\r\n\r\n"));
	}

	@Test
	public void rulesOfTheRulesDrivenGamesNameTheirRealRules()
	{
		appDriver		app = new appDriver(false);
		gameEngine		game = app.game();
		String			klondike = game.newRulesForGame(app.gameIndex("Klondike"), true);
		String			freecell = game.newRulesForGame(app.gameIndex("Freecell"), true);

		assertTrue(klondike, klondike.contains("King"));
		assertTrue(klondike, klondike.contains("alternate colours"));
		assertTrue(freecell, freecell.contains("Reserve"));
		// Freecell has no stock, so its rules must name the reserve but must never mention a
		// stock.
		assertTrue(freecell, !freecell.contains("Stock"));
	}

	@Test
	public void aCommentAfterAValueKeepsTheTagLevel()
	{
		xml		x = new xml("<a><b>1<!-- c --></b></a>");

		// The two reads step into a and then b; the comment after the value must not count as a
		// tag, so reading past /b leaves the level at 1.
		x.readNextTag();
		x.readNextTag();
		assertEquals("1", x.readContent());
		assertEquals("/b", x.readNextTag());
		assertEquals(1, x.getTagLevel());
	}
}
