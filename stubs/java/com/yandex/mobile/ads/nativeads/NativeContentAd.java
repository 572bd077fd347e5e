// Stand-in for the Yandex Mobile Ads SDK's NativeContentAd (not served).
package com.yandex.mobile.ads.nativeads;

public interface NativeContentAd extends NativeGenericAd {
}
