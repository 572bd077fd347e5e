// Stand-in for the Audience Network SDK's Ad (not served): an ad that loads by placement id.
package com.facebook.ads;

public interface Ad {
    String getPlacementId();

    void loadAd();

    void loadAdFromBid(String bidPayload);

    void destroy();
}
