package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "social_info" of a feed article: its counts, who liked it, their avatars, the reactions it
 * got and its labels. Missing counts are 0 and missing lists null.
 */
public class SocialInfo {
    public final int likeCount;
    public final int dislikeCount;
    public final int commentCount;
    public final int shareCount;
    public final List<String> likedBy;
    public final String[] avatars;
    public final List<NewsFeedItem.Reaction> reactions;
    public final String[] labels;

    public SocialInfo(int likeCount, int dislikeCount, int commentCount, int shareCount,
            List<String> likedBy, String[] avatars, List<NewsFeedItem.Reaction> reactions,
            String[] labels) {
        this.likeCount = likeCount;
        this.dislikeCount = dislikeCount;
        this.commentCount = commentCount;
        this.shareCount = shareCount;
        this.likedBy = likedBy;
        this.avatars = avatars;
        this.reactions = reactions;
        this.labels = labels;
    }

    /**
     * Unknown reaction keys are skipped.
     */
    public static SocialInfo fromJson(JSONObject json) throws JSONException {
        List<String> likedBy = null;
        String[] likedByArray = optStrings(json, "liked_by");
        if (likedByArray != null) {
            likedBy = new ArrayList<>(likedByArray.length);
            for (String name : likedByArray) {
                likedBy.add(name);
            }
        }
        List<NewsFeedItem.Reaction> reactions = null;
        String[] keys = optStrings(json, "reactions");
        if (keys != null) {
            reactions = new ArrayList<>(keys.length);
            for (String key : keys) {
                NewsFeedItem.Reaction reaction = NewsFeedItem.Reaction.fromKey(key);
                if (reaction != null) {
                    reactions.add(reaction);
                }
            }
        }
        return new SocialInfo(json.optInt("like_count"), json.optInt("dislike_count"),
                json.optInt("comment_count"), json.optInt("share_count"), likedBy,
                optStrings(json, "avatars"), reactions, optStrings(json, "labels"));
    }

    private static String[] optStrings(JSONObject json, String name) throws JSONException {
        JSONArray array = json.optJSONArray(name);
        if (array == null) {
            return null;
        }
        String[] result = new String[array.length()];
        for (int i = 0; i < result.length; i++) {
            result[i] = array.getString(i);
        }
        return result;
    }
}
