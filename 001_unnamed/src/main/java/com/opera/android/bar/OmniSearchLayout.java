/*
 * Search area of the bar, holding the engine button and the search field, whose width follows one
 * of four modes. setMode records the current width and starts a 0-to-1 animator. Each frame
 * requests layout, and onMeasure blends from the recorded width to the new mode's width. The same
 * animator moves expansionFraction, which fades a one-pixel separator and, inversely, the button's
 * dropdown arrow when entering or leaving EXPANDED. Engine changes update the button icon and the
 * field's hint text.
 */
package com.opera.android.bar;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.opera.android.UrlField;
import com.opera.android.custom_views.LayoutDirectionLinearLayout;
import com.opera.android.search.SearchEngineManager;
import com.opera.mini.nativc.R;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import unnamed.DeviceUtils;
import unnamed.Interpolators;
import unnamed.RoundedDrawHelper;
import unnamed.SearchEngine;

public class OmniSearchLayout extends LayoutDirectionLinearLayout implements SearchEngineManager.ChangeListener, ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {
	
    public final int animationDuration;
	/**
	 * Together with maxWidth and minWidth, these are the widths for COLLAPSED, NORMAL_LARGE and
	 * NORMAL_SMALL; they are computed on the first measure, with minWidth 0 marking them as not
	 * yet computed.
	 */
	public int collapsedWidth;
    /**
     * At 1 the separator is fully shown and the arrow hidden; 0 is the EXPANDED look.
     */
    public float expansionFraction;
	public int maxWidth;
    public int minWidth;
    public android.graphics.Rect hitRect = new Rect();
	public UrlField searchField;
	/**
	 * Non-null only while a mode change animates; the end and cancel callbacks clear it.
	 */
	public ValueAnimator modeAnimator;
	public LayoutMode mode;
	public OmniSearchButton searchButton;
    public final int separatorColor;
    public final int separatorPadding;
	/**
	 * True when the current transition enters or leaves EXPANDED; only then does expansionFraction
	 * follow the animation.
	 */
	public boolean animatingExpansion;
	/**
	 * Measured width at the last setMode call, used as the animation's starting width.
	 */
	public int previousWidth;



    /**
     * onMeasure switches on ordinals 0, 1 and 2, so the order of these constants must stay as it
     * is.
     */
    public enum LayoutMode
    {

        COLLAPSED, NORMAL_SMALL, NORMAL_LARGE, EXPANDED;
    }

    public OmniSearchLayout(Context context)
    {
        this(context, null);
    }

    public OmniSearchLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public OmniSearchLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        animatingExpansion = false;
        animationDuration = getResources().getInteger(R.integer.action_bar_mode_animation_duration);
        mode = LayoutMode.NORMAL_SMALL;
        // Starts in NORMAL_SMALL with the separator fully shown.
        expansionFraction = 1.0F;
        separatorPadding = getResources().getDimensionPixelSize(R.dimen.omnibar_separator_vertical_padding);
        separatorColor = ContextCompat.getColor(getContext(), R.color.menu_item_separator);
        // Without this, ViewGroup skips onDraw and the separator would not be drawn.
        setWillNotDraw(false);
    }

    public final String getHintText()
    {
        SearchEngine engine = SearchEngineManager.instance.activeEngine;
        boolean hasFocus = searchField.isFocused();
        boolean textEmpty = TextUtils.isEmpty(searchField.getText());
        String name;
        boolean useShortName;
        
        // The engine's short name appears only when it is the default engine and the field is
        // unfocused and empty; otherwise the generic search string is used. A non-null engine must
        // be a ManagedEngine.
        if(engine != null && ((SearchEngineManager.ManagedEngine) engine).isDefault() && !hasFocus && textEmpty)
        {
            useShortName = true;
        } else
        {
            useShortName = false;
        }
        if(useShortName)
        {
            name = ((SearchEngineManager.ManagedEngine) engine).getShortName();
        } else
        {
            name = getResources().getString(R.string.search);
        }
        return name;
    }

    public void endAnimation()
    {
        if(modeAnimator != null)
        {
            modeAnimator.end();
        }
    }

    @Override
    public void onAnimationCancel(Animator animator)
    {
        modeAnimator = null;
    }

    @Override
    public void onAnimationEnd(Animator animator)
    {
        modeAnimator = null;
    }

    @Override
    public void onAnimationRepeat(Animator animator)
    {
    }

    @Override
    public void onAnimationStart(Animator animator)
    {
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation)
    {
        // Each frame requests layout so onMeasure recomputes the blended width.
        requestLayout();
        boolean expanded;
        if(animatingExpansion && modeAnimator != null)
        {
            if(mode == LayoutMode.EXPANDED)
            {
                // Entering EXPANDED takes the fraction from 1 to 0, and leaving it takes it from 0
                // to 1; at the midpoint both give 0.5, so arrow and separator are each about half
                // visible.
                expansionFraction = 1.0F - modeAnimator.getAnimatedFraction();
            } else
            {
                expansionFraction = modeAnimator.getAnimatedFraction();
            }
        } else
        {
            // Other transitions snap the fraction to the resting value for the current mode.
            if(mode == LayoutMode.EXPANDED)
            {
                expanded = true;
            } else
            {
                expanded = false;
            }
            float fraction = 0.0F;
            if(!expanded)
            {
                fraction = 1.0F;
            }
            expansionFraction = fraction;
        }
        searchButton.setArrowAlpha(1.0F - expansionFraction);
    }

    @Override
    public void onChanged()
    {
        Drawable drawable;
        SearchEngine engine = SearchEngineManager.instance.activeEngine;
        if(engine != null)
        {
            Context context = getContext();
            drawable = ((SearchEngineManager.SearchEngineBase) engine).getIcon(context);
        } else
        {
            drawable = null;
        }
        searchButton.setImageDrawable(drawable);
        updateHint();
    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        SearchEngineManager.instance.changeListeners.add(this);
        onChanged();
    }

    @Override
    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        SearchEngineManager.instance.changeListeners.remove(this);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // Separator alpha follows expansionFraction; for example, 0.5 gives round(127.5) = 128.
        int alpha = Math.round(255F * expansionFraction);
        int color = ColorUtils.setAlphaComponent(separatorColor, alpha);
        int left;
        float top;
        int right;
        int bottom;
        // One pixel wide and inset vertically by separatorPadding, at the left edge, or at the
        // right edge when isSingleColumn is true.
        if(DeviceUtils.isSingleColumn(this))
        {
            left = getWidth() - 1;
        } else
        {
            left = 0;
        }
        top = separatorPadding;
        right = left + 1;
        bottom = getHeight() - separatorPadding;
        RoundedDrawHelper.fillRect(canvas, (float)left, top, right, bottom, color);
    }

    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();
        searchField = (UrlField)findViewById(R.id.search_field);
        searchButton = (OmniSearchButton)findViewById(R.id.search_engine_button_split);
        updateHint();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        if(event.getAction() == MotionEvent.ACTION_DOWN)
        {
            searchButton.getHitRect(hitRect);
            // A press on the engine button outside EXPANDED is taken by this layout, so the
            // children don't receive that gesture.
            if(hitRect.contains((int)event.getX(), (int)event.getY()) && mode != LayoutMode.EXPANDED)
            {
                return true;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width;
        if(minWidth == 0)
        {
            // On the first measure the widths come from the screen and the hint. With a 1080 by
            // 1920 screen, side padding 16, visual padding 8, a 48-pixel button and a 100-pixel
            // hint, collapsed is 80. The base 0.3 * 1080 = 324 plus padding gives 356, and the
            // hinted width is 80 + 16 + 8 + 100 = 204, so maxWidth is 356 and minWidth is 204.
            int sidePadding = Math.max(getPaddingLeft(), getPaddingRight());
            int visualPadding = getResources().getDimensionPixelSize(R.dimen.omnibar_visual_padding);
            int baseWidth = (int)(0.3F * (float)Math.min(DeviceUtils.getScreenWidth(), DeviceUtils.getScreenHeight()));
            // Children are measured unconstrained so the button's natural width is known.
            measureChildren(android.view.View.MeasureSpec.makeMeasureSpec(10000, android.view.View.MeasureSpec.UNSPECIFIED), android.view.View.MeasureSpec.makeMeasureSpec(10000, android.view.View.MeasureSpec.UNSPECIFIED));
            int collapsed = 2 * sidePadding + searchButton.getMeasuredWidth();
            collapsedWidth = collapsed;
            String hintText = getHintText();
            Paint paint = searchField.getPaint();
            int hintWidth = (int)paint.measureText(hintText);
            int hintedWidth = collapsed + (sidePadding + visualPadding + hintWidth);
            int paddedBaseWidth = baseWidth + sidePadding * 2;
            maxWidth = Math.max(paddedBaseWidth, hintedWidth);
            minWidth = Math.min(paddedBaseWidth, hintedWidth);
        }
        switch(mode.ordinal())
        {
        // EXPANDED, ordinal 3, takes the full width the parent offers.
        default:
            width = android.view.View.MeasureSpec.getSize(widthMeasureSpec);
            break;

        case 0:
            width = collapsedWidth;
            break;

        case 1:
            width = minWidth;
            break;

        case 2:
            width = maxWidth;
            break;
        }
        // During an animation the width is blended from previousWidth; going from 80 to 356 at
        // fraction 0.25 gives 80 + 69 = 149.
        if(modeAnimator != null && modeAnimator.isRunning())
        {
            float fraction = modeAnimator.getAnimatedFraction();
            int startWidth = previousWidth;
            width = Math.round((float)startWidth + fraction * (float)(width - startWidth));
        }
        super.onMeasure(android.view.View.MeasureSpec.makeMeasureSpec(width, android.view.View.MeasureSpec.EXACTLY), heightMeasureSpec);
    }

    public void setMode(LayoutMode newMode, boolean animate)
    {
        // Switching to the current mode does nothing.
        if(newMode == mode)
        {
            return;
        }
        // Read before the mode changes, so an interrupted animation continues from the width it
        // last measured.
        previousWidth = getMeasuredWidth();
        boolean expansionChange;
        if(mode == LayoutMode.EXPANDED || newMode == LayoutMode.EXPANDED)
        {
            expansionChange = true;
        } else
        {
            expansionChange = false;
        }
        animatingExpansion = expansionChange;
        mode = newMode;
        requestLayout();
        if(modeAnimator != null)
        {
            // A cancel clears modeAnimator through onAnimationCancel; with animate false the new
            // width then applies at the next measure.
            modeAnimator.cancel();
        }
        if(animate)
        {
            modeAnimator = ValueAnimator.ofFloat(new float[] {
                0.0F, 1.0F
            });
            modeAnimator.setInterpolator(Interpolators.STANDARD);
            modeAnimator.setDuration(animationDuration);
            modeAnimator.addListener(this);
            modeAnimator.addUpdateListener(this);
            modeAnimator.start();
        }
    }

    public void updateHint()
    {
        searchField.setHint(getHintText());
    }

}
