/*
 * Event object that carries the BrowserTab it refers to.
 */
package com.opera.android;

import unnamed.BrowserTab;

public class TabOpenedInBackgroundEvent {
    public final BrowserTab tab;

    public TabOpenedInBackgroundEvent(BrowserTab tab) {
        this.tab = tab;
    }
}
