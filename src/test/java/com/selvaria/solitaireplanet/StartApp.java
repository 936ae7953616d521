package com.selvaria.solitaireplanet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start in its host: the Activity starts as on a device, the GL surface is played
 * until the engine has started, then the taps given in -Dtaps="x,y x,y ..." (screen pixels of a
 * 480 x 800 screen) are fed as touches, and after each the engine's report is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
	@Test
	public void start()
	{
		appDriver	app = new appDriver(true);

		System.out.println("started: " + app.status());
		for (String tap : System.getProperty("taps", "").trim().split("\\s+"))
		{
			if (tap.isEmpty())
				continue;
			String[]	xy = tap.split(",");

			app.tap(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
			System.out.println("tap " + tap + ": " + app.status());
		}
	}
}
