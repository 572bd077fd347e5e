/*
 * Keeps a list of trending search suggestions fetched from a completion endpoint while the feature
 * is on and the active search engine qualifies, and tells each TrendingListener when the list
 * changes. requestTrending starts one request at a time and stores it in pendingRequest; the
 * request parses the reply and passes the strings to handleResults, which clears pendingRequest,
 * schedules refreshRunnable after REFRESH_INTERVAL_MS and replaces the list. Changes of search
 * engine, feature setting or selected category language either clear the list and stop the timer
 * or start a new request. getInstance creates one shared instance lazily.
 */
package com.opera.android.autocomplete;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.TextUtils;

import com.opera.android.loc.Localize;
import com.opera.android.search.SearchEngineManager;
import com.opera.android.settings.SettingsManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;

import unnamed.AppServices;
import unnamed.AppUtils;
import unnamed.AccountListener;
import unnamed.CategorySelection;
import unnamed.Dispatcher;
import unnamed.EventBus;
import unnamed.HttpClient;
import unnamed.HttpResponse;
import unnamed.MainThreadUtils;
import unnamed.ObserverList;
import unnamed.RequestHeaders;
import unnamed.SearchEngine;
import unnamed.RecommendedSettings;
import unnamed.TrendingStatus;
import unnamed.UrlUtils;
import unnamed.Warmup;

public class TrendingSuggestionManager implements SearchEngineManager.ChangeListener, Warmup.SettingsListener {

    public static class TrendingEvent {
        public final TrendingStatus reason;

        public TrendingEvent(TrendingStatus reason) {
            this.reason = reason;
        }
    }

    public interface TrendingListener {
        void onSuggestionsChanged();
    }

    /**
     * Counted from when a request ends, not from when it starts.
     */
    public static final long REFRESH_INTERVAL_MS = TimeUnit.MINUTES.toMillis(30);
    public static TrendingSuggestionManager instance;

    /**
     * Kept in the order the server returned; index 0 is what getTopSuggestion reports, or null
     * when empty.
     */
    public final List<Suggestion> suggestions = new ArrayList<>();

    /**
     * Only this request's reply is applied; null means none is in flight, and replacing it makes
     * an older request's reply be ignored.
     */
    public TrendingRequest pendingRequest;

    public final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            requestTrending(false);
        }
    };

    /**
     * supported and trendingEnabled are flipped rather than reassigned in onChanged and
     * onSettingsChanged, so each must already match its source; the constructor sets both before
     * registering listeners.
     */
    public boolean supported;

    public boolean trendingEnabled;

    public final String locale;

    public String engineName;

    public final AccountListener<CategorySelection> engineListener = new AccountListener<CategorySelection>() {
        @Override
        public void onValue(CategorySelection selection) {
            if (selection != null) {
                String engine = selection.category.language;
                // Only a real change of language drops the old list and forces a new request, even
                // if one is pending.
                if (!TextUtils.equals(engineName, engine)) {
                    engineName = engine;
                    clearSuggestions();
                    requestTrending(true);
                }
            }
        }

        @Override
        public void onReset() {
            AppServices.getCategorySelections().addListener(this);
        }
    };

    public final ObserverList<TrendingListener>
            trendingListeners = new ObserverList<>();

    public static TrendingSuggestionManager getInstance() {
        if (instance == null) {
            instance = new TrendingSuggestionManager();
        }
        return instance;
    }

    @SuppressLint("StaticFieldLeak")
    public TrendingSuggestionManager() {
        // Fields are set before onChanged runs, so that call finds supported already current and
        // returns without acting.
        locale = Localize.getLanguageCode();
        supported = isSearchEngineSupported();
        trendingEnabled = ((RecommendedSettings.Features) RecommendedSettings.getInstance().getFeatures()).isEnabled(16777216);
        AppServices.getCategorySelections().addListener(engineListener);
        SearchEngineManager.instance.changeListeners.add(this);
        onChanged();
        RecommendedSettings.getInstance().addListener(this);
        // Starts the first fetch; returns at once if the feature is off or the engine does not
        // qualify.
        requestTrending(false);
    }

    public String getTopSuggestion() {
        return suggestions.isEmpty() ? null : suggestions.get(0).getString();
    }

    public void onResume() {
    }

    @Override
    public void onChanged() {
        // Acts only on a transition: turning off stops the timer and empties the list, turning on
        // fetches at once.
        if (supported == isSearchEngineSupported()) {
            return;
        }
        supported = !supported;
        if (!supported) {
            MainThreadUtils.mainHandler.removeCallbacks(refreshRunnable);
            clearSuggestions();
        } else {
            requestTrending(false);
        }
    }

    @Override
    public void onSettingsChanged(boolean changed) {
        // Same transition logic as onChanged, driven by the feature check instead of the engine.
        if (trendingEnabled == ((RecommendedSettings.Features) RecommendedSettings.getInstance().getFeatures()).isEnabled(16777216)) {
            return;
        }
        trendingEnabled = !trendingEnabled;
        if (!trendingEnabled) {
            MainThreadUtils.mainHandler.removeCallbacks(refreshRunnable);
            clearSuggestions();
        } else {
            requestTrending(false);
        }
    }

    public final void requestTrending(boolean force) {
        if (!trendingEnabled) {
            return;
        }
        if (!supported) {
            return;
        }
        // A forced call replaces the pending request; the superseded one then sees pendingRequest
        // is not itself and discards its reply.
        if (!force && pendingRequest != null) {
            return;
        }
        Uri.Builder uriBuilder = Uri.parse("https://www.google.com/complete/search").buildUpon();
        uriBuilder.appendQueryParameter("client", "opera-trends");
        // With engineName empty, hl falls back to locale, and if that is null too an empty hl is
        // sent. q is always empty.
        String hl = TextUtils.isEmpty(engineName) ? locale : engineName;
        uriBuilder.appendQueryParameter("hl", hl != null ? hl : "");
        uriBuilder.appendQueryParameter("q", "");
        pendingRequest = new TrendingRequest(uriBuilder.toString());
        ((Dispatcher) AppServices.getHttpClient()).enqueue(pendingRequest);
        // No timer runs while a request is in flight; handleResults schedules the next one when
        // this request ends.
        MainThreadUtils.mainHandler.removeCallbacks(refreshRunnable);
    }

    public final void notifyListeners() {
        for (TrendingListener trendingListener : trendingListeners) {
            trendingListener.onSuggestionsChanged();
        }
    }

    public boolean isSearchEngineSupported() {
        SearchEngine activeEngine = SearchEngineManager.instance.activeEngine;
        return activeEngine != null
                && UrlUtils.isGoogleSearchUrl(((SearchEngineManager.ManagedEngine) activeEngine).getKeyword());
    }

    public final void clearSuggestions() {
        // Skips notifying when already empty, so repeated clears stay silent.
        if (!suggestions.isEmpty()) {
            suggestions.clear();
            notifyListeners();
        }
    }

    public class TrendingRequest extends HttpClient.RequestConfig {

        public TrendingRequest(String url) {
            super(url, HttpMethod.GET, null, HttpClient.RequestMode.SUGGESTIONS);
        }

        @Override
        public void onResult(boolean retry, String message) {
            // Passing null keeps the current list but still clears pendingRequest and schedules
            // the next attempt after the refresh interval.
            handleResults(null);
        }

        @Override
        public void onHeaders(RequestHeaders headers) {
            // Both headers ask caches not to serve a stored reply, so each refresh sees current
            // data.
            headers.setHeader("Pragma", "no-cache");
            headers.setHeader("Cache-Control", "no-cache");
        }

        @Override
        public boolean isSettingsApplicable(SettingsManager.CompressionMode mode, boolean enabled) {
            return mode == SettingsManager.CompressionMode.NO_COMPRESSION;
        }

        @Override
        public boolean parseResponse(HttpResponse response) throws IOException {
            List<String> result = null;
            // Replies to a superseded request are not parsed; result stays null and handleResults
            // changes nothing.
            if (pendingRequest == this) {
                byte[] rawData = response.getBody();
                if (rawData != null) {
                    String charset = AppUtils.getCharsetFromResponse(response);
                    String data;
                    try {
                        // Falls back to the platform default charset when none is given or the
                        // named one is unsupported.
                        data = charset != null ? new String(rawData, charset) : new String(rawData);
                    } catch (UnsupportedEncodingException e) {
                        data = new String(rawData);
                    }
                    List<String> list = new ArrayList<>();
                    try {
                        JSONTokener jsonTokener = new JSONTokener(data);
                        // Skips the first quoted string and jumps to the next '[', then reads that
                        // value; any JSONException turns the list into null.
                        jsonTokener.skipPast("\"");
                        jsonTokener.nextString('"');
                        jsonTokener.skipTo('[');
                        Object parsed = jsonTokener.nextValue();
                        if (parsed instanceof JSONArray) {
                            JSONArray jsonSuggestions = (JSONArray) parsed;
                            int size = jsonSuggestions.length();
                            for (int i = 0; i < size; ++i) {
                                Object item = jsonSuggestions.get(i);
                                String suggestion = null;
                                // An entry is a plain string or an array whose first string
                                // element is taken; other shapes and empty strings are dropped.
                                // Example: ["a", [1, "b", "c"], ""] yields a and b.
                                if (item instanceof String) {
                                    suggestion = (String) item;
                                }
                                else if (item instanceof JSONArray) {
                                    JSONArray array = (JSONArray) item;
                                    int s = array.length();
                                    for (int j = 0; j < s; ++j) {
                                        Object arrayItem = array.get(j);
                                        if (arrayItem instanceof String) {
                                            suggestion = (String) arrayItem;
                                            break;
                                        }
                                    }
                                }
                                if (!TextUtils.isEmpty(suggestion)) {
                                    list.add(suggestion);
                                }
                            }
                            // An empty array, or one with no usable strings, posts NO_RESULTS, yet
                            // the empty list is still applied and clears the shown suggestions.
                            if (size == 0 || list.isEmpty()) {
                                EventBus.post(new TrendingEvent(TrendingStatus.NO_RESULTS));
                            }
                        }
                    } catch (JSONException ignore) {
                        list = null;
                    }
                    // If the value after '[' is not an array, list stays empty rather than null,
                    // so the shown list is cleared without a NO_RESULTS event.
                    result = list;
                }
            }

            handleResults(result);
            return true;
        }

        public final void handleResults(List<String> results) {
            // Only the current request resets pendingRequest and restarts the timer, so a stale
            // reply cannot reschedule.
            if (pendingRequest == this) {
                pendingRequest = null;
                MainThreadUtils.mainHandler.removeCallbacks(refreshRunnable);
                MainThreadUtils.postDelayed(refreshRunnable, REFRESH_INTERVAL_MS);
            }
            // Results are dropped if support or the feature turned off while the request was out,
            // keeping the cleared list empty.
            if (results != null && supported && trendingEnabled) {
                suggestions.clear();
                suggestions.addAll(toSuggestions(results));
                notifyListeners();
            }
        }

        private List<Suggestion> toSuggestions(List<String> texts) {
            List<Suggestion> result = new ArrayList<>(texts.size());
            if (!texts.isEmpty()) {
                // The first entry plus up to three random others get a trending badge.
                Set<String> top = new HashSet<>(4);
                // Example with six texts a to f: a always gets a badge, plus three of b to f
                // picked by a shuffle seeded with the list's hashCode, so the same list always
                // picks the same three.
                top.add(texts.get(0));
                if (texts.size() > 1) {
                    List<String> restTexts = new ArrayList<>(texts.subList(1, texts.size()));
                    Collections.shuffle(restTexts, new Random(texts.hashCode()));
                    top.addAll(restTexts.subList(0, Math.min(3, restTexts.size())));
                }
                // Badged entries alternate in list order between TRENDING_HOT and TRENDING,
                // starting hot, so of four badged entries the first and third are hot; a repeated
                // badged text is badged at each occurrence.
                boolean hot = true;
                for (String text : texts) {
                    Suggestion.TrendingState trendingState;
                    if (top.contains(text)) {
                        trendingState = hot ? Suggestion.TrendingState.TRENDING_HOT : Suggestion.TrendingState.TRENDING;
                        hot = !hot;
                    } else {
                        trendingState = Suggestion.TrendingState.NONE;
                    }
                    // All trending entries share an empty title and score 100, so compareTo orders
                    // them only by string.
                    result.add(new Suggestion(Suggestion.SuggestionType.TRENDING_SEARCH,
                            trendingState,
                            "",
                            text,
                            100));
                }
            }
            return result;
        }
    }
}
