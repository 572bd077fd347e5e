/*
 * A ConfigFlag with a Long value, read from SharedPreferences, from a Bundle under a prefixed key,
 * or from JSON, each falling back to defaultValue when the key is absent.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Bundle;

import org.json.JSONObject;

public final class LongFlag extends ConfigFlag {
    public LongFlag(int type, String keyLabel, Long defaultValue) {
        super(type, keyLabel, defaultValue, null);
    }

    @Override
    public final Object readFromPreferences(SharedPreferences sharedPreferences) {
        // defaultValue is unboxed here and in readFromJson, so a null default throws
        // NullPointerException.
        return sharedPreferences.getLong(key, (Long) defaultValue);
    }

    @Override
    public final Object readFromBundle(Bundle bundle) {
        String flagKey = String.valueOf(key);
        // Example: key "x" looks up "com.google.android.gms.ads.flag.x"; an empty key string looks
        // up the bare prefix.
        return bundle.containsKey(flagKey.length() != 0 ? "com.google.android.gms.ads.flag.".concat(flagKey) : new String("com.google.android.gms.ads.flag.")) ? Long.valueOf(bundle.getLong(flagKey.length() != 0 ? "com.google.android.gms.ads.flag.".concat(flagKey) : new String("com.google.android.gms.ads.flag."))) : (Long) defaultValue;
    }

    @Override
    public final Object readFromJson(JSONObject jsonObject) {
        return Long.valueOf(jsonObject.optLong(key, ((Long) defaultValue).longValue()));
    }
}
