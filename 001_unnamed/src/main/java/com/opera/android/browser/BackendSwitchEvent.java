/*
 * Immutable event holding a tab with a from and a to BrowserFragment.BrowserMode; nothing checks
 * that the two differ.
 */
package com.opera.android.browser;

import unnamed.BrowserTab;

public class BackendSwitchEvent {
    public final BrowserFragment.BrowserMode fromBackend;
    public final BrowserFragment.BrowserMode toBackend;
    public final BrowserTab tab;

    public BackendSwitchEvent(BrowserFragment.BrowserMode fromBackend, BrowserFragment.BrowserMode toBackend, BrowserTab tab) {
        this.fromBackend = fromBackend;
        this.toBackend = toBackend;
        this.tab = tab;
    }
}
