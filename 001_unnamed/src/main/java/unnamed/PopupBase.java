/*
 * Shows a content view next to an anchor rectangle, with an optional arrow view on the side facing
 * the anchor. setContentLayout must run first: it inflates the content and both arrows and turns
 * their layout attributes into margins, insets and overlap offsets. An anchor provider supplies
 * the anchor's screen rect, refreshed on each global layout. show attaches the popup, in a panel
 * window of its own when windowToken is set. onMeasure turns the anchor into local coordinates,
 * picks a Direction, computes popupRect through Placement and remeasures the content to fit;
 * onLayout places arrow and content in that rect, and dismiss undoes show, optionally behind a
 * scale animation.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.IBinder;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.opera.mini.nativc.R;

public class PopupBase extends ViewGroup implements ViewRequest {

    /**
     * Builds the view's rect in screen coordinates from its on-screen location and size; a 200x80
     * view at (40, 300) gives (40, 300, 240, 380).
     */
    public static Rect getScreenRect(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(),
                location[1] + view.getHeight());
    }

    /**
     * isAttachedToWindow exists only from KitKat (API 19) on, so the caller guards this with a
     * version check.
     */
    public static boolean isDetached(PopupBase popup) {
        return !popup.isAttachedToWindow();
    }

    public interface ShowListener {
        void onShow(PopupBase popup);
    }

    public interface PopupListener {
        void onDismiss(PopupBase popup);
    }

    public enum Direction {
        NONE, ABOVE, BELOW;
    }

    public interface BoundsProvider {
        Rect getAnchorRect();
    }

    public interface KeyHandler {
        boolean onKeyPreIme(KeyEvent event);
    }

    /**
     * The margins start at Integer.MAX_VALUE as an unset marker, which resolveSize later replaces
     * with the content's padding or zero.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public int arrowSize;
        public int anchorResId;
        public int contentResId;
        public int marginLeft = Integer.MAX_VALUE;
        public int marginTop = Integer.MAX_VALUE;
        public int marginRight = Integer.MAX_VALUE;
        public int marginBottom = Integer.MAX_VALUE;
        public boolean keepInside;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            TypedArray a = context.obtainStyledAttributes(attrs, com.opera.android.R.styleable.Popup_LayoutParams);
            arrowSize = a.getDimensionPixelSize(com.opera.android.R.styleable.Popup_LayoutParams_popup_h_arrow_size, 0);
            anchorResId = a.getResourceId(com.opera.android.R.styleable.Popup_LayoutParams_popup_g_anchor, 0);
            contentResId = a.getResourceId(com.opera.android.R.styleable.Popup_LayoutParams_popup_a_content, 0);
            marginLeft = a.getDimensionPixelSize(com.opera.android.R.styleable.Popup_LayoutParams_popup_d_margin_left, Integer.MAX_VALUE);
            marginTop = a.getDimensionPixelSize(com.opera.android.R.styleable.Popup_LayoutParams_popup_f_margin_top, Integer.MAX_VALUE);
            marginRight = a.getDimensionPixelSize(com.opera.android.R.styleable.Popup_LayoutParams_popup_e_margin_right, Integer.MAX_VALUE);
            marginBottom = a.getDimensionPixelSize(com.opera.android.R.styleable.Popup_LayoutParams_popup_b_margin_bottom, Integer.MAX_VALUE);
            keepInside = a.getBoolean(com.opera.android.R.styleable.Popup_LayoutParams_popup_c_keep_inside, false);
            a.recycle();
        }

    }

    /**
     * When true, a popup that would pass the top or bottom edge is cut at that edge; when false,
     * it is moved back inside whole.
     */
    public boolean fitWithinBounds = true;
    public boolean dismissOnTouchOutside;

    public BoundsProvider anchorProvider;
    /**
     * Last anchor rect in screen coordinates; onMeasure copies it into placement and converts it
     * to local coordinates.
     */
    public final Rect anchorRect = new Rect();
    public int horizontalMargin;
    /**
     * Guards show and dismiss so that each runs its body once per showing.
     */
    public boolean showing;
    public boolean animated;
    /**
     * Set by show when animated and consumed by the next onMeasure, which starts the show
     * animation once the popup has a position.
     */
    public boolean animatingIn;
    public View aboveView;
    public int aboveOffset;
    public View belowView;
    public int belowOffset;
    /**
     * The arrow for the current direction: aboveView for ABOVE, belowView for BELOW, null for
     * NONE.
     */
    public View arrowView;
    public int arrowLeftInset;
    public int arrowRightInset;
    public View contentView;
    public ViewGroup windowHost;
    public PopupListener dismissListener;
    public ShowListener showListener;
    public int gravity;
    public Direction direction = Direction.NONE;
    public Animator animator;
    /**
     * Set by show and told of the end in dismiss, which calls it without a null check, so show
     * must receive a non-null callback.
     */
    public ViewRequest.Callback showCallback;
    /**
     * When non-null, this direction is used as is and the fit tests in onMeasure are skipped.
     */
    public Direction forcedDirection;
    public int offsetX;
    public int offsetY;
    public boolean arrowShown = true;
    /**
     * Popup bounds in the padded local coordinates that onLayout uses; recomputed on each measure.
     */
    public Rect popupRect = new Rect();
    public Placement placement = new Placement();
    /**
     * When set, show puts the popup into a new application panel window using this token instead
     * of the parent it was given.
     */
    public IBinder windowToken;
    public Rect hitRect = new Rect();

    public KeyHandler keyHandler;

    public PopupBase(Context context) {
        super(context);
        // Clicks on the popup go to a PopupClickListener bound to this popup; show and dismiss
        // switch clickability on and off.
        setOnClickListener(new PopupClickListener(this));
    }

    public void onPrepareLayout() {
    }

    /**
     * Inflating with this view as root gives the content a PopupBase.LayoutParams, which the cast
     * below relies on. The attribute read into arrowSize becomes horizontalMargin, and the
     * resources in anchorResId and contentResId become the above and below arrows. The four
     * margins become the arrow insets and the arrow overlap offsets. onPrepareLayout runs last,
     * once all of these are set.
     */
    public void setContentLayout(int layout) {
        contentView = LayoutInflater.from(getContext()).inflate(layout, this, false);
        addView(contentView, 0);
        LayoutParams popupLayoutParams = (LayoutParams) contentView.getLayoutParams();
        horizontalMargin = popupLayoutParams.arrowSize;
        aboveView = inflateArrow(popupLayoutParams.anchorResId);
        belowView = inflateArrow(popupLayoutParams.contentResId);
        arrowLeftInset = resolveSize(popupLayoutParams.marginLeft, contentView.getPaddingLeft(),
            popupLayoutParams.keepInside);
        aboveOffset = resolveSize(popupLayoutParams.marginTop, contentView.getPaddingTop(),
            popupLayoutParams.keepInside);
        arrowRightInset = resolveSize(popupLayoutParams.marginRight, contentView.getPaddingRight(),
            popupLayoutParams.keepInside);
        belowOffset = resolveSize(popupLayoutParams.marginBottom, contentView.getPaddingBottom(),
            popupLayoutParams.keepInside);
        onPrepareLayout();
    }

    public void setAnchor(final View anchor) {
        setAnchorProvider(new BoundsProvider() {
            @Override
            public Rect getAnchorRect() {
                return getScreenRect(anchor);
            }
        });
    }

    public void setAnchorProvider(BoundsProvider anchorProvider) {
        this.anchorProvider = anchorProvider;
        // Each call adds one more listener, and each keeps refreshing the anchor on every global
        // layout until anchorProvider is null, then removes itself.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (PopupBase.this.anchorProvider == null) {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    updateAnchorRect();
                }
            }
        });
        // The provider must be non-null here, because the first rect is read at once.
        updateAnchorRect();
    }

    public void setShowListener(ShowListener showListener) {
        this.showListener = showListener;
    }

    @Override // unnamed.ViewRequest
    public void cancel() {
        dismiss();
    }

    @Override // android.view.ViewGroup
    public boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    public void dismiss() {
        // The dismiss listener runs while showing is still true; after that the tracker and the
        // show callback are told, and the callback reference is dropped.
        if (showing) {
            if (dismissListener != null) {
                dismissListener.onDismiss(this);
            }
            showing = false;
            animatingIn = false;
            AppServices.getPopupTracker().setPopupVisible(this, false);
            showCallback.onRequestFinished(this);
            showCallback = null;
            // Without animation, the popup leaves its parent at once.
            if (!animated) {
                removeFromParent();
                return;
            }
            // Both arrows are hidden so that only the content shrinks during the hide animation,
            // which pivots at the corner nearest the anchor.
            if (aboveView != null) {
                aboveView.setVisibility(View.INVISIBLE);
            }
            if (belowView != null) {
                belowView.setVisibility(View.INVISIBLE);
            }
            setClickable(false);
            ScaleAnimations.PivotCorner corner = Placement.getCorner(placement);
            animator = ScaleAnimations.createHideAnimator(contentView, corner);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // A popup that is already detached is left alone; on releases before KitKat
                    // the check is skipped, since isAttachedToWindow isn't available there.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && PopupBase.isDetached(PopupBase.this)) {
                        return;
                    }
                    // Arrow visibility is restored before removal; updateArrowVisibility hides the
                    // unused arrow again on the next show.
                    if (aboveView != null) {
                        aboveView.setVisibility(View.VISIBLE);
                    }
                    if (belowView != null) {
                        belowView.setVisibility(View.VISIBLE);
                    }
                    animator = null;
                    removeFromParent();
                }
            });
            animator.start();
        }
    }

    public final void removeFromParent() {
        ViewParent parent = getParent();
        // Clearing the provider makes the global layout listeners unregister themselves on their
        // next pass.
        anchorProvider = null;
        if (parent != null) {
            ((ViewGroup) parent).removeView(this);
            // The panel window that show created is removed from the window manager as well.
            if (windowHost != null) {
                ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                    .removeView(windowHost);
                windowHost = null;
            }
        }
    }

    /**
     * Only the arrow matching the chosen direction is made visible; the other is set invisible.
     */
    public final void updateArrowVisibility() {
        // With arrowShown false, both arrows stay invisible.
        if (aboveView != null) {
            aboveView.setVisibility(arrowShown && arrowView == aboveView ? View.VISIBLE : View.INVISIBLE);
        }
        if (belowView != null) {
            belowView.setVisibility(arrowShown && arrowView == belowView ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public final void updateAnchorRect() {
        Rect newAnchorRect = anchorProvider.getAnchorRect();
        // requestLayout is called only when the rect has moved, so the layout that a request
        // triggers doesn't set off another request through the global layout listener without end.
        if (!anchorRect.equals(newAnchorRect)) {
            anchorRect.set(newAnchorRect);
            requestLayout();
        }
    }

    @Override // unnamed.ViewRequest
    public void show(ViewGroup parent, ViewRequest.Callback showCallback) {
        if (!showing) {
            showing = true;
            this.showCallback = showCallback;
            // A hide animation from dismiss may still be running. Cancelling it runs its end
            // handler, which calls removeFromParent and clears anchorProvider, so the provider is
            // saved and put back.
            if (animator != null) {
                BoundsProvider provider = anchorProvider;
                animator.cancel();
                animator = null;
                anchorProvider = provider;
            }
            setClickable(true);
            // An animated popup stays invisible until onMeasure has placed it and started the show
            // animation.
            animatingIn = animated;
            if (animatingIn) {
                setVisibility(View.INVISIBLE);
                arrowShown = true;
                contentView.setVisibility(View.VISIBLE);
                updateArrowVisibility();
            }
            AppServices.getPopupTracker().setPopupVisible(this, true);

            // With a window token the popup is hosted in a panel window of its own
            if (windowToken != null) {
                windowHost = new PopupWindowHost(this, getContext());
                // A full-screen translucent panel window, laid out in screen and without limits,
                // lets the popup sit anywhere on screen; the popup then goes into this host
                // instead of into parent.
                WindowManager.LayoutParams wp = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
                wp.height = WindowManager.LayoutParams.MATCH_PARENT;
                wp.width = WindowManager.LayoutParams.MATCH_PARENT;
                wp.format = PixelFormat.TRANSLUCENT;
                wp.token = windowToken;
                wp.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
                ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).addView(windowHost, wp);
                parent = windowHost;
            }

            // The show listener is told only after the popup has been added.
            parent.addView(this);
            if (showListener != null) {
                showListener.onShow(this);
            }
        }
    }

    /**
     * A resource id of 0 means no arrow. Arrows go in at index 1 so the content stays first, and
     * they start invisible until updateArrowVisibility picks one.
     */
    public final View inflateArrow(int res) {
        if (res == 0) {
            return null;
        }
        View view = LayoutInflater.from(getContext()).inflate(res, this, false);
        addView(view, 1);
        view.setVisibility(View.INVISIBLE);
        return view;
    }

    /**
     * For example, with marginTop unset and keepInside true, a content top padding of 12 gives 12;
     * with keepInside false it gives 0; an explicit 5 gives 5.
     */
    public final int resolveSize(int size, int paddingFallback, boolean keepInside) {
        if (size != Integer.MAX_VALUE) {
            return size;
        }
        return keepInside ? paddingFallback : 0;
    }

    public final int getArrowWidth() {
        return arrowView != null ? arrowView.getMeasuredWidth() : 0;
    }

    @Override // android.view.ViewGroup
    public ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(getContext(), null);
    }

    @Override // android.view.ViewGroup
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    public boolean shouldAdjustSize() {
        return false;
    }

    @Override // android.view.ViewGroup
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Arrow and content are stacked vertically inside popupRect. For ABOVE the arrow takes the
        // top, and the content starts aboveOffset above the arrow's bottom, so the two overlap by
        // that much. For BELOW the arrow takes the bottom, and the content reaches belowOffset
        // past the arrow's top. For NONE the content fills popupRect.
        int contentBottom;
        int contentTop;
        int arrowBottom;
        int arrowTop;
        if (direction == Direction.ABOVE) {
            arrowTop = popupRect.top;
            arrowBottom = arrowTop + (arrowView != null ? arrowView.getMeasuredHeight() : 0);
            contentTop = arrowBottom - aboveOffset;
            contentBottom = popupRect.bottom;
        } else if (direction == Direction.BELOW) {
            arrowBottom = popupRect.bottom;
            arrowTop = arrowBottom - (arrowView != null ? arrowView.getMeasuredHeight() : 0);
            contentTop = popupRect.top;
            contentBottom = arrowTop + belowOffset;
        } else {
            contentTop = popupRect.top;
            contentBottom = popupRect.bottom;
            arrowTop = 0;
            arrowBottom = 0;
        }
        int popupLeft = popupRect.left;
        int popupRight = popupRect.right;
        // The arrow is centered on the anchor, then clamped between the insets. Anchor left 300
        // and width 100 with a 40-wide arrow gives 330; with the popup at 200..700 and insets of
        // 16 the allowed range is 216..644, so 330 stays.
        if (arrowView != null) {
            Rect anchorBounds = placement.anchorBounds;
            int anchorCenter = anchorBounds.left + (anchorBounds.width() - getArrowWidth()) / 2;
            int left = Math.min(Math.max(anchorCenter, popupLeft + arrowLeftInset),
                    (popupRight - arrowRightInset) - getArrowWidth());
            int right = left + getArrowWidth();
            // popupRect excludes this view's padding, so every coordinate is shifted by the
            // padding.
            arrowView.layout(getPaddingLeft() + left, getPaddingTop() + arrowTop, getPaddingLeft() + right,
                    getPaddingTop() + arrowBottom);
        }
        contentView
                .layout(getPaddingLeft() + popupLeft, getPaddingTop() + contentTop, getPaddingLeft() + popupRight,
                        getPaddingTop() + contentBottom);
    }

    @Override // android.view.ViewGroup, android.view.View
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize takes the size the parent offers, or zero when that is unspecified, so
        // the popup covers the space it is given.
        setMeasuredDimension(ViewGroup.getDefaultSize(0, widthMeasureSpec),
                ViewGroup.getDefaultSize(0, heightMeasureSpec));
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        // For example, a width of 1080 with no padding and horizontalMargin 24 gives maxWidth
        // 1032.
        placement.maxWidth = width - (horizontalMargin * 2);
        placement.maxHeight = height;
        Rect screenRect = getScreenRect(this);
        // The anchor moves from screen coordinates to the popup's padded local ones: anchor (300,
        // 500) with the popup at screen (0, 60) and no padding becomes (300, 440). It is then
        // clipped to the available area.
        placement.anchorBounds.set(anchorRect);
        placement.anchorBounds.offset(-screenRect.left - getPaddingLeft(),
                -screenRect.top - getPaddingTop());
        Rect absoluteAnchorBounds = placement.anchorBounds;
        absoluteAnchorBounds.left = Math.max(0, absoluteAnchorBounds.left);
        absoluteAnchorBounds.top = Math.max(0, absoluteAnchorBounds.top);
        absoluteAnchorBounds.right = Math.min(width, absoluteAnchorBounds.right);
        absoluteAnchorBounds.bottom = Math.min(placement.maxHeight, absoluteAnchorBounds.bottom);
        shouldAdjustSize();
        View view = contentView;
        int availableWidth = placement.maxWidth;
        int availableHeight = placement.maxHeight;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // The first pass measures the content unspecified to get its natural size.
        // It is measured again, exactly, once popupRect is known.
        view.measure(makeChildSpec(MeasureSpec.UNSPECIFIED, availableWidth, layoutParams.width),
                makeChildSpec(MeasureSpec.UNSPECIFIED, availableHeight, layoutParams.height));
        placement.contentWidth = contentView.getMeasuredWidth();
        placement.contentHeight = contentView.getMeasuredHeight();
        if (aboveView != null) {
            View above = aboveView;
            int aboveMaxWidth = placement.contentWidth;
            int aboveMaxHeight = placement.maxHeight;
            ViewGroup.LayoutParams aboveParams = above.getLayoutParams();
            // Measured AT_MOST, so an arrow may be no wider than the content.
            above.measure(makeChildSpec(MeasureSpec.AT_MOST, aboveMaxWidth, aboveParams.width),
                    makeChildSpec(MeasureSpec.AT_MOST, aboveMaxHeight, aboveParams.height));
            placement.aboveViewHeight = aboveView.getMeasuredHeight();
        }
        if (belowView != null) {
            View below = belowView;
            int belowMaxWidth = placement.contentWidth;
            int belowMaxHeight = placement.maxHeight;
            ViewGroup.LayoutParams belowParams = below.getLayoutParams();
            below.measure(makeChildSpec(MeasureSpec.AT_MOST, belowMaxWidth, belowParams.width),
                    makeChildSpec(MeasureSpec.AT_MOST, belowMaxHeight, belowParams.height));
            placement.belowViewHeight = belowView.getMeasuredHeight();
        }
        // Unless a direction is forced, BELOW wins when its height fits in the room above the
        // anchor, ABOVE when its height fits in spaceAbove below it, and NONE otherwise. Take
        // maxHeight 1800, anchor 440..540, content 600, both arrows 30 high and both offsets 0.
        // BELOW needs 630, more than 440, while ABOVE needs 630, which fits in 1800 − 540 = 1260,
        // so ABOVE is picked.
        Direction direction = forcedDirection;
        if (direction == null) {
            if (placement.fitsBelow()) {
                direction = Direction.BELOW;
            } else if (placement.getOffsetFor(Direction.ABOVE) <= placement.spaceAbove()) {
                direction = Direction.ABOVE;
            } else if (placement.fitsInside()) {
                direction = Direction.NONE;
            } else {
                direction = Direction.NONE;
            }
        }
        // The padding of the background drawable on popup_background_view is passed to Placement,
        // which widens the rect by it at the anchor-facing edges; without that view the padding
        // stays zero.
        View backgroundView = findViewById(R.id.popup_background_view);
        Rect backgroundPadding = new Rect();
        if (backgroundView != null) {
            backgroundView.getBackground().getPadding(backgroundPadding);
        }
        Rect bounds;
        // BELOW builds a rect that grows upward from the anchor, with the arrow at its bottom;
        // ABOVE builds one that grows downward, with the arrow on top. In the example above, ABOVE
        // with no padding starts at 440, moves down by the anchor height to 540 and ends at 1170.
        if (direction == Direction.BELOW) {
            bounds = placement.computeAboveRect(fitWithinBounds, direction, backgroundPadding);
        } else if (direction == Direction.ABOVE) {
            bounds = placement.computeBelowRect(fitWithinBounds, direction, backgroundPadding);
        } else if (placement.fitsInside()) {
            // A NONE popup that fits within the anchor's height is centered on it vertically: an
            // anchor at 200..600 with content 300 high gives 250..550.
            bounds = new Rect();
            placement.horizontalPosition(bounds, backgroundPadding);
            int popupHeight = placement.getOffsetFor(direction);
            bounds.top = placement.anchorBounds.top +
                    ((placement.anchorBounds.height() - popupHeight) / 2);
            bounds.bottom = bounds.top + popupHeight;
        } else if (placement.getOffsetFor(Direction.ABOVE) <= placement.spaceAbove() || placement
                .spaceAbove() >= (belowView == null ? placement.anchorBounds.bottom : placement
                        .anchorBounds.top)) {
            // Reached by a NONE popup that doesn't fit inside the anchor: it grows downward when
            // the ABOVE height fits below the anchor or there is at least as much room below as
            // above, and upward otherwise.
            bounds = placement.computeBelowRect(fitWithinBounds, direction, backgroundPadding);
        } else {
            bounds = placement.computeAboveRect(fitWithinBounds, direction, backgroundPadding);
        }
        // The fixed offsets apply after all fitting, so they can move the popup past the margins
        // or edges.
        bounds.offset(offsetX, offsetY);
        int left = bounds.left;
        int top = bounds.top;
        int right = bounds.right;
        int bottom = bounds.bottom;
        this.direction = direction;
        popupRect.set(left, top, right, bottom);
        int offset;
        if (this.direction == Direction.ABOVE) {
            arrowView = aboveView;
            offset = aboveOffset;
        } else if (this.direction == Direction.BELOW) {
            arrowView = belowView;
            offset = belowOffset;
        } else {
            arrowView = null;
            offset = 0;
        }
        // The content gets the popup height less the arrow's height plus its overlap offset, as in
        // 630 − (30 − 0) = 600. The result is kept at zero or more because a measure spec size
        // can't be negative.
        int maxHeight = popupRect.height();
        if (arrowView != null) {
            maxHeight -= arrowView.getMeasuredHeight() - offset;
        }
        int max = Math.max(maxHeight, 0);
        updateArrowVisibility();
        // The content is measured exactly to popupRect, so onLayout can place it without resizing.
        contentView.measure(
                MeasureSpec.makeMeasureSpec(popupRect.width(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(max, MeasureSpec.EXACTLY));
        if (arrowView != null) {
            // The arrow may be no wider than the content less both insets, which matches the clamp
            // in onLayout.
            int arrowMaxWidth = (contentView.getMeasuredWidth() - arrowLeftInset) - arrowRightInset;
            View arrow = arrowView;
            int arrowMaxHeight = contentView.getMeasuredHeight();
            ViewGroup.LayoutParams arrowParams = arrow.getLayoutParams();
            arrow.measure(makeChildSpec(MeasureSpec.AT_MOST, arrowMaxWidth, arrowParams.width),
                    makeChildSpec(MeasureSpec.AT_MOST, arrowMaxHeight, arrowParams.height));
        }
        // The show animation starts on the first measure after an animated show, pivoting at the
        // corner nearest the anchor, and only then is the popup made visible.
        if (animatingIn) {
            animatingIn = false;
            ScaleAnimations.PivotCorner corner = Placement.getCorner(placement);
            ScaleAnimations.createShowAnimator(contentView, corner).start();
            setVisibility(View.VISIBLE);
        }
    }

    public final int makeChildSpec(int mode, int size, int childDimension) {
        // The third argument is the child's layout width or height. MATCH_PARENT takes the
        // full size exactly; anything else goes through getChildMeasureSpec with the given mode.
        if (childDimension == ViewGroup.LayoutParams.MATCH_PARENT) {
            return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        }
        return ViewGroup.getChildMeasureSpec(MeasureSpec.makeMeasureSpec(size, mode), 0, childDimension);
    }

    /**
     * Holds the sizes that one measure pass works with, in padded local coordinates, and builds
     * candidate rects from them. It reads the arrows, offsets, gravity and horizontalMargin of the
     * enclosing popup.
     */
    public class Placement {
        public Rect anchorBounds = new Rect();
        public int maxWidth;
        public int maxHeight;
        public int aboveViewHeight;
        public int belowViewHeight;
        public int contentHeight;
        public int contentWidth;

        // Pivots the scale animation at the popup corner nearest to the anchor.
        public static ScaleAnimations.PivotCorner getCorner(Placement placement) {
            Rect popup = placement.owner().popupRect;
            Rect anchor = placement.anchorBounds;
            // The pivot goes to the side whose edges are closer. A popup at 200..700 with an
            // anchor at 300..400 has left edges 100 apart and right edges 300 apart, so the pivot
            // is on the left; the same test picks top or bottom.
            boolean left = Math.abs(popup.right - anchor.right) >= Math.abs(anchor.left - popup.left);
            boolean top = Math.abs(popup.bottom - anchor.bottom) >= Math.abs(anchor.top - popup.top);
            if (top) {
                return left ? ScaleAnimations.PivotCorner.TopLeft : ScaleAnimations.PivotCorner.TopRight;
            }
            return left ? ScaleAnimations.PivotCorner.BottomLeft : ScaleAnimations.PivotCorner.BottomRight;
        }

        /**
         * Total height for a direction is the content plus the arrow, less the part they overlap.
         * Content 600 with aboveViewHeight 30 and aboveOffset 10 gives 620 for ABOVE, and NONE is
         * just the content.
         */
        public int getOffsetFor(Direction direction) {
            switch (direction) {
                case NONE:
                    return contentHeight;
                case ABOVE:
                    return contentHeight + aboveViewHeight - aboveOffset;
                case BELOW:
                    return contentHeight + belowViewHeight - belowOffset;
                default:
                    throw new IllegalArgumentException(direction + " is not supported");
            }
        }

        public Rect computeAboveRect(boolean fit, Direction direction, Rect padding) {
            Rect rect = new Rect();
            horizontalPosition(rect, padding);
            // The rect ends at the anchor's bottom plus the bottom padding and grows upward; when
            // there is a below arrow it is raised by the anchor height, so it ends at the anchor's
            // top instead.
            rect.bottom = anchorBounds.bottom + padding.bottom;
            rect.top = rect.bottom - getOffsetFor(direction);
            if (belowView != null) {
                rect.offset(0, -anchorBounds.height());
            }
            // If it passes the top edge, fit cuts the top to 0 and the popup gets shorter; without
            // fit, it is moved down whole, which can make it cover the anchor.
            if (rect.top < 0) {
                if (fit) {
                    rect.top = 0;
                } else {
                    rect.offset(0, -rect.top);
                }
            }
            return rect;
        }

        public final void horizontalPosition(Rect rect, Rect padding) {
            // Content at least as wide as maxWidth spans the whole width between the margins.
            // Narrower content is aligned by gravity: left edges for LEFT, right edges for RIGHT,
            // BuilderUtil.scaleOffsetInt for anything else, and then it is moved back inside the
            // margins. With margin 24, maxWidth 1032, content 400 and LEFT gravity, an anchor left
            // of 900 gives 900..1300, which is shifted by −244 to 656..1056.
            if (contentWidth >= maxWidth) {
                rect.left = horizontalMargin;
                rect.right = horizontalMargin + maxWidth;
            } else {
                if ((gravity & Gravity.LEFT) != Gravity.LEFT && (gravity & Gravity.RIGHT) != Gravity.RIGHT) {
                    rect.left = BuilderUtil.scaleOffsetInt(anchorBounds.width(), contentWidth, 2,
                            anchorBounds.left);
                } else if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
                    rect.left = anchorBounds.left - padding.left;
                } else {
                    rect.left = anchorBounds.right - contentWidth + padding.right;
                }
                rect.right = rect.left + contentWidth;
                if (rect.left < horizontalMargin) {
                    rect.offset(horizontalMargin - rect.left, 0);
                } else if (rect.right > horizontalMargin + maxWidth) {
                    rect.offset(horizontalMargin + maxWidth - rect.right, 0);
                }
            }
        }

        public boolean fitsBelow() {
            // Measured against the room above the anchor: up to its top when there is a below
            // arrow, else up to its bottom.
            return getOffsetFor(Direction.BELOW) <= (belowView == null ? anchorBounds.bottom : anchorBounds.top);
        }

        /**
         * This mirrors computeAboveRect: the rect starts at the anchor's top less the top padding,
         * is lowered by the anchor height when there is an above arrow, and grows downward. If it
         * passes maxHeight, fit cuts it there, and otherwise it is moved up whole.
         */
        public Rect computeBelowRect(boolean fit, Direction direction, Rect padding) {
            Rect rect = new Rect();
            horizontalPosition(rect, padding);
            rect.top = anchorBounds.top - padding.top;
            rect.bottom = rect.top + getOffsetFor(direction);
            if (aboveView != null) {
                rect.offset(0, anchorBounds.height());
            }
            if (rect.bottom > maxHeight) {
                if (fit) {
                    rect.bottom = maxHeight;
                } else {
                    rect.offset(0, maxHeight - rect.bottom);
                }
            }
            return rect;
        }

        public boolean fitsInside() {
            // True when the bare content is no taller than the anchor.
            return getOffsetFor(Direction.NONE) <= anchorBounds.height();
        }

        public int spaceAbove() {
            // Room below the anchor, counted from its bottom when there is an above arrow and from
            // its top otherwise.
            return maxHeight - (aboveView == null ? anchorBounds.top : anchorBounds.bottom);
        }

        private PopupBase owner() {
            return PopupBase.this;
        }

    }

    @Override // android.view.ViewGroup, android.view.View
    public boolean onTouchEvent(MotionEvent event) {
        if (dismissOnTouchOutside) {
            // A down outside the content's hit rect dismisses the popup, and the event is not
            // consumed.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Rect bounds = hitRect;
                contentView.getHitRect(bounds);
                if (!bounds.contains((int) event.getX(), (int) event.getY())) {
                    dismiss();
                    return false;
                }
            }
        }
        return super.onTouchEvent(event);
    }

}
