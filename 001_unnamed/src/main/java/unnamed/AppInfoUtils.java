/*
 * Static helpers that read facts about the running app through the shared application context: its
 * installed APK path, its version name looked up by its own package name, and whether its package
 * carries the system flag.
 */
package unnamed;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

public class AppInfoUtils {
    public static String getSourceDir() {
        return AppServices.appContext.getApplicationInfo().sourceDir;
    }

    public static String getVersionName() {
        return PackageUtils.getAppVersionName(AppServices.appContext.getPackageName());
    }

    public static boolean isSystemApp() {
        boolean notSystem;
        PackageInfo packageInfo = PackageUtils.getOwnPackageInfo(AppServices.appContext);
        boolean result = notSystem = false;
        if (packageInfo != null) {
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            result = notSystem;
            if (applicationInfo != null) {
                result = notSystem;
                // Bit 1 is ApplicationInfo.FLAG_SYSTEM; a null package info or application info
                // leaves the result false.
                if ((applicationInfo.flags & 1) != 0) {
                    result = true;
                }
            }
        }
        return result;
    }
}
