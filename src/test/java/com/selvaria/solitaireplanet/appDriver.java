package com.selvaria.solitaireplanet;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import app.engine.cards;
import app.engine.engine;
import app.engine.gameEngine;
import app.engine.gameList;
import app.engine.toolbar;
import app.platform.myApp;
import app.platform.tools.standInGL;

import java.lang.reflect.Field;
import java.time.Duration;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Runs the app in Robolectric as a device would: the Activity (with its licence check) or, for
 * tries behind the licence check, the Application's engine alone. It plays the GL surface's part:
 * surface creation, size, frames with the clock advancing, and touches.
 */
public class appDriver
{
	public static final int			WIDTH = 480;
	public static final int			HEIGHT = 800;

	public final myApp				app;
	public final engine				main;
	public ActivityController<FullscreenActivity>	controller;
	public FullscreenActivity		activity;
	public ClearGLSurfaceView		view;
	public ClearRenderer			renderer;
	public GL10						gl = standInGL.newGL();

	/**
	 * withActivity: the launcher Activity starts, as on a device. Otherwise only the Application
	 * runs, and nothing of the Activity's (licence check, sounds) takes part.
	 */
	public appDriver(boolean withActivity)
	{
		app = (myApp) RuntimeEnvironment.getApplication();
		if (withActivity)
		{
			controller = Robolectric.buildActivity(FullscreenActivity.class).setup();
			activity = controller.get();
			view = (ClearGLSurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
			renderer = new ClearRenderer(activity);
		}
		main = app.getEngine();
		surface(gl);
		while (!main.mainIsDoneInit())
		{
			frame();
			if (!main.mainIsDoneInit())
				sleep(2);
		}
		frames(5);
	}

	/** A new GL surface, as after start or after a lost context. */
	public void surface(GL10 newGL)
	{
		gl = newGL;
		if (renderer != null)
		{
			renderer.onSurfaceCreated(gl, null);
			renderer.onSurfaceChanged(gl, WIDTH, HEIGHT);
		}
		else
		{
			app.getMyGL().myGLSetGL(gl);
			app.getRender().renderPrep();
			main.mainSetScreenBounds(0, 0, HEIGHT, WIDTH, true);
			main.mainSetScreenBounds(0, 0, HEIGHT, WIDTH, false);
		}
	}

	public void frame()
	{
		ShadowSystemClock.advanceBy(Duration.ofMillis(17));
		if (renderer != null)
			renderer.onDrawFrame(gl);
		else
			main.mainDrawScreen((int) ((SystemClock.uptimeMillis() - app.getStartTime()) * .06 + .5));
	}

	public void frames(int count)
	{
		for (int i = 0; i < count; i++)
			frame();
	}

	private void touch(int action, int x, int y)
	{
		if (view != null)
		{
			long	now = SystemClock.uptimeMillis();

			view.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		}
		else
			if (action == MotionEvent.ACTION_DOWN)
				main.mainClickDown(x, y, 1, false, false);
			else
				if (action == MotionEvent.ACTION_UP)
					main.mainClickUp(x, y, 1, false, false);
				else
					main.mainMouseMoved(x, y);
	}

	public void tap(int x, int y)
	{
		hold(x, y, 2);
	}

	/** A press held still for count frames, then released. */
	public void hold(int x, int y, int count)
	{
		touch(MotionEvent.ACTION_DOWN, x, y);
		frames(count);
		touch(MotionEvent.ACTION_UP, x, y);
		frames(30);
	}

	/**
	 * A slow drag: the finger rests on the target before it lifts, so the cards are set down there
	 * (not thrown on past it), and the press lasts long enough not to count as a tap.
	 */
	public void drag(int x, int y, int toX, int toY)
	{
		touch(MotionEvent.ACTION_DOWN, x, y);
		frames(2);
		for (int step = 1; step <= 8; step++)
		{
			touch(MotionEvent.ACTION_MOVE, x + (toX - x) * step / 8, y + (toY - y) * step / 8);
			frames(1);
		}
		frames(40);
		touch(MotionEvent.ACTION_UP, toX, toY);
		frames(60);
	}

	/** Long index of the game the engine reports as active (checked in the games menu), or -1. */
	public int activeGame()
	{
		gameList	games = main.procGetTheGames();

		for (int n = 0; n < games.listGetNumberOfGames(true); n++)
			if ((main.mainCommandStatus(2049 + n) & 1) != 0)
				return n;
		return -1;
	}

	public String activeGameName()
	{
		int		n = activeGame();

		return n < 0 ? "none" : main.procGetTheGames().listGetName(n, true, false);
	}

	public int gameIndex(String name)
	{
		gameList	games = main.procGetTheGames();

		for (int n = 0; n < games.listGetNumberOfGames(true); n++)
			if (games.listGetName(n, true, false).equals(name))
				return n;
		throw new IllegalArgumentException(name);
	}

	public boolean enabled(int command)
	{
		return (main.mainCommandStatus(command) & 2) == 0;
	}

	public String status()
	{
		return (main.mainIsInSplash() ? "splash screen" : "playing") + ", game: " + activeGameName()
			+ ", undo " + (enabled(769) ? "enabled" : "disabled") + ", redo " + (enabled(771) ? "enabled" : "disabled");
	}

	public gameEngine game()
	{
		return field(main, "mainGameInstance");
	}

	public toolbar toolbar()
	{
		return field(main, "mainToolbar");
	}

	public cards cards()
	{
		return field(game(), "gameCards");
	}

	/** Screen point of the middle of a card (deck index), or with place true of a place, as the camera shows it now. */
	public int[] point(int index, boolean place)
	{
		int[]		pos = new int[3];
		int[]		size = new int[2];

		if (place)
			cards().cardsGetPlacePosition(pos, (byte) index, true);
		else
			cards().cardsGetCardPosition(pos, (byte) index, 1);
		cards().cardsGetCardSize(size);
		double[]	pt = { pos[0] + size[0] / 2, pos[1] + size[1] / 2, 0 };

		cards().cards3DPointTo2D(pt);
		return new int[] { (int) pt[0], (int) pt[1] };
	}

	/** A private field of one of the app's objects, read as the program holds it. */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name)
	{
		try
		{
			Field	f = owner.getClass().getDeclaredField(name);

			f.setAccessible(true);
			return (T) f.get(owner);
		}
		catch (ReflectiveOperationException e)
		{
			throw new RuntimeException(e);
		}
	}

	private static void sleep(int ms)
	{
		try
		{
			Thread.sleep(ms);
		}
		catch (InterruptedException e)
		{
		}
	}
}
