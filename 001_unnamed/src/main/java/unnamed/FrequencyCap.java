package unnamed;

import org.json.JSONObject;

/**
 * The frequency cap of a GB native ad, built from the ad's config entry. The entries carry no cap
 * of their own yet, so the ad stays available.
 */
public final class FrequencyCap {
    public final JSONObject json;

    public FrequencyCap(JSONObject json) {
        this.json = json;
    }

    public boolean isAvailable() {
        return true;
    }

    /**
     * The impression and click limits of the entry; the key names follow the limit fields, and a
     * missing key sets no limit.
     */
    public EventRule.Limits getLimits() {
        int impressions = json != null ? json.optInt("impressionLimit", Integer.MAX_VALUE) : Integer.MAX_VALUE;
        int clicks = json != null ? json.optInt("clickLimit", Integer.MAX_VALUE) : Integer.MAX_VALUE;
        return new EventRule.Limits(impressions, clicks);
    }
}
