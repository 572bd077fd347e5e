/*
 * Pairs a name with the set of native ad fields decoded from a bit mask, and builds a name-keyed
 * map of such sets from a JSON array.
 */
package unnamed;

import android.text.TextUtils;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NamedFlagSet {
    public final String name;
    public final EnumSet<NativeAdField> flags;

    public NamedFlagSet(String name, int flagBits) {
        this.name = name;
        this.flags = NativeAdField.fromFlags(flagBits);
    }

    public static Map<String, NamedFlagSet> parseAll(JSONArray flagSetsArray) {
        Map<String, NamedFlagSet> flagSets = new HashMap<>();
        for (int i = 0; i < flagSetsArray.length(); i++) {
            NamedFlagSet flagSet = null;
            JSONObject flagSetObject = flagSetsArray.optJSONObject(i);
            // Array elements that are not JSON objects are skipped.
            if (flagSetObject != null) {
                // A missing name gives null, which is skipped along with an empty one; a missing
                // flag defaults to 0.
                String name = flagSetObject.optString("name", null);
                if (!TextUtils.isEmpty(name)) {
                    flagSet = new NamedFlagSet(name, flagSetObject.optInt("flag", 0));
                }
                // Sets whose decoded flags are empty are left out, and a later entry with the same
                // name replaces an earlier one.
                if (flagSet != null && flagSet.name != null && !flagSet.flags.isEmpty()) {
                    flagSets.put(flagSet.name, flagSet);
                }
            }
        }
        return flagSets;
    }
}
