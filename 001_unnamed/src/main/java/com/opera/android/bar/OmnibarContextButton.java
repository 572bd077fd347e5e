/*
 * The button shows either a glyph icon or an upper-case text label, chosen by ButtonState, and
 * animates each change of state. setState picks the new icon, label and content description, ends
 * any running transition, and then does one of three things: builds a ButtonTransition for changes
 * that involve a label, cross-fades two icons through a TransitionDrawable, or swaps the icon at
 * once. While a transition is stored, onDraw hands the canvas to it; otherwise onDraw centres
 * currentDrawable and textLayout. Halfway through a transition, the button pushes its new content
 * width into the ViewVisibilityAnimator given to setController. When the animator ends, the
 * transition clears itself, and onDraw goes back to plain drawing.
 */
package com.opera.android.bar;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.opera.android.OperaThemeManager;
import com.opera.android.custom_views.StylingImageView;
import com.opera.mini.nativc.R;

import java.util.Locale;

import androidx.core.content.ContextCompat;
import unnamed.OmnibarFeatureFlags;
import unnamed.GlyphDrawables;
import unnamed.Interpolators;
import unnamed.ThemeUtils;
import unnamed.ViewVisibilityAnimator;

public class OmnibarContextButton
extends StylingImageView
implements OperaThemeManager.ThemeListener {
    /**
     * Starts as null, so the first setState with a non-null state is never skipped by the
     * same-state check.
     */
    public ButtonState state;
    /**
     * The icon drawn when no transition runs; setState sets it to null in Search and Go.
     * verifyDrawable accepts it, so its invalidations redraw the view.
     */
    public Drawable currentDrawable;
    /**
     * The label drawn when idle, or null in icon states. setState assigns it only after building
     * the transition, so ToDrawableTransition still receives the outgoing label.
     */
    public Layout textLayout;
    public Layout searchLayout;
    public Layout goLayout;
    public final int animationDuration = getResources().getInteger(R.integer.action_bar_multi_button_animation_duration);
    /**
     * The running ButtonTransition, or null. While it is set, onDraw paints nothing but it, apart
     * from what super.onDraw draws.
     */
    public Painter transition;
    /**
     * The smallest content width ever reported to the controller, and the exact width reported for
     * icon states.
     */
    public final int buttonWidth;
    /**
     * Added on both sides of a label's first-line width when the label's content width is worked
     * out.
     */
    public final int endPadding;
    /**
     * Receives width updates from ButtonTransition.onAnimationUpdate; it may be null, and then no
     * width is pushed.
     */
    public ViewVisibilityAnimator stateController;

    public OmnibarContextButton(Context context) {
        this(context, null);
    }

    public OmnibarContextButton(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public OmnibarContextButton(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.buttonWidth = this.getResources().getDimensionPixelSize(R.dimen.omnibar_button_width);
        this.endPadding = this.getResources().getDimensionPixelSize(R.dimen.omnibar_end_padding);
        // This single paint is shared by both text layouts, so a color or alpha change on one
        // affects the other.
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setColor(OperaThemeManager.colorFlatButton);
        textPaint.setTextSize(this.getResources().getDimensionPixelSize(R.dimen.omnibar_button_text_size));
        // The layouts are 2000 px wide with centred text, so onDraw's centring shifts them left.
        // In a 200 px view the translate is (200 - 2000) / 2 = -900, which puts the text centre at
        // x = 100.
        this.searchLayout = new StaticLayout(this.getResources().getString(R.string.search).toUpperCase(Locale.getDefault()), textPaint, 2000, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);
        this.goLayout = new StaticLayout(this.getResources().getString(R.string.omnibar_go).toUpperCase(Locale.getDefault()), textPaint, 2000, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);
    }

    /**
     * Returns false for null, so a first setState with no previous state counts as coming from an
     * icon.
     */
    public static boolean isTextState(ButtonState buttonState) {
        return buttonState == ButtonState.Search || buttonState == ButtonState.Go;
    }

    @Override
    public void onThemeChanged() {
        // refreshDrawableState ends in drawableStateChanged, which passes the new view state to
        // currentDrawable.
        this.refreshDrawableState();
        // Both text layouts share the same paint
        this.searchLayout.getPaint().setColor(OperaThemeManager.colorFlatButton);
    }

    public final void setCurrentDrawable(Drawable drawable) {
        this.currentDrawable = drawable;
        // Copies the view's present drawable state into a stateful drawable at once, instead of
        // waiting for the next drawableStateChanged.
        if (this.currentDrawable != null && this.currentDrawable.isStateful()) {
            this.currentDrawable.setState(this.getDrawableState());
        }
    }

    /**
     * Setting the current state again does nothing. directSwap picks a direct swap with no
     * cross-fade: Reload and Stop swap instantly with each other, and Gone does so only while
     * OmnibarFeatureFlags.enabled is set.
     */
    public void setState(ButtonState newState) {
        CharSequence description;
        Drawable drawable;
        Layout layout;
        boolean directSwap;
        ButtonState previousState = this.state;
        if (newState == previousState) {
            return;
        }
        this.state = newState;
        // Each case chooses the icon, the accessibility text and the label. Text states have no
        // icon, and icon states have no label.
        switch (newState) {
            case Clear: {
                drawable = GlyphDrawables.loadDrawable(this.getContext(), R.string.glyph_omnibar_clear);
                description = this.getResources().getString(R.string.clear_button);
                layout = null;
                directSwap = false;
                break;
            }
            case Reload: {
                drawable = GlyphDrawables.loadDrawable(this.getContext(), R.string.glyph_omnibar_reload);
                description = this.getResources().getString(R.string.reload_page_button);
                layout = null;
                directSwap = previousState == ButtonState.Stop;
                break;
            }
            case Stop: {
                drawable = GlyphDrawables.loadDrawable(this.getContext(), R.string.glyph_omnibar_stop);
                description = this.getResources().getString(R.string.tooltip_stop_button);
                layout = null;
                directSwap = previousState == ButtonState.Reload;
                break;
            }
            case Go: {
                drawable = null;
                description = this.goLayout.getText().toString();
                layout = this.goLayout;
                directSwap = false;
                break;
            }
            case Search: {
                drawable = null;
                description = this.searchLayout.getText().toString();
                layout = this.searchLayout;
                directSwap = false;
                break;
            }
            case Qr: {
                drawable = GlyphDrawables.loadDrawable(this.getContext(), R.string.glyph_omnibar_qr);
                description = this.getResources().getString(R.string.tooltip_qr_scanner);
                layout = null;
                directSwap = false;
                break;
            }
            case Gone: {
                // Gone still gets a drawable, a transparent one, so a cross-fade or a text
                // transition has something to fade out or in.
                drawable = new ColorDrawable(Color.TRANSPARENT);
                description = null;
                layout = null;
                directSwap = OmnibarFeatureFlags.enabled;
                break;
            }
            default: {
                return;
            }
        }
        // Ending the old animator runs its onAnimationEnd, which also sets transition to null, so
        // at most one transition runs at a time.
        if (this.transition != null) {
            ((ButtonTransition)this.transition).animator.end();
            this.transition = null;
        }
        if (OmnibarContextButton.isTextState(this.state)) {
            Layout newLayout = this.state == ButtonState.Search ? this.searchLayout : this.goLayout;
            if (previousState != null && OmnibarContextButton.isTextState(previousState)) {
                Layout oldLayout = previousState == ButtonState.Search ? this.searchLayout : this.goLayout;
                this.transition = new TextCrossfadeTransition(oldLayout, newLayout);
            } else {
                Drawable startDrawable = this.currentDrawable == null ? new ColorDrawable(Color.TRANSPARENT) : this.currentDrawable;
                this.transition = new ToTextTransition(startDrawable, newLayout);
            }
            // After the transition ends, idle drawing shows only the label, because the icon is
            // cleared here.
            this.setCurrentDrawable(null);
            this.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.button_background_rounded));
        } else {
            Drawable oldDrawable = this.currentDrawable;
            if (oldDrawable == null) {
                oldDrawable = new ColorDrawable(Color.TRANSPARENT);
            }
            // Label to icon: the old label comes from textLayout, which still holds the previous
            // state's label at this point.
            if (OmnibarContextButton.isTextState(previousState)) {
                this.transition = new ToDrawableTransition(this.textLayout, drawable);
                this.setCurrentDrawable(drawable);
            } else if (directSwap) {
                this.setCurrentDrawable(drawable);
            } else {
                // Cross-fade from the previous icon only while the button is actually visible
                if (this.getWidth() != 0 && this.isShown() && this.getVisibility() == View.VISIBLE) {
                    // If the previous cross-fade is still the current drawable, its target layer
                    // is used as the start. This keeps TransitionDrawables from nesting.
                    Drawable startDrawable = oldDrawable instanceof TransitionDrawable
                            ? ((TransitionDrawable)oldDrawable).getDrawable(1) : oldDrawable;
                    TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{startDrawable, drawable});
                    drawable = transitionDrawable;
                    transitionDrawable.setCrossFadeEnabled(true);
                    // The callback routes the fade's frame invalidations to invalidateDrawable.
                    // They redraw the view once setCurrentDrawable below makes verifyDrawable
                    // match.
                    transitionDrawable.setCallback(this);
                    transitionDrawable.startTransition(this.animationDuration);
                }
                this.setCurrentDrawable(drawable);
            }
            this.setBackground(ThemeUtils.createRipple(this.getContext(), null, ThemeUtils.ThemeVariant.DARK));
        }
        this.textLayout = layout;
        // Every ButtonTransition is started from here. As listener it clears transition at the
        // end; as update listener it redraws each frame and resizes the controller once.
        if (this.transition != null) {
            ButtonTransition buttonTransition = (ButtonTransition)this.transition;
            buttonTransition.animator.setInterpolator(Interpolators.STANDARD);
            buttonTransition.animator.setDuration(this.animationDuration);
            buttonTransition.animator.addListener(buttonTransition);
            buttonTransition.animator.addUpdateListener(buttonTransition);
            buttonTransition.animator.start();
        }
        // Gone sets a null description.
        this.setContentDescription(description);
        this.invalidate();
    }

    public void setController(ViewVisibilityAnimator controller) {
        this.stateController = controller;
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        if (this.currentDrawable != null) {
            if (this.currentDrawable.isStateful() && this.currentDrawable.setState(this.getDrawableState())) {
                this.invalidate();
            }
        }
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        super.invalidateDrawable(drawable);
        if (this.verifyDrawable(drawable)) {
            this.invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.transition != null) {
            this.transition.draw(canvas);
        } else {
            int saveCount;
            if (this.currentDrawable != null) {
                saveCount = canvas.save();
                canvas.translate((this.getWidth() - this.currentDrawable.getIntrinsicWidth()) / 2.0f, (this.getHeight() - this.currentDrawable.getIntrinsicHeight()) / 2.0f);
                this.currentDrawable.draw(canvas);
                canvas.restoreToCount(saveCount);
            }
            if (this.textLayout != null) {
                // Transitions lower the shared paint's alpha with setAlpha. Setting the full color
                // here also resets the alpha for idle drawing.
                this.textLayout.getPaint().setColor(OperaThemeManager.colorFlatButton);
                saveCount = canvas.save();
                canvas.translate((this.getWidth() - this.textLayout.getWidth()) / 2.0f, (this.getHeight() - this.textLayout.getHeight()) / 2.0f);
                this.textLayout.draw(canvas);
                canvas.restoreToCount(saveCount);
            }
        }
    }

    @Override
    public boolean verifyDrawable(Drawable drawable) {
        return super.verifyDrawable(drawable) || drawable == this.currentDrawable;
    }

    /**
     * end() jumps the animator to its end and runs onAnimationEnd. An icon cross-fade still under
     * way is replaced by its target layer, so the final icon shows at once.
     */
    public void cancelTransition() {
        if (this.transition != null) {
            ((ButtonTransition)this.transition).animator.end();
            this.transition = null;
        }
        if (this.currentDrawable instanceof TransitionDrawable) {
            this.setCurrentDrawable(((TransitionDrawable)this.currentDrawable).getDrawable(1));
            this.invalidate();
        }
    }

    public ButtonState getState() {
        return this.state;
    }

    /**
     * isTextState treats Go and Search as labels; every other value is an icon state.
     */
    public enum ButtonState {
        Gone,
        Qr,
        Clear,
        Reload,
        Stop,
        Go,
        Search
    }

    /**
     * Fades one label out and then another in, for changes between Search and Go.
     */
    public class TextCrossfadeTransition
    extends ButtonTransition {
        public final Layout oldLayout;
        public final Layout newLayout;

        public TextCrossfadeTransition(Layout oldLayout, Layout newLayout) {
            super();
            this.oldLayout = oldLayout;
            this.newLayout = newLayout;
        }

        @Override
        public void draw(Canvas canvas) {
            // The old text fades out during the first half, the new text fades in during the second
            int oldAlpha = (int)((1.0f - Math.min(0.5f, this.getProgress()) * 2.0f) * 255.0f);
            int newAlpha = (int)(Math.max(0.0f, this.getProgress() - 0.5f) * 2.0f * 255.0f);
            // At progress 0.25, oldAlpha is 127 and newAlpha is 0. At 0.75, oldAlpha is 0 and
            // newAlpha is 127. At exactly 0.5 both are 0, and nothing is drawn.
            if (oldAlpha > 0) {
                this.drawLayout(canvas, this.oldLayout, oldAlpha);
            }
            if (newAlpha > 0) {
                this.drawLayout(canvas, this.newLayout, newAlpha);
            }
        }

        public final void drawLayout(Canvas canvas, Layout layout, int alpha) {
            int saveCount = canvas.save();
            canvas.translate((OmnibarContextButton.this.getWidth() - layout.getWidth()) / 2.0f, (OmnibarContextButton.this.getHeight() - this.oldLayout.getHeight()) / 2.0f);
            // Both labels share one paint, so each call overwrites the alpha the other call set.
            // onDraw later restores the full color.
            layout.getPaint().setAlpha(alpha);
            layout.draw(canvas);
            canvas.restoreToCount(saveCount);
        }

        @Override
        public int getContentWidth() {
            // The first line's width plus endPadding on each side, rounded up, and never less than
            // buttonWidth. For example, 80.4 + 2 * 12 gives ceil(104.4) = 105.
            return (int)Math.max(Math.ceil(this.newLayout.getLineWidth(0) + 2 * OmnibarContextButton.this.endPadding), OmnibarContextButton.this.buttonWidth);
        }
    }

    /**
     * The icon fades out over the first half, and the label fades in over the second.
     */
    public class ToTextTransition
    extends DrawableTextTransition {
        public ToTextTransition(Drawable drawable, Layout layout) {
            super(drawable, layout);
        }

        @Override
        public int getDrawableAlpha() {
            return (int)((1.0f - Math.min(0.5f, this.getProgress()) * 2.0f) * 255.0f);
        }

        @Override
        public int getLayoutAlpha() {
            return (int)(Math.max(0.0f, this.getProgress() - 0.5f) * 2.0f * 255.0f);
        }

        @Override
        public int getContentWidth() {
            return (int)Math.max(Math.ceil(this.layout.getLineWidth(0) + 2 * OmnibarContextButton.this.endPadding), OmnibarContextButton.this.buttonWidth);
        }
    }

    /**
     * The reverse of ToTextTransition. The label fades out first, and the width goes back to
     * buttonWidth.
     */
    public class ToDrawableTransition
    extends DrawableTextTransition {
        public ToDrawableTransition(Layout layout, Drawable drawable) {
            super(drawable, layout);
        }

        @Override
        public int getDrawableAlpha() {
            return (int)(Math.max(0.0f, this.getProgress() - 0.5f) * 2.0f * 255.0f);
        }

        @Override
        public int getLayoutAlpha() {
            return (int)((1.0f - Math.min(0.5f, this.getProgress()) * 2.0f) * 255.0f);
        }

        @Override
        public int getContentWidth() {
            return OmnibarContextButton.this.buttonWidth;
        }
    }

    /**
     * Draws an icon and a label centred, each with the alpha its subclass gives for the current
     * progress.
     */
    public abstract class DrawableTextTransition
    extends ButtonTransition {
        public final Drawable drawable;
        public final Layout layout;

        public DrawableTextTransition(Drawable drawable, Layout layout) {
            super();
            // mutate() lets setAlpha change this instance alone, not other drawables that share
            // its constant state.
            this.drawable = drawable.mutate();
            this.layout = layout;
        }

        public abstract int getDrawableAlpha();

        public abstract int getLayoutAlpha();

        @Override
        public void draw(Canvas canvas) {
            int saveCount;
            int drawableAlpha = this.getDrawableAlpha();
            int layoutAlpha = this.getLayoutAlpha();
            if (drawableAlpha > 0) {
                saveCount = canvas.save();
                canvas.translate((OmnibarContextButton.this.getWidth() - this.drawable.getIntrinsicWidth()) / 2.0f, (OmnibarContextButton.this.getHeight() - this.drawable.getIntrinsicHeight()) / 2.0f);
                this.drawable.setAlpha(drawableAlpha);
                this.drawable.draw(canvas);
                canvas.restoreToCount(saveCount);
            }
            if (layoutAlpha > 0) {
                saveCount = canvas.save();
                canvas.translate((OmnibarContextButton.this.getWidth() - this.layout.getWidth()) / 2.0f, (OmnibarContextButton.this.getHeight() - this.layout.getHeight()) / 2.0f);
                this.layout.getPaint().setAlpha(layoutAlpha);
                this.layout.draw(canvas);
                canvas.restoreToCount(saveCount);
            }
        }
    }

    /**
     * Each transition owns a 0-to-1 animator. setState sets its interpolator and duration, and
     * adds this object as both its listener and its update listener.
     */
    public abstract class ButtonTransition
    implements Painter,
    Animator.AnimatorListener,
    ValueAnimator.AnimatorUpdateListener {
        public final ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        /**
         * Makes sure the width update is sent at most once per transition.
         */
        public boolean hasNotified;

        public ButtonTransition() {
        }

        public final float getProgress() {
            // The animator's interpolated fraction, from 0 to 1, which the alpha formulas use.
            return this.animator.getAnimatedFraction();
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Also reached through animator.end() in setState and cancelTransition, so transition
            // is always cleared on the same path.
            OmnibarContextButton.this.transition = null;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The update waits until the outgoing content has faded out. If no controller is set
            // yet, hasNotified stays false and the check runs again next frame.
            if (!this.hasNotified && animation.getAnimatedFraction() >= 0.5f) {
                ViewVisibilityAnimator controller = OmnibarContextButton.this.stateController;
                if (controller != null) {
                    this.hasNotified = true;
                    int contentWidth = this.getContentWidth();
                    if (controller.expandedValue != contentWidth) {
                        // The width animation restarts from the value now shown, and runs only
                        // while the controller is expanded; otherwise just the target is recorded.
                        controller.fromValue = controller.getCurrentValue();
                        controller.expandedValue = contentWidth;
                        if (controller.expanded) {
                            controller.startAnimation();
                        }
                    }
                }
            }
            OmnibarContextButton.this.invalidate();
        }

        public abstract int getContentWidth();
    }

    /**
     * What onDraw calls while a transition is stored.
     */
    public interface Painter {
        void draw(Canvas canvas);
    }

}
