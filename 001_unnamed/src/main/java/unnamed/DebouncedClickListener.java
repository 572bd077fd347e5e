/*
 * Gives a view one ClickListenerHolder for both click and long click, with a 300 ms debounce. A
 * long click is swallowed when it comes too soon after the last recorded one. onLongClick casts
 * this to ClickListenerHolder, so it only works on holder instances.
 */
package unnamed;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewConfiguration;

public abstract class DebouncedClickListener extends BaseClickListener implements View.OnClickListener, View.OnLongClickListener {
    public DebouncedClickListener(int debounceMs, ClickListenerHolder holder) {
        super(debounceMs);
    }

    public static void setClickListeners(View view, View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
        ClickListenerHolder holder = new ClickListenerHolder(300, clickListener, longClickListener);
        view.setOnClickListener(holder);
        view.setOnLongClickListener(holder);
    }

    @Override
    public final boolean onLongClick(View view) {
        long now = SystemClock.uptimeMillis();
        // The window is the system long-press timeout plus debounceMs. With a 500 ms timeout and
        // 300 ms debounce, a long click 700 ms after the last is consumed by returning true and is
        // never forwarded.
        if (now - this.lastClickTime < ViewConfiguration.getLongPressTimeout() + this.debounceMs) {
            return true;
        }
        // The time is recorded only for long clicks that pass, so swallowed ones don't extend the
        // window.
        this.lastClickTime = now;
        return ((ClickListenerHolder) this).longClickListener.onLongClick(view);
    }
}
