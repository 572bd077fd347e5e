package unnamed;

import android.os.IInterface;

/**
 * The remote creator of native ad view delegates.
 */
public interface NativeAdViewDelegateCreator extends IInterface {
}
