package unnamed;

import android.content.Context;
import android.view.View;

/**
 * Draws one newsflow ad card: makes its view for the theme, then fills it from the ad.
 */
public interface NewsflowCardRenderer {
    View createView(Context context, int themeMode);

    void bind(AdxNativeAd ad);
}
