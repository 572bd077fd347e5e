/*
 * Exposes JavaScript-callable methods to an article page. Each method posts its work to the main
 * thread, reaches the tab through the host's browser view, and does nothing when there is no tab
 * host.
 */
package unnamed;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import android.widget.TabHost;
import com.opera.android.browser.ArticlePageTapToSeeAllEvent;
import com.opera.android.browser.webview.BrowserTapToFullEvent;
import com.opera.android.browser.webview.SecureJsInterface;

public class ArticleJsInterface extends SecureJsInterface {
	public final ArticleHost host;

	public ArticleJsInterface(ArticleHost host) {
		this.host = host;
	}

	@JavascriptInterface
	public void preloadOriginalArticlePage(final boolean isDesktopMode) {
		// Bridge calls arrive off the main thread, so the tab is touched only inside the posted
		// task.
		MainThreadUtils.post(() -> {
			ReaderWebView.ReaderModeListener readerHost = (ReaderWebView.ReaderModeListener) host;
			// Checked inside the task because the view may be destroyed between the call and the
			// run.
			if (readerHost.browserView.destroyed) return;

			BrowserView.Host tabHost = readerHost.browserView.host;
			// Stops when the article view is destroyed or has no tab host.
			if (tabHost == null) {
				return;
			}
			if (tabHost.getTab() != null) {
				tabHost.getTab().setDesktopMode(isDesktopMode);
			}
		});
	}

	@JavascriptInterface
	public void seeAllClicked() {
		MainThreadUtils.post(() -> {
			BrowserView.Host tabHost = ((ReaderWebView.ReaderModeListener) host).browserView.host;
			if (tabHost == null) return;
			EventBus.post(new ArticlePageTapToSeeAllEvent(tabHost.getTab()));
		});
	}

	@JavascriptInterface
	public boolean tapToFullArticle() {
		MainThreadUtils.post(() -> {
			BrowserView.Host tabHost = ((ReaderWebView.ReaderModeListener) host).browserView.host;
			if (tabHost == null) return;
			BrowserTab tab = tabHost.getTab();
			// Only a pinned tab opens the full article, and the event is posted only when its
			// session name is non-empty.
			if (tab == null || !tab.isPinned()) return;
			tab.openFullArticle();
			String sessionId = tab.getSessionName();
			if (!TextUtils.isEmpty(sessionId)) {
				EventBus.post(new BrowserTapToFullEvent(sessionId));
			}
		});
		return true;
	}

	public interface ArticleHost {
	}
}
