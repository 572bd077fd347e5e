package com.opera.android.browser;

import unnamed.BrowserTab;
import unnamed.DelegateHolder;
import unnamed.FailureType;
import unnamed.PageLoadState;

public class FailedPageLoadEvent extends DelegateHolder
{
    public final Boolean retryable;
    public final String url;
    public final FailureType source;
    public final int errorCode;
    public final PageLoadState reason;

    public FailedPageLoadEvent(BrowserTab browsertab, String s, PageLoadState nametag, FailureType valuetag, int i, Boolean boolean1)
    {
        super(browsertab);
        url = s;
        reason = nametag;
        source = valuetag;
        errorCode = i;
        retryable = boolean1;
    }

    /**
     * For a page of the OBML view; otherwise this matches the full constructor.
     */
    public static FailedPageLoadEvent create(BrowserTab browsertab, String s, FailureType valuetag, int i, Boolean boolean1)
    {
        return new FailedPageLoadEvent(browsertab, s, PageLoadState.OBML, valuetag, i, boolean1);
    }
}
