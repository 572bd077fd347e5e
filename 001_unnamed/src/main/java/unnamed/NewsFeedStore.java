/*
 * Persists news feed configuration in two places: simple values and string lists in the NEWSFEED
 * shared preferences, and tabular data (category subscriptions, feedback reasons, local news
 * cities) through the ContentResolver at the contract URIs. Per-host values are keyed with
 * getHostKey, so data saved for one server is read back only for the same authority and path.
 * Hosts and the two subscription lists are cached in fields: setHosts and getHosts mark
 * hostsLoaded so later reads skip preferences, and saveSubscriptions drops the subscription caches
 * so the next getter queries again. Preference writes use apply, so they reach disk
 * asynchronously.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsFeedStore {

    /**
     * Column order matters: querySubscriptions reads the cursor by index 0, 1 and 2, so code, name
     * and subscribed must stay first.
     */
    public static final String[] SUBSCRIPTION_COLUMNS = new String[] {
            "code",
            "name",
            "subscribed",
            "supported",
            "selected",
            "user_position",
    };
    /**
     * queryReasons reads the JSON from index 1, the reason_map column.
     */
    public static final String[] REASON_COLUMNS = new String[] {
            "reason_group",
            "reason_map",
    };
    public static final String[] MESSAGE_COLUMNS = new String[] {
            "message_type",
            "message_id",
            "entry_id",
            "news_id",
            "comment_id",
            "reply_id",
            "user",
            "content",
            "comment_content",
            "liked_users",
            "liked_user_count",
            "timestamp",
            "article_title",
            "article_original_url"
    };
    /**
     * getLocalNewsCities reads indexes 0 to 3 into CityEntry; position serves only as the sort
     * order.
     */
    public static final String[] CITY_COLUMNS = new String[] {
            "city_id",
            "index_name",
            "display_name",
            "logo_url",
            "position",
    };

    public final Context appContext;

    /**
     * In-memory copy of the stored hosts, meaningful only once hostsLoaded is true; it may then be
     * null, meaning no hosts.
     */
    public NewsHosts hosts;
    public boolean hostsLoaded;

    /**
     * Filled on first use by getSupportedSubscriptions and getSelectedSubscriptions and reset to
     * null by saveSubscriptions.
     */
    public List<NewsTab> subscriptionCache;
    public List<NewsTab> selectedSubscriptionCache;

    public NewsFeedStore(Context appContext) {
        this.appContext = appContext;
    }

    /**
     * Stores the list as one newline-joined string; an empty list becomes an empty string, which
     * getStringList reads back as an empty list rather than null. An entry containing a newline
     * comes back split into several.
     */
    public static void putStringList(String key, List<String> list) {
        AppServices.getPreferences(PrefCategory.NEWSFEED).edit().putString(key, TextUtils.join("\n", list)).apply();
    }

    /**
     * Returns null only when the key was never written, so callers can tell never saved from saved
     * empty. Example: a stored value of a, newline, b gives [a, b].
     */
    public static List<String> getStringList(String key) {
        String value = AppServices.getPreferences(PrefCategory.NEWSFEED).getString(key, null);
        if (value == null) {
            return null;
        }

        List<String> result = new ArrayList<>();
        if (!TextUtils.isEmpty(value)) {
            result.addAll(Arrays.asList(value.split("\n")));
        }
        return result;
    }

    /**
     * Builds the per-host key from the URL authority (host plus any port), joined with the path
     * through BuilderUtil unless the path is empty or "/". A null URL gives null, which string
     * concatenation in the callers turns into the text "null" inside the key.
     */
    public static String getHostKey(URL url) {
        if (url == null) {
            return null;
        }
        String host = url.getAuthority();
        String path = url.getPath();
        return TextUtils.isEmpty(path) || "/".equals(path)
                ? host : BuilderUtil.concatStrStrStr(host, "/", path);
    }

    /**
     * A user is returned only when both user_host and user_id are stored.
     */
    public static UserIdentity getUser() {
        SharedPreferences preferences = AppServices.getPreferences(PrefCategory.NEWSFEED);
        String host = preferences.getString("user_host", null);
        if (host == null) {
            return null;
        }
        String userId = preferences.getString("user_id", null);
        if (userId == null) {
            return null;
        }
        return new UserIdentity(host, userId);
    }

    public static String getArticleDetailHost() {
        SharedPreferences preferences = AppServices.getPreferences(PrefCategory.NEWSFEED);
        return CoroutineUtils.normalize(
                preferences.getString("hosts_article_detail", null));
    }

    public static boolean isCommentsEnabled() {
        return AppServices.getPreferences(PrefCategory.NEWSFEED).getBoolean("enable_comments", false);
    }

    public static boolean isLocalPushEnabled() {
        return AppServices.getPreferences(PrefCategory.NEWSFEED).getBoolean("enable_local_push", false);
    }

    public static boolean isNativePushEnabled() {
        return AppServices.getPreferences(PrefCategory.NEWSFEED).getBoolean("enable_native_push", false);
    }

    public static boolean isNewsBarEnabled() {
        return AppServices.getPreferences(PrefCategory.NEWSFEED).getBoolean("enable_news_bar", false);
    }

    public static boolean isVideoTheaterEnabled() {
        return AppServices.getPreferences(PrefCategory.NEWSFEED).getBoolean("enable_video_theater", false);
    }

    /**
     * Maps a tab to a subscriptions row: tabName to code, tabExtra to name and persistent to
     * subscribed, with booleans stored as 1 or 0 to match the =1 filters in querySubscriptions.
     */
    public final ContentValues buildSubscriptionValues(
            NewsTab tab, boolean supported, boolean selected, int userPosition) {
        ContentValues values = new ContentValues();
        values.put("code", tab.tabName);
        values.put("name", tab.tabExtra);
        values.put(
                "subscribed", tab.persistent ? 1 : 0);
        values.put(
                "supported", supported ? 1 : 0);
        values.put(
                "selected", selected ? 1 : 0);
        values.put(
                "user_position", userPosition);
        return values;
    }

    /**
     * Encodes the whole reason map of one group as a single JSON string in one row.
     */
    public final ContentValues buildReasonValues(
            String group, Map<String, List<FeedbackEntry>> reasonMap) {
        ContentValues values = new ContentValues();
        values.put("reason_group", group);
        values.put("reason_map",
                FeedbackCodec.toJson(reasonMap).toString());
        return values;
    }

    public String getKnownUserId(URL url) {
        return AppServices.getPreferences(PrefCategory.NEWSFEED).getString(
                "known_user_id_" + getHostKey(url), null);
    }

    /**
     * With both flags false the selection is null and every row is returned. Rows come sorted by
     * user_position; only code, name and subscribed are read, so a tab's supported and selected
     * flags are not carried on the NewsTab. A null cursor gives an empty immutable list.
     */
    public final List<NewsTab> querySubscriptions(boolean supported, boolean selected) {
        String selection = null;
        if (supported && selected) {
            selection = "supported=1 AND selected=1";
        } else if (supported) {
            selection = "supported=1";
        } else if (selected) {
            selection = "selected=1";
        }

        Cursor cursor = appContext.getContentResolver().query(
                SubscriptionContract.CONTENT_URI,
                SUBSCRIPTION_COLUMNS,
                selection,
                null,
                "user_position");
        if (cursor == null) {
            return Collections.emptyList();
        }

        List<NewsTab> subscriptions = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                subscriptions.add(new NewsTab(cursor.getString(0), cursor.getString(1),
                        cursor.getInt(2) == 1, false));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return subscriptions;
    }

    /**
     * Filters by group with the value quoted into the SQL text. Returns null when the provider
     * gives no cursor, the group has no row, or the stored JSON cannot be parsed; only the first
     * matching row is used.
     */
    public final Map<String, List<FeedbackEntry>> queryReasons(String group) {
        String selection = BuilderUtil.concatStrStrStr(
                "reason_group=\"", group, "\"");
        Cursor cursor = appContext.getContentResolver().query(
                ReasonContract.feedbackReasonsUri,
                REASON_COLUMNS,
                selection,
                null,
                null);
        if (cursor == null) {
            return null;
        }

        Map<String, List<FeedbackEntry>> reasons = null;
        if (cursor.moveToFirst()) {
            try {
                JSONObject jsonObject = new JSONObject(cursor.getString(1));
                reasons = FeedbackCodec.fromJson(jsonObject);
            } catch (JSONException ignored) {
            }
        }
        // Close errors are swallowed so the parsed result is still returned.
        try {
            cursor.close();
        } catch (Exception ignored) {
        }
        return reasons;
    }

    public void setCategoriesFeatures(int features) {
        AppServices.getPreferences(PrefCategory.NEWSFEED).edit()
                .putInt("categories_features", features)
                .apply();
    }

    /**
     * A null threshold leaves the value stored before, while all six flags are overwritten each
     * time. Reasons are written to the content provider at once through saveReasons, before the
     * preference edit is applied.
     */
    public void saveSettings(NewsSettings settings) {
        SharedPreferences.Editor editor = AppServices.getPreferences(PrefCategory.NEWSFEED).edit();
        if (settings.durationThreshold != null) {
            editor.putInt("duration_threshold", settings.durationThreshold);
        }
        if (settings.percentThreshold != null) {
            editor.putInt("percent_threshold", settings.percentThreshold);
        }
        saveReasons(settings.notInterestedReasons, settings.reportReasons);
        editor.putBoolean("enable_local_push", settings.localPushEnabled);
        editor.putBoolean("enable_native_push", settings.nativePushEnabled);
        editor.putBoolean("enable_comments", settings.commentsEnabled);
        editor.putBoolean("enable_video_theater", settings.videoTheaterEnabled);
        editor.putBoolean("enable_news_bar", settings.newsBarEnabled);
        editor.putBoolean("enable_insta_clips", settings.instaClipsEnabled);
        editor.apply();
    }

    public void setKnownUserId(URL url, String userId) {
        AppServices.getPreferences(PrefCategory.NEWSFEED).edit()
                .putString("known_user_id_" + getHostKey(url), userId)
                .apply();
    }

    /**
     * Saved under a key derived from the host, so each host keeps its own list.
     */
    public void setSubscribedLocalNewsCities(URL lncHost, List<String> names) {
        putStringList("subscribed_local_news_cities_"
                + getHostKey(lncHost), names);
    }

    /**
     * Replaces the host's city rows: existing rows are deleted first, so a null or empty list just
     * clears them. Each row's position is its list index, which getLocalNewsCities sorts by to
     * restore the order.
     */
    public void setLocalNewsCities(URL lncHost, CityList cityList) {
        String hostKey = getHostKey(lncHost);
        ContentResolver resolver = appContext.getContentResolver();

        String deleteWhereClause =
                BuilderUtil.concatStrStrStr(
                        "host=\"", hostKey, "\"");
        resolver.delete(
                CityListColumns.CITY_LIST_URI, deleteWhereClause, null);

        if (cityList == null || cityList.cities.isEmpty()) {
            return;
        }

        List<ContentValues> cityValues = new ArrayList<>();
        for (int i = 0; i < cityList.cities.size(); ++i) {
            CityEntry entry = cityList.cities.get(i);
            ContentValues values = new ContentValues();
            values.put("host", hostKey);
            values.put("city_id", entry.id);
            values.put("index_name", entry.indexName);
            values.put("display_name", entry.displayName);
            values.put("logo_url", entry.logoUrl);
            values.put("position", i);
            cityValues.add(values);
        }
        resolver.bulkInsert(CityListColumns.CITY_LIST_URI,
                cityValues.toArray(new ContentValues[cityValues.size()]));
    }

    /**
     * Keeps the prompted list as a union in first-seen order. With nothing stored the names are
     * written as given; otherwise only names not yet present are appended, and the write is
     * skipped when none are new. Example: stored [A, B] and names [B, C] give [A, B, C].
     */
    public void addPromptedLocalNewsCities(List<String> names) {
        if (names.isEmpty()) {
            return;
        }

        List<String> prompted = getStringList("prompted_local_news_cities");
        if (prompted != null) {
            List<String> newNames = new ArrayList<>(names);
            newNames.removeAll(prompted);
            if (prompted.addAll(newNames)) {
                names = prompted;
            } else {
                return;
            }
        }
        putStringList("prompted_local_news_cities", names);
    }

    /**
     * Stored as a JSON object with string keys and long values, read back by
     * getFollowingPublisherLastVisit.
     */
    public void setFollowingPublisherLastVisit(Map<String, Long> visitMap) {
        AppServices.getPreferences(PrefCategory.NEWSFEED).edit()
                .putString("following_publisher_page_last_visit_timestamp", new JSONObject(visitMap).toString())
                .apply();
    }

    /**
     * Deletes every reason row of both groups before inserting up to two rows, one per non-null
     * map, so passing null for a group removes it.
     */
    public final void saveReasons(
            Map<String, List<FeedbackEntry>> notInterestedReason,
            Map<String, List<FeedbackEntry>> reportReason) {
        ContentResolver resolver = appContext.getContentResolver();
        resolver.delete(ReasonContract.feedbackReasonsUri, null, null);

        List<ContentValues> reasonValues = new ArrayList<>();
        if (notInterestedReason != null) {
            reasonValues.add(buildReasonValues(
                    "not_interested", notInterestedReason));
        }
        if (reportReason != null) {
            reasonValues.add(buildReasonValues(
                    "report", reportReason));
        }
        if (!reasonValues.isEmpty()) {
            resolver.bulkInsert(ReasonContract.feedbackReasonsUri,
                    reasonValues.toArray(new ContentValues[reasonValues.size()]));
        }
    }

    /**
     * A null argument stores empty strings and origin 0, which getHosts treats as no hosts. The
     * field is set and marked loaded, so getHosts returns it without rereading preferences. The
     * language value is config.toString(), which getHosts later splits at its first colon.
     */
    public void setHosts(NewsHosts hosts) {
        String host = hosts == null ? "" : hosts.primaryUrl.toString();
        String articleDetailHost = hosts == null ? "" : hosts.fallbackUrl.toString();
        String accountHost = hosts == null ? "" : hosts.overrideUrl.toString();

        int origin = hosts == null ? 0 : hosts.urlSource.code;
        String language = "";
        if (hosts != null && hosts.config != null) {
            language = hosts.config.toString();
        }

        AppServices.getPreferences(PrefCategory.NEWSFEED).edit()
                .putString("hosts_news_feed", host)
                .putString("hosts_article_detail", articleDetailHost)
                .putString("hosts_account", accountHost)
                .putInt("hosts_origin", origin)
                .putString("hosts_language_region", language)
                .apply();

        this.hosts = hosts;
        hostsLoaded = true;
    }

    public void setEverSelectedLastLocated(boolean ever) {
        AppServices.getPreferences(PrefCategory.NEWSFEED).edit().putBoolean("ever_selected_last_located_lnc_category", ever).apply();
    }

    public boolean wasEverSelectedLastLocated() {
        return AppServices.getPreferences(PrefCategory.NEWSFEED).getBoolean("ever_selected_last_located_lnc_category", false);
    }

    public int getCategoriesFeatures() {
        return AppServices.getPreferences(PrefCategory.NEWSFEED).getInt("categories_features", 0);
    }

    public List<String> getSubscribedLocalNewsCities(URL lncHost) {
        return getStringList("subscribed_local_news_cities_"
                + getHostKey(lncHost));
    }

    public void setUserId(String userId) {
        AppServices.getPreferences(PrefCategory.NEWSFEED).edit()
                .putString("user_id", userId)
                .apply();
    }

    /**
     * Rewrites the whole subscription table from the union of the updated tabs and all stored
     * ones, relying on NewsTab equality for the set and the contains checks. A row is supported
     * only if it is in the update; a tab seen for the first time is selected when persistent, and
     * a known tab keeps its stored selected flag. Example: stored {A, B} with A selected and
     * update [B, C] with C persistent: A stays selected but unsupported, B is supported and
     * unselected, C is supported and selected.
     */
    public void saveSubscriptions(List<NewsTab> updatedSubscriptions) {
        List<NewsTab> oldSubscriptionAll = querySubscriptions(false, false);
        List<NewsTab> oldSubscriptionSelected = querySubscriptions(false, true);
        // The supported list here is read before the table is rewritten, so it may come from the
        // cache; a tab missing from the merged list gets position -1 from indexOf.
        List<NewsTab> userSubscriptions =
                AppUtils.mergeLists(getSupportedSubscriptions(), updatedSubscriptions);

        Set<NewsTab> allSubscriptions = new HashSet<>();
        allSubscriptions.addAll(updatedSubscriptions);
        allSubscriptions.addAll(oldSubscriptionAll);
        List<ContentValues> subscriptionValues = new ArrayList<>(allSubscriptions.size());
        for (NewsTab tab : allSubscriptions) {
            boolean isNewTab = !oldSubscriptionAll.contains(tab);
            boolean supported = updatedSubscriptions.contains(tab);
            boolean selected = isNewTab && tab.persistent
                    || !isNewTab && oldSubscriptionSelected.contains(tab);
            int userPosition = userSubscriptions.indexOf(tab);
            subscriptionValues.add(buildSubscriptionValues(tab, supported, selected, userPosition));
        }

        ContentResolver resolver = appContext.getContentResolver();
        // Everything is deleted and reinserted, since the new rows already include every old tab.
        resolver.delete(SubscriptionContract.CONTENT_URI, null, null);

        if (!subscriptionValues.isEmpty()) {
            resolver.bulkInsert(SubscriptionContract.CONTENT_URI,
                    subscriptionValues.toArray(new ContentValues[subscriptionValues.size()]));
        }

        // Caches are dropped after the write so the next getter reads the new rows.
        subscriptionCache = null;
        selectedSubscriptionCache = null;
    }

    public void setPromptToOpenFollowingVideosPage(boolean show) {
        AppServices.getPreferences(PrefCategory.NEWSFEED).edit()
                .putBoolean("prompt_to_open_following_videos_page", show)
                .apply();
    }

    /**
     * Returns null when nothing has ever been stored: both thresholds at the -1 default, no reason
     * rows and none of the six flags present. Otherwise a missing threshold becomes null and a
     * missing flag false; a threshold stored as -1 also reads as null.
     */
    public NewsSettings getSettings() {
        SharedPreferences preferences = AppServices.getPreferences(PrefCategory.NEWSFEED);

        int durationThreshold = preferences.getInt("duration_threshold", -1);
        int percentThreshold = preferences.getInt("percent_threshold", -1);
        Map<String, List<FeedbackEntry>> notInterestedReason =
                queryReasons("not_interested");
        Map<String, List<FeedbackEntry>> reportReason =
                queryReasons("report");

        if (durationThreshold == -1 && percentThreshold == -1
                && notInterestedReason == null && reportReason == null
                && !preferences.contains("enable_local_push")
                && !preferences.contains("enable_native_push")
                && !preferences.contains("enable_comments")
                && !preferences.contains("enable_video_theater")
                && !preferences.contains("enable_news_bar")
                && !preferences.contains("enable_insta_clips")) {
            return null;
        }

        boolean isLocalPushEnabled = preferences.getBoolean("enable_local_push", false);
        boolean isNativePushEnabled = preferences.getBoolean("enable_native_push", false);
        boolean isCommentsEnabled = preferences.getBoolean("enable_comments", false);
        boolean isVideoTheaterEnabled = preferences.getBoolean("enable_video_theater", false);
        boolean isNewsBarEnabled = preferences.getBoolean("enable_news_bar", false);
        boolean isInstaClipsEnabled = preferences.getBoolean("enable_insta_clips", false);
        return new NewsSettings(
                durationThreshold == -1 ? null : durationThreshold,
                percentThreshold == -1 ? null : percentThreshold,
                notInterestedReason, reportReason,
                isLocalPushEnabled, isNativePushEnabled,
                isCommentsEnabled, isVideoTheaterEnabled, isNewsBarEnabled, isInstaClipsEnabled);
    }

    /**
     * Returns null only when the provider gives no cursor; a host with no rows yields an empty
     * CityList.
     */
    public CityList getLocalNewsCities(URL lncHost) {
        String selection =
                BuilderUtil.newBuilderStr("host=\"")
                .append(getHostKey(lncHost)).append("\"").toString();
        Cursor cursor = appContext.getContentResolver().query(
                CityListColumns.CITY_LIST_URI,
                CITY_COLUMNS,
                selection,
                null,
                "position");
        if (cursor == null) {
            return null;
        }

        List<CityEntry> cities = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                cities.add(new CityEntry(
                        cursor.getString(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3)));
            } while (cursor.moveToNext());
        }
        try {
            cursor.close();
        } catch (Exception ignored) {
        }
        return new CityList(cities);
    }

    /**
     * Returns an empty map when nothing is stored. If the JSON is malformed or a value is not a
     * long, parsing stops and the entries read so far are returned.
     */
    public Map<String, Long> getFollowingPublisherLastVisit() {
        Map<String, Long> map = new HashMap<>();
        String json = AppServices.getPreferences(PrefCategory.NEWSFEED).getString("following_publisher_page_last_visit_timestamp", null);
        if (json == null) {
            return map;
        }

        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.getLong(key));
            }
        } catch (JSONException ignored) {
        }

        return map;
    }

    /**
     * When no categories host has been stored any host matches; otherwise the stored key must
     * equal this URL's host key.
     */
    public boolean isCategoriesHostMatch(URL host) {
        String storedHost = AppServices.getPreferences(PrefCategory.NEWSFEED).getString("categories_host", null);
        if (storedHost == null) {
            return true;
        }
        return storedHost.equals(getHostKey(host));
    }

    /**
     * Loads only once: after a load or setHosts the field is returned, including a cached null.
     */
    public NewsHosts getHosts() {
        if (hostsLoaded) {
            return hosts;
        }

        SharedPreferences preferences = AppServices.getPreferences(PrefCategory.NEWSFEED);

        int origin = preferences.getInt("hosts_origin", 0);
        // Origin 0 is what setHosts writes for no hosts, so it is cached as null.
        if (origin == 0) {
            hostsLoaded = true;
            return null;
        }
        String host = preferences.getString("hosts_news_feed", "");
        String articleDetailHost = preferences.getString("hosts_article_detail", "");
        String accountHost = preferences.getString("hosts_account", "");
        // When feed and article hosts exist but the account host is empty, it is looked up in
        // HostsCatalog by matching both; a match is saved back so the lookup does not repeat, and
        // no match clears all stored hosts.
        if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(articleDetailHost)
                && TextUtils.isEmpty(accountHost)) {
            // Look up the account host that belongs to the stored feed and article hosts
            accountHost = null;
            for (HostsCatalog.HostSet hostSet : HostsCatalog.HOST_SETS) {
                if (hostSet.newsFeed.equals(host) && hostSet.articleDetail.equals(articleDetailHost)) {
                    accountHost = hostSet.account;
                    break;
                }
            }
            if (TextUtils.isEmpty(accountHost)) {
                setHosts(null);
                return null;
            }
            AppServices.getPreferences(PrefCategory.NEWSFEED).edit()
                    .putString("hosts_account", accountHost)
                    .apply();
        }

        try {
            // The stored origin must equal some HostsOrigin code; an unknown code throws
            // IllegalArgumentException, which is not caught here.
            for (NewsHosts.HostsOrigin hostsOrigin : NewsHosts.HostsOrigin.values()) {
                if (hostsOrigin.code == origin) {
                    URL url = new URL(host);
                    URL articleDetailUrl = new URL(articleDetailHost);
                    URL accountUrl = new URL(accountHost);
                    String languageRegion =
                            preferences.getString("hosts_language_region", "");
                    // The language value is split at its first colon and the part after it is
                    // passed first to FeedId; with no colon the FeedId is null. Example: "x:y"
                    // gives new FeedId("y", "x").
                    int index = languageRegion == null
                            ? -1 : languageRegion.indexOf(':');
                    FeedId feedId = index == -1 ? null :
                            new FeedId(languageRegion.substring(index + 1),
                                    languageRegion.substring(0, index));
                    hosts = new NewsHosts(
                            url, articleDetailUrl, accountUrl, hostsOrigin, feedId);
                    hostsLoaded = true;
                    return hosts;
                }
            }
            throw new IllegalArgumentException("Unknown value");
        } catch (MalformedURLException ignored) {
            setHosts(null);
        }
        return hosts;
    }

    /**
     * When no user host has been stored any host matches; otherwise the stored key must equal this
     * URL's host key.
     */
    public boolean isUserHostMatch(URL host) {
        String storedHost = AppServices.getPreferences(PrefCategory.NEWSFEED).getString("user_host", null);
        if (storedHost == null) {
            return true;
        }
        return storedHost.equals(getHostKey(host));
    }

    public String getLastLocatedLocalNewsCity() {
        return AppServices.getPreferences(PrefCategory.NEWSFEED).getString("last_located_local_news_city", null);
    }

    public void setCategoriesHost(URL host) {
        AppServices.getPreferences(PrefCategory.NEWSFEED).edit()
                .putString("categories_host", getHostKey(host))
                .apply();
    }

    public List<String> getPromptedLocalNewsCities() {
        return getStringList("prompted_local_news_cities");
    }

    public void setUserHost(URL host) {
        AppServices.getPreferences(PrefCategory.NEWSFEED).edit()
                .putString("user_host", getHostKey(host))
                .apply();
    }

    /**
     * Cached until saveSubscriptions runs, so repeated calls return the same list instance.
     */
    public List<NewsTab> getSelectedSubscriptions() {
        if (selectedSubscriptionCache == null) {
            selectedSubscriptionCache = querySubscriptions(true, true);
        }
        return selectedSubscriptionCache;
    }

    public List<NewsTab> getSupportedSubscriptions() {
        if (subscriptionCache == null) {
            subscriptionCache = querySubscriptions(true, false);
        }
        return subscriptionCache;
    }

    public String getUserId() {
        return AppServices.getPreferences(PrefCategory.NEWSFEED).getString("user_id", null);
    }

    /**
     * Removes the keys getSettings checks and deletes the reason rows, so getSettings returns null
     * afterwards.
     */
    public void clearSettings() {
        AppServices.getPreferences(PrefCategory.NEWSFEED).edit()
                .remove("duration_threshold")
                .remove("percent_threshold")
                .remove("enable_local_push")
                .remove("enable_native_push")
                .remove("enable_comments")
                .remove("enable_video_theater")
                .remove("enable_news_bar")
                .remove("enable_insta_clips")
                .apply();

        saveReasons(null, null);
    }

    public boolean isPromptToOpenFollowingVideosPage() {
        return AppServices.getPreferences(PrefCategory.NEWSFEED).getBoolean("prompt_to_open_following_videos_page", false);
    }
}
