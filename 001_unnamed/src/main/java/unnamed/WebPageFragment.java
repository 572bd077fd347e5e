package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import java.util.Collections;

/**
 * Shows one web page (the WebViewArguments "url") in a WebView. Back goes back in the page's own
 * history, and past its start asks the parent Listener to close.
 */
public class WebPageFragment extends BaseFragment {
    public interface Listener {
        void onClose();
    }

    public WebView webView;

    public static WebPageFragment newInstance(String url) {
        WebPageFragment fragment = new WebPageFragment();
        fragment.setArguments(WebViewArguments.create(url, WebViewArguments.defaultTitle, null, false));
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        final String url = arguments.getString("url");
        final String referrer = arguments.getString("referrer");
        final boolean openLinksInBrowser = arguments.getBoolean("open_links_in_browser");
        webView = new WebView(inflater.getContext());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                // Links away from the page leave the dialog only when the arguments ask for it.
                if (!openLinksInBrowser || link.equals(url)) {
                    return false;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                intent.setPackage(view.getContext().getPackageName());
                startActivity(intent);
                return true;
            }
        });
        if (TextUtils.isEmpty(referrer)) {
            webView.loadUrl(url);
        } else {
            webView.loadUrl(url, Collections.singletonMap("Referer", referrer));
        }
        return webView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    public void handleBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        Fragment parent = getParentFragment();
        if (parent instanceof Listener) {
            ((Listener) parent).onClose();
        }
    }
}
