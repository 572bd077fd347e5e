/*
 * On click, moves the overlay's WebView forward one page when it has forward history; a null
 * WebView or a page with no forward history leaves it as it is.
 */
package unnamed;

import android.view.View;
import android.webkit.WebView;

public class WebViewForwardClickListener implements View.OnClickListener {
   public final WebViewOverlay overlay;

   public WebViewForwardClickListener(WebViewOverlay overlay) {
      this.overlay = overlay;
   }

   @Override
   public void onClick(View view) {
      WebView webView = this.overlay.webView;
      if(webView != null && webView.canGoForward()) {
         this.overlay.webView.goForward();
      }

   }
}
