package unnamed;

import com.google.android.material.tabs.TabLayout;

/**
 * Changes the view model's selected page only when a tab becomes selected; the other two callbacks
 * do nothing.
 */
public class TabSelectListener implements TabLayout.c {
    public final NearbyExchangeDataFragment host;

    public TabSelectListener(NearbyExchangeDataFragment host) {
        this.host = host;
    }

    @Override
    public void a(TabLayout.f tab) {
    }

    @Override
    public void b(TabLayout.f tab) {
        NearbyExchangeViewModel viewModel = host.viewModel;
        // The tab's d field is passed as the page to select.
        viewModel.selectPage(tab.d);
    }

    @Override
    public void c(TabLayout.f tab) {
    }
}
