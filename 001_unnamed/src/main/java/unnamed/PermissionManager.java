package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * Asks the user for runtime permissions on behalf of features: a held permission is answered at
 * once, otherwise the permission checker asks the system and the request waits there for the
 * user's answer. A refusal shows the feature's text saying what the missing permission stops.
 */
public class PermissionManager {

    /** The activity side: its context, and the system settings page of the app. */
    public interface Callback {
        Context getContext();

        void openAppSettings(String uriScheme);
    }

    public final PermissionChecker checker;
    public Callback callback;
    public int pendingRequests;

    public PermissionManager(PermissionChecker checker) {
        this.checker = checker;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
        checker.callback = callback;
    }

    public boolean hasPermission(String permission) {
        return checker.hasPermission(permission);
    }

    public boolean hasPendingRequest() {
        return pendingRequests > 0;
    }

    public void requestPermission(String permission, AbstractListener listener, int missingPermissionText) {
        if (checker.hasPermission(permission)) {
            listener.onResult(true);
            return;
        }
        pendingRequests++;
        checker.requestPermission(permission, granted -> {
            pendingRequests--;
            if (!granted && callback != null) {
                Toast.makeText(callback.getContext(), missingPermissionText, Toast.LENGTH_LONG).show();
            }
            listener.onResult(granted);
        });
    }
}
