package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A {@link Handler} bound to a given {@link Looper}; message dispatch cannot be overridden.
 */
public class LooperHandler extends Handler {

    /**
     * Constructor for {@link LooperHandler}
     *
     * @param looper {@link Looper} to dispatch messages on
     */
    public LooperHandler(Looper looper) {
        super(looper);
    }

    /**
     * Constructor for {@link LooperHandler}
     *
     * @param looper {@link Looper} to dispatch messages on
     * @param callback {@link Handler.Callback} to be called when new messages are received
     */
    public LooperHandler(Looper looper, Callback callback) {
        super(looper, callback);
    }

    /**
     * Default {@link Handler#dispatchMessage(Message)} implementation.
     *
     * @param msg the {@link Message} for Handler to dispatch
     */
    @Override
    public final void dispatchMessage(Message msg) {
        // The method is final, so subclasses cannot change how messages are dispatched and must go
        // through the callback or handleMessage.
        super.dispatchMessage(msg);
    }
}
