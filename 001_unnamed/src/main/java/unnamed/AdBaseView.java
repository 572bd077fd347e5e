/*
 * Provides the shared behavior of ad views: a content view built by the subclass, viewability
 * tracking, reporting of tracking URLs and dispatch of ad clicks. Setters supply the ad data,
 * impression checker, tracking groups and click settings, and attachClickListeners and the
 * tracking paths read these without null checks, so they must be set first. A release of a touch
 * on a wired view records its position. The click that follows runs handleAdClick, which reports
 * click URLs with that position filled into macros and then passes the resolved click URL on by
 * click target. release() tears down the web container, the subclass resources and the viewability
 * tracker.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.opera.ad.entity.Macros;

import java.util.List;

/**
 * Base view for ads. Tracks impression and click events and handles clicks.
 */
public abstract class AdBaseView extends FrameLayout implements View.OnClickListener, View.OnTouchListener, TrackableAdView {
    public StringChecker eventListener;
    /**
     * Told onDisconnected(adInfo) when impression handling ends and onConnected(adInfo) when click
     * handling ends.
     */
    public ChannelListener listener;
    /**
     * Consulted before any URL is reported, with type 1 for impressions, 2 for clicks and 4 for
     * other event types; it is used without a null check.
     */
    public ImpressionChecker impressionChecker;
    public AdxNativeAd adInfo;
    public View impressionView;
    public List<View> clickableViews;
    public View clickTargetView;
    /**
     * Groups of tracking URLs by event format; trackEvent and trackClick report only the groups
     * whose format matches.
     */
    public List<CachedAd.AdGroup> trackingEvents;
    public String clickUrl;
    /**
     * Selects the branch in handleAdClick; a value other than WEBPAGE, MARKET or DOWNLOAD only
     * tracks the click.
     */
    public AdSource clickTarget;
    /**
     * Set by markClicked and read by isClicked; nothing in this class resets it.
     */
    public boolean clicked;
    public WebNavigationHandler clickHandler;
    public ClickInterceptor clickInterceptor;
    public Context appContext;
    public View contentView;
    /**
     * Torn down only in release(), where its web view is removed, destroyed and dropped.
     */
    public WebViewOverlay webContainer;
    // Keep track of last touch position, used to calculate macros
    public double lastTouchX;
    public double lastTouchY;
    /**
     * If set, it must be a WebViewAdView, because onTouch casts it to that type.
     */
    public TouchCallback touchCallback;
    public ViewabilityTracker viewabilityTracker;

    /**
     * createContentView runs inside this constructor, before the subclass's own field
     * initializers, so implementations cannot rely on subclass fields. The content view gets this
     * object as touch listener, so release positions are recorded for the click macros.
     */
    public AdBaseView(Context context) {
        super(context, null, 0);
        appContext = context;
        contentView = createContentView();
        viewabilityTracker = new ViewabilityTracker(context);
        contentView.setOnTouchListener(this);
        clickHandler = new WebNavigationHandler(appContext, this);
    }

    public abstract View createContentView();

    public void setImpressionChecker(ImpressionChecker impressionChecker) {
        this.impressionChecker = impressionChecker;
    }

    @Override
    public void onViewEvent(View view) {
        // The impression is tracked here only when shouldTrackImpression() returns false; every
        // view, matching or not, is then passed on to the tracker.
        if (view == impressionView && !shouldTrackImpression()) {
            trackEvent(AdEventType.IMPRESSION);
        }
        viewabilityTracker.trackView(view);
    }

    public abstract boolean shouldTrackImpression();

    public void setClickInterceptor(ClickInterceptor clickInterceptor) {
        this.clickInterceptor = clickInterceptor;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setTrackingEvents(List<CachedAd.AdGroup> trackingEvents) {
        this.trackingEvents = trackingEvents;
    }


    public void setEventListener(StringChecker eventListener) {
        this.eventListener = eventListener;
        // Keeps the click handler's config in step with this listener; assigning the field
        // directly would leave the handler with the old value.
        clickHandler.config = eventListener;
    }

    public void setListener(ChannelListener listener) {
        this.listener = listener;
    }

    public void setClickTarget(AdSource clickTarget) {
        this.clickTarget = clickTarget;
    }

    public void setAdInfo(AdxNativeAd adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    public boolean isTrackable() {
        return true;
    }

    @Override
    public int getFlags() {
        return 0;
    }

    /**
     * Fixed thresholds returned through the tracking contract: 1000 ms of view time, at least 1
     * visible pixel and 0 percent.
     */
    @Override
    public int getMinViewTimeMillis() {
        return 1000;
    }

    @Override
    public Integer getMinVisiblePixels() {
        return 1;
    }

    @Override
    public int getMinVisiblePercent() {
        return 0;
    }

    @Override
    public void markClicked() {
        clicked = true;
    }

    @Override
    public void onViewAttached(View view) {
    }

    public void setClickableViews(List<View> clickableViews) {
        this.clickableViews = clickableViews;
    }

    public void setImpressionView(View impressionView) {
        this.impressionView = impressionView;
    }

    @Override
    public boolean isClicked() {
        return clicked;
    }

    @Override
    public void onViewDetached() {

    }

    public void setClickTargetView(View clickTargetView) {
        this.clickTargetView = clickTargetView;
    }

    public void attachClickListeners() {
        // Tracking starts only when an impression view was set; with none, onViewEvent never sees
        // the impression view.
        if (impressionView != null) {
            viewabilityTracker.track(impressionView, this);
        }
        // A FullSizeContainer content view gets no click listener here, though its touch listener
        // from the constructor stays.
        if (!(contentView instanceof FullSizeContainer)) {
            contentView.setOnClickListener(this);
        }
        // Example: a BIG_CARD ad with acceptsClickOnEntireAd off wires each non-null view in
        // clickableViews plus clickTargetView; other creative types get only the content view
        // listener.
        boolean largeImageAd = CreativeType.BIG_CARD == adInfo.creativeType
                || CreativeType.VIDEO_16x9 == adInfo.creativeType
                || CreativeType.NATIVE_NEWSFLOW_1_IMAGE == adInfo.creativeType
                || CreativeType.NATIVE_NEWSFLOW_3_IMAGES == adInfo.creativeType;
        // Large-format ads also take clicks on their other views
        if (largeImageAd) {
            // The settings flag picks either the whole impression view or the listed clickable
            // views, never both.
            if (AdSdkSettings.acceptsClickOnEntireAd) {
                if (impressionView != null) {
                    impressionView.setOnClickListener(this);
                    impressionView.setOnTouchListener(this);
                }
            } else {
                if (clickableViews != null && !clickableViews.isEmpty()) {
                    for (View view : clickableViews) {
                        if (view != null) {
                            view.setOnClickListener(this);
                            view.setOnTouchListener(this);
                        }
                    }
                }
            }
            if (clickTargetView != null) {
                clickTargetView.setOnClickListener(this);
                clickTargetView.setOnTouchListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        handleAdClick();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the release records a position, so the macros get the point where the finger
        // lifted.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            lastTouchX = event.getX();
            lastTouchY = event.getY();
            if (touchCallback != null) {
                ((WebViewAdView) touchCallback).onDetach();
            }
        }
        // Returning false leaves the event unconsumed, so the view still runs its own click
        // handling and onClick follows.
        return false;
    }

    /**
     * Goes straight to the subclass's onAction; unlike onClick it neither tracks nor dispatches a
     * URL.
     */
    public void handleClick() {
        onAction();
    }

    public void handleAdClick() {
        // The click is reported before dispatch, so it is counted even when an interceptor takes
        // over.
        trackClick();
        // The click URL is resolved through the shared AdCache before the interceptor or the
        // handler sees it.
        String resolvedUrl = ((AdCache) AdCache.getInstance()).resolve(clickUrl);
        if (clickTarget == AdSource.WEBPAGE) {
            // The interceptor gets the first chance; the click handler runs only when there is
            // none or its isDenied returns false.
            if (clickInterceptor == null || !clickInterceptor.isDenied(resolvedUrl)) {
                clickHandler.isDenied(resolvedUrl);
            }
        } else if (clickTarget == AdSource.MARKET) {
            // Same pattern with isAllowed: the handler runs only when no interceptor returns true.
            if (clickInterceptor == null || !clickInterceptor.isAllowed(resolvedUrl)) {
                clickHandler.isAllowed(resolvedUrl);
            }
        } else if (clickTarget == AdSource.DOWNLOAD) {
            // Here the interceptor must exist and match; the shared download receiver is then
            // unregistered and cleared, onAdShown runs and the handler is skipped.
            if (clickInterceptor != null && clickInterceptor.matches(resolvedUrl, adInfo.body)) {
                AdDownloadTracker downloadTracker = AdDownloadTracker.Holder.instance;
                DownloadReceiver receiver = downloadTracker.receiver;
                if (receiver != null) {
                    downloadTracker.context.unregisterReceiver(receiver);
                    downloadTracker.receiver = null;
                }
                onAdShown();
                return;
            }
            clickHandler.matches(resolvedUrl, adInfo.body);
        }
    }

    public void onAdShown() {
    }

    public void onAdLoaded() {
    }

    public abstract void onAction();

    /**
     * Called from release() to free resources of the subclass
     */
    public abstract void onRelease();

    public void trackEvent(AdEventType eventFormat) {
        // Example: IMPRESSION checks with type 1; CLICK or any other format passed here checks
        // with 4.
        int impressionType = eventFormat == AdEventType.IMPRESSION ? 1 : 4;
        // A failed check reports nothing; for impressions the listener is still told through
        // onDisconnected.
        if (!impressionChecker.check(adInfo, impressionType)) {
            if (AdEventType.IMPRESSION == eventFormat && listener != null) {
                listener.onDisconnected(adInfo);
            }
            return;
        }
        if (trackingEvents == null || trackingEvents.isEmpty()) {
            return;
        }
        // Every matching group is reported, so two groups of the same format send both URL lists
        // and, for impressions, notify the listener twice.
        for (CachedAd.AdGroup status : trackingEvents) {
            if (status.format == eventFormat) {
                List<String> addresses = status.urls;
                if (addresses != null && !addresses.isEmpty()) {
                    AdFetcher fetcher = new AdFetcher();
                    for (String address : addresses) {
                        fetcher.reportEvent(address, eventFormat);
                    }

                    if (listener != null && AdEventType.IMPRESSION == eventFormat) {
                        listener.onDisconnected(adInfo);
                    }
                }
            }
        }
    }

    public void trackClick() {
        // Type 2 marks a click; when the check fails and a listener is set, the listener is told
        // and nothing is reported.
        if (!impressionChecker.check(adInfo, 2)) {
            if (listener != null) {
                listener.onConnected(adInfo);
                return;
            }
        }
        if (trackingEvents == null || trackingEvents.isEmpty()) {
            return;
        }
        for (CachedAd.AdGroup status : trackingEvents) {
            if (status.format == AdEventType.CLICK) {
                List<String> addresses = status.urls;
                if (addresses != null && !addresses.isEmpty()) {
                    AdFetcher fetcher = new AdFetcher();
                    for (String url : addresses) {
                        // Macros carry this view's height and width and the last release position,
                        // which stays 0,0 until a touch has been recorded.
                        String urlWithReplacedMacro = MacroProcessor.replace(url, new Macros(getHeight(), getWidth(), lastTouchX, lastTouchY));
                        urlWithReplacedMacro = ((AdCache) AdCache.getInstance()).resolve(urlWithReplacedMacro);

                        // A URL that resolves to empty is skipped; the rest of the group is still
                        // reported.
                        if (TextUtils.isEmpty(urlWithReplacedMacro)) {
                            continue;
                        }
                        fetcher.reportEvent(urlWithReplacedMacro, AdEventType.CLICK);
                    }

                    // The listener hears once per matching group with URLs, after all of that
                    // group's URLs were sent.
                    if (listener != null) {
                        listener.onConnected(adInfo);
                    }
                }
            }
        }
    }

    public void release() {
        // The web view is detached from its container before destroy, the order WebView teardown
        // expects.
        if (webContainer != null) {
            WebViewOverlay container = webContainer;
            if (container.webView != null) {
                container.removeView(container.webView);
                container.webView.removeAllViews();
                container.webView.destroy();
                container.webView = null;
            }
            webContainer = null;
        }
        // Subclass cleanup runs next; the two listener resets below act on this frame only, so
        // listeners set on child views in attachClickListeners stay.
        onRelease();
        setOnClickListener(null);
        setOnTouchListener(null);
        ViewabilityTracker tracker = viewabilityTracker;
        tracker.trackedViews.clear();
        tracker.timedViews.clear();
        tracker.pendingViews.clear();
        tracker.preDrawTracker.clearViews();
        // Drops queued messages with code 0 from the tracker's handler, so none of them run after
        // release.
        tracker.handler.removeMessages(0);
        PreDrawVisibilityTracker preDrawTracker = tracker.preDrawTracker;
        preDrawTracker.clearViews();
        ViewTreeObserver observer = preDrawTracker.observerRef.get();
        // The reference may be empty or the observer dead; a ViewTreeObserver that is no longer
        // alive throws on removal, hence the check.
        if (observer != null && observer.isAlive()) {
            observer.removeOnPreDrawListener(preDrawTracker.preDrawListener);
        }
        preDrawTracker.observerRef.clear();
        preDrawTracker.callback = null;
        tracker.visibilityListener = null;
    }

    /**
     * No view type of the SDK implements this hook, so it does nothing by default.
     */
    public void s() {
    }

    public interface TouchCallback {
    }
}
