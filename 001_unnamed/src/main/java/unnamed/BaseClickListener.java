package unnamed;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores a click coming within debounceMs of the one before, so that a
 * double tap acts once. Subclasses handle the clicks that pass in handleClick.
 */
public abstract class BaseClickListener implements View.OnClickListener {
    public final int debounceMs;
    public long lastClickTime;

    public BaseClickListener(int debounceMs) {
        this.debounceMs = debounceMs;
        // Far enough back that the first click always passes.
        this.lastClickTime = -debounceMs;
    }

    @Override
    public void onClick(View view) {
        long now = SystemClock.uptimeMillis();
        if (now - lastClickTime < debounceMs) {
            return;
        }
        lastClickTime = now;
        handleClick(view);
    }

    public void handleClick(View view) {
    }

    /** The listener, with repeat taps within 300 ms ignored. */
    public static View.OnClickListener wrap(final View.OnClickListener listener) {
        return new BaseClickListener(300) {
            @Override
            public void handleClick(View view) {
                listener.onClick(view);
            }
        };
    }

    public static View.OnClickListener create(View.OnClickListener listener) {
        return wrap(listener);
    }

    public static void setOnClick(View view, View.OnClickListener listener) {
        view.setOnClickListener(wrap(listener));
    }
}
