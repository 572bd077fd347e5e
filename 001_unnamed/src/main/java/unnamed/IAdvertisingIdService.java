package unnamed;

import android.os.IInterface;

/**
 * The remote advertising id service interface of Play services' binder calls.
 */
public interface IAdvertisingIdService extends IInterface {
}
