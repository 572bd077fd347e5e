package unnamed;

import android.view.View;

import com.opera.android.settings.SettingsFragment;

public class NightModeClickListener extends BaseClickListener {
    public final SettingsFragment fragment;

    public NightModeClickListener(SettingsFragment fragment) {
        super(300);
        this.fragment = fragment;
    }

    @Override
    public void handleClick(View v) {
        if (fragment.isDetached() || !fragment.isAdded() || fragment.isRemoving()) {
            return;
        }
        NightModeDialog.show(fragment.getContext());
    }
}
