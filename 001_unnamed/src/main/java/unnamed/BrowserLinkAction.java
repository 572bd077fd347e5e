/*
 * Turns a link into a browser navigation: openLink builds the target with MusicItem.buildUrl and
 * the stored builder, then posts a goto operation marked as a UI link on the event bus.
 */
package unnamed;

import com.opera.android.browser.Browser;
import com.opera.android.browser.BrowserGotoOperation;

public class BrowserLinkAction extends BaseAction {
    /**
     * Taken once, when the class loads, from AppUtils2.nextViewType; getItemType returns this
     * value for every instance.
     */
    public static final int ITEM_TYPE = AppUtils2.nextViewType();
    public SearchRepository browserSession;
    public MusicItem urlBuilder;

    public BrowserLinkAction(SearchRepository browserSession, MusicItem urlBuilder) {
        this.browserSession = browserSession;
        this.urlBuilder = urlBuilder;
    }

    public void openLink(String url) throws Exception {
        BrowserGotoOperation.Builder builder = BrowserGotoOperation.builder(MusicItem.buildUrl(this.urlBuilder, url));
        builder.navigationReason = Browser.NavigationReason.UiLink;
        EventBus.post(builder.build());
    }

    @Override
    public int getItemType() {
        return ITEM_TYPE;
    }
}
