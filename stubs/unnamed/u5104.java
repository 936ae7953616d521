// Stand-in for unknown outside code that FullscreenActivity calls at its start: it does nothing.
package unnamed;

import android.app.Activity;

public class u5104
{
	public static void 三(Activity activity)
	{
	}
}
