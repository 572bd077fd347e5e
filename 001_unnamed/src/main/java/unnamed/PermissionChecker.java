package unnamed;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers whether the app holds a runtime permission and keeps, per permission, the listeners
 * waiting for the user's answer; the preferences remember which permissions were asked for.
 */
public class PermissionChecker {

    public interface Listener {
        void onPermissionResult(boolean granted);
    }

    public final SharedPreferences preferences;
    public final Map<String, ObserverList<Listener>> listeners = new HashMap<>();
    public final Map<String, List<PermissionRequest>> pendingRequests = new HashMap<>();
    /** The activity side, set by PermissionManager.setCallback: the system asks the user there. */
    public PermissionManager.Callback callback;

    public PermissionChecker(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(AppServices.appContext, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * A held permission is answered at once; otherwise the system asks the user, and the listener
     * waits for the answer given to onPermissionResult.
     */
    public void requestPermission(String permission, Listener listener) {
        if (hasPermission(permission)) {
            listener.onPermissionResult(true);
            return;
        }
        preferences.edit().putBoolean(permission, true).apply();
        ObserverList<Listener> waiting = listeners.get(permission);
        if (waiting == null) {
            waiting = new ObserverList<>();
            listeners.put(permission, waiting);
        }
        waiting.add(listener);
        ask(permission);
    }

    /**
     * As above, for a listener whose request its owner may drop from pendingRequests.
     */
    public void requestPermission(String permission, PermissionRequest.Listener listener) {
        if (hasPermission(permission)) {
            listener.onResult(true);
            return;
        }
        preferences.edit().putBoolean(permission, true).apply();
        List<PermissionRequest> requests = pendingRequests.get(permission);
        if (requests == null) {
            requests = new ArrayList<>();
            pendingRequests.put(permission, requests);
        }
        requests.add(new PermissionRequest(permission, listener));
        ask(permission);
    }

    /**
     * The activity's onRequestPermissionsResult brings the answer to onPermissionResult; with no
     * activity yet, the request waits for a later one.
     */
    public void ask(String permission) {
        if (callback != null) {
            PermissionCompat.requestPermissions((Activity) callback.getContext(), new String[] {permission}, 1);
        }
    }

    /**
     * The listener waits for the next answer about the permission, without asking for it.
     */
    public void addListener(String permission, Listener listener) {
        ObserverList<Listener> waiting = listeners.get(permission);
        if (waiting == null) {
            waiting = new ObserverList<>();
            listeners.put(permission, waiting);
        }
        waiting.add(listener);
    }

    public void onPermissionResult(String permission, boolean granted) {
        List<PermissionRequest> requests = pendingRequests.remove(permission);
        if (requests != null) {
            for (PermissionRequest request : requests) {
                request.listener.onResult(granted);
            }
        }
        ObserverList<Listener> waiting = listeners.remove(permission);
        if (waiting == null) {
            return;
        }
        for (Listener listener : waiting) {
            listener.onPermissionResult(granted);
        }
    }
}
