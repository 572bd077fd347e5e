package com.opera.android;

import unnamed.TaggedMessage;

public class NetworkProbeEvent {
    public final String target;
    public final String method;
    public final TaggedMessage.EnumValue result;
    public final String errorMessage;
    public final int durationMs;
    public final int attempts;
    public final int[] statusCodes;

    public NetworkProbeEvent(String target, String method, TaggedMessage.EnumValue result, String errorMessage,
            int durationMs, int attempts, int[] statusCodes) {
        this.target = target;
        this.method = method;
        this.result = result;
        this.errorMessage = errorMessage;
        this.durationMs = durationMs;
        this.attempts = attempts;
        this.statusCodes = statusCodes;
    }
}
