package unnamed;

/**
 * A bookmark that opens a URL.
 */
public interface BookmarkItem extends Bookmark {
    BookmarkUrl getUrl();
}
