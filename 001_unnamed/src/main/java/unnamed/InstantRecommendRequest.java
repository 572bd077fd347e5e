package unnamed;

import android.accounts.Account;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the clip server for recommendations to play right after a post, in a channel.
 */
public class InstantRecommendRequest {
    /**
     * The request body: the channel's name, or an empty object for the default channel.
     */
    public static class Encoder {
        public String encode(ClipChannel channel) {
            JSONObject body = new JSONObject();
            if (channel != null && channel.name != null) {
                try {
                    body.put("channel", channel.name);
                } catch (JSONException ignored) {
                }
            }
            return body.toString();
        }
    }

    public final RequestContext.Client client;
    public final Account account;
    public final String postId;
    public final String category;
    public final ClipChannel channel;
    public final UserInfo user;
    public final String requestId;
    public final Encoder encoder = new Encoder();

    public InstantRecommendRequest(RequestContext.Client client, Account account, String postId,
                                   String category, ClipChannel channel, UserInfo user) {
        this.client = client;
        this.account = account;
        this.postId = postId;
        this.category = category;
        this.channel = channel;
        this.user = user;
        // The request that brought the post is not passed in: the id is sent empty.
        this.requestId = "";
    }

    public Uri.Builder buildUri() {
        return Uri.parse(user.endpoint.primaryUrl.toString()).buildUpon();
    }
}
