package unnamed;

import org.json.JSONObject;

/**
 * The self-update config the build server sends: whether updates are on, how often to check, the
 * prompt to show and the build on offer.
 */
public class UpdateConfig {
    public final boolean enabled;
    public final long checkIntervalSeconds;
    /** When the offered build became pending, in milliseconds; 0 when nothing is pending. */
    public final long pendingSince;
    public final int promptId;
    public final int minStartups;
    public final boolean allowMeteredNetwork;
    /** The offered build: its download URL, or null when the server offers none. */
    public final String buildInfo;
    public final long versionCode;
    public final long fileSize;

    public UpdateConfig(boolean enabled, long checkIntervalSeconds, long pendingSince, int promptId,
                        int minStartups, boolean allowMeteredNetwork, String buildInfo,
                        long versionCode, long fileSize) {
        this.enabled = enabled;
        this.checkIntervalSeconds = checkIntervalSeconds;
        this.pendingSince = pendingSince;
        this.promptId = promptId;
        this.minStartups = minStartups;
        this.allowMeteredNetwork = allowMeteredNetwork;
        this.buildInfo = buildInfo;
        this.versionCode = versionCode;
        this.fileSize = fileSize;
    }

    /**
     * Before the build server has sent a config: updates on, so that the first config is asked
     * for, checked once a day, nothing on offer.
     */
    public static UpdateConfig createDefault() {
        return new UpdateConfig(true, 24 * 60 * 60, 0, 0, 0, false, null, 0, 0);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public static UpdateConfig fromJson(JSONObject json) {
        JSONObject build = json.optJSONObject("build");
        return new UpdateConfig(json.optBoolean("enabled"),
                json.optLong("check_interval", 24 * 60 * 60),
                json.optLong("pending_since"),
                json.optInt("prompt_id"),
                json.optInt("min_startups"),
                json.optBoolean("allow_metered"),
                build != null ? build.optString("url", null) : null,
                build != null ? build.optLong("version_code") : 0,
                build != null ? build.optLong("file_size") : 0);
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("enabled", enabled);
            json.put("check_interval", checkIntervalSeconds);
            json.put("pending_since", pendingSince);
            json.put("prompt_id", promptId);
            json.put("min_startups", minStartups);
            json.put("allow_metered", allowMeteredNetwork);
            if (buildInfo != null) {
                JSONObject build = new JSONObject();
                build.put("url", buildInfo);
                build.put("version_code", versionCode);
                build.put("file_size", fileSize);
                json.put("build", build);
            }
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
