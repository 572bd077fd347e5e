/*
 * Value key for a bookmark made of its title and URL spec. A null title is stored as an empty
 * string, so equals and hashCode compare both strings directly.
 */
package unnamed;

public final class BookmarkKey {
    public final String title;
    public final String url;

    public BookmarkKey(BookmarkItem item, BookmarkKeyMarker marker) {
        String t = item.getTitle();
        title = t != null ? t : "";
        BookmarkUrl m_url = item.getUrl();
        url = m_url.spec;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        else if (!(o instanceof BookmarkKey)) return false;
        BookmarkKey other = (BookmarkKey) o;
        if (!title.equals(other.title)) return false;
        else if (!url.equals(other.url)) return false;
        else return true;
    }

    @Override
    public int hashCode() {
        int result;
        result = title.hashCode();
        // Mixes the two hashes with the 31 multiplier, so an equal title and URL always give an
        // equal hash.
        result = 31*result+url.hashCode();
        return result;
    }
}
