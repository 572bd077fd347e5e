package unnamed;

import java.util.List;

/**
 * Bookmark entry that may have children and a second id.
 */
public interface ExpandableNode extends BookmarkEntry4 {
	boolean isExpandable();
	List<BookmarkEntry4> getChildren();
	long getId2();

	default boolean isLoaded() {
		return true;
	}
}
