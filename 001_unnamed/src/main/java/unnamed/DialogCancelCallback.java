package unnamed;

import android.content.Context;

/**
 * A dialog waiting in a queue: it makes its dialog when its turn comes, and can be cancelled
 * before or while it shows.
 */
public interface DialogCancelCallback {
    CancelableDialog createDialog(Context context, BrowserTab tab);

    void cancel();
}
