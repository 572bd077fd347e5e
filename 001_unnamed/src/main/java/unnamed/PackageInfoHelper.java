/*
 * Wraps a Context to query the PackageManager for application info, package info and app labels.
 * It also checks whether the binder caller is an instant app and whether a package name belongs to
 * a given uid. Unknown packages surface as NameNotFoundException to the caller.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;

public class PackageInfoHelper {
    public final Context context;

    public PackageInfoHelper(Context context) {
        this.context = context;
    }

    public ApplicationInfo getApplicationInfo2(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager().getApplicationInfo(packageName, flags);
    }

    public CharSequence getAppLabel(String packageName) throws PackageManager.NameNotFoundException {
        // Fetches the ApplicationInfo with flags 0 and asks the manager for its display label.
        return this.context.getPackageManager().getApplicationLabel(this.context.getPackageManager().getApplicationInfo(packageName, 0));
    }

    public boolean isCallerInstantApp() {
        // A call from this same uid is answered by ProviderUtils.checkInstantCaller. Other callers
        // are resolved from the calling uid to a package name.
        if (Binder.getCallingUid() == android.os.Process.myUid()) {
            return ProviderUtils.checkInstantCaller(this.context);
        }
        // Without instant-app support, or when the uid has no name, the result is false.
        if (ProviderUtils.supportsInstantApps()) {
            String packageName = this.context.getPackageManager().getNameForUid(Binder.getCallingUid());
            if (packageName != null) {
                return this.context.getPackageManager().isInstantApp(packageName);
            }
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public final boolean checkPackageName(int callingUid, String callingPackage) {
        // On KitKat and later, AppOpsManager.checkPackage throws SecurityException when the
        // package does not belong to the uid, and that maps to false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                ((AppOpsManager) this.context.getSystemService("appops")).checkPackage(callingUid, callingPackage);
                return true;
            } catch (SecurityException e) {
                return false;
            }
        }
        // Older releases instead compare the name against each package sharing the uid. A null
        // name or a null package list gives false.
        String[] uidPackages = this.context.getPackageManager().getPackagesForUid(callingUid);
        if (callingPackage == null || uidPackages == null) {
            return false;
        }
        for (int i = 0; i < uidPackages.length; i++) {
            if (callingPackage.equals(uidPackages[i])) {
                return true;
            }
        }
        return false;
    }

    public PackageInfo getPackageInfo3(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager().getPackageInfo(packageName, flags);
    }
}
