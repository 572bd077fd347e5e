package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// OperaMiniApplication is not in the compile set yet: a plain Application stands for it here.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class UndoManagerTest {
    private final List<String> shown = new ArrayList<>(Arrays.asList("a", "b", "c", "d", "e"));
    private final List<String> deleted = new ArrayList<>();

    private UndoManager<String> manager(boolean stacking) {
        UndoCallback<String> view = new UndoCallback<String>() {
            @Override
            public ItemSnapshot<String> removeAll(Collection<String> items) {
                return ItemSnapshot.of(items, shown);
            }

            @Override
            public void onItemsAdded(ItemSnapshot<String> snapshot) {
            }
        };
        return new UndoManager<>(RuntimeEnvironment.getApplication(), deleted::addAll, view, stacking);
    }

    /** Two swipes, then undo: both items are back where they stood and nothing is deleted. */
    @Test
    public void undoPutsStackedRemovalsBackInPlace() {
        UndoManager<String> undo = manager(true);
        undo.add(Arrays.asList("b", "d"));
        undo.add(Arrays.asList("a"));
        assertEquals(Arrays.asList("c", "e"), shown);

        undo.undo();

        assertEquals(Arrays.asList("a", "b", "c", "d", "e"), shown);
        undo.commitAll();
        assertTrue(deleted.isEmpty());
    }

    /** Without stacking a new removal makes the earlier one final. */
    @Test
    public void newRemovalCommitsTheEarlierOne() {
        UndoManager<String> undo = manager(false);
        undo.add(Arrays.asList("b"));
        undo.add(Arrays.asList("d"));
        assertEquals(Arrays.asList("b"), deleted);

        undo.undo();

        assertEquals(Arrays.asList("a", "c", "d", "e"), shown);
    }

    /** An item dropped from the queue because it changed elsewhere is not deleted on commit. */
    @Test
    public void forgottenItemIsNotDeleted() {
        UndoManager<String> undo = manager(true);
        undo.add(Arrays.asList("b", "c"));
        undo.forget("c");

        undo.commitAll();

        assertEquals(Arrays.asList("b"), deleted);
        assertTrue(undo.bar.pending.entries.isEmpty());
    }
}
