package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.opera.android.settings.SettingsFragment;

/**
 * Copies the installation id shown in the settings row to the clipboard.
 */
public class InstallationIdClickListener extends BaseClickListener {
    public final SettingsFragment fragment;

    public InstallationIdClickListener(SettingsFragment fragment) {
        super(300);
        this.fragment = fragment;
    }

    @Override
    public void handleClick(View v) {
        ClipboardManager clipboard =
                (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("installation_id",
                LeanplumManager.getSettingsManager().getInstallationId()));
    }
}
