package unnamed;

import com.opera.android.browser.obml.OBMLView;

/**
 * Helps an OBML view navigate on behalf of the tab that hosts it.
 */
public class NavigationHelper implements NavigationHelperHost {
    public final OBMLView view;
    public BrowserView.Host delegate;

    public NavigationHelper(OBMLView view) {
        this.view = view;
    }

    @Override
    public void setDelegate(BrowserView.Host delegate) {
        this.delegate = delegate;
    }
}
