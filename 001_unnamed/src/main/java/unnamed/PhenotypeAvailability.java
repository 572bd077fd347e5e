/*
 * Decides, once per process, whether the phenotype content provider is served by the Google Play
 * services package and that package is installed as a system app, caching the answer in a volatile
 * holder. After the first call, callers read the cache without locking. The first callers take a
 * lock and recheck, so the package queries run at most once. Any authority other than the
 * phenotype one is rejected with IllegalArgumentException.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;

public final class PhenotypeAvailability {
    /**
     * Starts empty; it is replaced with a present value once and never cleared.
     */
    public static volatile ValueHolder<Boolean> cachedAvailability = (ValueHolder<Boolean>) (ValueHolder) EmptyValue.INSTANCE;
    public static final Object lock = new Object();

    public static boolean isGmsPhenotypeAvailable(Context context, Uri uri) {
        String authority = uri.getAuthority();
        if ("com.google.android.gms.phenotype".equals(authority)) {
            if (cachedAvailability.isPresent()) {
                return cachedAvailability.getValue().booleanValue();
            }
            synchronized (PhenotypeAvailability.lock) {
                // Recheck under the lock, since another thread may have filled the cache while
                // this one waited.
                if (cachedAvailability.isPresent()) {
                    return cachedAvailability.getValue().booleanValue();
                }
                boolean isSameApp;

                // When the app itself is the Play services package, it counts as a match without
                // resolving the provider.
                if ("com.google.android.gms".equals(context.getPackageName())) {
                    isSameApp = true;
                } else {
                    // Otherwise the provider must resolve and belong to the Play services package;
                    // a provider that does not resolve gives false.
                    ProviderInfo providerInfo = context.getPackageManager()
                            .resolveContentProvider("com.google.android.gms.phenotype", 0);
                    if (providerInfo != null) {
                        if ("com.google.android.gms".equals(providerInfo.packageName)) {
                            isSameApp = true;
                        } else {
                            isSameApp = false;
                        }
                    } else {
                        isSameApp = false;
                    }
                }

                boolean hasValidPhenotype = isSameApp;

                if (hasValidPhenotype) {
                    PackageManager packageManager = context.getPackageManager();

                    ApplicationInfo applicationInfo;
                    try {
                        applicationInfo = packageManager
                                .getApplicationInfo("com.google.android.gms",
                                        0);
                    } catch (PackageManager.NameNotFoundException e) {
                        // A package that is not installed is treated as not available.
                        applicationInfo = null;
                    }
                    // GMS must be a system app or an updated system app
                    if (applicationInfo != null
                            && (applicationInfo.flags
                            & 0x81)
                            != 0) {
                        hasValidPhenotype = true;
                    } else {
                        hasValidPhenotype = false;
                    }
                }

                Boolean ApplicationInfo = hasValidPhenotype;
                if (ApplicationInfo == null) {
                    throw new NullPointerException();
                }
                // True and false answers are both cached, so a false result also lasts for the
                // life of the process.
                cachedAvailability = new PresentValue<>(ApplicationInfo);
            }
            return cachedAvailability.getValue().booleanValue();
        }

        // Reached for any other authority, including a null one, because equals on a non-null
        // literal returns false for null.
        throw new IllegalArgumentException(BuilderUtil.buildIntStrStr(BuilderUtil.lengthPlusInt(authority, 91), authority,
                " is an unsupported authority. Only com.google.android.gms.phenotype authority is supported."));
    }
}
