/*
 * Frame layout that offers key events to its host's key handler before normal dispatch.
 */
package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.FrameLayout;

public class KeyAwareFrameLayout extends FrameLayout {
    public final PopupBase host;
    /**
     * Set by the first non-repeated key press; until then every event goes straight to normal
     * dispatch.
     */
    public boolean keyDown;

    public KeyAwareFrameLayout(PopupBase host, Context context) {
        super(context);
        this.host = host;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key presses that started while attached are handed to the host
        if (event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
            this.keyDown = true;
        }
        // A handler result of true consumes the event; cancelled events and false results fall
        // back to FrameLayout.
        if (event.isCanceled() || !this.keyDown || !this.host.keyHandler.onKeyPreIme(event)) {
            return super.dispatchKeyEvent(event);
        }
        return true;
    }
}
