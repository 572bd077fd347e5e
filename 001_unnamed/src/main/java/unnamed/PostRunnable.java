package unnamed;

import com.opera.android.browser.Browser;
import com.opera.android.browser.BrowserFragment;

/**
 * Posted when a new web view is made while four or more tabs already hold one: releases the web
 * view of the least wanted background tab, so that at most four stay alive.
 */
public class PostRunnable implements Runnable {
    public final BrowserFragment fragment;

    public PostRunnable(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (BrowserFragment.countTabsOfType(fragment, Browser.Engine.Webview) > 4) {
            fragment.closeLastTabOfType(Browser.Engine.Webview);
        }
    }
}
