package unnamed;

/**
 * Claims the clip pages ("clip" ids), whose items open through the navigator.
 */
public class ClipClickHandler extends DefaultClipMatcher {
    public static final int VIEW_TYPE = AppUtils2.nextRequestId();

    public final NavigationListener navigator;

    public ClipClickHandler(NavigationListener navigator) {
        this.navigator = navigator;
    }

    @Override
    public boolean matches(ClipData clipData) {
        return clipData.getId().startsWith("clip");
    }

    @Override
    public int getViewType() {
        return VIEW_TYPE;
    }
}
