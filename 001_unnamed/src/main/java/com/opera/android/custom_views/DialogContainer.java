/*
 * Hosts a single dialog child: the container fills the space its parent offers, sizes the child to
 * a bounded width and a padded height, then places it by gravity. While attached, it registers a
 * dimmer callback through the EventBus. Dimmer clicks and clicks on the container's own background
 * both go to onClick, which pops the activity's fragment back stack. A BackInterceptor can veto
 * that dismissal.
 */
package com.opera.android.custom_views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.opera.android.Dimmer;
import com.opera.mini.nativc.R;

import unnamed.ActivityBase;
import unnamed.EventBus;
import unnamed.ResourceUtils;

public class DialogContainer extends ViewGroup implements View.OnClickListener {

    /**
     * Returning true from consumesBack keeps the dialog open when the background or the dimmer is
     * clicked.
     */
    public interface BackInterceptor {
        boolean consumesBack();
    }

    /**
     * The same callback instance is posted on attach and on detach, so both operations name one
     * listener.
     */
    public final Dimmer.DimmerCallback dimmerListener = new Dimmer.DimmerCallback() {
        @Override
        public void onDimmerClicked(Dimmer dimmer) {
            onClick(DialogContainer.this);
        }
    };

    public int horizontalPadding;
    public int verticalPaddingPortrait;
    public int verticalPaddingLandscape;
    public int maxWidth;
    public int landscapePercent;
    public int portraitPercent;
    public int gravity = Gravity.CENTER;
    /**
     * Scratch rectangles reused by each onLayout pass: the full container bounds and the child's
     * gravity-placed bounds.
     */
    public final Rect insetRect = new Rect();
    public final Rect gravityRect = new Rect();
    public BackInterceptor backInterceptor;

    public DialogContainer(Context context) { super(context); readAttributes(context, null); }
    public DialogContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }
    public DialogContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    /**
     * maxWidth is always read from the dialog_max_width dimension. When attrs is null, the
     * paddings and percents stay 0 and gravity stays CENTER.
     */
    public final void readAttributes(Context context, AttributeSet attrs) {
        maxWidth = getResources().getDimensionPixelSize(R.dimen.dialog_max_width);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DialogContainer);
            Resources resources = getResources();
            int horizontalPaddingId =
                    a.getResourceId(R.styleable.DialogContainer_dialogContainer_horizontalPaddingId, 0);
            int verticalPaddingPortraitId =
                    a.getResourceId(R.styleable.DialogContainer_dialogContainer_verticalPaddingPortraitId, 0);
            int verticalPaddingLandscapeId =
                    a.getResourceId(R.styleable.DialogContainer_dialogContainer_verticalPaddingLandscapeId, 0);
            // Each padding accepts either a dimension resource reference, whose id goes through
            // ResourceUtils before it is resolved, or an inline dimension read directly, which
            // defaults to 0.
            horizontalPadding = horizontalPaddingId == 0
                    ? a.getDimensionPixelSize(R.styleable.DialogContainer_dialogContainer_horizontalPaddingId, 0)
                    : resources.getDimensionPixelSize(
                            ResourceUtils.getLargeVersionResourceIdIfWithinScreenSize(
                                    horizontalPaddingId));
            verticalPaddingPortrait = verticalPaddingPortraitId == 0
                    ? a.getDimensionPixelSize(R.styleable.DialogContainer_dialogContainer_verticalPaddingPortraitId, 0)
                    : resources.getDimensionPixelSize(
                            ResourceUtils.getLargeVersionResourceIdIfWithinScreenSize(
                                    verticalPaddingPortraitId));
            verticalPaddingLandscape = verticalPaddingLandscapeId == 0
                    ? a.getDimensionPixelSize(R.styleable.DialogContainer_dialogContainer_verticalPaddingLandscapeId, 0)
                    : resources.getDimensionPixelSize(
                            ResourceUtils.getLargeVersionResourceIdIfWithinScreenSize(
                                    verticalPaddingLandscapeId));
            // A percent of 0, the default, makes onMeasure fall back to maxWidth for that
            // orientation.
            landscapePercent = a.getInteger(R.styleable.DialogContainer_dialogContainer_landscapePercent, 0);
            portraitPercent = a.getInteger(R.styleable.DialogContainer_dialogContainer_portraitPercent, 0);
            gravity = a.getInt(R.styleable.DialogContainer_dialogContainer_gravity, gravity);
            a.recycle();
        }
    }

    /**
     * This matters because the container itself is clickable (see onFinishInflate), so pressing
     * the background would otherwise press the dialog as well.
     */
    @Override
    public void dispatchSetPressed(boolean pressed) {
        // Do nothing so children do not get pressed.
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Skipped in edit mode. The true flag posted here is paired with the false posted on
        // detach.
        if (!isInEditMode()) {
            EventBus.post(new Dimmer.RootDimmerOperation(dimmerListener, true));
        }
    }

    /**
     * The context must be an ActivityBase, because dismissal pops its support fragment back stack.
     */
    @Override
    public void onClick(View v) {
        // Don't dismiss when the back interceptor consumes the click.
        if (backInterceptor != null && backInterceptor.consumesBack()) {
            return;
        }

        ((ActivityBase) getContext()).getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!isInEditMode()) {
            EventBus.post(new Dimmer.RootDimmerOperation(dimmerListener, false));
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        setOnClickListener(this);
    }

    /**
     * Only the first child is placed, at its measured size, within the full container bounds. With
     * the default CENTER, a 972-wide child in a 1080-wide container lands at left 54.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        View view = getChildAt(0);
        int width = r - l;
        int height = b - t;
        insetRect.set(0, 0, width, height);
        Gravity.apply(gravity, view.getMeasuredWidth(), view.getMeasuredHeight(),
                insetRect, gravityRect);
        view.layout(gravityRect.left, gravityRect.top, gravityRect.right, gravityRect.bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The container takes the full spec sizes whatever the mode, and only the first child is
        // measured.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int verticalPadding;
        int maxWidth;
        // Orientation is judged by width > height, so a square counts as portrait. A positive
        // percent scales the container width; otherwise maxWidth applies.
        if (width > height) {
            verticalPadding = verticalPaddingLandscape;
            maxWidth = landscapePercent > 0 ? landscapePercent * width / 100 : this.maxWidth;
        } else {
            verticalPadding = verticalPaddingPortrait;
            maxWidth = portraitPercent > 0 ? portraitPercent * width / 100 : this.maxWidth;
        }
        // The width is capped so horizontalPadding fits on both sides. For 1080x1920 with
        // portraitPercent 90 and horizontalPadding 48, this is min(972, 984) = 972, given to the
        // child as EXACTLY.
        maxWidth = Math.min(maxWidth, width - horizontalPadding * 2);
        int widthSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(height - verticalPadding * 2, MeasureSpec.EXACTLY);
        measureChild(getChildAt(0), widthSpec, heightSpec);
    }

    public void setBackInterceptor(BackInterceptor backInterceptor) {
        this.backInterceptor = backInterceptor;
    }
}
