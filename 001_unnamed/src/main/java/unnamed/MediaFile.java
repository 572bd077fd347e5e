package unnamed;

import org.json.JSONObject;

/**
 * A social feed entry served by the news server: the request that brought it is kept for the
 * click and impression events.
 */
public class MediaFile implements InstaObject {
    public String id;
    public String requestId;
    public String externalLink;
    public String sessionId;

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * Reads the fields every entry shares from its JSON, after the subclass has been built.
     */
    public void readCommonFields(JSONObject json) {
        if (json.has("external_link")) {
            this.externalLink = json.optString("external_link");
        }
    }
}
