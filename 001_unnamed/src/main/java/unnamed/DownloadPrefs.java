package unnamed;

import android.net.NetworkInfo;

/**
 * The base of the network monitors: the current network state and the listeners told of each
 * change. NetworkMonitor follows the connectivity broadcasts, ConnectivityMonitor the network
 * callbacks (API 24 and up).
 */
public abstract class DownloadPrefs {

    /**
     * A network state; each monitor's state answers what it knows, the rest answer false or
     * nothing.
     */
    public interface NetworkStateEvent {
        default boolean isAvailable() { return false; }
        default boolean isConnected() { return false; }
        default boolean isDisabled() { return false; }
        default boolean isConnectedOrConnecting() { return isConnected(); }
        default boolean isRestricted() { return false; }
        default boolean isRoaming() { return false; }
        default boolean isLimited() { return false; }
        default boolean isConnectingIgnoringRestriction() { return false; }
        default boolean isConnectedIgnoringRestriction() { return false; }
        default boolean isWifiConnectedOrConnecting() { return false; }
        default boolean isWifiConnectingIgnoringRestriction() { return false; }
        default boolean isMobileConnectedOrConnecting() { return false; }
        default boolean isMobile() { return false; }
        default boolean isEmpty() { return false; }
        default boolean isAllowedNetwork() { return false; }
        default boolean isMetered() { return false; }
        default String getDescription() { return null; }
        default NetworkKind getNetworkKind() { return NetworkKind.UNKNOWN; }
        default ConnectionSpeed getSpeed() { return ConnectionSpeed.UNDETERMINED; }
        default boolean isMobileOnline() { return false; }
        default boolean isWifiOnline() { return false; }
        default boolean isUsable() { return false; }
        default boolean isOnline() { return false; }
        default boolean isOnlineNow() { return false; }
        default boolean isExpensive() { return false; }
        default boolean isVerified() { return false; }
        default boolean isActiveNetwork() { return false; }
        default boolean hasCellular() { return false; }
        default String getNetworkName() { return null; }
    }

    public interface Listener {
        void onNetworkChanged(NetworkStateEvent state);
    }

    public final Object lock = new Object();
    public final ObserverList<Listener> listeners = new ObserverList<>();

    public abstract NetworkStateEvent getState();

    public NetworkStateEvent getCurrentState() {
        return getState();
    }

    public NetworkStateEvent refreshState() {
        return getState();
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void addStateListener(Listener listener) {
        addListener(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void notifyStateChanged(NetworkStateEvent state) {
        for (Listener listener : listeners) {
            listener.onNetworkChanged(state);
        }
    }

    public void onStart() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void checkConnectivity() {
    }

    public void refreshIfActive() {
    }

    public void stopMonitoring() {
    }

    /**
     * "WIFI", or "MOBILE (LTE)" with the subtype's name.
     */
    public static String formatNetworkName(String type, String subtype) {
        return subtype == null ? type : type + " (" + subtype + ")";
    }

    public static boolean isNetworkActive(NetworkInfo info) {
        return info != null && info.isConnected();
    }

    /**
     * A network that is connected or on its way there.
     */
    public static boolean isAllowed(NetworkInfo info) {
        return info != null && info.isConnectedOrConnecting();
    }
}
