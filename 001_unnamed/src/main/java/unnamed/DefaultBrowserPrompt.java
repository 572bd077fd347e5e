package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.opera.android.defaultbrowser.ShowDefaultBrowserPopupOperation;

/**
 * Asks the user to make this app the default browser: finds the current default, requests the
 * popups and leads to the system chooser or settings.
 */
public class DefaultBrowserPrompt {

    public enum DefaultBrowserDialog {
        AutomaticSetDefault,
        SettingsSetDefault,
        ClearDefault
    }

    public static boolean fromSettings;

    /**
     * The activity that opens a web link by default. With no default set this is the system
     * chooser, whose match is 0.
     */
    public static ResolveInfo resolveDefaultBrowser(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        return context.getPackageManager().resolveActivity(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
    }

    public static void setFromSettings(boolean fromSettings) {
        DefaultBrowserPrompt.fromSettings = fromSettings;
    }

    public static void showDialog(DefaultBrowserDialog dialog) {
        EventBus.post(new ShowDefaultBrowserPopupOperation(dialog, fromSettings));
    }

    /**
     * Before Android 7 a web link is opened so that the system chooser offers this app with
     * "Always"; from 7 on the default apps settings are opened.
     */
    public static void promptOrOpenSettings(Context context) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent = new Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS);
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        }
        startActivity(context, intent);
    }

    public static void openAppSettings(String packageName) {
        startActivity(AppServices.appContext, new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", packageName, null)));
    }

    public static void startActivity(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }
}
