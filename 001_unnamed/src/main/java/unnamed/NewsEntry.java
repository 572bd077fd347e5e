/*
 * Parses a news feed item from a JSON object into an immutable entry with public final fields.
 * fromJson reads each key with opt getters, so a missing key gives a default instead of an
 * exception. optNonEmptyString turns empty strings into null. Nested objects go through their own
 * fromJson methods, each in its own catch, so one malformed part becomes null instead of failing
 * the entry. Nested "articles" recurse through parseArticles back into fromJson. All parsed values
 * are passed by position to the constructor, which stores a subset of them.
 */
package unnamed;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsEntry {
    /**
     * From "comment_num" via optInt, so it is 0 when the key is absent or not a number.
     */
    public final int commentNum;
    /**
     * Raw "flags" integer, 0 when absent.
     */
    public final int flags;
    public final InstaObject instaObject;
    /**
     * Read with plain optString, so a missing key gives an empty string rather than null; the same
     * holds for newsId, type and infraFeedback.
     */
    public final String newsEntryId;
    public final String openType;
    public final String shareUrl;
    public final String infraFeedback;
    /**
     * The first list of the pair from FeedbackCodec.parse; null when "feedback_reason_v2" is
     * absent or the parse returned null.
     */
    public final List<FeedbackEntry> feedbackReasons;
    /**
     * Same length as the JSON "images" array, with null in slots whose element is not an object;
     * the whole array is null when any image fails to parse.
     */
    public final NewsImage[] images;
    public final String logo;
    public final String originalUrl;
    public final String recommendType;
    public final String source;
    public final SocialInfo socialInfo;
    public final String sourceName;
    /**
     * Holds only non-empty strings, so it can be shorter than the JSON array; null when
     * "thumbnail" is absent.
     */
    public final String[] thumbnails;
    /**
     * Value of "timestamp" via optLong; 0 when missing.
     */
    public final long timestamp;
    public final String title;
    public final String type;
    public final VideoInfo videoInfo;
    /**
     * Nested entries parsed recursively; null when "articles" is absent, and entries that fail to
     * parse are left out.
     */
    public final NewsEntry[] articles;
    public final String artifactId;
    public final CategoryMeta categoryMeta;
    public final String category;
    /**
     * The second list of the same pair as feedbackReasons, null in the same cases.
     */
    public final List<FeedbackEntry> secondaryFeedbackReasons;
    public final PublisherInfo publisher;

    // Several parsed values (e.g. top image, city, hot tabs) are accepted here but not kept.
    public NewsEntry(String newsEntryId, String newsId, String moreId, NewsEntry[] newsEntryArray, boolean enableMoreButton, String hotTopicId, CategoryMeta categoryMeta, String category, String openType, String originalUrl, String recommendName, String recommendType, SocialInfo socialInfo, String source, String sourceName, int commentNum, int reportsNum, String summary, String[] thumbnails, long timestamp, String title, String type, String infraFeedback, String topImage, String shareUrl, String reasonLabel, String reasonId, NewsImage[] images, VideoInfo videoInfo, PublisherInfo publisher, long publishTimestamp, String logo, String bgImage, PublisherInfo friendPublisher, String subtype, CommentRef comment, String artifactId, CityEntry city, InstaObject instaObject, List<FeedbackEntry> feedbackReasons, List<FeedbackEntry> secondaryFeedbackReasons, int flags, List<NewsTab> hotTabs) {
        this.newsEntryId = newsEntryId;
        this.newsId = newsId;
        this.moreId = moreId;
        this.articles = newsEntryArray;
        this.hotTopicId = hotTopicId;
        this.categoryMeta = categoryMeta;
        this.category = category;
        this.openType = openType;
        this.originalUrl = originalUrl;
        this.recommendName = recommendName;
        this.recommendType = recommendType;
        this.socialInfo = socialInfo;
        this.source = source;
        this.sourceName = sourceName;
        this.commentNum = commentNum;
        this.reportsNum = reportsNum;
        this.summary = summary;
        this.thumbnails = thumbnails;
        this.timestamp = timestamp;
        this.title = title;
        this.type = type;
        this.infraFeedback = infraFeedback;
        this.topImage = topImage;
        this.shareUrl = shareUrl;
        this.reasonLabel = reasonLabel;
        this.reasonId = reasonId;
        this.images = images;
        this.videoInfo = videoInfo;
        this.publisher = publisher;
        this.publishTimestamp = publishTimestamp;
        this.logo = logo;
        this.instaObject = instaObject;
        this.artifactId = artifactId;
        this.feedbackReasons = feedbackReasons;
        this.secondaryFeedbackReasons = secondaryFeedbackReasons;
        this.flags = flags;
    }

    /**
     * These fields are declared after the constructor but are still final and assigned once inside
     * it.
     */
    public final String newsId;
    public final String moreId;
    public final String recommendName;
    public final String topImage;
    public final String hotTopicId;
    public final int reportsNum;
    public final String summary;
    public final String reasonLabel;
    public final String reasonId;
    public final long publishTimestamp;

    public static NewsEntry fromJson(JSONObject json) throws JSONException {
        NewsEntry[] newsEntryArray;
        CategoryMeta categoryMeta;
        SocialInfo socialInfo;
        NewsImage[] newsImageArray;
        VideoInfo videoInfo;
        PublisherInfo publisherInfo;
        CityEntry city;
        PublisherInfo friendPublisher;
        CommentRef comment;
        InstaObject instaObject;
        Pair feedbackReasonsPair;
        List<NewsTab> hotTabs;
        HotCategories hotCategories;
        String newsEntryId = json.optString("news_entry_id");
        String moreId = NewsEntry.optNonEmptyString(json, "more_id");
        String newsId = json.optString("news_id");
        // parseArticles uses getJSONArray, which throws on a missing key, so this check turns
        // absence into null. A present value that is not an array still throws, and that is not
        // caught here, so the whole entry fails.
        if (json.has("articles")) {
            newsEntryArray = NewsEntry.parseArticles(json, "articles");
        } else {
            newsEntryArray = null;
        }
        boolean enableMoreButton = json.optBoolean("enable_more_button");
        String hotTopicId = NewsEntry.optNonEmptyString(json, "hot_topic_id");
        JSONObject categoryJson = json.optJSONObject("category_meta");
        // Empty name, id or icon becomes null, but a CategoryMeta is still built whenever
        // "category_meta" is an object, even if all three end up null.
        if (categoryJson != null) {
            String categoryName = categoryJson.optString("name");
            if (categoryName != null && categoryName.isEmpty()) {
                categoryName = null;
            }
            String catId = categoryJson.optString("id");
            if (catId != null && catId.isEmpty()) {
                catId = null;
            }
            String catIcon = categoryJson.optString("icon");
            if (catIcon != null && catIcon.isEmpty()) {
                catIcon = null;
            }
            categoryMeta = new CategoryMeta(categoryName, catId, catIcon);
        } else {
            categoryMeta = null;
        }
        String category = NewsEntry.optNonEmptyString(json, "category");
        String openType = NewsEntry.optNonEmptyString(json, "open_type");
        String originalUrl = NewsEntry.optNonEmptyString(json, "original_url");
        String recommendName = NewsEntry.optNonEmptyString(json, "recommend_name");
        String recommendType = NewsEntry.optNonEmptyString(json, "recommend_type");
        // A malformed "social_info" yields null rather than aborting the entry; images, video,
        // publisher, city, friend and comment below follow the same pattern.
        try {
            JSONObject jsonObject = json.optJSONObject("social_info");
            if (jsonObject != null) {
                socialInfo = SocialInfo.fromJson(jsonObject);
            } else {
                socialInfo = null;
            }
        } catch (JSONException e) {
            socialInfo = null;
        }
        String source = NewsEntry.optNonEmptyString(json, "source");
        String sourceName = NewsEntry.optNonEmptyString(json, "source_name");
        int commentNum = json.optInt("comment_num");
        int reports = json.optInt("reports");
        String summary = NewsEntry.optNonEmptyString(json, "summary");
        JSONArray thumbnailArray = json.optJSONArray("thumbnail");
        String[] thumbnailStrings = null;
        // Example: ["a", "", "b"] gives {"a", "b"}; a present array with only empty strings gives
        // an empty array, not null.
        if (thumbnailArray != null) {
            ArrayList<String> mutableThumbnails = new ArrayList(thumbnailArray.length());
            int i = 0;
            while (i < thumbnailArray.length()) {
                String thumb = thumbnailArray.optString(i);
                if (!(thumb == null || thumb.isEmpty())) {
                    mutableThumbnails.add(thumb);
                }
                i++;
            }
            thumbnailStrings = mutableThumbnails.toArray(new String[mutableThumbnails.size()]);
        }
        long timestamp = json.optLong("timestamp");
        String title = NewsEntry.optNonEmptyString(json, "title");
        String type = json.optString("type");
        String infraFeedback = json.optString("infra_feedback");
        String topImage = NewsEntry.optNonEmptyString(json, "top_image");
        String shareUrl = NewsEntry.optNonEmptyString(json, "share_url");
        String reasonLabel = NewsEntry.optNonEmptyString(json, "reason_label");
        String reasonId = NewsEntry.optNonEmptyString(json, "reason_id");
        try {
            JSONArray imageJsonArray = json.optJSONArray("images");
            if (imageJsonArray != null) {
                // Unlike thumbnails, positions are kept: [obj, 5, obj] gives three slots with the
                // middle one null.
                newsImageArray = new NewsImage[imageJsonArray.length()];
                for (int i = 0; i < newsImageArray.length; i++) {
                    JSONObject imageJson = imageJsonArray.optJSONObject(i);
                    if (imageJson != null) {
                        newsImageArray[i] = NewsImage.fromJson(imageJson);
                    } else {
                        newsImageArray[i] = null;
                    }
                }
            } else {
                newsImageArray = null;
            }
        } catch (JSONException e) {
            newsImageArray = null;
        }
        try {
            JSONObject videoJson = json.optJSONObject("video_info");
            if (videoJson != null) {
                videoInfo = VideoInfo.fromJson(videoJson);
            } else {
                videoInfo = null;
            }
        } catch (JSONException e) {
            videoInfo = null;
        }
        try {
            JSONObject jsonObject = json.optJSONObject("publisher_info");
            if (jsonObject != null) {
                publisherInfo = PublisherInfo.fromJson(jsonObject);
            } else {
                publisherInfo = null;
            }
        } catch (JSONException e) {
            publisherInfo = null;
        }
        try {
            JSONObject cityJson = json.optJSONObject("city_info");
            if (cityJson != null) {
                city = CityEntry.fromJson(cityJson);
            } else {
                city = null;
            }
        } catch (JSONException e) {
            city = null;
        }
        try {
            JSONObject friendInfo = json.optJSONObject("friend_info");
            if (friendInfo != null) {
                friendPublisher = PublisherInfo.fromJson(friendInfo);
            } else {
                friendPublisher = null;
            }
        } catch (JSONException e) {
            friendPublisher = null;
        }
        try {
            JSONObject commentJson = json.optJSONObject("comment");
            if (commentJson != null) {
                comment = CommentRef.fromJson(commentJson);
            } else {
                comment = null;
            }
        } catch (JSONException e) {
            comment = null;
        }
        // Parsed by the shared InstaManager instance, without the try/catch used for the sibling
        // sub-objects.
        JSONObject instaJson = json.optJSONObject("insta_obj");
        if (instaJson == null) {
            instaObject = null;
        } else {
            instaObject = InstaManager.getInstance().parseObject(instaJson);
        }
        String artifactId = NewsEntry.optNonEmptyString(json, "artifact_id");
        String subtype = NewsEntry.optNonEmptyString(json, "subtype");
        long publishTime = json.optLong("publish_timestamp");
        String logo = NewsEntry.optNonEmptyString(json, "logo");
        String bgImg = NewsEntry.optNonEmptyString(json, "bg_image");
        // The parsed pair carries the primary and secondary feedback lists, split apart below.
        JSONObject item = json.optJSONObject("feedback_reason_v2");
        if (item == null) {
            feedbackReasonsPair = null;
        } else {
            feedbackReasonsPair = FeedbackCodec.parse(item);
        }
        int flags = json.optInt("flags");
        JSONArray hotCategoryJson = json.optJSONArray("hot_category");
        if (hotCategoryJson == null) {
            hotCategories = null;
        } else {
            hotCategories = HotCategories.fromJson(hotCategoryJson);
        }
        // Tabs are built only from three or more hot categories: two categories give null, three
        // give three tabs, each created with false as its last argument.
        if (hotCategories == null || hotCategories.categories.size() < 3) {
            hotTabs = null;
        } else {
            List<HotCategory> categories = hotCategories.categories;
            List<NewsTab> mutableHotTabs = new ArrayList(categories.size());
            for (HotCategory cat : categories) {
                mutableHotTabs.add(new NewsTab(cat.subPage, cat.tabName, cat.tabExtra, false));
            }
            hotTabs = mutableHotTabs;
        }
        List<FeedbackEntry> feedbackReasons;
        if (feedbackReasonsPair != null) {
            // Unchecked cast; the pair's elements are assumed to be lists of FeedbackEntry.
            feedbackReasons = (List<FeedbackEntry>) feedbackReasonsPair.first;
        } else {
            feedbackReasons = null;
        }
        List<FeedbackEntry> secondaryFeedbackReasons;
        if (feedbackReasonsPair != null) {
            secondaryFeedbackReasons = (List<FeedbackEntry>) feedbackReasonsPair.second;
        } else {
            secondaryFeedbackReasons = null;
        }
        // The arguments are matched by position and many share the type String, so swapping two of
        // them still compiles but fills the wrong fields; keep this order in step with the
        // constructor.
        return new NewsEntry(newsEntryId, newsId, moreId, newsEntryArray, enableMoreButton, hotTopicId, categoryMeta, category, openType, originalUrl, recommendName, recommendType, socialInfo, source, sourceName, commentNum, reports, summary, thumbnailStrings, timestamp, title, type, infraFeedback, topImage, shareUrl, reasonLabel, reasonId, newsImageArray, videoInfo, publisherInfo, publishTime, logo, bgImg, friendPublisher, subtype, comment, artifactId, city, instaObject, feedbackReasons, secondaryFeedbackReasons, flags, hotTabs);
    }

    /**
     * Example: {"title": ""} gives null, {"title": "Hi"} gives "Hi", and a missing key gives null
     * because optString returns an empty string for it.
     */
    public static String optNonEmptyString(JSONObject json, String name) {
        String value = json.optString(name);
        // Only the empty string is turned into null; any other value, null included, is returned
        // unchanged.
        return (value == null || !value.isEmpty()) ? value : null;
    }

    public static NewsEntry[] parseArticles(JSONObject root, String name) throws JSONException {
        JSONArray jsonArticles = root.getJSONArray(name);
        // The capacity is only a hint; the result can be shorter than the JSON array.
        ArrayList<NewsEntry> articles = new ArrayList(jsonArticles.length());
        for (int i = 0; i < jsonArticles.length(); i++) {
            try {
                // Elements that are not objects are skipped, and elements whose parse throws are
                // dropped silently: [good, 5, bad] yields one entry.
                JSONObject jsonArticle = jsonArticles.optJSONObject(i);
                if (jsonArticle != null) {
                    articles.add(NewsEntry.fromJson(jsonArticle));
                }
            } catch (JSONException e) {
            }
        }
        // Always returns an array, possibly empty, never null.
        return articles.toArray(new NewsEntry[articles.size()]);
    }
}
