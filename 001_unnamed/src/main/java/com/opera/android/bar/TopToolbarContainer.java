/*
 * A FrameLayout holds the top toolbar view and the progress bar, and shows or hides them by
 * sliding the container along translationY. setToolbarVisibility works out the target offset and
 * the visibilities, then applies them either at once or through a ValueAnimator. It reports the
 * slide to the ToolbarController of the attached ToolbarFlagContainer and posts
 * FlagContainer.Flags on the EventBus. setToolbarView must come before refreshHeight or setHeight,
 * which change that view's layout params. init reads shadeHeight, which the hide offset uses.
 * Changes to keepVisible and find operations re-issue the bar's current state through
 * BarVisibilityController.
 */
package com.opera.android.bar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.opera.android.browser.BrowserFindOperation;
import com.opera.android.custom_views.ProgressBar;
import com.opera.mini.nativc.R;

import unnamed.BarVisibilityController;
import unnamed.EventBus;
import unnamed.FlagContainer;
import unnamed.LeanplumManager;
import unnamed.Timed;
import unnamed.ToolbarController;
import unnamed.ToolbarFlagContainer;

public class TopToolbarContainer
extends FrameLayout {
    public View toolbarView;
    /**
     * The height last passed to setHeight, which is also the value passed on to the
     * ToolbarController.
     */
    public int toolbarHeight;
    public ProgressBar progressBar;
    /**
     * Cast to ToolbarFlagContainer wherever it is used.
     */
    public FlagContainer controller;
    public int shadeHeight;
    public final Interpolator defaultInterpolator = new AccelerateDecelerateInterpolator();
    /**
     * Overrides set by setShowAnimation and cleared by resetInterpolator. When they are unset, the
     * default interpolator and the resource duration apply.
     */
    public Interpolator interpolator;
    public int showDuration;
    public boolean keepVisible;
    public boolean findActive;
    public boolean tabBarVisible;
    public ValueAnimator animator;
    /**
     * Together with targetTranslation, describes the running animator, so a repeated identical
     * request can be ignored.
     */
    public boolean animatingShow;
    public int targetTranslation;

    public TopToolbarContainer(Context context) {
        super(context);
    }

    public TopToolbarContainer(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public TopToolbarContainer(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public void refreshHeight() {
        // The tab bar's height is added only when tablet optimisation is on; for example, an
        // action bar of 48 and a tab bar of 40 give 88.
        this.tabBarVisible = LeanplumManager.getSettingsManager().isTabletOptimized();
        int actionBarHeight = this.getResources().getDimensionPixelSize(R.dimen.action_bar_height);
        if (this.tabBarVisible) {
            int tabBarHeight = this.getResources().getDimensionPixelSize(R.dimen.tab_bar_height);
            this.setHeight(actionBarHeight + tabBarHeight);
        } else {
            this.setHeight(actionBarHeight);
        }
    }

    public void setHeight(int height) {
        this.toolbarHeight = height;
        ViewGroup.LayoutParams layoutParams = this.toolbarView.getLayoutParams();
        layoutParams.height = height;
        this.toolbarView.setLayoutParams(layoutParams);
        // The controller is told the new height only when it has a toolbarController.
        if (this.controller != null) {
            ToolbarController toolbarController = ((ToolbarFlagContainer)this.controller).toolbarController;
            if (toolbarController != null) {
                toolbarController.setToolbarHeight(this.toolbarHeight);
            }
        }
    }

    public void setShowAnimation(int duration, Interpolator interpolator) {
        this.interpolator = interpolator;
        this.showDuration = duration;
    }

    public void setToolbarView(View view) {
        this.toolbarView = view;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void setController(FlagContainer flagContainer) {
        if (this.controller == flagContainer) {
            return;
        }
        // The old container is detached before the new one is attached.
        if (this.controller != null) {
            ((ToolbarFlagContainer)this.controller).setAttached(false);
        }
        if (flagContainer != null) {
            ((ToolbarFlagContainer)flagContainer).setAttached(true);
        } else {
            // Removing the controller forces the bar visible at once. This runs while the old
            // controller is still stored.
            this.setToolbarVisibility(true, true, ToolbarController.Reason.CONTROLLER_SET);
        }
        this.controller = flagContainer;
    }

    public void setShown(boolean shown) {
        if (shown) {
            this.refreshHeight();
        } else {
            // Hiding collapses the toolbar view to zero height, and its controller gets 0 too.
            this.setHeight(0);
        }
    }

    /**
     * Final-position notice, posted as Flags(shown, false). It is sent only when a
     * toolbarController exists.
     */
    public final void notifyPosition(boolean shown, int height) {
        if (this.controller == null) {
            return;
        }
        if (shown) {
            ToolbarController toolbarController = ((ToolbarFlagContainer)this.controller).toolbarController;
            if (toolbarController != null) {
                toolbarController.show(height);
                EventBus.post(new FlagContainer.Flags(true, false));
            }
        } else {
            ToolbarController toolbarController = ((ToolbarFlagContainer)this.controller).toolbarController;
            if (toolbarController != null) {
                toolbarController.hide(height);
                EventBus.post(new FlagContainer.Flags(false, false));
            }
        }
    }

    /**
     * Start-of-move notice, posted as Flags(shown, true), with the immediate flag and the reason
     * passed through.
     */
    public final void notifyPositionAnimated(boolean shown, int height, boolean immediate, ToolbarController.Reason reason) {
        if (this.controller == null) {
            return;
        }
        if (shown) {
            ToolbarController toolbarController = ((ToolbarFlagContainer)this.controller).toolbarController;
            if (toolbarController != null) {
                toolbarController.show(immediate, height, reason);
                EventBus.post(new FlagContainer.Flags(true, true));
            }
        } else {
            ToolbarController toolbarController = ((ToolbarFlagContainer)this.controller).toolbarController;
            if (toolbarController != null) {
                toolbarController.hide(immediate, height);
                EventBus.post(new FlagContainer.Flags(false, true));
            }
        }
    }

    /**
     * show is the effective request. While keepVisible is set, it is always false. The
     * container becomes GONE only if it is hidden and no progress is being shown.
     */
    public void setToolbarVisibility(boolean visible, boolean immediate, ToolbarController.Reason reason) {
        int startTranslationY;
        int duration;
        boolean show = visible && !this.keepVisible;
        int containerVisibility = !show && !this.isProgressBusy() ? View.GONE : View.VISIBLE;
        int barVisibility = show || this.keepVisible ? View.INVISIBLE : View.GONE;
        int height = this.getMeasuredHeight();
        // When hidden, keep the progress bar and shade peeking out while progress is shown
        int targetTranslationY = show ? 0 : -height + (this.isProgressBusy() ? this.getResources().getDimensionPixelSize(R.dimen.progress_bar_height) + this.shadeHeight : 0);
        // The same move to the same target is already running.
        if (this.animator != null && this.animatingShow == show && this.targetTranslation == targetTranslationY) {
            return;
        }
        if (this.animator != null) {
            // The cancel sets the old end listener's flag, so it does not apply the old state.
            this.animator.cancel();
            this.animator = null;
        }
        // With immediate set, state is applied at once and listeners hear both the animated and
        // the final notification.
        if (immediate) {
            this.notifyPositionAnimated(show, this.getToolbarHeight(), immediate, reason);
            this.setVisibility(containerVisibility);
            this.setBarVisibility(barVisibility);
            this.setTranslationY(targetTranslationY);
            this.notifyPosition(show, this.getToolbarHeight());
            return;
        }
        duration = this.showDuration != 0 ? this.showDuration : this.getResources().getInteger(R.integer.action_bar_show_animation_duration);
        Interpolator interpolator = this.interpolator;
        if (interpolator == null) {
            interpolator = this.defaultInterpolator;
        }
        // A GONE container that is asked to hide stays as it is. Asked to show, it starts fully
        // above its place at -height.
        if (this.getVisibility() == View.GONE) {
            if (!show) {
                return;
            }
            startTranslationY = -height;
            this.setVisibility(View.VISIBLE);
        } else {
            startTranslationY = (int)this.getTranslationY();
        }
        this.notifyPositionAnimated(show, this.getToolbarHeight(), immediate, reason);
        // Hiding applies the bar's visibility at the start; showing applies it in onAnimationEnd.
        if (!show) {
            this.setBarVisibility(barVisibility);
        }
        // Already at the target: only the final notice is sent, and no animator is created.
        if (startTranslationY == targetTranslationY) {
            this.notifyPosition(show, this.getToolbarHeight());
            return;
        }
        this.animator = ValueAnimator.ofInt(startTranslationY, targetTranslationY);
        this.setTranslationY(startTranslationY);
        this.animator.setInterpolator(interpolator);
        this.animator.setDuration(duration);
        // Every animated move waits 30 ms before it starts.
        this.animator.setStartDelay(30L);
        this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
            public int lastHeight = -1;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int translation = (Integer)animation.getAnimatedValue();
                TopToolbarContainer.this.setTranslationY(translation);
                int visibleHeight = -1;
                int offset = Math.abs(translation);
                if (show) {
                    // When showing, the visible height is the toolbar height minus the offset. For
                    // example, a toolbar of 56 at translation -20 reports 36.
                    if (offset <= TopToolbarContainer.this.getToolbarHeight()) {
                        visibleHeight = TopToolbarContainer.this.getToolbarHeight() - offset;
                    }
                } else {
                    // When hiding, the shade is left out, and a height is reported only in the
                    // last toolbarHeight pixels of travel; the value never drops below 0.
                    int heightWithoutShade = height - TopToolbarContainer.this.shadeHeight;
                    if (offset >= heightWithoutShade - TopToolbarContainer.this.getToolbarHeight()) {
                        visibleHeight = Math.max(0, heightWithoutShade - offset);
                    }
                }
                // Each value is reported only once, so onSlide is not called for repeated frames.
                if (TopToolbarContainer.this.controller != null && visibleHeight >= 0 && this.lastHeight != visibleHeight) {
                    ToolbarController toolbarController = ((ToolbarFlagContainer)TopToolbarContainer.this.controller).toolbarController;
                    if (toolbarController != null) {
                        toolbarController.onSlide(visibleHeight);
                    }
                    this.lastHeight = visibleHeight;
                }
            }
        });
        this.animator.addListener(new AnimatorListenerAdapter(){
            public boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                this.cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Android calls onAnimationEnd after onAnimationCancel, so a cancelled move must
                // not apply its final state.
                if (this.cancelled) {
                    return;
                }
                if (show) {
                    TopToolbarContainer.this.setBarVisibility(barVisibility);
                } else if (!TopToolbarContainer.checkProgressBusy(TopToolbarContainer.this)) {
                    // A fully hidden container becomes GONE and goes back to translation 0. The
                    // next show then starts again from -height.
                    TopToolbarContainer.this.setTranslationY(0.0f);
                }
                TopToolbarContainer.this.setVisibility(containerVisibility);
                TopToolbarContainer.this.notifyPosition(show, TopToolbarContainer.this.getToolbarHeight());
                TopToolbarContainer.this.animator = null;
            }
        });
        // Recorded for the duplicate check at the top of this method.
        this.animatingShow = show;
        this.targetTranslation = targetTranslationY;
        this.animator.start();
    }

    public void resetInterpolator() {
        this.interpolator = null;
        this.showDuration = 0;
    }

    public void setBarVisibility(int visibility) {
        this.toolbarView.setVisibility(visibility);
    }

    public void setKeepVisible(boolean keepVisible) {
        if (this.keepVisible == keepVisible) {
            return;
        }
        this.keepVisible = keepVisible;
        // Re-issues the bar's current visible state through BarVisibilityController, with false as
        // its argument.
        if (BarVisibilityController.INSTANCE.visible) {
            BarVisibilityController.showBar(false);
        } else {
            BarVisibilityController.hideBar(false);
        }
    }

    public int getToolbarHeight() {
        return this.toolbarHeight;
    }

    /**
     * shadeHeight is read here, so it is 0 until init has run.
     */
    public void init() {
        EventBus.register(new FindListener(), EventBus.Group.Main);
        this.refreshHeight();
        this.shadeHeight = this.getResources().getDimensionPixelSize(R.dimen.action_bar_shade_height);
    }

    public boolean isFindActive() {
        return this.findActive;
    }

    public boolean isKeepVisible() {
        return this.keepVisible;
    }

    public final boolean isProgressBusy() {
        // Always false while keepVisible is set, so the hide offset and the container visibility
        // then ignore progress.
        return !this.keepVisible && this.progressBar != null && this.progressBar.isProgressVisible();
    }

    /**
     * A static wrapper that the animator's end listener uses to read the progress state.
     */
    public static boolean checkProgressBusy(TopToolbarContainer container) {
        return container.isProgressBusy();
    }

    public class FindListener {
        public FindListener() {
        }

        @Timed
        public void onFindOperation(BrowserFindOperation operation) {
            // Find counts as active for every mode except CANCEL. The bar's current visible state
            // is then re-issued.
            TopToolbarContainer.this.findActive = operation.mode != BrowserFindOperation.Mode.CANCEL;
            boolean visible = BarVisibilityController.INSTANCE.visible;
            if (visible) {
                BarVisibilityController.showBar(false);
            } else {
                BarVisibilityController.hideBar(false);
            }
        }
    }

}
