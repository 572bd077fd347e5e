package unnamed;

import android.os.IInterface;

/**
 * The remote correlation id provider interface of the Mobile Ads SDK's binder calls.
 */
public interface CorrelationIdProvider extends IInterface {
}
