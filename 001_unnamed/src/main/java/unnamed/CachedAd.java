/*
 * Holds cached ad responses and builds their creative data from JSON. A CachedAd groups SortEntry
 * objects, each with one creative format, an expiry time and a list of AdItem. Each AdItem carries
 * an AdData, its source, a token and AdGroup lists of URLs per event type. The static parse
 * methods each read one creative type's JSON object into the matching AdData constructor. Once an
 * entry is marked played, markAndCleanup removes a video's cached file from disk.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps only the index, the entries, the path and the slot; the other constructor arguments are
 * not stored.
 */
public class CachedAd {
    public int index;
    public List<SortEntry> items;
    public String path;
    public CacheSlot slot;

    public CachedAd(String tag, int index, String placement, List<SortEntry> entries,
                    long timestamp, String path, CacheSlot slot) {
        this.index = index;
        this.items = entries;
        this.path = path;
        this.slot = slot;
    }

    /**
     * One creative format's ads together with the time after which they are no longer shown.
     */
    public static class SortEntry {
        /**
         * In the same unit as AdUrlUtils.currentTimeSeconds(), since isExpired compares the two
         * directly.
         */
        public long expiresAt;
        public CreativeType format;
        public List<AdItem> items;
        public boolean played;

        public SortEntry(CreativeType format, List<AdItem> items, long expiresAt) {
            this.format = format;
            this.items = items;
            this.expiresAt = expiresAt;
        }

        public boolean isExpired() {
            // Uses >=, so an entry counts as expired from the exact second it reaches expiresAt,
            // not one second later.
            return AdUrlUtils.currentTimeSeconds() >= expiresAt;
        }

        /**
         * Marks the entry as played. For a video it also deletes that video's cache path, and it
         * looks only at the first item's data.
         */
        public void markAndCleanup() {
            this.played = true;
            if(this.isVideo()) {
                List<AdItem> entries = this.items;
                if(entries != null && !entries.isEmpty()) {
                    // Expects the first item's data to be non-null; a null or empty cachePath
                    // skips the delete.
                    AdData data = this.items.get(0).data;
                    // Remove the cached video file once it has been played
                    if(!TextUtils.isEmpty(data.cachePath)) {
                        AdUrlUtils.deleteRecursively(new File(data.cachePath));
                    }
                }
            }
        }

        public boolean isVideo() {
            return this.format == CreativeType.VIDEO_16x9;
        }
    }

    public static class AdItem {
        public AdData data;
        public AdSource source;
        public String label;
        public List<AdGroup> groups;
        public String token;

        public AdItem(AdData data, String label, List<AdGroup> groups, AdSource source, String token) {
            this.data = data;
            this.label = label;
            this.groups = groups;
            this.source = source;
            this.token = token;
        }
    }

    /**
     * URLs for one ad event type.
     */
    public static class AdGroup {
        public AdEventType format;
        public List<String> urls;

        public AdGroup(AdEventType format, List<String> urls) {
            this.format = format;
            this.urls = urls;
        }
    }

    /**
     * Width and height of the slot an ad fills, plus whether that slot is locked.
     */
    public static class CacheSlot {
        public int height;
        public boolean isLocked;
        public int width;

        public CacheSlot(int width, int height, boolean locked) {
            this.width = width;
            this.height = height;
            this.isLocked = locked;
        }
    }

    /**
     * Flat holder for every creative type's fields. Each constructor fills only its type's subset
     * and leaves the rest null or false. The type argument is read only where a constructor
     * branches on it and is never stored.
     */
    public static class AdData {
        public boolean autoplay;
        public boolean clickable;
        public String body;
        public String brand;
        public String cacheKey;
        public String cachePath;
        public String category;
        public String campaign;
        public String clickUrl;
        public String ctaText;
        public String footer;
        public String headline;
        public String iconUrl;
        public String imageUrl;
        public List<String> imageUrls;
        public String label;
        public List<ProfileFieldSpec> links;
        public String pixel;
        public List<ConnectionInfo> extensions;
        public List<String> tags;
        public String title;
        public String subtitle;
        public String advertiser;
        public Map<String, Integer> sizes;

        public String videoUrl;
        public ProfileFieldSpec.DisplayMode trackerType;
        public boolean skippable;
        public boolean hasVideo;
        public String sourceUrl;

        /**
         * Big-card form. The autoplay argument goes into hasVideo, not into the autoplay field.
         */
        public AdData(CreativeType type, String headline, String imageUrl,
                      String videoUrl, String clickUrl, String title, String subtitle,
                      String iconUrl, boolean autoplay, String footer) {
            this.headline = headline;
            this.imageUrl = imageUrl;
            this.videoUrl = videoUrl;
            this.clickUrl = clickUrl;
            this.title = title;
            this.subtitle = subtitle;
            this.iconUrl = iconUrl;
            this.hasVideo = autoplay;
            this.footer = footer;
        }

        // The third text goes to the icon for newsflow images and to the call to action for videos
        public AdData(CreativeType type, String headline, String body, String iconUrl,
                      String title, String subtitle, boolean autoplay, String footer) {
            this.headline = headline;
            this.body = body;
            // For any type other than these two, the third text is dropped.
            if(type == CreativeType.NATIVE_NEWSFLOW_1_IMAGE) {
                this.iconUrl = iconUrl;
            } else if(type == CreativeType.VIDEO_16x9) {
                this.ctaText = iconUrl;
            }
            this.title = title;
            this.subtitle = subtitle;
            this.hasVideo = autoplay;
            this.footer = footer;
        }

        /**
         * Three-image form: it stores a cacheKey string, while the overload after it stores a
         * sizes map in the same position.
         */
        public AdData(CreativeType type, String headline, String title, String subtitle,
                      String advertiser, List<String> imageUrls, List<String> tags,
                      String cacheKey, boolean autoplay, String footer) {
            this.headline = headline;
            this.title = title;
            this.subtitle = subtitle;
            this.advertiser = advertiser;
            this.imageUrls = imageUrls;
            this.tags = tags;
            this.cacheKey = cacheKey;
            this.hasVideo = autoplay;
            this.footer = footer;
        }

        /**
         * Same fields as the three-image form, but with the per-name sizes map in place of
         * cacheKey.
         */
        public AdData(CreativeType type, String headline, String title, String subtitle,
                      String advertiser, List<String> imageUrls, List<String> tags,
                      Map<String, Integer> sizes, boolean autoplay, String footer) {
            this.headline = headline;
            this.title = title;
            this.subtitle = subtitle;
            this.advertiser = advertiser;
            this.imageUrls = imageUrls;
            this.tags = tags;
            this.sizes = sizes;
            this.hasVideo = autoplay;
            this.footer = footer;
        }

        /**
         * Minimal text-only form that the poll parser uses.
         */
        public AdData(CreativeType type, String headline, String body, String title,
                      String subtitle, boolean autoplay, String footer) {
            this.headline = headline;
            this.body = body;
            this.title = title;
            this.subtitle = subtitle;
            this.hasVideo = autoplay;
            this.footer = footer;
        }

        /**
         * Leads form: subtitle is forced to "" rather than left null, and extensions is stored as
         * given.
         */
        public AdData(CreativeType type, String headline, String title, String advertiser,
                      String cacheKey, List<String> tags, boolean autoplay, String footer,
                      List<ConnectionInfo> extensions) {
            this.headline = headline;
            this.title = title;
            this.subtitle = "";
            this.advertiser = advertiser;
            this.cacheKey = cacheKey;
            this.tags = tags;
            this.hasVideo = autoplay;
            this.footer = footer;
            this.extensions = extensions;
        }

        /**
         * Carries only a source URL; title and subtitle are set to "" so they are not null.
         */
        public AdData(CreativeType type, String sourceUrl) {
            this.title = "";
            this.subtitle = "";
            this.sourceUrl = sourceUrl;
        }

        /**
         * Survey form. It sets trackerType, links, skippable and label but never hasVideo, which
         * stays false.
         */
        public AdData(CreativeType type, ProfileFieldSpec.DisplayMode trackerType, String headline,
                      String title, String subtitle, String body, String advertiser,
                      String campaign, String brand, String category, String pixel,
                      List<ProfileFieldSpec> links, List<String> tags, boolean skippable,
                      String label, String cacheKey) {
            this.trackerType = trackerType;
            this.headline = headline;
            this.title = title;
            this.subtitle = subtitle;
            this.body = body;
            this.advertiser = advertiser;
            this.campaign = campaign;
            this.brand = brand;
            this.category = category;
            this.pixel = pixel;
            this.links = links;
            this.tags = tags;
            this.skippable = skippable;
            this.label = label;
            this.cacheKey = cacheKey;
        }
    }

    // The creative JSON keys below follow the names of the AdData fields they fill.
    public static CachedAd.AdData parseBigCard(JSONObject json) {
        // With org.json's opt methods, a missing string key becomes "" and a missing boolean
        // becomes false, so none of the parsers throw on absent fields.
        return new CachedAd.AdData(CreativeType.BIG_CARD, json.optString("headline"), json.optString("imageUrl"),
                json.optString("videoUrl"), json.optString("clickUrl"), json.optString("title"),
                json.optString("subtitle"), json.optString("iconUrl"), json.optBoolean("autoplay"),
                json.optString("footer"));
    }

    /**
     * The iconUrl key lands in iconUrl because this type takes that branch of the constructor.
     */
    public static CachedAd.AdData parseNewsflowOneImage(JSONObject json) {
        return new CachedAd.AdData(CreativeType.NATIVE_NEWSFLOW_1_IMAGE, json.optString("headline"),
                json.optString("body"), json.optString("iconUrl"), json.optString("title"),
                json.optString("subtitle"), json.optBoolean("autoplay"), json.optString("footer"));
    }

    public static CachedAd.AdData parseNewsflowThreeImages(JSONObject json) {
        return new CachedAd.AdData(CreativeType.NATIVE_NEWSFLOW_3_IMAGES, json.optString("headline"),
                json.optString("title"), json.optString("subtitle"), json.optString("advertiser"),
                parseStrings(json.optJSONArray("imageUrls")), parseStrings(json.optJSONArray("tags")),
                json.optString("cacheKey"), json.optBoolean("autoplay"), json.optString("footer"));
    }

    /**
     * The ctaText value goes into the third text position, which the constructor stores as ctaText
     * for VIDEO_16x9.
     */
    public static CachedAd.AdData parseVideo(JSONObject json) {
        return new CachedAd.AdData(CreativeType.VIDEO_16x9, json.optString("headline"), json.optString("body"),
                json.optString("ctaText"), json.optString("title"), json.optString("subtitle"),
                json.optBoolean("autoplay"), json.optString("footer"));
    }

    public static CachedAd.AdData parsePoll(JSONObject json) {
        return new CachedAd.AdData(CreativeType.POLL, json.optString("headline"), json.optString("body"),
                json.optString("title"), json.optString("subtitle"), json.optBoolean("autoplay"),
                json.optString("footer"));
    }

    /**
     * Extensions start as an empty, mutable list rather than being read from the JSON.
     */
    public static CachedAd.AdData parseLeads(JSONObject json) {
        return new CachedAd.AdData(CreativeType.LEADS, json.optString("headline"), json.optString("title"),
                json.optString("advertiser"), json.optString("cacheKey"), parseStrings(json.optJSONArray("tags")),
                json.optBoolean("autoplay"), json.optString("footer"), new ArrayList<ConnectionInfo>());
    }

    /**
     * Caller picks the creative type. The trackerType string is compared against every DisplayMode
     * value, and the last match wins. A missing or unknown value leaves ILLEGAL, and links start
     * empty.
     */
    public static CachedAd.AdData parseSurvey(JSONObject json, CreativeType type) {
        ProfileFieldSpec.DisplayMode trackerType = ProfileFieldSpec.DisplayMode.ILLEGAL;
        for (ProfileFieldSpec.DisplayMode mode : ProfileFieldSpec.DisplayMode.values()) {
            if (mode.value.equals(json.optString("trackerType"))) {
                trackerType = mode;
            }
        }
        return new CachedAd.AdData(type, trackerType, json.optString("headline"), json.optString("title"),
                json.optString("subtitle"), json.optString("body"), json.optString("advertiser"),
                json.optString("campaign"), json.optString("brand"), json.optString("category"),
                json.optString("pixel"), new ArrayList<ProfileFieldSpec>(), parseStrings(json.optJSONArray("tags")),
                json.optBoolean("skippable"), json.optString("label"), json.optString("cacheKey"));
    }

    /**
     * Copies each entry of the sizes object as an int, so {"w":320,"h":"x"} becomes {w=320, h=0},
     * because optInt falls back to 0. A missing sizes object gives an empty map.
     */
    public static CachedAd.AdData parseSurveyFewQuestions(JSONObject json) {
        Map<String, Integer> sizes = new HashMap<>();
        JSONObject sizesJson = json.optJSONObject("sizes");
        if (sizesJson != null) {
            for (java.util.Iterator<String> keys = sizesJson.keys(); keys.hasNext(); ) {
                String key = keys.next();
                sizes.put(key, sizesJson.optInt(key));
            }
        }
        return new CachedAd.AdData(CreativeType.SURVEY_FEW_QUESTIONS, json.optString("headline"),
                json.optString("title"), json.optString("subtitle"), json.optString("advertiser"),
                parseStrings(json.optJSONArray("imageUrls")), parseStrings(json.optJSONArray("tags")), sizes,
                json.optBoolean("autoplay"), json.optString("footer"));
    }

    /**
     * Always returns a new list, empty for a null array, so AdData list fields built here are
     * never null. Non-string elements are converted with optString.
     */
    private static List<String> parseStrings(JSONArray array) {
        List<String> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
        }
        return list;
    }
}
