/*
 * Yes/no dialog that asks to remember a password, or to replace it when replace is true, and wraps
 * the caller's listener so every answer also posts a dismissal event.
 */
package unnamed;

import com.opera.android.browser.dialog.PasswordDialogDismissedEvent;
import com.opera.mini.nativc.R;

public class RememberPasswordDialog extends ConfirmDialog {
    public RememberPasswordDialog(boolean replace, Listener listener) {
        super(R.string.remember_password_dialog_title, replace ? R.string.replace_password_dialog_message :
                R.string.remember_password_dialog_message, R.string.yes_button, R.string.no_button,
                new DismissListener(listener));
    }

    public static class DismissListener implements Listener {
        public final Listener listener;

        public DismissListener(Listener listener) {
            this.listener = listener;
        }

        @Override
        public void onResult(Result choice) {
            // The caller is told first; the event carries true only for POSITIVE.
            listener.onResult(choice);
            EventBus.post(new PasswordDialogDismissedEvent(choice == Result.POSITIVE));
        }
    }
}
