/*
 * An OutputStream that keeps no data and only counts bytes, both per GraphRequest and in total.
 * setCurrentRequest picks the request that later writes are charged to. The first bytes charged to
 * a request create its RequestProgressTracker with the handler and store it in the map, so
 * switching back to that request reuses the same tracker.
 */
package unnamed;

import android.os.Handler;

import com.facebook.GraphRequest;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class ProgressOutputStream extends OutputStream implements ProgressCallbacks {
    public final Handler handler;
    public final Map<GraphRequest, RequestProgressTracker> requestProgress;

    public GraphRequest currentRequest;
    public RequestProgressTracker currentProgress;
    public int totalProgress;

    public ProgressOutputStream(Handler handler) {
        this.requestProgress = new HashMap<GraphRequest, RequestProgressTracker>();
        this.handler = handler;
    }

    public void addBytes(long numBytes) {
        if (currentProgress == null) {
            currentProgress = new RequestProgressTracker(handler, currentRequest);
            requestProgress.put(currentRequest, currentProgress);
        }

        currentProgress.progress += numBytes;

        // The long count is narrowed to int before it is added to the running total.
        totalProgress += (int) numBytes;
    }

    @Override
    public void setCurrentRequest(GraphRequest request) {
        this.currentRequest = request;
        this.currentProgress = (request != null) ? requestProgress.get(request) : null;
    }

    @Override
    public void write(int oneByte) {
        addBytes(1);
    }

    @Override
    public void write(byte buffer[]) {
        addBytes(buffer.length);
    }

    @Override
    public void write(byte buffer[], int offset, int length) {
        // Only length counts, and the offset is irrelevant because no bytes are kept.
        addBytes(length);
    }
}
