package com.opera.android.deeplinks;

import unnamed.DeeplinkTarget;
import unnamed.LoadMode;

/**
 * Pairs a deeplink request with the load mode it resolved to.
 */
public class DeeplinkResolutionEvent {
    public final DeeplinkTarget request;
    public final LoadMode result;

    public DeeplinkResolutionEvent(DeeplinkTarget request, LoadMode result) {
        this.request = request;
        this.result = result;
    }
}
