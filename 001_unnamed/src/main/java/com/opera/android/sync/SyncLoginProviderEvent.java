package com.opera.android.sync;

/**
 * Posted when a sync login with a provider is tried and when it succeeds.
 */
public class SyncLoginProviderEvent {
    public enum Action {
        TRY,
        LOGIN
    }

    public final String provider;
    public final Action source;

    public SyncLoginProviderEvent(String provider, Action source) {
        this.provider = provider;
        this.source = source;
    }
}
