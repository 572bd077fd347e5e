/*
 * Saved-page item that always reports the Webview engine and takes everything else from
 * SavedPageItem.
 */
package unnamed;

import com.opera.android.browser.Browser;
import com.opera.android.favorites.NativeSavedPage;

public class SavedPageWebviewItem extends SavedPageItem {

	public SavedPageWebviewItem(NativeSavedPage savedPage) {
		super(savedPage);
	}

	@Override
	public Browser.Engine getEngine() {
		return Browser.Engine.Webview;
	}
}
