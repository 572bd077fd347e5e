/*
 * Turns an ad configuration JSON string into a Credentials object in one pass. parseAdConfig first
 * reads the required request, validity, general and slot parameters, plus the optional
 * duplicate-handling and webview blocks, into an ItemOrder. It then builds a per-provider config
 * map and the placement list, which looks providers up in that map, and finally the list of space
 * requests. The static helpers parse single values and report bad input as JSONException, except
 * parseAdProvider, which returns null for an unknown source so callers can skip that entry.
 * Required keys are read with get*, so one missing key aborts the whole parse.
 */
package unnamed;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PlacementConfig.PlacementSource;

public class AdConfigParser {

    /**
     * Copies the named array's elements into a new list in order; getJSONArray throws
     * JSONException when the key is missing or isn't an array, so callers treat the list as
     * required.
     */
    public static List<String> getStringList(JSONObject array, String arrayName)
            throws JSONException {
        List<String> sl = new ArrayList<String>();
        JSONArray jsonArr = array.getJSONArray(arrayName);
        for (int i = 0; i < jsonArr.length(); ++i) {
            sl.add(jsonArr.getString(i));
        }

        return sl;
    }

    /**
     * Matching ignores case because the value is lowercased with the fixed Locale.US, so the
     * result doesn't depend on the device locale; any other value, including an empty string, is
     * rejected.
     */
    public static PlacementSource parsePlacementType(String val) throws JSONException {
        switch (val.toLowerCase(Locale.US)) {
        case "online":
            return PlacementSource.ONLINE;

        case "pinkypiesdkpinkypie":
            return PlacementSource.SDK;

        case "rtb":
            return PlacementSource.RTB;

        case "webview_tag":
            return PlacementSource.WEBVIEW_TAG;

        default:
            throw new JSONException("Invalid provider type: " + val);
        }
    }

    /**
     * Both keys are required; a missing or non-numeric value throws JSONException from getInt or
     * getDouble.
     */
    public static ScrollSpeedControl parseScrollSpeedControl(JSONObject root)
            throws JSONException {
        int dpPerSecondLimit = root.getInt("dpPerSecondLimit");
        double alpha = root.getDouble("alpha");

        return new ScrollSpeedControl(dpPerSecondLimit, alpha);
    }

    /**
     * adConfigJson is kept verbatim in the result alongside the parsed parts, expirationTimestamp
     * is only passed through, and providerSource decides which placements survive.
     */
    public static Credentials parseAdConfig(String adConfigJson,
            long expirationTimestamp, ProviderSource providerSource)
            throws JSONException {
        JSONObject root = new JSONObject(adConfigJson);
        String accessId = root.getString("accessId");
        JSONObject clientParams = root.getJSONObject("clientParams");

        JSONObject requestParams = clientParams.getJSONObject("requestParams");
        JSONObject validityParams = clientParams
                .getJSONObject("validityParams");
        JSONObject generalParams = clientParams.getJSONObject("generalParams");
        JSONObject slotParams = clientParams.getJSONObject("slotParams");
        // These two blocks are optional: optJSONObject gives null when absent, and the code below
        // turns that into defaults instead of an error.
        JSONObject duplicateHandlingParams = clientParams
                .optJSONObject("duplicateHandlingParams");
        JSONObject webviewParams = clientParams.optJSONObject("webviewParams");

        // requestParams fields
        int backOffInitialIntervalInMillis = requestParams
                .getInt("backOffInitialIntervalInMillis");
        int backOffMaxIntervalInMillis = requestParams
                .getInt("backOffMaxIntervalInMillis");
        double backOffMultiplier = requestParams.getDouble("backOffMultiplier");
        int maxCachedAdCount = requestParams.getInt("maxCachedAdCount");
        int maxConcurrentRequestCount = requestParams
                .getInt("maxConcurrentRequestCount");
        // Only this request value is optional; without it the RTB bid timeout is 500 ms.
        long rtbBidTimeoutMs = requestParams.optLong("rtbBidTimeoutMs", 500L);

        // validityParams
        int maxOpportunityCount = validityParams
                .getInt("maxOpportunityCount");
        int maxTimeInMillis = validityParams.getInt("maxTimeInMillis");

        // generalParams
        String geoCountry = generalParams.optString("ipCountry", null);
        // Like ipCountry above, a missing serverAbGroup becomes null instead of throwing.
        String serverAbGroup = generalParams.optString("serverAbGroup", null);

        long timeToReplaceInMs = slotParams
                .getLong("minTimeToReplaceOutOfScreenAdInMillis");

        // Zero for every duplicate setting is what the result carries when the
        // duplicateHandlingParams block is missing.
        int duplicatesPreloaded = 0;
        int duplicatesPreloadValidityMs = 0;
        int duplicatesDisplayed = 0;
        int duplicatesDisplayedValidityMs = 0;

        // With the block present, absent keys take different defaults: a block of {} gives 30
        // remembered preloaded ads valid for 180000 ms, and 0 for both displayed values.
        if (duplicateHandlingParams != null) {
            // duplicateHandlingParams
            duplicatesPreloaded = duplicateHandlingParams.optInt(
                    "preloadedRememberedAdsCount", 30);
            duplicatesPreloadValidityMs = duplicateHandlingParams.optInt(
                    "preloadedValidityTimeInMillis", 180000);
            duplicatesDisplayed = duplicateHandlingParams.optInt(
                    "displayedRememberedAdsCount", 0);
            duplicatesDisplayedValidityMs = duplicateHandlingParams.optInt(
                    "displayedValidityTimeInMillis", 0);
        }

        // webviewParams
        Set<String> clientInfoDomainWhitelist = new HashSet<String>();
        // If webviewParams exists, its whitelist array is required; the set drops repeated
        // domains, and without the block the set stays empty.
        if (webviewParams != null) {
            JSONArray whitelistArr = webviewParams
                    .getJSONArray("clientInfoDomainWhitelist");
            for (int i = 0, l = whitelistArr.length(); i < l; ++i) {
                String domain = whitelistArr.getString(i);
                clientInfoDomainWhitelist.add(domain);
            }
        }

        // Built before providers and placements because each placement reads the ab group back
        // from it.
        ItemOrder orderSource = new ItemOrder(backOffInitialIntervalInMillis,
                backOffMaxIntervalInMillis, backOffMultiplier,
                maxCachedAdCount, maxConcurrentRequestCount,
                maxOpportunityCount, maxTimeInMillis, rtbBidTimeoutMs,
                geoCountry, timeToReplaceInMs, serverAbGroup,
                duplicatesPreloaded, duplicatesPreloadValidityMs,
                duplicatesDisplayed, duplicatesDisplayedValidityMs,
                clientInfoDomainWhitelist);

        // The providers array may be missing, which leaves the map empty, so every placement falls
        // back to a default provider config.
        JSONArray providerArray = root.optJSONArray("providers");
        Map<AdProvider, ProviderConfig> providerConfigs = new EnumMap<>(
                AdProvider.class);

        if (providerArray != null) {
            for (int i = 0; i < providerArray.length(); ++i) {
                JSONObject providerObject = providerArray.getJSONObject(i);
                // providerType is still required per entry; a type that parseAdProvider can't map
                // gives null and the entry is dropped.
                AdProvider provider = parseAdProvider(providerObject
                        .getString("providerType"));
                ProviderConfig config = null;
                if (provider != null) {
                    // Each setting is optional: absent keys mean one concurrent request, no
                    // cool-down, duplicates accepted and a backoff policy of zeros.
                    int maxConcurrentRequests = providerObject.optInt(
                            "maxConcurrentReqeusts", 1);
                    int coolDownTimeInMillis = providerObject.optInt(
                            "coolDownTimeInMillis", 0);
                    boolean refuseDuplicates = providerObject.optBoolean(
                            "refuseDuplicates", false);
                    int duplicateMinBackoff = providerObject.optInt(
                            "duplicateMinBackoff", 0);
                    int duplicateMaxBackoff = providerObject.optInt(
                            "duplicateMaxBackoff", 0);
                    double duplicateGrowthBackoff = providerObject.optDouble(
                            "duplicateGrowthBackoff", 0);

                    BackoffPolicy backoffPolicy = new BackoffPolicy(
                            duplicateMinBackoff, duplicateMaxBackoff,
                            duplicateGrowthBackoff);

                    config = new ProviderConfig(provider,
                            maxConcurrentRequests, coolDownTimeInMillis,
                            backoffPolicy, refuseDuplicates);
                }
                if (config != null) {
                    // Keyed by provider, so a later entry with the same providerType replaces an
                    // earlier one.
                    providerConfigs.put(config.provider, config);
                }
            }
        }

        JSONArray placementsArr = root.getJSONArray("placements");
        List<PlacementConfig> placements = new ArrayList<PlacementConfig>(
                placementsArr.length());

        for (int i = 0; i < placementsArr.length(); ++i) {
            JSONObject placement = placementsArr.getJSONObject(i);
            PlacementConfig config = null;

            // Every placement gets the same ab group, taken from the ItemOrder's general
            // parameters.
            String gp = orderSource.generalParams.abGroup;
            PlacementSource type = parsePlacementType(placement
                    .getString("type"));
            String providerStr = placement.getString("provider");
            // For online placements the provider string is read but not parsed, and the provider
            // is fixed to GB_ONLINE.
            AdProvider provider = (type == PlacementSource.ONLINE) ? AdProvider.GB_ONLINE
                    : parseAdProvider(providerStr);
            // A placement with an unmapped provider, or one that providerSource reports as
            // disabled, is skipped silently; its other fields aren't read, so missing keys there
            // raise no error.
            if (provider != null
                    && providerSource.isProviderEnabled(provider, false)) {
                double averageEcpmInUsd = placement
                        .getDouble("averageEcpmInUsd");
                double ecpmModifierInUsd = placement
                        .getDouble("ecpmModifierInUsd");
                long id = placement.getLong("id");
                String key = placement.getString("key");
                // optInt yields 0 when maxTimeToCacheAdInMinutes is absent; that value and the
                // provider go to BrowserUtils.valueOrDefault to get the minutes used.
                int cacheTimeoutMinutes = BrowserUtils.valueOrDefault(
                        provider,
                        placement.optInt("maxTimeToCacheAdInMinutes"));

                JSONArray spaceArr = placement
                        .getJSONArray("targetedSpaceNames");
                int spaceLen = spaceArr.length();
                EnumSet<AdPlacement> spaces = EnumSet
                        .noneOf(AdPlacement.class);
                for (int j = 0; j < spaceLen; ++j) {
                    // An unknown space name throws, while a repeated name collapses into one
                    // EnumSet member.
                    spaces.add(parseAdSpace(spaceArr.getString(j)));
                }

                // A provider with no entry in the providers array gets a config built with just
                // the provider and 1.
                ProviderConfig providerConfig = (providerConfigs.containsKey(provider)) ? providerConfigs
                        .get(provider) : new ProviderConfig(
                        provider, 1);

                // Tag providers become TagPlacementConfig objects with their source forced to
                // WEBVIEW_TAG, whatever type was parsed; tagOpenUrl is required, and a value that
                // UrlUtils.looksLikeUrl rejects drops the placement.
                if (provider.equals(AdProvider.FACEBOOK_TAG)
                        || provider.equals(AdProvider.GOOGLE_TAG)) {
                    String tagOpenUrl = placement.getString("tagOpenUrl");
                    if (UrlUtils.looksLikeUrl(tagOpenUrl)) {
                        config = new TagPlacementConfig(accessId,
                                gp, averageEcpmInUsd, ecpmModifierInUsd, id,
                                key, providerStr, spaces,
                                PlacementSource.WEBVIEW_TAG,
                                cacheTimeoutMinutes, providerConfig,
                                tagOpenUrl);
                    }
                } else {
                    config = new PlacementConfig(accessId, gp,
                            averageEcpmInUsd, ecpmModifierInUsd, id, key,
                            providerStr, spaces, type, cacheTimeoutMinutes,
                            providerConfig);
                }
            }
            if (config != null) {
                placements.add(config);
            }
        }

        JSONArray specsArr = root.getJSONArray("spaces");
        List<AdRequestBase> specs = new ArrayList<AdRequestBase>(
                specsArr.length());

        for (int i = 0, l = specsArr.length(); i < l; ++i) {
            JSONObject specObject = specsArr.getJSONObject(i);
            String type = specObject.getString("name");
            AdRequestTarget slotStyle;
            // The enum's own exception is rethrown as JSONException, so callers handle only one
            // failure type.
            try {
                slotStyle = AdRequestTarget.fromName(specObject
                        .getString("slotStyle"));
            } catch (UnsupportedValueException e) {
                throw new JSONException("Wrong slotStyle");
            }
            // The space name must map to a known AdPlacement; an unknown one stops parsing rather
            // than being skipped.
            AdPlacement spaceType = AdPlacement.fromKey(type);
            if (spaceType == null) {
                throw new JSONException("Unknown ad space type: " + type);
            }
            boolean fillInView = specObject.optBoolean("fillInView", false);
            AdRequestBase spec;
            // Dispatches on enum ordinal, so reordering AdPlacement constants silently changes
            // which branch each space takes.
            switch (spaceType.ordinal()) {
            case 1:
            case 2:
            case 6:
            case 7:
                // spaces whose slots are placed at regular distances
                int spacing = specObject.getInt("distanceBetweenSlots");
                // Both spacing values are required for these ordinals, but scrollSpeedControl is
                // optional and stays null when absent; when it is present, both of its keys become
                // required.
                int firstItemAt = specObject.getInt("firstSlotAtPosition");
                JSONObject speedControlObj = specObject
                        .optJSONObject("scrollSpeedControl");
                ScrollSpeedControl scrollSpeedControl = null;
                if (speedControlObj != null) {
                    scrollSpeedControl = parseScrollSpeedControl(speedControlObj);
                }

                boolean insertInAdvance = specObject.optBoolean("insertInAdvance", false);

                spec = new SlotSpaceRequest(spaceType, spacing, firstItemAt, slotStyle,
                        scrollSpeedControl, fillInView, insertInAdvance);
                break;

            case 0:
                // Ordinal 0 needs no keys beyond the common ones, and feedOffset defaults to 0.
                int feedOffset = specObject.optInt("feedOffset", 0);
                spec = new FeedSpaceRequest(slotStyle, fillInView, feedOffset);
                break;

            // Ordinal 5 requires both keyword blacklists, the daily cap and the minimum interval;
            // only allowedForSameDomain is optional.
            case 5:
                List<String> domainKeywordBlacklist = getStringList(
                        specObject, "domainKeywordBlacklist");
                int maxCountPerDay = specObject.getInt("maxCountPerDay");
                int minIntervalInMinutes = specObject
                        .getInt("minIntervalInMinutes");
                List<String> partnerDomainKeywordBlacklist = getStringList(
                        specObject, "partnerDomainKeywordBlacklist");
                boolean allowedForSameDomain = specObject.optBoolean(
                        "allowedForSameDomain", false);

                spec = new ArticleSpaceRequest(maxCountPerDay,
                        minIntervalInMinutes, domainKeywordBlacklist,
                        partnerDomainKeywordBlacklist, allowedForSameDomain,
                        slotStyle, fillInView);
                break;

            // Ordinals 4 and 3 take only the common slot style and fillInView.
            case 4:
                spec = new BottomStripRequest(slotStyle, fillInView);
                break;

            case 3:
                spec = new ReaderModeTopPanel(slotStyle, fillInView);
                break;

            // Any other ordinal fails the whole parse.
            default:
                throw new JSONException("Unknown ad space type: " + type);
            }

            specs.add(spec);
        }

        // Only placements and specs are filtered; the provider map keeps providers whether or not
        // providerSource enables them.
        return new Credentials(adConfigJson, expirationTimestamp, accessId,
                placements, specs, providerConfigs, orderSource);
    }

    /**
     * An UnknownSourceException becomes null so callers can skip the entry; any other throwable
     * from fromSource is wrapped as JSONException.
     */
    public static AdProvider parseAdProvider(String type)
            throws JSONException {
        try {
            return AdProvider.fromSource(type);
        } catch (UnknownSourceException e) {
            return null;
        } catch (Throwable e) {
            throw new JSONException("Unknown ad provider type: " + type);
        }
    }

    /**
     * Unlike parseAdProvider, an unknown key here is an error, not null.
     */
    public static AdPlacement parseAdSpace(String val)
            throws JSONException {
        AdPlacement s = AdPlacement.fromKey(val);
        if (s != null) {
            return s;
        } else {
            throw new JSONException("Unknown ad space type: " + val);
        }
    }
}
