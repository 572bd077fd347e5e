package unnamed;

import androidx.fragment.app.DialogFragment;

/**
 * The base of the app's dialog fragments.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    public void close(boolean allowStateLoss) {
        if (allowStateLoss) {
            dismissAllowingStateLoss();
        } else {
            dismiss();
        }
    }
}
