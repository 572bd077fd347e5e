package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// OperaMiniApplication is not in the compile set yet: a plain Application stands for it here.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class ViewSizerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** A card's spacer measures its view at the given size and lays it out where the card says. */
    @Test
    public void measuresAndPlacesTheWrappedView() {
        View view = new View(context);
        ViewSizer sizer = new ViewSizer(context, view);

        sizer.measure(120, 40);
        sizer.layout(10, 20);

        assertEquals(120, sizer.measuredWidth);
        assertEquals(40, sizer.measuredHeight);
        assertEquals(10, view.getLeft());
        assertEquals(20, view.getTop());
        assertEquals(130, view.getRight());
        assertEquals(60, view.getBottom());
    }

    /** The empty spacer takes no room, so a card without one lays its text out from the edge. */
    @Test
    public void emptySizerTakesNoRoom() {
        ViewSizer.EMPTY.measure(-1, -1);
        ViewSizer.EMPTY.layout(5, 5);

        assertTrue(ViewSizer.EMPTY.isEmpty());
        assertEquals(0, ViewSizer.EMPTY.measuredWidth);
        assertEquals(0, ViewSizer.EMPTY.measuredHeight);
    }
}
