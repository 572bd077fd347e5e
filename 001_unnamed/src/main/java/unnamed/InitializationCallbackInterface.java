package unnamed;

import android.os.IInterface;

/**
 * The ads SDK's initialization callback as seen over a binder.
 */
public interface InitializationCallbackInterface extends IInterface {
}
