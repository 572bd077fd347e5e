package unnamed;

import android.os.IInterface;

/**
 * The remote creator of ad managers in the ads service process.
 */
public interface IAdManagerCreator extends IInterface {
}
