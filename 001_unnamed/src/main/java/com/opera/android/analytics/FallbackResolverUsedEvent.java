package com.opera.android.analytics;

public class FallbackResolverUsedEvent {
}
