/*
 * Settings screen for three page layout preferences, each bound to a switch or a seek bar in its
 * layout. When one of the keys in KEYS changes, onSettingChanged rebinds the matching control so
 * that it shows the new value; other keys are ignored. Tapping the action bar title pops the back
 * stack.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.opera.mini.nativc.R;

import java.util.HashSet;
import java.util.Set;

public class PageLayoutSettingsFragment extends BaseSettingsFragment implements View.OnClickListener {

    /**
     * Static and mutable, so this one set is shared by every instance and returned as is by
     * getSettingKeys.
     */
    public static final Set<String> KEYS = new HashSet<>();
    static {
        KEYS.add("text_wrap");
        KEYS.add("obml_single_column_view");
        KEYS.add("obml_text_size");
    }

    public PageLayoutSettingsFragment() {
        super(R.layout.activity_opera_settings_page_layout, R.string.page_layout_settings_title);
    }

    @Override
    public void onSettingChanged(String key) {
        if (key.equals("text_wrap")) {
            bindSwitch(getView(), R.id.data_savings_settings_mini_text_wrap);
        } else if (key.equals("obml_single_column_view")) {
            bindSwitch(getView(), R.id.data_savings_settings_mini_single_column);
        } else if (key.equals("obml_text_size")) {
            bindSeekBar(getView(), R.id.data_savings_settings_mini_text_size);
        }
    }

    @Override
    public Set<String> getSettingKeys() {
        return KEYS;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.actionbar_title) {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds all three controls against contentView after the base class's onViewCreated has
        // run.
        ViewGroup contentView = this.contentView;
        bindSeekBar(contentView, R.id.data_savings_settings_mini_text_size);
        bindSwitch(contentView, R.id.data_savings_settings_mini_text_wrap);
        bindSwitch(contentView, R.id.data_savings_settings_mini_single_column);
    }
}
