/*
 * Forwards tab selection from a TabLayout to the host fragment's view model, passing the selected
 * tab's zero-based position as the status. Unselect and reselect do nothing.
 */
package unnamed;

import com.google.android.material.tabs.TabLayout;

public class TabSelectListener implements TabLayout.OnTabSelectedListener {
    public final NearbyExchangeDataFragment host;

    public TabSelectListener(NearbyExchangeDataFragment host) {
        this.host = host;
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        DownloadsViewModel viewModel = host.viewModel;
        viewModel.setStatus(tab.getPosition());
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
