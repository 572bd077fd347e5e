package unnamed;

import android.content.SharedPreferences;
import android.os.Bundle;

import org.json.JSONObject;

/**
 * Float flag that is read from preferences, a Bundle or JSON, with the same default for each.
 */
public final class FloatFlag extends ConfigFlag {
    public FloatFlag(int type, String key, Float defaultValue) {
        super(type, key, defaultValue, null);
    }

    @Override
    public final Object readFromPreferences(SharedPreferences preferences) {
        return preferences.getFloat(key, ((Float) defaultValue).floatValue());
    }

    @Override
    public final Object readFromBundle(Bundle bundle) {
        String flagKey = "com.google.android.gms.ads.flag.".concat(String.valueOf(key));
        return bundle.containsKey(flagKey) ? Float.valueOf(bundle.getFloat(flagKey)) : (Float) defaultValue;
    }

    @Override
    public final Object readFromJson(JSONObject json) {
        return Float.valueOf((float) json.optDouble(key, ((Float) defaultValue).floatValue()));
    }
}
