/*
 * Immutable group of four identifier strings, each tagged with a JsonName key;
 * AttachQueryInterceptorConfig holds one group for query values and one for headers.
 */
package com.opera.android.browser.webview.intercepting.models;

import androidx.annotation.Keep;

import unnamed.JsonName;

@Keep
public class ConfigPart {
    @JsonName("advId")
    public final String advertisingId;
    @JsonName("hashedOperaMiniUid")
    public final String hashedOperaMiniUid;
    @JsonName("leanplumId")
    public final String leanplumId;
    @JsonName("appsFlyerId")
    public final String appFlyerId;

    /**
     * No argument is checked, so any of the four fields may be null.
     */
    public ConfigPart(String advertisingId, String hashedOperaMiniUid, String leanplumId, String appFlyerId) {
        this.advertisingId = advertisingId;
        this.hashedOperaMiniUid = hashedOperaMiniUid;
        this.leanplumId = leanplumId;
        this.appFlyerId = appFlyerId;
    }
}
