package com.selvaria.solitaireplanet;

import static org.junit.Assert.*;

import app.engine.cards;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Leapfrog, Tripeaks, Accordion (and its variant Accordion Open) and Maze played through the
 * running app: each game is started by the app's command, moves are taps and drags on the screen,
 * Undo, Redo and New are the toolbar's buttons and questions are answered in its box. Deals are
 * random, so each test looks in its deal for the moves it needs.
 */
@RunWith(RobolectricTestRunner.class)
public class RowGamesTest
{
	private static final int	STOCK = 100, WASTE = 101;

	private appDriver			d;

	private void start(String name)
	{
		d = new appDriver(false);
		d.main.mainCommandProcess(2049 + d.gameIndex(name));
		d.frames(30);
		assertEquals("playing, game: " + name + ", undo disabled, redo disabled", d.status());
	}

	private cards c()						{ return d.cards(); }
	private int place(int card)				{ return c().cardsGetCardPlace((byte) card); }
	private boolean up(int card)			{ return c().cardsGetCardFaceDir((byte) card); }
	private boolean shown(int card)			{ return c().cardsGetCardVisible((byte) card); }
	private int rank(int card)				{ return c().cardsIndexToRank((byte) card); }
	private int suit(int card)				{ return c().cardsIndexToSuit((byte) card); }
	private boolean match(int a, int b)		{ return rank(a) == rank(b) || suit(a) == suit(b); }
	private int[] at(int card)				{ return d.point(card, false); }
	private int[] spot(int place)			{ return d.point(place, true); }
	private void tap(int[] pt)				{ d.tap(pt[0], pt[1]); }
	private void drag(int card, int[] to)	{ int[] from = at(card); d.drag(from[0], from[1], to[0], to[1]); }
	private void undo()						{ d.tap(240, 770); }
	private void redo()						{ d.tap(336, 770); }
	private void newDeal()					{ d.tap(48, 770); }
	private double stat(int which)			{ return d.main.procGetTheGames().listGetGameStat(d.activeGame(), true, which, false); }

	/** The top card (highest deck index) of the shown cards in a place, or -1. */
	private int top(int place)
	{
		int		found = -1;

		for (int card = 0; card < 52; card++)
			if (place(card) == place && shown(card) && (found < 0 || c().cardsCardToDeckIndex((byte) card) > c().cardsCardToDeckIndex((byte) found)))
				found = card;
		return found;
	}

	private int count(int place, boolean faceUpOnly)
	{
		int		n = 0;

		for (int card = 0; card < 52; card++)
			if (place(card) == place && shown(card) && (up(card) || !faceUpOnly))
				n++;
		return n;
	}

	/** The text of the game's question in the toolbar's box, or null. */
	private String alert()					{ return appDriver.field(d.toolbar(), "tbAlertText"); }

	/** The game's question, which is then answered Yes. */
	private String answerYes()
	{
		String	text = alert();

		d.tap(160, 533);
		d.frames(10);
		return text;
	}

	/** Board spots 0-19 hold the piles; a leap {leaper, leapt, target} between their top cards, from spot `from` (-1 any). */
	private int[] leap(int from, boolean leaperAbove)
	{
		for (int s = 0; s < 20; s++)
			for (int dx = -1; dx <= 1; dx++)
				for (int dy = -1; dy <= 1; dy++)
				{
					int		x = s % 5 + 2 * dx, y = s / 5 + 2 * dy;

					if ((from >= 0 && s != from) || (dx == 0 && dy == 0) || x < 0 || x > 4 || y < 0 || y > 3)
						continue;
					int		a = top(s), m = top(s + dx + 5 * dy), t = top(x + 5 * y);

					if (a >= 0 && m >= 0 && t >= 0 && match(a, t) && (!leaperAbove || a > t))
						return new int[] { a, m, t };
				}
		return null;
	}

	@Test
	public void leapfrogLeapsAndUndoes()
	{
		start("Leapfrog");
		// Twenty face-up piles of one card; the stock holds the rest, its top card face up.
		for (int s = 0; s < 20; s++)
			assertEquals(1, count(s, true));
		assertEquals(32, count(STOCK, false));
		assertEquals(1, count(STOCK, true));
		assertTrue(up(top(STOCK)));

		int[]	move = leap(-1, true);

		for (int deal = 0; move == null && deal < 20; deal++)
		{
			newDeal();
			move = leap(-1, true);
		}
		int		from = place(move[0]), over = place(move[1]), to = place(move[2]);

		// The leaper lands on top of the card beyond, which matches it; the card leapt over is discarded.
		drag(move[0], at(move[2]));
		assertEquals(move[0], top(to));
		assertEquals(2, count(to, true));
		assertEquals(WASTE, place(move[1]));
		assertEquals(-1, top(from));
		undo();
		assertEquals(from, place(move[0]));
		assertEquals(move[1], top(over));
		assertTrue(up(move[1]));
		assertEquals(move[2], top(to));
		redo();
		assertEquals(move[0], top(to));
		assertEquals(WASTE, place(move[1]));
	}

	@Test
	public void leapfrogRefusesAndPlaysFromTheStock()
	{
		start("Leapfrog");
		// With no empty spot the stock card has nowhere to go.
		drag(top(STOCK), at(top(7)));
		assertEquals(32, count(STOCK, false));
		// A card with no leap is refused on a matching card next to it and on a card beyond one.
		int[]	near = null;

		for (int deal = 0; near == null && deal < 20; deal++)
		{
			if (deal > 0)
				newDeal();
			for (int s = 0; s < 20 && near == null; s++)
				for (int n = 0; n < 20 && near == null; n++)
					if (Math.abs(s % 5 - n % 5) <= 1 && Math.abs(s / 5 - n / 5) <= 1 && s != n && match(top(s), top(n)) && leap(s, false) == null)
						near = new int[] { top(s), top(n), top(s % 5 < 2 ? s + 2 : s - 2) };
		}
		drag(near[0], at(near[1]));
		drag(near[0], at(near[2]));
		assertEquals(near[1], top(place(near[1])));
		assertEquals(near[2], top(place(near[2])));
		assertEquals(near[0], top(place(near[0])));
		assertFalse(c().cardsCanUndo());
		// A leap frees a spot; the stock's face-up card may go there, and a tap turns the next one up.
		int[]	move = leap(-1, false);
		int		free = place(move[0]), stock = top(STOCK);

		drag(move[0], at(move[2]));
		drag(stock, spot(free));
		assertEquals(free, place(stock));
		assertFalse(up(top(STOCK)));
		tap(at(top(STOCK)));
		assertTrue(up(top(STOCK)));
	}

	@Test
	public void leapfrogEndsWhenTheStockIsSpent()
	{
		start("Leapfrog");
		for (int turn = 0; turn < 200 && top(STOCK) >= 0; turn++)
		{
			int[]	move = leap(-1, false);

			if (move != null)
				drag(move[0], at(move[2]));
			else
				if (!up(top(STOCK)))
					tap(at(top(STOCK)));
				else
				{
					int		free = 0;

					while (top(free) >= 0)
						free++;
					drag(top(STOCK), spot(free));
				}
		}
		assertEquals(-1, top(STOCK));
		// A tap on the empty stock asks whether to end the game; Yes ends it, counted as played and lost.
		tap(spot(STOCK));
		assertNotNull(answerYes());
		assertTrue(d.main.mainIsInSplash());
		assertEquals(1, stat(0), 0);
		assertEquals(0, stat(1), 0);
	}

	/** Whether a peak card lies under another (half a card lower, half a card to a side). */
	private boolean covered(int card)
	{
		int[]	a = new int[2], b = new int[2];

		c().cardsGetCardPosition(a, (byte) card, 0);
		for (int other = 0; other < 52; other++)
		{
			c().cardsGetCardPosition(b, (byte) other, 0);
			if (place(other) == 0 && b[1] == a[1] + 50 && Math.abs(b[0] - a[0]) == 36)
				return true;
		}
		return false;
	}

	/** An uncovered peak card, face up or down as asked, that is (or with next false is not) one rank off the waste card; or -1. */
	private int peak(boolean faceUp, boolean next)
	{
		for (int card = 0; card < 52; card++)
		{
			int		gap = Math.abs(rank(card) - rank(top(WASTE)));

			if (place(card) == 0 && up(card) == faceUp && !covered(card) && (gap == 1 || gap == 12) == next)
				return card;
		}
		return -1;
	}

	@Test
	public void tripeaksPlaysOntoTheWasteAndUndoes()
	{
		start("Tripeaks");
		// Three peaks of 28 cards with the bottom ten face up, one card on the waste, 23 in the stock.
		assertEquals(28, count(0, false));
		assertEquals(10, count(0, true));
		assertEquals(1, count(WASTE, true));
		assertEquals(23, count(STOCK, false));
		while (peak(true, true) < 0)
		{
			int		card = top(STOCK);

			tap(at(card));
			assertEquals(card, top(WASTE));
			assertTrue(up(card));
		}
		int		card = peak(true, true), waste = top(WASTE);

		tap(at(card));
		assertEquals(card, top(WASTE));
		undo();
		assertEquals(0, place(card));
		assertEquals(waste, top(WASTE));
		redo();
		assertEquals(card, top(WASTE));
	}

	@Test
	public void tripeaksRefusesTurnsAndCountsResults()
	{
		start("Tripeaks");
		int		wrong = peak(true, false), hidden = 0;

		// A card not one rank off the waste card is refused; a covered face-down card does not turn.
		drag(wrong, at(top(WASTE)));
		assertEquals(0, place(wrong));
		while (up(hidden) || place(hidden) != 0)
			hidden++;
		tap(at(hidden));
		assertFalse(up(hidden));
		// Deals are played out: a spent stock asks whether to end (a loss) until a deal is won.
		int		lost = 0;

		for (int deal = 0; deal < 40 && stat(1) == 0; deal++)
		{
			if (deal > 0)
			{
				d.tap(240, 533);
				newDeal();
			}
			for (int turn = 0; turn < 200 && !d.main.mainIsInSplash(); turn++)
				if (peak(false, false) >= 0 || peak(false, true) >= 0)
				{
					int		card = Math.max(peak(false, false), peak(false, true));

					tap(at(card));
					assertTrue(up(card));
				}
				else
					if (peak(true, true) >= 0)
						tap(at(peak(true, true)));
					else
						if (top(STOCK) >= 0)
							tap(at(top(STOCK)));
						else
						{
							// A deal whose last card went is won once its cards settle.
							d.frames(120);
							if (d.main.mainIsInSplash())
								break;
							tap(spot(STOCK));
							assertNotNull(answerYes());
							lost++;
							// The game ends once its cards have settled.
							for (int frame = 0; frame < 600 && !d.main.mainIsInSplash(); frame++)
								d.frame();
						}
		}
		for (int card = 0; card < 52; card++)
			assertEquals(WASTE, place(card));
		assertEquals(1, stat(1), 0);
		assertEquals(lost + 1, stat(0), 0);
	}

	/** The row's live cards by slot (-1 for none); covered cards are hidden out of play. */
	private int[] row()
	{
		int[]	row = new int[52];

		Arrays.fill(row, -1);
		for (int card = 0; card < 52; card++)
			if (shown(card) && place(card) < 52)
				row[place(card)] = card;
		return row;
	}

	/** A move {slot, target slot}: onto the card one or three to the left when matching; with legal false a card that has neither. */
	private int[] rowMove(int[] row, boolean legal)
	{
		for (int k = 51; k >= 1; k--)
			if (row[k] >= 0)
			{
				boolean		one = match(row[k], row[k - 1]), three = k >= 3 && match(row[k], row[k - 3]);

				if (legal && (one || three))
					return new int[] { k, one ? k - 1 : k - 3 };
				if (!legal && !one && !three && k >= 2)
					return new int[] { k, k - 1 };
			}
		return null;
	}

	/** Drags row card k onto target card, held on its visible part: away from the card over it. */
	private void dragInRow(int[] row, int k, int target)
	{
		int[]	p = at(row[k]), grab = p.clone(), to = at(target);

		if (k < 51 && row[k + 1] >= 0)
		{
			int[]	next = at(row[k + 1]);

			grab[0] -= (next[0] - p[0]) * 6 / 5;
			grab[1] -= (next[1] - p[1]) * 6 / 5;
		}
		d.drag(grab[0], grab[1], to[0] + grab[0] - p[0], to[1] + grab[1] - p[1]);
	}

	/** Plays a legal move in the row and checks it: the mover takes the slot, the covered card leaves, the row closes up; undo and redo. */
	private void packRow(int[] move)
	{
		int[]	row = row();
		int		mover = row[move[0]], covered = row[move[1]];

		dragInRow(row, move[0], covered);
		int[]	after = row();

		assertEquals(move[1], place(mover));
		assertFalse(shown(covered));
		for (int k = move[0]; k < 51; k++)
			assertEquals(row[k + 1], after[k]);
		undo();
		assertArrayEquals(row, row());
		redo();
		assertArrayEquals(after, row());
	}

	@Test
	public void accordionDealsAndPacks()
	{
		start("Accordion");
		// One card in the row; the other 51 face down in the stock, each tap dealing one to the row's end.
		assertEquals(1, count(0, true));
		assertEquals(51, count(STOCK, false));
		assertEquals(0, count(STOCK, true));
		while (rowMove(row(), true) == null)
		{
			int		card = top(STOCK), end = count(STOCK, false);

			tap(at(card));
			assertEquals(52 - end, place(card));
			assertTrue(up(card));
		}
		packRow(rowMove(row(), true));
	}

	@Test
	public void accordionRefusesHoldsAndEnds()
	{
		start("Accordion");
		int[]	stock = spot(STOCK);

		// Holding the stock deals on and on, faster and faster, until it is spent.
		d.hold(stock[0], stock[1], 400);
		assertEquals(0, count(STOCK, false));
		int[]	row = row(), wrong = rowMove(row, false);

		// A card is refused on a non-matching card to its left, and on the card two to its left.
		dragInRow(row, wrong[0], row[wrong[1]]);
		dragInRow(row, wrong[0], row[wrong[0] - 2]);
		assertArrayEquals(row, row());
		// A tap on the spent stock asks whether to end; Yes ends it, counted as played and lost.
		tap(stock);
		assertNotNull(answerYes());
		assertTrue(d.main.mainIsInSplash());
		assertEquals(1, stat(0), 0);
		assertEquals(0, stat(1), 0);
	}

	@Test
	public void accordionOpenDealsEveryCard()
	{
		start("Accordion Open");
		// All 52 cards face up in the row, and no stock: a tap where it would be does nothing.
		for (int card : row())
			assertTrue(card >= 0 && up(card));
		assertFalse(c().cardsGetPlaceVisible((byte) STOCK));
		int[]	row = row();

		tap(spot(STOCK));
		assertNull(alert());
		assertArrayEquals(row, row());
		packRow(rowMove(row, true));
	}

	/** Maze places 0-53 by slot: the card there or -1 for a gap. */
	private int[] maze()
	{
		int[]	slots = new int[54];

		Arrays.fill(slots, -1);
		for (int card = 0; card < 52; card++)
			if (shown(card))
				slots[place(card)] = card;
		return slots;
	}

	/** Moves {card, gap} the rules allow: after its next lower card of the suit (an Ace after any Queen), or before its next higher. */
	private List<int[]> mazeMoves(int[] slots)
	{
		List<int[]>		moves = new ArrayList<int[]>();

		for (int gap = 0; gap < 54; gap++)
			for (int card = 0; card < 52 && slots[gap] < 0; card++)
			{
				int		before = slots[(gap + 53) % 54], after = slots[(gap + 1) % 54];

				if (shown(card) && ((before >= 0 && suit(before) == suit(card) && rank(card) == rank(before) + 1)
					|| (before >= 0 && rank(card) == 1 && rank(before) == 12) || (after >= 0 && suit(after) == suit(card) && rank(card) == rank(after) - 1)))
					moves.add(new int[] { card, gap });
			}
		return moves;
	}

	private static boolean taken(List<int[]> moves, int card)
	{
		for (int[] move : moves)
			if (move[0] == card)
				return true;
		return false;
	}

	/** The game's score, which reaches 52 when won: 4 for the Kings, 1 for each card followed by its next of the suit, or a Queen by an Ace or a gap. */
	private int mazeScore(int[] slots)
	{
		int		score = 4;

		for (int p = 0; p < 54; p++)
		{
			int		card = slots[p], next = slots[(p + 1) % 54];

			if (card >= 0 && (next < 0 ? rank(card) == 12 : (suit(next) == suit(card) && rank(next) == rank(card) + 1) || (rank(card) == 12 && rank(next) == 1)))
				score++;
		}
		return score;
	}

	@Test
	public void mazeMovesIntoGapsAndUndoes()
	{
		start("Maze");
		int[]	slots = maze();

		// 48 cards on six rows of nine; the last places of the first two rows and the Kings' places are gaps.
		assertEquals(6, Arrays.stream(slots).filter(card -> card < 0).count());
		assertTrue(slots[8] < 0 && slots[17] < 0);
		for (int card = 12; card < 52; card += 13)
			assertEquals(102, place(card));
		int[]	move = mazeMoves(slots).get(0);

		drag(move[0], spot(move[1]));
		assertEquals(move[1], place(move[0]));
		undo();
		assertArrayEquals(slots, maze());
		redo();
		assertEquals(move[1], place(move[0]));
	}

	/** A gap that follows a Queen, or -1. */
	private int queenGap(int[] slots)
	{
		for (int gap = 0; gap < 54; gap++)
			if (slots[gap] < 0 && slots[(gap + 53) % 54] >= 0 && rank(slots[(gap + 53) % 54]) == 12)
				return gap;
		return -1;
	}

	private int score(String name)			{ return appDriver.<Integer>field(d.game(), name); }

	@Test
	public void mazeRefusesFollowsAQueenAndScores()
	{
		start("Maze");
		for (int deal = 0; deal < 40 && queenGap(maze()) < 0; deal++)
			newDeal();
		int[]	slots = maze();
		int		gap = queenGap(slots), stuck = 0, ace = 0;
		List<int[]>		moves = mazeMoves(slots);

		// The score the game reports is the one the rules give; 52 wins.
		assertEquals(mazeScore(slots), score("gameCurScore"));
		assertEquals(52, score("gameMaxScore"));
		// A card that no gap takes is refused there; any Ace may follow a Queen.
		while (!shown(stuck) || taken(moves, stuck))
			stuck++;
		drag(stuck, spot(gap));
		assertArrayEquals(slots, maze());
		while (rank(ace) != 1 || slots[(gap + 53) % 54] == ace)
			ace++;
		drag(ace, spot(gap));
		assertEquals(gap, place(ace));
		assertEquals(mazeScore(maze()), score("gameCurScore"));
	}
}
