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
    public int toolbarHeight;
    public ProgressBar progressBar;
    public FlagContainer controller;
    public int shadeHeight;
    public final Interpolator defaultInterpolator = new AccelerateDecelerateInterpolator();
    public Interpolator interpolator;
    public int showDuration;
    public boolean keepVisible;
    public boolean findActive;
    public boolean tabBarVisible;
    public ValueAnimator animator;
    public boolean animatingShow;
    public int targetTranslation;

    public TopToolbarContainer(Context context) {
        super(context);
    }

    public TopToolbarContainer(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public TopToolbarContainer(Context context, AttributeSet attributeSet, int n) {
        super(context, attributeSet, n);
    }

    /**
     * The total height includes the tab bar when it is enabled, e.g. a 56px action bar with a 40px
     * tab bar gives 96.
     */
    public void refreshHeight() {
        this.tabBarVisible = LeanplumManager.getSettingsManager().isTabletOptimized();
        int n = this.getResources().getDimensionPixelSize(R.dimen.action_bar_height);
        if (this.tabBarVisible) {
            int n2 = this.getResources().getDimensionPixelSize(R.dimen.tab_bar_height);
            this.setHeight(n + n2);
        } else {
            this.setHeight(n);
        }
    }

    /**
     * toolbarView must be set before the first call. The attached controller is told the new
     * height so its layout stays consistent.
     */
    public void setHeight(int n) {
        this.toolbarHeight = n;
        ViewGroup.LayoutParams layoutParams = this.toolbarView.getLayoutParams();
        layoutParams.height = n;
        this.toolbarView.setLayoutParams(layoutParams);
        if (this.controller != null) {
            ToolbarController toolbarController = ((ToolbarFlagContainer)this.controller).toolbarController;
            if (toolbarController != null) {
                toolbarController.setToolbarHeight(this.toolbarHeight);
            }
        }
    }

    public void setShowAnimation(int n, Interpolator interpolator) {
        this.interpolator = interpolator;
        this.showDuration = n;
    }

    public void setToolbarView(View view) {
        this.toolbarView = view;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    /**
     * Detaches the old controller before attaching the new one. Clearing the controller forces the
     * toolbar to show immediately.
     */
    public void setController(FlagContainer flagContainer) {
        if (this.controller == flagContainer) {
            return;
        }
        if (this.controller != null) {
            ((ToolbarFlagContainer)this.controller).setAttached(false);
        }
        if (flagContainer != null) {
            ((ToolbarFlagContainer)flagContainer).setAttached(true);
        } else {
            this.setToolbarVisibility(true, true, ToolbarController.Reason.CONTROLLER_SET);
        }
        this.controller = flagContainer;
    }

    /**
     * Hiding collapses the height to 0 instead of changing visibility.
     */
    public void setShown(boolean bl) {
        if (bl) {
            this.refreshHeight();
        } else {
            this.setHeight(0);
        }
    }

    public final void notifyPosition(boolean bl, int n) {
        if (this.controller == null) {
            return;
        }
        if (bl) {
            ToolbarController toolbarController = ((ToolbarFlagContainer)this.controller).toolbarController;
            if (toolbarController != null) {
                toolbarController.show(n);
                EventBus.post(new FlagContainer.Flags(true, false));
            }
        } else {
            ToolbarController toolbarController = ((ToolbarFlagContainer)this.controller).toolbarController;
            if (toolbarController != null) {
                toolbarController.hide(n);
                EventBus.post(new FlagContainer.Flags(false, false));
            }
        }
    }

    public final void notifyPositionAnimated(boolean bl, int n, boolean bl2, ToolbarController.Reason reason) {
        if (this.controller == null) {
            return;
        }
        if (bl) {
            ToolbarController toolbarController = ((ToolbarFlagContainer)this.controller).toolbarController;
            if (toolbarController != null) {
                toolbarController.show(bl2, n, reason);
                EventBus.post(new FlagContainer.Flags(true, true));
            }
        } else {
            ToolbarController toolbarController = ((ToolbarFlagContainer)this.controller).toolbarController;
            if (toolbarController != null) {
                toolbarController.hide(bl2, n);
                EventBus.post(new FlagContainer.Flags(false, true));
            }
        }
    }

    /**
     * bl3 is the effective "show" request. While keepVisible is set, it is always false. The
     * container becomes GONE only if it is hidden and no progress is being shown.
     */
    public void setToolbarVisibility(boolean bl, boolean bl2, ToolbarController.Reason reason) {
        int n;
        int n2;
        boolean bl3 = bl && !this.keepVisible;
        int n3 = !bl3 && !this.isProgressBusy() ? 8 : 0;
        int n4 = bl3 || this.keepVisible ? 4 : 8;
        int n5 = this.getMeasuredHeight();
        // When hidden, keep the progress bar and shade peeking out while progress is shown
        int n6 = bl3 ? 0 : -n5 + (this.isProgressBusy() ? this.getResources().getDimensionPixelSize(R.dimen.progress_bar_height) + this.shadeHeight : 0);
        // A request matching the running animation's direction and target is ignored so the
        // animation is not restarted.
        if (this.animator != null && this.animatingShow == bl3 && this.targetTranslation == n6) {
            return;
        }
        if (this.animator != null) {
            this.animator.cancel();
            this.animator = null;
        }
        // bl2 means "immediate": state is applied at once and listeners hear both the animated and
        // the final notification.
        if (bl2) {
            this.notifyPositionAnimated(bl3, this.getToolbarHeight(), bl2, reason);
            this.setVisibility(n3);
            this.setBarVisibility(n4);
            this.setTranslationY(n6);
            this.notifyPosition(bl3, this.getToolbarHeight());
            return;
        }
        n2 = this.showDuration != 0 ? this.showDuration : this.getResources().getInteger(R.integer.action_bar_show_animation_duration);
        Interpolator interpolator = this.interpolator;
        if (interpolator == null) {
            interpolator = this.defaultInterpolator;
        }
        // A GONE container only starts animating when showing, and then slides in from fully
        // above.
        if (this.getVisibility() == 8) {
            if (!bl3) {
                return;
            }
            n = -n5;
            this.setVisibility(0);
        } else {
            n = (int)this.getTranslationY();
        }
        this.notifyPositionAnimated(bl3, this.getToolbarHeight(), bl2, reason);
        if (!bl3) {
            this.setBarVisibility(n4);
        }
        // If the container is already at the target, only the final position is reported.
        if (n == n6) {
            this.notifyPosition(bl3, this.getToolbarHeight());
            return;
        }
        this.animator = ValueAnimator.ofInt(n, n6);
        this.setTranslationY(n);
        this.animator.setInterpolator(interpolator);
        this.animator.setDuration(n2);
        // The 30ms start delay lets the visibility and notification changes above settle before
        // movement begins.
        this.animator.setStartDelay(30L);
        this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
            public int lastHeight = -1;

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int n = (Integer)valueAnimator.getAnimatedValue();
                TopToolbarContainer.this.setTranslationY(n);
                int n2 = -1;
                int n3 = Math.abs(n);
                // The visible toolbar height reported to the controller, e.g. a 96px toolbar at
                // translation -30 reports 66. Values are sent only when they change.
                if (bl3) {
                    if (n3 <= TopToolbarContainer.this.getToolbarHeight()) {
                        n2 = TopToolbarContainer.this.getToolbarHeight() - n3;
                    }
                } else {
                    int n4 = n5 - TopToolbarContainer.this.shadeHeight;
                    if (n3 >= n4 - TopToolbarContainer.this.getToolbarHeight()) {
                        n2 = Math.max(0, n4 - n3);
                    }
                }
                if (TopToolbarContainer.this.controller != null && n2 >= 0 && this.lastHeight != n2) {
                    ToolbarController toolbarController = ((ToolbarFlagContainer)TopToolbarContainer.this.controller).toolbarController;
                    if (toolbarController != null) {
                        toolbarController.onSlide(n2);
                    }
                    this.lastHeight = n2;
                }
            }
        });
        int n8 = n4;
        int n9 = n3;
        this.animator.addListener(new AnimatorListenerAdapter(){
            // A cancelled animation leaves the final state to whichever request replaced it.
            public boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animator2) {
                super.onAnimationCancel(animator2);
                this.cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animator2) {
                if (this.cancelled) {
                    return;
                }
                if (bl3) {
                    TopToolbarContainer.this.setBarVisibility(n8);
                } else if (!TopToolbarContainer.checkProgressBusy(TopToolbarContainer.this)) {
                    // Once hidden without progress the container is GONE, so its offset is reset
                    // to 0 for the next show.
                    TopToolbarContainer.this.setTranslationY(0.0f);
                }
                TopToolbarContainer.this.setVisibility(n9);
                TopToolbarContainer.this.notifyPosition(bl3, TopToolbarContainer.this.getToolbarHeight());
                TopToolbarContainer.this.animator = null;
            }
        });
        this.animatingShow = bl3;
        this.targetTranslation = n6;
        this.animator.start();
    }

    public void resetInterpolator() {
        this.interpolator = null;
        this.showDuration = 0;
    }

    public void setBarVisibility(int n) {
        this.toolbarView.setVisibility(n);
    }

    public void setKeepVisible(boolean bl) {
        if (this.keepVisible == bl) {
            return;
        }
        this.keepVisible = bl;
        // The current visibility is applied again so the new keepVisible value takes effect.
        if (BarVisibilityController.INSTANCE.visible) {
            BarVisibilityController.showBar(false);
        } else {
            BarVisibilityController.hideBar(false);
        }
    }

    public int getToolbarHeight() {
        return this.toolbarHeight;
    }

    public void init() {
        // Find events are handled on the main thread. The shade height must be loaded before any
        // hide, since the hide offsets depend on it.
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

    /**
     * While keepVisible is set, progress never counts as busy.
     */
    public final boolean isProgressBusy() {
        return !this.keepVisible && this.progressBar != null && this.progressBar.isProgressVisible();
    }

    public static boolean checkProgressBusy(TopToolbarContainer topToolbarContainer) {
        return topToolbarContainer.isProgressBusy();
    }

    public class FindListener {
        public FindListener() {
        }

        @Timed
        public void onFindOperation(BrowserFindOperation browserFindOperation) {
            TopToolbarContainer.this.findActive = browserFindOperation.mode != BrowserFindOperation.Mode.CANCEL;
            boolean visible = BarVisibilityController.INSTANCE.visible;
            if (visible) {
                BarVisibilityController.showBar(false);
            } else {
                BarVisibilityController.hideBar(false);
            }
        }
    }

}
