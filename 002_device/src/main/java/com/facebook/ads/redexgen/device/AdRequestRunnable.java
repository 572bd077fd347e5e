package com.facebook.ads.redexgen.device;

import android.util.Base64;

import com.facebook.ads.internal.protocol.AdErrorType;

import java.util.Map;

/**
 * Runs one ad request off the caller's thread. It either answers from the cached response or posts
 * the built params over HTTP.
 */
public final class AdRequestRunnable implements Runnable {
    public final AdLoader adapter;
    public final AdRequest request;
    public final boolean secure;

    public AdRequestRunnable(AdLoader adLoader, AdRequest adRequest, boolean z) {
        this.adapter = adLoader;
        this.request = adRequest;
        this.secure = z;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Validation and settings init run first because both the cache check and the params below
        // rely on AdSettings.current.
        AdValidator.validate(AdLoader.getContext(this.adapter));
        AdSettings.init(AdLoader.getContext(this.adapter));
        if (this.request.getCachedResponse().isAvailable()) {
            try {
                // If verification fails, an error is reported, but the cached response is still
                // handed to the loader afterwards. Both callbacks can fire.
                this.request.getCachedResponse().verify(AdSettings.current);
            } catch (AdException e) {
                AdLoader.notifyError(this.adapter, AdErrorHelper.fromException(e));
            }
            AdLoader.handleResponse(this.adapter, this.request.getCachedResponse().getResponse(), 0L);
            return;
        }
        // Params are rebuilt from a fresh device snapshot on every uncached request.
        AdLoader.setParams(this.adapter, this.request.buildParams(RequestBuilder.getInstance().get(AdLoader.getContext(this.adapter), true).toParams()));
        // The HTTPS provider may add to or change the params only when the request is secure and a
        // provider is set.
        if (this.secure && AdLoader.getHttpsParamsProvider() != null) {
            AdLoader.getHttpsParamsProvider().provideHttpsParams(this.adapter, AdLoader.getParams(this.adapter));
        }
        try {
            Map params = AdLoader.getParams(this.adapter);
            String packageName = AdLoader.getContext(this.adapter).getPackageName();
            // The installer lookup result is not used; the store name below is fixed.
            AdLoader.getContext(this.adapter).getPackageManager().getInstallerPackageName(AdLoader.getContext(this.adapter).getPackageName());
            byte[] encode = Base64.encode((packageName + " com.android.vending").getBytes(), 2);
            params.put("M_BANNER_KEY", new String(encode));
        } catch (Exception e) {
        }
        try {
            // A null native type is grouped with NATIVE_250, NATIVE_UNKNOWN and NATIVE_BANNER when
            // choosing the HTTP client flavour.
            boolean z = this.request.getNativeAdType() == NativeAdType.NATIVE_250 || this.request.getNativeAdType() == NativeAdType.NATIVE_UNKNOWN || this.request.getNativeAdType() == NativeAdType.NATIVE_BANNER || this.request.getNativeAdType() == null;
            AdLoader.setHttpClient(this.adapter, NetworkUtil.createHttpClient(AdLoader.getContext(this.adapter), z));
            AdLoader.getHttpClient(this.adapter).post(AdLoader.getRequestUrl(this.adapter), AdLoader.getHttpClient(this.adapter).getParamsEncoder().encode(AdLoader.getParams(this.adapter)), AdLoader.createResponseHandler(this.adapter, ClockUtil.now()));
        } catch (Exception e2) {
            AdLoader.notifyError(this.adapter, AdErrorHelper.create(AdErrorType.AD_REQUEST_FAILED, e2.getMessage()));
        }
    }
}
