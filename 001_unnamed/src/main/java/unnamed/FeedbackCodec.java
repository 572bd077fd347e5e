package unnamed;

import android.util.Pair;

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

    /**
     * An article's feedback reasons: the not-interested ones first, the report ones second; a
     * missing array gives null.
     */
    public static Pair<List<FeedbackEntry>, List<FeedbackEntry>> parse(JSONObject json) throws JSONException {
        return new Pair<>(readReasons(json.optJSONArray("not_interested")),
                readReasons(json.optJSONArray("report")));
    }

    /**
     * The feed's feedback reason groups: the not-interested ones first, the report ones second;
     * a missing object gives null.
     */
    public static Pair<Map<String, List<FeedbackEntry>>, Map<String, List<FeedbackEntry>>> decodeNewsFeedback(
            JSONObject json) throws JSONException {
        JSONObject notInterested = json.optJSONObject("not_interested");
        JSONObject report = json.optJSONObject("report");
        return new Pair<>(notInterested != null ? fromJson(notInterested) : null,
                report != null ? fromJson(report) : null);
    }

    /**
     * Writes an article's reasons in the form parse reads; a null list is left out.
     */
    public static JSONObject encode(List<FeedbackEntry> notInterested, List<FeedbackEntry> report) {
        JSONObject json = new JSONObject();
        try {
            if (notInterested != null) {
                json.put("not_interested", writeReasons(notInterested));
            }
            if (report != null) {
                json.put("report", writeReasons(report));
            }
        } catch (JSONException e) {
            // The keys are never null, so put does not throw here.
        }
        return json;
    }

    private static JSONArray writeReasons(List<FeedbackEntry> entries) throws JSONException {
        JSONArray reasons = new JSONArray();
        for (FeedbackEntry entry : entries) {
            reasons.put(FeedbackEntry.toJson(entry));
        }
        return reasons;
    }

    private static List<FeedbackEntry> readReasons(JSONArray reasons) throws JSONException {
        if (reasons == null) {
            return null;
        }
        List<FeedbackEntry> entries = new ArrayList<>(reasons.length());
        for (int i = 0; i < reasons.length(); i++) {
            entries.add(FeedbackEntry.fromJson(reasons.getJSONObject(i)));
        }
        return entries;
    }

    private FeedbackCodec() {
    }
}
