package unnamed;

import android.os.IInterface;

/**
 * The remote callback told when the mediation adapters have been initialized.
 */
public interface AdapterInitCallback extends IInterface {
}
