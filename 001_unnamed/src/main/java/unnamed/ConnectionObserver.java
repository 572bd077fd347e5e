package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Waits for the connecting overlay's last animation run to end, then lets the retry callback
 * remove the overlay.
 */
public class ConnectionObserver extends AnimatorListenerAdapter {
    public final ConnectingOverlayFragment overlay;
    public final ConnectingOverlayFragment.RetryCallback callback;

    public ConnectionObserver(ConnectingOverlayFragment overlay, ConnectingOverlayFragment.RetryCallback callback) {
        this.overlay = overlay;
        this.callback = callback;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        overlay.lottieView.removeAnimatorListener(this);
        callback.retry();
    }
}
