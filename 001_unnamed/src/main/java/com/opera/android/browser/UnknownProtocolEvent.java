package com.opera.android.browser;

public class UnknownProtocolEvent {
    public final String scheme;
    public final String url;

    public UnknownProtocolEvent(String scheme, String url) {
        this.scheme = scheme;
        this.url = url;
    }
}
