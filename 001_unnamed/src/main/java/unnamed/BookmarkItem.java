package unnamed;

/**
 * A bookmark that opens a URL.
 */
public interface BookmarkItem extends BookmarkEntry4 {
    BookmarkUrl getUrl();
}
