package unnamed;

/**
 * A bookmark or a bookmark folder, stored in the model or copied from it.
 */
public interface Bookmark {
    boolean isFolder();

    long getId();

    String getTitle();

    ExpandableNode getParent();

    boolean isDescendantOf(ExpandableNode node);
}
