/*
 * Tracks the device's network state and publishes it as NetworkState snapshots. buildState
 * combines the active NetworkInfo from ConnectivityManager, the Connectivity limited flag and the
 * current StateFlags. Changes go through applyFlags to notifyStateChanged, and the listener added
 * in the constructor caches each published state and forwards it to Platform. Connectivity
 * broadcasts lead to forceRefresh, probe results to updateState, and checkConnectivity to a probe,
 * a refresh or a suspend. flags, cachedState and inUpdate are changed under lock, and the
 * lifecycle methods assert they run on the main thread.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.opera.android.browser.obml.Platform;

public class NetworkMonitor extends DownloadPrefs implements Connectivity.Listener,
                                                             NetworkChecker.CheckListener,
                                                             CaptivePortalDetector.ProbeCallback {

    /**
     * Shared snapshot for when there is no active network and the monitor is not suspended; it
     * reports empty and not connected.
     */
    public static final NetworkStateEvent EMPTY_STATE = new NetworkState();

    /**
     * Immutable snapshot. buildState passes the probe's enabled flag as restricted and the
     * suspended flag as disabled. A disabled snapshot reports available and connected whatever its
     * NetworkInfo holds, while a restricted one reports not connected unless it is also disabled.
     * limited hides the NetworkInfo from every check that goes through hasNetwork.
     */
    public static class NetworkState implements NetworkStateEvent {

        public final NetworkInfo networkInfo;
        public final boolean limited;
        public final boolean restricted;
        public final boolean disabled;

        private NetworkState(NetworkInfo networkInfo, boolean limited,
                             boolean restricted, boolean disabled) {
            this.networkInfo = networkInfo;
            this.limited = limited;
            this.restricted = restricted;
            this.disabled = disabled;
        }

        private NetworkState() {
            this.networkInfo = null;
            this.limited = false;
            this.restricted = false;
            this.disabled = false;
        }

        @Override
        public boolean isAvailable() {
            return disabled || (hasNetwork() && networkInfo.isAvailable());
        }

        @Override
        public boolean isConnected() {
            return disabled || (!restricted && hasNetwork() && networkInfo.isConnected());
        }

        @Override
        public boolean isDisabled() {
            return disabled;
        }

        @Override
        public boolean isConnectedOrConnecting() {
            return disabled || (!restricted && hasNetwork() && networkInfo.isConnectedOrConnecting());
        }

        @Override
        public boolean isRestricted() {
            return restricted;
        }

        @Override
        public boolean isRoaming() {
            return hasNetwork() && networkInfo.isRoaming();
        }

        @Override
        public boolean isLimited() {
            return limited;
        }

        @Override
        public boolean isConnectingIgnoringRestriction() {
            // Like isConnectedOrConnecting but ignores restricted, so it can be true while
            // isConnectedOrConnecting is false.
            return disabled || (hasNetwork() && networkInfo.isConnectedOrConnecting());
        }

        @Override
        public boolean isWifiConnectedOrConnecting() {
            return isConnectedOrConnecting() && getConnectionType().isWifi();
        }

        @Override
        public boolean isEmpty() {
            // Only a snapshot with no NetworkInfo that is not disabled is empty; a limited
            // snapshot that still holds NetworkInfo is not.
            return !disabled && networkInfo == null;
        }

        @Override
        public boolean isAllowedNetwork() {
            return DownloadPrefs.isAllowed(networkInfo);
        }

        @Override
        public String getDescription() {
            // Without a usable network, as in a limited snapshot or a disabled one with no
            // NetworkInfo, the name falls back to type "UNKNOWN" and no subtype.
            return isEmpty() ? null : formatNetworkName(
                    hasNetwork() ? networkInfo.getTypeName() : "UNKNOWN",
                    hasNetwork() ? networkInfo.getSubtypeName() : null);
        }

        @Override
        public NetworkKind getNetworkKind() {
            ConnectionType type = getConnectionType();
            if (type.isMobile()) {
                return networkInfo == null ? NetworkKind.UNKNOWN
                                           : NetworkKind.fromSubtype(networkInfo.getSubtype());
            }
            if (type.isWifi()) {
                return NetworkKind.WIFI;
            }
            if (type == ConnectionType.ETHERNET) {
                return NetworkKind.ETHERNET;
            }
            return NetworkKind.UNKNOWN;
        }

        @Override
        public boolean isMetered() {
            // Queries the system's active network on each call instead of this snapshot's
            // NetworkInfo, so the result can disagree with the other fields.
            ConnectivityManager manager = AppServices.getConnectivityManager();
            return manager.isActiveNetworkMetered();
        }

        @Override
        public boolean isConnectedIgnoringRestriction() {
            return disabled || (hasNetwork() && networkInfo.isConnected());
        }

        @Override
        public boolean isMobileConnectedOrConnecting() {
            return isConnectedOrConnecting() && getConnectionType().isMobile();
        }

        @Override
        public boolean isWifiConnectingIgnoringRestriction() {
            return isConnectingIgnoringRestriction() && getConnectionType().isWifi();
        }

        @Override
        public boolean isMobile() {
            return getConnectionType().isMobile();
        }

        @Override
        public ConnectionSpeed getSpeed() {
            ConnectionType type = getConnectionType();
            // Wi-Fi counts as FAST, a mobile network maps its subtype code through
            // ConnectionSpeed.forCode, and anything else is UNDETERMINED.
            return type.isWifi() ? ConnectionSpeed.FAST
                            : networkInfo != null && type.isMobile()
                              ? ConnectionSpeed.forCode(networkInfo.getSubtype())
                              : ConnectionSpeed.UNDETERMINED;
        }

        public ConnectionType getConnectionType() {
            // Returns NONE without a usable network or for type -1. A non-negative type t maps to
            // the constant t places after MOBILE, so type 0 is MOBILE itself; a type past the end
            // of the enum, or any other negative value, gives UNKNOWN.
            if (hasNetwork()) {
                final int type = networkInfo.getType();
                if (type == -1) {
                    return ConnectionType.NONE;
                }
                // Network types map onto the enum starting at MOBILE.
                final ConnectionType[] values = ConnectionType.values();
                final int index = ConnectionType.MOBILE.ordinal() + type;
                return 0 <= type && index < values.length
                       ? values[index] : ConnectionType.UNKNOWN;
            }
            return ConnectionType.NONE;
        }

        /**
         * False when limited, even if NetworkInfo is present.
         */
        public final boolean hasNetwork() {
            return !limited && networkInfo != null;
        }
    }

    /**
     * The Connectivity source comes from AppServices.getSharingManager through LazyTask rather
     * than being looked up in the constructor.
     */
    public final LazyTask<Connectivity> connectivityProvider = new LazyTask<Connectivity>() {
        @Override
        public Connectivity compute() {
            return AppServices.getSharingManager();
        }
    };
    public final CaptivePortalDetector updater;
    public final NetworkChecker checker;
    public final ForegroundReceiver receiver = new ForegroundReceiver();
    /**
     * Last published or built state. currentState reads it without the lock, and it is volatile so
     * other threads see a new reference.
     */
    public volatile NetworkStateEvent cachedState;
    public StateFlags flags;
    /**
     * True while forceRefresh runs, so onProbeComplete only stores its result instead of
     * publishing a second update.
     */
    public boolean inUpdate;
    /** The mobile signal readings the platform layer asks for. */
    public final SignalStrengthListener signalListener = new SignalStrengthListener();

    public NetworkMonitor() {
        // createChecker is called before updater and flags are set, so an override must not rely
        // on them.
        checker = createChecker(this);
        updater = new CaptivePortalDetector(this);
        flags = new StateFlags(false, false, false);
        // Every published state becomes the cached one and is passed on to Platform.
        addStateListener(state -> {
            cachedState = state;
            Platform.onConnectivityChanged(state);
        });
    }

    public NetworkChecker createChecker(NetworkChecker.CheckListener listener) {
        return new ConnectivityReceiver(listener);
    }

    @Override
    public DownloadPrefs.NetworkStateEvent getState() {
        return currentState();
    }

    @Override
    public DownloadPrefs.NetworkStateEvent refreshState() {
        synchronized (lock) {
            // Rebuilds from the system under the lock and caches the result without notifying
            // listeners.
            return cachedState = buildState();
        }
    }

    @Override
    public void onStart() {
        assert MainThreadUtils.isMainThread();
        synchronized (lock) {
            StateFlags current = flags;
            // Keeps the probe result, clears suspension and sets pending from whether the network
            // is connected under the old flags; only then are the receiver, the Connectivity
            // listener, the checker and the signal listener registered.
            flags = new StateFlags(current.enabled, false, (buildState()).isConnected());
        }
        receiver.register();
        connectivityProvider.get().addListener(this);
        checker.register();
        signalListener.startListening();
    }

    /**
     * The readings are the latest values held by the signal listener started in onStart.
     */
    public byte getBitErrorRate() {
        return signalListener.bitErrorRate;
    }

    public byte getRssi() {
        return signalListener.signalLevel;
    }

    @Override
    public void onPause() {
        assert MainThreadUtils.isMainThread();
        // No broadcasts are received while paused, so no forceRefresh happens until onResume
        // registers the receiver again.
        updater.pendingOpen = true;
        receiver.unregister();
    }

    @Override
    public void onResume() {
        assert MainThreadUtils.isMainThread();
        receiver.register();
        updater.openPendingPortal();
    }

    @Override
    public void checkConnectivity() {
        assert MainThreadUtils.isMainThread();
        synchronized (lock) {
            // Does nothing while pending is set. With enabled set it only asks the updater to
            // probe if idle, and while suspended it does nothing. Otherwise a connected or
            // connecting network forces a refresh, and no network leads to suspension.
            if (!flags.pending) {
                if (flags.enabled) {
                    updater.probeIfIdle();
                } else if (flags.suspended) {
                    // Suspended: nothing to do.
                } else {
                    if (buildState().isConnectedOrConnecting()) {
                        forceRefresh();
                    } else {
                        final StateFlags currentFlags = this.flags;
                        // Suspending makes the next buildState return a disabled snapshot even
                        // without NetworkInfo. Where listeners saw EMPTY_STATE before, they now
                        // see isAvailable and isConnected as true.
                        applyFlags(
                                new StateFlags(
                                        currentFlags.enabled, true, currentFlags.pending), null);
                    }
                }
            }
        }
    }

    /**
     * Reads flags once into a local so each snapshot uses one consistent set. Returns EMPTY_STATE
     * only when there is no active NetworkInfo and the monitor is not suspended.
     */
    public final DownloadPrefs.NetworkStateEvent buildState() {
        StateFlags flags = this.flags;
        NetworkInfo networkInfo =
                AppServices.getConnectivityManager().getActiveNetworkInfo();
        boolean limited = connectivityProvider.get().isLimited();
        return networkInfo != null || flags.suspended
               ? new NetworkState(networkInfo, limited, flags.enabled, flags.suspended)
               : EMPTY_STATE;
    }

    /**
     * Double-checked: the volatile read skips the lock on the common path, and the second read
     * under the lock stops two threads from both building and storing a state.
     */
    public final DownloadPrefs.NetworkStateEvent currentState() {
        DownloadPrefs.NetworkStateEvent cachedState = this.cachedState;
        if (cachedState != null) {
            return cachedState;
        }
        synchronized (lock) {
            cachedState = this.cachedState;
            return cachedState != null ? cachedState :
                   (this.cachedState = buildState());
        }
    }

    /**
     * Clears the probe result and suspension but keeps pending, then lets the updater react to the
     * new state before updateState publishes. A probe result arriving in between is stored but not
     * published on its own, because inUpdate is set.
     */
    public void forceRefresh() {
        assert MainThreadUtils.isMainThread();
        synchronized (lock) {
            inUpdate = true;
            final StateFlags currentFlags = flags;
            flags = new StateFlags(false, false, currentFlags.pending);
            updater.onNetworkChanged(buildState());
            updateState();
            inUpdate = false;
        }
    }

    /**
     * Keeps enabled, clears suspended and sets pending to whether the state built from the old
     * flags is connected, then publishes that same state. For example, if the monitor was
     * suspended, the state is disabled, isConnected is true and pending becomes true.
     */
    public final void updateState() {
        DownloadPrefs.NetworkStateEvent state = buildState();
        StateFlags newFlags =
                new StateFlags(flags.enabled, false, state.isConnected());
        applyFlags(newFlags, state);
    }

    /**
     * Replaces the flags, then notifies with the given state or, when state is null, with one
     * built from the new flags.
     */
    public final void applyFlags(StateFlags flags, DownloadPrefs.NetworkStateEvent state) {
        this.flags = flags;
        notifyStateChanged(state != null ? state : buildState());
    }

    @Override
    public void onProbeComplete(boolean enabled) {
        synchronized (lock) {
            if (flags.enabled == enabled) {
                return;
            }
            flags = new StateFlags(enabled, flags.suspended, flags.pending);
            if (!inUpdate) {
                updateState();
            }
        }
    }

    /**
     * Immutable; every change builds a new instance so readers see one consistent triple. The
     * constructor order is enabled, suspended, pending.
     */
    public static class StateFlags {

        public final boolean suspended;
        public final boolean enabled;
        public final boolean pending;

        public StateFlags(boolean enabled, boolean suspended, boolean pending) {
            this.enabled = enabled;
            this.suspended = suspended;
            this.pending = pending;
        }

        @Override
        public String toString() {
            return "";
        }
    }

    /**
     * Refreshes the state on each connectivity broadcast while the app is in the foreground.
     */
    public class ForegroundReceiver extends BroadcastReceiver {
        /**
         * Guards register and unregister, so calling register from both onStart and onResume
         * registers the receiver only once.
         */
        public boolean registered;

        public void register() {
            if (!registered) {
                registered = true;
                AppServices.appContext.registerReceiver(this,
                        new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            }
        }

        public void unregister() {
            if (registered) {
                registered = false;
                AppServices.appContext.unregisterReceiver(this);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each connectivity broadcast rebuilds and publishes the state, whatever the intent
            // carries.
            forceRefresh();
        }
    }
}
