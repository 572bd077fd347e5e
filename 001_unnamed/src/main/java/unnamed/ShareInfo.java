package unnamed;

/**
 * What a card's share button shows: its glyph.
 */
public class ShareInfo {
    public final int glyphRes;

    public ShareInfo(int glyphRes) {
        this.glyphRes = glyphRes;
    }
}
