package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.opera.android.browser.obml.Platform;

/**
 * Runs the native engine's work in slices on its looper: the engine asks for the next slice and
 * the delay before it, each slice answers the delay before the one after (none when not positive).
 */
public abstract class SliceHandler extends Handler {
    private static final int MSG_SLICE = 1;

    public SliceHandler(Looper looper) {
        super(looper);
    }

    public void request(int delayMillis) {
        removeMessages(MSG_SLICE);
        sendEmptyMessageDelayed(MSG_SLICE, Math.max(0, delayMillis));
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_SLICE) {
            int next = Platform.runSlice();
            if (next > 0) {
                request(next);
            }
        }
    }
}
