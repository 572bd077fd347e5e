/*
 * Asks native code for the slot of a non-private, non-reload request, turning the results -10000
 * and 253 into -1.
 */
package com.opera.android.browser.obml;

public class TrafficRouter {
    public static native int nativeSlotForUrl(String url, String postData, boolean isPrivate, boolean isReload);

    public static int getSlotForUrl(String url, String postData) {
        int slot = nativeSlotForUrl(url, postData, false, false);
        if (slot == -10000 || slot == 253) {
            return -1;
        }
        return slot;
    }
}
