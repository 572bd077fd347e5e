/*
 * Turns drag-scroll direction callbacks into page changes on the owner's pager snapper, ignoring
 * them while a page animation is running.
 */
package unnamed;

public class SwipeNavigationListener implements DragCallback.DragCallbackListener {
    public final GridPagerHolder owner;

    public SwipeNavigationListener(GridPagerHolder owner) {
        this.owner = owner;
    }

    // Direction 2 moves to the next page, direction 1 to the previous one
    @Override
    public void onScrollDirection(int direction) {
        if (direction == 2) {
            final GridPagerSnapper pagerController = owner.pagerController;
            // A running animator means a page change is underway, so the request is dropped rather
            // than queued.
            if (pagerController.animator == null || !pagerController.animator.isRunning()) {
                // pendingPage records the direction before goToPage is called; if goToPage returns
                // false, it is reset to 0 and a settled notification with 0 is sent.
                pagerController.pendingPage = 2;
                if (!pagerController.goToPage(pagerController.page + 1)) {
                    pagerController.pendingPage = 0;
                    pagerController.notifyScrollSettled(0);
                }
            }
        } else if (direction == 1) {
            final GridPagerSnapper pagerController = owner.pagerController;
            if (pagerController.animator == null || !pagerController.animator.isRunning()) {
                pagerController.pendingPage = 1;
                if (!pagerController.goToPage(pagerController.page - 1)) {
                    pagerController.pendingPage = 0;
                    pagerController.notifyScrollSettled(0);
                }
            }
        }
    }
}
