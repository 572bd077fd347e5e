package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// OperaMiniApplication is not in the compile set yet: a plain Application stands for it here.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class PageStateTest {
    /**
     * A feed section's ads: one fixed at 5, three taking turns every 4 items after it, so they land
     * at 9, 13 and 17 and the first comes back at 21.
     */
    @Test
    public void intervalAdsTakeTurnsAfterTheFixedOnes() {
        PageState<String> state = new PageState<>(
                Collections.singletonList(PageState.fixed(5, "fixed")),
                Arrays.asList(PageState.interval(9, 4, "a"), PageState.interval(13, 4, "b"),
                        PageState.interval(17, 4, "c")),
                false, true);

        List<PageState.Placement<String>> placements = state.placementsBetween(0, 25);

        assertEquals(6, placements.size());
        int[] positions = {5, 9, 13, 17, 21, 25};
        String[] items = {"fixed", "a", "b", "c", "a", "b"};
        for (int i = 0; i < positions.length; i++) {
            assertEquals(positions[i], placements.get(i).position);
            assertEquals(Collections.singletonList(items[i]), placements.get(i).items);
        }
    }

    @Test
    public void anAdBeforeTheFirstItemNeedsAllowAtStart() {
        List<PageState.FixedEntry<String>> fixed = Collections.singletonList(PageState.fixed(0, "top"));
        List<PageState.IntervalEntry<String>> none = Collections.emptyList();

        assertTrue(new PageState<>(fixed, none, false, false).placementsBetween(0, 10).isEmpty());
        assertEquals(1, new PageState<>(fixed, none, true, false).placementsBetween(0, 10).size());
    }

    /** The section tells its listeners of a new config only when the placement differs. */
    @Test
    public void equalConfigsGiveEqualStates() {
        PageState<String> first = new PageState<>(Collections.singletonList(PageState.fixed(3, "x")),
                Collections.singletonList(PageState.interval(7, 4, "y")), false, true);
        PageState<String> same = new PageState<>(Collections.singletonList(PageState.fixed(3, "x")),
                Collections.singletonList(PageState.interval(7, 4, "y")), false, true);
        PageState<String> moved = new PageState<>(Collections.singletonList(PageState.fixed(4, "x")),
                Collections.singletonList(PageState.interval(7, 4, "y")), false, true);

        assertEquals(first, same);
        assertFalse(first.equals(moved));
        assertFalse(first.equals(PageState.<String>empty()));
    }
}
