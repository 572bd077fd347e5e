// Stand-in for com.google.android.gms.ads.MediaContent of the Google Mobile Ads SDK: the media
// (image or video) of a native ad, held by its mapper.
package com.google.android.gms.ads;

public interface MediaContent {
}
