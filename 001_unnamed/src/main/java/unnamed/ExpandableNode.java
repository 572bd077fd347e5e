/*
 * A Bookmark that may have children; isLoaded stays true unless an implementer overrides it.
 */
package unnamed;

import java.util.List;

public interface ExpandableNode extends Bookmark {
	boolean isExpandable();
	List<Bookmark> getChildren();
	long getId2();

	default boolean isLoaded() {
		return true;
	}
}
