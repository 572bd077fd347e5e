package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// OperaMiniApplication is not in the compile set yet: a plain Application stands for it here.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class ObservableListTest {
    /** Records the calls a feed list makes to its listeners. */
    static class Recorder implements ObservableList.Listener<FlaggedValue<String>> {
        final List<String> calls = new ArrayList<>();

        @Override public void onRemoved(int index) { calls.add("removed " + index); }
        @Override public void onInserted(int index, FlaggedValue<String> item) { calls.add("inserted " + index + " " + item.value); }
        @Override public void onRangeRemoved(int start, int count) { calls.add("rangeRemoved " + start + " " + count); }
        @Override public void onRangeInserted(int start, Collection<? extends FlaggedValue<String>> items) { calls.add("rangeInserted " + start); }
        @Override public void onCleared() { calls.add("cleared"); }
        @Override public void onChanged(int index, FlaggedValue<String> item) { calls.add("changed " + index + " " + item.value); }
        @Override public void onAppended(Collection<? extends FlaggedValue<String>> items) { calls.add("appended " + items.size()); }
        @Override public void onRangeChanged(int index, Collection<? extends FlaggedValue<String>> items) { calls.add("rangeChanged " + index + " " + items.size()); }
    }

    private static FlaggedValue<String> item(String name) {
        return new FlaggedValue<>(1, name, name);
    }

    @Test
    public void addedItemIsReportedAtItsNewPosition() {
        ObservableList<FlaggedValue<String>> list = new ObservableList<>(new ArrayList<>(Arrays.asList(item("a"))));
        Recorder recorder = new Recorder();
        list.addListener(recorder);

        list.add(item("b"));

        assertEquals(2, list.size());
        assertEquals(Collections.singletonList("inserted 1 b"), recorder.calls);
    }

    /** Replacing an item by nothing is a removal; by several items, a changed range. */
    @Test
    public void replacingAnItemByACollectionReportsRemovalOrRange() {
        ObservableList<FlaggedValue<String>> list =
                new ObservableList<>(new ArrayList<>(Arrays.asList(item("a"), item("b"))));
        Recorder recorder = new Recorder();
        list.addListener(recorder);

        list.setAllAt(0, Arrays.asList(item("c"), item("d")));
        list.setAllAt(2, Collections.<FlaggedValue<String>>emptyList());

        assertEquals(Arrays.asList("rangeChanged 0 2", "removed 2"), recorder.calls);
        assertEquals("c", list.get(0).value);
        assertEquals(2, list.size());
    }

    @Test
    public void removingAnAbsentItemReportsFailure() {
        ObservableList<FlaggedValue<String>> list = new ObservableList<>(new ArrayList<>(Arrays.asList(item("a"))));

        assertFalse(list.remove(item("b")));
        assertEquals(1, list.size());
    }

    @Test
    public void settingAnItemReportsTheNewItem() {
        ObservableList<FlaggedValue<String>> list = new ObservableList<>(new ArrayList<>(Arrays.asList(item("a"))));
        Recorder recorder = new Recorder();
        list.addListener(recorder);

        assertEquals("a", list.set(0, item("b")).value);
        assertEquals(Collections.singletonList("changed 0 b"), recorder.calls);
    }
}
