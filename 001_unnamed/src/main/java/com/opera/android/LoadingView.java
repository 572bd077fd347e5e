/*
 * A layout that hands its loading display to a swappable LoadingState. setState detaches the old
 * state before attaching the new one. show, hide and setMessage forward to whichever state is
 * attached, so a state must be set before any of them is called. The visible flag makes show and
 * hide act only on a real change, and only then do they forward to the state and notify the
 * listener.
 */
package com.opera.android;

import android.content.Context;
import android.util.AttributeSet;

import com.opera.android.browser.Browser;
import com.opera.android.custom_views.LayoutDirectionRelativeLayout;

public class LoadingView extends LayoutDirectionRelativeLayout {
    public LoadingState state;
    public VisibilityListener visibilityListener;
    public boolean visible;

    public static class VisibilityChangeEvent {
        public boolean visible;
    }

    public interface VisibilityListener {
        void onVisibilityChanged(boolean z);
    }

    public interface LoadingState {
        void detach();

        void attach(LoadingView loadingView);

        void setMessage(String str, Browser.NavigationReason navigationReason);

        void show(boolean immediate);

        void hide(boolean immediate, boolean complete);

        boolean isActive();
    }

    public LoadingView(Context context) {
        super(context);
    }

    public LoadingView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public LoadingView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    public void setState(LoadingState loadingState) {
        // Setting the same state again does nothing, so attach is not repeated.
        if (this.state != loadingState) {
            if (this.state != null) {
                this.state.detach();
            }
            this.state = loadingState;
            this.state.attach(this);
        }
    }

    public LoadingState getState() {
        return this.state;
    }

    public void setMessage(String str, Browser.NavigationReason navigationReason) {
        this.state.setMessage(str, navigationReason);
    }

    public void setVisibilityListener(VisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    public void hide(boolean immediate, boolean complete) {
        // A hide while already hidden reaches neither the state nor the listener.
        if (this.visible) {
            this.visible = false;
            this.state.hide(immediate, complete);
            if (this.visibilityListener != null) {
                this.visibilityListener.onVisibilityChanged(false);
            }
        }
    }

    /**
     * Uses true for complete.
     */
    public void hide(boolean immediate) {
        hide(immediate, true);
    }

    public void show(boolean immediate) {
        // Mirrors hide: only a change from hidden to visible is forwarded.
        if (!this.visible) {
            this.visible = true;
            this.state.show(immediate);
            if (this.visibilityListener != null) {
                this.visibilityListener.onVisibilityChanged(true);
            }
        }
    }

    public boolean isVisible() {
        return this.visible;
    }
}
