/*
 * Builds the HTTP authentication dialog for one host and realm and sends the outcome to an
 * AuthDialogListener. createDialog returns the builder at once, and the layout is filled in later,
 * when the builder calls onCreateContent. At that point the host and realm labels are set, a
 * warning appears for private WebView tabs, and the save-password box is hidden unless saving is
 * allowed. Credentials stored for the host are filled in if present, otherwise the suggested
 * username is. The Login and Cancel buttons and the cancel listener are helper objects given this
 * provider, and cancel() forwards to listener.onCancel.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.opera.android.browser.Browser;
import com.opera.android.custom_views.CheckBox;
import com.opera.mini.nativc.R;

public class AuthenticationDialogProvider implements DialogCancelCallback {
    public final AuthDialogListener listener;
    public final String suggestedUsername;
    public final String host;
    public final String realm;
    public final boolean savePasswordAllowed;

    public AuthenticationDialogProvider(String host, String realm, String suggestedUsername, AuthDialogListener listener, boolean savePasswordAllowed) {
        super();
        this.host = host;
        this.realm = realm;
        this.suggestedUsername = suggestedUsername;
        this.listener = listener;
        // Saving needs both the caller's permission and the global save-passwords setting; if
        // either is false, the checkbox is cleared and hidden when the dialog is built.
        this.savePasswordAllowed = savePasswordAllowed && LeanplumManager.getSettingsManager().isSavePasswords();
    }

    @Override
    public CancelableDialog createDialog(final Context context, final BrowserTab tab) {

        final AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(context);

        dialogBuilder.setContentCallback(new AlertDialogBuilder.DialogContentCallback() {

            @Override
            public void onCreateContent(AlertDialogBuilder builder, LayoutInflater inflater, ViewGroup container) {
                // Inflating into container lets the findViewById calls below find the dialog's
                // views through container.
                inflater.inflate(R.layout.authentication_dialog, container);

                AuthenticationDialogProvider provider = AuthenticationDialogProvider.this;
                boolean savePasswordAllowed = provider.savePasswordAllowed;
                Browser tabIn = tab;
                AlertDialogBuilder dialogBuilderIn = dialogBuilder;

                TextView host = (TextView) container.findViewById(R.id.authentication_host);
                host.setText(provider.host);

                TextView realmTextView = (TextView) container.findViewById(R.id.authentication_realm);
                realmTextView.setText(provider.realm);

                // The warning is shown only for a non-null tab that runs on the WebView engine in
                // private mode.
                if (tabIn != null
                        && tabIn.getType().engine == Browser.Engine.Webview
                        && tabIn.getMode() == Browser.Mode.Private) {

                    String warning = container.getResources().getString(R.string.authentication_dialog_warning);

                    TextView warningView = (TextView) container.findViewById(R.id.authentication_warning);
                    warningView.setText(warning);
                    container.findViewById(R.id.authentication_warning).setVisibility(View.VISIBLE);
                }

                View saveCheckBox = container.findViewById(R.id.authentication_save_password);

                dialogBuilderIn.setTitle(R.string.authentication_dialog_title);
                dialogBuilderIn.setOnCancelListener(
                        new CancelListener(provider)
                );
                // Taps outside the dialog don't cancel it; together with isDismissible set to
                // false at the end, the dialog closes only through its buttons or the cancel
                // listener.
                dialogBuilderIn.setCanceledOnTouchOutside(false);
                if (!savePasswordAllowed) {
                    ((CheckBox) saveCheckBox).setChecked(false);
                    saveCheckBox.setVisibility(View.GONE);
                }
                final EditText usernameEditText = (EditText) container.findViewById(R.id.authentication_username);
                final EditText passwordEditText = (EditText) container.findViewById(R.id.authentication_password);
                passwordEditText.setTypeface(Typeface.DEFAULT);
                final CheckBox finalSaveCheckBox = (CheckBox) saveCheckBox;
                // The click listener receives both text fields and the checkbox, so it reads what
                // the user entered only when Login is pressed.
                dialogBuilderIn.setPositiveButton(
                        R.string.login_button,
                        new SaveCredentialsClickListener(
                                provider,
                                usernameEditText,
                                passwordEditText,
                                finalSaveCheckBox
                        )
                );
                dialogBuilderIn.setNegativeButton(R.string.cancel_button,
                        new AuthDialogCancelListener(provider));

                // A stored credential is used only when both its username and its password are
                // non-null; it then fills both fields and checks the save box. Otherwise only a
                // non-null suggested username is filled in.
                FormStore.Credential credential = FormStore.getCredential(provider.host);
                if (credential != null && !(credential.username == null || credential.password == null)) {
                    usernameEditText.setText(credential.username);
                    passwordEditText.setText(credential.password);
                    ((CheckBox) saveCheckBox).setChecked(true);
                } else if (provider.suggestedUsername != null) {
                    usernameEditText.setText(provider.suggestedUsername);
                }

                dialogBuilderIn.isDismissible = false;
            }
        });

        return dialogBuilder;
    }

    @Override
    public void cancel() {
        // Used as the DialogCancelCallback for this dialog; it forwards to the listener's
        // onCancel.
        this.listener.onCancel();
    }

    /**
     * Receives the user's answer: either the entered username and password, or a cancel.
     */
    public interface AuthDialogListener {
        void onSubmit(String username, String password);

        void onCancel();
    }
}
