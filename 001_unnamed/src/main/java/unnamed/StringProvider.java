package unnamed;

import android.os.IInterface;

/**
 * The remote measurement string provider.
 */
public interface StringProvider extends IInterface {
}
