/*
 * Builds a site-permission dialog and routes the answer to a PermissionCallback. The positive
 * button calls onAllow, any other button calls disallow, and cancel forwards to callback.cancel.
 * When allowKey and denyKey are both set, a remember-choice checkbox is shown. If it is ticked,
 * the origin is added to the settings string set stored under the key that matches the answer.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import com.opera.mini.nativc.R;

import java.util.Set;

public class PermissionPrompt implements DialogCancelCallback {
    public final int titleResId;
    public final int messageResId;
    public final String origin;
    public final String allowKey;
    public final String denyKey;
    public final PermissionCallback callback;

    public PermissionPrompt(int titleResId, int messageResId, String origin, String allowKey, String denyKey, PermissionCallback callback) {
        this.titleResId = titleResId;
        this.messageResId = messageResId;
        this.origin = origin;
        this.allowKey = allowKey;
        this.denyKey = denyKey;
        this.callback = callback;
    }

    @Override
    public CancelableDialog createDialog(Context context, BrowserTab tab) {
        AlertDialogBuilder builder = new AlertDialogBuilder(context);
        builder.setTitle(context.getResources().getString(titleResId));
        // The origin fills the message resource's format argument.
        builder.setMessage(context.getResources().getString(messageResId, origin));
        builder.setCanceledOnTouchOutside(false);
        // Both keys are required, because which set is updated depends on the button pressed. With
        // either key null, no checkbox is shown and nothing is stored.
        final boolean keysPresent = allowKey != null && denyKey != null;
        DialogInterface.OnClickListener ocl = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (i == DialogInterface.BUTTON_POSITIVE) {
                    callback.onAllow();
                } else {
                    callback.disallow();
                }
                if (keysPresent) {
                    // The cast relies on the click coming from the same AlertDialogBuilder that
                    // createDialog returns.
                    AlertDialogBuilder builder = (AlertDialogBuilder) dialogInterface;
                    if (builder.isCheckboxChecked()) {
                        // Remember the choice for this origin under the allow or deny key
                        Set<String> set = LeanplumManager.getSettingsManager().getStringSet(i == DialogInterface.BUTTON_POSITIVE ? allowKey : denyKey);
                        set.add(origin);
                        LeanplumManager.getSettingsManager().setStringSet(i == DialogInterface.BUTTON_POSITIVE ? allowKey : denyKey, set);
                    }
                }
                dialogInterface.dismiss();
            }
        };
        builder.setPositiveButton(R.string.allow_button, ocl);
        builder.setNegativeButton(R.string.deny_button, ocl);
        if (keysPresent) {
            builder.setCheckbox(false, R.string.remember_choice_checkbox);
        }

        return builder;
    }

    @Override
    public void cancel() {
        callback.cancel();
    }

    public enum PermissionType {GeolocationPermission, UserMediaPermission, QuotaPermission}

    public interface PermissionCallback {

        public void onAllowList(String[] selections);

        public void onAllow();

        public void disallow();

        public void cancel();

    }

}
