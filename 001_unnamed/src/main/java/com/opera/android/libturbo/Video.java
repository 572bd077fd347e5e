/*
 * Static native hooks that wrap a video URL and unwrap it again.
 */
package com.opera.android.libturbo;

public class Video {
  public static native String nativeWrapVideoUrl(String url);
  public static native String nativeUnwrapVideoUrl(String url);
}
