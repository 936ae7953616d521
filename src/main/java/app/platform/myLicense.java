/*
 * Starts a license check for an activity, with the result handed to MyLicenseCheckerCallback.
 */
package app.platform;

import android.app.Activity;
import android.provider.Settings;

import app.engine.engine;

import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.LicenseCheckerCallback;
import com.android.vending.licensing.ServerManagedPolicy;

public class myLicense
{
	private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";

	private static final byte[] SALT = new byte[] {
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };
	
	/**
	 * Static, so the checker and its callback stay referenced while the check runs; each
	 * doLicensing call replaces them.
	 */
	private static LicenseCheckerCallback mLicenseCheckerCallback;
    private static LicenseChecker mChecker;
    
    public static String feedbackString = "No feedback yet";

	public static void doLicensing(Activity theActivity, engine theMain)
	{
		String deviceId = Settings.Secure.getString(theActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
		mLicenseCheckerCallback = new MyLicenseCheckerCallback(theActivity, theMain);
		AESObfuscator tmpObf = new AESObfuscator(SALT, theActivity.getPackageName(), deviceId);
		ServerManagedPolicy tmpPolicy = new ServerManagedPolicy(theActivity, tmpObf);
		mChecker = new LicenseChecker(theActivity, tmpPolicy, BASE64_PUBLIC_KEY);
		// The result arrives later through the callback, not as a return value.
		mChecker.checkAccess(mLicenseCheckerCallback);
	}
	
}
