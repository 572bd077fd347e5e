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
import unnamed.FeatureFlags2;
import unnamed.SideAnimatorListener;
import unnamed.SideAnimatorUpdateListener;
import unnamed.ViewUtils2;

/**
 * Hosts the omni bar between a left container and a right container of menu and tab-count buttons,
 * animating the side widths when the bar state changes.
 */
public class OmniLayout extends ViewGroup {

    public final int buttonWidth = getResources().getDimensionPixelSize(
            R.dimen.action_bar_button_width);

    public ValueAnimator sideAnimator;
    public final SideWidths sideWidths = new SideWidths();
    public final ViewUtils2.SelectionState measureCache = new ViewUtils2.SelectionState();
    public android.view.View.OnClickListener editTextClickListener;
    public OmniBar omniBar;
    public ViewGroup leftContainer;
    public ViewGroup rightContainer;
    public BarState barState =  new BarState();

    public boolean leftContainerEnabled;
    public ObservableEditText activeEditText;
    public ObservableEditText focusedEditText;

    public static class BarState
    {
        public boolean editing;

        public boolean leftVisible;

        public boolean menuVisible;

        public boolean tabCountVisible;

        public BarState()
        {
        }

        @Override
        public boolean equals(Object obj)
        {
        	boolean f = true;
        	
            if(this == obj)
            {
                return true;
            }
            if(obj == null || BarState.class != obj.getClass())
            {
                return false;
            }
            BarState barstate = (BarState)obj;
            	


            if(editing != barstate.editing)
            {
                f = false;
            } else
            if(leftVisible != barstate.leftVisible)
            {
            	f = false;
            } else
            if(menuVisible != barstate.menuVisible)
            {
            	f = false;
            } else
            if(tabCountVisible != barstate.tabCountVisible)
            {
            	f = false;
            }
            return f;
            
        }

        @Override
        public int hashCode()
        {
            // Folds the four flags into one int with the usual 31-multiplier scheme, so states
            // equal under equals() always hash equal.
            return 31 * (31 * ((31 * (!editing ? 0 : 1)) + (!leftVisible ? 0 : 1)) + (!menuVisible ? 0 : 1)) + (!tabCountVisible ? 0 : 1);
        }

        public boolean hasRightControls()
        {
            return menuVisible || tabCountVisible;
        }

    }

    public static final class SideWidths
    {

        public int left;
        public int right;


        private SideWidths(){}
        
    }

    public OmniLayout(Context context)
    {
        super(context);
        
    }

    public OmniLayout(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
    }

    public OmniLayout(Context context, AttributeSet attributeset, int i1)
    {
        super(context, attributeset, i1);
    }

    public static void applyStateTo(OmniLayout omnilayout)
    {
        omnilayout.applyState();
    }

    /**
     * While the side animator exists its interpolated values win over the state, so layout follows
     * the animation frame by frame; otherwise widths come from the given state.
     */
    public final SideWidths computeSides(SideWidths sidewidths, BarState barstate)
    {
        if(sideAnimator != null)
        {
            sidewidths.left = ((Integer)sideAnimator.getAnimatedValue("left side")).intValue();
            sidewidths.right = ((Integer)sideAnimator.getAnimatedValue("right side")).intValue();
        } else
        {
            int i1 = getResources().getDimensionPixelSize(R.dimen.omnibar_horizontal_margin);
            sidewidths.left = 0;
            sidewidths.right = 0;
            if(barstate.leftVisible)
            {
                sidewidths.left = sidewidths.left + leftContainer.getMeasuredWidth();
            }
            if(barstate.menuVisible)
            {
                sidewidths.right = sidewidths.right + buttonWidth;
            }
            if(barstate.tabCountVisible)
            {
                sidewidths.right = sidewidths.right + buttonWidth;
            }
            if(barstate.hasRightControls())
            {
                // The horizontal margin is added only when a right control shows, e.g. menu plus
                // tab count with a 48px button gives 96 plus the margin.
                sidewidths.right = sidewidths.right + i1;
            }
        }
        return sidewidths;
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
     * Rebuilds the bar state without animation only when the setting actually changed.
     */
    public void refreshLeftContainer()
    {
        boolean flag = LeanplumManager.getSettingsManager().isTabletLayout();
        if(leftContainerEnabled == flag)
        {
            return;
        } else
        {
            leftContainerEnabled = flag;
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

    public void setClickListener(android.view.View.OnClickListener onclicklistener)
    {
        editTextClickListener = onclicklistener;
    }

    /**
     * The view is made visible and unclickable before fading, so a view fading out still shows
     * during the fade and cannot take taps; clicks come back and the final state is applied at the
     * end.
     */
    public final void fadeView(final View view, int i1, final boolean show)
    {
        ObjectAnimator objectanimator = ObjectAnimator.ofFloat(view, "alpha", new float[] {
            !show ? 1.0F : 0.0F, !show ? 0.0F : 1.0F
        });
        objectanimator.setDuration(i1);
        view.setVisibility(0);
        view.setClickable(false);
        objectanimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animator2)
            {
                view.setClickable(true);
                applyStateTo(OmniLayout.this);
            }
        }
);
        new FadeVisibilityHelper(objectanimator, view, !show);
        objectanimator.start();
    }

    /**
     * Cancels any running side animation first, otherwise computeSides would keep reading its
     * values instead of the new state.
     */
    public final void applyBarState(BarState barstate)
    {
        if(sideAnimator != null)
        {
            sideAnimator.cancel();
            sideAnimator = null;
        }
        barState = barstate;
        if(!barstate.editing)
        {
            resetEditTexts();
        }
        applyState();
    }

    /**
     * Focusing the already-focused field does nothing. activeEditText is set only for the span of
     * this call, so code run meanwhile can see which field is taking focus.
     */
    public void focusEditText(ObservableEditText observableedittext)
    {
        ObservableEditText observableedittext1 = focusedEditText;
        if(observableedittext == observableedittext1)
        {
            return;
        }
        activeEditText = observableedittext;
        setEditTextFocusable(observableedittext, false);
        focusedEditText = observableedittext;
        // setEditTextFocusable(false) above leaves the field unfocusable; these lines make it
        // focusable again before requestFocus, which needs that.
        observableedittext.setFocusable(true);
        observableedittext.setFocusableInTouchMode(true);
        observableedittext.requestFocus();
        updateBarState(true);
        if(omniBar.isPageLoading())
        {
            observableedittext.setText("");
        }
        omniBar.showKeyboard(observableedittext);
        // The previously focused field goes back to click-to-focus only after the new one holds
        // focus.
        activeEditText = null;
        if(observableedittext1 != null)
        {
            setEditTextFocusable(observableedittext1, true);
        }
    }

    /**
     * The flag is inverted: true means the field routes clicks to the listener and is not
     * focusable, false means it takes focus directly with no click listener.
     */
    public void setEditTextFocusable(ObservableEditText observableedittext, boolean flag)
    {
        ViewGroup viewgroup = (ViewGroup)observableedittext.getParent();
        android.view.View.OnClickListener onclicklistener;
        android.view.View.OnClickListener onclicklistener1;
        if(flag)
        {
            onclicklistener = editTextClickListener;
        } else
        {
            onclicklistener = null;
        }
        viewgroup.setOnClickListener(onclicklistener);
        if(flag)
        {
            onclicklistener1 = editTextClickListener;
        } else
        {
            onclicklistener1 = null;
        }
        observableedittext.setOnClickListener(onclicklistener1);
        observableedittext.setFocusable(!flag);
        observableedittext.setFocusableInTouchMode(!flag);
    }

    public void updateState(boolean flag)
    {
        updateBarState(flag);
    }

    /**
     * With flag false the new state is applied at once; with flag true changes animate, unless
     * nothing changed or the bar has no width yet to animate from.
     */
    public void updateBarState(boolean flag)
    {
        boolean leftEnabled = LeanplumManager.getSettingsManager().isTabletLayout();
		DeviceUtils.initDisplay();
		boolean larText = DeviceUtils.isLargeTablet(DeviceUtils.tabletThresholdInches);
		boolean buttonsHidden = LeanplumManager.getSettingsManager().isClassicLayout();

        BarState barstate1 = new BarState();
        // The left side shows only when enabled and the screen is at least large.
        barstate1.leftVisible = leftEnabled && larText;
        if(getPrimaryEditText().isFocused() || FeatureFlags2.searchFieldEnabled && getSecondaryEditText().isFocused())
        {
            barstate1.editing = true;
        } else
        {
            barstate1.menuVisible = !buttonsHidden;
            // The tab count is hidden while the left container is enabled.
            barstate1.tabCountVisible = !buttonsHidden && !leftEnabled;
        }
        if(!flag) {
            applyBarState(barstate1);
			return;
		}
		if (barstate1.equals(barState)) {
            return;
        } else
        if(omniBar.getWidth() <= 0)
        {
            applyBarState(barstate1);
            return;
        }
        SideWidths sidewidths = new SideWidths();
        // The old widths are computed before the animator is replaced, so the animation starts
        // from the widths shown now; the new widths then come from the new state.
        computeSides(sidewidths, barState);
        if(sideAnimator != null)
        {
            sideAnimator.cancel();
            sideAnimator = null;
        }
        SideWidths sidewidths1 = new SideWidths();
        computeSides(sidewidths1, barstate1);
        int j1 = getContext().getResources().getInteger(R.integer.action_bar_mode_animation_duration);
        if(sidewidths.left != sidewidths1.left || sidewidths.right != sidewidths1.right)
        {
            if(sideAnimator != null)
            {
                sideAnimator.cancel();
                sideAnimator = null;
            }
            sideAnimator = ValueAnimator.ofPropertyValuesHolder(new PropertyValuesHolder[] {
                PropertyValuesHolder.ofInt("left side", sidewidths.left, sidewidths1.left), PropertyValuesHolder.ofInt("right side", sidewidths.right, sidewidths1.right)
            });
            sideAnimator.setDuration(j1);
            sideAnimator.addUpdateListener(new SideAnimatorUpdateListener(this));
            sideAnimator.addListener(new SideAnimatorListener(this));
            sideAnimator.start();
            invalidate();
        }
        if(!barstate1.editing)
        {
            resetEditTexts();
        }
        OmniBar.Mode mode;
        if(barstate1.editing)
        {
            mode = OmniBar.Mode.Edit;
        } else
        {
            mode = OmniBar.Mode.Browse;
        }
        omniBar.setMode(mode);
        BarState barstate2 = barState;
        View view = rightContainer.findViewById(R.id.opera_menu_button);
        View view1 = rightContainer.findViewById(R.id.tab_count_button);
        View view2 = rightContainer;
        byte byte1;
        boolean flag1;
        boolean flag2;
        // The right container stays visible if either the old or the new state has right controls,
        // so a button fading out stays on screen.
        if(barstate2.hasRightControls() || barstate1.hasRightControls())
        {
            byte1 = 0;
        } else
        {
            byte1 = 8;
        }
        view2.setVisibility(byte1);
        flag1 = false;
        if(barstate2.tabCountVisible != barstate1.tabCountVisible)
        {
            flag2 = barstate1.tabCountVisible;
            fadeView(view1, j1, flag2);
            flag1 = true;
        }
        if(barstate2.menuVisible != barstate1.menuVisible)
        {
            flag2 = barstate1.menuVisible;
            fadeView(view, j1, flag2);
            flag1 = true;
        }
        // barState must hold the new state before fades end, because their end listener calls
        // applyState.
        barState = barstate1;
        // Fading views apply the final state when their animation ends
        if(!flag1)
        {
            applyState();
        }
    }

    public boolean isEditing()
    {
        return barState.editing;
    }

    /**
     * Any forced layout drops the cached measurement; the null check covers calls made during
     * superclass construction before field setup.
     */
    @Override
    public void forceLayout()
    {
        super.forceLayout();
        if(measureCache != null)
        {
            measureCache.active = false;
        }
    }

    /**
     * Sets visibilities straight from barState with no animation and asks for a new layout.
     */
    public final void applyState()
    {
        BarState barstate = barState;
        View view = leftContainer;
        byte byte1;
        View view1;
        View view2;
        if(barstate.leftVisible)
        {
            byte1 = 0;
        } else
        {
            byte1 = 8;
        }
        view.setVisibility(byte1);
        view1 = rightContainer.findViewById(R.id.opera_menu_button);
        view2 = rightContainer.findViewById(R.id.tab_count_button);
        byte byte2;
        byte byte3;
        if(barstate.tabCountVisible)
        {
            byte2 = 0;
        } else
        {
            byte2 = 8;
        }
        view2.setVisibility(byte2);
        if(barstate.menuVisible)
        {
            byte3 = 0;
        } else
        {
            byte3 = 8;
        }
        view1.setVisibility(byte3);
        View view3 = rightContainer;
        byte byte4;
        if(barstate.hasRightControls())
        {
            byte4 = 0;
        } else
        {
            byte4 = 8;
        }
        view3.setVisibility(byte4);
        requestLayout();
    }

    public void resetEditTexts()
    {
        setEditTextFocusable(omniBar.getUrlField(), true);
        if(FeatureFlags2.searchFieldEnabled)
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
        omniBar = (OmniBar)findViewById(R.id.omni_bar);
        leftContainer = (ViewGroup)findViewById(R.id.action_bar_left_container);
        rightContainer = (ViewGroup)findViewById(R.id.action_bar_right_container);
        OmniSearchLayout searchLayout = (OmniSearchLayout)findViewById(R.id.search_layout);
    }

    @Override
    public void onLayout(boolean flag, int i1, int j1, int k1, int l1)
    {
        int i2;
        int j2;
        int k2;
        int l2;
        int j3;
        int k3;
        int l3;
        int i4;
        int j4;
        int k4;
        boolean flag2;
        int i5;
        int j5;
        int k5;
        int l5;
        int i6;
        int j6;
        int k6;
        int l6;
        i2 = getPaddingLeft();
        j2 = getPaddingTop();
        k2 = k1 - i1 - getPaddingRight();
        l2 = l1 - j1 - getPaddingBottom();
        computeSides(sideWidths, barState);
        // In single-column layout the sides are mirrored: the left container sits at the right
        // edge and the right widths are put before the omni bar.
        flag2 = DeviceUtils.isSingleColumn(this);
        if(leftContainerEnabled && leftContainer.getVisibility() != 8)
        {
            l6 = leftContainer.getMeasuredWidth();
            i5 = leftContainer.getMeasuredHeight();
            j5 = i2;
            if(flag2)
            {
                j5 = k2 - l6;
            }
            k5 = j2;
            l5 = j5 + l6;
            i6 = j2 + i5;
            leftContainer.layout(j5, k5, l5, i6);
        }
        j3 = getResources().getDimensionPixelSize(R.dimen.omnibar_horizontal_margin);
        k3 = omniBar.getMeasuredWidth();
        l3 = omniBar.getMeasuredHeight();
        i4 = i2;
        if(flag2)
        {
            i4 += sideWidths.right;
        } else
        {
            i4 += sideWidths.left;
        }
        j4 = i4 + j3;
        // Centres the omni bar vertically in the padded height.
        k4 = j2 + (l2 - j2 - l3) / 2;
        omniBar.layout(j4, k4, j4 + k3, k4 + l3);
        if(rightContainer.getVisibility() != 8)
        {
            j6 = rightContainer.getMeasuredWidth();
            k6 = rightContainer.getMeasuredHeight();
            if(flag2)
            {
                i2 = i2 + sideWidths.right - j6;
            } else
            {
                i2 = k2 - sideWidths.right;
            }
            rightContainer.layout(i2, j2, i2 + j6, j2 + k6);
        }
    }

    /**
     * A repeat of the last specs reuses the cached size and skips child measurement.
     */
    @Override
    public void onMeasure(int i1, int j1)
    {
        if(measureCache.matchesPosition(i1, j1))
        {
            setMeasuredDimension(measureCache.startIndex, measureCache.endIndex);
            return;
        }
        int k1;
        int l1;
        int i2;
        int j2;
        int k2;
        k1 = android.view.View.MeasureSpec.getSize(i1);
        l1 = android.view.View.MeasureSpec.getSize(j1);
        if(leftContainerEnabled)
        {
            measureChild(leftContainer, i1, j1);
        }
        if(rightContainer.getVisibility() != 8)
        {
            measureChild(rightContainer, i1, j1);
        }
        i2 = getPaddingLeft() + getPaddingRight();
        j2 = getPaddingTop() + getPaddingBottom();
        computeSides(sideWidths, barState);
        k2 = getResources().getDimensionPixelSize(R.dimen.omnibar_horizontal_margin);
        // The omni bar gets an exact width of the total minus padding, both sides and two margins;
        // e.g. 1080 - 0 - 96 - 0 - 2*16 = 952.
        omniBar.measure(android.view.View.MeasureSpec.makeMeasureSpec(k1 - i2 - sideWidths.right - sideWidths.left - k2 * 2, 0x40000000), ViewGroup.getChildMeasureSpec(android.view.View.MeasureSpec.makeMeasureSpec(l1, 0x40000000), j2, omniBar.getLayoutParams().height));
        measureCache.lastX = i1;
        measureCache.lastY = j1;
        measureCache.active = true;
        measureCache.startIndex = k1;
        measureCache.endIndex = l1;
        setMeasuredDimension(k1, l1);
    }

    @Override
    public void requestLayout()
    {
        super.requestLayout();
        if(measureCache != null)
        {
            measureCache.active = false;
        }
    }

}
