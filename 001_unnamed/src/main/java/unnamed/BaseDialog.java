package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.opera.mini.nativc.R;

/**
 * A dialog fragment in the app's dialog frame: a title above content that the subclass inflates.
 * A cancel is ignored while {@link #blockEarlyDismiss()} says so.
 */
public abstract class BaseDialog extends DialogFragment implements DialogInterface {
    public View rootView;
    public DialogInterface.OnCancelListener cancelListener;

    public abstract void inflateContent(LayoutInflater layoutInflater, FrameLayout frameLayout);

    public boolean blockEarlyDismiss() {
        return false;
    }

    public void setDialogTitle(int titleId) {
        ((TextView) rootView.findViewById(R.id.opera_dialog_title)).setText(titleId);
    }

    public void setSubtitle(String subtitle) {
        TextView subtitleView = (TextView) rootView.findViewById(R.id.secondary_title);
        subtitleView.setText(subtitle);
        subtitleView.setVisibility(View.VISIBLE);
    }

    public boolean isHideOnBack() {
        return true;
    }

    public boolean isDismissOnTouchOutside() {
        return true;
    }

    public void show(Context context) {
        show(((FragmentActivity) context).getSupportFragmentManager(), null);
    }

    public void close(boolean allowStateLoss) {
        if (allowStateLoss) {
            dismissAllowingStateLoss();
        } else {
            dismiss();
        }
    }

    /** The app's dialog window (at a dialog's width, with no title of its own: opera_dialog has one). */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.OperaDialog);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext(), getTheme()) {
            @Override
            public void cancel() {
                if (!blockEarlyDismiss()) {
                    super.cancel();
                }
            }

            @Override
            public void onBackPressed() {
                if (isHideOnBack()) {
                    super.onBackPressed();
                }
            }
        };
        dialog.setCanceledOnTouchOutside(isDismissOnTouchOutside());
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.opera_dialog, container, false);
        inflateContent(inflater, (FrameLayout) rootView.findViewById(R.id.opera_dialog_content_container));
        return rootView;
    }

    @Override
    public void cancel() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.cancel();
        }
    }
}
