/*
 * An integer flag that reads its value from SharedPreferences, a Bundle or a JSON object, falling
 * back to its default in each case.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Bundle;

import org.json.JSONObject;

public final class IntFlagValue extends ConfigFlag {
    public IntFlagValue(int i, String name, Integer dv) {
        super(i, name, dv, null);
    }

    @Override
    public final Object readFromPreferences(SharedPreferences sharedPref) {
        // The default is unboxed here and in readFromJson, so a null default throws
        // NullPointerException.
        return sharedPref.getInt(key, ((Integer) defaultValue).intValue());
    }

    @Override
    public final Object readFromBundle(Bundle bundle) {
        // The Bundle key is the flag key with the "com.google.android.gms.ads.flag." prefix.
        // Checking for it first matters because getInt alone would return 0, not the default, for
        // a missing entry.
        if (bundle.containsKey(new StringBuilder(String.valueOf(key).length() + 17)
                .append("com.google.android.gms.ads.flag.").append(key).toString())) {
            return Integer.valueOf(bundle.getInt(new StringBuilder(String.valueOf(key).length() + 17)
                    .append("com.google.android.gms.ads.flag.").append(key).toString()));
        }
        return (Integer) defaultValue;
    }

    @Override
    public final Object readFromJson(JSONObject json) {
        return Integer.valueOf(json.optInt(key, ((Integer) defaultValue).intValue()));
    }
}
