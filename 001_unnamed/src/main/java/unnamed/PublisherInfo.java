/*
 * Holds one publisher's details, parsed from JSON or copied from another instance, and equality
 * and hash depend on publisherId alone. fromJson requires id, name and logo and turns empty
 * optional strings into null, while the numeric fields default to 0. copyWith rebuilds an instance
 * and copies metadata only on request.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PublisherInfo {
    public final String publisherId;
    public final String publisherName;
    public final String logoUrl;
    public final String description;
    public final String reason;
    public final long lastUpdateTime;
    public final int subscriberCount;
    public final int postCount;
    public final PublisherMetadata metadata = new PublisherMetadata();

    public PublisherInfo(String id, String name, String logoUrl,
            String description, String subscribeRef,
            long lastupdateTime, int subscriberCount, int postCount, String infraFeedback) {
        this.publisherId = id;
        this.publisherName = name;
        this.logoUrl = logoUrl;
        this.description = description;
        this.reason = subscribeRef;
        this.lastUpdateTime = lastupdateTime;
        this.subscriberCount = subscriberCount;
        this.postCount = postCount;

        if (infraFeedback != null) {
            this.metadata.infraFeedback = infraFeedback;
        }
    }

    public static PublisherInfo fromJson(JSONObject json) throws JSONException {
        // getString throws JSONException when the key is missing, and the explicit check also
        // rejects an empty value. The same rule applies to the name and the logo.
        String publisherId = json.getString("publisher_id");
        if (TextUtils.isEmpty(publisherId)) {
            throw new JSONException("no publisher id");
        }
        String publisherName = json.getString("publisher_name");
        if (TextUtils.isEmpty(publisherName)) {
            throw new JSONException("no publisher name");
        }
        String logoUrl = json.getString("publisher_logo");
        if (TextUtils.isEmpty(logoUrl)) {
            throw new JSONException("no logo url");
        }
        // optString returns an empty string for a missing key, so both missing and empty values
        // become null.
        String description = json.optString("description");
        if (TextUtils.isEmpty(description)) {
            description = null;
        }
        String reason = json.optString("reason");
        if (TextUtils.isEmpty(reason)) {
            reason = null;
        }
        String infraFeedback = json.optString("infra_feedback");
        if (TextUtils.isEmpty(infraFeedback)) {
            infraFeedback = null;
        }
        // Missing numbers read as 0 through the opt getters, so a count of 0 cannot be told apart
        // from an absent one.
        long lastUpdateTime = json.optLong("lastupdate_time");
        int subscribers = json.optInt("subscribers");
        int posts = json.optInt("posts");
        return new PublisherInfo(publisherId, publisherName, logoUrl,
                description, reason, lastUpdateTime, subscribers, posts, infraFeedback);
    }

    /**
     * Passing null for infraFeedback leaves the new metadata at its defaults. Only label and
     * infraFeedback are carried over, and only when includeMetadata is set; metadata.extra is not
     * copied.
     */
    public static PublisherInfo copyWith(PublisherInfo info, boolean includeMetadata) {
        PublisherInfo result = new PublisherInfo(
                info.publisherId, info.publisherName, info.logoUrl,
                info.description, info.reason,
                info.lastUpdateTime, info.subscriberCount, info.postCount, null);

        if (includeMetadata) {
            // The null checks keep the fresh metadata's own defaults instead of overwriting them
            // with null.
            if (info.metadata.label != null) {
                result.metadata.label = info.metadata.label;
            }

            if (info.metadata.infraFeedback != null) {
                result.metadata.infraFeedback = info.metadata.infraFeedback;
            }
        }

        return result;
    }

    @Override
    public boolean equals(Object object) {
        // Two publishers with the same id are equal even when every other field differs, which
        // matches hashCode below.
        if (!(object instanceof PublisherInfo)) return false;
        return ((PublisherInfo)object).publisherId.equals(this.publisherId);
    }

    @Override
    public int hashCode() {
        return this.publisherId.hashCode();
    }

    @Override
    public String toString() {
        MetadataEntry entry = metadata.extra;
        // For example, id p1 without an extra entry gives the text p1null.
        return publisherId + (entry != null ? entry.value : null);
    }
}
