/*
 * Immutable event pairing a deep-link target with the load mode it resolved to.
 */
package com.opera.android.deeplinks;

import unnamed.DeepLinkTarget;
import unnamed.LoadMode;

public class DeeplinkResolutionEvent {
    public final DeepLinkTarget request;
    public final LoadMode result;

    public DeeplinkResolutionEvent(DeepLinkTarget request, LoadMode result) {
        this.request = request;
        this.result = result;
    }
}
