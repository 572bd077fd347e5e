// Stands in for the Turbo library's video URL helper (native code, not in the project): no proxied
// video URL can be unwrapped, so null is returned.
package com.opera.android.turbo;

public class TurboVideo {
    public static String nativeUnwrapVideoUrl(String path) {
        return null;
    }
}
