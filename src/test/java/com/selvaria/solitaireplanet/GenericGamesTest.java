package com.selvaria.solitaireplanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.engine.cards;
import app.engine.gameList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules-driven games (Klondike, Freecell) played by touch on the running app: taps and slow
 * drags of the cards, the toolbar and its Menu. A card is its index: suit * 13 + rank - 1, suits
 * hearts, spades, diamonds, clubs. Places: tableau 0-7, foundations 60-63, cells 80-83, stock 100,
 * waste 101. Fixed deals come from the engine's default seed.
 */
@RunWith(RobolectricTestRunner.class)
public class GenericGamesTest
{
	private static final int	BAR_Y = 770, NEW_X = 48, UNDO_X = 240, REDO_X = 336, MENU_X = 432;
	private static final int	AUTO_PLAY = 15, AUTO_FLIP = 16;			// rows of the Menu

	/** Klondike, seed 1: 7c (45) may leave 2d (27) for 8d (33), 3h (2) may not go on 4d (29); 7h (6) tops the stock. */
	@Test
	public void klondikeIsDealtAndPlayedByTouch()
	{
		appDriver	app = klondike(1);

		for (int p = 0; p < 7; p++)
		{
			assertEquals(p + 1, pile(app, p).size());
			for (int card : pile(app, p))
				assertEquals(card == top(app, p), app.cards().cardsGetCardFaceDir((byte) card));
		}
		assertEquals(24, pile(app, 100).size());
		assertFalse(app.cards().cardsGetCardFaceDir((byte) top(app, 100)));
		assertTrue(pile(app, 101).isEmpty() && pile(app, 60).isEmpty());
		moveOnto(app, 45, 33);
		assertEquals(1, place(app, 45));
		moveOnto(app, 2, 29);
		assertEquals(5, place(app, 2));
		tapCard(app, 27);
		assertTrue(app.cards().cardsGetCardFaceDir((byte) 27));
		tapCard(app, top(app, 100));
		assertEquals(Arrays.asList(6), pile(app, 101));
		assertEquals(23, pile(app, 100).size());
		for (int undo = 0; undo < 3; undo++)
			app.tap(UNDO_X, BAR_Y);
		assertEquals(4, place(app, 45));
		assertFalse(app.cards().cardsGetCardFaceDir((byte) 27));
		assertEquals(24, pile(app, 100).size());
		for (int redo = 0; redo < 3; redo++)
			app.tap(REDO_X, BAR_Y);
		assertEquals(1, place(app, 45));
		assertTrue(app.cards().cardsGetCardFaceDir((byte) 27));
		assertEquals(Arrays.asList(6), pile(app, 101));
	}

	/** A random Freecell deal, started by the app's command, played to a win: the win is counted and its results shown. */
	@Test
	public void freecellIsDealtAndPlayedToAWin()
	{
		appDriver	app = new appDriver(false);
		gameList	games = app.main.procGetTheGames();
		int			freecell = app.gameIndex("Freecell");

		app.main.mainCommandProcess(2049 + freecell);
		app.frames(60);
		assertEquals("Freecell", app.activeGameName());
		for (int p = 0; p < 8; p++)
			for (int card : pile(app, p))
				assertTrue(app.cards().cardsGetCardFaceDir((byte) card));
		for (int p = 0; p < 8; p++)
			assertEquals(p < 4 ? 7 : 6, pile(app, p).size());
		// Auto play off: the plan's every move is the player's.
		menu(app, AUTO_PLAY);
		for (String move : solve(app))
		{
			String[]	m = move.split(">");
			int			card = Integer.parseInt(m[0]);

			if (m[1].equals("f") && card % 13 > 0)
				moveOnto(app, card, card - 1);
			else
				if (m[1].equals("f") || m[1].equals("r"))
				{
					int		to = m[1].equals("f") ? 60 : 80;

					while (top(app, to) >= 0)
						to++;
					moveTo(app, card, to);
				}
				else
					if (m[1].startsWith("p"))
						moveTo(app, card, Integer.parseInt(m[1].substring(1)));
					else
						moveOnto(app, card, Integer.parseInt(m[1]));
		}
		app.frames(30);
		assertTrue(app.main.mainIsInSplash());
		assertTrue((Boolean) appDriver.field(app.main, "mainGameResultsOn"));
		assertEquals(1, (int) games.listGetGameStat(freecell, true, 0, false));
		assertEquals(1, (int) games.listGetGameStat(freecell, true, 1, false));
		String		shown = appDriver.field(app.toolbar(), "tbResultsText");

		assertNotNull(shown);
		assertTrue(shown, shown.startsWith("You won!") && shown.contains("Played: 1\nWon: 1\n"));
	}

	/**
	 * Down in alternate colours, a face-up group moving as one (seed 37: 10s (22), 9c (47), 8h (7),
	 * 7s (19), Js (23) top piles 0, 2, 3, 5, 6); only a King fills an empty pile (seed 141: Ad
	 * leaves pile 0 for the foundation; 5s (17) tops pile 1, Ks (25) pile 5).
	 */
	@Test
	public void tableauBuildsDownInAlternateColoursAndTakesOnlyAKingWhenEmpty()
	{
		appDriver	app = klondike(37);

		moveOnto(app, 22, 23);
		assertEquals(0, place(app, 22));
		moveOnto(app, 19, 7);
		assertEquals(3, place(app, 19));
		moveOnto(app, 7, 47);
		assertEquals(Arrays.asList(47, 7, 19), pile(app, 2).subList(2, 5));
		app.game().gameSetDefaultSeed(141);
		app.tap(NEW_X, BAR_Y);
		app.tap(160, 532);										// Yes: a game with moves is thrown away
		for (int wait = 0; wait < 300 && !pile(app, 0).isEmpty(); wait++)
			app.frame();
		assertTrue(pile(app, 0).isEmpty());
		moveTo(app, 17, 0);
		assertEquals(1, place(app, 17));
		moveTo(app, 25, 0);
		assertEquals(0, place(app, 25));
		app.tap(UNDO_X, BAR_Y);
		assertEquals(5, place(app, 25));
	}

	/** Freecell, seed 59, auto play off: Ah (0) on pile 2, 2h (1) on pile 0, Ac (39) on pile 7. */
	@Test
	public void foundationsAreStartedByAnAceAndBuiltUpInSuit()
	{
		appDriver	app = freecell(59);

		moveTo(app, 1, 60);
		assertFalse(place(app, 1) == 60);
		moveTo(app, 39, 60);
		assertEquals(60, place(app, 39));
		moveOnto(app, 1, 39);
		assertFalse(place(app, 1) == 60);
		moveTo(app, 0, 61);
		assertEquals(61, place(app, 0));
		int			from = place(app, 1);

		moveOnto(app, 1, 0);
		assertEquals(Arrays.asList(0, 1), pile(app, 61));
		app.tap(UNDO_X, BAR_Y);
		assertEquals(from, place(app, 1));
		app.tap(REDO_X, BAR_Y);
		assertEquals(Arrays.asList(0, 1), pile(app, 61));
	}

	/** Freecell, seed 1: Qc (50) tops pile 4, 9d (34) pile 5, Kd (38) pile 3. */
	@Test
	public void aCellHoldsOneCardThatPlaysBack()
	{
		appDriver	app = freecell(1);

		moveTo(app, 50, 80);
		assertEquals(Arrays.asList(50), pile(app, 80));
		moveTo(app, 34, 80);
		assertEquals(Arrays.asList(50), pile(app, 80));
		moveOnto(app, 50, 38);
		assertEquals(3, place(app, 50));
		app.tap(UNDO_X, BAR_Y);
		assertEquals(Arrays.asList(50), pile(app, 80));
		app.tap(REDO_X, BAR_Y);
		assertEquals(3, place(app, 50));
	}

	/** Klondike, seed 1, auto play off: the stock deals one card at a time, and the empty stock takes the waste back. */
	@Test
	public void theStockDealsToTheWasteAndIsRedealt()
	{
		appDriver	app = klondike(1);

		app.main.mainCommandProcess(1027);
		for (int deal = 0; deal < 24; deal++)
			tapCard(app, top(app, 100));
		assertEquals(24, pile(app, 101).size());
		assertEquals(6, (int) pile(app, 101).get(0));
		assertTrue(app.cards().cardsGetCardFaceDir((byte) top(app, 101)));
		int[]		stock = app.point(100, true);

		app.tap(stock[0], stock[1]);
		assertEquals(24, pile(app, 100).size());
		assertTrue(pile(app, 101).isEmpty());
		assertFalse(app.cards().cardsGetCardFaceDir((byte) top(app, 100)));
		app.tap(UNDO_X, BAR_Y);
		assertEquals(24, pile(app, 101).size());
		app.tap(REDO_X, BAR_Y);
		assertEquals(24, pile(app, 100).size());
		tapCard(app, top(app, 100));
		assertEquals(Arrays.asList(6), pile(app, 101));
	}

	/** Klondike, seed 1, the options in the Menu: auto flip turns 2d (27) up; auto play off leaves Ad (26) on the waste, on sends it up. */
	@Test
	public void autoPlayAndAutoFlipFollowTheMenu()
	{
		appDriver	app = klondike(1);

		menu(app, AUTO_FLIP);
		assertEquals(1, app.main.mainCommandStatus(1031) & 1);
		moveOnto(app, 45, 33);
		assertTrue(app.cards().cardsGetCardFaceDir((byte) 27));
		menu(app, AUTO_PLAY);
		assertEquals(0, app.main.mainCommandStatus(1027) & 1);
		for (int deal = 0; deal < 3; deal++)
			tapCard(app, top(app, 100));
		assertEquals(26, top(app, 101));
		menu(app, AUTO_PLAY);
		app.frames(60);
		assertEquals(62, place(app, 26));
	}

	/** The rules panel (Menu, Help) of each game names its rules. */
	@Test
	public void theRulesPanelNamesTheRules()
	{
		appDriver	app = new appDriver(false);

		app.main.mainCommandProcess(2049 + app.gameIndex("Klondike"));
		app.frames(30);
		String		rules = rulesShown(app);

		for (String rule : new String[] { "Tableau: 7 piles.", "Build down in alternate colours.", "Only a King may be placed on an empty pile.",
				"Any group of face-up cards may be moved together.", "Stock: 24 cards.", "Tap the stock to deal one card to the waste.",
				"There is no limit on redeals.", "Empty foundation piles may only be started with Aces.", "Build up in the same suit." })
			assertTrue(rule, rules.contains(rule));
		app.main.mainCommandProcess(2049 + app.gameIndex("Freecell"));
		app.frames(30);
		rules = rulesShown(app);
		for (String rule : new String[] { "Tableau: 8 piles.", "Build down in alternate colours.", "An empty pile may be filled with any card.",
				"A sequence may be moved as a unit if there are enough free spaces", "Reserve: 4 piles.", "Empty foundation piles may only be started with Aces." })
			assertTrue(rule, rules.contains(rule));
		assertFalse(rules.contains("Stock:"));
	}

	/*****************************************************************************************************************************************************/

	private static appDriver klondike(int seed)
	{
		appDriver	app = new appDriver(true);

		app.game().gameSetDefaultSeed(seed);
		app.tap(NEW_X, BAR_Y);
		return app;
	}

	private static appDriver freecell(int seed)
	{
		appDriver	app = new appDriver(false);

		menu(app, AUTO_PLAY);
		app.game().gameSetDefaultSeed(seed);
		app.main.mainCommandProcess(2049 + app.gameIndex("Freecell"));
		app.frames(60);
		return app;
	}

	/** Taps an entry of the Menu; entries from the 14th on are on its second page. */
	private static void menu(appDriver app, int row)
	{
		app.tap(MENU_X, BAR_Y);
		if (row >= 13)
			app.tap(420, 713);
		app.tap(240, 82 + row % 13 * 45);
		app.tap(120, 713);
	}

	private static String rulesShown(appDriver app)
	{
		app.tap(MENU_X, BAR_Y);
		app.tap(240, 82);
		String		text = String.join("", (String[]) appDriver.field(app.toolbar(), "tbPages"));

		app.tap(120, 713);
		return text;
	}

	private static int place(appDriver app, int card)
	{
		return app.cards().cardsGetCardPlace((byte) card);
	}

	/** The cards of a place, bottom first. */
	private static List<Integer> pile(appDriver app, int place)
	{
		cards		c = app.cards();
		List<Integer>	list = new ArrayList<Integer>();

		for (byte deck = 0; deck < c.cardsGetNumCardsUsed(); deck++)
			if (c.cardsGetCardPlace(c.cardsDeckToCardIndex(deck)) == place)
				list.add((int) c.cardsDeckToCardIndex(deck));
		return list;
	}

	private static int top(appDriver app, int place)
	{
		List<Integer>	list = pile(app, place);

		return list.isEmpty() ? -1 : list.get(list.size() - 1);
	}

	/** A point on the part of a card that shows when cards lie on it. */
	private static int[] grip(appDriver app, int card)
	{
		int[]		pos = new int[2];
		int[]		size = new int[2];

		app.cards().cardsGetCardPosition(pos, (byte) card, 1);
		app.cards().cardsGetCardSize(size);
		double[]	pt = { pos[0] + size[0] / 2, pos[1] + size[1] / 10, 0 };

		app.cards().cards3DPointTo2D(pt);
		return new int[] { (int) pt[0], (int) pt[1] };
	}

	private static void tapCard(appDriver app, int card)
	{
		int[]		at = app.point(card, false);

		app.tap(at[0], at[1]);
	}

	private static void moveOnto(appDriver app, int card, int onto)
	{
		int[]		from = grip(app, card);
		int[]		to = app.point(onto, false);

		app.drag(from[0], from[1], to[0], to[1]);
	}

	private static void moveTo(appDriver app, int card, int place)
	{
		int[]		from = grip(app, card);
		int[]		to = app.point(place, true);

		app.drag(from[0], from[1], to[0], to[1]);
	}

	/*****************************************************************************************************************************************************/

	/** A Freecell position: columns, cells (sorted), the count on each suit's foundation. */
	private static class position
	{
		int[][]		col = new int[8][];
		int[]		cell = new int[0];
		int[]		foun = new int[4];
		position	prev;
		String		move;
		int			moves;
		int			cost;
	}

	/**
	 * Single-card moves that win the Freecell deal on the table, best first: "card>f" to its
	 * foundation, "card>r" to a free cell, "card>pN" to empty column N, "card>onto" on a card.
	 */
	private static List<String> solve(appDriver app)
	{
		position	start = new position();
		PriorityQueue<position>	open = new PriorityQueue<position>((a, b) -> a.cost - b.cost);
		Set<String>	seen = new HashSet<String>();

		for (int p = 0; p < 8; p++)
			start.col[p] = pile(app, p).stream().mapToInt(Integer::intValue).toArray();
		open.add(start);
		for (int n = 0; n < 300000 && !open.isEmpty(); n++)
		{
			position	x = open.poll();
			int			moved = x.foun[0] + x.foun[1] + x.foun[2] + x.foun[3];

			if (moved == 52)
			{
				LinkedList<String>	plan = new LinkedList<String>();

				for (; x.prev != null; x = x.prev)
					plan.addFirst(x.move);
				return plan;
			}
			for (int from = 0; from < 8 + x.cell.length; from++)
			{
				int[]	col = from < 8 ? x.col[from] : null;
				int		card = from < 8 ? (col.length > 0 ? col[col.length - 1] : -1) : x.cell[from - 8];
				List<String>	to = new ArrayList<String>();

				if (card < 0)
					continue;
				if (x.foun[card / 13] == card % 13)
					to.add("f");
				if (from < 8 && x.cell.length < 4)
					to.add("r");
				for (int p = 0; p < 8; p++)
				{
					int[]	c = x.col[p];

					if (p != from && c.length == 0 && (col == null || col.length > 1))
						to.add("p" + p);
					else
						if (p != from && c.length > 0 && c[c.length - 1] % 13 == card % 13 + 1 && (c[c.length - 1] / 13 + card / 13) % 2 == 1)
							to.add("" + c[c.length - 1]);
				}
				for (String t : to)
				{
					position	y = new position();
					List<Integer>	cells = new ArrayList<Integer>();

					y.col = x.col.clone();
					y.foun = x.foun.clone();
					for (int k : x.cell)
						if (k != card)
							cells.add(k);
					if (from < 8)
						y.col[from] = Arrays.copyOf(col, col.length - 1);
					if (t.equals("f"))
						y.foun[card / 13]++;
					else
						if (t.equals("r"))
							cells.add(card);
						else
						{
							int		p = t.startsWith("p") ? Integer.parseInt(t.substring(1)) : place(x, Integer.parseInt(t));

							y.col[p] = Arrays.copyOf(x.col[p], x.col[p].length + 1);
							y.col[p][x.col[p].length] = card;
						}
					y.cell = cells.stream().sorted().mapToInt(Integer::intValue).toArray();
					y.prev = x;
					y.move = card + ">" + t;
					String[]	key = new String[8];

					for (int p = 0; p < 8; p++)
						key[p] = Arrays.toString(y.col[p]);
					Arrays.sort(key);
					if (seen.add(String.join("/", key) + Arrays.toString(y.cell) + Arrays.toString(y.foun)))
					{
						// Moves so far, plus twice an estimate of those left: cards off the foundations,
						// cards held in cells, cards lying on a lower card.
						y.moves = x.moves + 1;
						y.cost = y.moves + 2 * (2 * (52 - moved - (t.equals("f") ? 1 : 0)) + y.cell.length);
						for (int[] c : y.col)
						{
							int		low = 99;

							for (int k : c)
							{
								if (k % 13 > low)
									y.cost += 2;
								low = Math.min(low, k % 13);
							}
						}
						open.add(y);
					}
				}
			}
		}
		throw new AssertionError("no plan");
	}

	private static int place(position x, int card)
	{
		for (int p = 0; ; p++)
			for (int k : x.col[p])
				if (k == card)
					return p;
	}
}
