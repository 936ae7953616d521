/*
 * Receives the outcome of a license check, stores a readable result in myLicense.feedbackString
 * and forwards a separate command code to the engine for allow, don't allow and error.
 */
package app.platform;

import android.app.Activity;

import app.engine.engine;

import com.android.vending.licensing.LicenseCheckerCallback;

class MyLicenseCheckerCallback implements LicenseCheckerCallback
{
	@Override
	public void allow()
	{
		myLicense.feedbackString = "License = allow";
		// The engine is not told once the activity is finishing, but the feedback text is still
		// updated.
		if (!theActivity.isFinishing())
			theMain.mainCommandProcess(257);
	}

	@Override
	public void applicationError(ApplicationErrorCode errorCode)
	{
		myLicense.feedbackString = theActivity.getPackageName();
		myLicense.feedbackString += " License = error: " + errorCode.toString();
		if (!theActivity.isFinishing())
			theMain.mainCommandProcess(259);
	}

	@Override
	public void dontAllow()
	{
		myLicense.feedbackString = "License = don't allow";
		if (!theActivity.isFinishing())
			theMain.mainCommandProcess(258);
	}

	MyLicenseCheckerCallback(Activity havingActivity, engine havingEngine)
	{
		theActivity = havingActivity;
		theMain = havingEngine;
	}

	private engine theMain;

	private Activity theActivity;

}
