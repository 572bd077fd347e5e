/*
 * Turns feed response entries into feed item objects and builds news service URIs. createItems
 * walks the entries in order and dispatches on each type string: to the card factory, to the media
 * or video builders, to publisher or clip items, or to a group builder that converts children
 * according to the group type. Entries that fail validation are dropped. itemContext is passed to
 * every item it builds. Static helpers edit a URI's like and reaction parameters, build a detail
 * URI, map a quality string to an open type, and assemble the ArticleKey that the builders share.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NewsUrlBuilder {
    /**
     * Used only in the AppUtils.createCardItem calls.
     */
    public final FeedSource articleSource;
    /**
     * Passed to every item this builder creates, group children included.
     */
    public final NewsTabFeedSpec itemContext;

    public NewsUrlBuilder(FeedSource newsFeedArticleSource, NewsTabFeedSpec newsFeedItemContext) {
        articleSource = newsFeedArticleSource;
        itemContext = newsFeedItemContext;
    }

    /**
     * Returns u unchanged when it is opaque or already has every wanted parameter with the wanted
     * value. Otherwise it rebuilds the query: wanted keys get their new values and every other
     * existing key keeps its current value.
     */
    public static Uri addLikeParams(Uri u, NewsFeedStore store, int likeCount, String likeStatus, List<NewsFeedItem.Reaction> reactions) {
        // getQueryParameterNames throws on non-hierarchical URIs such as mailto:, so they pass
        // through without change.
        if (!u.isHierarchical()) {
            return u;
        }
        boolean needs = false;
        // Wanted parameter values; a key present here overrides the same key already on the URI.
        Map<String, String> toUpdate = new ArrayMap<>();
        toUpdate.put("client", "mini");
        toUpdate.put("like_count", String.valueOf(likeCount));
        // like_status is left out when it is null or empty, so any like_status already on the URI
        // is kept.
        if (!TextUtils.isEmpty(likeStatus)) {
            toUpdate.put("like_status", likeStatus);
        }
        // Reactions are joined with "-" using each one's string form; a null list keeps any
        // existing like_list, while an empty list writes an empty value.
        if (reactions != null) {
            toUpdate.put("like_list", TextUtils.join("-", reactions));
        }
        toUpdate.put("uid", store.getUserId());
        // The installed news app's version name decides whether the newsapp flag is added; an
        // empty result adds nothing.
        String version = PackageUtils.getAppVersionName("com.opera.app.news");
        // Only flag the news app when the installed version is at least 2.3
        if (!TextUtils.isEmpty(version) && compareVersions("2.3", version) <= 0.0f) {
            toUpdate.put("newsapp", String.valueOf(1));
        }
        // Stops at the first wanted key whose current value differs or is missing; if there is
        // none, the URI is already correct and is returned without a rebuild.
        for (Map.Entry<String, String> kvp : toUpdate.entrySet()) {
            if (!kvp.getValue().equals(UrlUtils.getQueryParameterSafe(u, kvp.getKey()))) {
                needs = true;
                break;
            }
        }
        if (!needs) {
            return u;
        }
        // Union of the existing and wanted keys; as a set, it puts each key in the rebuilt query
        // once, and the set's iteration order decides the parameter order.
        Set<String> validParams = new HashSet<>(u.getQueryParameterNames());
        validParams.addAll(toUpdate.keySet());
        // The old query is cleared so that each key from validParams is appended exactly once.
        Uri.Builder updated = u.buildUpon().clearQuery();
        for (String key : validParams) {
            String existingValue;
            // Wanted values win, and other keys are copied over from the original URI.
            if (toUpdate.containsKey(key)) {
                existingValue = toUpdate.get(key);
            } else {
                existingValue = UrlUtils.getQueryParameterSafe(u, key);
            }
            updated.appendQueryParameter(key, existingValue);
        }
        return updated.build();
    }

    /**
     * Compares at most the first two dot-separated numeric parts of verA with verB and returns the
     * difference of the first pair that differs, or 0 when they match. It returns 1 when verB runs
     * out of parts first or a part fails to parse: compareVersions("2.3", "2") and
     * compareVersions("2.3", "2.3-beta") both return 1.
     */
    private static float compareVersions(String verA, String verB) {
        String[] partsA = verA.split("\\.");
        String[] partsB = verB.split("\\.");
        int i = 0;
        // Only the first two parts of verA are read, so "2.3.9" and "2.3.0" compare the same.
        while (i < Math.min(partsA.length, 2)) {
            try {
                int partA = Integer.parseInt(partsA[i]);
                if (i >= partsB.length) {
                    return 1.0f;
                }
                int partB = Integer.parseInt(partsB[i]);
                if (partA != partB) {
                    return (float) (partA - partB);
                }
                i++;
            } catch (NumberFormatException e) {
                return 1.0f;
            }
        }
        return 0.0f;
    }

    /**
     * Copies the base URL's scheme, authority and path, then appends news/detail and articleId as
     * already-encoded segments, so articleId must already be encoded. For example, base path /api,
     * id abc and hotTopicId 5 give path /api/news/detail/abc with query features=5.
     */
    public static Uri buildDetailUri(String articleId, URL baseServiceUrl, int hotTopicId) {
        Uri.Builder uri = new Uri.Builder();
        uri.scheme(baseServiceUrl.getProtocol()).encodedAuthority(baseServiceUrl.getAuthority()).encodedPath(baseServiceUrl.getPath()).appendEncodedPath("news/detail").appendEncodedPath(articleId);
        uri.appendQueryParameter("features", String.valueOf(hotTopicId));
        return uri.build();
    }

    /**
     * Parses rawUrl and applies addLikeParams to it.
     */
    public static Uri buildLikeUri(String rawUrl, NewsFeedStore store, int likeCount, String likeStatus, List<NewsFeedItem.Reaction> likeList) {
        return addLikeParams(Uri.parse(rawUrl), store, likeCount, likeStatus, likeList);
    }

    /**
     * Exact, case-sensitive match; null or any other string maps to AUTO.
     */
    public static ArticleOpenTypes.OpenType parseVideoQuality(String videoQuality) {
        if ("original".equals(videoQuality)) {
            return ArticleOpenTypes.OpenType.ORIGINAL;
        }
        if ("transcoded".equals(videoQuality)) {
            return ArticleOpenTypes.OpenType.TRANSCODED;
        }
        return ArticleOpenTypes.OpenType.AUTO;
    }

    /**
     * Builds the key shared by media, video, publisher, clip and group items: the article's own
     * identifiers, plus the request id and content group of this call.
     */
    public static ArticleKey buildArticleMeta(String requestId, NewsEntry article, String contentGroup) {
        return new ArticleKey(requestId, article.newsEntryId, article.moreId, article.hotTopicId, article.category, article.recommendName, article.infraFeedback, contentGroup);
    }

    /**
     * Converts a whole response using its articles and request id.
     */
    public List<Article> createItemsFromPayload(FeedResponse result, String contentGroup) {
        return createItems(result.articles, result.requestId, contentGroup);
    }

    /**
     * Returns items in input order, one per accepted entry; rejected entries are dropped. Both
     * articles and each entry's type must be non-null, because equals is called on type.
     */
    public List<Article> createItems(NewsEntry[] articles, String requestId, String contentGroup) {
        // Read once per call; it is refreshed before each insta_clip entry is checked.
        FeedFlag newsFeedFlags = AppServices.getSessionRegistry().getFeedManager().syncTasks;
        List<Article> items = new ArrayList(articles.length);
        for (NewsEntry article : articles) {
            // Normal entries go straight to the card factory; a null result is skipped.
            if (article.type.equals("normal")) {
                NewsFeedItem item = AppUtils.createCardItem(CardType.NORMAL, articleSource, itemContext, requestId, article, contentGroup);
                if (item != null) {
                    items.add(item);
                }
            } else if (!article.type.equals("hot_topic") && !article.type.equals("trending") && !article.type.equals("local_news") && !article.type.equals("double_videos") && !article.type.equals("video_slides") && !article.type.equals("publisher_group") && !article.type.equals("top_news_group")) {
                // Reached for every type outside the seven group types handled at the end; a type
                // that matches none of the branches below adds nothing.
                Article media = null;
                Article image;
                Article newsArticle;
                // The multi_image card comes from the factory; a null result is skipped.
                if (article.type.equals("multi_image")) {
                    image = (ImageArticle) AppUtils.createCardItem(CardType.MULTI_IMAGE, articleSource, itemContext, requestId, article, contentGroup);
                    if (image != null) {
                        items.add(image);
                    }
                } else if (article.type.equals("image_gallery") || article.type.equals("gif") || article.type.equals("mp4")) {
                    if (article.title != null && article.category != null) {
                        String[] thumbnails = article.thumbnails;
                        // Only the first three thumbnails are checked for emptiness; the rest are
                        // used only if they parse.
                        if (thumbnails != null && thumbnails.length >= 3 && !TextUtils.isEmpty(thumbnails[0]) && !TextUtils.isEmpty(thumbnails[1]) && !TextUtils.isEmpty(thumbnails[2])) {
                            NewsImage[] images = article.images;
                            if (images != null) {
                                if (images.length != 0) {
                                    List<MediaEntry.ImageSpec> imageSpecs = new ArrayList(images.length);
                                    for (NewsImage img : images) {
                                        if (img != null) {
                                            // Images with zero or negative width or height are
                                            // skipped.
                                            if (img.width > 0 && img.height > 0) {
                                                Uri fullSizeImageUri = UrlUtils.parseUri(img.uri);
                                                Uri thumbnailImageUri = UrlUtils.parseUri(img.thumbnailUri);
                                                Uri gifUri = UrlUtils.parseUri(img.sourceUri);
                                                // A normal image needs a full-size URI.
                                                boolean normalIsValid = "normal".equals(img.type) && fullSizeImageUri != null;
                                                boolean gifIsValid;
                                                // gif and mp4 images pass the same test: a thumbnail
                                                // URI must be present.
                                                if ("gif".equals(img.type)) {
                                                    if (thumbnailImageUri != null) {
                                                        gifIsValid = true;
                                                    } else {
                                                        gifIsValid = false;
                                                    }
                                                } else if ("mp4".equals(img.type)) {
                                                    if (thumbnailImageUri != null) {
                                                        gifIsValid = true;
                                                    } else {
                                                        gifIsValid = false;
                                                    }
                                                } else {
                                                    gifIsValid = false;
                                                }
                                                // A spec is kept when the type test passes and, if a
                                                // thumbnail exists, a source URI exists too. A gif
                                                // with a thumbnail but no source URI is dropped; a
                                                // normal image with a full-size URI and no thumbnail
                                                // is kept.
                                                if ((normalIsValid || gifIsValid) && (thumbnailImageUri == null || gifUri != null)) {
                                                    imageSpecs.add(new MediaEntry.ImageSpec(fullSizeImageUri, thumbnailImageUri, gifUri, img.title, img.width, img.height));
                                                }
                                            }
                                        }
                                    }
                                    if (!imageSpecs.isEmpty()) {
                                        // All thumbnails are parsed here, not only the first
                                        // three; entries that give no URI are skipped.
                                        List<Uri> thumbnailUris = new ArrayList(thumbnails.length);
                                        for (String thumbnail : article.thumbnails) {
                                            Uri uri = UrlUtils.parseUri(thumbnail);
                                            if (uri != null) {
                                                thumbnailUris.add(uri);
                                            }
                                        }
                                        if (!thumbnailUris.isEmpty()) {
                                            String categoryId;
                                            String categoryName;
                                            // Without categoryMeta, the category id and name are
                                            // both null.
                                            if (article.categoryMeta != null) {
                                                categoryId = article.categoryMeta.id;
                                                categoryName = article.categoryMeta.name;
                                            } else {
                                                categoryId = null;
                                                categoryName = null;
                                            }
                                            int upvotesCount = 0;
                                            int commentsCount = 0;
                                            int shareCount = 0;
                                            List<String> likeUserNames = null;
                                            String[] likeUserImages = null;
                                            // Social counts default to 0 and avatars to null when
                                            // socialInfo is absent.
                                            if (article.socialInfo != null) {
                                                upvotesCount = article.socialInfo.likeCount;
                                                commentsCount = article.socialInfo.commentCount;
                                                shareCount = article.socialInfo.shareCount;
                                                likeUserNames = article.socialInfo.likedBy;
                                                likeUserImages = article.socialInfo.avatars;
                                            }
                                            Uri fullLogo = UrlUtils.parseUri(article.source);
                                            Uri topLogo = UrlUtils.parseUri(article.topImage);
                                            // Reactions are passed only when socialInfo exists;
                                            // article.source and article.topImage supply the two
                                            // logos.
                                            media = new MediaEntry(article.title, article.type, article.sourceName, fullLogo, article.timestamp, categoryId, categoryName, upvotesCount, commentsCount, shareCount, article.commentNum, article.shareUrl, article.reasonLabel, article.socialInfo != null ? article.socialInfo.reactions : null, likeUserImages, topLogo, article.newsId, thumbnailUris, imageSpecs, article.publisher, article.publishTimestamp, buildArticleMeta(requestId, article, contentGroup), article.feedbackReasons, article.secondaryFeedbackReasons, itemContext, article.reportsNum, UrlUtils.parseUri(article.logo));
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (media != null) {
                        items.add(media);
                    }
                } else if (article.type.equals("video")) {
                    // createVideoItem returns null when the entry fails its checks, and such
                    // entries are skipped.
                    newsArticle = createVideoItem(requestId, article, contentGroup);
                    if (newsArticle != null) {
                        items.add(newsArticle);
                    }
                } else if (article.type.equals("top_news")) {
                    // The top-news card comes from the factory; a null result is skipped.
                    image = (TopNewsArticle) AppUtils.createCardItem(CardType.TOP_NEWS, articleSource, itemContext, requestId, article, contentGroup);
                    if (image != null) {
                        items.add(image);
                    }
                } else if (article.type.equals("publisher")) {
                    Article publisherFeedItem;
                    // A publisher entry needs a publisher object; its id is the newsEntryId of the
                    // built key.
                    if (article.publisher == null) {
                        publisherFeedItem = null;
                    } else {
                        publisherFeedItem = new PublisherEntry(buildArticleMeta(requestId, article, contentGroup).newsEntryId, article.type, itemContext, article.publisher);
                    }
                    if (publisherFeedItem != null) {
                        items.add(publisherFeedItem);
                    }
                } else if (article.type.equals("insta_clip")) {
                    // Clip entries are added only while the refreshed flags report enabled.
                    newsFeedFlags.refresh();
                    if (newsFeedFlags.isEnabled()) {
                        Article contentItem;
                        // instaObject must be non-null; it is cast to Post, so an object of any
                        // other type throws ClassCastException.
                        if (article.type.equals("insta_clip") && article.instaObject != null) {
                            contentItem = new ContentItem(article.type, article.timestamp, (Post) article.instaObject, article.newsEntryId, article.artifactId, buildArticleMeta(requestId, article, contentGroup), itemContext);
                        } else {
                            contentItem = null;
                        }
                        if (contentItem != null) {
                            items.add(contentItem);
                        }
                    }
                }
            } else {
                // Group types: hot_topic, trending, local_news, double_videos, video_slides,
                // publisher_group and top_news_group. A group needs a title and at least one
                // child, but it is still built when every child is rejected, with an empty list.
                ArticleGroup groupItem;
                NewsEntry[] children = article.articles;
                if (children == null || children.length == 0 || article.title == null) {
                    groupItem = null;
                } else {
                    List<NewsFeedItem> groupArticles = new ArrayList();
                    for (NewsEntry articleGroupItem : article.articles) {
                        NewsFeedItem articleItem;
                        // The layout of each child depends on the type of the enclosing group
                        String groupType = article.type;
                        // The hash switch picks a kind only after equals confirms the string:
                        // double_videos gives 0, video_slides gives 1, publisher_group gives 2,
                        // and any other group type stays at -1.
                        int groupKind = -1;
                        switch (groupType.hashCode()) {
                            case -2985690:
                                if (groupType.equals("video_slides")) {
                                    groupKind = 1;
                                    break;
                                }
                                break;
                            case 1416138364:
                                if (groupType.equals("publisher_group")) {
                                    groupKind = 2;
                                    break;
                                }
                                break;
                            case 189808518:
                                if (groupType.equals("double_videos")) {
                                    groupKind = 0;
                                    break;
                                }
                                break;
                        }
                        switch (groupKind) {
                            case 0:
                            case 1:
                                // In video groups, every child goes through createVideoItem
                                // whatever its own type.
                                articleItem = createVideoItem(requestId, articleGroupItem, contentGroup);
                                break;
                            case 2:
                                // A publisher_group child must be of type publisher_detail and
                                // have a publisher and nested articles; only its video children
                                // are converted, and a child with none left is dropped.
                                if (articleGroupItem.publisher != null && articleGroupItem.articles != null && articleGroupItem.type.equals("publisher_detail")) {
                                    List<VideoArticle> videoArticles = new ArrayList(articleGroupItem.articles.length);
                                    for (NewsEntry childArticle : articleGroupItem.articles) {
                                        if (childArticle.type.equals("video")) {
                                            VideoArticle childItem = createVideoItem(requestId, childArticle, contentGroup);
                                            if (childItem != null) {
                                                videoArticles.add(childItem);
                                            }
                                        }
                                    }
                                    if (videoArticles.isEmpty()) {
                                        articleItem = null;
                                    } else {
                                        articleItem = new PublisherFeedItem(articleGroupItem.type, articleGroupItem.timestamp, articleGroupItem.publisher, articleGroupItem.publishTimestamp, videoArticles, buildArticleMeta(requestId, articleGroupItem, contentGroup), itemContext);
                                        break;
                                    }
                                }
                                articleItem = null;
                                break;
                            default:
                                // Children of hot_topic, trending, local_news and top_news_group
                                // become normal cards.
                                articleItem = AppUtils.createCardItem(CardType.NORMAL, articleSource, itemContext, requestId, articleGroupItem, contentGroup);
                                break;
                        }
                        if (articleItem != null) {
                            groupArticles.add(articleItem);
                        }
                    }
                    // hot_topic and local_news groups are identified by hotTopicId, all other
                    // groups by their type; a null id becomes "".
                    String groupId = (article.type.equals("hot_topic") || article.type.equals("local_news")) ? article.hotTopicId : article.type;
                    groupItem = new ArticleGroup(article.title != null ? article.title : "", groupId != null ? groupId : "", null, article.moreId, article.type, itemContext, groupArticles, UrlUtils.parseUri(article.logo), article.summary, buildArticleMeta(requestId, article, contentGroup));
                }
                if (groupItem != null) {
                    items.add(groupItem);
                }
            }
        }
        return items;
    }

    /**
     * Returns null unless the entry has a title, a category, an original URL, a non-null first
     * thumbnail, video info and at least one parsable thumbnail. Otherwise it copies the social
     * data, logos and video metadata into a VideoArticle with a key built by buildArticleMeta.
     */
    public final VideoArticle createVideoItem(String requestId, NewsEntry article, String contentGroupName) {
        if (!(article.title == null || article.category == null || article.originalUrl == null)) {
            String[] thumbnails = article.thumbnails;
            if (!(thumbnails == null || thumbnails.length == 0 || thumbnails[0] == null || article.videoInfo == null)) {
                List<Uri> thumbnailUris = new ArrayList(thumbnails.length);
                for (String thumbnailUri : article.thumbnails) {
                    Uri uri = UrlUtils.parseUri(thumbnailUri);
                    if (uri != null) {
                        thumbnailUris.add(uri);
                    }
                }
                if (thumbnailUris.isEmpty()) {
                    return null;
                }
                String categoryId;
                String categoryName;
                if (article.categoryMeta != null) {
                    categoryId = article.categoryMeta.id;
                    categoryName = article.categoryMeta.name;
                } else {
                    categoryId = null;
                    categoryName = null;
                }
                // The social defaults match the media branch: zero counts and null lists when
                // socialInfo is absent.
                int upvotesCount = 0;
                int commentsCount = 0;
                int shareCount = 0;
                List<String> likeUserNames = null;
                String[] likeUserImages = null;
                if (article.socialInfo != null) {
                    upvotesCount = article.socialInfo.likeCount;
                    commentsCount = article.socialInfo.commentCount;
                    shareCount = article.socialInfo.shareCount;
                    likeUserNames = article.socialInfo.likedBy;
                    likeUserImages = article.socialInfo.avatars;
                }
                Uri sourceLogo = UrlUtils.parseUri(article.source);
                Uri videoUri = Uri.parse(article.originalUrl);
                if (videoUri == null) {
                    return null;
                }
                Uri originalLogo = UrlUtils.parseUri(article.logo);
                Uri topImage = UrlUtils.parseUri(article.topImage);
                String type = article.type;
                String sourceName = article.sourceName;
                long timestamp = article.timestamp;
                String title = article.title;
                String newsId = article.newsId;
                // Playback URL, dimensions, duration, quality, format and size all come from
                // videoInfo.
                VideoInfo videoInfo = article.videoInfo;
                String videoUrl = videoInfo.url;
                int width = videoInfo.width;
                int height = videoInfo.height;
                int duration = videoInfo.duration;
                String quality = videoInfo.quality;
                String format = videoInfo.format;
                return new VideoArticle(title, type, sourceName, videoUri, sourceLogo, timestamp, categoryId, categoryName, upvotesCount, commentsCount, shareCount, likeUserNames, likeUserImages, topImage, newsId, thumbnailUris, videoUrl, width, height, duration, quality, format, originalLogo, videoInfo.size, article.publisher, article.publishTimestamp, buildArticleMeta(requestId, article, contentGroupName), article.feedbackReasons, article.secondaryFeedbackReasons, itemContext, article.reportsNum);
            }
        }
        return null;
    }
}
