/*
 * Forwards the GL surface's callbacks to the activity's engine. Each frame turns the time since
 * the activity's start time into 60 Hz ticks for drawing, a size change passes the new bounds, and
 * surface creation hands the new GL object to the activity. Engine calls are skipped while theMain
 * is null.
 */
package com.selvaria.solitaireplanet;

import android.opengl.GLSurfaceView;
import android.os.SystemClock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class ClearRenderer implements GLSurfaceView.Renderer {
	private FullscreenActivity theContext;

	public ClearRenderer(FullscreenActivity context) {
		//save context
		theContext = context;
	}

	public void onDrawFrame(GL10 unused) {
		int delta;
		theContext.theCurrentTime = SystemClock.uptimeMillis() - theContext.theStartTime;
		// Milliseconds times .06 gives ticks, and adding .5 rounds to the nearest tick: 1000 ms
		// gives 60.5, which truncates to 60.
		delta = (int)((theContext.theCurrentTime * .06) + .5);  //elapsed time in 60 Hz ticks
		// A negative count, or one near the int limit, restarts the clock, so later frames count
		// up again from 0.
		if (delta < 0 || delta > 0x7fff0000) {
			theContext.theStartTime = SystemClock.uptimeMillis();
			theContext.theCurrentTime = 0;
			delta = 0;
		}			
		if (theContext.theMain != null) {
			theContext.theMain.mainDrawScreen(delta);
		}
	}

	public void onSurfaceChanged(GL10 unused, int width, int height) {
		if (theContext.theMain != null) {
			//set the bounds twice, first with the flag set, then with it cleared
			theContext.theMain.mainSetScreenBounds(0, 0, height, width, true);
			theContext.theMain.mainSetScreenBounds(0, 0, height, width, false);
		}
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		theContext.setGL(gl);
	}
}
