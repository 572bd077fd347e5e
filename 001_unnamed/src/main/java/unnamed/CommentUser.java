package unnamed;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The author of a news comment, as the comments server describes it.
 */
public class CommentUser {

    public final String id;
    public final String name;
    public final String avatar;

    public CommentUser(String id, String name, String avatar) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
    }

    public static CommentUser fromJson(JSONObject object) throws JSONException {
        return new CommentUser(object.getString("id"), object.optString("name", ""), object.optString("avatar", ""));
    }

    public static JSONObject toJson(CommentUser user) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("id", user.id);
        object.put("name", user.name);
        object.put("avatar", user.avatar);
        return object;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CommentUser)) return false;
        CommentUser that = (CommentUser) o;
        return TextUtils.equals(id, that.id) && TextUtils.equals(name, that.name) && TextUtils.equals(avatar, that.avatar);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
