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
     * Arguments map in order to the advertising, hashed uid, Leanplum and AppsFlyer ids. The JSON
     * keys come from the annotations, not from the field names.
     */
    public ConfigPart(String str, String str2, String str3, String str4) {
        this.advertisingId = str;
        this.hashedOperaMiniUid = str2;
        this.leanplumId = str3;
        this.appFlyerId = str4;
    }
}
