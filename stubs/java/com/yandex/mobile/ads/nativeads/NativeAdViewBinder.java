// Stand-in for the Yandex Mobile Ads SDK's NativeAdViewBinder (not served): which views of an ad
// frame show which asset.
package com.yandex.mobile.ads.nativeads;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class NativeAdViewBinder {
    public final View adView;
    public final TextView ageView;
    public final TextView bodyView;
    public final TextView callToActionView;
    public final ImageView iconView;
    public final TextView sponsoredView;
    public final TextView titleView;
    public final TextView warningView;
    public final View ratingView;
    public final MediaView mediaView;

    private NativeAdViewBinder(Builder builder) {
        adView = builder.adView;
        ageView = builder.ageView;
        bodyView = builder.bodyView;
        callToActionView = builder.callToActionView;
        iconView = builder.iconView;
        sponsoredView = builder.sponsoredView;
        titleView = builder.titleView;
        warningView = builder.warningView;
        ratingView = builder.ratingView;
        mediaView = builder.mediaView;
    }

    public static final class Builder {
        private final View adView;
        private TextView ageView;
        private TextView bodyView;
        private TextView callToActionView;
        private ImageView iconView;
        private TextView sponsoredView;
        private TextView titleView;
        private TextView warningView;
        private View ratingView;
        private MediaView mediaView;

        public Builder(View adView) {
            this.adView = adView;
        }

        public Builder setAgeView(TextView view) {
            ageView = view;
            return this;
        }

        public Builder setBodyView(TextView view) {
            bodyView = view;
            return this;
        }

        public Builder setCallToActionView(TextView view) {
            callToActionView = view;
            return this;
        }

        public Builder setIconView(ImageView view) {
            iconView = view;
            return this;
        }

        public Builder setSponsoredView(TextView view) {
            sponsoredView = view;
            return this;
        }

        public Builder setTitleView(TextView view) {
            titleView = view;
            return this;
        }

        public Builder setWarningView(TextView view) {
            warningView = view;
            return this;
        }

        public Builder setRatingView(View view) {
            ratingView = view;
            return this;
        }

        public Builder setMediaView(MediaView view) {
            mediaView = view;
            return this;
        }

        public NativeAdViewBinder build() {
            return new NativeAdViewBinder(this);
        }
    }
}
