package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores feedback reason groups as JSON: one array of reasons for each group name.
 */
public final class FeedbackCodec {
    public static JSONObject toJson(Map<String, List<FeedbackEntry>> reasonMap) {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, List<FeedbackEntry>> group : reasonMap.entrySet()) {
                JSONArray reasons = new JSONArray();
                for (FeedbackEntry entry : group.getValue()) {
                    reasons.put(FeedbackEntry.toJson(entry));
                }
                json.put(group.getKey(), reasons);
            }
        } catch (JSONException e) {
            // Group names are never null, so put does not throw here.
        }
        return json;
    }

    public static Map<String, List<FeedbackEntry>> fromJson(JSONObject json) throws JSONException {
        Map<String, List<FeedbackEntry>> reasonMap = new HashMap<>();
        Iterator<String> groups = json.keys();
        while (groups.hasNext()) {
            String group = groups.next();
            JSONArray reasons = json.getJSONArray(group);
            List<FeedbackEntry> entries = new ArrayList<>(reasons.length());
            for (int i = 0; i < reasons.length(); i++) {
                entries.add(FeedbackEntry.fromJson(reasons.getJSONObject(i)));
            }
            reasonMap.put(group, entries);
        }
        return reasonMap;
    }

    private FeedbackCodec() {
    }
}
