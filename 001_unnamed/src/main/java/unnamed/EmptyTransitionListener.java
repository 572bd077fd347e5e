/*
 * Ignores every transition event: the start, end and pause callbacks all have empty bodies, so
 * subclasses can override just the ones they need.
 */
package unnamed;

public class EmptyTransitionListener implements AnimationCallback2.TransitionListener {
    @Override
    public void onTransitionStart(AnimationCallback2 transition) {
    }

    @Override
    public void onTransitionEnd(AnimationCallback2 transition) {
    }

    @Override
    public void onTransitionPause(AnimationCallback2 transition) {
    }
}
