/*
 * An abstract, typed configuration flag that holds a key, a numeric type and a default, and leaves
 * reading the value from a Bundle, JSON or SharedPreferences to subclasses. Every constructed flag
 * adds itself to the global registry's flags list, so AppInstance.instance must exist before any
 * flag is created. The static factories box primitive defaults into the matching subclass. The two
 * string factories without a default also add the flag to the stringFlags or the remoteStringFlags
 * list.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Bundle;

import org.json.JSONObject;

@KeepAnnotation
public abstract class ConfigFlag<T> {
    public final T defaultValue;
    public final String key;
    public final int type;

    public abstract T readFromBundle(Bundle bundle);

    public abstract T readFromJson(JSONObject json);

    public abstract T readFromPreferences(SharedPreferences preferences);

    // marker is not used
    public ConfigFlag(int type, String key, Object defaultValue, BooleanFlag marker) {
        this.type = type;
        this.key = key;
        // Unchecked cast: a default of the wrong type is not caught here and fails only where the
        // value is used as T.
        this.defaultValue = (T) defaultValue;
        AppInstance.instance.flagRegistry.flags.add(this);
    }

    public static ConfigFlag<Float> createFloatFlag(int type, String key, float defaultValue) {
        return new FloatFlag(type, key, Float.valueOf(defaultValue));
    }

    public static ConfigFlag<Integer> createIntFlag(int type, String key, int defaultValue) {
        return new IntFlagValue(type, key, Integer.valueOf(defaultValue));
    }

    public static ConfigFlag<Long> createLongFlag(int type, String key, long defaultValue) {
        return new LongFlag(type, key, Long.valueOf(defaultValue));
    }

    public static ConfigFlag<String> createStringFlag(int type, String key) {
        StringFlag flag = new StringFlag(type, key, null);
        AppInstance.instance.flagRegistry.stringFlags.add(flag);
        return flag;
    }

    public static ConfigFlag<Boolean> createBooleanFlag(int type, String key, Boolean defaultValue) {
        return new BooleanFlag(type, key, defaultValue);
    }

    public static ConfigFlag<String> createStringFlag(int type, String key, String defaultValue) {
        return new StringFlag(type, key, defaultValue);
    }

    public static ConfigFlag<String> createRemoteStringFlag(int type, String key) {
        StringFlag flag = new StringFlag(type, key, null);
        AppInstance.instance.flagRegistry.remoteStringFlags.add(flag);
        return flag;
    }
}
