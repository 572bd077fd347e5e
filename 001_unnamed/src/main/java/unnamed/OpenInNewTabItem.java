/*
 * Navigation item that, when acted on, runs the base action, posts an event to open its URL in a
 * new tab, and then dismisses itself.
 */
package unnamed;

import com.opera.android.OpenInNewTabOperation;

public class OpenInNewTabItem extends FullscreenAd {

    public final String url;

    public OpenInNewTabItem(String url, ActionItem.ActionListener actionListener, int flags, CachedRequest cachedRequest) {
        super(actionListener, null, flags, cachedRequest);
        this.url = url;
    }

    @Override
    public void onAction(ActionEvent e) {
        super.onAction(e);

        EventBus.post(new OpenInNewTabOperation(url, true));
        dismiss();
    }

    @Override
    public boolean isNavigation() {
        return true;
    }
}
