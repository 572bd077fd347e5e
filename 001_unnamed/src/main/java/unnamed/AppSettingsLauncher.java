/*
 * Opens a system screen for this app from the main activity, and exposes that activity as the
 * permission callback's context.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.opera.android.OperaMainActivity;

public class AppSettingsLauncher implements PermissionManager.Callback {
    public final OperaMainActivity activity;

    public AppSettingsLauncher(OperaMainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public Context getContext() {
        return this.activity;
    }

    /**
     * The argument is used as the intent action, with package:<this package> as the data; if no
     * activity handles it, the exception is swallowed and nothing opens.
     */
    public void openAppSettings(String uriScheme) {
        try {
            Intent intent = new Intent(uriScheme);
            intent.setData(Uri.parse("package:" + this.activity.getPackageName()));
            this.activity.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
