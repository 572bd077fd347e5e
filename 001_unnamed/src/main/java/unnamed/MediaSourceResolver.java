/*
 * Picks the media source factory for a URI from the VideoDataSources table and uses it to build an
 * ExoPlayer MediaSource, tagging requests with a user-agent string built once per resolver.
 * Matching tries the URI scheme, then a file extension taken from the path, then a regex over the
 * whole URI, taking the first table entry that fits at each stage.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.TransferListener;

public class MediaSourceResolver {

    /**
     * Example: on Android release 10 with model X this yields "ExoMedia 47.0.2254.146543
     * (471146543) / Android 10 / X".
     */
    @SuppressLint("DefaultLocale")
    public String userAgent = String.format("ExoMedia %s (%d) / Android %s / %s", "47.0.2254.146543",
            Integer.valueOf(471146543), Build.VERSION.RELEASE, Build.MODEL);

    public MediaSource createMediaSource(Context context, Handler handler, Uri uri, TransferListener transferListener) {
        SourceEntry sourceEntry = null;
        String scheme = uri.getScheme();
        // A URI with no scheme, such as a bare relative path, skips straight to extension
        // matching.
        if (scheme != null && !scheme.isEmpty()) {
            for (SourceEntry entry : VideoDataSources.sources) {
                if (entry.scheme != null && entry.scheme.equalsIgnoreCase(scheme)) {
                    sourceEntry = entry;
                    break;
                }
            }
        }
        if (sourceEntry == null) {
            String extension;
            String lastPathSegment = uri.getLastPathSegment();
            if (lastPathSegment == null) {
                extension = null;
            } else {
                // Looks for the last '.'; for .../clip.MP4 the extension becomes ".mp4" after
                // lowercasing.
                int lastIndexOf = lastPathSegment.lastIndexOf(46);
                // Without an extension in the last segment, fall back to the one before it
                if (lastIndexOf == -1 && uri.getPathSegments().size() > 1) {
                    lastPathSegment = uri.getPathSegments().get(uri.getPathSegments().size() - 2);
                    lastIndexOf = lastPathSegment.lastIndexOf(46);
                }
                // With no dot in either segment, the whole original last segment becomes the
                // extension; for example, .../live/stream gives ".stream".
                if (lastIndexOf == -1) {
                    lastIndexOf = 0;
                    lastPathSegment = new StringBuilder(".").append(uri.getLastPathSegment()).toString();
                }
                extension = lastPathSegment.substring(lastIndexOf).toLowerCase();
            }
            if (extension != null && !extension.isEmpty()) {
                for (SourceEntry entry : VideoDataSources.sources) {
                    if (entry.extension != null && entry.extension.equalsIgnoreCase(extension)) {
                        sourceEntry = entry;
                        break;
                    }
                }
            }
            if (sourceEntry == null) {
                for (SourceEntry entry : VideoDataSources.sources) {
                    // String.matches requires the pattern to match the entire URI string, not just
                    // part of it.
                    if (entry.uriPattern != null && uri.toString().matches(entry.uriPattern)) {
                        sourceEntry = entry;
                        break;
                    }
                }
            }
        }
        // When no entry matches, a default VideoSourceFactory is used, so a source is always created.
        return (sourceEntry != null ? sourceEntry.factory : new VideoSourceFactory()).createMediaSource(context, uri, this.userAgent, handler, transferListener);
    }

    public static class SourceEntry {
        public SyncDataSource factory;
        public String extension;
        public String scheme;
        public String uriPattern;
    }
}
