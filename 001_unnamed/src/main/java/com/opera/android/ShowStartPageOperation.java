package com.opera.android;

import com.opera.android.browser.BrowserGotoOperation;

/**
 * Asks for the start page to be shown, reloaded as reloadMode says.
 */
public class ShowStartPageOperation {
    public final BrowserGotoOperation.ReloadMode reloadMode;

    public ShowStartPageOperation(BrowserGotoOperation.ReloadMode reloadMode) {
        this.reloadMode = reloadMode;
    }
}
