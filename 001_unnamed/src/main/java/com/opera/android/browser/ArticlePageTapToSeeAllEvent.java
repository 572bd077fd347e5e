/*
 * Event object that only passes its BrowserTab to the DelegateHolder superclass.
 */
package com.opera.android.browser;

import unnamed.DelegateHolder;
import unnamed.BrowserTab;

public class ArticlePageTapToSeeAllEvent extends DelegateHolder {

    public ArticlePageTapToSeeAllEvent(BrowserTab delegate) {
        super(delegate);
    }
}
