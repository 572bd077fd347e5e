package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;

/**
 * The list of sign-in providers, shown before the sync login starts; the choice, or the cancel,
 * goes to the listener.
 */
public class LoginProviderDialog extends AccountLoginDialog {
    public interface Listener {
        void onProviderSelected(SyncProviders.ProviderEntry provider);

        void onCancelled();
    }

    public Listener listener;

    public LoginProviderDialog() {
        setArguments(new Bundle());
    }

    @Override
    public void onLoginMethodSelected(SyncProviders.ProviderEntry provider) {
        dismiss();
        if (listener != null) {
            listener.onProviderSelected(provider);
        }
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if (onCancelListener != null) {
            onCancelListener.onCancel(this);
        }
        if (listener != null) {
            listener.onCancelled();
        }
    }
}
