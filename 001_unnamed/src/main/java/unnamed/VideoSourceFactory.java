/*
 * Builds a progressive ExoPlayer media source for a single URI. The network layer comes from the
 * registered provider when it yields a factory, and from a default HTTP factory otherwise.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;

public class VideoSourceFactory extends SyncDataSource {
    @Override
    public MediaSource createMediaSource(Context context,
                                             Uri uri, String userAgent, Handler handler, TransferListener transferListener) {
        // Uses the provider's factory when one is registered and returns a value, otherwise the
        // default HTTP factory with the same user agent and listener.
        DataSource.Factory dataSourceFactory = null;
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
            // The user agent and transfer listener go to whichever factory is used, so transfer
            // events reach the same listener either way.
            dataSourceFactory = new DefaultHttpDataSourceFactory(userAgent, transferListener);
        }
        // The context-level wrapper delegates http and https URIs to the chosen factory and
        // resolves file, asset and content schemes itself.
        DefaultDataSourceFactory contextDataSourceFactory =
                new DefaultDataSourceFactory(context, transferListener, dataSourceFactory);
        // A progressive source plays a single media file rather than a segmented stream.
        // DefaultExtractorsFactory lets the player detect the container format from the data.
        return new ProgressiveMediaSource.Factory(contextDataSourceFactory, new DefaultExtractorsFactory())
                .createMediaSource(MediaItem.fromUri(uri));
    }
}
