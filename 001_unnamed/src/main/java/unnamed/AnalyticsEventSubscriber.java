/*
 * Routes 22 kinds of analytics, ad, favorite, session and suggestion events to typed abstract
 * callbacks. findSubscriberMethods gives each event class one EventSubscriber built with a fixed
 * number and the handler field. handleEvent switches on that number, casts the event to the class
 * registered under it, and calls the matching abstract method. Subclasses only supply the
 * callbacks. The registration table and the switch are final, and they must change together.
 */
package unnamed;

import com.opera.android.NewSessionStartedEvent;
import com.opera.android.ads.events.AdBidCloseEvent;
import com.opera.android.ads.events.AdBidOpenEvent;
import com.opera.android.ads.events.AdBidOpenFailureEvent;
import com.opera.android.ads.events.AdCacheEvent;
import com.opera.android.ads.events.AdConfigRequestFinished;
import com.opera.android.ads.events.AdInferiorSelectedEvent;
import com.opera.android.ads.events.AdOpportunityMissedEvent;
import com.opera.android.ads.events.AdRequestFinishEvent;
import com.opera.android.ads.events.AdRequestStartEvent;
import com.opera.android.ads.events.AdUiEvent;
import com.opera.android.ads.events.legacy.AdClickEventLegacy;
import com.opera.android.ads.events.legacy.AdImpressionEventLegacy;
import com.opera.android.ads.events.legacy.AdResponseEvent;
import com.opera.android.analytics.BinaryOSPTracking;
import com.opera.android.analytics.EntryFunnelEvent;
import com.opera.android.analytics.session_times.SessionTimesEvent;
import com.opera.android.autocomplete.Suggestion;
import com.opera.android.browser.BrowserProblemsManager;
import com.opera.android.favorites.FavoriteActivateOperation;
import com.opera.android.favorites.FavoriteImpressionEvent;
import com.opera.android.suggestions.ServerPredefinedSuggestionMatchedEvent;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Implements both the finder and the handler role, but the subscribers it builds hold the handler
 * passed to the constructor, not necessarily this instance.
 */
public abstract class AnalyticsEventSubscriber implements SubscriberFinder, EventSubscriber.EventHandler {

    /**
     * Shared by every EventSubscriber that findSubscriberMethods creates. Events for all 22
     * classes go to whatever object this field holds.
     */
    public final EventSubscriber.EventHandler handler;

    public AnalyticsEventSubscriber(EventSubscriber.EventHandler handler) {
        this.handler = handler;
    }

    @Override
    public final Map<Class<?>, Set<Subscriber>> findSubscriberMethods(Object listener) {
        // An initial capacity of 22 rounds up to 32 buckets with a resize threshold of 24, so all
        // 22 entries fit without rehashing.
        Map<Class<?>, Set<Subscriber>> result = new HashMap<>(22);

        // Each number here must equal the switch case in handleEvent that casts to this same
        // class. For example, 7 pairs AdBidOpenEvent with onAdBidOpen; a mismatch would cause a
        // ClassCastException there.
        result.put(NewSessionStartedEvent.class,  Collections.singleton(new EventSubscriber(0, handler)));

        result.put(FavoriteActivateOperation.class,  Collections.singleton(new EventSubscriber(1, handler)));

        result.put(FavoriteImpressionEvent.class,  Collections.singleton(new EventSubscriber(2, handler)));

        result.put(BrowserProblemsManager.ConnectivityCheckSuccessEvent.class,  Collections.singleton(new EventSubscriber(3, handler)));

        result.put(EntryFunnelEvent.class,  Collections.singleton(new EventSubscriber(4, handler)));

        result.put(BinaryOSPTracking.SearchEngineCountChangedEvent.class,  Collections.singleton(new EventSubscriber(5, handler)));

        result.put(SessionTimesEvent.class,  Collections.singleton(new EventSubscriber(6, handler)));

        result.put(AdBidOpenEvent.class, Collections.singleton(new EventSubscriber(7, handler)));

        result.put(AdBidOpenFailureEvent.class, Collections.singleton(new EventSubscriber(8, handler)));

        result.put(AdBidCloseEvent.class, Collections.singleton(new EventSubscriber(9, handler)));

        result.put(AdResponseEvent.class, Collections.singleton(new EventSubscriber(10, handler)));

        result.put(AdRequestStartEvent.class, Collections.singleton(new EventSubscriber(11, handler)));

        result.put(AdRequestFinishEvent.class, Collections.singleton(new EventSubscriber(12, handler)));

        result.put(AdClickEventLegacy.class, Collections.singleton(new EventSubscriber(13, handler)));

        result.put(AdUiEvent.class, Collections.singleton(new EventSubscriber(14, handler)));

        result.put(AdImpressionEventLegacy.class, Collections.singleton(new EventSubscriber(15, handler)));

        result.put(AdOpportunityMissedEvent.class, Collections.singleton(new EventSubscriber(16, handler)));

        result.put(AdCacheEvent.class, Collections.singleton(new EventSubscriber(17, handler)));

        result.put(AdInferiorSelectedEvent.class, Collections.singleton(new EventSubscriber(18, handler)));

        result.put(Suggestion.ClickEvent.class,  Collections.singleton(new EventSubscriber(19, handler)));

        result.put(ServerPredefinedSuggestionMatchedEvent.class,  Collections.singleton(new EventSubscriber(20, handler)));

        result.put(AdConfigRequestFinished.class,  Collections.singleton(new EventSubscriber(21, handler)));

        return result;
    }

    @Override
    public final void handleEvent(int type, Object event) {
        // The cast in each case assumes the event belongs to the class registered under that
        // number in findSubscriberMethods.
        switch (type) {
            case 0: onNewSession((NewSessionStartedEvent) event); break;
            case 1: onFavoriteActivate((FavoriteActivateOperation) event); break;
            case 2: onFavoriteImpression((FavoriteImpressionEvent) event); break;
            case 3: onConnectivityCheckSuccess((BrowserProblemsManager.ConnectivityCheckSuccessEvent) event); break;
            case 4: onEntryFunnel((EntryFunnelEvent) event); break;
            case 5: onSearchEngineCountChanged((BinaryOSPTracking.SearchEngineCountChangedEvent) event); break;
            case 6: onSessionTimes((SessionTimesEvent) event); break;
            case 7: onAdBidOpen((AdBidOpenEvent) event); break;
            case 8: onAdBidOpenFailure((AdBidOpenFailureEvent) event); break;
            case 9: onAdBidClose((AdBidCloseEvent) event); break;
            case 10: onAdResponse((AdResponseEvent) event); break;
            case 11: onAdRequestStart((AdRequestStartEvent) event); break;
            case 12: onAdRequestFinish((AdRequestFinishEvent) event); break;
            case 13: onAdClick((AdClickEventLegacy) event); break;
            case 14: onAdUi((AdUiEvent) event); break;
            case 15: onAdImpression((AdImpressionEventLegacy) event); break;
            case 16: onAdOpportunityMissed((AdOpportunityMissedEvent) event); break;
            case 17: onAdCache((AdCacheEvent) event); break;
            case 18: onAdInferiorSelected((AdInferiorSelectedEvent) event); break;
            case 19: onSuggestionClick((Suggestion.ClickEvent) event); break;
            case 20: onServerPredefinedSuggestionMatched((ServerPredefinedSuggestionMatchedEvent) event); break;
            case 21: onAdConfigRequestFinished((AdConfigRequestFinished) event); break;
            // Numbers outside 0 to 21 are ignored silently, with no callback and no error.
            default: break;
        }
    }

    @Override
    public final Map<Class<?>, Producer> findProducerMethods(Object listener) {
        // This class registers no producers, so the result is always an empty, immutable map.
        return Collections.emptyMap();
    }

    /**
     * Each abstract method is called from exactly one case of handleEvent, with the event already
     * cast to its parameter type.
     */
    public abstract void onNewSession(NewSessionStartedEvent event);
    public abstract void onFavoriteActivate(FavoriteActivateOperation event);
    public abstract void onFavoriteImpression(FavoriteImpressionEvent event);
    public abstract void onConnectivityCheckSuccess(BrowserProblemsManager.ConnectivityCheckSuccessEvent event);
    public abstract void onEntryFunnel(EntryFunnelEvent event);
    public abstract void onSearchEngineCountChanged(BinaryOSPTracking.SearchEngineCountChangedEvent event);
    public abstract void onSessionTimes(SessionTimesEvent event);
    public abstract void onAdBidOpen(AdBidOpenEvent event);
    public abstract void onAdBidOpenFailure(AdBidOpenFailureEvent event);
    public abstract void onAdBidClose(AdBidCloseEvent event);
    public abstract void onAdResponse(AdResponseEvent event);
    public abstract void onAdRequestStart(AdRequestStartEvent event);
    public abstract void onAdRequestFinish(AdRequestFinishEvent event);
    public abstract void onAdClick(AdClickEventLegacy event);
    public abstract void onAdUi(AdUiEvent event);
    public abstract void onAdImpression(AdImpressionEventLegacy event);
    public abstract void onAdOpportunityMissed(AdOpportunityMissedEvent event);
    public abstract void onAdCache(AdCacheEvent event);
    public abstract void onAdInferiorSelected(AdInferiorSelectedEvent event);
    public abstract void onSuggestionClick(Suggestion.ClickEvent event);
    public abstract void onServerPredefinedSuggestionMatched(ServerPredefinedSuggestionMatchedEvent event);
    public abstract void onAdConfigRequestFinished(AdConfigRequestFinished event);
}
