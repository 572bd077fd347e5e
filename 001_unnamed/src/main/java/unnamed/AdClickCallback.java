package unnamed;

import android.os.IInterface;

/**
 * Receives ad clicks from the ads service.
 */
public interface AdClickCallback extends IInterface {
}
