package com.opera.android.browser;

import unnamed.BrowserTab;

/**
 * Posted with the backend a tab leaves and the backend it moves to.
 */
public class BackendSwitchEvent {
    public final BrowserFragment.Backend fromBackend;
    public final BrowserFragment.Backend toBackend;
    public final BrowserTab tab;

    public BackendSwitchEvent(BrowserFragment.Backend fromBackend, BrowserFragment.Backend toBackend, BrowserTab tab) {
        this.fromBackend = fromBackend;
        this.toBackend = toBackend;
        this.tab = tab;
    }
}
