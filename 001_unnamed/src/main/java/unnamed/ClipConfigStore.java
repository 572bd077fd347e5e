package unnamed;

import android.text.TextUtils;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class ClipConfigStore {
    public static ClipConfigStore instance;

    public static ClipConfigStore getInstance() {
        if (instance == null) {
            instance = new ClipConfigStore();
        }
        return instance;
    }

    public void saveConfig(ClipConfig config) {
        AppServices.getPreferences(PrefCategory.SOCIAL_SETTINGS).edit().putString("clip_config", config.toJson()).apply();
    }

    public boolean isEnabled() {
        return false;
    }

    public ClipConfig loadConfig() {
        try {
            String json = AppServices.getPreferences(PrefCategory.SOCIAL_SETTINGS).getString("clip_config", null);
            if (!TextUtils.isEmpty(json)) {
                return ClipConfig.PARSER.parse(new JSONObject(json));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ClipConfig("for_you", Arrays.asList(ClipConfig.WHITELIST_HOSTS), true, false, false, true, "normal", "normal", false, -1, false);
    }
}
