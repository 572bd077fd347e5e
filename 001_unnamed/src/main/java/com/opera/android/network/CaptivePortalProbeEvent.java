package com.opera.android.network;

/**
 * Event containing results from the captive portal probe
 */
public class CaptivePortalProbeEvent {
    public CaptivePortalProbeEvent(boolean captivePortal) {
        this.captivePortal = captivePortal;
    }

    /**
     *  Whether there is a captive portal e.g. redirect to a login page.
     */
    public final boolean captivePortal;
}
