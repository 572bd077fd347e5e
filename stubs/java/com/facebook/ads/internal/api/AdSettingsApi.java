// Stand-in for the Audience Network SDK's com.facebook.ads.internal.api.AdSettingsApi: the
// settings call that decides whether ads run in test mode.
package com.facebook.ads.internal.api;

import android.content.Context;

public interface AdSettingsApi {
    boolean isTestMode(Context context);
}
