/*
 * Holds the app number and version string that myApp passes to appDef.setApp.
 */
package app.platform;

public class appHeader
{
	public static final int app = 6;

	public static final String version = "v1.0";
}
