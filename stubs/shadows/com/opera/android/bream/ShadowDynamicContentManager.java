// Stands in for the native library behind DynamicContentManager (the proxy server's push channel
// subscriptions): a plain stand-in that lets the code run; its native method does nothing.
package com.opera.android.bream;

import org.robolectric.annotation.Implements;

@Implements(DynamicContentManager.class)
public class ShadowDynamicContentManager {
}
