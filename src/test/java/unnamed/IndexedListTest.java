package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// OperaMiniApplication is not in the compile set yet: a plain Application stands for it here.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class IndexedListTest {
    private static NavigationHistoryEntry entry(int id, boolean persistent) {
        return new HistoryEntryImpl(id, "https://example.com/" + id, "page " + id, null, persistent);
    }

    private static AdSlotController history(int current, NavigationHistoryEntry... entries) {
        return new NavigationHistoryImpl(new ArrayList<>(Arrays.asList(entries)), current);
    }

    /** A tab's history is stored without its transient entries; the current page stays current. */
    @Test
    public void storingDropsTransientEntriesAndKeepsTheCurrentPage() {
        AdSlotController history = history(2, entry(1, true), entry(2, false), entry(3, true), entry(4, false));

        assertFalse(history.isReady());

        assertEquals(2, history.getLoadedCount());
        assertEquals(1, history.getSlotCount());
        assertEquals(3, history.getSlot(history.getSlotCount()).getId());
    }

    /** When the current page itself is transient, the last stored page before it becomes current. */
    @Test
    public void aTransientCurrentPageFallsBackToThePageBeforeIt() {
        AdSlotController history = history(3, entry(1, true), entry(2, false), entry(3, true), entry(4, false));

        assertTrue(history.isReady());

        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < history.getLoadedCount(); i++) {
            ids.add(history.getSlot(i).getId());
        }
        assertEquals(Arrays.asList(1, 3), ids);
        assertEquals(3, history.getSlot(history.getSlotCount()).getId());
    }
}
