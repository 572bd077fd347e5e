package com.facebook.applinks;

import android.net.Uri;

/** Stands in for the Facebook SDK's deferred app link data (renamed b); a_4 is its target URI. */
public class b {
    public Uri a_4;
}
