/*
 * Lifecycle callback bound to a LifecycleFragment through its superclass; cancelling a dialog
 * triggers no action here.
 */
package unnamed;

import android.content.DialogInterface;

import com.google.android.gms.common.api.internal.LifecycleFragment;

public class DialogHolder extends CancelableLifecycleCallback {

    protected DialogHolder(LifecycleFragment fragment) {
        super(fragment);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    public static DialogHolder create() {
        throw null;
    }

}
