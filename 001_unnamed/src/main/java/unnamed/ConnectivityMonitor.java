/*
 * Tracks the device's default network through ConnectivityManager's default-network callback and
 * serves it to listeners as a NetworkStateEvent. Each callback marks the cached NetworkInfo stale,
 * updates the shared currentState and posts a copy to the main thread, where listeners are
 * notified before the captive-portal detector sees it. The detector answers through updateState,
 * which notifies listeners again on a true result. A PhoneStateListener runs between onResume and
 * onPause and re-sends the state on mobile data changes. Legacy NetworkInfo is fetched lazily and
 * reused until the next callback.
 */
package unnamed;

import android.annotation.TargetApi;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.opera.android.browser.obml.Platform;

@TargetApi(Build.VERSION_CODES.N) public class ConnectivityMonitor extends DownloadPrefs {
    public final TelephonyManager telephonyManager;
    public final ConnectivityManager connectivityManager;
    public final PermissionChecker permissionChecker;
    public final CaptivePortalDetector portalDetector;
    public final StateTracker stateTracker = new StateTracker();

    public NetworkInfo activeNetworkInfo;
    /**
     * Starts true so the first fetchNetworkInfo call queries the ConnectivityManager.
     */
    public boolean needsRefresh = true;
    /**
     * Each event marks the cached NetworkInfo stale, updates the shared currentState and
     * dispatches a copy of it.
     */
    public final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            needsRefresh = true;
            currentState.connected = true;
            // A copy is sent so that listeners keep the values seen at this event even after later
            // callbacks change currentState.
            dispatchState(new NetworkState(currentState));
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            needsRefresh = true;
            currentState.connected = false;
            dispatchState(new NetworkState(currentState));
        }

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
            needsRefresh = true;
            currentState.capabilities = networkCapabilities;
            dispatchState(new NetworkState(currentState));
        }

        public final void dispatchState(final NetworkStateEvent state) {
            // Callbacks arrive off the main thread. Posting keeps the listeners and the portal
            // detector on the main thread, in this order.
            MainThreadUtils.post(() -> {
                ConnectivityMonitor.this.notifyStateChanged(state);
                portalDetector.onNetworkChanged(state);
            });
        }
    };

    /**
     * Written by the network callback thread and read on the main thread. getState and
     * getCurrentState return this live object, unlike the copies that are dispatched.
     */
    public final NetworkState currentState;

    /**
     * Snapshot of the default network that answers NetworkStateEvent queries from the connected
     * flag and the capabilities. The roaming, active-network, name, kind and speed queries also
     * read the enclosing monitor's cached NetworkInfo or TelephonyManager.
     */
    public class NetworkState implements NetworkStateEvent {
        /**
         * Volatile because the network callback thread writes it while the main thread reads it.
         */
        public volatile boolean connected;
        /**
         * When null, every transport check and isVerified return false and isMetered returns true.
         */
        public NetworkCapabilities capabilities;

        public NetworkState(ConnectivityMonitor.NetworkState o) {
            this.connected = o.connected;
            this.capabilities = o.capabilities;
        }
        public NetworkState(boolean connected, NetworkCapabilities capabilities) {
            this.connected = connected;
            this.capabilities = capabilities;
        }
        @Override public boolean isAvailable() {
            return true;
        }
        @Override public boolean isMobileOnline() {
            return isUsable() && hasCellular();
        }
        public boolean isWifiTransport() {
            return hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
        }
        @Override public boolean isEmpty() {
            return false;
        }
        @Override public boolean isWifiConnectedOrConnecting() {
            return connected && hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
        }
        // Connected and not held behind a captive portal.
        @Override public boolean isUsable() {
            return connected && !isVerified();
        }
        @Override public boolean isOnline() {
            return isUsable();
        }
        @Override public boolean isOnlineNow() {
            return isUsable();
        }
        @Override public boolean isExpensive() {
            return false;
        }
        @Override public boolean isMetered() {
            NetworkCapabilities c = capabilities;
            // Only an explicit NOT_METERED capability counts as unmetered, so missing capabilities
            // are treated as metered.
            return !(c != null && c.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED));
        }
        @Override public boolean isRestricted() {
            return false;
        }
        /**
         * True only when the capabilities carry NET_CAPABILITY_CAPTIVE_PORTAL. In that case
         * isUsable, isOnline, isOnlineNow and isWifiOnline are all false.
         */
        @Override public boolean isVerified() {
            NetworkCapabilities c = capabilities;
            return c != null && c.hasCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL);
        }
        @Override public boolean isConnected() {
            return connected;
        }
        @Override public boolean isActiveNetwork() {
            return ConnectivityMonitor.describeActiveNetwork(ConnectivityMonitor.this);
        }
        @Override public boolean isRoaming() {
            return ConnectivityMonitor.isRoaming(ConnectivityMonitor.this);
        }
        @Override public String getNetworkName() {
            NetworkCapabilities c = capabilities;
            if (c == null) return null;
            // Cellular is checked first, so a network reporting both cellular and Wi-Fi transports
            // is named MOBILE.
            if (hasCellular()) {
                String subtypeName = null;
                // With READ_PHONE_STATE the subtype comes from the telephony data network type.
                // Without it, the subtype comes from the cached legacy NetworkInfo.
                if (permissionChecker.hasPermission("android.permission.READ_PHONE_STATE")) {
                    // Codes 1 to 18 each map to a subtype name, so 13 gives "LTE", while any other
                    // code, such as 0, leaves subtypeName null.
                    switch (telephonyManager.getDataNetworkType()) {
                        case 1:
                            subtypeName = "GPRS";
                            break;
                        case 2:
                            subtypeName = "EDGE";
                            break;
                        case 3:
                            subtypeName = "UMTS";
                            break;
                        case 4:
                            subtypeName = "CDMA";
                            break;
                        case 5:
                            subtypeName = "EVDO_0";
                            break;
                        case 6:
                            subtypeName = "EVDO_A";
                            break;
                        case 7:
                            subtypeName = "1xRTT";
                            break;
                        case 8:
                            subtypeName = "HSDPA";
                            break;
                        case 9:
                            subtypeName = "HSUPA";
                            break;
                        case 10:
                            subtypeName = "HSPA";
                            break;
                        case 11:
                            subtypeName = "IDEN";
                            break;
                        case 12:
                            subtypeName = "EVDO_B";
                            break;
                        case 13:
                            subtypeName = "LTE";
                            break;
                        case 14:
                            subtypeName = "EHRPD";
                            break;
                        case 15:
                            subtypeName = "HSPAP";
                            break;
                        case 16:
                            subtypeName = "GSM";
                            break;
                        case 17:
                            subtypeName = "TD_SCDMA";
                            break;
                        case 18:
                            subtypeName = "IWLAN";
                            break;
                        default:
                            break;
                    }
                } else {
                    NetworkInfo n = fetchNetworkInfo();
                    subtypeName = n != null? n.getSubtypeName() : null;
                }
                return DownloadPrefs.formatNetworkName("MOBILE", subtypeName);
            } else if (isWifiTransport()) return DownloadPrefs.formatNetworkName("WIFI", null);
            else if (hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) return DownloadPrefs.formatNetworkName("ETHERNET", null);
            else return DownloadPrefs.formatNetworkName("UNKNOWN", null);
        }
        @Override public boolean hasCellular() {
            return hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
        }
        @Override public NetworkKind getNetworkKind() {
            // The cellular kind comes from the telephony network type code. The other kinds are
            // fixed by transport, checked in the same order as in getNetworkName.
            if (hasCellular()) return NetworkKind.forCode(telephonyManager.getNetworkType());
            else if (isWifiTransport()) return NetworkKind.WIFI;
            else if (hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) return NetworkKind.ETHERNET;
            else return NetworkKind.UNKNOWN;
        }
        @Override public boolean isWifiOnline() {
            return isOnlineNow() && isWifiTransport();
        }
        @Override public ConnectionSpeed getSpeed() {
            // Wi-Fi returns FAST before the cellular check, so a network with both transports is
            // FAST. A network that is neither Wi-Fi nor cellular, such as Ethernet, gives
            // UNDETERMINED.
            if (isWifiTransport()) return ConnectionSpeed.FAST;
            else if (!hasCellular()) return ConnectionSpeed.UNDETERMINED;
            return ConnectionSpeed.forCode(telephonyManager.getNetworkType());
        }

        public final boolean hasTransport(final int transport) {
            NetworkCapabilities c = capabilities;
            return c != null && c.hasTransport(transport);
        }
    }

    public ConnectivityMonitor(TelephonyManager telephonyManager, ConnectivityManager connectivityManager, PermissionChecker permissionChecker) {
        this.telephonyManager = telephonyManager;
        this.connectivityManager = connectivityManager;
        this.permissionChecker = permissionChecker;
        // The detector reports its results back through updateState.
        this.portalDetector = new CaptivePortalDetector(this::updateState);
        // Starts disconnected and takes only the capabilities of the network active now. connected
        // becomes true at the first onAvailable.
        currentState = new NetworkState(false, this.connectivityManager.getNetworkCapabilities(this.connectivityManager.getActiveNetwork()));
        // Registered after currentState is assigned, because the callback writes to currentState
        // as soon as events arrive.
        connectivityManager.registerDefaultNetworkCallback(networkCallback);
        addListener(Platform::onConnectivityChanged);
    }

    /**
     * In the background the mobile data listener is stopped and the detector's openPendingPortal
     * then runs.
     */
    @Override
    public void onPause() {
        MainThreadUtils.initialize();
        stateTracker.stop();
        portalDetector.openPendingPortal();
    }

    /**
     * Restarts the mobile data listener and sets the detector's pendingOpen flag.
     */
    @Override
    public void onResume() {
        MainThreadUtils.initialize();
        stateTracker.start();
        portalDetector.pendingOpen = true;
    }

    @Override
    public void refreshIfActive() {
        // Probes only while the captive-portal capability is present, and otherwise does nothing.
        if (currentState.isVerified()) portalDetector.probeIfIdle();
    }

    /**
     * Result callback of the portal detector. A true result notifies listeners with a fresh copy
     * of currentState, and false does nothing.
     */
    public final void updateState(boolean verified) {
        MainThreadUtils.initialize();
        if (verified) notifyStateChanged(new NetworkState(currentState));
    }

    @Override
    public NetworkStateEvent getCurrentState() {
        // Returns the live object rather than a copy, so callers see later changes made by the
        // network callback.
        return currentState;
    }

    public static boolean isRoaming(ConnectivityMonitor c) {
        // Uses the cached NetworkInfo, and null info counts as not roaming.
        NetworkInfo n = c.fetchNetworkInfo();
        return n != null && n.isRoaming();
    }

    @Override public NetworkStateEvent getState() {
        return currentState;
    }

    // The active network info is cached until the next network callback.
    public final NetworkInfo fetchNetworkInfo() {
        // Callbacks set needsRefresh, so repeated calls between two network events reuse one
        // getActiveNetworkInfo result.
        if (needsRefresh) {
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            needsRefresh = false;
        }
        return activeNetworkInfo;
    }
    /**
     * Stops only the mobile data listener, and the default-network callback stays registered.
     */
    @Override public void stopMonitoring() {
        stateTracker.stop();
    }

    public static boolean describeActiveNetwork(ConnectivityMonitor o) {
        // Reads the cached NetworkInfo, so the result reflects the state as of the last network
        // callback.
        return DownloadPrefs.isNetworkActive(o.fetchNetworkInfo());
    }

    /**
     * Tells the listeners when the mobile data connection changes, while the app is in the
     * foreground.
     */
    public class StateTracker extends PhoneStateListener {
        /**
         * Guards start and stop so that listen is called only when the state actually changes.
         */
        public boolean started;

        public void start() {
            if (!started) {
                started = true;
                telephonyManager.listen(this, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
            }
        }

        public void stop() {
            if (started) {
                started = false;
                telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
            }
        }

        @Override
        public void onDataConnectionStateChanged(int state, int networkType) {
            // The state and network type arguments are ignored, and listeners get a copy of
            // currentState.
            notifyStateChanged(new NetworkState(currentState));
        }
    }
}
