/*
 * Reads a boolean config flag from three sources. It uses shared preferences under its key, a
 * bundle under its key with a fixed prefix added, and a JSON object under its key. Each source
 * falls back to the default given at construction when the entry is missing.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Bundle;

import org.json.JSONObject;

/** A flag that contains a boolean value. */
public final class BooleanFlag extends ConfigFlag {

  public BooleanFlag(int collectId, String name, Boolean value) {
    super(collectId, name, value, null);
  }

  @Override
  public final Object readFromPreferences(SharedPreferences sharedPreferences) {
    // The default is unboxed, so a null default throws NullPointerException here.
    return sharedPreferences.getBoolean(key, (Boolean) this.defaultValue);
  }

  @Override
  public final Object readFromBundle(Bundle bundle) {
    boolean result;
    // Presence is checked first because getBoolean returns false for a missing key, which would
    // hide a default of true.
    if (bundle.containsKey(String.valueOf(this.key).length() != 0 ? "com.google.android.gms.ads.flag.".concat(String.valueOf(this.key)) : new String("com.google.android.gms.ads.flag."))) {
      String name = String.valueOf(this.key);
      String flagKey = name.length() != 0 ? "com.google.android.gms.ads.flag.".concat(name) : new String("com.google.android.gms.ads.flag.");
      result = bundle.getBoolean(flagKey);
    } else {
      // Unboxing the default throws NullPointerException if it is null.
      result = (Boolean)this.defaultValue;
    }
    return result;
  }

  @Override
  public final Object readFromJson(JSONObject jsonObject) {
    // Also unboxes the default, so a null default fails here as well.
    return jsonObject.optBoolean(key, ((Boolean) defaultValue).booleanValue());
  }
}
