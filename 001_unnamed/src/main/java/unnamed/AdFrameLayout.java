/*
 * FrameLayout that exposes a renderer delegate and a native ad view as public fields for callers
 * to fill.
 */
package unnamed;

import android.content.Context;
import android.widget.FrameLayout;

public class AdFrameLayout extends FrameLayout {
    public NewsflowCardRenderer delegate;
    public AdxNativeAd adView;

    public AdFrameLayout(Context context) {
        super(context, null, -1);
    }
}
