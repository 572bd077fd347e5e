/*
 * Parses a news feed JSON object into an immutable FeedResponse holding the request id, optional
 * experiment flags, the article lists and optional title, more id and logo. request_id and the
 * articles list must parse, and the other fields may be missing.
 */
package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedResponse {
    public final NewsEntry[] articles;
    public final String title;
    public final String moreId;
    public final String logo;
    public final NewsEntry[] preloadingArticles;
    public final String requestId;
    public final Map<String, String> experiments;

    public FeedResponse(String requestId, Map<String, String> experiments,
                         NewsEntry[] articles, String title, String moreId, String moreTitle,
                         String previewPageTitle, String logo, NewsEntry[] preloadingArticles) {
        this.requestId = requestId;
        this.experiments = experiments;
        this.articles = articles;
        this.title = title;
        this.moreId = moreId;
        this.logo = logo;
        this.preloadingArticles = preloadingArticles;
    }

    public static FeedResponse parse(JSONObject json) throws JSONException {
        String requestId = json.getString("request_id");
        Map<String, String> experiments = null;
        // Experiments are copied key by key into a HashMap sized to the JSON object, then wrapped
        // read-only; a missing object leaves experiments null rather than empty.
        JSONObject experimentsJson = json.optJSONObject("experiments");
        if (experimentsJson != null) {
            Map<String, String> prefs = new HashMap(experimentsJson.length());
            Iterator iterator = experimentsJson.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                String value = experimentsJson.optString(key);
                if (value != null) {
                    prefs.put(key, value);
                }
            }
            experiments = Collections.unmodifiableMap(prefs);
        }
        // A JSONException from parsing articles is not caught here, so the whole parse fails.
        NewsEntry[] articles = NewsEntry.parseArticles(json, "articles");
        String title = json.optString("title");
        // optString returns an empty string for a missing key, so this check turns both a missing
        // and an empty title into null; the fields below follow the same rule.
        if (title != null && title.isEmpty()) {
            title = null;
        }
        String moreId = json.optString("more_id");
        if (moreId != null && moreId.isEmpty()) {
            moreId = null;
        }
        String logo = json.optString("logo");
        if (logo != null && logo.isEmpty()) {
            logo = null;
        }
        String moreTitle = json.optString("more_title");
        if (moreTitle != null && moreTitle.isEmpty()) {
            moreTitle = null;
        }
        String previewPageTitle = json.optString("preview_page_title");
        if (previewPageTitle != null && previewPageTitle.isEmpty()) {
            previewPageTitle = null;
        }
        NewsEntry[] preloadingArticles = null;
        // Preloading articles are optional: a JSONException here is swallowed and leaves
        // preloadingArticles null.
        try {
            preloadingArticles = NewsEntry.parseArticles(json, "preloading_articles");
        } catch (JSONException e) {
        }
        return new FeedResponse(requestId, experiments, articles, title, moreId, moreTitle,
                previewPageTitle, logo, preloadingArticles);
    }
}
