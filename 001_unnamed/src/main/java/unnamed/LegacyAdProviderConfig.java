/*
 * Turns a raw ad provider record into a typed provider config: parse picks a kind from the
 * record's type string, reads that kind's JSON fields and builds one of four config subclasses,
 * while the constructor passes the shared fields to CachedRequest. Required fields are read with
 * getString or getInt, so a missing one throws JSONException, and optional ones fall back to
 * defaults. An unknown type, a refused provider or an unknown media key ends in
 * IllegalArgumentException.
 */
package unnamed;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Legacy ad provider configuration.
 */
public class LegacyAdProviderConfig extends CachedRequest {

    public final String deliveryId;

    public final String adPid;

    public final ElementRecord name;

    public LegacyAdProviderConfig(String adPid, String accessId, String deliveryId, AdProvider provider, AdFormat format, String placementKey,
                                  int rank, boolean enabled, ElementRecord name, String url, int validity) {
        // Rank goes through DeviceUtils.clampInt with bounds 0 and 100 before AdRankLegacy wraps
        // it, and the superclass's second argument is null.
        super(accessId, null, provider, format, placementKey, new AdRankLegacy(DeviceUtils.clampInt(rank, 0, 100)), enabled, url, validity);
        this.deliveryId = deliveryId;
        this.adPid = adPid;
        this.name = name;
    }

    /**
     * Switches on the record's type to choose one config class; accessId, bundleId, enabled and
     * name come from the raw record, the rest from its JSON. Each call builds a new object.
     */
    public static LegacyAdProviderConfig parse(RawAdProviderConfig request) throws JSONException {
        String type = request.type;
        // Stays -1 when no type matches, which skips every branch of the second switch and reaches
        // the final throw.
        int kind = -1;
        // Dispatch on the hash first, then confirm the exact type string.
        switch (type.hashCode()) {
            case -1012222381:
                if (type.equals("online")) {
                    kind = 3;
                }
                break;
            case 113248:
                if (type.equals("")) {
                    kind = 0;
                }
                break;
            case 113722:
                if (type.equals("pinkypiesdkpinkypie")) {
                    kind = 1;
                }
                break;
            case 3291:
                if (type.equals("")) {
                    kind = 2;
                }
                break;
        }
        switch (kind)  {
            // Bidding kind: a bidEndpoint is required, rank defaults to 50, validity to the
            // provider's own timeoutSeconds, and backoffs to 0 after success and 10 after failure.
            case 0: {
                JSONObject json = request.json;
                String sdkSource = json.getString("sdkSource");
                AdProvider provider = AdProvider.fromSource(sdkSource);
                // GB cannot be built in this kind; it gets IllegalArgumentException before any
                // further field is read.
                if (provider == AdProvider.GB) {
                    throw new IllegalArgumentException();
                }
                String accessId = request.accessId;
                String bundleId = request.bundleId;
                String providerName = json.getString("");
                AdFormat format = AdFormat.fromString(json.optString("format"));
                String placementKey = json.getString("sdkPlcKey");
                int rank = json.optInt("rank", 50);
                boolean enabled = request.enabled;
                ElementRecord name = request.name;
                String url = json.getString("bidEndpoint");
                int validity = json.optInt("validity", provider.timeoutSeconds);
                int successBackoff = json.optInt("successBackoff", 0);
                int failureBackoff = json.optInt("failureBackoff", 10);
                return new AdMobProviderConfig(accessId, bundleId, providerName, provider, format, placementKey, rank, enabled, name,
                                               url, validity, successBackoff, failureBackoff);
            }
            // Online kind: no provider lookup, so sdkSource and sdkPlcKey stay raw strings; the
            // bid endpoint is always null, rank defaults to 0 and validity to GB's timeoutSeconds.
            case 3: {
                JSONObject json = request.json;
                String accessId = request.accessId;
                String bundleId = request.bundleId;
                String providerName = json.getString("");
                int rank = json.optInt("rank", 0);
                boolean enabled = request.enabled;
                ElementRecord name = request.name;
                String bidEndpoint = null;
                int validity = json.optInt("validity", AdProvider.GB.timeoutSeconds);
                String sdkSource = json.getString("sdkSource");
                String sdkPlcKey = json.getString("sdkPlcKey");
                int successBackoff = json.optInt("successBackoff", 0);
                int failureBackoff = json.optInt("failureBackoff", 10);
                return new OnlineNativeException(accessId, bundleId, providerName, rank, enabled, name, bidEndpoint, validity, sdkSource,
                                                 sdkPlcKey, successBackoff, failureBackoff);
            }
            // SDK kind: provider, placement key and format as in the bidding kind, but with no bid
            // endpoint and no backoff settings.
            case 1: {
                JSONObject json = request.json;
                AdProvider provider = AdProvider.fromSource(json.getString("sdkSource"));
                String sdkPlcKey = json.getString("sdkPlcKey");
                AdFormat format = AdFormat.fromString(json.optString("format"));
                if (provider == AdProvider.GB) {
                    throw new IllegalArgumentException();
                }
                // With the replaceAdMobKeys override on and an ADMOB provider, the placement key
                // from JSON is swapped for a built-in key picked by format ordinal; ordinals 1 and
                // 2 share one, and any other ordinal keeps the JSON key.
                if (AdOverrides.instance.replaceAdMobKeys && provider == AdProvider.ADMOB) {
                    switch (format.ordinal()) {
                        case 0:
                            sdkPlcKey = "";
                            break;
                        case 1:
                        case 2:
                            sdkPlcKey = "";
                            break;
                        case 3:
                            sdkPlcKey = "";
                            break;
                        case 4:
                            sdkPlcKey = "";
                            break;
                    }
                }
                String accessId = request.accessId;
                String bundleId = request.bundleId;
                String providerName = json.getString("");
                int rank = json.optInt("rank", 50);
                boolean enabled = request.enabled;
                ElementRecord name = request.name;
                String bidEndpoint = null;
                // Validity defaults per provider, so two providers with no validity field can get
                // different values.
                int validity = json.optInt("validity", provider.timeoutSeconds);
                return new SdkProviderConfig(accessId, bundleId, providerName, provider, format, sdkPlcKey, rank, enabled, name, bidEndpoint,
                                             validity);
            }
            // GB native kind: the whole creative (media, texts, click target, trackers, ping
            // settings) is read from gb-prefixed fields, and the rank comes from gbRank with
            // default 0 instead of rank.
            case 2: {
                JSONObject json = request.json;
                List<String> impressTrackers = GbNativeAdRequest.readStringList(json, "gbImpress");
                List<String> clickTrackers = GbNativeAdRequest.readStringList(json, "gbClickTracker");
                String accessId = request.accessId;
                String bundleId = request.bundleId;
                String providerName = json.getString("");
                int rank = json.optInt("gbRank", 0);
                boolean enabled = request.enabled;
                String source = json.getString("gbSource");
                String mediaKey = json.getString("gbMedia");
                GbMediaType mediaType = null;
                // Linear search by key; no match leaves mediaType null and throws with the
                // offending key in the message.
                for (GbMediaType media : GbMediaType.values()) {
                    if (media.key.equals(mediaKey)) {
                        mediaType = media;
                        break;
                    }
                }
                if (mediaType == null) {
                    throw new IllegalArgumentException("unknown ad provider gb media: " + mediaKey);
                }
                String creative = json.getString("gbCreative");
                String icon = json.getString("gbIcon");
                String title = json.getString("gbTitle");
                String intro = json.getString("gbIntro");
                String buttonText = json.getString("gbButton");
                // gbScore becomes clickFreq, -1 when absent; cPingDelay and iPingDelay default to
                // 0.
                int clickFreq = json.optInt("gbScore", -1);
                String size = json.optString("gbSize");
                AdClickOpenMode onClick = AdClickOpenMode.fromId(json.getInt("gbOpen"));
                String clickUrl = json.getString("gbClick");
                int delay = json.optInt("cPingDelay");
                int clickPingType = json.optInt("pingType", PingType.DEFAULT.id);
                PingType pingType = PingType.DEFAULT;
                // An unknown pingType id keeps DEFAULT rather than failing, unlike the media
                // lookup.
                for (PingType candidate : PingType.values()) {
                    if (candidate.id == clickPingType) {
                        pingType = candidate;
                        break;
                    }
                }
                int impressDelay = json.optInt("iPingDelay");
                // FrequencyCap is built from the whole JSON object, not from a nested field.
                FrequencyCap brandInfo = new FrequencyCap(json);
                ElementRecord name = request.name;
                // isNull is true for a missing key and for an explicit JSON null, so both give
                // null instead of the text "null".
                String attribution = json.isNull("gbAttribution") ? null : json.optString("gbAttribution", null);
                boolean priceEnabled = json.optBoolean("", true);
                // Unlike the other kinds, validity here defaults to 0, not to a provider timeout.
                int validity = json.optInt("validity", 0);
                return new GbNativeAdRequest(accessId, bundleId, providerName, rank, enabled, source, mediaType, creative, icon, title,
                                             intro, buttonText, clickFreq, size, onClick, clickUrl, delay, pingType, impressTrackers, impressDelay,
                                             clickTrackers, brandInfo, name, attribution, priceEnabled, validity);
            }
        }
        // Reached only when kind stayed -1; the message is the raw type string.
        throw new IllegalArgumentException(request.type);
    }

    /**
     * Prints key under the accessId label and policy under the rank label.
     */
    @Override
    public String toString() {
        return new StringBuilder().append("AdProviderConfigLegacy{").append("adPid='").append(this.adPid).append('\'').append(", accessId='")
                   .append(this.key).append('\'').append(", deliveryId='").append(this.deliveryId).append('\'').append(", name='").append(this.name)
                   .append('\'').append(", rank='").append(this.policy).append('\'').append('}').toString();
    }
}
