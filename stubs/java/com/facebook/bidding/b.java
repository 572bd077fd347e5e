// Stand-in for the Audience Network bidding kit's ad format enum (not served).
package com.facebook.bidding;

public enum b {
    NATIVE,
    BANNER,
    INTERSTITIAL,
    REWARDED_VIDEO
}
