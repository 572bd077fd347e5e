/*
 * Shows a dialog that lists the sign-in providers held by its own SyncProviders model in a
 * RecyclerView, with AccountItemDecoration spacing the rows. onCreate reads the create-account
 * flag from the arguments. onCreateView builds the list and registers the dialog as a model
 * listener, and onDestroyView unregisters it. Picking a provider dismisses the dialog and passes
 * the provider and the flag to the listener. Cancelling, including a tap outside, tells that same
 * listener instead, and both paths cast it to SyncLoginFragment.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.opera.android.ui.UiDialogFragment;
import com.opera.mini.nativc.R;

import java.util.Collections;

public class AccountLoginDialog extends UiDialogFragment implements SyncProviders.ProvidersListener, AccountListAdapter.AdapterListener {
    /**
     * The first row gets the above-first top gap, every other row gets the between gap, and only
     * the last row gets a bottom gap. With three items, rows 1 and 2 get the between gap and row 2
     * also gets below_last. A single item gets both above_first and below_last.
     */
    public static class AccountItemDecoration extends RecyclerView.ItemDecoration {
        public AccountItemDecoration() {

        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.findContainingViewHolder(view).getAdapterPosition();
            outRect.set(0, position == 0
                    ? view.getResources().getDimensionPixelSize(R.dimen.account_button_pad_above_first)
                    : view.getResources().getDimensionPixelSize(R.dimen.account_button_pad_between),
                    0, position == state.getItemCount() - 1
                            ? view.getResources().getDimensionPixelSize(R.dimen.account_button_pad_below_last)
                            : 0
            );
        }
    }

    public interface AccountSelectionListener {
    }

    public RecyclerView recyclerView;
    public View rootView;
    public AccountListAdapter adapter;
    public boolean createAccount;
    /**
     * Set from outside this class; while it is null, a selection or a cancel only closes the
     * dialog.
     */
    public AccountSelectionListener listener;
    public final SyncProviders accountModel = new SyncProviders();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Makes a tap outside the dialog run onCancel, so the listener also hears about that case.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onLoginMethodSelected(SyncProviders.ProviderEntry provider) {
        // The dialog closes before the login starts; the listener must be a SyncLoginFragment or
        // the cast throws ClassCastException.
        dismiss();
        AccountSelectionListener referrer = this.listener;
        if (referrer != null) {
            boolean createNew = this.createAccount;
            SyncLoginFragment loginFragment = (SyncLoginFragment) referrer;
            loginFragment.beginLogin(provider, createNew);
        }
    }

    public final void refreshAccountList() {
        // Wraps the model's list in a read-only view so the adapter cannot change it; adapter is
        // only assigned in onCreateView, so calling this any earlier fails.
        this.adapter.setItems(Collections.unmodifiableList(this.accountModel.providers));
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        DialogInterface.OnCancelListener onCancelListener = this.onCancelListener;
        if (onCancelListener != null) {
            onCancelListener.onCancel(this);
        }

        AccountSelectionListener referrer = this.listener;
        if (referrer != null) {
            SyncLoginFragment loginFragment = (SyncLoginFragment) referrer;
            loginFragment.onCancelled();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.OperaDialog_NoFooter);
        Bundle arguments = this.getArguments();
        // Needs an arguments bundle: without one this throws NullPointerException, and a missing
        // key reads as false.
        this.createAccount = arguments.getBoolean("create-account");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.opera_dialog, container, false);
        inflater.inflate(R.layout.sync_account_list, (ViewGroup) this.rootView.findViewById(R.id.opera_dialog_content_container));
        ((TextView) this.rootView.findViewById(R.id.opera_dialog_title)).setText(this.getResources().getString(R.string.account_login_method_header));
        this.adapter = new AccountListAdapter(this.getContext(), this);
        this.recyclerView = (RecyclerView) this.rootView.findViewById(R.id.account_list);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        this.recyclerView.addItemDecoration(new AccountItemDecoration());
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.setItems(Collections.unmodifiableList(this.accountModel.providers));
        // Registered last, after the adapter exists, and removed in onDestroyView so the model
        // stops calling into a dialog whose view is gone.
        this.accountModel.listeners.add(this);
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        this.accountModel.listeners.remove(this);
        super.onDestroyView();
    }
}
