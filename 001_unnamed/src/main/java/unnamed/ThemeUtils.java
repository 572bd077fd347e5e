package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.view.Gravity;

import com.opera.android.OperaThemeManager;

/** UI theme related helper functions */
public class ThemeUtils {
    // For uniform look, all ripple drawables have the same raw dimensions
    public static final int RIPPLE_RADIUS_DP = (int) DeviceUtils.dpToPx(20);

    /**
     * Returns a drawable that shows the ripple color for themeVariant over target; the kind of
     * drawable depends on the API level. The ordinal of themeVariant indexes rippleColors, so the
     * enum order must match that array.
     */
    public static Drawable createRipple(Context context, Drawable target,
            ThemeVariant themeVariant) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A null mask lets the ripple spread freely, and setRadius then bounds it.
            RippleDrawable drawable =
                    new RippleDrawable(OperaThemeManager.rippleColors[themeVariant.ordinal()], target, null);
            drawable.setRadius(RIPPLE_RADIUS_DP);
            return drawable;
        }

        // Before M the ripple radius can't be set, so bound the ripple with an oval mask
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The oval is sized 2 * RIPPLE_RADIUS_DP on each side so its reach matches the fixed
            // radius used on newer devices.
            ShapeDrawable rippleMask = new ShapeDrawable(new OvalShape());
            rippleMask.setIntrinsicWidth(RIPPLE_RADIUS_DP * 2);
            rippleMask.setIntrinsicHeight(RIPPLE_RADIUS_DP * 2);

            // Keep the mask centered
            GravityDrawable centeredMask = new GravityDrawable(rippleMask, Gravity.CENTER);
            return new RippleDrawable(
                    OperaThemeManager.rippleColors[themeVariant.ordinal()], target, centeredMask);
        }

        // Ripple doesn't work for pre-L devices: show a colored oval while pressed
        ColorStateList color = OperaThemeManager.rippleColors[themeVariant.ordinal()];

        // The oval carries the ripple color itself, because this path has no RippleDrawable to
        // draw it.
        ShapeDrawable drawable = new ShapeWithColor(new OvalShape(), color);
        drawable.setIntrinsicWidth(RIPPLE_RADIUS_DP * 2);
        drawable.setIntrinsicHeight(RIPPLE_RADIUS_DP * 2);

        GravityDrawable ret = new GravityDrawable(drawable, Gravity.CENTER);

        // Only the pressed state is given a drawable, so the oval shows only while pressed; target,
        // when present, is layered beneath it.
        StateListDrawable mutable = new StateListDrawable();
        mutable.addState(new int[] {android.R.attr.state_pressed}, ret);

        if (target == null) {
            return mutable;
        }
        return new LayerDrawable(new Drawable[] {target, mutable});
    }

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    @SuppressLint("NewApi")
    public static boolean isRippleDrawable(Drawable drawable) {
        // The API check is done before instanceof, which is why the NewApi lint warning can be
        // suppressed here.
        return drawable != null && isLollipopOrLater()
                && drawable instanceof RippleDrawable;
    }

    /**
     * Drawables that are not RippleDrawable are left unchanged, and so is every drawable below API
     * 21.
     */
    public static void setRippleColor(Context context, Drawable drawable,
            ThemeVariant themeVariant) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (drawable instanceof RippleDrawable) {
                ((RippleDrawable) drawable).setColor(
                        OperaThemeManager.rippleColors[themeVariant.ordinal()]);
            }
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (drawable instanceof RippleDrawable) {
                ((RippleDrawable) drawable).setColor(
                        OperaThemeManager.rippleColors[themeVariant.ordinal()]);
            }
        }
    }

    /**
     * The order of the constants matters, because ordinal() indexes
     * OperaThemeManager.rippleColors.
     */
    public enum ThemeVariant { DARK, LIGHT, ACCENT }
}
