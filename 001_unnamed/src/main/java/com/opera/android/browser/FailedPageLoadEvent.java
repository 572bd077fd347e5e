package com.opera.android.browser;

import unnamed.BrowserTab;
import unnamed.DelegateHolder;
import unnamed.NameTag;
import unnamed.ValueTag;

public class FailedPageLoadEvent extends DelegateHolder
{
    public final Boolean retryable;
    public final String url;
    public final ValueTag source;
    public final int errorCode;
    public final NameTag reason;

    public FailedPageLoadEvent(BrowserTab browsertab, String s, NameTag nametag, ValueTag valuetag, int i, Boolean boolean1)
    {
        super(browsertab);
        url = s;
        reason = nametag;
        source = valuetag;
        errorCode = i;
        retryable = boolean1;
    }

    /**
     * Uses the default reason tag; otherwise this matches the full constructor.
     */
    public static FailedPageLoadEvent create(BrowserTab browsertab, String s, ValueTag valuetag, int i, Boolean boolean1)
    {
        return new FailedPageLoadEvent(browsertab, s, NameTag.DEFAULT, valuetag, i, boolean1);
    }
}
