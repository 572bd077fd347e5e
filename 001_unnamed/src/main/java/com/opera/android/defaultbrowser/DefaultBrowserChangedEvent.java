package com.opera.android.defaultbrowser;

import android.content.pm.ResolveInfo;

/**
 * Posted when the activity that handles web links by default has changed.
 */
public class DefaultBrowserChangedEvent {
    public final ResolveInfo resolveInfo;

    public DefaultBrowserChangedEvent(ResolveInfo resolveInfo) {
        this.resolveInfo = resolveInfo;
    }
}
