package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Hands the publishers of a related-publishers or followed-publishers reply to the listener, in
 * the reply's order; a failed request resets it.
 */
public class RelatedResultCallback extends JsonCallback {
    public final RemoteActions remoteActions;
    public final ChangeSetListener listener;

    public RelatedResultCallback(RemoteActions remoteActions, ChangeSetListener listener) {
        this.remoteActions = remoteActions;
        this.listener = listener;
    }

    @Override
    public void onSuccess(HttpResponse response, JSONObject json) throws JSONException {
        // The reply's list key follows the request's name.
        JSONArray publishers = json.optJSONArray("publishers");
        Set<PublisherInfo> result = new LinkedHashSet<>();
        if (publishers != null) {
            for (int i = 0; i < publishers.length(); i++) {
                result.add(PublisherInfo.fromJson(publishers.getJSONObject(i)));
            }
        }
        listener.apply(result);
    }

    @Override
    public void onFailure(boolean z, String message) {
        listener.reset();
    }
}
