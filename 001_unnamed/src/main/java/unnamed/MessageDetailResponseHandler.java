/*
 * Parses a message-detail response into CommentMessage objects, page info and result error info,
 * wraps them in a MetadataList and delivers it to the OfflineReadingFragment held by the callback,
 * if that fragment still exists. Any malformed message throws JSONException and aborts the whole
 * parse, so nothing is delivered. On failure the callback is only told the page refresh ended.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageDetailResponseHandler extends JsonCallback {
    public final MessageDetailCallback callback;

    public MessageDetailResponseHandler(ApiRequestBuilder manager, MessageDetailCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(HttpResponse request, JSONObject json) throws JSONException {
        List<CommentMessage> messages = new ArrayList<>();
        // A missing content array gives an empty message list; page info and result are still
        // read.
        JSONArray messageArray = json.optJSONArray("content");
        if (messageArray != null) {
            for (int i = 0; i < messageArray.length(); ++i) {
                JSONObject messageJson = messageArray.getJSONObject(i);
                // Missing message_type counts as 0, the reply type that needs extra fields below.
                int type = messageJson.optInt("message_type", 0);
                String comment_id = messageJson.getString("message_id");
                String entry_id = messageJson.getString("entry_id");
                String news_id = messageJson.getString("news_id");
                String commentContentId = messageJson.getString("comment_id");
                // The four ids must be present, since getString throws otherwise, and also
                // non-empty.
                if (TextUtils.isEmpty(comment_id) || TextUtils.isEmpty(entry_id) || TextUtils.isEmpty(news_id)
                        || TextUtils.isEmpty(commentContentId)) {
                    throw new JSONException("certain id can't be empty for a message");
                }
                String reply_id = messageJson.optString("reply_id", null);
                JSONObject user_json = messageJson.optJSONObject("user");
                CommentUser replyUser = user_json != null ? CommentUser.fromJson(user_json) : null;
                String content = messageJson.optString("content", null);

                // Type 0 needs a non-empty reply_id, a user object and content; other types may
                // lack all three.
                if (type == 0
                        && (TextUtils.isEmpty(reply_id) || replyUser == null || content == null)) {
                    throw new JSONException("can't find enough info for a reply message");
                }
                List<CommentUser> users = new ArrayList<>();
                JSONArray userArray = messageJson.optJSONArray("users");
                if (userArray != null) {
                    for (int j = 0; j < userArray.length(); ++j) {
                        users.add(CommentUser.fromJson(userArray.getJSONObject(j)));
                    }
                }
                // user_num defaults to 0 and must be at least the number of listed users: three
                // users with user_num 2 throw, and so does any user list with user_num missing.
                int userTotal = messageJson.optInt("user_num");
                if (userTotal < users.size()) {
                    throw new JSONException("liked users num is not correct");
                }
                String comment_content = messageJson.getString("comment_content");
                long ts = messageJson.optLong("timestamp");
                String newsTitle = messageJson.optString("title");
                String newsUrl = messageJson.optString("origin_url");
                messages.add(
                        new CommentMessage(type, comment_id, entry_id, news_id, commentContentId,
                                reply_id, replyUser, content, comment_content, users, userTotal, ts,
                                newsTitle, newsUrl));
            }
        }
        PageInfo page;
        // No page_info falls back to a default PageInfo rather than failing.
        JSONObject pageInfoJson = json.optJSONObject("page_info");
        if (pageInfoJson != null) {
            page = PageInfo.fromJson(pageInfoJson);
        } else {
            page = new PageInfo();
        }
        // Unlike page_info, result is required and throws when absent.
        JSONObject resultJson = json.getJSONObject("result");
        MetadataList result = new MetadataList(Result.ErrorInfo.fromJson(resultJson), messages, page);
        // The callback must be a PageRefreshCallback; the cast is how the fragment and url are
        // reached.
        OfflineReadingFragment.PageRefreshCallback cb = (OfflineReadingFragment.PageRefreshCallback) callback;
        OfflineReadingFragment fragment = cb.fragment.get();
        if (fragment != null) {
            OfflineReadingFragment.onCommentsLoaded(fragment, result, cb.url);
        }
    }

    /**
     * Failure skips parsing and just ends the refresh through the callback.
     */
    @Override
    public void onFailure(boolean request, String json) {
        ((OfflineReadingFragment.PageRefreshCallback) callback).onPageRefreshed();
    }
}
