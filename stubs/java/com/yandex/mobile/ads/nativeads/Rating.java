// Stand-in for the Yandex Mobile Ads SDK's Rating (not served): a view that shows an ad's star
// rating.
package com.yandex.mobile.ads.nativeads;

public interface Rating {
    float getRating();

    void setRating(Float rating);
}
