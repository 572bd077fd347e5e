package unnamed;

/**
 * Navigation of a tab's page view, told to the tab that hosts it.
 */
public abstract class TabNavigatorBase {
    public BrowserView.Host host;

    public void setHost(BrowserView.Host host) {
        this.host = host;
    }
}
