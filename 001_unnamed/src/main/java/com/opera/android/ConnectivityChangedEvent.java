/*
 * Event object carrying a network state, fixed at construction and read through the public state
 * field.
 */
package com.opera.android;

import unnamed.DownloadPrefs;

public class ConnectivityChangedEvent {
    public final DownloadPrefs.NetworkStateEvent state;

    public ConnectivityChangedEvent(DownloadPrefs.NetworkStateEvent networkStateEvent) {
        this.state = networkStateEvent;
    }
}
