package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

public class VideoSourceFactory extends SyncDataSource {
    @Override
    public zz createMediaSource(Context context,
                                             Uri uri, String userAgent, Handler handler, b30<? super o20> transferListener) {
        // Uses the provider's factory when one is registered and returns a value, otherwise the
        // default w20 factory with the same user agent and listener.
        o20.a dataSourceFactory = null;
        DataSourceFactoryProvider cacheProvider = VideoDataSources.provider;
        if (cacheProvider != null) {
            dataSourceFactory = cacheProvider.createFactory(userAgent, transferListener);
        }
        if (dataSourceFactory == null) {
            cacheProvider = VideoDataSources.provider;
            if (cacheProvider != null) {
                dataSourceFactory = cacheProvider.createFactory(userAgent, transferListener);
            }
        }
        if (dataSourceFactory == null) {
            dataSourceFactory = new w20(userAgent, transferListener);
        }
        // Wraps the chosen factory with the context, so the final source is built on it rather
        // than used directly.
        u20 contextDataSourceFactory =
                new u20(context, transferListener, dataSourceFactory);
        return new wz(uri, contextDataSourceFactory, new iw(), handler);
    }
}
