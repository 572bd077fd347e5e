package unnamed;

import android.view.ViewParent;

import com.opera.android.history.HistoryAdapterView;

/**
 * Runs once the adapter has taken the swiped group out: the list closes the gap where its row was.
 */
public class GroupRemovedCallback implements Runnable {
    public final HistoryAdapterView.SwipeEndListener listener;

    public GroupRemovedCallback(HistoryAdapterView.SwipeEndListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        ViewParent parent = listener.view.getParent();
        while (parent != null && !(parent instanceof HistoryAdapterView)) {
            parent = parent.getParent();
        }
        if (parent != null) {
            ((HistoryAdapterView) parent).animateRemoveAt(listener.position);
        }
    }
}
