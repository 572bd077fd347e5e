// Stand-in for the Mintegral SDK's MtgNativeHandler (not served): keeps no views and loads no ad.
package com.mintegral.msdk.out;

import android.view.View;

public class MtgNativeHandler {
    public void registerView(View view, Campaign campaign) {
    }

    public void unregisterView(View view, Campaign campaign) {
    }

    public void release() {
    }
}
