/*
 * Shows a sync dialog with the signed-in account's username and a single log-out menu item.
 * Choosing the item opens a confirmation dialog that carries the fragment_name target. Confirming
 * logs the account out, shows a toast and unwinds the back stack, clearing it entirely when the
 * name is "pop_all" and otherwise popping back to the named entry. Pressing back does the same
 * unwinding without logging out.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.opera.android.oauth2.OAuth2Account;
import com.opera.android.ui.UiDialogFragment;
import com.opera.mini.nativc.R;

public class SyncLogoutFragment extends ContainerDialogFragment {

    /**
     * Back-stack entry to return to, taken from the arguments on first creation and from saved
     * state after recreation; "pop_all" means clear the whole stack.
     */
    public String fragmentName;

    public SyncLogoutFragment() {
        super(R.string.sync_setup_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is an inner class, so it reads this fragment's current fragmentName when
        // the item is chosen.
        dialogView.buildView(getContext(), new LogoutDialogListener()).addItem(R.string.sync_log_out_button);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.sync_logout, containerView);

        TextView header = contentView.findViewById(R.id.header_text);
        header.setText(AppServices.getPushStore().account.username);

        ViewGroup contentRoot = contentView.findViewById(R.id.dialog_window_root);

        // Saved state takes precedence over the arguments after recreation; onSaveInstanceState
        // writes the key back so the value survives.
        fragmentName = (savedInstanceState == null ? getArguments() : savedInstanceState)
                .getString("fragment_name");
        return contentView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("fragment_name", fragmentName);
    }

    @Override
    public void handleBackPressed(boolean fromBackKey) {
        if ("pop_all".equals(fragmentName)) {
            AppUtils2.clearBackStack(getFragmentManager());
        } else {
            // Flag 0 pops the entries above the named one and leaves the named entry itself in
            // place.
            getFragmentManager().popBackStack(fragmentName, 0);
        }
    }

    public static class LogoutConfirmDialog extends UiDialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Here the name comes only from the arguments set in onItemSelected.
            String fragmentName = getArguments()
                    .getString("fragment_name");

            DialogInterface.OnClickListener standardListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Both buttons share this listener; the dialog is dismissed first, and only
                    // the positive button logs out and navigates, so cancel just closes it.
                    dismiss();
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        OAuth2Account oAuth2Item = AppServices.getPushStore().account;
                        if (oAuth2Item != null) {
                            oAuth2Item.logout();
                        }

                        Toast.makeText(getActivity(), R.string.sync_logout_success, Toast.LENGTH_LONG).show();

                        if ("pop_all".equals(fragmentName)) {
                            AppUtils2.clearBackStack(getFragmentManager());
                        } else {
                            getFragmentManager().popBackStack(fragmentName, 0);
                        }
                    }
                }
            };

            AlertDialogBuilder dialog = new AlertDialogBuilder(getActivity());
            dialog.setTitle(R.string.sync_logout_confirmation_title);
            dialog.setMessage(R.string.sync_logout_confirmation_message);
            dialog.setPositiveButton(R.string.ok_button, standardListener);
            dialog.setNegativeButton(R.string.cancel_button, standardListener);
            return dialog;
        }
    }

    public class LogoutDialogListener implements DropDownPopupMenu.MenuCallbacks {

        @Override
        public void onMenuClosed() {
        }

        @Override
        public void onMenuOpened(DropDownPopupMenu.MenuCloseEvent reason) {

        }

        @Override
        public boolean onItemSelected(int position) {
            // Copies the outer fragment's current target into the confirmation dialog's arguments.
            String fragmentName = SyncLogoutFragment.this.fragmentName;
            LogoutConfirmDialog fragment = new LogoutConfirmDialog();
            Bundle bundle = new Bundle();
            bundle.putString("fragment_name", fragmentName);
            fragment.setArguments(bundle);
            fragment.joinQueue(getContext());
            return true;
        }
    }
}
