/*
 * Holds one tab reference, set from the constructor's second argument.
 */
package com.opera.android;

import unnamed.BrowserTab;

public class ChangeTabOperation {
    public final BrowserTab tab;

    public ChangeTabOperation(BrowserTab tab, BrowserTab browserDataTab) {
        this.tab = browserDataTab;
    }
}
