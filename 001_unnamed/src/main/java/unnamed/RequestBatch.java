/*
 * List of GraphRequest objects with a process-wide unique id. List operations are delegated to an
 * inner list, and the whole batch is executed through GraphRequest.executeBatchAndWait.
 */
package unnamed;

import android.os.Handler;

import com.facebook.GraphRequest;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class RequestBatch extends AbstractList<GraphRequest> {
    /**
     * Shared across all batches; incrementAndGet makes ids start at 1 and stay distinct across
     * threads.
     */
    public static AtomicInteger idCounter;

    static {
        idCounter = new AtomicInteger();
    }

    public List<GraphRequest> requests;
    public int progress = 0;
    public String tag;
    public final String uniqueId;
    public Handler handler;
    public List<Callback> callbacks;

    public RequestBatch (Collection<GraphRequest> requests) {
        this.requests = new ArrayList<GraphRequest>();
        this.callbacks = new ArrayList<Callback>();
        // Example: the first batch created gets uniqueId "1" and the next gets "2".
        this.uniqueId = Integer.valueOf(idCounter.incrementAndGet()).toString();
        // Copies the collection, so later changes to the caller's collection do not affect the
        // batch.
        this.requests = new ArrayList(requests);
    }

    public RequestBatch (GraphRequest ... requests) {
        this.requests = new ArrayList<GraphRequest>();
        this.callbacks = new ArrayList<Callback>();
        this.uniqueId = Integer.valueOf(idCounter.incrementAndGet()).toString();
        // Arrays.asList keeps the caller's array as backing storage. On a batch built this way,
        // set writes through to that array, and add and remove throw
        // UnsupportedOperationException.
        this.requests = Arrays.asList(requests);
    }

    public final List<RequestResponse> executeRequests() {
        // Hands the batch itself to the executor and returns its list of responses.
        return GraphRequest.executeBatchAndWait(this);
    }

    public final String getUniqueId() {
        return this.uniqueId;
    }

    @Override
    public final void clear() {
        requests.clear();
    }

    @Override
    public final GraphRequest get(int i) {
        return requests.get(i);
    }

    @Override
    public void add(int i, GraphRequest request) {
        requests.add(i, request);
    }

    @Override
    public boolean add(GraphRequest request) {
        return requests.add(request);
    }

    public GraphRequest remove(int index) {
        return requests.remove(index);
    }

    public GraphRequest set(int i, GraphRequest request) {
        return requests.set(i, request);
    }

    public final int size() {
        return requests.size();
    }

    public interface ProgressCallback extends Callback {
        /**
         * Reports the batch's progress as a current amount out of max.
         */
        void onProgress(RequestBatch batch, long current, long max);
    }

    public interface Callback {

    }
}
