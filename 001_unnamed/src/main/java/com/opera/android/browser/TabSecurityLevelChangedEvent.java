/*
 * Event reporting a tab's new security level, carrying the tab and the BrowserView level.
 */
package com.opera.android.browser;

import unnamed.BrowserTab;
import unnamed.BrowserView;
import unnamed.DelegateHolder;

public class TabSecurityLevelChangedEvent extends DelegateHolder {

    public final BrowserView.SecurityLevel securityLevel;

    public TabSecurityLevelChangedEvent(BrowserTab tab, BrowserView.SecurityLevel level) {
        super(tab);
        securityLevel = level;
    }
}
