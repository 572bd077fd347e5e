/*
 * Holds ad settings parsed from a JSON response whose "dat" array lists named entries, each
 * carrying Base64-encoded JSON parameters. load accepts a response only when its "ret" value is
 * "ok" and hands it to applyConfig. applyConfig parses every entry into locals and assigns the
 * fields only after the whole array has parsed, so a failure keeps the previous settings. Entry
 * names choose the parser: feed, article and video placements become PlacementConfig, page and
 * fallback entries become AdSlot subclasses, and the timeout, interstitial, flag and badge entries
 * get their own holders. adUnitIds is then rebuilt from the pid of every parsed slot.
 */
package unnamed;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteAdConfig {
    /**
     * Six hours, 21,600,000 ms.
     */
    public static final long CACHE_TTL_MS = TimeUnit.HOURS.toMillis(6L);
    public PageAd articlePage;
    public PageAd articlePageTop;
    /**
     * SystemClock.elapsedRealtime milliseconds, counted from boot, taken on each successful apply
     * or empty-string clear; the constructor sets it to 0.
     */
    public long lastUpdateMillis;
    public PlacementConfig feedFrn = null;
    public PlacementConfig feedOthers = null;
    public PlacementConfig articleRelated = null;
    public PlacementConfig videoDetail = null;
    public PlacementConfig instaClip = null;
    public AdSlot fallbackPool = null;
    public RequestTimeoutConfig requestTimeout = null;
    public InterstitialConfig interstitial = null;
    public OptFlagsConfig optFlags = null;
    public BadgeConfig gSearch = null;
    /**
     * Read from the top-level "ip_country" key; null when absent.
     */
    public String ipCountry = null;
    /**
     * Pids of all slots in the current settings, refilled by applyConfig and emptied by the
     * empty-string path of load; the set is final, so it is cleared in place rather than replaced.
     */
    public final Set<String> adUnitIds = new HashSet();

    public PlacementConfig getArticleRelated() {
        return articleRelated;
    }

    /**
     * Any setting whose entry is absent from this response becomes null rather than keeping its
     * old value.
     */
    public final void applyConfig(JSONObject config) throws JSONException, IllegalArgumentException {
        try {
            // With no "dat" array every setting becomes null, yet the timestamp and ipCountry are
            // still updated.
            JSONArray placements = config.optJSONArray("dat");
            PlacementConfig newFeedFrn = null;
            PlacementConfig newFeedOthers = null;
            PlacementConfig newArticleRelated = null;
            PlacementConfig newVideoDetail = null;
            PlacementConfig newInstaClip = null;
            PageAd newArticlePage = null;
            PageAd newArticlePageTop = null;
            AdSlot newFallbackPool = null;
            RequestTimeoutConfig newRequestTimeout = null;
            InterstitialConfig newInterstitial = null;
            OptFlagsConfig newOptFlags = null;
            BadgeConfig newGSearch = null;
            if (placements != null) {
                for (int i = 0; i < placements.length(); i++) {
                    JSONObject entry = placements.getJSONObject(i);
                    // A missing name or data key throws JSONException and aborts the whole apply.
                    String name = entry.getString("name");
                    String data = entry.getString("data");
                    // each entry carries its settings as Base64-encoded JSON
                    String decoded = new String(Base64.decode(data, Base64.DEFAULT));
                    JSONObject parameters = new JSONObject(decoded);
                    // If a name appears twice, the later entry overwrites the earlier one's local.
                    switch (name) {
                        case "Feed-FRN":
                            newFeedFrn = PlacementConfig.parse(parameters, name);
                            break;
                        case "Feed-others":
                            newFeedOthers = PlacementConfig.parse(parameters, name);
                            break;
                        case "Insta-Clip":
                            newInstaClip = PlacementConfig.parse(parameters, name);
                            break;
                        case "Article-Related":
                            newArticleRelated = PlacementConfig.parse(parameters, name);
                            break;
                        case "Video-Detail":
                            newVideoDetail = PlacementConfig.parse(parameters, name);
                            break;
                        case "Article-Page":
                            newArticlePage = new PageAd(parameters, name);
                            break;
                        case "Article-Page-Top":
                            newArticlePageTop = new PageAd(parameters, name);
                            break;
                        case "Fallback-Pool":
                            // This entry skips the style key and always uses UNSPECIFIED.
                            newFallbackPool = new AdSlot(parameters, AdRequestTarget.UNSPECIFIED, name);
                            break;
                        case "Request-Timeout": {
                            JSONObject pidJson = parameters.optJSONObject("pid");
                            // Without a pid object this stays null; with one, each missing speed
                            // falls back to its default key, or to 8 if that is absent too.
                            SpeedTimeouts pidTimeouts = pidJson != null ? SpeedTimeouts.fromJson(pidJson, pidJson.optInt("default", 8)) : null;
                            JSONObject providerJson = parameters.optJSONObject("provider");
                            SpeedTimeouts commonTimeouts;
                            Map<AdProvider, SpeedTimeouts> providerTimeouts;
                            if (providerJson != null) {
                                // Provider timeouts default to 7. A missing common object still
                                // yields a SpeedTimeouts with all four speeds at that default,
                                // e.g. {"default":5} gives common 5,5,5,5 and no per-provider map.
                                int defaultTimeout = providerJson.optInt("default", 7);
                                commonTimeouts = SpeedTimeouts.fromJson(providerJson.optJSONObject("common"), defaultTimeout);
                                // Both keys are removed from the parsed object so the key loop
                                // below sees only provider names.
                                providerJson.remove("default");
                                providerJson.remove("common");
                                // the remaining keys are provider names
                                Iterator<String> keys = providerJson.keys();
                                providerTimeouts = null;
                                while (keys.hasNext()) {
                                    String key = keys.next();
                                    AdProvider provider;
                                    try {
                                        // Names that fromSource rejects are skipped rather than
                                        // failing the entry.
                                        provider = AdProvider.fromSource(key);
                                    } catch (IllegalArgumentException e) {
                                        continue;
                                    }
                                    // A known provider whose value is not an object throws and
                                    // aborts the apply.
                                    JSONObject timeouts = providerJson.getJSONObject(key);
                                    // The map is created on the first known provider, so it stays
                                    // null when none match.
                                    if (providerTimeouts == null) {
                                        providerTimeouts = new HashMap<>();
                                    }
                                    providerTimeouts.put(provider, SpeedTimeouts.fromJson(timeouts, defaultTimeout));
                                }
                            } else {
                                providerTimeouts = null;
                                commonTimeouts = null;
                            }
                            newRequestTimeout = new RequestTimeoutConfig(pidTimeouts, commonTimeouts, providerTimeouts);
                            break;
                        }
                        case "Interstitial":
                            newInterstitial = new InterstitialConfig(parameters, name);
                            break;
                        case "Opt-Flags":
                            // Missing keys take these defaults before the constructor applies its
                            // minimums and clamp: 30 per minute, 20 per opportunity, delay 0,
                            // queue type 0, fill timeout 300 and replace time 0.
                            newOptFlags = new OptFlagsConfig(parameters.optBoolean("ctam"), parameters.optInt("rqpm", 30),
                                    parameters.optInt("rqom", 20), parameters.optInt("rqsiMs", 0),
                                    parameters.optInt("queueType", 0), parameters.optInt("rto", 300),
                                    parameters.optInt("adTimeToReplaceSecs"));
                            break;
                        case "G-Search":
                            // A missing showOnboarding defaults to true, and a missing
                            // sendAfterTimeInMinutes defaults to Long.MAX_VALUE.
                            newGSearch = new BadgeConfig(parameters.optBoolean("enableSdBadge"), parameters.optBoolean("showFastSdBadge"),
                                    parameters.optBoolean("showOnboarding", true),
                                    parameters.optLong("sendAfterTimeInMinutes", Long.MAX_VALUE));
                            break;
                        // These recognised names fall through to default and, like unknown names,
                        // leave no setting behind.
                        case "Game-Hub":
                        case "NotificationBar-SD":
                        case "Hub":
                        case "Misc":
                        case "HomeKey":
                        case "Clean-Popup":
                        case "Wifi-Connection":
                        case "ScreenOn-Banner":
                        case "ScreenOn-Sub-Banner":
                        case "adpkg":
                        case "Splash":
                        case "Video-Playlist":
                        case "Error-Page":
                        case "Search-Suggestion":
                        default:
                            break;
                    }
                }
            }
            // Reached only after every entry has parsed, which keeps the swap all-or-nothing.
            this.lastUpdateMillis = SystemClock.elapsedRealtime();
            this.ipCountry = config.optString("ip_country", null);
            this.feedFrn = newFeedFrn;
            this.feedOthers = newFeedOthers;
            this.articleRelated = newArticleRelated;
            this.videoDetail = newVideoDetail;
            this.articlePage = newArticlePage;
            this.articlePageTop = newArticlePageTop;
            this.fallbackPool = newFallbackPool;
            this.requestTimeout = newRequestTimeout;
            this.interstitial = newInterstitial;
            this.optFlags = newOptFlags;
            this.gSearch = newGSearch;
            this.instaClip = newInstaClip;
            // Rebuilt from the fields just assigned, so the set matches the new settings;
            // duplicate pids collapse to one.
            this.adUnitIds.clear();
            // Each placement contributes the pids of its fixed ads and of its interval repeat ads.
            for (PlacementConfig placement : new PlacementConfig[]{feedFrn, feedOthers, articleRelated, videoDetail, instaClip}) {
                if (placement != null) {
                    List<FixedPositionAd> fixedAds = placement.fixedAds;
                    if (fixedAds != null) {
                        for (AdSlot ad : fixedAds) {
                            this.adUnitIds.add(ad.pid);
                        }
                    }
                    IntervalConfig intervalConfig = placement.intervalConfig;
                    if (intervalConfig != null) {
                        for (AdSlot ad : intervalConfig.repeatAds) {
                            this.adUnitIds.add(ad.pid);
                        }
                    }
                }
            }
            // Interstitial counts here because InterstitialConfig extends AdSlot; the timeout,
            // flag and badge settings carry no pid.
            for (AdSlot slot : new AdSlot[]{articlePage, articlePageTop, fallbackPool, interstitial}) {
                if (slot != null) {
                    this.adUnitIds.add(slot.pid);
                }
            }
        } catch (Throwable t) {
            // Rethrows any failure unchanged, including checked exceptions from the slot
            // constructors that this method does not declare.
            throw sneakyThrow(t);
        }
    }

    /**
     * Returns true when settings were replaced or cleared, and false when the text does not parse,
     * lacks "ret", or has a "ret" that is not the string "ok"; a false result leaves all fields
     * untouched.
     */
    public boolean load(String json) {
        // Only the exact empty string takes this path; it nulls every setting, clears adUnitIds
        // and stamps the time.
        if (TextUtils.equals(json, "")) {
            // Unlike applyConfig, this branch leaves ipCountry untouched.
            this.feedFrn = null;
            this.instaClip = null;
            this.feedOthers = null;
            this.articleRelated = null;
            this.videoDetail = null;
            this.articlePage = null;
            this.articlePageTop = null;
            this.fallbackPool = null;
            this.requestTimeout = null;
            this.interstitial = null;
            this.optFlags = null;
            this.gSearch = null;
            this.lastUpdateMillis = SystemClock.elapsedRealtime();
            this.adUnitIds.clear();
            return true;
        }
        boolean update = false;
        try {
            JSONObject main = new JSONObject(json);
            Object result = main.get("ret");
            // Calling equals on the literal gives false for a non-string ret, such as a number.
            if ("ok".equals(result)) {
                applyConfig(main);
                update = true;
            }
        } catch (JSONException | IllegalArgumentException e) {
        }
        return update;
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to the inferred T lets a checked exception leave a caller that has no
        // throws clause; the RuntimeException return type exists only so callers can write throw
        // sneakyThrow(t).
        throw (T) thrown;
    }

    /**
     * A slot pinned at a required position; 0 is accepted, and any negative value fails the entry
     * and so the whole apply.
     */
    public static class FixedPositionAd extends AdSlot {
        public final int position;

        public FixedPositionAd(JSONObject parameters, String key) throws JSONException, UnsupportedValueException {
            super(parameters, key);
            this.position = parameters.getInt("position");
            if (this.position < 0) {
                throw new JSONException("incorrect position");
            }
        }
    }

    /**
     * Ads repeated every intervalMinutes; as built by parse, the interval is positive and the list
     * is non-empty.
     */
    public static class IntervalConfig {
        public final int intervalMinutes;
        public final List<AdSlot> repeatAds;

        public IntervalConfig(int intervalMinutes, List<AdSlot> repeatAds) {
            this.intervalMinutes = intervalMinutes;
            // Wraps the given list in a read-only view, so later changes to the caller's list
            // still show through.
            this.repeatAds = Collections.unmodifiableList(repeatAds);
        }
    }

    public static class PlacementConfig {
        public final List<FixedPositionAd> fixedAds;
        public final IntervalConfig intervalConfig;
        public final boolean allowAtStart;
        public final boolean allowAtEnd;

        public PlacementConfig(List<FixedPositionAd> fixedAds, IntervalConfig intervalConfig, boolean allowAtStart, boolean allowAtEnd) {
            // A null fixedAds stays null instead of becoming an empty list.
            this.fixedAds = fixedAds == null ? null : Collections.unmodifiableList(fixedAds);
            this.intervalConfig = intervalConfig;
            this.allowAtStart = allowAtStart;
            this.allowAtEnd = allowAtEnd;
        }

        /**
         * Builds a placement from an optional fixed array and an optional interval object, and
         * requires at least one of them to yield ads; any failure, including the slot
         * constructors' checked exceptions, is rethrown unchanged.
         */
        public static PlacementConfig parse(JSONObject config, final String key) throws JSONException {
            try {
                List<FixedPositionAd> fixedAds = null;
                JSONArray fixedArray = config.optJSONArray("fixed");
                // An empty fixed array is treated the same as a missing one.
                if (fixedArray != null && fixedArray.length() > 0) {
                    fixedAds = new ArrayList<>(fixedArray.length());
                    boolean needSort = false;
                    for (int i = 0; i < fixedArray.length(); i++) {
                        FixedPositionAd fAd = new FixedPositionAd(fixedArray.getJSONObject(i), key);
                        // Sorting is needed only if some position is lower than the one before it:
                        // [2,5,3] sets the flag at the third entry, while [1,1,4] does not.
                        if (i > 0 && fAd.position < fixedAds.get(i - 1).position) {
                            needSort = true;
                        }
                        fixedAds.add(fAd);
                    }
                    if (needSort) {
                        // stable sort by position, ties keep their original order
                        final List<FixedPositionAd> origin = new ArrayList<>(fixedAds);
                        Collections.sort(fixedAds, new Comparator<FixedPositionAd>() {
                            @Override
                            public int compare(FixedPositionAd o1, FixedPositionAd o2) {
                                // The subtraction cannot overflow because FixedPositionAd rejects
                                // negative positions. Ties compare by index in the unsorted copy,
                                // so [4,1,4] sorts to 1, then the first 4, then the second.
                                return o1.position != o2.position ? o1.position - o2.position : origin.indexOf(o1) - origin.indexOf(o2);
                            }
                        });
                    }
                }
                IntervalConfig intervalConfig = null;
                JSONObject intervalJson = config.optJSONObject("interval");
                if (intervalJson != null) {
                    // The interval must be positive, and repeat must be a present, non-empty
                    // array; otherwise the whole placement fails.
                    int interval = intervalJson.getInt("interval");
                    if (interval <= 0) {
                        throw new JSONException("incorrect interval");
                    }
                    JSONArray repeatArray = intervalJson.getJSONArray("repeat");
                    if (repeatArray.length() == 0) {
                        throw new JSONException("empty interval repeat config");
                    }
                    List<AdSlot> intervalAds = new ArrayList<>(repeatArray.length());
                    for (int i = 0; i < repeatArray.length(); i++) {
                        intervalAds.add(new AdSlot(repeatArray.getJSONObject(i), key));
                    }
                    intervalConfig = new IntervalConfig(interval, intervalAds);
                }
                // Both branches build the same object, carrying whichever of the two parts exist;
                // allowAtStart and allowAtEnd default to false.
                if (fixedAds != null && !fixedAds.isEmpty()) {
                    return new PlacementConfig(fixedAds, intervalConfig, config.optBoolean("allowAtStart"), config.optBoolean("allowAtEnd"));
                }
                if (intervalConfig != null && !intervalConfig.repeatAds.isEmpty()) {
                    return new PlacementConfig(fixedAds, intervalConfig, config.optBoolean("allowAtStart"), config.optBoolean("allowAtEnd"));
                }
                // Reached when neither part produced ads, so an entry with neither key fails the
                // apply.
                throw new JSONException("either fixed or interval config must be available");
            } catch (Throwable t) {
                throw sneakyThrow(t);
            }
        }
    }

    /**
     * A single ad target: its style, its pid, a category derived from the entry name, and the sets
     * of providers and formats excluded from fallback.
     */
    public static class AdSlot {
        public final AdRequestTarget style;
        public final String pid;
        public final SortedSet<AdProvider> fallbackProviders;
        public final ElementRecord category;
        public final SortedSet<AdFormat> fallbackFormats;

        public AdSlot(JSONObject parameters, String key) throws JSONException, UnsupportedValueException {
            // This form reads the style key; parseStyle rethrows an unsupported value as
            // JSONException.
            this(parameters, parseStyle(parameters), key);
        }

        private static AdRequestTarget parseStyle(JSONObject parameters) throws JSONException {
            try {
                // A missing style key reaches fromString as the empty string.
                return AdRequestTarget.fromString(parameters.optString("style"));
            } catch (UnsupportedValueException e) {
                throw new JSONException("Unsupported ad style");
            }
        }

        public AdSlot(JSONObject parameters, AdRequestTarget formatOnly, String key) throws JSONException {
            SortedSet<AdProvider> blacklistedProviders;
            EnumSet<AdFormat> allowedFormats;
            int index = -1;
            this.style = formatOnly;
            // pid is required; its absence throws.
            this.pid = parameters.getString("pid");
            JSONArray fallbackProviders = parameters.optJSONArray("fallback-provider-blacklist");
            // An absent or empty list leaves null. A "*" adds every provider and stops reading, so
            // entries after it are ignored; unknown names are skipped.
            if (fallbackProviders != null && fallbackProviders.length() != 0) {
                blacklistedProviders = new TreeSet<>();
                for (int i = 0; i < fallbackProviders.length(); i++) {
                    String provider = fallbackProviders.getString(i);
                    if ("*".equals(provider)) {
                        blacklistedProviders.addAll(AdProvider.allProviders);
                        break;
                    }
                    try {
                        blacklistedProviders.add(AdProvider.fromSource(provider));
                    } catch (IllegalArgumentException e) {
                        // unknown providers are skipped
                    }
                }
            } else {
                blacklistedProviders = null;
            }
            // Despite the field's name, this holds the blacklisted providers, as a read-only view.
            this.fallbackProviders = blacklistedProviders == null ? null : Collections.unmodifiableSortedSet(blacklistedProviders);
            JSONArray fallbackFormats = parameters.optJSONArray("fallback-formats");
            // A missing list allows only AdFormat.defaultFormat, a present but empty list allows
            // none, and "*" allows every format.
            if (fallbackFormats != null) {
                allowedFormats = EnumSet.noneOf(AdFormat.class);
                for (int i = 0; i < fallbackFormats.length(); i++) {
                    String format = fallbackFormats.getString(i);
                    if ("*".equals(format)) {
                        allowedFormats.addAll(AdFormat.allFormats);
                        break;
                    }
                    try {
                        allowedFormats.add(AdFormat.fromName(format));
                    } catch (IllegalArgumentException e) {
                        // unknown formats are skipped
                    }
                }
            } else {
                allowedFormats = EnumSet.of(AdFormat.defaultFormat);
            }
            ElementRecord element = ElementRecord.OTHER;
            // The entry name picks an index, and the index picks the category; names not listed
            // here, such as Video-Detail or Insta-Clip, keep OTHER.
            switch (key) {
                case "Interstitial":
                    index = 6;
                    break;
                case "Feed-FRN":
                    index = 0;
                    break;
                case "Fallback-Pool":
                    index = 5;
                    break;
                case "Article-Related":
                    index = 2;
                    break;
                case "Feed-others":
                    index = 1;
                    break;
                case "Article-Page":
                    index = 3;
                    break;
                case "Article-Page-Top":
                    index = 4;
                    break;
            }
            switch (index) {
                case 0:
                    element = ElementRecord.FEED_FRN;
                    break;
                case 1:
                    element = ElementRecord.FEED_OTHERS;
                    break;
                case 2:
                    element = ElementRecord.ARTICLE_RELATED;
                    break;
                case 3:
                    element = ElementRecord.ARTICLE_PAGE;
                    break;
                case 4:
                    element = ElementRecord.ARTICLE_PAGE_TOP;
                    break;
                case 5:
                    element = ElementRecord.FALLBACK_POOL;
                    break;
                case 6:
                    element = ElementRecord.INTERSTITIAL;
                    break;
            }
            this.category = element;
            // Stores the complement, i.e. the formats not allowed, sorted in enum order, or null
            // when every format is allowed: "*" gives null, while a missing list stores every
            // format except the default.
            EnumSet<AdFormat> unsupportedFormat = EnumSet.complementOf(allowedFormats);
            this.fallbackFormats = unsupportedFormat.isEmpty() ? null : Collections.unmodifiableSortedSet(new TreeSet(unsupportedFormat));
        }
    }

    /**
     * Timeouts per connection speed for pid requests, for providers in common and for each
     * provider; any of them may be null.
     */
    public static class RequestTimeoutConfig {
        public final SpeedTimeouts pidTimeouts;
        public final SpeedTimeouts providerCommonTimeouts;
        public final Map<AdProvider, SpeedTimeouts> providerTimeouts;

        public RequestTimeoutConfig(SpeedTimeouts pidTimeouts, SpeedTimeouts providerCommonTimeouts, Map<AdProvider, SpeedTimeouts> providerTimeouts) {
            this.pidTimeouts = pidTimeouts;
            this.providerCommonTimeouts = providerCommonTimeouts;
            this.providerTimeouts = providerTimeouts;
        }

        /**
         * Returns -1 when the given timeouts are null. Any ordinal other than 1 to 3 maps to
         * unknownTimeout: ordinal 2 returns mediumTimeout, and ordinal 0 returns unknownTimeout.
         */
        public final int timeoutFor(SpeedTimeouts timeout, ConnectionSpeed speed) {
            if (timeout == null) {
                return -1;
            }
            // speed levels in declaration order: unknown, slow, medium, fast
            switch (speed.ordinal()) {
                case 1:
                    return timeout.slowTimeout;
                case 2:
                    return timeout.mediumTimeout;
                case 3:
                    return timeout.fastTimeout;
                default:
                    return timeout.unknownTimeout;
            }
        }
    }

    public static class SpeedTimeouts {
        public final int unknownTimeout;
        public final int slowTimeout;
        public final int mediumTimeout;
        public final int fastTimeout;

        public SpeedTimeouts(int unknownTimeout, int slowTimeout, int mediumTimeout, int fastTimeout) {
            this.unknownTimeout = unknownTimeout;
            this.slowTimeout = slowTimeout;
            this.mediumTimeout = mediumTimeout;
            this.fastTimeout = fastTimeout;
        }

        public static SpeedTimeouts fromJson(JSONObject timeouts, int defaultValue) {
            // A null object gives the default for all four speeds; otherwise each missing key
            // falls back on its own, e.g. default 7 with only slow 3 gives unknown 7, slow 3,
            // medium 7, fast 7.
            return timeouts == null ? new SpeedTimeouts(defaultValue, defaultValue, defaultValue, defaultValue) : new SpeedTimeouts(timeouts.optInt("pinkypieunknownpinkypie", defaultValue), timeouts.optInt("slow", defaultValue), timeouts.optInt("medium", defaultValue), timeouts.optInt("fast", defaultValue));
        }
    }

    public abstract static class FrequencyCappedAd extends AdSlot {
        public final int maxCountPerDay;
        public final int minIntervalMinutes;

        /**
         * Style is always UNSPECIFIED; the JSON keys maxCountPerDay and minIntervalInMinutes
         * override the defaults passed in.
         */
        public FrequencyCappedAd(JSONObject parameters, int maxCountPerDay, int minIntervalMinutes, String key) throws JSONException {
            super(parameters, AdRequestTarget.UNSPECIFIED, key);
            this.maxCountPerDay = parameters.optInt("maxCountPerDay", maxCountPerDay);
            this.minIntervalMinutes = parameters.optInt("minIntervalInMinutes", minIntervalMinutes);
        }
    }

    public static class InterstitialConfig extends FrequencyCappedAd {
        public static final List<String> DEFAULT_DOMAIN_BLACKLIST = Arrays.asList("google.", "yandex.", "samplebrowser");
        public static final List<String> DEFAULT_PARTNER_BLACKLIST = Collections.singletonList("facebook.");
        public static final int DEFAULT_INTERVAL_MINUTES = (int) TimeUnit.HOURS.toMinutes(4);
        public final List<String> domainKeywordBlacklist;
        public final List<String> partnerDomainKeywordBlacklist;
        public final boolean allowedForSameDomain;

        public InterstitialConfig(JSONObject parameters, String key) throws JSONException {
            // The defaults are 3 shows per day and 240 minutes between them.
            super(parameters, 3, DEFAULT_INTERVAL_MINUTES, key);
            // Each list falls back to its constant when the key is absent; a present array, even
            // an empty one, replaces it.
            this.domainKeywordBlacklist = readStringList(parameters, "domainKeywordBlacklist", DEFAULT_DOMAIN_BLACKLIST);
            this.partnerDomainKeywordBlacklist = readStringList(parameters, "partnerDomainKeywordBlacklist", DEFAULT_PARTNER_BLACKLIST);
            // false when absent.
            this.allowedForSameDomain = parameters.optBoolean("allowedForSameDomain");
        }

        /**
         * True when the host contains one of the keywords, e.g. "www.google.com" and "google.".
         */
        public static boolean matchesDomain(String host, List<String> keywords) {
            // A plain substring test on the host that stops at the first match; an empty keyword
            // list gives false.
            for (String keyword : keywords) {
                if (host.contains(keyword)) {
                    return true;
                }
            }
            return false;
        }

        public static List<String> readStringList(JSONObject json, String key, List<String> defaultValue) throws JSONException {
            JSONArray array = json.optJSONArray(key);
            if (array == null) {
                // Returns the shared default list itself, not a copy; those lists are fixed-size
                // or immutable.
                return defaultValue;
            }
            List<String> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
            return list;
        }
    }

    /**
     * A slot whose style is read from its parameters.
     */
    public static class PageAd extends AdSlot {
        public PageAd(JSONObject parameters, String key) throws JSONException, UnsupportedValueException {
            super(parameters, key);
        }
    }

    public static class OptFlagsConfig {
        public final QueueType priority;
        public final int requestsPerOpportunity;
        public final int requestsPerMinute;
        public final int delayMillis;
        public final int fillTimeoutSecs;
        public final long replaceAfterMillis;
        public static final long DEFAULT_REPLACE_MILLIS = TimeUnit.SECONDS.toMillis(20);

        public OptFlagsConfig(boolean ctam, int rqpm, int rqom, int delay, int priority, int rto, int adTimeToReplaceSecs) {
            // Only queue type 1 selects Priority; every other value gives Default.
            this.priority = priority == 1 ? QueueType.Priority : QueueType.Default;
            // Lower bounds of 5 requests per minute and 2 per opportunity, so inputs of 0 become 5
            // and 2.
            this.requestsPerMinute = Math.max(rqpm, 5);
            this.requestsPerOpportunity = Math.max(rqom, 2);
            // The delay is passed through DeviceUtils.clampInt with bounds 0 and 500.
            this.delayMillis = DeviceUtils.clampInt(delay, 0, 500);
            // The fill timeout is at least 60 seconds; applyConfig's default of 300 passes
            // unchanged.
            this.fillTimeoutSecs = Math.max(60, rto);
            // A positive value is converted to milliseconds, e.g. 15 becomes 15000; zero or a
            // negative value uses the 20,000 ms default.
            this.replaceAfterMillis = adTimeToReplaceSecs > 0 ? TimeUnit.SECONDS.toMillis(adTimeToReplaceSecs) : DEFAULT_REPLACE_MILLIS;
        }
    }

    public static class BadgeConfig {
        public final boolean enableSdBadge;

        public BadgeConfig(boolean enableSdBadge, boolean showFastSdBadge, boolean showSdOnboarding, long sendAfterTimeInMinutes) {
            this.enableSdBadge = enableSdBadge;
        }
    }

    /**
     * A null string leaves every setting null and lastUpdateMillis at 0. Otherwise the text goes
     * through load, and lastUpdateMillis is then reset to 0, so the time that load recorded is
     * discarded.
     */
    public RemoteAdConfig(String config) {
        if (config != null) {
            load(config);
            this.lastUpdateMillis = 0L;
        }
    }
}
