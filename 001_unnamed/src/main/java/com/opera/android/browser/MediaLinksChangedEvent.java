/*
 * Event object that wraps a browser tab through the DelegateHolder base constructor.
 */
package com.opera.android.browser;

import unnamed.BrowserTab;
import unnamed.DelegateHolder;

public class MediaLinksChangedEvent extends DelegateHolder {

    public MediaLinksChangedEvent(BrowserTab tab) {
        super(tab);
    }
}
