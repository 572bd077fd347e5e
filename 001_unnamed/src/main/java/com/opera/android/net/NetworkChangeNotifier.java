/*
 * Relays the app's connectivity events to native code. create builds a single listener and
 * registers it on the EventBus from the main thread. Each connectivity event then sends three
 * native signals.
 */
package com.opera.android.net;

import com.opera.android.ConnectivityChangedEvent;

import org.chromium.base.annotations.CalledByNative;

import unnamed.EventBus;
import unnamed.MainThreadUtils;
import unnamed.Timed;

public class NetworkChangeNotifier {
    public static ConnectivityListener listener;

    @CalledByNative
    public static void create() {
        // Later calls do nothing, so the listener is registered at most once.
        if (listener == null) {
            listener = new ConnectivityListener();
            MainThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    EventBus.register(listener);
                }
            });
        }
    }

    public static native void nativeSignalConnectionTypeChange(boolean isOnline,
            boolean isRoaming, boolean isMobile);
    public static native void nativeSignalIPAddressChange();
    public static native void nativeSignalNetworkChange(boolean isOnline,
            boolean isRoaming, boolean isMobile);

    public static class ConnectivityListener {
        @Timed
        public void onConnectivityChanged(final ConnectivityChangedEvent event) {
            // All three signals go out in the same order every time: connection type, network
            // change, then IP address change. The first two use the same online, roaming and
            // mobile flags.
            nativeSignalConnectionTypeChange(event.state.isOnline(), event.state.isRoaming(),
                    event.state.isMobile());
            nativeSignalNetworkChange(event.state.isOnline(), event.state.isRoaming(),
                    event.state.isMobile());
            nativeSignalIPAddressChange();
        }
    }
}
