/*
 * Event that wraps a browser tab through DelegateHolder and adds a hint string.
 */
package com.opera.android.browser;

import unnamed.BrowserTab;
import unnamed.DelegateHolder;

public class ShowBackHintEvent extends DelegateHolder {
    public final String hint;

    public ShowBackHintEvent(BrowserTab tab, String hint) {
        super(tab);
        this.hint = hint;
    }
}
