/*
 * Reads a colon-separated distribution string from the dist_source asset through a LazyTask and
 * splits it into brand, channel and variant fields. If the asset cannot be read, the error is
 * reported and a fallback string is returned.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;

public class DistributionInfo {
    public static LazyTask<String> cache = new LazyTask<String>() {
        @Override
        public String compute() {
            return readDistSource(AppServices.appContext);
        }
    };

    public static String getDistribution() {
        return cache.get();
    }

    public static String readDistSource(Context context) {
        try {
            return StreamUtils.readFully(context.getAssets().open("dist_source"));
        } catch (IOException e) {
            ErrorReporter.report(e);
            // The fallback also has three colon-separated fields, so every split getter below
            // still finds an index.
            return "vendor:google_play:m";
        }
    }

    public static boolean isGooglePlay(String str) {
        return str.equals("google_play");
    }

    public static String getDistributionVariant(Context context) {
        // Each getter needs at least three colon-separated fields; a shorter string throws
        // ArrayIndexOutOfBoundsException.
        return getDistribution().split(":")[2];
    }

    public static String getDistributionBrand(Context context) {
        return getDistribution().split(":")[0];
    }

    public static String getDistributionChannel(Context context) {
        return getDistribution().split(":")[1];
    }
}
