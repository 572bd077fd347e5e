/*
 * Models a clip post and its video as parsed from JSON. PARSER, registered under type "clip",
 * reads the post's publisher, thumbnail, video, board and tags through their own parsers, and
 * throws JSONException when any required part is missing. A Post returned by PARSER therefore has
 * an id, publisher, thumbnail, video and board. Video.PARSER applies the same all-or-nothing rule
 * to the nested video. Two posts are equal, and hash alike, by id alone.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Post extends ItemWithTitle {

    public static final Parser.TypedParser<Post> PARSER = new Parser.TypedParser<Post>() {
        @Override
        public String getType() {
            return "clip";
        }

        @Override
        public Post parse(@NonNull JSONObject json) throws JSONException {
            // A missing id and an empty id are both rejected, since isEmpty covers both.
            String id = json.optString("id");
            if (TextUtils.isEmpty(id)) {
                throw new JSONException("id can't be empty for a Post");
            }

            // A missing publisher key gives null here and the post is rejected; the same pattern
            // guards thumbnail, video and board.
            UserProfile user = json.has("publisher") ? UserProfile.USER_PARSER.parse(json.optJSONObject("publisher")) : null;
            if (user == null) {
                throw new JSONException("author can't be empty for a Post");
            }

            String description = json.optString("description");

            Thumbnail thumbnail = json.has("thumbnail") ? Thumbnail.JSON_PARSER.parse(json.optJSONObject("thumbnail")) : null;
            if (thumbnail == null) {
                throw new JSONException("thumbnail can't be empty for a Post");
            }

            // Optional numbers and flags default to 0 or false when absent; coordinates are read
            // as longs, so any fractional part is dropped.
            long longitude = json.optLong("longitude");
            long latitude = json.optLong("latitude");
            boolean crawler = json.optBoolean("crawler");
            int likeCount = json.optInt("like_count");
            int dislikeCount = json.optInt("dislike_count");
            int commentCount = json.optInt("comment_count");
            int shareCount = json.optInt("share_count");

            boolean liked = json.optBoolean("liked");
            boolean disliked = json.optBoolean("disliked");

            boolean favored = json.optBoolean("favored");

            Video video = json.has("video") ? Video.PARSER.parse(json.optJSONObject("video")) : null;
            if (video == null) {
                throw new JSONException("video can't be empty for a Post");
            }

            Board board = json.has("board") ? Board.PARSER.parse(json.optJSONObject("board")) : null;
            // Unlike the other ints, state defaults to 100 when absent.
            int state = json.optInt("state", 100);

            if (board == null) {
                throw new JSONException("board can't be empty for a Post");
            }

            // These strings and times are optional; absent keys do not reject the post.
            String originalType = json.optString("original_type");
            String sourceUrl = json.optString("source_url");
            String shareUrl = json.optString("share_url");

            long createTime = json.optLong("create_time");
            long mostViralTime = json.optLong("most_viral_time");

            // A missing tags array leaves the list empty; a non-object entry makes getJSONObject
            // throw, which fails the whole post.
            List<Tag> tagList = new ArrayList<>();
            JSONArray tags = json.optJSONArray("tags");
            if (tags != null) {
                for (int i = 0; i < tags.length(); i++) {
                    tagList.add(Tag.PARSER.parse(tags.getJSONObject(i)));
                }
            }

            // Argument order must match the constructor's long positional list, in which
            // shareCount comes last, apart from the other counts.
            Post post = new Post(id, user, description, thumbnail, longitude, latitude, crawler, likeCount, dislikeCount, commentCount,
                    liked, disliked, video, originalType, sourceUrl, shareUrl, createTime, mostViralTime, board, tagList, state, favored, shareCount);
            // Shared fields are read after construction, then category and channel id, which are
            // not constructor arguments.
            post.readCommonFields(json);
            post.category = json.optString("category");
            post.channelId = json.optString("channel_id");
            return post;
        }
    };

    public static final ListParser<Post> LIST_PARSER = Instance.INSTANCE;

    public enum PostVisibility {NORMAL, MY}

    public String id;
    public UserProfile publisher;
    public String description;
    public Thumbnail thumbnail;
    public long longitude;
    public long latitude;
    public boolean crawler;
    public int likeCount;
    public int dislikeCount;
    public int commentCount;
    public int shareCount;

    public boolean liked;
    public boolean disliked;

    public boolean favored;

    public Video video;
    public String originalType;
    public String sourceUrl;
    public String shareUrl;
    /**
     * The news entry this clip was opened from, when it came from the news feed.
     */
    public String sourceId;
    public long createTime;
    public long mostViralTime;

    public Board board;
    public List<Tag> tags;

    public int state;
    public String category;
    public String channelId;

    public Post() {
        PostVisibility visibility = PostVisibility.NORMAL;
    }

    public Post(@NonNull String id, @NonNull UserProfile publisher, String description, @NonNull Thumbnail thumbnail, long longitude, long latitude,
                boolean crawler, int likeCount, int dislikeCount, int commentCount, boolean liked, boolean disliked, @NonNull Post.Video video,
                String originalType, String sourceUrl, String shareUrl, long createTime, long mostViralTime,
                @NonNull Board board, @NonNull List<Tag> tags, int state, boolean favored, int shareCount) {
        PostVisibility visibility = PostVisibility.NORMAL;
        this.id = id;
        this.publisher = publisher;
        this.description = description;
        this.thumbnail = thumbnail;
        this.longitude = longitude;
        this.latitude = latitude;
        this.crawler = crawler;
        this.likeCount = likeCount;
        this.dislikeCount = dislikeCount;
        this.commentCount = commentCount;

        this.liked = liked;
        this.disliked = disliked;

        this.video = video;
        this.originalType = originalType;
        this.sourceUrl = sourceUrl;
        this.shareUrl = shareUrl;
        this.createTime = createTime;
        this.mostViralTime = mostViralTime;

        this.board = board;
        this.tags = tags;

        this.state = state;
        this.favored = favored;
        this.shareCount = shareCount;

        int vote;
        if (liked) {
            vote = 1;
        } else if (disliked) {
            vote = -1;
        } else {
            vote = 0;
        }

        Math.max(vote, likeCount - dislikeCount);
    }

    /**
     * Matches the "clip" type that PARSER reports.
     */
    @Override
    public String getSubtitle() {
        return "clip";
    }

    @Override
    public String getIdentifier() {
        // The post id serves as its identifier, the same value that equality uses.
        return id;
    }

    @Override
    public boolean equals(Object o) {
        // Requires the exact Post class, so subclass instances never equal a Post, and compares
        // ids with equals, consistent with hashCode below.
        return this == o || o != null && Post.class == o.getClass() && id.equals(((Post) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    /**
     * Video data nested inside a post; its uri is parsed from the raw url when the object is
     * constructed.
     */
    public static class Video extends MediaFile {

        public static final Parser<Video> PARSER = new Parser<Video>() {
            @Override
            public Video parse(@NonNull JSONObject json) throws JSONException {
                String id = json.optString("id");
                if (TextUtils.isEmpty(id)) {
                    throw new JSONException("id can't be empty for a Video");
                }

                int width = json.optInt("width");
                int height = json.optInt("height");

                boolean hasAudio = json.optBoolean("has_audio", false);

                // Width and height must both be non-zero, and a missing key reads as 0, so it is
                // rejected too; has_audio is optional and defaults to false.
                if (width == 0 || height == 0) {
                    throw new JSONException("width & height can not be null on Video.");
                }

                long size = json.optLong("size");
                int duration = json.optInt("duration");
                String format = json.optString("format");
                String sourceType = json.optString("source_type");
                String sourceVideoId = json.optString("source_video_id");
                String url = json.optString("url");

                // The video's own thumbnail is required like the post's; missing it rejects the
                // video and, through Post's parser, the post as well.
                Thumbnail thumbnail = json.has("thumbnail") ? Thumbnail.JSON_PARSER.parse(json.optJSONObject("thumbnail")) : null;
                if (thumbnail == null) {
                    throw new JSONException("thumbnail can't be empty for a Post");
                }

                Video video = new Video(id, thumbnail, format, sourceType, sourceVideoId, url, hasAudio, width, height, size, duration);
                // Common fields are read after construction, as for Post.
                video.readCommonFields(json);
                return video;
            }
        };

        public static final ListParser<Video> LIST_PARSER = VideoListFactory.INSTANCE;

        public String id;
        public Thumbnail thumbnail;
        public Uri uri;
        public String format;
        public String sourceType;
        public String sourceVideoId;
        public boolean hasAudio;
        public int width;
        public int height;
        public long size;
        public int duration;

        /**
         * Parameter order differs from field order: rawUrl comes before hasAudio and the
         * dimensions.
         */
        public Video(String id, Thumbnail thumbnail, String format, String sourceType, String sourceVideoId, String rawUrl
                , boolean hasAudio, int width, int height, long size, int duration) {
            this.id = id;
            this.thumbnail = thumbnail;
            this.format = format;
            this.sourceType = sourceType;
            this.sourceVideoId = sourceVideoId;
            // The raw url is kept only in parsed form; no string field holds it.
            this.uri = Uri.parse(rawUrl);
            this.hasAudio = hasAudio;
            this.width = width;
            this.height = height;
            this.size = size;
            this.duration = duration;
        }
    }
}
