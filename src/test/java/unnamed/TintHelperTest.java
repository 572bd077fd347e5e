package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// OperaMiniApplication is not in the compile set yet: a plain Application stands for it here.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class TintHelperTest {
    private final View view = new View(RuntimeEnvironment.getApplication());
    private final TintHelper tint = new TintHelper(view, 1);
    private final ColorStateList pressedRed = new ColorStateList(
            new int[][] {{android.R.attr.state_pressed}, {}}, new int[] {Color.RED, Color.BLUE});

    /** A styled view's drawable takes the colour of the view's state, and again when it changes. */
    @Test
    public void drawableFollowsTheViewState() {
        GradientDrawable background = new GradientDrawable();
        tint.setTintList(pressedRed);
        tint.setBackgroundDrawable(background);
        assertEquals(new PorterDuffColorFilter(Color.BLUE, PorterDuff.Mode.MULTIPLY),
                background.getColorFilter());

        view.setPressed(true);
        tint.refreshTint();
        tint.setBackgroundDrawable(background);
        assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY),
                background.getColorFilter());
    }

    /** White leaves a drawable as it is, so no filter is made for it. */
    @Test
    public void whiteTintAddsNoFilter() {
        GradientDrawable background = new GradientDrawable();
        tint.setTintList(ColorStateList.valueOf(Color.WHITE));
        tint.setBackgroundDrawable(background);
        assertNull(background.getColorFilter());
    }
}
