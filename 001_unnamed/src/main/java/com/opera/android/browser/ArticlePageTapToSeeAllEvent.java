package com.opera.android.browser;

import unnamed.BrowserAPIEvent;
import unnamed.BrowserTab;

/**
 * Carries only the tab the article page tap came from.
 */
public class ArticlePageTapToSeeAllEvent extends BrowserAPIEvent {

    public ArticlePageTapToSeeAllEvent(BrowserTab delegate) {
        super(delegate);
    }
}
