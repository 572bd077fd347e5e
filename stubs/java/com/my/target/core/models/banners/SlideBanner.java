// Stand-in for the myTarget SDK's SlideBanner (not served): one slide of a slider ad, with its
// images for each orientation (null when missing) and its age label.
package com.my.target.core.models.banners;

import com.my.target.common.models.ImageData;

public class SlideBanner {
    private final ImageData landscapeImage;
    private final ImageData portraitImage;
    private final String ageRestrictions;

    public SlideBanner(ImageData landscapeImage, ImageData portraitImage, String ageRestrictions) {
        this.landscapeImage = landscapeImage;
        this.portraitImage = portraitImage;
        this.ageRestrictions = ageRestrictions;
    }

    public ImageData getOptimalLandscapeImage() {
        return landscapeImage;
    }

    public ImageData getOptimalPortraitImage() {
        return portraitImage;
    }

    public String getAgeRestrictions() {
        return ageRestrictions;
    }
}
