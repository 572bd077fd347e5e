// Stands in for android.webkit.WebViewClassic (a hidden framework class of Android 4.1-4.3, not in
// the SDK): only the title bar delegate interface that the page view implements.
package android.webkit;

import android.view.View;

public class WebViewClassic {
    public interface TitleBarDelegate {
        int getTitleHeight();

        void onSetEmbeddedTitleBar(View title);
    }
}
