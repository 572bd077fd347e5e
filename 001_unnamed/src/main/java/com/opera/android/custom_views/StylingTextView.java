/*
 * A TextView that adds state bits for state-list resources, tints its compound drawables, and
 * routes touches on those drawables to a click listener. Its start and end glyphs go into the left
 * or right slot depending on DeviceUtils.getViewColumns. The constructor loads a tint, a fixed
 * text color, a gravity mode and up to four glyphs from XML attributes. Direction, theme,
 * private-mode and configuration callbacks rebuild the drawable state and, where needed, swap the
 * start and end drawables and reapply gravity. A fixed stylingTextColor overrides any color later
 * passed to setTextColor.
 */
package com.opera.android.custom_views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.opera.android.OperaThemeManager;
import com.opera.mini.nativc.R;

import unnamed.BookmarkClickListener;
import unnamed.DeviceUtils;
import unnamed.DialogButtonLayout;
import unnamed.DialogStyle;
import unnamed.TextGravityHelper;
import unnamed.GlyphDrawables;
import unnamed.ListenerHolder;
import unnamed.PrivateModeAware;
import unnamed.TintHelper;

@SuppressLint("AppCompatCustomView")
public class StylingTextView extends TextView implements DialogButtonLayout.DialogButtonLayoutHost,
        TextGravityHelper.GravityTarget<StylingTextView>, PrivateModeAware, OperaThemeManager.ThemeListener {
    public static final int[] DARK_THEME_STATE = {R.attr.dark_theme};

    public static final int[] PRIVATE_MODE_STATE = {R.attr.private_mode};

    public static final int[] RTL_STATE = {R.attr.state_rtl};

    public static final int[] LANDSCAPE_MODE_STATE = {R.attr.landscape_mode};

    public boolean privateMode;

    public DialogButtonLayout themeHelper;
    public DialogStyle nightModeHelper;

    /**
     * Applied to each compound slot in draw, with the slot index passed along.
     */
    public final TintHelper drawableTint = new TintHelper(this, 4);

    /**
     * Kept apart from the compound slots so they can be put back on the left or right whenever the
     * column value changes.
     */
    public Drawable startDrawable;
    public Drawable endDrawable;

    /**
     * The getViewColumns value recorded at the last updateStartEndDrawables; onDirectionChanged
     * compares against it to skip needless swaps.
     */
    public int layoutDirection = 0;

    /**
     * Zero means no override, so a color value of 0 counts as unset. A nonzero color also fills
     * textColorList, and both make the setTextColor overrides ignore their argument.
     */
    public int textColorInt = 0;
    public ColorStateList textColorList;

    /**
     * Holds the drawable-click listener and which compound drawable, if any, is currently pressed.
     */
    public final ListenerHolder compoundTouchHelper = new ListenerHolder(this);

    public final TextGravityHelper<StylingTextView> directionalHelper =
            new TextGravityHelper<>(this);

    public StylingTextView(Context context) {
        this(context, null);
    }

    public StylingTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StylingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        themeHelper = new DialogButtonLayout(context, this, attrs);

        // Without attributes nothing is read from XML, and nightModeHelper stays null.
        if (attrs != null) {
            TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.StylingTextView);
            drawableTint.loadFromAttributes(attr, R.styleable.StylingTextView_compoundDrawableTint);
            textColorInt = attr.getColor(R.styleable.StylingTextView_stylingTextColor, 0);
            if (textColorInt != 0) {
                textColorList = new ColorStateList(new int[][]{{}}, new int[]{textColorInt});
            }
            attr.recycle();

            attr = context.obtainStyledAttributes(attrs, R.styleable.DirectionalText);
            // The helper's current mode is the default when textGravityMode is absent.
            directionalHelper.setMode(attr.getInteger(R.styleable.DirectionalText_textGravityMode, directionalHelper.getMode()));
            attr.recycle();

            attr = context.obtainStyledAttributes(attrs, R.styleable.LayoutDirection);
            int glyphResIdStart = attr.getResourceId(R.styleable.LayoutDirection_glyphStart, 0);
            int glyphResIdEnd = attr.getResourceId(R.styleable.LayoutDirection_glyphEnd, 0);
            int glyphResIdTop = attr.getResourceId(R.styleable.LayoutDirection_glyphTop, 0);
            int glyphResIdBottom = attr.getResourceId(R.styleable.LayoutDirection_glyphBottom, 0);
            startDrawable = glyphResIdStart != 0
                    ? GlyphDrawables.loadDrawable(context, glyphResIdStart) : null;
            endDrawable = glyphResIdEnd != 0
                    ? GlyphDrawables.loadDrawable(context, glyphResIdEnd) : null;
            Drawable topDrawable = glyphResIdTop != 0
                    ? GlyphDrawables.loadDrawable(context, glyphResIdTop) : null;
            Drawable bottomDrawable = glyphResIdBottom != 0
                    ? GlyphDrawables.loadDrawable(context, glyphResIdBottom) : null;
            // The top and bottom glyphs fill the top and bottom compound slots, while start and end
            // go to left and right in updateStartEndDrawables.
            if (topDrawable != null || bottomDrawable != null) {
                // Intrinsic bounds are set here for top and bottom; start and end get their bounds
                // from applyBounds below.
                setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        topDrawable,
                        null,
                        bottomDrawable);
            }
            attr.recycle();
            applyBounds(startDrawable);
            applyBounds(endDrawable);

            nightModeHelper = DialogStyle.fromAttributes(context, attrs);
        }
    }

    @Override
    public void onThemeChanged() {
        refreshDrawableState();
    }

    @Override
    public void setTextGravity(int gravity) {
        setGravity(gravity);
    }

    public void setDrawableTintList(ColorStateList tint) {
        drawableTint.setTintList(tint);
    }

    /**
     * Only a drawable with empty bounds gets its intrinsic size, so bounds the caller set are
     * kept. This matters because updateStartEndDrawables uses setCompoundDrawables, which draws
     * with the drawable's existing bounds.
     */
    public final void applyBounds(Drawable drawable) {
        if (drawable == null) {
            return;
        }

        Rect bounds = drawable.getBounds();
        if (bounds.isEmpty()) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
    }

    public void setStartEndDrawables(Drawable startDrawable, Drawable endDrawable) {
        setStartEndDrawables(startDrawable, endDrawable, true);
    }

    /**
     * With boundToStart false the caller must set the bounds itself, since setCompoundDrawables
     * uses them as they are.
     */
    public void setStartEndDrawables(Drawable startDrawable, Drawable endDrawable, boolean boundToStart) {
        this.startDrawable = startDrawable;
        this.endDrawable = endDrawable;
        if (boundToStart) {
            applyBounds(this.startDrawable);
            applyBounds(this.endDrawable);
        }
        updateStartEndDrawables();
    }

    @Override
    public void onDirectionChanged(boolean reload) {
        int layoutDirection = DeviceUtils.getViewColumns(this);
        // A swap happens only when there is a start or end drawable and either a reload is forced
        // or the column value differs from the one recorded at the last placement.
        if ((startDrawable != null || endDrawable != null)
                && (reload || layoutDirection != this.layoutDirection)) {
            updateStartEndDrawables();
        }
        if (nightModeHelper != null) {
            nightModeHelper.apply(this);
        }
        refreshDrawableState();
        // Gravity is reapplied after the direction may have changed.
        directionalHelper.applyGravity();
    }

    public void setGravityFlags(int directionFlags) {
        setGravity(directionalHelper.adjustGravity(directionFlags));
    }

    @Override
    public void setPrivateMode(boolean privateMode) {
        if (this.privateMode == privateMode) {
            return;
        }
        this.privateMode = privateMode;
        refreshDrawableState();
    }

    @Override
    public boolean getMode() {
        // Same test that sets the RTL_STATE bit in onCreateDrawableState.
        return DeviceUtils.isSingleColumn(this);
    }

    public ListenerHolder getCompoundTouchHelper() {
        return compoundTouchHelper;
    }

    public Drawable getStartDrawable() {
        return startDrawable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled;
        // With no listener, touches go straight to TextView. Otherwise a drawable that is already
        // pressed gets the event first.
        if (compoundTouchHelper.listener != null) {
            if (compoundTouchHelper.hasPressedDrawable()) {
                compoundTouchHelper.handleTouch(ev, compoundTouchHelper.pressedDrawable,
                        compoundTouchHelper.pressedPosition);
            }
            // If nothing is pressed now, each non-null compound drawable is tried in slot order,
            // with its index mapped to a DrawablePosition, until one accepts the touch.
            if (!compoundTouchHelper.hasPressedDrawable()) {
                Drawable[] compoundDrawables = compoundTouchHelper.textView.getCompoundDrawables();
                for (int i = 0; i < compoundDrawables.length; i++) {
                    Drawable drawable = compoundDrawables[i];
                    ListenerHolder.DrawablePosition position = ListenerHolder.DrawablePosition.values()[i];
                    if (drawable != null && compoundTouchHelper.handleTouch(ev, drawable, position)) {
                        break;
                    }
                }
            }
            // While a drawable is pressed the event is consumed; on ACTION_UP the listener's
            // onDrawableClick result decides instead.
            if (compoundTouchHelper.hasPressedDrawable()) {
                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    handled = ((BookmarkClickListener) compoundTouchHelper.listener).onDrawableClick(
                            compoundTouchHelper.textView, compoundTouchHelper.pressedDrawable,
                            compoundTouchHelper.pressedPosition);
                } else {
                    handled = true;
                }
            } else {
                handled = false;
            }
        } else {
            handled = false;
        }
        // TextView receives the event only when the drawable logic did not consume it; the method
        // returns true if either one handled it.
        if (!handled && !super.dispatchTouchEvent(ev)) {
            return false;
        }
        return true;
    }

    @Override
    @SuppressLint("WrongCall")
    public void draw(Canvas canvas) {
        Drawable[] compoundDrawables = getCompoundDrawables();
        // The view state is read once and applied to each non-null compound drawable, with its
        // slot index, before TextView paints them.
        int[] drawableState = drawableTint.view.getDrawableState();
        for (int i = 0; i < compoundDrawables.length; i++) {
            Drawable drawable = compoundDrawables[i];
            if (drawable != null) {
                drawableTint.applyDrawable(drawableState, i, drawable);
            }
        }
        super.draw(canvas);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        // The null check covers calls made from the TextView constructor, before field
        // initializers have assigned drawableTint.
        if (drawableTint != null) {
            drawableTint.refreshTint();
        }
    }

    @Override
    public DialogButtonLayout getDialogButtonLayout() {
        return themeHelper;
    }

    @Override
    public DialogButtonLayout.DialogButtonLayoutHost getParentHost() {
        return DeviceUtils.findParentHost(this);
    }

    public TextGravityHelper<StylingTextView> getDirectionalHelper() {
        return directionalHelper;
    }

    public final void updateStartEndDrawables() {
        // When getViewColumns returns 1, start goes to the right slot and end to the left; any
        // other value keeps start on the left. The top and bottom slots are read back and kept.
        int layoutDirection = DeviceUtils.getViewColumns(this);
        Drawable[] compounds = getCompoundDrawables();
        setCompoundDrawables(
                layoutDirection == 1 ? endDrawable : startDrawable,
                compounds[1],
                layoutDirection == 1 ? startDrawable : endDrawable,
                compounds[3]);
        this.layoutDirection = layoutDirection;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        themeHelper.invalidate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Tints are reset and the state rebuilt, since the orientation feeds the landscape state
        // bit.
        drawableTint.reset();
        refreshDrawableState();
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Each true condition reserves one slot before super allocates the array, and
        // mergeDrawableStates fills that slot below, so the counting and merging conditions must
        // match.
        final boolean rtl = DeviceUtils.isSingleColumn(this);
        final boolean land =
                getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        if (rtl) {
            extraSpace += RTL_STATE.length;
        }

        if (privateMode) {
            extraSpace += PRIVATE_MODE_STATE.length;
        }

        if (OperaThemeManager.isDarkTheme) {
            extraSpace += DARK_THEME_STATE.length;
        }

        if (land) {
            extraSpace += LANDSCAPE_MODE_STATE.length;
        }

        int[] drawableState = super.onCreateDrawableState(extraSpace);

        if (rtl) {
            drawableState = mergeDrawableStates(drawableState, RTL_STATE);
        }

        if (privateMode) {
            drawableState = mergeDrawableStates(drawableState, PRIVATE_MODE_STATE);
        }

        if (OperaThemeManager.isDarkTheme) {
            drawableState = mergeDrawableStates(drawableState, DARK_THEME_STATE);
        }

        if (land) {
            drawableState = mergeDrawableStates(drawableState, LANDSCAPE_MODE_STATE);
        }

        return drawableState;
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        // onTextChanged can run from the TextView constructor before directionalHelper is
        // assigned, so it is checked for null.
        if (directionalHelper != null) {
            directionalHelper.refreshDirection();
        }
    }

    @Override
    public void setTextColor(int color) {
        // A nonzero textColorInt wins over the requested color, so later calls cannot replace the
        // color set in XML.
        super.setTextColor(textColorInt != 0 ? textColorInt : color);
    }

    @Override
    public void setTextColor(ColorStateList colors) {
        super.setTextColor(textColorList != null ? textColorList : colors);
    }
}
