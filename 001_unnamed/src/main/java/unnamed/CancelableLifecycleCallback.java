/*
 * Combines a LifecycleCallback bound to a LifecycleFragment with DialogInterface.OnCancelListener,
 * so concrete subclasses must supply onCancel and pass their fragment up.
 */
package unnamed;

import android.content.DialogInterface;

import com.google.android.gms.common.api.internal.LifecycleCallback;
import com.google.android.gms.common.api.internal.LifecycleFragment;

public abstract class CancelableLifecycleCallback extends LifecycleCallback implements DialogInterface.OnCancelListener {

    protected CancelableLifecycleCallback(LifecycleFragment fragment) {
        super(fragment);
    }

}
