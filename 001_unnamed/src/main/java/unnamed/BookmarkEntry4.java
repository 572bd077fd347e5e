package unnamed;

/**
 * A bookmark or a bookmark folder, stored in the model or copied from it.
 */
public interface BookmarkEntry4 {
    boolean isFolder();

    long getId();

    String getTitle();

    ExpandableNode getParent();

    boolean isDescendantOf(ExpandableNode node);
}
