/*
 * Confirmation dialog about offline news on a mobile network, built from the three string
 * resources passed to the superclass plus a fixed title.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.opera.mini.nativc.R;

public class OfflineNewsNetworkDialog extends ConfirmDialogFragment {
    public OfflineNewsNetworkDialog() {
        super(R.string.offline_news_mobile_network_dialog_message,
                R.string.offline_news_mobile_network_dialog_positive_button,
                R.string.offline_news_mobile_network_dialog_negative_button);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Both buttons share one listener; DialogInterface.OnClickListener receives which button
        // was pressed, so the two clicks can still be told apart.
        DialogInterface.OnClickListener listener = clickListener;
        Context context = getActivity();
        AlertDialogBuilder builder = new AlertDialogBuilder(context);
        builder.setMessage(titleResId);
        builder.setPositiveButton(messageResId, listener);
        builder.setNegativeButton(buttonResId, listener);
        builder.setTitle(R.string.offline_news_mobile_network_dialog_title);
        return builder;
    }
}
