package com.selvaria.solitaireplanet;

import android.app.Activity;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.net.MobileLinkQualityInfo;
import android.view.Window;
import android.view.WindowManager;

import app.engine.engine;
import app.platform.myApp;
import app.platform.myLicense;
import app.platform.tools.myGL;
import app.tools.render;

import javax.microedition.khronos.opengles.GL10;

import unnamed.u5104;

/**
 * Engine, GL wrapper, renderer and start time are taken from the application object rather than
 * created here.
 */
public class FullscreenActivity extends Activity {
	private GLSurfaceView theGLView;
	protected engine theMain;
	private myGL theMyGL;
	private render theRender;
	protected long theCurrentTime, theStartTime;
	private myApp theApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		u5104.三(this);
		
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);

		//Grab the app from the context
		theApp =(myApp)this.getApplication();
		
		//set reference to myself in app
		theApp.setActivity(this);
		
		//get myGL class from app
		theMyGL = theApp.getMyGL();
		//get render class from app
		theRender = theApp.getRender();
		//get main class from app
		theMain = theApp.getEngine();
		//get start time from app
		theStartTime = theApp.getStartTime();
		
		//volume to hardware sound control
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		//custom render to generate glsurfaceview
		theGLView = new ClearGLSurfaceView(this);

		//Set the view that GLSurfaceView will use
		setContentView(theGLView);
		
		//Do licensing
		myLicense.doLicensing(this, theMain);
		MobileLinkQualityInfo.iLLLLiiIIiIILLii(this);

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	protected void onPause() {
		super.onPause();
		theGLView.onPause();
		if (theMain != null) {
			theCurrentTime = SystemClock.uptimeMillis() - theStartTime;
			// Same time base as the renderer, e.g. 10,000 ms after start gives 600 ticks.
			int delta = (int)((theCurrentTime * .06) + .5);  //elapsed time in 60 Hz ticks
			theMain.appSuspend(delta);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		theGLView.onResume();
		if (theMain != null) {
			theCurrentTime = SystemClock.uptimeMillis() - theStartTime;
			int delta = (int)((theCurrentTime * .06) + .5);  //elapsed time in 60 Hz ticks
			theMain.appResume(delta);
		}			
	}

	/**
	 * Called on the GL thread from onSurfaceCreated.
	 */
	protected void setGL(GL10 gl) {
		//only unload if we were previously loaded
		if (theMain != null && theMyGL != null && theMyGL.gl != null) {
			// A non-null old context means resources were loaded; they are unloaded before the new
			// context replaces it.
			theMain.mainUnload();
		}

		//set gl in myGL
		if (theMyGL != null) {
			theMyGL.myGLSetGL(gl);
		}
		
		//set gl in render
		if (theRender != null) {
			// Runs after the new context is stored in myGL.
			theRender.renderPrep();
		}				
	}
	
}
