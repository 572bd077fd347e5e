package unnamed;

import com.opera.android.OmniBar;
import com.opera.android.OperaMainActivity;

public class MainBrowserController implements BrowserUiHost {
    public final OperaMainActivity activity;

    public MainBrowserController(OperaMainActivity activity) {
        this.activity = activity;
    }

    public OmniBar getOmniBar() {
        return activity.omniBar;
    }

    public void onPanelClosed(FavoriteItem source) {
        // The source item is deactivated before the panel closes.
        source.setActivated(false);
        activity.closePanel();
    }

    public boolean isFeatureEnabled() {
        // The favorites grid shows under the suggestions in the phone layouts, not in the tablet one.
        return !LeanplumManager.getSettingsManager().isTabletLayout();
    }
}
