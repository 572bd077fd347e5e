/*
 * Holds one news comment with its author, reply thread and counters. fromJson parses it and
 * recurses into the replies, so a whole thread becomes a tree of these objects. Parsing rejects
 * empty ids and a reply count smaller than the number of embedded replies. equals and hashCode
 * cover the parsed fields but ignore extra and checkedCount.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentRef implements Cloneable {
    public final String id;
    public final String entryId;
    public final String newsId;
    public final CommentUser user;
    public final String content;
    /**
     * Created once in the constructor; fromJson replaces the list's contents, never the list
     * itself.
     */
    public final List<CommentRef> replies;

    public String parentId;
    public String rootId;
    public CommentUser parentUser;
    public long timestamp;
    public int likeNum;
    public int replyNum;

    public String type;
    public int likeFlag;

    public String extra;

    /** How many of the list items shown for this comment are checked. */
    public int checkedCount;

    public CommentRef(String id, String entryId, String newsId, CommentUser user, String content) {
        this.replies = new ArrayList<>();
        this.id = id;
        this.entryId = entryId;
        this.newsId = newsId;
        this.user = user;
        this.content = content;
    }

    /**
     * Throws JSONException when id, entry_id, news_id, user or content is missing, when any of the
     * three ids is empty, or when any nested reply fails to parse.
     */
    public static CommentRef fromJson(JSONObject object) throws JSONException {
        String id = object.getString("id");
        String entryId = object.getString("entry_id");
        String newsId = object.getString("news_id");
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(entryId) || TextUtils.isEmpty(newsId)) {
            throw new JSONException("certain id can't be empty for a comment");
        }

        final CommentRef commentRef = new CommentRef(id, entryId, newsId, CommentUser.fromJson(object.getJSONObject("user")), object.getString("content"));
        // An absent key or a JSON null gives null rather than an empty string or "null".
        commentRef.parentId = object.isNull("parent_id") ? null : object.optString("parent_id", null);
        commentRef.rootId = object.isNull("root_id") ? null : object.optString("root_id", null);
        JSONObject parentUserObj = object.optJSONObject("parent_user");
        // An empty object such as {} leaves parentUser null instead of being parsed.
        if (parentUserObj != null && parentUserObj.length() > 0) {
            commentRef.parentUser = CommentUser.fromJson(parentUserObj);
        }
        // Absent counters and timestamp default to 0.
        commentRef.timestamp = object.optLong("timestamp");
        commentRef.likeNum = object.optInt("like_num");
        commentRef.replyNum = object.optInt("reply_num");
        JSONArray replies = object.optJSONArray("replies");
        if (replies != null) {
            // Replies are parsed into a separate list first, so an exception from any reply leaves
            // the comment's own list untouched.
            List<CommentRef> list = new ArrayList<>(replies.length());
            for (int i = 0; i < replies.length(); i++) {
                list.add(fromJson(replies.getJSONObject(i)));
            }
            commentRef.replies.clear();
            commentRef.replies.addAll(list);
        }
        // Example: reply_num 1 with two replies in the array throws, while reply_num 5 with two
        // replies is accepted.
        if (commentRef.replyNum < commentRef.replies.size()) {
            throw new JSONException("reply num is not correct");
        }

        // An absent type stays null.
        commentRef.type = object.optString("type", null);
        commentRef.likeFlag = object.optInt("like_flag");

        return commentRef;
    }

    public static boolean isFake(CommentRef comment) {
        // Only the exact id "FAKE" matches; the comment itself must be non-null.
        return "FAKE".equals(comment.id);
    }

    public String getContent() {
        return content;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone is shallow, so the copy shares the replies list and the user objects with
        // the original.
        return super.clone();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || CommentRef.class != o.getClass()) {
            return false;
        }

        CommentRef comment = (CommentRef) o;
        // Compares user with equals, so user must be non-null on this side; replies are compared
        // element by element, recursing into each reply.
        return TextUtils.equals(id, comment.id)
                && TextUtils.equals(entryId, comment.entryId)
                && TextUtils.equals(newsId, comment.newsId)
                && TextUtils.equals(parentId, comment.parentId)
                && TextUtils.equals(rootId, comment.rootId)
                && user.equals(comment.user)
                && TextUtils.equals(content, comment.content)
                && timestamp == comment.timestamp
                && likeNum == comment.likeNum
                && replyNum == comment.replyNum
                && replies.equals(comment.replies)
                && TextUtils.equals(type, comment.type)
                && likeFlag == comment.likeFlag
                && (parentUser != null ? parentUser.equals(comment.parentUser) : comment.parentUser == null);
    }

    public int getLikeNum() {
        return likeNum;
    }

    public CommentUser getParentUser() {
        return parentUser;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, so equal comments get equal hashes.
        return Arrays.hashCode(new Object[]{id, entryId, newsId, parentId, rootId, user, parentUser, content, timestamp, likeNum, replyNum, replies, type, likeFlag});
    }

    public long getTimestamp() {
        return timestamp;
    }

    public CommentUser getUser() {
        return user;
    }
}
