/*
 * A view that draws an icon for a name. setIconName builds an IconSource and DomainParts from the
 * name and drops any cached SyncedIconRenderer, and the next onDraw creates a renderer sized to
 * the view. When the icon is marked not visible, only a rectangle in the source's color is filled
 * inside the padding. In circled mode the renderer is also rendered into an offscreen ARGB bitmap.
 * onMeasure makes the view square when its height is unconstrained.
 */
package com.opera.android.custom_views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import unnamed.BitmapUtil;
import unnamed.DeviceUtils;
import unnamed.DialogButtonLayout;
import unnamed.DialogStyle;
import unnamed.DomainParts;
import unnamed.IconSource;
import unnamed.SyncedIconRenderer;

public class SyncedIconView extends View implements DialogButtonLayout.DialogButtonLayoutHost {
    /**
     * One Paint shared by all instances; its color is set just before each use.
     */
    public static final Paint sharedPaint = new Paint();

    public DialogButtonLayout themeHelper;
    public DialogStyle nightModeHelper;

    public IconSource iconSource;
    /**
     * False makes onDraw fill a plain color rectangle instead of drawing the icon.
     */
    public boolean visibleIcon = true;

    public DomainParts iconInfo;

    /**
     * Created lazily in onDraw at the view's current size; set to null to force a rebuild.
     */
    public SyncedIconRenderer iconDrawable;
    public boolean circled;

    public SyncedIconView(Context context) {
        super(context);
        initHelpers(context, null);
    }

    public SyncedIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHelpers(context, attrs);
    }

    public SyncedIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHelpers(context, attrs);
    }

    /**
     * Shared by all three constructors; attrs is null for the single-argument one.
     */
    public final void initHelpers(Context context, AttributeSet attrs) {
        themeHelper = new DialogButtonLayout(context, this, attrs);
        nightModeHelper = DialogStyle.fromAttributes(context, attrs);
    }

    public void setIconName(String name) {
        setIconName(name, true);
    }

    public void setIconName(String name, boolean visible) {
        iconSource = new IconSource(getContext(), name);
        visibleIcon = visible;
        iconInfo = DomainParts.parse(getContext(), name);

        // Cleared so the next onDraw builds a renderer for the new name.
        iconDrawable = null;

        requestLayout();
        invalidate();
    }

    @Override
    public void onDirectionChanged(boolean reload) {
        if (nightModeHelper != null) {
            nightModeHelper.apply(this);
        }
    }

    /**
     * The flag is read only when onDraw creates a renderer, so it affects the next renderer built.
     */
    public void setCircled(boolean circled) {
        this.circled = circled;
    }

    @Override
    public DialogButtonLayout getDialogButtonLayout() {
        return themeHelper;
    }

    @Override
    public DialogButtonLayout.DialogButtonLayoutHost getParentHost() {
        return DeviceUtils.findParentHost(this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        themeHelper.attach();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn until setIconName has been called.
        if (iconSource == null) {
            return;
        }

        if (!visibleIcon) {
            sharedPaint.setColor(iconSource.color);
            canvas.drawRect(
                    getPaddingLeft(),
                    getPaddingTop(),
                    getWidth() - getPaddingRight(),
                    getHeight() - getPaddingBottom(),
                    sharedPaint);
            return;
        }

        if (iconDrawable == null) {
            // The renderer takes the view size at its first draw; a later resize keeps it until
            // setIconName clears it.
            iconDrawable =
                    new SyncedIconRenderer(getContext(), getWidth(), getHeight(), 0.0F, iconSource.color, iconInfo);
            if (circled) {
                // Render the icon into an offscreen bitmap once
                if (iconDrawable.bitmap == null) {
                    iconDrawable.bitmap = BitmapUtil.createBitmapSafe(
                            iconDrawable.width, iconDrawable.height, Bitmap.Config.ARGB_8888);
                    Bitmap bitmap = iconDrawable.bitmap;
                    // When createBitmapSafe returns null, the offscreen render is skipped.
                    if (bitmap != null) {
                        iconDrawable.renderInto(new Canvas(bitmap));
                    }
                }
            }
        }

        iconDrawable.draw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure as a square when the height is unspecified.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Example: an UNSPECIFIED height with a width of 48 px measures 48x48; a width of 0 falls
        // back to the default measurement.
        if (heightMode == MeasureSpec.UNSPECIFIED && width > 0) {
            setMeasuredDimension(width, width);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
