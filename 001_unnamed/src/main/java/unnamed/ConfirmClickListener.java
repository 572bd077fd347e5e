/*
 * Dialog button listener that dismisses the dialog first, then hands the captured item's value and
 * key to the presenter's onConfirmed.
 */
package unnamed;

import android.content.DialogInterface;

public class ConfirmClickListener implements DialogInterface.OnClickListener {
  public final PermissionChecker presenter;
  public final ConfirmItem item;

  public ConfirmClickListener(PermissionChecker presenter, ConfirmItem item) {
    this.presenter = presenter;
    this.item = item;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    presenter.onConfirmed(item.value, item.key);
  }
}
