package unnamed;

/**
 * What a browser view offers to help navigate its tab.
 */
public interface NavigationHelperHost {
    void setDelegate(BrowserView.Host delegate);
}
