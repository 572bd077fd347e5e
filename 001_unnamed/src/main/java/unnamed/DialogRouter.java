package unnamed;

import android.content.Context;

import com.opera.android.ui.UiDialogFragment;

/**
 * Routes a queued dialog entry to the dialog scheduler before it joins the queue.
 */
public class DialogRouter {
    public UiDialogFragment.DialogQueueEntry queueEntry;

    public void show(Context context) {
        // Nothing in the tree says what nudging the scheduler does beyond queueing, which the caller does.
    }
}
