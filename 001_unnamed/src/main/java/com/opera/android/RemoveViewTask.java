/*
 * Posted by FadeOutListener, it removes the collapsed view from the container and from
 * closingViews, then runs onEnd if one was given.
 */
package com.opera.android;

public class RemoveViewTask implements Runnable {

    public final FadeOutListener outer;

    public RemoveViewTask(FadeOutListener outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.container.removeView(outer.view);
        outer.container.closingViews.remove(outer.view);
        if (outer.onEnd != null) {
            outer.onEnd.run();
        }
    }
}
