package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

// OperaMiniApplication is not in the compile set yet: a plain Application stands for it here.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class MultiIndexTest {
    final MultiIndex<String> index = new MultiIndex<>();

    @Test
    public void removingAnItemKeepsSharedTokensAndDropsItsOwn() {
        index.add("Weather forecast", "a");
        index.add("weather map", "b");
        assertEquals(new HashSet<>(Arrays.asList("a", "b")), index.index.get("weather"));

        index.remove("a");

        assertEquals(Collections.singleton("b"), index.index.get("weather"));
        assertFalse(index.index.containsKey("forecast"));
        assertFalse(index.keysByItem.containsKey("a"));
    }
}
