/*
 * Records an EntryFunnelStep together with the wall-clock milliseconds at the moment the event is
 * constructed.
 */
package com.opera.android.analytics;

import unnamed.EntryFunnelStep;

public class EntryFunnelEvent {
    public final EntryFunnelStep funnel;
    public final long timestamp;

    public EntryFunnelEvent(EntryFunnelStep funnel) {
        this.funnel = funnel;
        this.timestamp = System.currentTimeMillis();
    }
}
