/*
 * Hosts an OBMLView on a GL surface that renders only on request, passing touches to a
 * TouchGestureHandler and drawing through a MiniGlRenderer. setView switches both to a new page
 * view, resetting scroll, touch and fast-scroller state. Layout changes reach the page view
 * through onViewportSized, and only after a size change or scheduleLayout has set layoutPending.
 */
package com.opera.android.browser.obml;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.opera.android.browser.Browser;

import unnamed.FastScroller;
import unnamed.GlView;
import unnamed.MiniGlRenderer;
import unnamed.ObmlHost;
import unnamed.TouchGestureHandler;

public class MiniGLView extends GlView implements ObmlHost {

    public OBMLView view;
    public final TouchGestureHandler renderer;
    public final MiniGlRenderer renderThread;
    public boolean layoutPending;
    public OnTouchListener touchListener;

    public MiniGLView(Context context) {
        this(context, null);
    }

    public MiniGLView(Context context, AttributeSet attrs) {
        super(context, attrs);

        renderer = new TouchGestureHandler(context);
        // false asks GLSurfaceView for a config without a depth buffer.
        setEGLConfigChooser(false);
        renderThread = new MiniGlRenderer(this);
        setRenderer(renderThread);
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        setFocusableInTouchMode(true);
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public TouchGestureHandler getRenderer() {
        return renderer;
    }

    /**
     * Stops any scroll and cancels the current touch before pointing the handler at the new view,
     * so gestures from the old page do not carry over.
     */
    @Override
    public void setView(OBMLView view) {
        this.view = view;
        renderThread.setView(view);
        renderer.stopScrolling();
        renderer.cancelTouch();
        renderer.view = view;
        FastScroller fastScroller = renderer.flingHelper;
        // Hide the fast scroller immediately
        if (fastScroller.state != FastScroller.State.HIDDEN) {
            // Both animators are cancelled so neither can later change the state set below;
            // invalidate then redraws without the scroller.
            ValueAnimator hideAnimator = fastScroller.hideAnimator;
            if (hideAnimator != null) {
                hideAnimator.cancel();
            }
            ValueAnimator showAnimator = fastScroller.fadeAnimator;
            if (showAnimator != null) {
                showAnimator.cancel();
            }
            fastScroller.state = FastScroller.State.HIDDEN;
            fastScroller.direction = -1;
            fastScroller.listener.invalidate();
        }
        if (view != null) {
            renderer.view.updateContentInsets();
        }
        // With a GL thread running, the new view is told it is idle; otherwise a render is
        // requested.
        if (getGlThread() != null) {
            if (view != null) {
                view.onIdle();
            }
        } else {
            requestRender();
        }
    }

    @Override
    public boolean onBrowserEvent(final Browser.ReadyListener listener) {
        // Returns true only after queueing an event on an existing GL thread; without one, nothing
        // is queued.
        if (getGlThread() != null) {
            queueEvent(new GlView.QueuedEvent() {});
            return true;
        }
        return false;
    }

    @Override
    public void scheduleLayout() {
        layoutPending = true;
        requestLayout();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The viewport is reported only after a size change or scheduleLayout.
        if (layoutPending) {
            layoutPending = false;
            if (view != null) {
                view.onViewportSized(right - left, bottom - top);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keeps the text box position in step with the measured width on every measure pass.
        if (view != null) {
            view.updateTextBoxPosition(getMeasuredWidth());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        renderThread.pause();
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        layoutPending = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Once a listener is set, touches take the standard View path instead of the gesture
        // handler; otherwise every event is consumed here.
        if (touchListener != null) {
            return super.onTouchEvent(event);
        }
        renderer.onTouch(event);
        return true;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * Hides the view; with keepSurface it keeps its place and surface, else it is taken out of
     * the layout.
     */
    public void hide(boolean keepSurface) {
        setVisibility(keepSurface ? INVISIBLE : GONE);
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        // Remembered so onTouchEvent can tell that an outside listener is set; passing null
        // restores gesture handling.
        touchListener = l;
        super.setOnTouchListener(l);
    }
}
