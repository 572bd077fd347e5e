/*
 * Static helpers that read colors from theme attributes and build ColorStateLists for disabled,
 * focused and pressed states. resolveColor picks a disabled color in one of two ways. If the
 * attribute's state list is stateful, it uses that list's color for a not-enabled state. Otherwise
 * it uses the attribute's plain color with its alpha scaled by the theme's disabledAlpha. Both
 * attribute lookups reuse one static one-element array and write the attribute into it before each
 * obtainStyledAttributes call.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.TypedValue;

public class ThemeColors {

  /**
   * Holds one TypedValue per thread, which getDisabledAlpha reuses instead of allocating one on
   * every call.
   */
  public static final ThreadLocal<TypedValue> typedValueCache = new ThreadLocal<>();

  /**
   * A negative attribute id in a state set matches when that state is absent, so this set means
   * not enabled.
   */
  public static final int[] stateNotEnabled =
      new int[] {-android.R.attr.state_enabled};

  public static final int[] stateFocused =
      new int[] {android.R.attr.state_focused};
  public static final int[] stateActivated =
      new int[] {android.R.attr.state_activated};
  public static final int[] statePressed =
      new int[] {android.R.attr.state_pressed};
  public static final int[] stateChecked =
      new int[] {android.R.attr.state_checked};
  public static final int[] stateSelected =
      new int[] {android.R.attr.state_selected};
  /**
   * The empty set matches any state, so it must be the last entry, where it acts as the fallback.
   */
  public static final int[] stateEmpty =
      new int[] {};

  public static final int[] stateBuffer = new int[1];

  public static float getDisabledAlpha(Context context) {
    TypedValue value = typedValueCache.get();
    if (value == null) {
      value = new TypedValue();
      typedValueCache.set(value);
    }
    Resources.Theme theme = context.getTheme();
    theme.resolveAttribute(android.R.attr.disabledAlpha, value, true);
    return value.getFloat();
  }

  public static int resolveColor(Context context, int attr) {
    final ColorStateList disabledList = getColorStateListFromAttr(context, attr);
    if ((disabledList != null) && disabledList.isStateful()) {
      return disabledList.getColorForState(stateNotEnabled, disabledList.getDefaultColor());
    } else {
      return applyAlpha(context, attr, getDisabledAlpha(context));
    }
  }

  public static int applyAlpha(Context context, int attr, float alpha) {
    final int inputColor = getColorFromAttr(context, attr);
    // Example: alpha 0.5 on an opaque color (alpha 255) gives round(127.5) = 128.
    int alphaInt = Math.round(alpha * Color.alpha(inputColor));
    return ColorAlphaUtils.withAlpha(inputColor, alphaInt);
  }

  public static ColorStateList createPressedFocusedStateList(int defaultStateColor,
                                                             int focusedPressedColor) {
    // Order matters: focused is checked before pressed, and the empty fallback comes last.
    int[][] states = new int[3][];
    int[] colors = new int[3];
    int i = 0;
    states[i] = stateFocused;
    colors[i] = focusedPressedColor;
    i++;
    states[i] = statePressed;
    colors[i] = focusedPressedColor;
    i++;
    states[i] = stateEmpty;
    colors[i] = defaultStateColor;

    return new ColorStateList(states, colors);
  }

  public static int getColorFromAttr(Context context, int attr) {
    stateBuffer[0] = attr;
    TypedArray a = context.obtainStyledAttributes(null, stateBuffer);
    try {
      // getColor falls back to 0, transparent black, when the attribute has no color.
      return a.getColor(0, 0);
    } finally {
      a.recycle();
    }
  }

  public static ColorStateList createDisabledStateList(int defaultColor,
                                                       int disabledColor) {
    final int[][] states = new int[2][];
    final int[] colors = new int[2];
    int i = 0;

    // Disabled state
    states[i] = stateNotEnabled;
    colors[i] = disabledColor;
    i++;

    // Default enabled state
    states[i] = stateEmpty;
    colors[i] = defaultColor;

    return new ColorStateList(states, colors);
  }

  public static ColorStateList getColorStateListFromAttr(Context context, int attr) {
    stateBuffer[0] = attr;
    TypedArray a = context.obtainStyledAttributes(null, stateBuffer);
    try {
      // This returns null when the attribute is not set, and resolveColor then takes the alpha
      // path.
      return a.getColorStateList(0);
    } finally {
      a.recycle();
    }
  }
}
