package unnamed;

/**
 * A TabModeSource over the tab host whose active tab's mode it tells.
 */
public class TabModeSourceImpl implements TabModeSource {
    public final TabHost host;

    public TabModeSourceImpl(TabHost host) {
        this.host = host;
    }
}
