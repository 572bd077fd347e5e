/*
 * Builds snackbar requests and passes each to the attached layout. While no layout is set,
 * requests wait in the pending queue in arrival order. Dismissal goes only to the layout and does
 * nothing when none is attached.
 */
package unnamed;

import com.opera.android.snackbar.SnackbarLayout;

import java.util.LinkedList;
import java.util.Queue;

public class SnackbarQueue {

    public static enum SnackbarTheme {
        Dark,
        Light,
    }
    public static enum SnackbarDismissReason {
        TIMEOUT,
        ACTION_CLICKED,
        DISMISS_CALLED,
        CLOSE_DISMISS_CALLED,
    }

    public interface SnackbarCallback {
        void onShown();
        void onDismissed(SnackbarDismissReason reason);
        void onAction();
    }

    /**
     * Holds requests made while layout was null, in the order they were made.
     */
    public Queue<SnackbarRequest> pending = new LinkedList<>();
    public SnackbarLayout layout;

    public static class SnackbarRequest {
        public final String text;
        public final int duration;
        public final int actionId;
        public final boolean dismissable;
        public final SnackbarTheme theme;
        public final SnackbarCallback callback;
        public final int gravity;

        public SnackbarDismissReason result;

        SnackbarRequest(String text, int duration, int actionId, boolean dismissable,
                        SnackbarTheme theme, int gravity, SnackbarCallback callback) {
            this.text = text;
            this.duration = duration;
            this.actionId = actionId;
            this.dismissable = dismissable;
            this.theme = theme;
            this.gravity = gravity;
            this.callback = callback;
        }
    }

    /**
     * Requests still waiting in pending are not affected. With no layout the call does nothing.
     */
    public void dismiss(final int requestId) {
        if (layout == null) {
            return;
        }
        layout.dismissForFlags(requestId);
    }

    /**
     * show takes actionId before duration, while the constructor takes duration first. The
     * arguments are passed on in the constructor's order.
     */
    public void show(String text, int actionId, int duration, boolean dismissable,
                     SnackbarTheme theme, int gravity, SnackbarCallback callback) {
        SnackbarRequest request = new SnackbarRequest(text, duration, actionId,
                dismissable, theme, gravity, callback);

        if (layout == null) {
            pending.offer(request);
            return;
        }
        layout.enqueue(request);
    }
}
