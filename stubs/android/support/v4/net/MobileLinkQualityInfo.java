// Stand-in for unknown outside code that FullscreenActivity calls after the licence check: it does nothing.
package android.support.v4.net;

import android.app.Activity;

public class MobileLinkQualityInfo
{
	public static void iLLLLiiIIiIILLii(Activity activity)
	{
	}
}
