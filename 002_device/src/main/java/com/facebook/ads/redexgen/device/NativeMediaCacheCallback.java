/*
 * Receives the outcome of loading native ad assets for a NativeAdContainer. onError converts the
 * error and forwards it to the container's listener. onSuccess builds one MediaCacheQueue on the
 * container's context and fills it according to cacheFlag. It then executes the queue with a
 * CacheReadyListener holding this callback and the assets, tagged with a request id taken from the
 * assets.
 */
package com.facebook.ads.redexgen.device;

import android.text.TextUtils;

import com.facebook.ads.NativeAdBase;

import java.util.List;

/**
 * Adds the images and videos of loaded native ads to a media cache queue and
 * starts it; errors are passed on to the ad listener.
 */
public final class NativeMediaCacheCallback implements MediaCacheListener {

    public final NativeAdContainer nativeAdContainer;
    public final NativeAdBase.MediaCacheFlag cacheFlag;

    public NativeMediaCacheCallback(final NativeAdContainer nativeAdContainer,
                              final NativeAdBase.MediaCacheFlag cacheFlag) {

        this.nativeAdContainer = nativeAdContainer;
        this.cacheFlag = cacheFlag;
    }

    @Override
    public final void onError(final AdErrorHelper adError) {
        // When the container has no listener, the error is dropped without any other report.
        if (NativeAdContainer.getListener(nativeAdContainer) != null) {
            NativeAdContainer.getListener(nativeAdContainer).onAdError(AdErrorHelper.toAdError(adError));
        }
    }

    @Override
    public final void onSuccess(final List<NativeAdAsset> assets) {
        // changeId starts as the marker string and takes the first asset's request id; the equals
        // check then keeps it fixed for the rest of the loop. With an empty list, the queue
        // executes with the marker string as its id.
        String changeId = "pinkypieunknownpinkypie";
        final MediaCacheQueue queue =
                new MediaCacheQueue(NativeAdContainer.getContext(nativeAdContainer));
        for (NativeAdAsset asset : assets) {
            if ("pinkypieunknownpinkypie".equals(changeId)) {
                changeId = asset.getRequestId();
            }
            // Only the ALL flag queues media. With any other flag, the queue is still executed
            // with no requests, so the ready listener still receives the assets.
            if (cacheFlag.equals(NativeAdBase.MediaCacheFlag.ALL)) {
                if (asset.getIconImage() != null) {
                    queue.addImageRequest(new ImageCacheRequest(asset.getIconImage().getUrl(),
                            asset.getIconImage().getHeight(), asset.getIconImage().getWidth(),
                            asset.getRequestId(), "native"));
                }
                if (asset.getCoverImage() != null) {
                    queue.addImageRequest(new ImageCacheRequest(asset.getCoverImage().getUrl(),
                            asset.getCoverImage().getHeight(), asset.getCoverImage().getWidth(),
                            asset.getRequestId(), "native"));
                }
                // isEmpty treats both a null and an empty video URL as no video, so neither queues
                // a request.
                if (!TextUtils.isEmpty(asset.getVideoUrl())) {
                    queue.addVideoRequest(new VideoCacheRequest(asset.getVideoUrl(),
                            asset.getRequestId(), "native"));
                }
            }
        }
        queue.execute(new CacheReadyListener(this, assets),
                new CacheRequestId(changeId, "native"));
    }
}
