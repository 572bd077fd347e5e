/*
 * Settings screen for the start page. It wires a switch for entertainment channels, a switch for
 * news, a news options button and a reader mode status. onViewCreated binds the views and
 * registers a listener on the news feed source. onDestroyView removes that listener, so source
 * changes refresh the options summary only while the view exists. The summary lists the chosen
 * news page titles only while the news switch is on.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.opera.android.settings.SettingsManager;
import com.opera.android.settings.StatusButton;
import com.opera.android.settings.SwitchButton;
import com.opera.mini.nativc.R;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class StartPageSettingsFragment extends BaseSettingsFragment
    implements View.OnClickListener{

    /**
     * Fetched once at construction and cast to NewsService.FeedSource wherever it is used, so any
     * other type fails with ClassCastException.
     */
    public final FeedView sourceManager;
    public final SourceListener newsSourceListener;

    public StatusButton newsOptionsButton;
    public SwitchButton newsSwitch;

    public class SourceListener implements FeedView.Listener {

        @Override
        public void onSourceChanged() {
            StartPageSettingsFragment.refreshSummary(StartPageSettingsFragment.this);
        }
    }

    public static void refreshSummary(StartPageSettingsFragment fragment) {
        fragment.updateNewsOptionsSummary();
    }

    /**
     * Needs onViewCreated to have run first, because newsSwitch and newsOptionsButton are assigned
     * there. The first title is added as is; each later title goes through the news_options_list
     * format with an empty first argument and the title second.
     */
    public final void updateNewsOptionsSummary() {
        List<ClipData> pages = ((NewsService.FeedSource) this.sourceManager).getPages();
        String newsOptionsList = getString(R.string.news_options_list);
        StringBuilder builder = new StringBuilder();
        int index = 0;
        for (ClipData pageInfo : pages) {
            if (index == 0) {
                builder.append(pageInfo.getTitle());
            }
            else {
                builder.append(String.format(Locale.getDefault(),
                    newsOptionsList, "", pageInfo.getTitle()));
            }
            index++;
        }
        // With the switch off, the status is a single space instead of the titles.
        String status = " ";
        if (this.newsSwitch.isChecked()) {
            status = builder.toString();
        }
        newsOptionsButton.setStatus((CharSequence) status);
    }

    public StartPageSettingsFragment() {
        super(R.layout.activity_opera_settings_customize_startpage, R.string.settings_start_page_content);
        this.newsSourceListener = new SourceListener();
        this.sourceManager = AppServices.getFeedPresenter().getNewsFeed();
    }

    @Override
    public void onSettingChanged(String key) {
        // Any reported key rebinds the reader mode status; getSettingKeys reports only
        // "reader_mode".
        this.bindStatus(this.getView(), R.id.settings_reader_mode);
    }

    @Override
    public Set<String> getSettingKeys() {
        return Collections.singleton("reader_mode");
    }

    @Override
    public void onClick(View view) {
        // Only the action bar title is handled: it pops the back stack.
        if (view.getId() == R.id.actionbar_title) {
            this.getFragmentManager().popBackStack();
        }

    }

    @Override
    public void onDestroyView() {
        ((NewsService.FeedSource) this.sourceManager).removeListener(this.newsSourceListener);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        SwitchButton entChannelHubSwitch = (SwitchButton)view.findViewById(R.id.settings_start_page_entertainment_channels_switch);
        // The entertainment switch is hidden when the content hub section is disabled; otherwise
        // it shows the stored setting and gets a listener.
        if (!AppServices.getSettings().isSectionEnabled(HomePageCardType.CONTENT_HUB)) {
            entChannelHubSwitch.setVisibility(View.GONE);
        } else {
            entChannelHubSwitch.setVisibility(View.VISIBLE);
            entChannelHubSwitch.setChecked(LeanplumManager.getSettingsManager().isEntertainmentChannelsEnabled());
            entChannelHubSwitch.setListener(new EntertainmentSwitchListener(this, entChannelHubSwitch));
        }

        this.newsSwitch = (SwitchButton)view.findViewById(R.id.settings_start_page_news_switch);
        this.newsSwitch.setChecked(LeanplumManager.getSettingsManager().getStartPageTabs() == SettingsManager.StartPageTabs.ALL);
        this.newsSwitch.setListener(new ShowAllSwitchListener(this));

        newsOptionsButton = (StatusButton)view.findViewById(R.id.settings_start_page_news_options);
        newsOptionsButton.setOnClickListener(new NewsSettingsClickListener(this));
        // Enabled to match the news switch's state when the view is built.
        newsOptionsButton.setEnabled(newsSwitch.isChecked());

        ((NewsService.FeedSource) this.sourceManager).addListener(this.newsSourceListener);
        // bindStatus works on the fragment's root view and is skipped if that is null.
        View root = this.getView();
        if (root != null) {
            this.bindStatus(root, R.id.settings_reader_mode);
        }

        // Fills the summary once now; later source changes come through newsSourceListener.
        this.updateNewsOptionsSummary();
    }


}
