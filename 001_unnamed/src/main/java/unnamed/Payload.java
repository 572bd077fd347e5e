package unnamed;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Objects;

public class Payload {

    public final String id;
    public final String name, portrait;

    /**
     * id must be present and non-empty, or this throws. A missing name or portrait does not fail.
     */
    public static Payload fromJson(JSONObject json) throws JSONException {
        String id = json.getString("id");
        if (TextUtils.isEmpty(id)) {
            throw new JSONException("id can't be empty for a user");
        }
        return new Payload(
                id,
                json.optString("name"),
                json.optString("portrait")
        );
    }

    public static JSONObject toJson(Payload payload) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("id", payload.id);
        object.put("name", payload.name);
        object.put("portrait", payload.portrait);
        return object;
    }

    /**
     * Reserved id that marks a placeholder user. Because equality uses only the id, all fake
     * payloads compare equal.
     */
    private static final String FAKE_ID = "FAKE";

    public static Payload createFake() {
        return new Payload(FAKE_ID, AppServices.getPushStore().getDisplayName(), null);
    }

    // Проверяем, что пользователь создан через createFake()
    public static boolean isFake(Payload p) {
        return Objects.equals(FAKE_ID, p.id);
    }

    public Payload(String id, String name, String portrait) {
        this.id = id;
        this.name = CoroutineUtils.normalize(name);
        this.portrait = CoroutineUtils.normalize(portrait);
    }

    /**
     * Identity is the id alone. name and portrait are ignored by both equals and hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || Payload.class != o.getClass()) return false;
        Payload payload = (Payload) o;
        return id.equals(payload.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
