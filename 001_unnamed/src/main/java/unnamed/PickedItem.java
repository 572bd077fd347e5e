package unnamed;

/**
 * What a bookmark folder chooser hands to its listener: the picked node.
 */
public class PickedItem {
    public final Bookmark node;

    public PickedItem(Bookmark node) {
        this.node = node;
    }

    public static class Folder extends PickedItem {
        public Folder(ExpandableNode folder) {
            super(folder);
        }
    }
}
