/*
 * Holds one contact's details, grouped by field type, and serializes contacts to JSON. addDetail
 * appends values per FieldType. toJsonObject writes each non-empty list as an array under the
 * type's short key, and toJson wraps many contacts in an array under "c". Equality and hashing
 * rest on mId alone.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Contact {
    /**
     * Maps each FieldType's mimeType to the type; all eight mime strings differ, so every type
     * appears exactly once as a value.
     */
    public static final Map<String, FieldType> typesByKey;
    public final EnumMap<FieldType, List<String>> mDetails = new EnumMap<>(FieldType.class);
    public final long mId;

    public enum FieldType {
        FORMATTED_ADDR("h", "vnd.android.cursor.item/postal-address_v2"),
        NICKNAME("k", "vnd.android.cursor.item/nickname"),
        ORGANIZATION("m", "vnd.android.cursor.item/organization"),
        NAME("j", ""),
        FORMATTED_NAME("i", "vnd.android.cursor.item/name"),
        WEBSITE("v", "vnd.android.cursor.item/website"),
        PHONE("s", "vnd.android.cursor.item/phone_v2"),
        EMAIL("g", "vnd.android.cursor.item/email_v2");

        public final String key;
        public final String mimeType;

        private FieldType(String key, String mime) {
            this.key = key;
            this.mimeType = mime;
        }
    }

    static {
        HashMap<String, FieldType> hashMap = new HashMap<>();
        typesByKey = hashMap;
        for (FieldType type : FieldType.values()) {
            hashMap.put(type.mimeType, type);
        }
    }

    public Contact(long id) {
        this.mId = id;
    }

    public static String toJson(Iterable<Contact> contacts) {
        JSONObject result = new JSONObject();
        JSONArray jsonContacts = new JSONArray();
        try {
            int i = 0;
            for (Contact next : contacts) {
                // Index i follows iteration order, so the array keeps the order of the given
                // contacts.
                jsonContacts.put(i, next.toJsonObject());
                i++;
            }
            result.put("c", jsonContacts);
            return result.toString();
        } catch (JSONException e) {
            // Any JSON failure yields an empty string rather than partial output.
            return "";
        }
    }

    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            // HashMap iteration order is unspecified; each type is visited once, so each key is
            // written at most once.
            for (FieldType type : typesByKey.values()) {
                List<String> values = mDetails.get(type);
                if (values == null) {
                    values = Collections.emptyList();
                }
                int numOfValues = values.size();
                if (numOfValues > 0) {
                    JSONArray jsonValues = new JSONArray();
                    for (int valueIndex = 0; valueIndex < numOfValues; valueIndex++) {
                        jsonValues.put(valueIndex, values.get(valueIndex));
                    }
                    jsonObject.put(type.key, jsonValues);
                }
            }
        } catch (JSONException e) {
            // A failure discards everything written so far and returns an empty object.
            return new JSONObject();
        }
        return jsonObject;
    }

    /**
     * Values accumulate in insertion order and duplicates are kept; the list is created on first
     * use with room for one.
     */
    public void addDetail(FieldType key, String value) {
        TextUtils.isEmpty(value);
        List<String> values = this.mDetails.get(key);
        if (values == null) {
            values = new ArrayList<>(1);
            this.mDetails.put(key, values);
        }
        values.add(value);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Contact)) {
            return false;
        }
        return this.mId == ((Contact) o).mId;
    }

    @Override
    public int hashCode() {
        long j = this.mId;
        // Folds the 64-bit id into an int: for mId 0x100000001 the high and low halves are both 1,
        // so the hash is 0.
        return (int) (j ^ (j >>> 32));
    }

    @Override
    public String toString() {
        StringBuilder sb = BuilderUtil.newBuilderStr("Contact{mId=").append(this.mId).append(", mDetails=");
        sb.append(this.mDetails);
        sb.append('}');
        return sb.toString();
    }
}
