/*
 * Settings screen for downloads that binds three switches and two status buttons to stored
 * settings and rebinds a single control when its key changes. The location setting is loaded at
 * construction and again in onCreate, and refreshLocation pushes it to the location button once
 * that button exists. Tapping the location opens a folder chooser through FolderChooserHelper,
 * activity results are forwarded to that helper, and a chosen folder is written to the settings
 * manager. On tablets the root view is a DialogContainer, and this fragment trims the back stack
 * when back is pressed.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.opera.android.custom_views.DialogContainer;
import com.opera.android.settings.StatusButton;
import com.opera.android.settings.SwitchButton;
import com.opera.mini.nativc.R;

import java.util.HashSet;
import java.util.Set;

public class DownloadsSettingsFragment extends BaseSettingsFragment implements View.OnClickListener, DialogContainer.BackInterceptor {
    /**
     * The keys this screen reacts to; getSettingKeys returns this set and onSettingChanged matches
     * the same strings, so a new setting has to be added in both places.
     */
    public static final Set<String> settingKeys;
    public SwitchButton confirmAllSwitch;
    public StatusButton locationButton;
    public StatusButton concurrentCountButton;
    public SwitchButton dispositionSwitch;
    public SwitchButton notifyPausedSwitch;
    public DownloadRequest locationSetting;
    /**
     * Created in the constructor; its listener writes the chosen folder to the settings manager
     * rather than to locationSetting directly.
     */
    public final FolderChooserHelper activityResultDelegate;

    static {
        settingKeys = new HashSet<>();
        settingKeys.add("downloads_disposition");
        settingKeys.add("downloads_confirm_all");
        settingKeys.add("downloads_location");
        settingKeys.add("downloads_concurrent_count");
        settingKeys.add("downloads_notify_paused");
    }

    public DownloadsSettingsFragment() {
        super(R.layout.downloads_settings, R.string.downloads_settings_title);
        this.locationSetting = LeanplumManager.getSettingsManager().getDownloadsLocation();
        this.activityResultDelegate = new FolderChooserHelper(new FolderChooserHelper.FolderSelectedListener() {
            @Override
            public void onFolderSelected(DownloadRequest dir) {
                LeanplumManager.getSettingsManager().setDownloadsLocation(dir);
            }
        });
    }

    @Override
    public void onSettingChanged(String key) {
        // Each key rebinds only its own control; the location key goes through refreshLocation
        // because that also reloads locationSetting. Unknown keys are ignored.
        if (key.equals("downloads_disposition")) {
            bindSwitch(this.dispositionSwitch);
        } else if (key.equals("downloads_confirm_all")) {
            bindSwitch(this.confirmAllSwitch);
        } else if (key.equals("downloads_location")) {
            this.refreshLocation();
        } else if (key.equals("downloads_concurrent_count")) {
            this.bindStatus(this.concurrentCountButton);
        } else if (key.equals("downloads_notify_paused")) {
            this.bindSwitch(this.notifyPausedSwitch);
        }
    }

    @Override
    public boolean consumesBack() {
        // With no fragment manager there is no back stack to unwind.
        FragmentManager fragmentManager = this.getFragmentManager();
        if (fragmentManager == null) {
            return false;
        } else {
            // Unwind everything above the first back stack entry
            while(fragmentManager.getBackStackEntryCount() > 1) {
                // For example, with three entries on the stack two are popped and one remains.
                fragmentManager.popBackStackImmediate();
            }

            // Returns false even after popping, so the back event still goes on to normal
            // handling.
            return false;
        }
    }

    @Override
    public Set<String> getSettingKeys() {
        return settingKeys;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // Base handling runs first, then the folder chooser helper receives every result whatever
        // its request code.
        super.onActivityResult(requestCode, resultCode, resultData);
        this.activityResultDelegate.onActivityResult(requestCode, resultCode, resultData);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Tapping the action bar title closes this screen by popping the back stack.
        if (id == R.id.actionbar_title) {
            this.getFragmentManager().popBackStack();
        } else if (id == R.id.downloads_location) {
            DownloadRequest location = this.locationSetting;
            // Falls back to the default downloads path when the stored location is not usable, so
            // the chooser always opens at some folder.
            if (!FileCopier.isUsableNode(location)) {
                location = DownloadRequest.fromPath(LeanplumManager.getSettingsManager().getDefaultDownloadsPath());
            }
            // The chooser is opened through the helper, so its result returns through
            // onActivityResult above.
            this.activityResultDelegate.requestFolderChooser(location.getUri().toString());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation the view does not exist yet, so locationButton is still null and
        // refreshLocation only updates the field.
        this.refreshLocation();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up in contentView, the inherited content view, not in the view
        // argument.
        this.dispositionSwitch = (SwitchButton) this.contentView.findViewById(R.id.downloads_disposition);
        this.bindSwitch(this.dispositionSwitch);
        this.confirmAllSwitch = (SwitchButton) this.contentView.findViewById(R.id.downloads_confirm_all);
        this.bindSwitch(this.confirmAllSwitch);
        this.notifyPausedSwitch = (SwitchButton) this.contentView.findViewById(R.id.downloads_notify_paused_downloads);
        this.bindSwitch(this.notifyPausedSwitch);
        this.locationButton = (StatusButton) this.contentView.findViewById(R.id.downloads_location);
        // The click is wrapped through BaseClickListener.wrap and ends up in onClick above.
        this.locationButton.setOnClickListener(BaseClickListener.wrap(this));
        this.locationButton.setStatus((CharSequence) this.locationSetting.getDisplayName());
        this.concurrentCountButton = (StatusButton) this.contentView.findViewById(R.id.downloads_concurrent_count);
        this.bindStatus(this.concurrentCountButton);
        // On tablets the root view is cast to DialogContainer so back presses reach consumesBack;
        // other devices get no interceptor.
        if (DeviceUtils.isTablet()) {
            ((DialogContainer)view).setBackInterceptor(this);
        }

    }

    /**
     * Re-reads the stored location; the null check lets it run before onViewCreated has found the
     * button.
     */
    public final void refreshLocation() {
        this.locationSetting = LeanplumManager.getSettingsManager().getDownloadsLocation();
        StatusButton button = this.locationButton;
        if (button != null) {
            button.setStatus((CharSequence) this.locationSetting.getDisplayName());
        }
    }
}
