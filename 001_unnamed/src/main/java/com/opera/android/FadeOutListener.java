/*
 * Ends a tab's remove animation: when the animation set finishes, it hides the tab view at once
 * and posts a RemoveViewTask to the container, which detaches the view later and runs the optional
 * onEnd.
 */
package com.opera.android;

import android.view.View;
import android.view.animation.Animation;

import unnamed.AnimationSetHolder;

public class FadeOutListener implements AnimationSetHolder.AnimationEndListener {

    public final Runnable onEnd;
    public final View view;
    public final TabBar.Container container;

    public FadeOutListener(TabBar.Container container, View view, Runnable onEnd) {
        this.container = container;
        this.view = view;
        this.onEnd = onEnd;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.setVisibility(View.INVISIBLE);
        container.post(new RemoveViewTask(this));
    }
}
