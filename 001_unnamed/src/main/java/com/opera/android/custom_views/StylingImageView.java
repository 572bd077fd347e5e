/*
 * An image view that adds extra drawable states to the standard state set so state-list resources
 * can react to them. It tints both the image and the background through two TintHelper objects,
 * can load a fallback image, and can draw a small filled circle over the image. The constructor
 * reads tint, fallback, airy, circle and glyph settings from XML attributes. Theme, direction,
 * private-mode and configuration callbacks call refreshDrawableState, which rebuilds the state set
 * in onCreateDrawableState and leads to drawableStateChanged re-applying the tints. The fallback
 * image loads only while the view is attached and not GONE, and this is checked both on attach and
 * on visibility changes.
 */
package com.opera.android.custom_views;

import androidx.core.content.ContextCompat;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.opera.android.OperaThemeManager;
import com.opera.mini.nativc.R;

import unnamed.DeviceUtils;
import unnamed.DialogButtonLayout;
import unnamed.DialogStyle;
import unnamed.GlyphDrawables;
import unnamed.PrivateModeAware;
import unnamed.RoundedCornersImageView;
import unnamed.TintHelper;
import unnamed.TintState;

@SuppressLint("AppCompatCustomView")
public class StylingImageView extends RoundedCornersImageView
        implements DialogButtonLayout.DialogButtonLayoutHost, PrivateModeAware, OperaThemeManager.ThemeListener {
    /**
     * Each of these one-element arrays is merged into the drawable state in onCreateDrawableState
     * when its condition holds.
     */
    public static final int[] DARK_THEME_STATE = {R.attr.dark_theme};

    public static final int[] RTL_STATE = {R.attr.state_rtl};

    public static final int[] PRIVATE_MODE_STATE = {R.attr.private_mode};

    public static final int[] LANDSCAPE_MODE_STATE = {R.attr.landscape_mode};

    public static final int[] AIRY_STATE = {R.attr.airy};

    /**
     * Radius used when the circleRadius attribute is absent: 4 dp converted to pixels.
     */
    public static final float DEFAULT_CIRCLE_RADIUS = DeviceUtils.dpToPx(4.0F);

    public DialogButtonLayout themeHelper;
    public DialogStyle nightModeHelper;

    /**
     * Reusable nine-entry buffer for the image matrix values, allocated on the first onDraw that
     * has a drawable.
     */
    public float[] matrixValues;
    /**
     * drawableTint works on the image drawable and backgroundTint on the view background; draw
     * hands each one its current drawable before painting.
     */
    public final TintHelper drawableTint = new TintHelper(this, 1);
    public final TintHelper backgroundTint = new TintHelper(this, 1);

    /**
     * Zero means there is no fallback image.
     */
    public int fallbackResId;
    /**
     * Set in onAttachedToWindow and cleared in onDetachedFromWindow; updateFallbackImage requires
     * it to be true.
     */
    public boolean attached;
    public boolean circled;
    public float circleRadius;
    /**
     * Anti-aliased paint for the circle overlay; the constructor gives it its color.
     */
    public final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public boolean privateMode;
    public boolean airy;

    public StylingImageView(Context context) {
        this(context, null);
    }

    public StylingImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StylingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        circlePaint.setColor(ContextCompat.getColor(getContext(), R.color.theme_red_primary));
        themeHelper = new DialogButtonLayout(context, this, attrs);
        nightModeHelper = DialogStyle.fromAttributes(context, attrs);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.StylingImageView);
        drawableTint.loadFromAttributes(attributes, R.styleable.StylingImageView_imageTint);
        // The background tint is cleared and then given only a tint list, unlike the image tint,
        // which goes through loadFromAttributes; a missing attribute leaves the tint list null.
        TintState backgroundTintState = backgroundTint.tintState;
        backgroundTintState.clear();
        backgroundTintState.tintList = attributes.getColorStateList(R.styleable.StylingImageView_imageBackgroundTint);
        fallbackResId = attributes.getResourceId(R.styleable.StylingImageView_fallbackImage, 0);
        airy = attributes.getBoolean(R.styleable.StylingImageView_airyImage, false);
        circled = attributes.getBoolean(R.styleable.StylingImageView_circled, false);
        circleRadius = attributes.getDimension(R.styleable.StylingImageView_circleRadius, DEFAULT_CIRCLE_RADIUS);
        int glyphResId = attributes.getResourceId(R.styleable.StylingImageView_glyph, 0);
        // The view stays enabled unless the imageEnabled attribute is false.
        setEnabled(attributes.getBoolean(R.styleable.StylingImageView_imageEnabled, true));
        // The glyph id was copied into a local before recycling, so it can still be used at the
        // end of the constructor.
        attributes.recycle();
        TypedArray privateModeAttribs = context.obtainStyledAttributes(attrs, R.styleable.Private);
        privateMode = privateModeAttribs.getBoolean(R.styleable.Private_privateMode, false);
        privateModeAttribs.recycle();
        // A nonzero glyph id loads its drawable as the image; zero leaves the image as it is.
        if (glyphResId != 0) {
            setImageDrawable(GlyphDrawables.loadDrawable(getContext(), glyphResId));
        }
    }

    @Override
    public void onThemeChanged() {
        refreshDrawableState();
    }

    public void setTintColor(int color) {
        // A single empty state set matches every state, so the list yields the same color whatever
        // the view's state.
        ColorStateList tintList = new ColorStateList(new int[][]{{}}, new int[]{color});
        setTintList(tintList);
    }

    @Override
    public void onDirectionChanged(boolean reload) {
        // The style is applied only when fromAttributes produced one; the state rebuild afterwards
        // picks up a changed RTL_STATE condition.
        if (nightModeHelper != null) {
            nightModeHelper.apply(this);
        }
        refreshDrawableState();
    }

    @Override
    public void setPrivateMode(boolean privateMode) {
        // Returning early on an unchanged value avoids a needless drawable-state rebuild.
        if (privateMode == this.privateMode) {
            return;
        }
        this.privateMode = privateMode;
        refreshDrawableState();
    }

    public void setTintList(ColorStateList tintList) {
        drawableTint.setTintList(tintList);
    }

    public void setCircled(boolean circled) {
        // The view is redrawn only when the flag actually changes.
        if (this.circled != circled) {
            this.circled = circled;
            invalidate();
        }
    }

    @Override
    @SuppressLint("WrongCall")
    public void draw(Canvas canvas) {
        // The current image and background are passed to their tint helpers on every draw, so a
        // drawable swapped in since the last frame is tinted before super.draw paints it.
        Drawable drawable = getDrawable();
        drawableTint.setBackgroundDrawable(drawable);
        Drawable background = getBackground();
        backgroundTint.setBackgroundDrawable(background);
        super.draw(canvas);
    }

    @Override
    public void drawableStateChanged() {
        Drawable drawable = getDrawable();
        // The intrinsic size is captured before the state change because a state-list drawable can
        // switch to an item of another size.
        int width = 0, height = 0;
        if (drawable != null) {
            width = drawable.getIntrinsicWidth();
            height = drawable.getIntrinsicHeight();
        }

        super.drawableStateChanged();
        drawableTint.refreshTint();
        backgroundTint.refreshTint();

        // Re-set the drawable when the state change altered its intrinsic size
        if (drawable != null
                && (width != drawable.getIntrinsicWidth()
                || height != drawable.getIntrinsicHeight())) {
            // ImageView ignores setImageDrawable with the drawable it already holds, so clearing
            // it first forces a re-measure and a new matrix. For example, a 24x24 item replaced by
            // a 32x32 one would otherwise keep the old layout.
            setImageDrawable(null);
            setImageDrawable(drawable);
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

    public boolean isPrivateMode() {
        return privateMode;
    }

    public boolean isAttached() {
        return attached;
    }

    public void clearTints() {
        // Passing null removes the tint list from both helpers.
        backgroundTint.setTintList(null);
        drawableTint.setTintList(null);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        themeHelper.invalidate();
        attached = true;
        updateFallbackImage(); // Loads the fallback image if the normal image is not set yet.
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both tint helpers are reset and the state rebuilt, since the orientation feeds the
        // landscape state bit.
        drawableTint.reset();
        backgroundTint.reset();
        refreshDrawableState();
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // The first pass only counts extra slots, which super.onCreateDrawableState reserves; the
        // second pass fills them with mergeDrawableStates. Both passes must use the same
        // conditions. Example: rtl and dark theme both true add 2 to extraSpace.
        final boolean rtl = DeviceUtils.isSingleColumn(this);
        final boolean land =
                getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        if (rtl) {
            extraSpace += RTL_STATE.length;
        }

        if (privateMode) {
            extraSpace += PRIVATE_MODE_STATE.length;
        }

        if (airy) {
            extraSpace += AIRY_STATE.length;
        }

        // The dark theme bit is skipped in the layout editor, where isInEditMode is true.
        if (!isInEditMode() && OperaThemeManager.isDarkTheme) {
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

        if (airy) {
            drawableState = mergeDrawableStates(drawableState, AIRY_STATE);
        }

        if (!isInEditMode() && OperaThemeManager.isDarkTheme) {
            drawableState = mergeDrawableStates(drawableState, DARK_THEME_STATE);
        }

        if (land) {
            drawableState = mergeDrawableStates(drawableState, LANDSCAPE_MODE_STATE);
        }

        return drawableState;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        /*
         * Translate the canvas back by the fractional part of the image matrix translation,
         * so the image is drawn at whole pixel positions.
         */
        int saved = 0;
        boolean translated = false;
        Drawable drawable = getDrawable();
        if (drawable != null) {
            if (matrixValues == null) {
                matrixValues = new float[9];
            }
            getImageMatrix().getValues(matrixValues);
            // Only the fractional part is kept. MTRANS_X of 10.6 gives dx 0.6, and the shift by
            // -0.6 draws at 10. The cast truncates toward zero, so -3.4 gives dx -0.4 and the
            // image lands at -3.
            float dx = matrixValues[Matrix.MTRANS_X] - (int) matrixValues[Matrix.MTRANS_X];
            float dy = matrixValues[Matrix.MTRANS_Y] - (int) matrixValues[Matrix.MTRANS_Y];
            if (dx != 0.0f || dy != 0.0f) {
                translated = true;
                // The canvas is saved only when a shift is needed; the translated flag pairs
                // restore with this save.
                saved = canvas.save();
                canvas.translate(-dx, -dy);
            }
        }

        super.onDraw(canvas);
        if (translated) {
            canvas.restore();
        }
        // The circle is centred half the drawable's intrinsic width right of the view's horizontal
        // centre and half its intrinsic height below the top. With integer division, a width of
        // 100 and a 24x24 drawable give centre (62, 12).
        if (circled && drawable != null) {
            saved = canvas.save();
            canvas.translate(getWidth() / 2 + drawable.getIntrinsicWidth() / 2,
                    drawable.getIntrinsicHeight() / 2);
            canvas.drawCircle(0, 0, circleRadius, circlePaint);
            canvas.restoreToCount(saved);
        }
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (drawableTint == null) {
            // This method could be called during object's initialization.
            return;
        }
        updateFallbackImage();
    }

    public final void updateFallbackImage() {
        // The fallback loads only when there is a fallback id, no current image, an attached view
        // and a visibility other than GONE; once any image is set, further calls do nothing.
        if (fallbackResId != 0 && getDrawable() == null && attached
                && getVisibility() != GONE) {
            setImageResource(fallbackResId);
        }
    }

    /**
     * Glyph resources load through GlyphDrawables; any other id loads as a plain image.
     */
    @Override
    @SuppressLint("ResourceType")
    public void setImageResource(int resId) {
        if (GlyphDrawables.isGlyphResource(getResources(), resId)) {
            setImageDrawable(GlyphDrawables.loadDrawable(getContext(), resId));
        } else {
            super.setImageResource(resId);
        }
    }
}
