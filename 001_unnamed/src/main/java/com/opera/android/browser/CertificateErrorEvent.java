/*
 * Event object holding only the BrowserTab it concerns.
 */
package com.opera.android.browser;

import unnamed.BrowserTab;

public class CertificateErrorEvent {
    public final BrowserTab tab;
    public CertificateErrorEvent(BrowserTab tab) {
        this.tab = tab;
    }
}
