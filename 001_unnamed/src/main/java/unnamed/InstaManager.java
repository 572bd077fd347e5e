package unnamed;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the objects of the clips feed by their "type": posts, users, tags and slides.
 */
public class InstaManager {
    public static InstaManager instance;

    public final Map<String, Parser.TypedParser<? extends InstaObject>> parsers = new HashMap<>();

    public InstaManager() {
        register(Post.PARSER);
        register(UserProfile.USER_TYPED_PARSER);
        register(Tag.PARSER);
        register(SlideModel.parser);
    }

    public static InstaManager getInstance() {
        if (instance == null) {
            instance = new InstaManager();
        }
        return instance;
    }

    public final void register(Parser.TypedParser<? extends InstaObject> parser) {
        parsers.put(parser.getType(), parser);
    }

    /**
     * Returns null for a null object or a type with no parser.
     */
    public InstaObject parseObject(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        Parser.TypedParser<? extends InstaObject> parser = parsers.get(json.optString("type"));
        return parser != null ? parser.parse(json) : null;
    }
}
