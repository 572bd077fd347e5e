// Stand-in for the Yandex Mobile Ads SDK's NativeAdAssets (not served): an ad's texts.
package com.yandex.mobile.ads.nativeads;

public class NativeAdAssets {
    private final String title;
    private final String body;
    private final String domain;
    private final String callToAction;

    public NativeAdAssets(String title, String body, String domain, String callToAction) {
        this.title = title;
        this.body = body;
        this.domain = domain;
        this.callToAction = callToAction;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getDomain() {
        return domain;
    }

    public String getCallToAction() {
        return callToAction;
    }
}
