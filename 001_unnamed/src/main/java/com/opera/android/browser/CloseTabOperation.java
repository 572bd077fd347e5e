/*
 * Request object carrying the single BrowserTab it targets and nothing else.
 */
package com.opera.android.browser;

import unnamed.BrowserTab;

public class CloseTabOperation {
    public final BrowserTab tab;

    public CloseTabOperation(BrowserTab tab) {
        this.tab = tab;
    }
}
