package com.opera.android.browser;

import com.opera.android.UsedByNative;

/**
 * A media element of an OBML page as the renderer reports it: its title, the page it is on and
 * the files it can be downloaded as.
 */
@UsedByNative
public class MediaLink {
    public final String title;
    public final String pageUrl;
    public final int id;
    public final MediaLinkSource[] sources;

    @UsedByNative
    public MediaLink(String title, String pageUrl, int id, MediaLinkSource[] sources) {
        this.title = title;
        this.pageUrl = pageUrl;
        this.id = id;
        this.sources = sources;
    }
}
