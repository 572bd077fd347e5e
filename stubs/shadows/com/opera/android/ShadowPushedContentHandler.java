// Stands in for the native library behind PushedContentHandler (the proxy server's pushed content): a plain stand-in that lets the code
// run; each native method of the class does nothing and answers 0, false or null.
package com.opera.android;

import org.robolectric.annotation.Implements;

@Implements(PushedContentHandler.class)
public class ShadowPushedContentHandler {
}
