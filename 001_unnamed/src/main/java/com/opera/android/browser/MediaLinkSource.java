package com.opera.android.browser;

import com.opera.android.UsedByNative;

/**
 * One file an OBML media element can be downloaded as: its url, mime type and quality.
 */
@UsedByNative
public class MediaLinkSource {
    public final String url;
    public final String mimeType;
    public final int quality;

    @UsedByNative
    public MediaLinkSource(String url, String mimeType, int quality) {
        this.url = url;
        this.mimeType = mimeType;
        this.quality = quality;
    }
}
