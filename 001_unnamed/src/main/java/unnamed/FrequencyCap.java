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
}
