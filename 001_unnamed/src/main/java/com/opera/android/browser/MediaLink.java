package com.opera.android.browser;

/**
 * A media element of an OBML page as the renderer reports it: its title, the page it is on and
 * the sources it can be fetched from.
 */
public class MediaLink {
    public final String id;
    public final String title;
    public final String pageUrl;
    public final MediaLinkSource[] sources;

    public MediaLink(String id, String title, String pageUrl, MediaLinkSource[] sources) {
        this.id = id;
        this.title = title;
        this.pageUrl = pageUrl;
        this.sources = sources;
    }
}
