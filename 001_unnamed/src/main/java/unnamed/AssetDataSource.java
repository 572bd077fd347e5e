/*
 * Streams a local asset through the asset manager. open turns the URI path into an asset path,
 * skips to the requested position and works out how many bytes remain. read hands out bytes while
 * counting that figure down, and close releases the stream. Calls are expected in the order open,
 * read, close, and the listener hears of the start, of each chunk and of the end.
 */
package unnamed;

import com.google.android.exoplayer2.upstream.DataSpec;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * A data source that reads local assets through the {@link AssetManager}.
 */
public final class AssetDataSource implements DataSource3 {

    /**
     * Notified at transfer start, after each chunk read and at transfer end; may be null, in which
     * case nothing is reported.
     */
    public final TransferListener<? super AssetDataSource> listener;
    public final AssetManager assets;

    public Uri uri;
    public InputStream inputStream;
    /**
     * Bytes still to hand out; -1 means the length is unknown, and read then runs until the stream
     * itself ends.
     */
    public long bytesRemaining;
    /**
     * Set only after open has fully succeeded, so close reports a transfer end only for a transfer
     * whose start was reported, and only once.
     */
    public boolean opened;

    /**
     * @param context A context.
     * @param listener An optional listener.
     */
    public AssetDataSource(Context context,
                           TransferListener<? super AssetDataSource> listener) {
        this.assets = context.getAssets();
        this.listener = listener;
    }

    @Override
    public long open(DataSpec dataSpec) throws AssetDataSourceException {
        try {
            uri = dataSpec.uri;
            String path = uri.getPath();
            // Asset paths are relative to the asset root: "/android_asset/clip.mp4" becomes
            // "clip.mp4", and "/clip.mp4" also becomes "clip.mp4"; 15 is the length of that
            // prefix.
            if (path.startsWith("/android_asset/")) {
                path = path.substring(15);
            } else if (path.startsWith("/")) {
                path = path.substring(1);
            }

            inputStream = assets.open(path, AssetManager.ACCESS_RANDOM);
            // skip returns fewer bytes than asked when the asset is shorter than the requested
            // position; that case is raised as end of file and wrapped like any other IOException.
            long skipped = inputStream.skip(dataSpec.position);
            if (skipped < dataSpec.position) {
                throw new EOFException();
            }
            if (dataSpec.length != -1L) {
                bytesRemaining = dataSpec.length;
            } else {
                // With no requested length, available() gives the size still left in the asset.
                bytesRemaining = inputStream.available();
                // Integer.MAX_VALUE is treated as an unknown length.
                if (bytesRemaining == Integer.MAX_VALUE) {
                    bytesRemaining = -1L;
                }
            }
        } catch (IOException e) {
            // A failure here leaves opened false, so a later close releases the stream without
            // reporting a transfer end.
            throw new AssetDataSourceException(e);
        }

        opened = true;
        if (listener != null) {
            ((BandwidthTracker) listener).onTransferStart(this, dataSpec);
        }
        return bytesRemaining;
    }

    @Override
    public void close() throws AssetDataSourceException {
        uri = null;
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            throw new AssetDataSourceException(e);
        } finally {
            // Cleared in finally, so even a failed close leaves no stream behind and a second
            // close does nothing.
            inputStream = null;
            if (opened) {
                opened = false;
                if (listener != null) {
                    ((BandwidthTracker) listener).onTransferEnd(this);
                }
            }
        }
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength)
            throws AssetDataSourceException {
        // A zero-length request returns 0 before the remaining count is checked; with nothing
        // left, -1 signals the end of data.
        if (readLength == 0) {
            return 0;
        } else if (bytesRemaining == 0) {
            return -1;
        }

        int bytesRead;
        try {
            if (bytesRemaining != -1L) {
                // Clamps the request to what is left: with 100 bytes remaining and a request of
                // 4096, only 100 are asked for. The result fits in an int because it is never
                // above readLength.
                readLength = (int) Math.min(bytesRemaining, readLength);
            }
            bytesRead = inputStream.read(buffer, offset, readLength);
        } catch (IOException e) {
            throw new AssetDataSourceException(e);
        }

        if (bytesRead == -1) {
            if (bytesRemaining != -1L) {
                // End of stream reached having not read sufficient data.
                throw new AssetDataSourceException(new EOFException());
            }
            // With an unknown length, the end of the stream is the normal end of data.
            return -1;
        }

        if (bytesRemaining != -1L) {
            // Only a known count is counted down; -1 stays -1 for the whole transfer.
            bytesRemaining -= bytesRead;
        }
        if (listener != null) {
            ((BandwidthTracker) listener).onBytesTransferred(this, bytesRead);
        }
        return bytesRead;
    }

    /** Thrown when IOException is encountered when trying to read from an asset. */
    public static final class AssetDataSourceException extends IOException {

        public AssetDataSourceException(IOException cause) {
            super(cause);
        }

    }

}
