/*
 * Joins manufacturer and model with a space once, when the class loads.
 */
package unnamed;

import android.os.Build;

public class DeviceInfo
{
	public static String deviceName = Build.MANUFACTURER + " " + Build.MODEL;
}
