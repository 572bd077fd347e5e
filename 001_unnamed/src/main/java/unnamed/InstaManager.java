package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Parses the clips feed's objects by their "type": each type has its parser registered here.
 */
public class InstaManager {
    public static InstaManager instance;
    public final Map<String, Parser<? extends InstaObject>> parsers = new HashMap<>();

    public static InstaManager getInstance() {
        if (instance == null) {
            instance = new InstaManager();
            instance.register(Post.PARSER);
            instance.register(UserProfile.USER_TYPED_PARSER);
            instance.register(Tag.PARSER);
        }
        return instance;
    }

    public void register(Parser.TypedParser<? extends InstaObject> parser) {
        parsers.put(parser.getType(), parser);
    }

    /**
     * Returns null for an unknown type or an object its parser rejects.
     */
    public InstaObject parseObject(JSONObject json) {
        Parser<? extends InstaObject> parser = parsers.get(json.optString("type"));
        if (parser == null) {
            return null;
        }
        try {
            return parser.parse(json);
        } catch (JSONException e) {
            return null;
        }
    }
}
