package unnamed;

import android.os.IInterface;

/**
 * The remote creator of native ad view holder delegates.
 */
public interface ViewHolderDelegateCreator extends IInterface {
}
