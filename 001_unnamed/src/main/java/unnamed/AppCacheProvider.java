/*
 * Lazily builds one PackageInfoHelper and hands that same instance to every caller, through the
 * static getSharedCache or through INSTANCE.getCache.
 */
package unnamed;

import android.content.Context;

/**
 * 持有共享的 PackageInfoHelper
 */
public class AppCacheProvider {
	public static AppCacheProvider INSTANCE = new AppCacheProvider();
    /**
     * 懒加载的缓存
     */
    public PackageInfoHelper cache = null;

    /**
     * 提供共享的缓存
     *
     * @param context
     * @return
     */
    public static PackageInfoHelper getSharedCache(Context context) {
        return INSTANCE.getCache(context);
    }

    /**
     * Synchronized, so callers that race on the first call still create only one helper.
     */
    public final synchronized PackageInfoHelper getCache(Context context) {
        if (cache == null) {
            // Uses the application context when there is one and falls back to the given context
            // when it is null.
            Context l_context = context.getApplicationContext() != null
                    ? context.getApplicationContext()
                    : context;
            cache = new PackageInfoHelper(l_context);

        }
        return cache;
    }
}
