/*
 * Native ad configuration for the GB provider. The constructor fixes provider, NATIVE format and
 * placement id in the base config, then stores the creative fields, trackers and frequency cap.
 * readStringList reads a JSON string array into a read-only list. isReady combines the frequency
 * cap with an enabled flag that disable clears. equals and hashCode compare instances by creative
 * content.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GbNativeAdRequest extends LegacyAdProviderConfig {

    /**
     * These lists may be the shared immutable empty list, for example when built from
     * readStringList's output.
     */
    public final List<String> impressionTrackers;
    public final List<String> clickTrackers;

    public final GbMediaType adType;
    public final String name2;
    public final String title;
    public final String body;
    public final String callToAction;
    public final String iconUrl;
    public final String clickUrl;
    public final int width;

    public final String landingUrl;
    public final AdClickOpenMode mediaType;
    public final String trackingUrl;
    public final int priority;
    public final PingType targeting;
    public final int maxImpressions;
    public final boolean isTest;

    public final FrequencyCap frequencyCap;

    /**
     * Starts true; within this class only disable changes it, and never back to true.
     */
    public boolean enabled = true;
    // Cache-key parts that no config sets yet.
    public String category;
    public String unitId;
    public String placement;
    // Creative fields RequestWrapper reads that no config sets yet.
    public String sourceName;
    public CreativeType creativeType;
    public String imageUrl;
    public String trackingInfo;
    public List<String> tags;
    public List<String> labels;
    public AdFormat format;
    public int maxSize;
    // The item kind the fav bar reads; a default nothing sets yet.
    public AdTypeMapper itemType;

    public GbNativeAdRequest(String id,
                             String label,
                             String placementTag,
                             int costCapInCents,
                             boolean isAuthorized,
                             String name2,
                             GbMediaType adType,
                             String title,
                             String body,
                             String callToAction,
                             String iconUrl,
                             String clickUrl,
                             int width,
                             String landingUrl,
                             AdClickOpenMode mediaType,
                             String trackingUrl,
                             int priority,
                             PingType targeting,
                             List<String> impressionTrackers,
                             int maxImpressions,
                             List<String> clickTrackers,
                             FrequencyCap frequencyCap,
                             ElementRecord requestHeader,
                             String resolvedTag,
                             boolean isTest,
                             int requestTimeoutInSeconds) {
        // A requestTimeoutInSeconds of zero or below falls back to AdProvider.GB.timeoutSeconds.
        // For example, 0 or -5 uses the provider default, while 8 is kept.
        super(id, label, placementTag, AdProvider.GB, AdFormat.NATIVE, "OPERA_GB_FAKE_PLACEMENT_ID", costCapInCents, isAuthorized, requestHeader, resolvedTag,
              requestTimeoutInSeconds > 0 ? requestTimeoutInSeconds : AdProvider.GB.timeoutSeconds);
        this.name2 = name2;

        this.adType = adType;
        this.title = title;
        this.body = body;
        this.callToAction = callToAction;
        this.iconUrl = iconUrl;
        this.clickUrl = clickUrl;
        this.width = width;
        this.landingUrl = landingUrl;
        this.mediaType = mediaType;
        this.trackingUrl = trackingUrl;
        this.priority = priority;
        this.targeting = targeting;

        this.impressionTrackers = impressionTrackers;
        this.maxImpressions = maxImpressions;
        this.clickTrackers = clickTrackers;

        this.frequencyCap = frequencyCap;

        this.isTest = isTest;
    }

    /**
     * A missing or empty array gives Collections.emptyList(). Otherwise each element is read with
     * getString into an unmodifiable copy, and any JSONException from getString propagates. For
     * example, ["a","b"] gives a two-element list, and a missing field gives an empty one.
     */
    public static List<String> readStringList(JSONObject parent, String fieldName)
            throws JSONException {
        JSONArray array = parent.optJSONArray(fieldName);
        if (array != null && array.length() > 0) {
            List<String> result = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                result.add(array.getString(i));
            }
            return Collections.unmodifiableList(result);
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * frequencyCap must be non-null here. The ad is ready only when the cap allows another showing
     * and disable has not been called.
     */
    public boolean isReady() {
        return frequencyCap.isAvailable() && enabled;
    }

    public void disable() {
        enabled = false;
    }

    /**
     * Only the creative fields listed below are compared; base-class fields, enabled, isTest and
     * the mutable fields take no part. name2, title, body, callToAction, iconUrl, clickUrl and
     * trackingUrl are compared with equals, so they must be non-null on this instance. landingUrl,
     * the tracker lists and frequencyCap may be null on either side.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || GbNativeAdRequest.class != o.getClass()) return false;

        GbNativeAdRequest nativeAdRequest = (GbNativeAdRequest) o;

        if (!name2.equals(nativeAdRequest.name2)) return false;
        if (adType != nativeAdRequest.adType) return false;
        if (!title.equals(nativeAdRequest.title)) return false;
        if (!body.equals(nativeAdRequest.body)) return false;
        if (!callToAction.equals(nativeAdRequest.callToAction)) return false;
        if (!iconUrl.equals(nativeAdRequest.iconUrl)) return false;
        if (!clickUrl.equals(nativeAdRequest.clickUrl)) return false;
        if (width != nativeAdRequest.width) return false;
        if (!TextUtils.equals(landingUrl, nativeAdRequest.landingUrl)) return false;
        if (mediaType != nativeAdRequest.mediaType) return false;
        if (!trackingUrl.equals(nativeAdRequest.trackingUrl)) return false;
        if (priority != nativeAdRequest.priority) return false;
        if (targeting != nativeAdRequest.targeting) return false;
        if (!Objects.equals(impressionTrackers, nativeAdRequest.impressionTrackers)) return false;
        if (!Objects.equals(clickTrackers, nativeAdRequest.clickTrackers)) return false;
        if (maxImpressions != nativeAdRequest.maxImpressions) return false;
        if (!Objects.equals(frequencyCap, nativeAdRequest.frequencyCap)) return false;

        return true;
    }

    /**
     * Hashes exactly the fields equals compares, boxing the int fields, so equal instances get
     * equal hashes. Arrays.hashCode tolerates a null landingUrl.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(
                new Object[]{name2, adType, title, body, callToAction, iconUrl, clickUrl, width, landingUrl,
                             mediaType, trackingUrl, priority, targeting, impressionTrackers, clickTrackers, maxImpressions,
                             frequencyCap});
    }

}
