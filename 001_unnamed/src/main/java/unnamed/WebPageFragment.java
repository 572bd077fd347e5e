package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.opera.mini.nativc.R;

import java.util.Collections;

/**
 * Shows one web page (the WebViewArguments "url") in a WebView under a bar with its title (the
 * arguments' "title", else the page's own) and a close control. Back goes back in the page's own
 * history, and past its start closes the page: the parent Listener closes it, or else it leaves
 * the back stack.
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
        final String title = arguments.getString("title");
        View view = inflater.inflate(R.layout.dialog_fragment_container, container, false);
        final ActionBarController bar = new ActionBarController(0, v -> handleClose(), true, R.id.actionbar);
        bar.showClose = true;
        bar.bind(view, inflater);
        // Until the page tells its title, its address stands for it.
        bar.setTitle(title != null ? title : Uri.parse(url).getHost());
        webView = new WebView(inflater.getContext());
        ((ViewGroup) view.findViewById(R.id.container)).addView(webView);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                if (title == null && !TextUtils.isEmpty(pageTitle)) {
                    bar.setTitle(pageTitle);
                }
            }
        });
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
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void handleBackPressed(boolean fromBackKey) {
        handleBackPressed();
    }

    public void handleBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        handleClose();
    }

    public void handleClose() {
        Fragment parent = getParentFragment();
        if (parent instanceof Listener) {
            ((Listener) parent).onClose();
        } else {
            close();
        }
    }
}
