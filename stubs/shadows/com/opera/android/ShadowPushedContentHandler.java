// Stands in for the native library behind PushedContentHandler (the proxy server's pushed content): a plain stand-in that lets the code
// run; a request is answered at once as a successful one with no message, through requestResult as the native side does.
package com.opera.android;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PushedContentHandler.class)
public class ShadowPushedContentHandler {
    @Implementation
    protected static void nativeSendRequest(PushedContentHandler.PushedContentListener listener, boolean force) {
        PushedContentHandler.requestResult(listener, true, null);
    }
}
