/*
 * Immutable holder, kept from shrinking by @Keep, that pairs two ConfigPart groups under the
 * JsonName keys query and headers with a string list under blobs.
 */
package com.opera.android.browser.webview.intercepting.models;

import androidx.annotation.Keep;

import java.util.List;

import unnamed.JsonName;

@Keep
public class AttachQueryInterceptorConfig {
    @JsonName("query")
    public final ConfigPart queries;
    @JsonName("headers")
    public final ConfigPart headers;
    @JsonName("blobs")
    public final List<String> blobList;

    /**
     * Arguments run in the reverse of the field order: blobs first, then headers, then queries.
     */
    public AttachQueryInterceptorConfig(List<String> blobs, ConfigPart headers, ConfigPart queries) {
        this.blobList = blobs;
        this.headers = headers;
        this.queries = queries;
    }
}
