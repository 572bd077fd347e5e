// Stand-in for the Yandex Mobile Ads SDK's NativeAdLoaderConfiguration (not served): the block id
// and image settings of a loader.
package com.yandex.mobile.ads.nativeads;

public final class NativeAdLoaderConfiguration {
    private final String blockId;
    private final boolean shouldLoadImagesAutomatically;
    private final String imageSizes;

    private NativeAdLoaderConfiguration(Builder builder) {
        this.blockId = builder.blockId;
        this.shouldLoadImagesAutomatically = builder.shouldLoadImagesAutomatically;
        this.imageSizes = builder.imageSizes;
    }

    public String getBlockId() {
        return blockId;
    }

    public static final class Builder {
        private final String blockId;
        private final boolean shouldLoadImagesAutomatically;
        private String imageSizes;

        public Builder(String blockId, boolean shouldLoadImagesAutomatically) {
            this.blockId = blockId;
            this.shouldLoadImagesAutomatically = shouldLoadImagesAutomatically;
        }

        public Builder setImageSizes(String imageSizes) {
            this.imageSizes = imageSizes;
            return this;
        }

        public NativeAdLoaderConfiguration build() {
            return new NativeAdLoaderConfiguration(this);
        }
    }
}
