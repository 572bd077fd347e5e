/*
 * Each overridden callback makes exactly one call on the held web view with the same arguments in
 * the same order, so the behavior lives entirely in that view. Callbacks not overridden keep the
 * base adapter's behavior.
 */
package unnamed;

/**
 * Forwards spinner and overscroll callbacks to the web view.
 */

public class TransportListenerAdapter extends PlayerListenerAdapter{

    /**
     * Target of every forwarded call; it is set once in the constructor and never null-checked, so
     * a null view fails on the first callback.
     */
    public final OverscrollWebView handler;


    public TransportListenerAdapter(OverscrollWebView handler)
    {
        this.handler=handler;
    }

    @Override
    public void onSpinnerSettled(int type) {
        handler.onSpinnerSettled(type);
    }

    @Override
    public void resetSpinner(boolean noRelease, int viewId) {
        handler.resetSpinner(noRelease,viewId);
    }

    @Override
    public void onSpinnerStateChanged(boolean ballShouldEat, int deltaY, NavigationEvents.NavigationType navigationType) {
                handler.onSpinnerStateChanged(ballShouldEat, deltaY,  navigationType);
    }

    @Override
    public void onOverscrollChanged(int deltaY) {
        handler.onOverscrollChanged(deltaY);
    }

    @Override
    public void onSpinnerOffset(int deltaY) {
                handler.onSpinnerOffset(deltaY);
    }

    @Override
    public void setPullOffset(int pullOffset) {
                handler.setPullOffset(pullOffset);
    }
}
