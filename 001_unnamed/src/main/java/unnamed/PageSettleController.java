package unnamed;

import android.os.Handler;

import com.opera.android.startpage.events.PageSelectedAndSettledEvent;

/**
 * Announces a page of the favorites pager once it has been selected and the scrolling has
 * settled on it for a moment.
 */
public class PageSettleController {
    public static class PendingState {
        public boolean pending;
        public int page;
    }

    public final PendingState pendingState = new PendingState();
    public Handler handler;
    public final Runnable settleRunnable = new Runnable() {
        @Override
        public void run() {
            EventBus.post(new PageSelectedAndSettledEvent(pendingState.page));
        }
    };

    public void onPageSelected(int page) {
        pendingState.pending = true;
        pendingState.page = page;
    }
}
