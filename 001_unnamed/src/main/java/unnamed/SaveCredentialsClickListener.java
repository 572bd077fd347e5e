/*
 * Handles the authentication dialog button: it reads the username and password fields and hands
 * them to the provider's listener. When the provider allows saving and the box is checked, it
 * stores them in FormStore under the provider's host and persists them. Last, it dismisses the
 * dialog.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import com.opera.android.custom_views.CheckBox;

public class SaveCredentialsClickListener implements DialogInterface.OnClickListener
{
    public final AuthenticationDialogProvider provider;
    public final EditText usernameField;
    public final EditText passwordField;
    public final CheckBox saveCheckBox;
    
    public SaveCredentialsClickListener(final AuthenticationDialogProvider provider, final EditText usernameField, final EditText passwordField, final CheckBox saveCheckBox) {
        this.provider = provider;
        this.usernameField = usernameField;
        this.passwordField = passwordField;
        this.saveCheckBox = saveCheckBox;
    }
    
    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        // The which argument is not checked, so any button bound to this listener submits.
        final String username = this.usernameField.getText().toString();
        final String password = this.passwordField.getText().toString();
        final AuthenticationDialogProvider.AuthDialogListener listener = this.provider.listener;
        // The listener receives the credentials before any save, and whether or not they are
        // saved.
        listener.onSubmit(username, password);
        // Both the provider's permission and the checkbox are required; either one alone does not
        // save.
        if (this.provider.savePasswordAllowed && this.saveCheckBox.isChecked()) {
            final String key = this.provider.host;
            final FormStore.Credential credential = new FormStore.Credential(username, password);
            // Keyed by the provider's host, so a later save for the same host is stored under the
            // same key.
            FormStore.formStores.put(key, credential);
            FormStore.persist();
        }
        // Dismissing last means the dialog stays open while the listener and the store run.
        dialogInterface.dismiss();
    }
}
