package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// OperaMiniApplication is not in the compile set yet: a plain Application stands for it here.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class ThemeColorsTest {
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
            android.R.style.Theme_Material_Light);

    /** A plain theme colour is faded by the theme's disabled alpha; a state list gives its disabled entry. */
    @Test
    public void disabledColourOfAThemeAttribute() {
        int accent = ThemeColors.getColorFromAttr(context, android.R.attr.colorAccent);
        float disabledAlpha = ThemeColors.getDisabledAlpha(context);
        assertTrue(disabledAlpha > 0f && disabledAlpha < 1f);
        int disabled = ThemeColors.resolveColor(context, android.R.attr.colorAccent);
        assertEquals(accent & 0x00ffffff, disabled & 0x00ffffff);
        assertEquals(Math.round(disabledAlpha * Color.alpha(accent)), Color.alpha(disabled));

        ColorStateList text = ThemeColors.getColorStateListFromAttr(context, android.R.attr.textColorPrimary);
        assertTrue(text.isStateful());
        assertEquals(text.getColorForState(new int[] {-android.R.attr.state_enabled}, 0),
                ThemeColors.resolveColor(context, android.R.attr.textColorPrimary));
    }
}
