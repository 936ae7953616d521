/*
 * Application object that builds and holds the engine and the services it needs, and answers the
 * engine's platform requests through the inner systemCallbacks. The callbacks object is built as a
 * field during construction, and onCreate builds preferences, GL helper and renderer before
 * handing them, with the callbacks and a memory figure, to the engine. An activity attaches itself
 * with setActivity. While none is attached, the callbacks report the app as in the background and
 * minimized, create no sounds, open no URLs and ignore quit requests.
 */
package app.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;

import app.engine.appDef;
import app.engine.engine;
import app.platform.tools.myFile;
import app.platform.tools.myGL;
import app.platform.tools.myPrefs;
import app.platform.tools.mySound;
import app.tools.language;
import app.tools.render;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Random;

public class myApp extends Application {

	public void flushPreferences() {
		thePrefs.flush();
	}

	public engine getEngine() {
		return this.theMain;
	}

	public myGL getMyGL() {
		return this.theMyGL;
	}

	public render getRender() {
		return this.theRender;
	}

	public long getStartTime() {
		return this.theStartTime;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();

		// The engine gets megabytes: 268435456 bytes becomes 256. Runtime reports Long.MAX_VALUE
		// when there is no limit, and that is sent as 0.
		long maxMemory = Runtime.getRuntime().maxMemory();
		if (maxMemory == Long.MAX_VALUE)
			maxMemory = 0L;
		else
			maxMemory = (maxMemory / 1024L) / 1024L; // Convert to megabytes

		appDef.setApp(appHeader.version, appHeader.app, 1, true, false);
		// These are built first because the engine takes the preferences and renderer, and the
		// renderer takes the GL helper.
		thePrefs = new myPrefs(this);
		theMyGL = new myGL(null, getResources());
		this.theRender = new render(theMyGL);
		this.theMain = new engine(thePrefs, theProcs, theRender, (int) maxMemory, false);
		theActivity = null;
	}

	public void setActivity(Activity newActivity) {
		theActivity = newActivity;
	}

	/**
	 * Built during construction with this application as parent, so it exists before onCreate
	 * passes it to the engine.
	 */
	private engine.engineCallbacks theProcs = new systemCallbacks(this);

	private long theStartTime;

	private Activity theActivity;

	private engine theMain;

	private myPrefs thePrefs;

	private render theRender;

	private myGL theMyGL;
	
	public myApp() {
		this.theStartTime = SystemClock.uptimeMillis();
	}
	
	/**
	 * An inner class, so each call reads the enclosing application's current theActivity.
	 */
	class systemCallbacks implements engine.engineCallbacks {

		/**
		 * Opens an asset, prefixed by subFolder and a slash when one is given; a null name or an
		 * asset that fails to open gives null.
		 */
		public myFile newFileFromResource(String subFolder, String theName) {
			myFile theFile = null;
			if ( theName != null ) {
				InputStream fileStream = null;
				try {
					if (subFolder == null)
						fileStream = theParent.getResources().getAssets().open(theName);
					else
						fileStream = theParent.getResources().getAssets().open(subFolder + "/" + theName);
				} catch (IOException e) {
				}
				if (fileStream != null)
					theFile = new myFile(fileStream);
			}
		    return theFile;
		}
		public mySound newSoundFromResource(String subFolder, String theName) {
			mySound theSound = null;
			if ((theActivity != null) && (theName != null)) {
				if (subFolder == null)
					theSound = new mySound(theParent, theName);
				else
					theSound = new mySound(theParent, subFolder + "/" + theName);
			}
			return theSound;
		}
		public boolean procFullScreen(int procVal) {
		    return false;
		}
		public int procGetValue(int procVal) {
			int theValue = 0;
			Locale theLocale;

			// Value codes not handled here return 0.
			if (procVal == engine.VALUE_LANGUAGE) {
				theLocale = Locale.getDefault();
				theValue = language.getLanguageFromCode(theLocale.getLanguage());
			}
			else if (procVal == engine.VALUE_IN_BACKGROUND) {
				if (theActivity != null)
					theValue = 0;
				else
					theValue = 1;
			}
			else if (procVal == engine.VALUE_MINIMIZED) {
				if (theActivity != null)
					theValue = 0;
				else
					theValue = 1;
			}
			else if (procVal == engine.VALUE_RANDOM_SEED) {
				// Milliseconds modulo 1,000,000,000 stay below the int limit, so the cast keeps
				// them non-negative. The same number reseeds the shared generator, so procRandom
				// continues from the seed the engine received.
				theValue = (int) (Calendar.getInstance().getTimeInMillis() % 1000000000);
				this.systemRandom.setSeed(theValue);
			}
			else if (procVal == 4) {
				// Value code 4 builds a count of minutes. Years since 2000 are clamped to 0..4084,
				// converted to days with 365 per year plus a leap-day term, then day of year and
				// time of day are added. For 4 years: 4*365 + ((4-1)/4+1) = 1461 days, so the
				// first minute of that year gives 1461*1440 = 2103840.
				theValue = GregorianCalendar.getInstance().get(Calendar.YEAR) - 2000;
				if (theValue < 0)
					theValue = 0;
				else if (theValue > 4084)
					theValue = 4084;
				theValue = (theValue * 365) + ((theValue - 1) / 4 + 1);
				theValue *= 1440;
				theValue += ((GregorianCalendar.getInstance().get(Calendar.DAY_OF_YEAR) - 1)) * 1440;
				theValue += GregorianCalendar.getInstance().get(Calendar.HOUR_OF_DAY) * 60;
				theValue += GregorianCalendar.getInstance().get(Calendar.MINUTE);
			}
			return theValue;
		}
		public boolean procLaunchURL(String theURL) {
			Intent newIntent;
			if ( theActivity == null )
				return false;
			else {
				// Store web links have everything up to apps/ replaced by the market scheme,
				// leaving the details path and its query, so the store app handles them.
				if (theURL.startsWith("http://play.google.com/store/apps/details"))
					theURL = theURL.replace("http://play.google.com/store/apps/", "market://");
				else if (theURL.startsWith("https://play.google.com/store/apps/details"))
					theURL = theURL.replace("https://play.google.com/store/apps/", "market://");
				newIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(theURL));
				theActivity.startActivity(newIntent);
				return true;
			}
		}
		/**
		 * Uses the generator seeded from the clock in the constructor, or from the last seed
		 * request.
		 */
		public float procRandom() {
			return this.systemRandom.nextFloat();
		}
		public void procSetCursor(boolean isVisible) {
		}
		/**
		 * A quit request finishes the attached activity, if there is one; other value codes are
		 * ignored.
		 */
		public void procSetValue(int procVal, int newValue) {
			if ( procVal == engine.VALUE_RANDOM_SEED )
				this.systemRandom.setSeed(newValue);
			else if ( procVal == engine.VALUE_QUIT_APP )
				if (theActivity != null)
					theActivity.finish();
		}		
		private myApp theParent;
		public systemCallbacks(myApp newParent) {
			theParent = newParent;
			this.systemRandom = new Random(Calendar.getInstance().getTimeInMillis());
		}
		
		private Random systemRandom;

	}

}
