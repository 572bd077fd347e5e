package unnamed;

/**
 * Only ever passed as null: it keeps BookmarkKey's constructor apart from other signatures.
 */
public final class BookmarkKeyMarker {
    private BookmarkKeyMarker() {
    }
}
