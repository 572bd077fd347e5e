// Stand-in for com.google.android.gms.ads.mediation.NetworkExtras of the Google Mobile Ads SDK:
// the marker of extras meant for one ad network.
package com.google.android.gms.ads.mediation;

public interface NetworkExtras {
}
