/*
 * A DialogInterface that also lets callers read and replace its cancel and dismiss listeners.
 */
package unnamed;

import android.content.DialogInterface;

public interface CancelableDialog extends DialogInterface {
  OnCancelListener getOnCancelListener();
  OnDismissListener getOnDismissListener();
  void setOnCancelListener(OnCancelListener listener);
  void setOnDismissListener(OnDismissListener listener);
}
