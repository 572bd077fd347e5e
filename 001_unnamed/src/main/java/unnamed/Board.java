package unnamed;

import java.io.Serializable;

import org.json.JSONException;

/**
 * The board (topic channel) a clip post or tag belongs to: its id, name, description, icon and how
 * many description lines a card shows.
 */
public class Board implements Serializable {

    /**
     * The name is required. A missing icon is null and a missing line count 2.
     */
    public static final Parser<Board> PARSER = json -> {
        String name = json.optString("name");
        if (name.isEmpty()) {
            throw new JSONException("name can't be empty for a Board");
        }
        Thumbnail icon = json.optJSONObject("icon") == null ? null
                : Thumbnail.JSON_PARSER.parse(json.optJSONObject("icon"));
        return new Board(json.optString("id"), name, json.optString("description"), icon,
                json.optInt("description_lines", 2));
    };

    public final String id;
    public final String name;
    public final String description;
    public final Thumbnail icon;
    public final int descriptionLines;

    public Board(String id, String name, String description, Thumbnail icon, int descriptionLines) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.icon = icon;
        this.descriptionLines = descriptionLines;
    }
}
