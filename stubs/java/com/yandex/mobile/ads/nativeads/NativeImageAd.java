// Stand-in for the Yandex Mobile Ads SDK's NativeImageAd (not served).
package com.yandex.mobile.ads.nativeads;

public interface NativeImageAd extends NativeGenericAd {
}
