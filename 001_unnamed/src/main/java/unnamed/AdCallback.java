package unnamed;

import android.os.IInterface;

/**
 * The remote listener of clicks on an asset of a custom template ad.
 */
public interface AdCallback extends IInterface {
}
