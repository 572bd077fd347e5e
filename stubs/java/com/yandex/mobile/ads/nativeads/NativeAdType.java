// Stand-in for the Yandex Mobile Ads SDK's NativeAdType (not served).
package com.yandex.mobile.ads.nativeads;

public enum NativeAdType {
    CONTENT,
    APP_INSTALL,
    IMAGE
}
