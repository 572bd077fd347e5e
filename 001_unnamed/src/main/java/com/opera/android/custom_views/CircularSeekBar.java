/*
 * Draws a circular progress control and turns touches on its ring into seek events. onDraw and
 * onTouchEvent share the same geometry: measureCenter finds the padded center and size,
 * computeRadius derives the track radius, and angles run clockwise from the top, so progress maps
 * to degrees as progress * 360 / max. A drag on the ring reports progress through the SeekBar
 * listener while moving only the drawn angle; the stored progress changes only through
 * setProgress, and the angle snaps back to it on release. Presses inside the ring that don't move
 * past the touch slop are delivered as clicks. Colors and dimensions come from styled attributes
 * and are refreshed whenever drawable state or configuration changes.
 */
package com.opera.android.custom_views;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;

import com.opera.android.OperaThemeManager;
import com.opera.mini.nativc.R;

import unnamed.ColorAlphaUtils;
import unnamed.GlyphDrawables;
import unnamed.ProgressControl;
import unnamed.TextDrawable;
import unnamed.VideoControllerView;
import unnamed.AppViewUtils;

/**
 * A circular seek bar with a draggable knob, an optional icon and a text label.
 */
public class CircularSeekBar extends View implements ProgressControl, OperaThemeManager.ThemeListener {
    /**
     * onDraw casts this to VideoControllerView.TimeLabelListener and uses its pendingTitle as the
     * label; null means no label is drawn.
     */
    public LabelSource labelSource;
    /**
     * Optional state lists; when set, updateColors resolves them against the current drawable
     * state into trackColor and progressColor.
     */
    public ColorStateList trackColors;
    public ColorStateList progressColors;
    public SeekBar.OnSeekBarChangeListener seekListener;

    /**
     * Shared by every drawing step; each step sets the style, color, shader or mask filter it
     * needs, so anything not reset carries into the next step.
     */
    public final Paint paint = new Paint();
    public final RectF arcBounds = new RectF();

    /**
     * Where a tap started, used in ACTION_MOVE to cancel the tap once the finger travels beyond
     * the touch slop.
     */
    public float downX, downY;

    /**
     * Stroke width of the track and progress arcs; a textSize of zero makes onDraw derive a size
     * from the view.
     */
    public ResourceDimension strokeWidth;
    public ResourceDimension textSize;

    /**
     * Fallbacks when no state list is set; updateColors writes each resolved state color back
     * here, so the last resolved value becomes the next fallback.
     */
    public int trackColor = 0x4cffffff;
    public int progressColor = 0xffffffff;

    /**
     * The committed progress, changed only by setProgress; drags change only progressAngle.
     */
    public int progress;
    /**
     * Degrees of the progress sweep, clockwise from the top, e.g. progress 25 with max 100 gives
     * 90.
     */
    public float progressAngle;
    /**
     * Drawn only when larger than progressAngle, as a fainter arc continuing past the progress; a
     * drag resets it to zero.
     */
    public float secondaryProgressAngle;
    public int max = 100;

    /**
     * Filled by measureCenter at the start of each draw and each touch event.
     */
    public final PointF center = new PointF();

    public View.OnClickListener clickListener;
    /**
     * dragging is set when a press lands on the ring and makes move events seek; tapped is set
     * when a press lands inside the ring and is cleared once the finger moves beyond the slop or
     * the gesture is cancelled.
     */
    public boolean dragging;
    public boolean tapped;

    public TextDrawable icon;

    /**
     * The knob is drawn as a blurred shadow, a solid disc of knobRadius, and an inner gradient
     * disc smaller by knobInset.
     */
    public float knobRadius;
    public float knobInset;
    public float knobShadowBlur;
    public int knobShadowColor;
    public MaskFilter shadowFilter;
    public LinearGradient knobGradient;

    public CircularSeekBar(Context context) {
        super(context);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        knobRadius = getResources().getDimension(R.dimen.circular_seek_bar_knob_radius);
        knobInset = getResources().getDimension(R.dimen.circular_seek_bar_knob_inset);
        knobShadowBlur = getResources().getDimension(R.dimen.circular_seek_bar_knob_shadow_blur);
        knobShadowColor = ContextCompat.getColor(getContext(), R.color.circular_seek_bar_knob_shadow);
        shadowFilter = new BlurMaskFilter(knobShadowBlur, BlurMaskFilter.Blur.NORMAL);
        // The gradient spans the inner disc vertically in coordinates centered on the knob, so
        // onDraw translates the canvas to the knob before filling with it.
        knobGradient = new LinearGradient(0, -(knobRadius - knobInset), 0,
                knobRadius - knobInset,
                ContextCompat.getColor(getContext(), R.color.circular_seek_bar_knob_gradient_start),
                ContextCompat.getColor(getContext(), R.color.circular_seek_bar_knob_gradient_end),
                Shader.TileMode.CLAMP);

        // With no attributes the styleable defaults still supply colors and dimensions.
        loadAttributes(context, null);
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);


        paint.setTextAlign(Paint.Align.LEFT);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        knobRadius = getResources().getDimension(R.dimen.circular_seek_bar_knob_radius);
        knobInset = getResources().getDimension(R.dimen.circular_seek_bar_knob_inset);
        knobShadowBlur = getResources().getDimension(R.dimen.circular_seek_bar_knob_shadow_blur);
        knobShadowColor = ContextCompat.getColor(getContext(), R.color.circular_seek_bar_knob_shadow);
        shadowFilter = new BlurMaskFilter(knobShadowBlur, BlurMaskFilter.Blur.NORMAL);
        knobGradient = new LinearGradient(0, -(knobRadius - knobInset), 0,
                knobRadius - knobInset,
                ContextCompat.getColor(getContext(), R.color.circular_seek_bar_knob_gradient_start),
                ContextCompat.getColor(getContext(), R.color.circular_seek_bar_knob_gradient_end),
                Shader.TileMode.CLAMP);


        loadAttributes(context, attrs);
    }

    public CircularSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        paint.setTextAlign(Paint.Align.LEFT);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        knobRadius = getResources().getDimension(R.dimen.circular_seek_bar_knob_radius);
        knobInset = getResources().getDimension(R.dimen.circular_seek_bar_knob_inset);
        knobShadowBlur = getResources().getDimension(R.dimen.circular_seek_bar_knob_shadow_blur);
        knobShadowColor = ContextCompat.getColor(getContext(), R.color.circular_seek_bar_knob_shadow);
        shadowFilter = new BlurMaskFilter(knobShadowBlur, BlurMaskFilter.Blur.NORMAL);
        knobGradient = new LinearGradient(0, -(knobRadius - knobInset), 0,
                knobRadius - knobInset,
                ContextCompat.getColor(getContext(), R.color.circular_seek_bar_knob_gradient_start),
                ContextCompat.getColor(getContext(), R.color.circular_seek_bar_knob_gradient_end),
                Shader.TileMode.CLAMP);

        loadAttributes(context, attrs);
    }

    /**
     * Label offsets from its anchor, cached per text and size so measuring is skipped while
     * neither changes.
     */
    public final Rect textBounds = new Rect();
    public final PointF textPosition = new PointF();
    public String cachedText;
    public float cachedTextSize;
    public float cachedTextX, cachedTextY;

    /**
     * Leaves room on each side for the larger of stroke and knob, plus half a stroke overall; for
     * size 200, stroke 6 and knob radius 10 the result is (200 - 20 - 6) / 2 = 87.
     */
    public final float computeRadius(float size) {
        final float strokeWidth = this.strokeWidth.value;
        return (size - Math.max(strokeWidth, knobRadius) * 2f - strokeWidth) / 2f;
    }

    /**
     * Float division, so a max of zero yields a non-finite angle instead of throwing.
     */
    public final float progressToAngle(int progress) {
        return progress * 360f / max;
    }

    /**
     * Center of the padded content area in view coordinates; the returned size is the shorter
     * padded side, which bounds the circle's diameter.
     */
    public final float measureCenter(PointF point) {
        final int w = getWidth();
        final int h = getHeight();
        final int width = w - getPaddingLeft() - getPaddingRight();
        final int height = h - getPaddingTop() - getPaddingBottom();
        point.set(width / 2f + getPaddingLeft(), height / 2f + getPaddingTop());

        return Math.min(width, height);
    }

    /**
     * The accent color is read from OperaThemeManager at draw time, so a redraw is enough.
     */
    @Override public void onThemeChanged() {
        this.invalidate();
    }

    /**
     * Grows the radius by half a stroke because Canvas strokes are centered on the path; with
     * radius 87 and stroke 6 the path sits at 90, so the stroke covers 87 to 93.
     */
    public final void setArcBounds(float radius, float strokeWidth, float x, float y) {
        float halfWidth = strokeWidth / 2f;
        radius += halfWidth;
        arcBounds.set(x - radius, y - radius, x + radius, y + radius);
    }

    /**
     * Converts a touch offset from the center into progress, notifies the listener and moves the
     * drawn angle, doing nothing without a listener. With fromAngle set, a jump of more than 180
     * degrees from the current angle counts as crossing the top and clamps to the nearer end: from
     * 350 degrees, a finger moving to 10 degrees gives fraction 1, i.e. progress max, instead of
     * about 0.
     */
    public final void updateProgressFromTouch(float deltaX,
            float deltaY,
            boolean fromAngle) {
        if (seekListener == null) return;
        // Fraction of a full turn, measured clockwise from the top.
        double angle = Math.atan2(deltaX, deltaY);
        // atan2 is given (dx, dy), so its angle is measured from straight down; PI minus it, over
        // a full turn, gives 0 at the top, 0.25 to the right, 0.5 below and 0.75 to the left.
        angle = (Math.PI - angle) / (Math.PI * 2);
        if (fromAngle) {
            // Don't wrap around across the top while dragging.
            float prevAngle = (float) (angle * 360);
            if (Math.abs(prevAngle - progressAngle) > 180) {
                angle = progressAngle < 180 ? 0 : 1;
            }
        }
        // Truncates toward zero; with max 100 a fraction of 0.257 gives 25.
        int progress = (int) (max * angle);
        // The SeekBar argument is null because this view is not a SeekBar; fromUser is true.
        seekListener.onProgressChanged(null, progress, true);
        // Moves only the drawn angle; the stored progress field is left unchanged.
        setProgressAngle(progress);
        secondaryProgressAngle = 0f;
    }

    /**
     * Without attributes, strokeWidth and textSize are read from the styleable's defaults, so
     * this class also works when created in code.
     */
    public final void loadAttributes(Context context, AttributeSet attrs) {
        // From the constructors strokeWidth and textSize are still null, so attributes are always
        // read there.
        if (attrs != null || strokeWidth == null || textSize == null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircularSeekBar);
            trackColors = ta.getColorStateList(R.styleable.CircularSeekBar_circularSeekBar_trackColors);
            progressColors = ta.getColorStateList(R.styleable.CircularSeekBar_circularSeekBar_progressColors);
            // 6 dp fallback for the stroke width when the attribute is absent.
            float defaultStrokeSize = AppViewUtils.dpToPx(6,
                    getContext().getResources());
            // Resource-backed values are not resolved here; ResourceDimension leaves them at zero
            // until reload().
            strokeWidth = new ResourceDimension(ta,
                    0,
                    defaultStrokeSize);
            textSize = new ResourceDimension(ta,
                    3,
                    0f);


            ta.recycle();
        }
        // Also performs the first reload of resource-backed dimensions, which must happen before
        // the first draw.
        updateColors();
    }

    /**
     * Relies on the caller having set the paint style to STROKE.
     */
    public final void drawArc(Canvas canvas, float x, float y, float radius, float strokeWidth,
            int color, float angle, float sweep) {
        setArcBounds(radius, strokeWidth, x, y);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        canvas.drawArc(arcBounds, angle, sweep, false, paint);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setLabelSource(LabelSource labelSource) {
        this.labelSource = labelSource;
    }

    /**
     * Reloads resource-backed dimensions so they follow configuration changes, then resolves the
     * state lists for the current drawable state.
     */
    public final void updateColors() {
        strokeWidth.reload();
        textSize.reload();

        int color = trackColors == null ? trackColor : trackColors.getColorForState(getDrawableState(),
                trackColor);
        trackColor = color;
        color = progressColors == null ? progressColor : progressColors.getColorForState(getDrawableState(),
                progressColor);
        progressColor = color;

        invalidate();
    }

    /**
     * An id of zero clears the icon; any other id must load a TextDrawable, since the result is
     * cast.
     */
    public void setIcon(int iconId) {
        this.icon = iconId == 0 ? null : (TextDrawable) GlyphDrawables.loadDrawable(getContext(),
                iconId);

        invalidate();
    }

    /**
     * Unlike setProgress, this leaves the stored progress untouched and redraws even when nothing
     * changed.
     */
    public final void setProgressAngle(int progress) {
        progressAngle = 360f * progress / max;
        this.invalidate();
    }

    /**
     * Pressed and other state changes can select different state list colors.
     */
    @Override public void drawableStateChanged() {
        super.drawableStateChanged();
        updateColors();
    }

    @Override public int getMax() {
        return max;
    }

    /**
     * Resource-backed dimensions may resolve differently in the new configuration.
     */
    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateColors();
    }

    @Override public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float size = measureCenter(center);
        final float strokeWidth = this.strokeWidth.value;
        float radius = computeRadius(size);

        int accentColor = OperaThemeManager.colorAccent;

        paint.setStyle(Paint.Style.STROKE);
        // The full track circle goes first so the progress arc is painted over it.
        drawArc(canvas,
                center.x,
                center.y,
                radius,
                strokeWidth,
                trackColor,
                0f,
                360f);
        // Starts at 270 degrees, which is 12 o'clock in Canvas angles, and sweeps clockwise; it
        // uses the theme accent rather than progressColor.
        drawArc(canvas,
                center.x,
                center.y,
                radius,
                strokeWidth,
                accentColor,
                270f,
                progressAngle);
        // Alpha 102 of 255, about 40 percent opacity.
        if (secondaryProgressAngle > progressAngle) {
            drawArc(canvas,
                    center.x,
                    center.y,
                    radius,
                    strokeWidth,
                    ColorAlphaUtils.withAlpha(progressColor, 102),
                    progressAngle + 270f,
                    secondaryProgressAngle - progressAngle);
        }

        float cx = center.x, cy = center.y;
        // Places the knob center relative to the track; with radius 87, knob radius 10 and stroke
        // 6 it sits at 87 + 5 - 1.5 = 90.5.
        radius += knobRadius / 2f - strokeWidth / 4;
        double angle = 270f + progressAngle;
        // Converts to radians; since screen y grows downward, increasing angles move clockwise
        // like the arcs, e.g. progressAngle 90 gives 360 % 360 = 0, placing the knob at 3 o'clock.
        angle = angle % 360 * Math.PI * 2 / 360;
        float x = (float) Math.cos(angle) * radius + cx;
        float y = radius * (float) Math.sin(angle) + cy;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(knobShadowColor);
        paint.setMaskFilter(shadowFilter);
        // The shadow sits half the inset lower and is blurred by the mask filter, which is cleared
        // right after so later shapes stay sharp.
        canvas.drawCircle(x, knobInset / 2f + y, knobRadius, paint);
        paint.setMaskFilter(null);

        paint.setColor(progressColor);
        canvas.drawCircle(x, y, knobRadius, paint);

        // Drawing at the origin after translating lines the gradient, defined around (0, 0), up
        // with this knob; restoreToCount undoes the translation.
        paint.setShader(knobGradient);
        int count = canvas.save();
        canvas.translate(x, y);
        canvas.drawCircle(0, 0, knobRadius - knobInset, paint);
        canvas.restoreToCount(count);

        // Cleared so the icon and label are not painted with the gradient.
        paint.setShader(null);

        float textSize = this.textSize.value;
        // Zero means automatic, a quarter of the size; the 1.2 factor spaces the icon above and
        // the label below the center.
        textSize = 1.2f * (textSize == 0 ? size * 0.25f : textSize);

        if (icon != null) {
            // The icon is 35 percent of the size, centered horizontally and raised by the spaced
            // text size; size 200 with automatic text gives a 70 px icon centered 60 px above the
            // center.
            int iconSize = (int) (0.35f * size);
            int ileft = (int) (center.x - iconSize / 2f);
            int itop = (int) (center.y - textSize - iconSize / 2f);
            icon.setBounds(ileft, itop, ileft + iconSize, itop + iconSize);
            icon.setColor(progressColor);
            icon.draw(canvas);
        }

        float labelX = center.x;
        // Baseline anchor lies below the center by the spaced text size.
        float labelY = center.y + textSize;
        final String label = labelSource == null ?
                null : ((VideoControllerView.TimeLabelListener) labelSource).pendingTitle;
        if (label != null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(progressColor);
            // The text itself uses the unspaced size, recomputed because textSize was scaled
            // above.
            textSize = this.textSize.value;
            if (textSize == 0) textSize = size * 0.25f;
            PointF position = textPosition;
            // The cache holds offsets relative to the anchor, so the anchor is added afresh each
            // draw and nothing accumulates in textPosition.
            if (textSize == cachedTextSize && label.equals(cachedText)) {
                position.set(cachedTextX, cachedTextY);
            } else {
                paint.setTextSize(textSize);
                final float textWidth = paint.measureText(label, 0, label.length());
                paint.getTextBounds(label, 0, label.length(), textBounds);
                // Centers the text horizontally; half the bounds height lowers the baseline so the
                // text sits roughly centered on the anchor.
                float offsetX = -textWidth / 2f;
                float offsetY = textBounds.height() / 2f;
                cachedTextSize = textSize;
                cachedText = label;
                cachedTextX = offsetX;
                cachedTextY = offsetY;
                position.set(offsetX, offsetY);
            }
            position.x += labelX;
            position.y += labelY;
            // Set again because the cached path skips the earlier setTextSize call.
            paint.setTextSize(textSize);
            canvas.drawText(label, 0, label.length(), position.x, position.y, paint);
        }
    }

    /**
     * When either dimension is unconstrained the view becomes a square sized by the other spec; if
     * both are, the height spec's size is used.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        if (widthMode == MeasureSpec.UNSPECIFIED || heightMode == MeasureSpec.UNSPECIFIED) {
            int s = widthMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.getSize(heightMeasureSpec) :
                    MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(s, s);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Every event is consumed, so this view receives the whole gesture.
     */
    @Override public boolean onTouchEvent(MotionEvent event) {
        float size = measureCenter(center);
        float strokeWidth = this.strokeWidth.value;
        float radius = computeRadius(size);
        float x = event.getX();
        float y = event.getY();
        float dx = x - center.x;
        float dy = y - center.y;
        int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float dist = (float) Math.sqrt(dy * dy + dx * dx);
                // The drag zone reaches well inside the track: anything farther than radius minus
                // five stroke widths counts, e.g. radius 87 and stroke 6 put the threshold 57 px
                // from the center.
                if (dist >= radius - strokeWidth * 5f) {
                    dragging = true;
                    if (seekListener != null) {
                        seekListener.onStartTrackingTouch(null);
                    }
                    // The press itself already seeks, so touching the ring jumps straight to that
                    // point.
                    updateProgressFromTouch(dx, dy, false);
                } else {
                    dragging = false;
                    tapped = true;
                    downX = x;
                    downY = y;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    updateProgressFromTouch(dx, dy, true);
                } else {
                    // Compares the larger of the two axis distances against the slop.
                    if (Math.max(Math.abs(x - downX), Math.abs(y - downY)) > touchSlop) {
                        tapped = false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Snaps the drawn angle back to the stored progress, which follows the drag
                    // only if setProgress was called meanwhile.
                    setProgressAngle(progress);
                    if (seekListener != null) {
                        seekListener.onStopTrackingTouch(null);
                    }
                    dragging = false;
                } else if (tapped) {
                    if (clickListener != null) {
                        clickListener.onClick(this);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                tapped = false;
                if (dragging) {
                    setProgressAngle(progress);
                    if (seekListener != null) {
                        seekListener.onStopTrackingTouch(null);
                    }
                    dragging = false;
                }
                break;
        }
        return true;
    }

    /**
     * Stored angles keep the old scale until they are set again.
     */
    @Override public void setMax(int maximum) {
        this.max = maximum;
    }

    @Override
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        this.seekListener = listener;
    }

    /**
     * Equal values return early without a redraw.
     */
    @Override public void setProgress(int progress) {
        if (progress == this.progress) return;
        this.progress = progress;
        progressAngle = progressToAngle(progress);
        this.invalidate();
    }

    @Override public void setSecondaryProgress(int secondaryProgress) {
        this.secondaryProgressAngle = 360f * secondaryProgress / max;
        invalidate();
    }

    /**
     * Holds a dimension that is either a fixed value or a resource id resolved on demand by
     * reload(); for a resource the value stays zero until reload runs.
     */
    public class ResourceDimension {
        public final int resourceId;
        public float value;

        public ResourceDimension(TypedArray ta, int attributeIndex, float defaultValue) {
            int valueIndex = attributeIndex;
            // A non-zero id means the attribute references a resource; only then does reload()
            // re-read it from the current resources.
            resourceId = ta.getResourceId(valueIndex, 0);
            if (resourceId == 0) {
                value = ta.getDimension(valueIndex, defaultValue);
            }
        }

        public void reload() {
            if (resourceId == 0) return;
            value = getResources().getDimension(resourceId);
        }
    }

    /**
     * Has no members; onDraw requires instances to be VideoControllerView.TimeLabelListener.
     */
    public interface LabelSource {
    }

}
