package unnamed;

/**
 * The category an article belongs to, as the feed names it: display name, id and icon URL (each
 * null when missing).
 */
public class CategoryMeta {
    public final String name;
    public final String id;
    public final String icon;

    public CategoryMeta(String name, String id, String icon) {
        this.name = name;
        this.id = id;
        this.icon = icon;
    }
}
