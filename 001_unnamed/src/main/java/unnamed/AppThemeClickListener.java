package unnamed;

import android.view.View;

import com.opera.android.settings.SettingsFragment;
import com.opera.android.settings.ThemeChooserPopup;

public class AppThemeClickListener extends BaseClickListener {
    public final SettingsFragment fragment;

    public AppThemeClickListener(SettingsFragment fragment) {
        super(300);
        this.fragment = fragment;
    }

    @Override
    public void handleClick(View v) {
        if (fragment.isDetached() || !fragment.isAdded() || fragment.isRemoving()) {
            return;
        }
        DeviceUtils.getSheetQueue(fragment.getContext()).enqueue(ThemeChooserPopup.createBuilder());
    }
}
