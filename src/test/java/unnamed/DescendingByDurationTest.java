package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DescendingByDurationTest {
    static ExpandableNode folder(final String title, final long modified) {
        return new ExpandableNode() {
            @Override public boolean isExpandable() { return false; }
            @Override public List<Bookmark> getChildren() { return Collections.emptyList(); }
            @Override public long getId2() { return modified; }
            @Override public boolean isFolder() { return true; }
            @Override public long getId() { return 0; }
            @Override public String getTitle() { return title; }
            @Override public ExpandableNode getParent() { return null; }
            @Override public boolean isDescendantOf(ExpandableNode node) { return false; }
        };
    }

    /** The add-bookmark dialog preselects the folder changed last: it sorts first, even far apart. */
    @SuppressWarnings("unchecked")
    @Test
    public void mostRecentlyChangedFolderComesFirst() {
        List<ExpandableNode> folders = new ArrayList<>(Arrays.asList(
                folder("old", Long.MIN_VALUE), folder("new", Long.MAX_VALUE), folder("mid", 1000L)));
        Collections.sort(folders, new DescendingByDuration(null));
        assertEquals("new", folders.get(0).getTitle());
        assertEquals("mid", folders.get(1).getTitle());
        assertEquals("old", folders.get(2).getTitle());
    }
}
