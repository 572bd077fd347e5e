/*
 * Clears the owning DialogHost's dialog field when the dialog is dismissed, so the host no longer
 * holds the dismissed dialog.
 */
package unnamed;

import android.content.DialogInterface;

public class DismissClearListener implements DialogInterface.OnDismissListener {
    public final DialogHost owner;

    public DismissClearListener(DialogHost owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        this.owner.dialog = null;
    }
}
