package com.opera.android.browser;

public class BlacklistedUrlResultEvent {
    public final String url;
    public final boolean result;

    public BlacklistedUrlResultEvent(String url, boolean result) {
        this.url = url;
        this.result = result;
    }
}
