// Stand-in for ExoMedia's MediaSourceBuilder (com.devbrackets.android:exomedia before 5.0.0, not
// served): the base of the builders that make an ExoPlayer media source for a URI.
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.TransferListener;

public abstract class SyncDataSource {
    public abstract MediaSource createMediaSource(Context context, Uri uri, String userAgent,
                                                  Handler handler, TransferListener transferListener);
}
