package unnamed;

import android.graphics.Bitmap;

import com.opera.android.browser.Browser;
import com.opera.android.browser.obml.OBMLView;

/**
 * Hands the screenshot that native drew into the pooled bitmap to the caller, then gives the
 * pool entry back.
 */
public class ScreenshotCallback implements OBMLView.OBMLScreenshotReceiver {
    public final OBMLView view;
    public final BitmapPool bitmap;
    public final Browser.ResultCallback callback;

    public ScreenshotCallback(OBMLView view, BitmapPool bitmap, Browser.ResultCallback callback) {
        this.view = view;
        this.bitmap = bitmap;
        this.callback = callback;
    }

    @Override
    public void receiveScreenshot(Bitmap drawn) {
        BitmapHandle result = drawn != null ? BitmapHandle.fromPool(bitmap) : null;
        callback.onResult(result);
        if (result != null) {
            result.release();
        }
        bitmap.releaseRef();
    }
}
