/*
 * A frame layout for the splash screen that posts a SplashViewDrawnEvent on the event bus once,
 * after its first draw, and ignores dimmer clicks.
 */
package com.opera.android.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.opera.android.Dimmer;

import unnamed.EventBus;
import unnamed.MainThreadUtils;

public class SplashView extends LayoutDirectionFrameLayout implements Dimmer.DimmerCallback {

    public boolean firstDraw = true;

    public SplashView(Context context) {
        super(context);
    }

    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (firstDraw) {
            // Fire the event after the first draw of the splash screen.
            MainThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    EventBus.post(new SplashViewDrawnEvent());
                }
            });
            firstDraw = false;
        }
    }

    @Override
    public void onDimmerClicked(Dimmer dimmer) {
    }

    /**
     * An empty marker event; subscribers react to its type alone.
     */
    public static class SplashViewDrawnEvent {

    }

}
