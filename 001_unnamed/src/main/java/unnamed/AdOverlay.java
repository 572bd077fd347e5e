package unnamed;

import android.os.IInterface;

/**
 * The remote overlay that shows an ad over the app's window.
 */
public interface AdOverlay extends IInterface {
}
