// Stand-in for com.google.android.gms.internal.nearby.zzev of play-services-nearby (not served): a
// payload received from an endpoint. Only what the project's payload dispatcher calls is here: the
// endpoint id.
package com.google.android.gms.internal.nearby;

public final class zzev {
    public final String endpointId;

    public zzev(String endpointId) {
        this.endpointId = endpointId;
    }

    public String d() {
        return endpointId;
    }
}
