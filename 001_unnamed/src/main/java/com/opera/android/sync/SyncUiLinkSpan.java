/*
 * Clickable text span that reports which sync link was pressed by posting an event on the event
 * bus, rather than acting on the click itself.
 */
package com.opera.android.sync;

import android.view.View;

import unnamed.EventBus;
import unnamed.AppViewUtils;

/**
 * Click on this span emits a SyncUiLinkEvent
 */
public class SyncUiLinkSpan extends AppViewUtils.PressableSpan
{
    public static class SyncUiLinkEvent
    {
        public final LinkTarget linkTarget;

        public SyncUiLinkEvent(LinkTarget url)
        {
            this.linkTarget = url;
        }
    }

    public enum LinkTarget
    {
        LOG_IN,
        SIGN_UP,
        TERMS_OF_SERVICE
    }

    public final LinkTarget linkTarget;

    public SyncUiLinkSpan(int fgColor, int bgColor, LinkTarget linkTarget)
    {
        super(fgColor, bgColor);
        this.linkTarget = linkTarget;
    }

    @Override
    public void onClick(View widget) {
        // Each click builds a new event with the target fixed at construction, so one span always
        // reports the same target.
        EventBus.post(new SyncUiLinkEvent(linkTarget));
    }
}
