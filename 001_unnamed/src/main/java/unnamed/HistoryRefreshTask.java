/*
 * When run, rebuilds the sections of the listener's history adapter view, then clears its
 * dismissing flag, in that order.
 */
package unnamed;

import com.opera.android.history.HistoryAdapterView;

public class HistoryRefreshTask implements Runnable {
    public final HistoryAdapterView.SwipeEndListener host;

    public HistoryRefreshTask(HistoryAdapterView.SwipeEndListener host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.adapterView.buildSections();
        host.adapterView.dismissing = false;
    }
}
