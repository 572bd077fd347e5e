/*
 * Holds a tag and parses it from JSON. PARSER reads the tag's own fields and parses the nested
 * board, cover and thumbnail objects with their own parsers. It then builds the Tag and lets the
 * base class read its common fields from the same object.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class Tag extends ItemWithTitle {

  public String id;
  public String name;
  public String boardId;
  public Board board;
  public Thumbnail cover;
  public Thumbnail thumbnail;
  public int postCount;
  public long createTime;

  public Tag(
      String id,
      String name,
      String type,
      String boardId,
      Board board,
      Thumbnail cover,
      Thumbnail thumbnail,
      int postCount,
      long createTime) {
    this.id = id;
    this.name = name;
    // type is not declared here; it is inherited from ItemWithTitle.
    this.type = type;
    this.boardId = boardId;
    this.board = board;
    this.cover = cover;
    this.thumbnail = thumbnail;
    this.postCount = postCount;
    this.createTime = createTime;
  }

  public static final Parser.TypedParser<Tag> PARSER =
          new Parser.TypedParser<Tag>() {
            @Override
            public Tag parse(JSONObject source) throws JSONException {
              // optString yields an empty string for a missing key, so the identifier is not null
              // even when the JSON has no id.
              String id = source.optString("id");
              String name = source.optString("name");
              // Only the name is required. An empty or missing name fails the whole parse, while
              // any other missing field falls back to empty, null or 0.
              if (name.isEmpty()) {
                throw new JSONException("name can't be empty for a Tag");
              }
              String type = source.optString("type");
              String boardId = source.optString("board_id");
              JSONObject jsonBoard = source.optJSONObject("board");
              // A missing or non-object value leaves the board null instead of failing the parse.
              Board board = jsonBoard == null ? null : Board.PARSER.parse(jsonBoard);
              JSONObject jsonCover = source.optJSONObject("cover");
              Thumbnail cover =
                      jsonCover == null ? null : Thumbnail.JSON_PARSER.parse(jsonCover);
              JSONObject jsonThumb = source.optJSONObject("thumbnail");
              Thumbnail thumbnail =
                      jsonThumb == null ? null : Thumbnail.JSON_PARSER.parse(jsonThumb);
              int postCount = source.optInt("post_count");
              long createTime = source.optLong("create_time");

              Tag tag =
                      new Tag(id, name, type, boardId, board, cover, thumbnail, postCount, createTime);
              // readCommonFields reads more from the same source after the constructor has run.
              tag.readCommonFields(source);
              return tag;
            }

            @Override
            public String getType() {
              // The same string that getSubtitle returns.
              return "tag";
            }
          };

  public static final ListParser<Tag> ADAPTER = TagListParser.INSTANCE;

  @Override
  public String getIdentifier() {
    return id;
  }

  @Override
  public String getSubtitle() {
    return "tag";
  }
}
