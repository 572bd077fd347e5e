/*
 * Holds, in final fields, the details of a failed page load in a tab: the URL, the load state it
 * failed in, the failure source, the error code and whether a retry is possible. create builds an
 * event with the state fixed to OBML.
 */
package com.opera.android.browser;

import unnamed.BrowserTab;
import unnamed.DelegateHolder;
import unnamed.FailureType;
import unnamed.PageLoadState;

public class FailedPageLoadEvent extends DelegateHolder
{
    /**
     * A boxed Boolean, so callers can pass null as well as true or false.
     */
    public final Boolean retryable;
    public final String url;
    public final FailureType source;
    public final int errorCode;
    public final PageLoadState reason;

    public FailedPageLoadEvent(BrowserTab tab, String url, PageLoadState reason, FailureType source, int errorCode, Boolean retryable)
    {
        super(tab);
        this.url = url;
        this.reason = reason;
        this.source = source;
        this.errorCode = errorCode;
        this.retryable = retryable;
    }

    /**
     * For a page of the OBML view; otherwise this matches the full constructor.
     */
    public static FailedPageLoadEvent create(BrowserTab tab, String url, FailureType source, int errorCode, Boolean retryable)
    {
        return new FailedPageLoadEvent(tab, url, PageLoadState.OBML, source, errorCode, retryable);
    }
}
