// Stand-in for the Yandex Mobile Ads SDK's NativeAppInstallAd (not served).
package com.yandex.mobile.ads.nativeads;

public interface NativeAppInstallAd extends NativeGenericAd {
}
