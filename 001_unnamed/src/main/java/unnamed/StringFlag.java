package unnamed;

import android.content.SharedPreferences;
import android.os.Bundle;

import org.json.JSONObject;

/**
 * String flag that is read from preferences, a Bundle or JSON, with the same default (possibly
 * null) for each.
 */
public final class StringFlag extends ConfigFlag {
    public StringFlag(int type, String key, String defaultValue) {
        super(type, key, defaultValue, null);
    }

    @Override
    public final Object readFromPreferences(SharedPreferences preferences) {
        return preferences.getString(key, (String) defaultValue);
    }

    @Override
    public final Object readFromBundle(Bundle bundle) {
        String flagKey = "com.google.android.gms.ads.flag.".concat(String.valueOf(key));
        return bundle.containsKey(flagKey) ? bundle.getString(flagKey) : (String) defaultValue;
    }

    @Override
    public final Object readFromJson(JSONObject json) {
        return json.optString(key, (String) defaultValue);
    }
}
