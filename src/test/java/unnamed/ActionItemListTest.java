package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// OperaMiniApplication is not in the compile set yet: a plain Application stands for it here.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class ActionItemListTest {

    /** A social feed list whose refresh only counts the calls. */
    static class CountingList extends ActionItemList {
        int refreshes;

        @Override
        public void load(FlaggedValue<PagedResult> flaggedValue, ResultCallback resultCallback) {
        }

        @Override
        public void refresh(ResultCallback resultCallback) {
            refreshes++;
        }
    }

    /** The first load of a feed page that has no own loading is a refresh. */
    @Test
    public void firstLoadRefreshesAndLocalItemsGoByTheLocalTypeBit() {
        CountingList list = new CountingList();
        list.load((ActionItemList.ResultCallback) null);
        assertEquals(1, list.refreshes);

        assertFalse(list.hasLocalItems());
        list.add(new FlaggedValue<Object>(0x0003, "remote", null));
        assertFalse(list.hasLocalItems());
        FlaggedValue<Object> local = new FlaggedValue<Object>(0x1003, "local", null);
        list.add(local);
        assertTrue(list.hasLocalItems());

        assertSame(local, list.findByTitle("local"));
        assertNull(list.findByTitle("missing"));
    }

    /** Listeners are answered at once with code -3 and no text, and are not kept. */
    @Test
    public void addListenerAnswersAtOnceWithNoText() {
        CountingList list = new CountingList();
        final List<String> calls = new ArrayList<>();
        list.addListener(new ActionItemList.ResultCallback() {
            @Override
            public void onResult(int code, String message) {
                calls.add(code + ":" + message);
            }

            @Override
            public void onItems(List<FlaggedValue<?>> items) {
                calls.add("items");
            }
        });
        assertEquals(1, calls.size());
        assertEquals("-3:null", calls.get(0));
    }
}
