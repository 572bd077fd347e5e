package unnamed;

/**
 * The result of choosing a folder for a bookmark dialog.
 */
public class Selection {
    public static class Entry {
        public final ExpandableNode selectedFolder;

        public Entry(ExpandableNode selectedFolder) {
            this.selectedFolder = selectedFolder;
        }
    }
}
