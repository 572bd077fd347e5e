package unnamed;

/**
 * What a bookmark folder chooser hands to its listener: the picked node.
 */
public class PickedItem {
    public final BookmarkEntry4 node;

    public PickedItem(BookmarkEntry4 node) {
        this.node = node;
    }

    public static class Folder extends PickedItem {
        public Folder(ExpandableNode folder) {
            super(folder);
        }
    }
}
