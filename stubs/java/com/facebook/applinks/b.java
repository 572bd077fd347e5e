/** Stands in for the Facebook SDK's deferred app link data (renamed b); a_4 is its target URI. */
package com.facebook.applinks;

import android.net.Uri;

public class b {
    public Uri a_4;
}
