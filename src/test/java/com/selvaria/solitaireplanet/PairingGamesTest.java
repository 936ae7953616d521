package com.selvaria.solitaireplanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import app.engine.gameEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Pyramid, Montana, Decade, Fifteens and Monte Carlo (and their variants) played through the
 * app: the game is started by the app's game command, cards are tapped and dragged on the
 * screen, the toolbar undoes and redoes, and a finished game ends and is counted. A seed makes
 * the deal fixed (the engine's own default-seed path); such deals are not counted in the
 * statistics, so the counted ends play a random deal.
 */
@RunWith(RobolectricTestRunner.class)
public class PairingGamesTest
{
	private static final int	STOCK = 100, WASTE = 101, BAR_Y = 770, UNDO_X = 240, REDO_X = 336, YES_X = 160, BOX_Y = 532;

	private appDriver			app;

	/** Starts a game through the app's game command: a fixed deal for seed >= 0, else a random one. */
	private void start(String name, int seed)
	{
		if (app == null)
			app = new appDriver(false);
		if ((boolean) appDriver.field(app.toolbar(), "tbResultsOn"))
			app.tap(240, BOX_Y);		// closes the last game's results
		if (seed >= 0)
			app.game().gameSetDefaultSeed(seed);
		app.main.mainCommandProcess(2049 + app.gameIndex(name));
		if ((int) appDriver.field(app.toolbar(), "tbAsk") != 0)
			app.tap(YES_X, BOX_Y);		// yes, leave the game going on
		app.frames(120);
		assertEquals(name, app.activeGameName());
	}

	/** Card index of "Qd" and the like (suits in the deck's order h, s, d, c). */
	private static int c(String card)
	{
		return "A23456789TJQK".indexOf(card.charAt(0)) + 13 * "hsdc".indexOf(card.charAt(1));
	}

	private int place(int card)
	{
		return app.cards().cardsGetCardPlace((byte) card);
	}

	private int place(String card)
	{
		return place(c(card));
	}

	private int count(int place)
	{
		int		n = 0;

		for (int i = 0; i < 52; i++)
			if (app.cards().cardsGetCardPlace((byte) i) == place)
				n++;
		return n;
	}

	private String grid(String card)
	{
		int[]	pos = new int[2];

		app.cards().cardsGetCardPosition(pos, (byte) c(card), 0);
		return pos[0] + "," + pos[1];
	}

	private void tap(int card)
	{
		int[]	p = app.point(card, false);

		app.tap(p[0], p[1]);
	}

	private void tap(String card)
	{
		tap(c(card));
	}

	private void tapPlace(int place)
	{
		int[]	p = app.point(place, true);

		app.tap(p[0], p[1]);
	}

	private void drag(String card, String onto)
	{
		int[]	from = app.point(c(card), false), to = app.point(c(onto), false);

		app.drag(from[0], from[1], to[0], to[1]);
	}

	private boolean alertOpen()
	{
		return appDriver.field(app.main, "mainAlertIsOpen");
	}

	/** The end as the toolbar shows it: null while the game goes on. */
	private String ended()
	{
		app.frames(120);
		return app.main.mainIsInSplash() ? ((String) appDriver.field(app.toolbar(), "tbResultsText")).split("\n")[0] : null;
	}

	private double stat(int which)
	{
		return app.main.procGetTheGames().listGetGameStat(app.game().gameGetGameLongIndex(), true, which, false);
	}

	/** Plays "card card S ..." (S: the stock's place), waiting for each move to settle. */
	private void play(String moves)
	{
		for (String move : moves.split(" "))
		{
			if (move.equals("S"))
				tapPlace(STOCK);
			else
				tap(Integer.parseInt(move));
			app.frames(30);
		}
	}

	/** Decade's row overlaps: a card shows on the side away from the next slot, which lies over it. */
	private int[] inRow(String card)
	{
		int		slot = place(card), next = -1;
		int[]	p = app.point(c(card), false);

		for (int i = 0; i < 52; i++)
			if (app.cards().cardsGetCardPlace((byte) i) == slot + 1)
				next = i;
		if (next >= 0)
		{
			int[]	q = app.point(next, false);

			p = new int[] { 2 * p[0] - q[0], 2 * p[1] - q[1] };
		}
		return p;
	}

	private void tapInRow(String card)
	{
		int[]	p = inRow(card);

		app.tap(p[0], p[1]);
	}

	/** A quick tap (two frames) in Decade's row, well inside a discard's 30-tick wait. */
	private void quickTapInRow(String card)
	{
		int[]	p = inRow(card);

		app.main.mainClickDown(p[0], p[1], 1, false, false);
		app.frame();
		app.main.mainClickUp(p[0], p[1], 1, false, false);
		app.frame();
	}

	/** Taps the first and the last card of each run "first,last" and waits for its discard. */
	private void removeRuns(String runs)
	{
		for (String run : runs.split(" "))
		{
			tapInRow(run.split(",")[0]);
			tapInRow(run.split(",")[1]);
			app.frames(20);
		}
	}

	/*****************************************************************************************************************************************************/

	@Test
	public void pyramidPairsTheCardsThatMakeThirteen()
	{
		start("Pyramid", 3);
		assertEquals(28, count(0));
		assertEquals(24, count(STOCK));
		// Bottom row: 8c 7h 6h Ks Tc 2s Js. A free King goes on its own.
		tap("Ks");
		assertEquals(103, place("Ks"));
		assertEquals(0, place("Tc"));
		// The 7s is still covered by the Tc: it pairs with nothing.
		drag("6h", "7s");
		assertEquals(0, place("6h"));
		assertEquals(0, place("7s"));
		drag("7h", "6h");
		assertEquals(103, place("7h"));
		assertEquals(103, place("6h"));
		// A tap pairs a card with the free one that makes thirteen.
		tap("2s");
		app.frames(30);
		assertEquals(103, place("2s"));
		assertEquals(103, place("Js"));
		app.tap(UNDO_X, BAR_Y);
		assertEquals(0, place("2s"));
		assertEquals(0, place("Js"));
		app.tap(REDO_X, BAR_Y);
		assertEquals(103, place("Js"));
	}

	@Test
	public void pyramidStockCardPairsWithTheWaste()
	{
		start("Pyramid", 1);
		tapPlace(STOCK);
		assertTrue(app.cards().cardsGetCardFaceDir((byte) c("7h")));
		// No free 6: the 7h goes onto the waste.
		tapPlace(STOCK);
		assertEquals(WASTE, place("7h"));
		tapPlace(STOCK);
		drag("6c", "7h");
		assertEquals(103, place("6c"));
		assertEquals(103, place("7h"));
		app.tap(UNDO_X, BAR_Y);
		assertEquals(STOCK, place("6c"));
		assertEquals(WASTE, place("7h"));
		app.tap(REDO_X, BAR_Y);
		assertEquals(103, place("6c"));
	}

	@Test
	public void pyramidEnds()
	{
		start("Pyramid", 1);
		play("23 S 6 S 45 9 S 26 S 19 S 15 S 32 S 30 S 25 S 47 S 27 S 28 S 41 35 S 8 S 7 S 0 S 36 S 39 14 12 S 3 46 51 S 17 S 1 S 1"
			+ " S 21 S 5 S 38 S S 31 S 11 S 19 S 22 24 S 47 S 8 S 7 S 0 S 33 37 S 16 4 42 29 S 19");
		assertEquals(52, count(103));
		assertEquals("You won!", ended());

		// A random deal: the stock is turned over twice, then the empty stock asks to end.
		start("Pyramid", -1);
		for (int taps = 0; taps < 200 && !alertOpen(); taps++)
			tapPlace(STOCK);
		assertTrue(alertOpen());
		assertEquals(0, (int) appDriver.field(appDriver.field(app.game(), "gamePyramid"), "pyramidNumDeals"));
		app.tap(YES_X, BOX_Y);
		assertEquals("Game over", ended());
		assertEquals(1, stat(0), 0);
		assertEquals(0, stat(1), 0);
	}

	/** Montana: the card (an Ace for a gap) in a cell of the 13 x 4 grid. */
	private int cell(int col, int row)
	{
		int[]	pos = new int[2];

		for (int i = 0; i < 52; i++)
		{
			app.cards().cardsGetCardPosition(pos, (byte) i, 0);
			if (pos[0] == col * 72 && pos[1] == 50 + row * 100)
				return i;
		}
		return -1;
	}

	@Test
	public void montanaFillsGapsWithTheNextCardOfTheSuit()
	{
		start("Montana", 1);
		// All 52 in the grid, the four Aces (the gaps) unseen.
		assertEquals(52, count(5));
		for (char suit : "hsdc".toCharArray())
			assertFalse(app.cards().cardsGetCardVisible((byte) c("A" + suit)));
		// Top row: the gap right of the 3c takes the 4c, whose cell becomes the gap.
		assertEquals(c("Ac"), cell(6, 0));
		assertEquals(c("3c"), cell(5, 0));
		tap("4c");
		assertEquals(c("4c"), cell(6, 0));
		assertEquals(c("Ac"), cell(0, 1));
		// A gap in the first column takes any 2.
		drag("2s", "Ac");
		assertEquals(c("2s"), cell(0, 1));
		// The 7c does not lie left of a gap: the 8c stays.
		tap("8c");
		assertEquals("144,150", grid("8c"));
		app.tap(UNDO_X, BAR_Y);
		app.tap(UNDO_X, BAR_Y);
		assertEquals(c("4c"), cell(0, 1));
		assertEquals(c("2s"), cell(4, 2));
		app.tap(REDO_X, BAR_Y);
		app.tap(REDO_X, BAR_Y);
		assertEquals(c("2s"), cell(0, 1));
		assertEquals(c("Qs"), cell(1, 1));
		// A redeal keeps the 2s at the row's start and deals the rest again.
		tapPlace(STOCK);
		assertEquals(c("2s"), cell(0, 1));
		assertNotEquals(c("Qs"), cell(1, 1));
		// A gap right of a King takes nothing: its Ace shows there.
		assertEquals(c("Kd"), cell(0, 2));
		assertEquals(c("Ac"), cell(1, 2));
		assertTrue(app.cards().cardsGetCardVisible((byte) c("Ac")));
		assertFalse(app.cards().cardsGetCardVisible((byte) c("Ah")));
	}

	/** Montana Gaps: after a redeal row r's gap (the Ace of suit r, in the order h, s, d, c) lies right after the row's run from its 2. */
	private void assertGapsAfterRuns()
	{
		for (int row = 0; row < 4; row++)
		{
			int		run = 0, first = cell(0, row);

			while (run < 12 && app.cards().cardsIndexToRank((byte) cell(run, row)) == run + 2 && cell(run, row) / 13 == first / 13)
				run++;
			assertEquals(c("A" + "hsdc".charAt(row)), cell(run, row));
		}
	}

	@Test
	public void montanaGapsRedealsEachGapAfterItsRow()
	{
		int		deals = 0;

		// A rare deal runs out of moves before the third: left under five moves, it is not counted.
		do
		{
			start("Montana Gaps", -1);
			for (int card = 0; card < 156 && app.cards().cardsGetNumUndo() < 3; card++)
				tap(card % 52);
		}
		while (app.cards().cardsGetNumUndo() < 3 && ++deals < 20);
		assertEquals(3, app.cards().cardsGetNumUndo());
		tapPlace(STOCK);
		assertGapsAfterRuns();
		tapPlace(STOCK);
		assertGapsAfterRuns();
		// Two redeals only: the third asks to end the game.
		assertFalse(alertOpen());
		tapPlace(STOCK);
		assertTrue(alertOpen());
		app.tap(YES_X, BOX_Y);
		assertEquals("Game over", ended());
		assertEquals(1, stat(0), 0);
		assertEquals(0, stat(1), 0);
	}

	private boolean selected(String card)
	{
		return app.cards().cardsGetCardHilite((byte) c(card));
	}

	@Test
	public void decadeRemovesRunsOfTenTwentyOrThirty()
	{
		start("Decade", 1);
		assertEquals(51, count(STOCK));
		for (int deal = 0; deal < 6; deal++)
			tapPlace(STOCK);
		// The row: 4d 4c 5h Qd 4s Qs As.
		assertEquals(45, count(STOCK));
		assertEquals(6, place("As"));
		// One card alone is no run, though the Queen counts 10.
		tapInRow("Qd");
		app.frames(40);
		assertEquals(3, place("Qd"));
		tapInRow("Qd");
		assertFalse(selected("Qd"));
		// 4 + 5 + 10 = 19 stays; a tap on a selected card clears the run.
		tapInRow("4c");
		tapInRow("Qd");
		app.frames(40);
		assertTrue(selected("4c") && selected("5h") && selected("Qd"));
		assertEquals(0, count(WASTE));
		tapInRow("5h");
		assertFalse(selected("4c") || selected("5h") || selected("Qd"));
		// 5 + 10 + 4 + 10 + 1 = 30 goes, and the row closes up.
		removeRuns("5h,As");
		assertEquals(5, count(WASTE));
		assertEquals(1, place("4c"));
		assertEquals(0, count(2));
		app.tap(UNDO_X, BAR_Y);
		assertEquals(0, count(WASTE));
		assertEquals(6, place("As"));
		app.tap(REDO_X, BAR_Y);
		assertEquals(WASTE, place("As"));

		// A random deal: once the stock is dealt out, its empty place asks to end the game.
		start("Decade", -1);
		for (int deal = 0; deal < 51; deal++)
			tapPlace(STOCK);
		assertEquals(0, count(STOCK));
		assertFalse(alertOpen());
		tapPlace(STOCK);
		assertTrue(alertOpen());
		app.tap(YES_X, BOX_Y);
		assertEquals("Game over", ended());
		assertEquals(1, stat(0), 0);
	}

	@Test
	public void decadeClearedRunCancelsItsPendingDiscard()
	{
		start("Decade", 1);
		for (int deal = 0; deal < 6; deal++)
			tapPlace(STOCK);
		// The row: 4d 4c 5h Qd 4s Qs As. 5h..As = 30 is selected, then cleared before it goes.
		quickTapInRow("5h");
		quickTapInRow("As");
		quickTapInRow("5h");
		assertFalse(selected("5h") || selected("As"));
		app.frames(60);
		assertEquals(0, count(WASTE));
		// Selected again, the run waits its 30 ticks like any other before it goes.
		quickTapInRow("5h");
		quickTapInRow("As");
		assertEquals(0, count(WASTE));
		app.frames(40);
		assertEquals(5, count(WASTE));
	}

	@Test
	public void sevenUpRemovesMultiplesOfSevenFromUpToSevenCards()
	{
		start("Seven Up", 1);
		for (int deal = 0; deal < 23; deal++)
			tapPlace(STOCK);
		// A lone 7 goes.
		assertEquals(22, place("7c"));
		tapInRow("7c");
		app.frames(40);
		assertEquals(WASTE, place("7c"));
		// From the 4d a tap on the eleventh card selects seven: 4 + 4 + 5 + 12 + 4 + 12 + 1 = 42 goes.
		tapInRow("4d");
		tapInRow("Ts");
		app.frames(40);
		assertEquals(8, count(WASTE));
		assertEquals(WASTE, place("As"));
		assertEquals(0, place("8d"));
	}

	@Test
	public void decadeOpenDealsTheWholeDeck()
	{
		start("Decade Open", 1);
		assertEquals(0, count(STOCK));
		assertEquals(1, count(51));
		// No stock: a tap on its place asks nothing.
		tapPlace(STOCK);
		assertFalse(alertOpen());
		removeRuns("5h,As 4c,8c Ts,Qh Kh,Td Th,4h 2d,Ac 5c,3h 5d,6c 7s,3s 3d,8h Ks,Ah Jd,Qc 6s,2h Ad,9s 4d,Kd");
		assertEquals(52, count(WASTE));
		assertEquals("You won!", ended());
	}

	/** Taps each card of the groups "card,card,... ..." and waits for each group's discard. */
	private void removeGroups(String groups)
	{
		for (String group : groups.split(" "))
		{
			for (String card : group.split(","))
				tap(Integer.parseInt(card));
			app.frames(40);
		}
	}

	@Test
	public void fifteensRemovesCardsAddingUpToFifteen()
	{
		start("Fifteens", 1);
		assertEquals(36, count(STOCK));
		// A Queen does not join number cards.
		tap("Qd");
		tap("4d");
		assertTrue(selected("Qd"));
		assertFalse(selected("4d"));
		tap("Qd");
		assertFalse(selected("Qd"));
		tap("5h");
		tap("5c");
		tap("4d");
		tap("As");
		app.frames(40);
		assertEquals(4, count(WASTE));
		// The stock fills the four places.
		assertEquals(32, count(STOCK));
		assertEquals(1, count(2));
		app.tap(UNDO_X, BAR_Y);
		assertEquals(2, place("5h"));
		assertEquals(36, count(STOCK));
		app.tap(REDO_X, BAR_Y);
		assertEquals(WASTE, place("5h"));
	}

	@Test
	public void fifteensSuitedTakesOneSuitWithFaceCardsCounted()
	{
		start("Fifteens Suited", 1);
		// 10 + 5 of hearts.
		tap("Th");
		tap("5h");
		app.frames(40);
		assertEquals(WASTE, place("Th"));
		assertEquals(WASTE, place("5h"));
		// A club does not join a diamond.
		tap("4d");
		tap("4c");
		assertTrue(selected("4d"));
		assertFalse(selected("4c"));
	}

	@Test
	public void fifteensEnds()
	{
		start("Fifteens", 2);
		removeGroups("4,6,13,26,39 7,32 8,31 16,20,41 17,18,29 2,30,45 14,19,40,42 5,21 3,28,33");
		// The four Tens go together.
		removeGroups("10,23,36,49 9,22,35,48");
		assertEquals(WASTE, place("Th"));
		assertEquals(WASTE, place("Tc"));
		removeGroups("11,24,37,50 12,25,38,51 0,1,15,34 27,43,46 44,47");
		assertEquals("You won!", ended());

		// The stock is used up and no fifteen is left: its empty place asks to end the game.
		start("Fifteens", 3);
		removeGroups("0,15,17,26,43 13,16,20,27 5,6,40 9,22,35,48 4,14,33 2,8,28 10,23,36,49 1,19,31 7,32 11,24,37,50 3,18,29,39"
			+ " 12,25,38,51 21,44 30,41,45");
		assertEquals(48, count(WASTE));
		tapPlace(STOCK);
		assertTrue(alertOpen());
		app.tap(YES_X, BOX_Y);
		assertEquals("Game over", ended());
	}

	@Test
	public void monteCarloRemovesNeighbouringPairs()
	{
		start("Monte Carlo", 1);
		assertEquals(27, count(STOCK));
		tap("4d");
		assertEquals(WASTE, place("4c"));
		drag("Kc", "Kh");
		assertEquals(WASTE, place("Kh"));
		// Across a diagonal.
		tap("Qs");
		assertEquals(WASTE, place("Qh"));
		// Two rows apart is no pair.
		drag("5h", "5c");
		assertEquals(2, place("5h"));
		assertEquals(6, count(WASTE));
		// The stock closes up the layout in order and fills the end.
		tapPlace(STOCK);
		assertEquals("0,0", grid("5h"));
		assertEquals(21, count(STOCK));
		app.tap(UNDO_X, BAR_Y);
		assertEquals("144,0", grid("5h"));
		assertEquals(27, count(STOCK));
		app.tap(REDO_X, BAR_Y);
		assertEquals(21, count(STOCK));
	}

	@Test
	public void monteCarloEnds()
	{
		start("Monte Carlo", 1);
		play("9 11 12 14 29 32 S 4 18 26 S 2 3 6 8 33 S 7 10 21 23 S 28 S 1 35 S 0 5 17 25 37");
		assertEquals("You won!", ended());

		// No pair is left and the stock is empty: its place asks to end the game.
		start("Monte Carlo", 2);
		play("6 13 24 S 2 8 9 20 34 S 5 10 16 17 S 1 19 23 S 12 14 25 35 S");
		assertEquals(0, count(STOCK));
		assertFalse(alertOpen());
		tapPlace(STOCK);
		assertTrue(alertOpen());
		app.tap(YES_X, BOX_Y);
		assertEquals("Game over", ended());
	}

	/** Monte Carlo as a player goes: a card with a neighbour of its rank, else the stock, until nothing more happens. */
	private void playMonteCarlo()
	{
		int[]	a = new int[2], b = new int[2];
		int		undo = -1;

		while (undo != app.cards().cardsGetNumUndo() && count(WASTE) < 52)
		{
			int		pair = -1;

			undo = app.cards().cardsGetNumUndo();
			for (int i = 0; i < 52 && pair < 0; i++)
				for (int j = 0; j < 52 && pair < 0; j++)
				{
					app.cards().cardsGetCardPosition(a, (byte) i, 0);
					app.cards().cardsGetCardPosition(b, (byte) j, 0);
					if (i != j && i % 13 == j % 13 && place(i) < 25 && place(j) < 25 && Math.abs(a[0] - b[0]) <= 72 && Math.abs(a[1] - b[1]) <= 100)
						pair = i;
				}
			if (pair >= 0)
				tap(pair);
			else
				tapPlace(STOCK);
			app.frames(30);
		}
	}

	@Test
	public void randomDealsAreCountedPlayedAndWon()
	{
		int		games = 0;

		do
		{
			start("Monte Carlo", -1);
			playMonteCarlo();
			// A deal that ends before its fifth move is not counted.
			if (app.game().gameGetNumMoves(true) >= gameEngine.GAME_NUM_MOVES_TO_COUNT)
				games++;
			if (alertOpen())
				app.tap(YES_X, BOX_Y);
			ended();
		}
		while (stat(1) == 0 && games < 20);
		assertEquals(games, stat(0), 0);
		assertEquals(1, stat(1), 0);
	}
}
