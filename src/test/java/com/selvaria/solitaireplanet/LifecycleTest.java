package com.selvaria.solitaireplanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.SystemClock;
import android.view.MotionEvent;

import app.engine.appDef;
import app.engine.cards;
import app.engine.gameEngine;
import app.platform.myApp;
import app.platform.tools.mySound;
import app.platform.tools.standInGL;
import app.tools.image;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * The app's life on a device: pause, resume and a new start keep the game; its sounds; a lost GL
 * surface; a second finger.
 */
@RunWith(RobolectricTestRunner.class)
public class LifecycleTest
{
	private static final int	BAR_Y = 770, NEW_X = 48, MENU_X = 432, YES_X = 158, BOX_Y = 532, CLOSE_X = 120, NEXT_X = 420, FOOT_Y = 713;
	private static final int	VOLUME_DOWN = -6;

	/** New deals Klondike; no sound of a move plays until the deal has ended. */
	private static void newGame(appDriver app)
	{
		app.tap(NEW_X, BAR_Y);
		for (int frame = 0; frame < 600 && app.cards().cardsIsDoingDeal(); frame++)
			app.frame();
	}

	private static void tapStock(appDriver app)
	{
		int[]	p = app.point(100, true);

		app.tap(p[0], p[1]);
	}

	/** Every card's place, face and grid position. */
	private static String layout(appDriver app)
	{
		cards			c = app.cards();
		StringBuilder	s = new StringBuilder();
		int[]			pos = new int[2];

		for (byte i = 0; i < 52; i++)
		{
			c.cardsGetCardPosition(pos, i, 0);
			s.append(c.cardsGetCardPlace(i) + (c.cardsGetCardFaceDir(i) ? "u" : "d") + pos[0] + "," + pos[1] + " ");
		}
		return s.toString();
	}

	/** Taps the Menu's entry of a command, turning its pages as a player would. */
	private static void menu(appDriver app, int command)
	{
		int[]	commands = appDriver.field(app.toolbar(), "tbMenuCommands");
		int		row = 0;

		app.tap(MENU_X, BAR_Y);
		int		shown = appDriver.field(app.toolbar(), "tbRowsShown");

		while (commands[row] != command)
			row++;
		for (int page = 0; page < row / shown; page++)
			app.tap(NEXT_X, FOOT_Y);
		app.tap(240, 80 + 45 * (row % shown));
	}

	/** What the SoundPool played, as Robolectric recorded it. */
	private static List<ShadowSoundPool.Playback> playbacks(appDriver app)
	{
		mySound[]	sounds = appDriver.field(app.main, "mainSounds");

		return appDriver.field(Shadows.shadowOf(appDriver.<android.media.SoundPool>field(sounds[0], "audioPool")), "playedSounds");
	}

	/** The sounds (0 move, 1 flip, 2 win, 3 lose, 4 shuffle, 5/6 click) an event started; each start reaches the SoundPool. */
	private static Set<Integer> played(appDriver app, Runnable event)
	{
		int[]			before = ((int[]) appDriver.field(app.main, "mainSoundTime")).clone();
		int				count = playbacks(app).size();
		int[]			after;
		Set<Integer>	started = new TreeSet<Integer>();

		event.run();
		after = appDriver.field(app.main, "mainSoundTime");
		for (int i = 0; i < 7; i++)
			if (after[i] != before[i])
				started.add(i);
		assertTrue(playbacks(app).size() - count >= started.size());
		return started;
	}

	/** An event of two fingers as the view gets it. */
	private static void fingers(appDriver app, int action, int x, int y, int x2, int y2)
	{
		long							now = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[]	props = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[]		coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };

		props[1].id = 1;
		coords[0].x = x;
		coords[0].y = y;
		coords[1].x = x2;
		coords[1].y = y2;
		app.view.onTouchEvent(MotionEvent.obtain(now, now, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		app.frames(2);
	}

	/*********************************************************************************************/

	/**
	 * A new start as after the process ended: a new Application on the same storage (files and
	 * preferences), its onCreate, and the launcher Activity over it.
	 */
	@Test
	public void pauseSavesTheGameAndANewStartRestoresIt() throws ReflectiveOperationException
	{
		appDriver	app = new appDriver(true);
		myApp		again = new myApp();
		Method		attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
		String		played;

		// No move of the game's own comes after the player's.
		menu(app, appDef.CMD_OPT_AUTO_PLAY);
		newGame(app);
		tapStock(app);
		played = layout(app);
		// The move is saved some time after it is made; the pause saves it now.
		app.controller.pause().stop().destroy();
		attach.setAccessible(true);
		attach.invoke(again, app.app.getBaseContext());
		again.onCreate();
		RuntimeEnvironment.application = again;
		app = new appDriver(true);
		assertTrue(app.app == again);
		assertFalse(app.main.mainIsInSplash());
		assertEquals("Klondike", app.activeGameName());
		assertEquals(played, layout(app));
		assertTrue(app.enabled(appDef.CMD_EDIT_UNDO));
	}

	@Test
	public void theGameStopsItsClockWhilePausedAndGoesOnAfterResume()
	{
		appDriver	app = new appDriver(true);
		gameEngine	game;
		int			time;

		app.tap(NEW_X, BAR_Y);
		tapStock(app);
		game = app.game();
		app.controller.pause();
		// Frames drawn while the Activity is paused (a device's paused GL view draws none) leave the clock.
		app.frames(30);
		time = game.gameGetTimePlayed(0, false);
		app.frames(30);
		assertEquals(time, game.gameGetTimePlayed(0, false));
		app.controller.resume();
		app.frames(60);
		assertTrue(game.gameGetTimePlayed(0, false) > time + 30);
	}

	@Test
	public void theSevenSoundsLoadAndPlayOnTheirEvents()
	{
		appDriver	app = new appDriver(true);
		mySound[]	sounds = appDriver.field(app.main, "mainSounds");

		for (mySound sound : sounds)
			assertTrue((Boolean) appDriver.field(sound, "succeeded"));
		assertTrue(played(app, () -> newGame(app)).containsAll(List.of(4, 5, 6)));
		assertTrue(played(app, () -> tapStock(app)).contains(0));
		// The volume's sample is the flip.
		assertTrue(played(app, () -> menu(app, VOLUME_DOWN)).contains(1));
		menu(app, appDef.CMD_FILE_ABORT);
		assertTrue(played(app, () -> app.tap(YES_X, BOX_Y)).contains(3));
	}

	@Test
	public void muteSilencesTheGameAndTheVolumeApplies()
	{
		appDriver	app = new appDriver(true);
		List<ShadowSoundPool.Playback>	playbacks = playbacks(app);

		newGame(app);
		menu(app, VOLUME_DOWN);
		assertEquals(0.7f, playbacks.get(playbacks.size() - 1).leftVolume, 0.001f);
		app.tap(CLOSE_X, FOOT_Y);
		assertTrue(played(app, () -> tapStock(app)).contains(0));
		assertEquals(0.7f, playbacks.get(playbacks.size() - 1).leftVolume, 0.001f);
		menu(app, appDef.CMD_OPT_MUTE_AUDIO);
		app.tap(CLOSE_X, FOOT_Y);
		int		count = playbacks.size();

		assertTrue(played(app, () -> tapStock(app)).isEmpty());
		assertEquals(count, playbacks.size());
	}

	@Test
	public void aLostSurfaceReloadsTheTexturesAndStringsAndDrawsOn()
	{
		appDriver			app = new appDriver(true);
		GL10				inner = standInGL.newGL();
		List<String>		calls = new ArrayList<String>();
		int[]				nextName = { 1000 };
		image				cardsTexture = appDriver.field(app.toolbar(), "tbTexCards");

		app.tap(NEW_X, BAR_Y);
		app.surface((GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class, GL11.class }, (proxy, method, args) ->
		{
			calls.add(method.getName() + (method.getName().equals("glBindTexture") ? " " + args[1] : ""));
			if (!method.getName().equals("glGenTextures"))
				return method.invoke(inner, args);
			((int[]) args[1])[(Integer) args[2]] = nextName[0]++;
			return null;
		}));
		app.frames(3);
		int			cardsName = appDriver.field(appDriver.field(cardsTexture, "texture"), "textureID");
		HashMap<String, Object>	labels = appDriver.field(app.toolbar(), "tbStrings");

		assertTrue(calls.contains("glDeleteTextures"));
		assertTrue(cardsTexture.succeededToLoad && cardsName >= 1000);
		assertTrue((Integer) appDriver.field(labels.get("New"), "textTextureID") >= 1000);
		int			bound = calls.indexOf("glBindTexture " + cardsName);

		assertTrue(bound >= 0 && calls.subList(bound, calls.size()).contains("glDrawElements"));
	}

	@Test
	public void aSecondFingerPressesMovesBothAndReleases()
	{
		appDriver	app = new appDriver(true);
		gameEngine	game;
		long		now;

		app.tap(NEW_X, BAR_Y);
		game = app.game();
		now = SystemClock.uptimeMillis();
		app.view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 400, 0));
		app.frames(2);
		fingers(app, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 200, 400, 280, 400);
		assertTrue((Boolean) appDriver.field(game, "gameClickRight"));
		assertTrue((Boolean) appDriver.field(game, "gameCameraZoomed"));
		// The fingers spread: the game zooms by the distance between both.
		for (int step = 1; step <= 4; step++)
			fingers(app, MotionEvent.ACTION_MOVE, 200 - 20 * step, 400, 280 + 20 * step, 400);
		assertTrue((Integer) appDriver.field(game, "gameZoomLastDistance") > 0);
		fingers(app, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 120, 400, 360, 400);
		assertFalse((Boolean) appDriver.field(game, "gameClickRight"));
		assertTrue((Boolean) appDriver.field(game, "gameClickLeft"));
	}
}
