package unnamed;

/**
 * A folder of the bookmark model.
 */
public interface BookmarkFolder extends ExpandableNode {
    int getChildCount();
}
