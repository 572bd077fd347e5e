package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.opera.android.browser.Browser;
import com.opera.android.browser.BrowserGotoOperation;
import com.opera.mini.nativc.R;

/**
 * Tells that a failed download's link has expired and offers to open the page it came from (the
 * "referrer" argument), where the download can be started again.
 */
public class ReferrerFragment extends DialogFragment {
    public static final String TAG = "download_expired_link";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String referrer = getArguments() == null ? null : getArguments().getString("referrer");
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(R.string.download_expired_link_dialog_title)
                .setMessage(R.string.download_expired_link_dialog_message)
                .setNegativeButton(R.string.cancel_button, null);
        if (!TextUtils.isEmpty(referrer)) {
            builder.setPositiveButton(R.string.download_expired_link_open_page, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    EventBus.post(BrowserGotoOperation.builder(referrer)
                            .setReason(Browser.NavigationReason.ExpiredDownloadRevival).build());
                }
            });
        }
        return builder.create();
    }

    public void showIn(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof FragmentActivity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof FragmentActivity) {
            show(((FragmentActivity) context).getSupportFragmentManager(), TAG);
        }
    }
}
