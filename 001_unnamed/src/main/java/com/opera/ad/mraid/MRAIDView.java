package com.opera.ad.mraid;

import android.content.Context;

import unnamed.WebViewAdView;
import unnamed.WebViewHelper;

/**
 * Web ad view for MRAID creatives: the HTML is loaded with the view's settings in effect.
 */
public class MRAIDView extends WebViewAdView {

    public MRAIDView(Context context) {
        super(context);
    }

    public void loadHtml(String html) {
        if (holder == null) {
            return;
        }
        WebViewHelper.applySettings(settingsConfig, holder.webView.getSettings());
        holder.webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        WebViewHelper.prepare(holder.webView);
    }
}
