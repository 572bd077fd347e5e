// Stands in for the native library behind TrafficRouter (the proxy's choice of server slot for a URL): a plain stand-in that lets the code
// run; each native method of the class does nothing and answers 0, false or null, except that a URL
// given a slot in slots (as the proxy's routing list would) gets that slot.
package com.opera.android.browser.obml;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.HashMap;
import java.util.Map;

@Implements(TrafficRouter.class)
public class ShadowTrafficRouter {
    public static final Map<String, Integer> slots = new HashMap<>();

    @Resetter
    public static void reset() {
        slots.clear();
    }

    @Implementation
    protected static int nativeSlotForUrl(String url, String postData, boolean isPrivate, boolean isReload) {
        Integer slot = slots.get(url);
        return slot != null ? slot : 0;
    }
}
