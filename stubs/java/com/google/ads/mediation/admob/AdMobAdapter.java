// Stand-in for com.google.ads.mediation.admob.AdMobAdapter of the Google Mobile Ads SDK: only its
// class is used, as the key of the extras meant for AdMob itself.
package com.google.ads.mediation.admob;

import com.google.android.gms.ads.mediation.NetworkExtras;

public final class AdMobAdapter implements NetworkExtras {
}
