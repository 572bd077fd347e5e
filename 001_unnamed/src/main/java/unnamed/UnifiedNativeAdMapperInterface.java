package unnamed;

import android.os.IInterface;

/**
 * Binder interface of a mediated unified native ad's mapper.
 */
public interface UnifiedNativeAdMapperInterface extends IInterface {
}
