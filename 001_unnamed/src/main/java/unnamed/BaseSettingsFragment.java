package unnamed;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentManager;

import com.opera.android.settings.SettingChangedEvent;
import com.opera.android.settings.SettingsManager;
import com.opera.android.settings.StatusButton;
import com.opera.android.settings.SwitchButton;
import com.opera.mini.nativc.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Base of the settings pages. It inflates the page frame (an action bar over a scrolling
 * container), puts the page's own layout into the container, binds the action bar (the title and
 * the items the page registers on it), binds the rows whose tag names a setting to that setting,
 * and calls onSettingChanged for the keys the page lists in getSettingKeys ("*" stands for every
 * key) while its view exists.
 */
public abstract class BaseSettingsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Options of the page frame; the pages use the defaults.
     */
    public static class Config {
    }

    public final int frameLayout;
    public final int pageLayout;
    public final int titleRes;
    public final Config config;
    public final ActionBarController actionBar;
    public ViewGroup contentView;
    public ViewGroup containerView;
    public final SettingListener settingListener = new SettingListener();

    public class SettingListener {
        @Subscribe
        public void onSettingChanged(SettingChangedEvent event) {
            Set<String> keys = getSettingKeys();
            if (contentView != null && (keys.contains(event.key) || keys.contains("*"))) {
                BaseSettingsFragment.this.onSettingChanged(event.key);
            }
        }
    }

    public BaseSettingsFragment(int pageLayout, int titleRes) {
        this(R.layout.opera_settings_main, pageLayout, titleRes, new Config());
    }

    public BaseSettingsFragment(int frameLayout, int pageLayout, int titleRes, Config config) {
        this.frameLayout = frameLayout;
        this.pageLayout = pageLayout;
        this.titleRes = titleRes;
        this.config = config;
        actionBar = new ActionBarController(titleRes, this, true, R.id.actionbar);
    }

    public Set<String> getSettingKeys() {
        return Collections.emptySet();
    }

    public void onSettingChanged(String key) {
    }

    public static SettingsManager getSettings() {
        return LeanplumManager.getSettingsManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = (ViewGroup) inflater.inflate(frameLayout, container, false);
        containerView = (ViewGroup) contentView.findViewById(R.id.container);
        inflater.inflate(pageLayout, containerView, true);
        actionBar.bind(contentView, inflater);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.register(settingListener);
    }

    @Override
    public void onDestroyView() {
        EventBus.unregister(settingListener);
        actionBar.release();
        super.onDestroyView();
        contentView = null;
        containerView = null;
    }

    /**
     * A tap on the action bar title leaves the page.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.actionbar_title) {
            closeFragment();
        }
    }

    public void closeFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            fragmentManager.popBackStack();
        }
    }

    /**
     * Shows the on/off state of the setting named by the switch's tag, and stores each switch.
     */
    public void bindSwitch(SwitchButton button) {
        final String key = (String) button.getTag();
        button.setCheckedQuietly(getSettings().isSettingEnabled(key));
        button.setListener(new SwitchButton.OnSwitchListener() {
            @Override
            public void onSwitched(SwitchButton switchButton) {
                getSettings().setIntSetting(key, switchButton.isChecked() ? 1 : 0);
            }
        });
    }

    public void bindSwitch(View root, int viewId) {
        bindSwitch((SwitchButton) root.findViewById(viewId));
    }

    /**
     * Shows the label of the chosen option of the setting named by the row's tag; a click offers
     * the options (those with a label) and stores the chosen index.
     */
    public void bindStatus(final StatusButton button) {
        final String key = (String) button.getTag();
        final String[] labels = getSettings().getSettingLabels(button.getContext(), key);
        int value = getSettings().getIntSetting(key);
        if (value >= 0 && value < labels.length && labels[value] != null) {
            button.setStatus(labels[value]);
        }
        button.setOnClickListener(new BaseClickListener(300) {
            @Override
            public void handleClick(View v) {
                final List<Integer> options = new ArrayList<>();
                List<String> names = new ArrayList<>();
                int checked = -1;
                int current = getSettings().getIntSetting(key);
                for (int i = 0; i < labels.length; i++) {
                    if (labels[i] != null) {
                        if (i == current) {
                            checked = options.size();
                        }
                        options.add(i);
                        names.add(labels[i]);
                    }
                }
                new AlertDialog.Builder(v.getContext())
                        .setTitle(button.getCaption())
                        .setSingleChoiceItems(names.toArray(new String[0]), checked, (dialog, which) -> {
                            getSettings().setIntSetting(key, options.get(which));
                            dialog.dismiss();
                            if (contentView != null) {
                                bindStatus(button);
                            }
                        })
                        .show();
            }
        });
    }

    public void bindStatus(View root, int viewId) {
        bindStatus((StatusButton) root.findViewById(viewId));
    }

    /**
     * The seek bar's position is the value of the setting named by its tag.
     */
    public void bindSeekBar(View root, int viewId) {
        SeekBar seekBar = (SeekBar) root.findViewById(viewId);
        final String key = (String) seekBar.getTag();
        seekBar.setProgress(getSettings().getIntSetting(key));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                getSettings().setIntSetting(key, bar.getProgress());
            }
        });
    }

    /**
     * The ad blocking row shows the option label of its on (1) or off (0) state.
     */
    public void setAdBlockingStatus(StatusButton button, int adBlockingFlag) {
        button.setStatus(getSettings().getSettingLabels(button.getContext(), "obml_ad_blocking")[adBlockingFlag]);
    }
}
