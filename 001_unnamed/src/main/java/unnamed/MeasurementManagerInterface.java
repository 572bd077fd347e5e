package unnamed;

import android.os.IInterface;

/**
 * The remote measurement manager interface of the Mobile Ads SDK's binder calls.
 */
public interface MeasurementManagerInterface extends IInterface {
}
