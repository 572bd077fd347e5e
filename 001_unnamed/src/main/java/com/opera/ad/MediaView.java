package com.opera.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.opera.ad.mraid.MRAIDView;

import java.util.HashMap;
import java.util.Map;

import unnamed.AdBaseView;
import unnamed.AdCache;
import unnamed.AdListener;
import unnamed.AdSettings;
import unnamed.AdFrameLayout;
import unnamed.AdSdkSettings;
import unnamed.ChannelListener;
import unnamed.CreativeSource;
import unnamed.CreativeType;
import unnamed.FullSizeContainer;
import unnamed.ImageAdView;
import unnamed.ImageLoadCallback;
import unnamed.NewsflowCardOne;
import unnamed.NewsflowCardRenderer;
import unnamed.NewsflowCardThree;
import unnamed.AdxNativeAd;
import unnamed.NewsflowView;
import unnamed.PictureRequester;
import unnamed.VideoAdView;
import unnamed.WebViewAdView;
import unnamed.WebViewHelper;
import unnamed.ContentOverlay;
import unnamed.MraidPatterns;

public class MediaView extends RelativeLayout implements ChannelListener {
    public static final String TAG = MediaView.class.getSimpleName();

    public final Map<AdxNativeAd, AdBaseView> adViews = new HashMap<>();

    public MediaView(Context context) {
        this(context, null);
    }

    public MediaView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public MediaView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public final void addAdView(AdBaseView adView) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(adView, layoutParams);
    }

    /**
     * Copies every view-related field of the metadata onto the ad view; click listeners are
     * attached last, after all targets are set.
     */
    public void configureAdView(AdBaseView adView, AdxNativeAd metadata) {
        AdSettings setting = AdSettings.AdSettingsHolder.INSTANCE;
        adView.setAdInfo(metadata);
        adView.setImpressionChecker(setting.getSettings());
        adView.setImpressionView(metadata.adView);
        adView.setClickTargetView(metadata.clickView);
        adView.setClickableViews(metadata.clickableViews);
        adView.setListener(this);
        adView.setEventListener(metadata.eventSink);
        adView.setClickInterceptor(metadata.renderer);
        adView.setTrackingEvents(metadata.trackers);
        adView.setClickUrl(metadata.clickUrl);
        adView.setClickTarget(metadata.clickType);
        adView.attachClickListeners();
    }

    @Override
    public void onConnected(AdxNativeAd adMetadata) {
        if (null != adMetadata.adListener) {
            adMetadata.adListener.onConnected(adMetadata);
        }
    }

    @Override
    public void onDisconnected(AdxNativeAd adMetadata) {
        if (null != adMetadata.adListener) {
            adMetadata.adListener.onDisconnected(adMetadata);
        }
    }

    /**
     * Only FullSizeContainer views accept extra content; other types ignore the call.
     */
    public void setAdContentView(AdxNativeAd adMetadata, View view) {
        AdBaseView adBaseView = adViews.get(adMetadata);
        if (adBaseView instanceof FullSizeContainer) {
            ((FullSizeContainer)adBaseView).addContent(view);
        }
    }

    /**
     * Replaces whatever this view shows with a new ad view for the given creative type; unknown
     * types leave the view empty.
     */
    public void renderAd(AdxNativeAd adMetadata, CreativeType creativeType) {
        if (getChildCount() > 0) {
            removeAllViews();
        }

        // Image creatives load the picture asynchronously; the bitmap is cleared first so the
        // previous image is not shown meanwhile.
        if (CreativeType.BIG_CARD == creativeType
                || CreativeType.DISPLAY_300x250 == creativeType
                || CreativeType.DISPLAY_320x480 == creativeType) {
            ImageAdView imageAdView = new ImageAdView(getContext());
            addAdView(imageAdView);

            // Views are keyed by metadata so pauseAd, resumeAd, destroyAd and setAdContentView can
            // find them later; entries are never removed here.
            adViews.put(adMetadata, imageAdView);
            configureAdView(imageAdView, adMetadata);

            // For image types the headline field carries the image URL passed to the picture
            // requester.
            final String creative = adMetadata.headline;
            imageAdView.imageView.setImageBitmap(null);
            PictureRequester.getInstance().requestPicture(creative, new ImageLoadCallback(imageAdView));
        } else if (CreativeType.DISPLAY_HTML_300x250 == creativeType) {
            CreativeSource cache = AdCache.getInstance();
            String creativeBody = adMetadata.htmlContent;
            final String html = ((AdCache) cache).getContent(creativeBody);

            final AdBaseView webViewAdView;
            // HTML that matches the MRAID pattern gets an MRAIDView; all other HTML goes to a
            // plain web view.
            if (MraidPatterns.MRAID_PATTERN.matcher(html).find()) {
                webViewAdView = new MRAIDView(getContext());
            } else {
                webViewAdView = new WebViewAdView(getContext());
            }
            addAdView(webViewAdView);

            adViews.put(adMetadata, webViewAdView);
            configureAdView(webViewAdView, adMetadata);

            if (webViewAdView instanceof MRAIDView) {
                ((MRAIDView) webViewAdView).loadHtml(html);
            } else {
                WebViewAdView htmlAdView = (WebViewAdView) webViewAdView;
                WebViewAdView.WebViewHolder holder = htmlAdView.holder;
                // Settings are applied before loadData so the page loads with them in effect.
                if (holder != null) {
                    WebViewHelper.applySettings(htmlAdView.settingsConfig, holder.webView.getSettings());
                    htmlAdView.holder.webView.loadData(html, "text/html", "UTF-8");
                    WebViewHelper.prepare(htmlAdView.holder.webView);
                }
            }
        } else if (CreativeType.VIDEO_16x9 == creativeType) {
            VideoAdView videoAdView = new VideoAdView(getContext());
            addAdView(videoAdView);

            adViews.put(adMetadata, videoAdView);
            configureAdView(videoAdView, adMetadata);

            // For video the videoUrl field is the video URL and the headline field is the poster
            // image URL.
            videoAdView.videoUrl = adMetadata.videoUrl;
            videoAdView.posterUrl = adMetadata.headline;

            videoAdView.prepare();
        } else if (CreativeType.CARD_GROUP == creativeType) {
            ContentOverlay contentOverlay = new ContentOverlay(getContext());
            addAdView(contentOverlay);

            adViews.put(adMetadata, contentOverlay);
            configureAdView(contentOverlay, adMetadata);
        } else if (CreativeType.NATIVE_NEWSFLOW_1_IMAGE == creativeType
                || CreativeType.NATIVE_NEWSFLOW_3_IMAGES == creativeType) {
            NewsflowView newsflowView = new NewsflowView(getContext());
            addAdView(newsflowView);

            adViews.put(adMetadata, newsflowView);
            configureAdView(newsflowView, adMetadata);

            // The card container takes the metadata from the newsflow view, which configureAdView
            // has just set, so this must follow that call.
            AdFrameLayout cardContainer = newsflowView.cardContainer;
            cardContainer.adView = newsflowView.adInfo;
            if (cardContainer.getChildCount() > 0) {
                cardContainer.removeAllViews();
            }
            CreativeType cardType = cardContainer.adView.creativeType;
            NewsflowCardRenderer renderer = null;
            // Only one-image and three-image cards have renderers; any other card type leaves the
            // container empty.
            if (CreativeType.NATIVE_NEWSFLOW_1_IMAGE == cardType) {
                NewsflowCardOne cardOne = new NewsflowCardOne(cardContainer.getContext());
                renderer = cardOne;
                cardOne.imageLayout = cardContainer.adView.imageLayout;
            } else if (CreativeType.NATIVE_NEWSFLOW_3_IMAGES == cardType) {
                renderer = new NewsflowCardThree(cardContainer.getContext());
            }
            cardContainer.delegate = renderer;
            NewsflowCardRenderer cardRenderer = cardContainer.delegate;
            if (cardRenderer != null) {
                cardContainer.addView(cardRenderer.createView(cardContainer.getContext(), AdSdkSettings.themeMode),
                        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT));
                cardContainer.delegate.bind(cardContainer.adView);
            }

        } else if (CreativeType.POLL == creativeType || CreativeType.LEADS == creativeType ||
                CreativeType.SURVEY_SINGLE_CHOICE == creativeType ||
                CreativeType.SURVEY_MULTIPLE_CHOICE == creativeType ||
                CreativeType.SURVEY_FEW_QUESTIONS == creativeType) {
            FullSizeContainer container = new FullSizeContainer(getContext());
            addAdView(container);

            adViews.put(adMetadata, container);
            configureAdView(container, adMetadata);
        }
        String msg = "Current creative type: " + creativeType;
    }

    /**
     * Does nothing when no view was rendered for this metadata.
     */
    public void pauseAd(AdxNativeAd metadata) {
        AdBaseView adBaseView = adViews.get(metadata);
        if (null != adBaseView) {
            adBaseView.handleClick();
        }
    }

    public void resumeAd(AdxNativeAd metadata) {
        AdBaseView adBaseView = adViews.get(metadata);
        if (null != adBaseView) {
            adBaseView.handleAdClick();
        }
    }

    public void destroyAd(AdxNativeAd metadata) {
        AdBaseView adBaseView = adViews.remove(metadata);
        if (null != adBaseView) {
            adBaseView.release();
        }
    }
}
