// Stand-in for com.google.android.gms.ads.AdActivity of the Google Mobile Ads SDK: the activity
// that shows a full-screen ad. This stand-in shows nothing.
package com.google.android.gms.ads;

import android.app.Activity;

public class AdActivity extends Activity {
}
