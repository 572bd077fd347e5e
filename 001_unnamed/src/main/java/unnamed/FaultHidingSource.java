/*
 * Copies a response body into a cache sink as it is read. Each read copies the new bytes from the
 * caller's buffer into the sink, end of stream closes the sink, and a read failure or a failed
 * drain on close aborts the cache write. The closed flag ensures the sink is closed or the write
 * aborted at most once.
 */
package unnamed;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class FaultHidingSource implements DataSource {

    public final CacheWriteRequest callback;

    public final BufferedDataSource source;

    public boolean closed;

    public final BufferedDataSink sink;

    public FaultHidingSource(CachingInterceptor interceptor, BufferedDataSource source, CacheWriteRequest callback, BufferedDataSink sink) {
        this.source = source;
        this.callback = callback;
        this.sink = sink;
    }

    @Override
    public long read(Buffer buffer, long byteCount) throws IOException {
        long bytesRead;
        try {
            bytesRead = this.source.read(buffer, byteCount);
        } catch (IOException e) {
            // A read failure aborts the cache write once and is then rethrown to the caller.
            if (!this.closed) {
                this.closed = true;
                ((CacheStore.WriteRequest) this.callback).abort();
            }
            throw e;
        }
        if (bytesRead == -1) {
            if (!this.closed) {
                this.closed = true;
                this.sink.close();
            }
            return -1L;
        }
        // The new bytes are the last bytesRead bytes of the buffer, e.g. size 100 after reading 30
        // means copying from offset 70.
        buffer.copyTo(this.sink.getBuffer(), buffer.size - bytesRead, bytesRead);
        this.sink.emitBuffer();
        return bytesRead;
    }

    @Override
    public Timeout timeout() {
        return this.source.timeout();
    }

    @Override
    public void close() throws IOException {
        // If not yet finished, it first tries HttpUtil.discard with a 100 ms limit; only a false
        // result marks it closed and aborts the cache write. The source is closed in every case.
        if (!this.closed && !HttpUtil.discard(this, 100, TimeUnit.MILLISECONDS)) {
            this.closed = true;
            ((CacheStore.WriteRequest) this.callback).abort();
        }
        this.source.close();
    }
}
