/*
 * Lays out the browser's top bar: an optional left container, the omnibar in the middle, and a
 * right container holding the menu and tab-count buttons. updateBarState derives a BarState from
 * the layout settings and from the focus of the url and search fields. It then either applies that
 * state at once or animates the side widths and fades the right-hand buttons. computeSides turns
 * the state, or the running side animator's values, into the left and right widths that onMeasure
 * and onLayout both read, so the omnibar shrinks or grows with them. Focus moves between the edit
 * fields through focusEditText, and fields not being edited fall back to click-to-focus.
 */
package com.opera.android.bar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.opera.android.OmniBar;
import com.opera.android.custom_views.ObservableEditText;
import com.opera.mini.nativc.R;

import unnamed.LeanplumManager;
import unnamed.DeviceUtils;
import unnamed.FadeVisibilityHelper;
import unnamed.OmnibarFeatureFlags;
import unnamed.SideAnimatorListener;
import unnamed.SideAnimatorUpdateListener;
import unnamed.AppViewUtils;

public class OmniLayout extends ViewGroup {

    /**
     * Width added to the right side for each visible right-hand button; with both menu and tab
     * count shown, the right side gets two of these plus the horizontal margin.
     */
    public final int buttonWidth = getResources().getDimensionPixelSize(
            R.dimen.action_bar_button_width);

    /**
     * Non-null only while side widths are animating. computeSides then reads its "left side" and
     * "right side" values instead of the static widths, and the code that cancels it sets it back
     * to null.
     */
    public ValueAnimator sideAnimator;
    /**
     * Scratch widths refilled by computeSides on every measure and layout pass.
     */
    public final SideWidths sideWidths = new SideWidths();
    /**
     * Holds the last measure specs and the size they produced; requestLayout and forceLayout mark
     * it inactive so the next onMeasure measures the children again.
     */
    public final AppViewUtils.SelectionState measureCache = new AppViewUtils.SelectionState();
    public android.view.View.OnClickListener editTextClickListener;
    public OmniBar omniBar;
    public ViewGroup leftContainer;
    public ViewGroup rightContainer;
    /**
     * State currently shown; updateBarState compares its freshly built state against this to
     * decide whether anything needs animating.
     */
    public BarState barState =  new BarState();

    /**
     * Last seen value of the tablet-layout setting; it decides whether the left container is
     * measured and laid out.
     */
    public boolean leftContainerEnabled;
    /**
     * Set only for the span of focusEditText, so code reached during that call through
     * getActiveEditText sees the field being focused; null otherwise.
     */
    public ObservableEditText activeEditText;
    /**
     * Field that last received focus through focusEditText; resetEditTexts clears it when editing
     * ends.
     */
    public ObservableEditText focusedEditText;

    /**
     * Four flags describing what the bar shows; value equality lets updateBarState skip all work
     * when a recomputed state matches the current one.
     */
    public static class BarState
    {
        public boolean editing;

        public boolean leftVisible;

        public boolean menuVisible;

        public boolean tabCountVisible;

        public BarState()
        {
        }

        /**
         * Equal only to another object of exactly this class whose four flags all match.
         */
        @Override
        public boolean equals(Object obj)
        {
        	boolean same = true;
        	
            if(this == obj)
            {
                return true;
            }
            if(obj == null || BarState.class != obj.getClass())
            {
                return false;
            }
            BarState other = (BarState)obj;
            	


            if(editing != other.editing)
            {
                same = false;
            } else
            if(leftVisible != other.leftVisible)
            {
            	same = false;
            } else
            if(menuVisible != other.menuVisible)
            {
            	same = false;
            } else
            if(tabCountVisible != other.tabCountVisible)
            {
            	same = false;
            }
            return same;
            
        }

        @Override
        public int hashCode()
        {
            // Standard 31-multiplier hash of the four flags taken as 0 or 1; for example, editing
            // alone gives 31 * 31 * 31 = 29791.
            return 31 * (31 * ((31 * (!editing ? 0 : 1)) + (!leftVisible ? 0 : 1)) + (!menuVisible ? 0 : 1)) + (!tabCountVisible ? 0 : 1);
        }

        /**
         * The right container's visibility and the trailing margin in computeSides both depend on
         * this.
         */
        public boolean hasRightControls()
        {
            return menuVisible || tabCountVisible;
        }

    }

    public static final class SideWidths
    {

        public int left;
        public int right;


        /**
         * Private, so instances are created only inside OmniLayout.
         */
        private SideWidths(){}
        
    }

    public OmniLayout(Context context)
    {
        super(context);
        
    }

    public OmniLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public OmniLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Static entry point used by fadeView's end listener to apply the final state.
     */
    public static void applyStateTo(OmniLayout layout)
    {
        layout.applyState();
    }

    /**
     * Fills and returns the given sides. While sideAnimator exists, its animated values win and
     * the passed state is ignored. Otherwise left is the left container's measured width when
     * leftVisible, and right is buttonWidth per visible right button plus one horizontal margin if
     * any is visible. For example, with buttonWidth 48, margin 8 and both buttons shown, right is
     * 48 + 48 + 8 = 104.
     */
    public final SideWidths computeSides(SideWidths sides, BarState state)
    {
        if(sideAnimator != null)
        {
            sides.left = ((Integer)sideAnimator.getAnimatedValue("left side")).intValue();
            sides.right = ((Integer)sideAnimator.getAnimatedValue("right side")).intValue();
        } else
        {
            int horizontalMargin = getResources().getDimensionPixelSize(R.dimen.omnibar_horizontal_margin);
            sides.left = 0;
            sides.right = 0;
            if(state.leftVisible)
            {
                // Uses the left container's measured width, so it is only meaningful after that
                // container has been measured.
                sides.left = sides.left + leftContainer.getMeasuredWidth();
            }
            if(state.menuVisible)
            {
                sides.right = sides.right + buttonWidth;
            }
            if(state.tabCountVisible)
            {
                sides.right = sides.right + buttonWidth;
            }
            if(state.hasRightControls())
            {
                sides.right = sides.right + horizontalMargin;
            }
        }
        return sides;
    }

    public ObservableEditText getActiveEditText()
    {
        return activeEditText;
    }

    public ObservableEditText getPrimaryEditText()
    {
        return omniBar.getUrlField();
    }

    public ObservableEditText getSecondaryEditText()
    {
        return omniBar.getSearchField();
    }

    /**
     * Acts only when the tablet-layout setting differs from the cached value, then reapplies the
     * bar state without animation.
     */
    public void refreshLeftContainer()
    {
        boolean tabletLayout = LeanplumManager.getSettingsManager().isTabletLayout();
        if(leftContainerEnabled == tabletLayout)
        {
            return;
        } else
        {
            leftContainerEnabled = tabletLayout;
            updateBarState(false);
            return;
        }
    }

    /**
     * Takes the layout setting as it is now and applies the bar state without animation.
     */
    public void setup()
    {
        leftContainerEnabled = LeanplumManager.getSettingsManager().isTabletLayout();
        updateBarState(false);
    }

    public void setClickListener(android.view.View.OnClickListener listener)
    {
        editTextClickListener = listener;
    }

    /**
     * Fades view from opaque to transparent or back over duration ms. The view is made visible and
     * unclickable for the run, so a hiding button can still be seen fading. The end listener
     * restores clickability and reapplies the stored state, which sets the final visibility.
     */
    public final void fadeView(final View view, int duration, final boolean show)
    {
        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(view, "alpha", new float[] {
            !show ? 1.0F : 0.0F, !show ? 0.0F : 1.0F
        });
        fadeAnimator.setDuration(duration);
        view.setVisibility(View.VISIBLE);
        view.setClickable(false);
        fadeAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animator)
            {
                view.setClickable(true);
                applyStateTo(OmniLayout.this);
            }
        }
);
        new FadeVisibilityHelper(fadeAnimator, view, !show);
        fadeAnimator.start();
    }

    /**
     * Applies state without animation. A running side animator is cancelled and cleared first;
     * otherwise computeSides would keep returning its intermediate widths instead of those for the
     * new state.
     */
    public final void applyBarState(BarState state)
    {
        if(sideAnimator != null)
        {
            sideAnimator.cancel();
            sideAnimator = null;
        }
        barState = state;
        // Leaving edit mode returns the fields to click-to-focus.
        if(!state.editing)
        {
            resetEditTexts();
        }
        applyState();
    }

    /**
     * Moves input focus to editText and enters edit mode; a repeat call for the field already
     * focused does nothing.
     */
    public void focusEditText(ObservableEditText editText)
    {
        ObservableEditText previousEditText = focusedEditText;
        if(editText == previousEditText)
        {
            return;
        }
        activeEditText = editText;
        // Passing false makes the field focusable and drops its click listener; requestFocus needs
        // this because a click-to-focus field is not focusable.
        setEditTextFocusable(editText, false);
        focusedEditText = editText;
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // Runs after requestFocus so the focus check in updateBarState sees a focused field and
        // chooses editing.
        updateBarState(true);
        // While a page is loading, the field is emptied before the keyboard appears.
        if(omniBar.isPageLoading())
        {
            editText.setText("");
        }
        omniBar.showKeyboard(editText);
        activeEditText = null;
        if(previousEditText != null)
        {
            // The field that held focus before goes back to click-to-focus.
            setEditTextFocusable(previousEditText, true);
        }
    }

    /**
     * clickToFocus is inverted: true means the field routes clicks to the listener and is not
     * focusable, false means it takes focus directly with no click listener.
     */
    public void setEditTextFocusable(ObservableEditText editText, boolean clickToFocus)
    {
        // The parent gets the same listener so clicks on the area around the field route to it
        // too; the field's parent must be a ViewGroup for this cast.
        ViewGroup parent = (ViewGroup)editText.getParent();
        android.view.View.OnClickListener parentListener;
        android.view.View.OnClickListener fieldListener;
        if(clickToFocus)
        {
            parentListener = editTextClickListener;
        } else
        {
            parentListener = null;
        }
        parent.setOnClickListener(parentListener);
        if(clickToFocus)
        {
            fieldListener = editTextClickListener;
        } else
        {
            fieldListener = null;
        }
        editText.setOnClickListener(fieldListener);
        editText.setFocusable(!clickToFocus);
        editText.setFocusableInTouchMode(!clickToFocus);
    }

    public void updateState(boolean animate)
    {
        updateBarState(animate);
    }

    /**
     * With animate false the new state is applied at once; otherwise changes animate, unless
     * nothing changed or the bar has no width yet to animate from.
     */
    public void updateBarState(boolean animate)
    {
        boolean leftEnabled = LeanplumManager.getSettingsManager().isTabletLayout();
		DeviceUtils.initDisplay();
		boolean largeTablet = DeviceUtils.isLargeTablet(DeviceUtils.tabletThresholdInches);
		boolean buttonsHidden = LeanplumManager.getSettingsManager().isClassicLayout();

        BarState newState = new BarState();
        // The left area needs both the tablet-layout setting and a large-tablet display.
        newState.leftVisible = leftEnabled && largeTablet;
        // Focus in either field means editing, and editing hides both right buttons because their
        // flags stay false.
        if(getPrimaryEditText().isFocused() || OmnibarFeatureFlags.searchFieldEnabled && getSecondaryEditText().isFocused())
        {
            newState.editing = true;
        } else
        {
            newState.menuVisible = !buttonsHidden;
            // Tab count is hidden whenever the tablet-layout setting is on, even on a device too
            // small to show the left area; the classic layout hides both right buttons.
            newState.tabCountVisible = !buttonsHidden && !leftEnabled;
        }
        if(!animate) {
            applyBarState(newState);
			return;
		}
		// Equal states need no work, and a zero bar width means there is no laid-out size to
		// animate from.
		if (newState.equals(barState)) {
            return;
        } else
        if(omniBar.getWidth() <= 0)
        {
            applyBarState(newState);
            return;
        }
        SideWidths fromSides = new SideWidths();
        // The old widths are computed before the animator is replaced, so the animation starts
        // from the widths shown now; the new widths then come from the new state.
        computeSides(fromSides, barState);
        if(sideAnimator != null)
        {
            sideAnimator.cancel();
            sideAnimator = null;
        }
        // sideAnimator is null here, so computeSides takes the static branch and yields the target
        // widths for newState.
        SideWidths toSides = new SideWidths();
        computeSides(toSides, newState);
        int duration = getContext().getResources().getInteger(R.integer.action_bar_mode_animation_duration);
        // When the widths don't change, no animator is created, but the button fades and the mode
        // change below still run.
        if(fromSides.left != toSides.left || fromSides.right != toSides.right)
        {
            if(sideAnimator != null)
            {
                sideAnimator.cancel();
                sideAnimator = null;
            }
            sideAnimator = ValueAnimator.ofPropertyValuesHolder(new PropertyValuesHolder[] {
                PropertyValuesHolder.ofInt("left side", fromSides.left, toSides.left), PropertyValuesHolder.ofInt("right side", fromSides.right, toSides.right)
            });
            sideAnimator.setDuration(duration);
            sideAnimator.addUpdateListener(new SideAnimatorUpdateListener(this));
            sideAnimator.addListener(new SideAnimatorListener(this));
            sideAnimator.start();
            invalidate();
        }
        if(!newState.editing)
        {
            resetEditTexts();
        }
        OmniBar.Mode mode;
        if(newState.editing)
        {
            mode = OmniBar.Mode.Edit;
        } else
        {
            mode = OmniBar.Mode.Browse;
        }
        omniBar.setMode(mode);
        BarState oldState = barState;
        View menuButton = rightContainer.findViewById(R.id.opera_menu_button);
        View tabCountButton = rightContainer.findViewById(R.id.tab_count_button);
        byte rightVisibility;
        boolean fading;
        // The right container stays visible if either state shows a button, so a button fading out
        // remains drawn until its fade ends and applyState hides it.
        if(oldState.hasRightControls() || newState.hasRightControls())
        {
            rightVisibility = View.VISIBLE;
        } else
        {
            rightVisibility = View.GONE;
        }
        rightContainer.setVisibility(rightVisibility);
        fading = false;
        if(oldState.tabCountVisible != newState.tabCountVisible)
        {
            fadeView(tabCountButton, duration, newState.tabCountVisible);
            fading = true;
        }
        if(oldState.menuVisible != newState.menuVisible)
        {
            fadeView(menuButton, duration, newState.menuVisible);
            fading = true;
        }
        // Stored before the fades finish so their end callbacks apply this state.
        barState = newState;
        // Fading views apply the final state when their animation ends
        if(!fading)
        {
            applyState();
        }
    }

    public boolean isEditing()
    {
        return barState.editing;
    }

    @Override
    public void forceLayout()
    {
        super.forceLayout();
        // measureCache is set by a field initializer, which runs after the superclass constructor,
        // so a call made during that constructor would see null.
        if(measureCache != null)
        {
            measureCache.active = false;
        }
    }

    /**
     * Sets each child's visibility from barState and requests layout; fadeView's end callback also
     * calls this to settle visibility after a fade.
     */
    public final void applyState()
    {
        BarState state = barState;
        byte leftVisibility;
        View menuButton;
        View tabCountButton;
        if(state.leftVisible)
        {
            leftVisibility = View.VISIBLE;
        } else
        {
            leftVisibility = View.GONE;
        }
        leftContainer.setVisibility(leftVisibility);
        menuButton = rightContainer.findViewById(R.id.opera_menu_button);
        tabCountButton = rightContainer.findViewById(R.id.tab_count_button);
        byte tabCountVisibility;
        byte menuVisibility;
        if(state.tabCountVisible)
        {
            tabCountVisibility = View.VISIBLE;
        } else
        {
            tabCountVisibility = View.GONE;
        }
        tabCountButton.setVisibility(tabCountVisibility);
        if(state.menuVisible)
        {
            menuVisibility = View.VISIBLE;
        } else
        {
            menuVisibility = View.GONE;
        }
        menuButton.setVisibility(menuVisibility);
        byte rightVisibility;
        if(state.hasRightControls())
        {
            rightVisibility = View.VISIBLE;
        } else
        {
            rightVisibility = View.GONE;
        }
        rightContainer.setVisibility(rightVisibility);
        requestLayout();
    }

    /**
     * Returns the url field to click-to-focus, and the search field too when that feature is on,
     * then forgets the focused field.
     */
    public void resetEditTexts()
    {
        setEditTextFocusable(omniBar.getUrlField(), true);
        if(OmnibarFeatureFlags.searchFieldEnabled)
        {
            setEditTextFocusable(omniBar.getSearchField(), true);
        }
        focusedEditText = null;
    }

    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();
        setWillNotDraw(false);
        // The three children are looked up here, so every method using omniBar or the containers
        // needs inflation to have finished.
        omniBar = (OmniBar)findViewById(R.id.omni_bar);
        leftContainer = (ViewGroup)findViewById(R.id.action_bar_left_container);
        rightContainer = (ViewGroup)findViewById(R.id.action_bar_right_container);
        OmniSearchLayout searchLayout = (OmniSearchLayout)findViewById(R.id.search_layout);
    }

    /**
     * Places the children within the padding, using the same side widths as onMeasure. Normally
     * the left container sits at the start, and the omnibar starts after the left width plus one
     * margin. When isSingleColumn is true the sides swap: the left container goes to the right
     * edge and the bar is offset by the right width.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b)
    {
        int left;
        int top;
        int right;
        int bottom;
        int margin;
        int barWidth;
        int barHeight;
        int barStart;
        int barLeft;
        int barTop;
        boolean mirrored;
        int leftHeight;
        int leftX;
        int rightWidth;
        int rightHeight;
        int leftWidth;
        left = getPaddingLeft();
        top = getPaddingTop();
        right = r - l - getPaddingRight();
        bottom = b - t - getPaddingBottom();
        computeSides(sideWidths, barState);
        mirrored = DeviceUtils.isSingleColumn(this);
        if(leftContainerEnabled && leftContainer.getVisibility() != View.GONE)
        {
            leftWidth = leftContainer.getMeasuredWidth();
            leftHeight = leftContainer.getMeasuredHeight();
            leftX = left;
            if(mirrored)
            {
                leftX = right - leftWidth;
            }
            leftContainer.layout(leftX, top, leftX + leftWidth, top + leftHeight);
        }
        margin = getResources().getDimensionPixelSize(R.dimen.omnibar_horizontal_margin);
        barWidth = omniBar.getMeasuredWidth();
        barHeight = omniBar.getMeasuredHeight();
        barStart = left;
        if(mirrored)
        {
            barStart += sideWidths.right;
        } else
        {
            barStart += sideWidths.left;
        }
        barLeft = barStart + margin;
        // Centres the omnibar vertically; for example, a content height of 56 and a bar height of
        // 40 give an offset of 8.
        barTop = top + (bottom - top - barHeight) / 2;
        omniBar.layout(barLeft, barTop, barLeft + barWidth, barTop + barHeight);
        if(rightContainer.getVisibility() != View.GONE)
        {
            rightWidth = rightContainer.getMeasuredWidth();
            rightHeight = rightContainer.getMeasuredHeight();
            if(mirrored)
            {
                left = left + sideWidths.right - rightWidth;
            } else
            {
                // With a right width of 104 and a right edge at 400, the container starts at x
                // 296.
                left = right - sideWidths.right;
            }
            rightContainer.layout(left, top, left + rightWidth, top + rightHeight);
        }
    }

    /**
     * Reuses the cached size when the cache matches the incoming specs. Otherwise it takes the
     * full spec sizes and measures the side containers. It then gives the omnibar an exact width
     * of what remains after padding, both side widths and a margin on each side. For example,
     * width 400, no padding, left 0, right 104 and margin 8 leave 400 - 104 - 16 = 280.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if(measureCache.matchesPosition(widthMeasureSpec, heightMeasureSpec))
        {
            setMeasuredDimension(measureCache.startIndex, measureCache.endIndex);
            return;
        }
        int width;
        int height;
        int horizontalPadding;
        int verticalPadding;
        int margin;
        width = android.view.View.MeasureSpec.getSize(widthMeasureSpec);
        height = android.view.View.MeasureSpec.getSize(heightMeasureSpec);
        if(leftContainerEnabled)
        {
            // The left container is measured only when enabled, since computeSides reads its
            // measured width.
            measureChild(leftContainer, widthMeasureSpec, heightMeasureSpec);
        }
        if(rightContainer.getVisibility() != View.GONE)
        {
            measureChild(rightContainer, widthMeasureSpec, heightMeasureSpec);
        }
        horizontalPadding = getPaddingLeft() + getPaddingRight();
        verticalPadding = getPaddingTop() + getPaddingBottom();
        computeSides(sideWidths, barState);
        margin = getResources().getDimensionPixelSize(R.dimen.omnibar_horizontal_margin);
        // Height is exact from the parent spec, adjusted for vertical padding and the omnibar's
        // own layout height.
        omniBar.measure(android.view.View.MeasureSpec.makeMeasureSpec(width - horizontalPadding - sideWidths.right - sideWidths.left - margin * 2, View.MeasureSpec.EXACTLY), ViewGroup.getChildMeasureSpec(android.view.View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY), verticalPadding, omniBar.getLayoutParams().height));
        measureCache.lastX = widthMeasureSpec;
        measureCache.lastY = heightMeasureSpec;
        measureCache.active = true;
        measureCache.startIndex = width;
        measureCache.endIndex = height;
        setMeasuredDimension(width, height);
    }

    @Override
    public void requestLayout()
    {
        // Invalidates the measure cache so a requested layout always remeasures; the null case is
        // the same as in forceLayout.
        super.requestLayout();
        if(measureCache != null)
        {
            measureCache.active = false;
        }
    }

}
