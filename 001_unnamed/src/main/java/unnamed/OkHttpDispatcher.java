/*
 * Runs asynchronous HTTP calls with limits on total and per-host concurrency. enqueue puts a call
 * in the ready queue; promoteCalls moves as many ready calls as the limits allow into the running
 * queue and starts them on a lazily created thread pool; finished removes a call, promotes again
 * and runs the idle callback when nothing is left running. Queues change only under the instance
 * lock, but calls are started outside it.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class OkHttpDispatcher {
    public ExecutorService executorService;

    public Runnable idleCallback;

    public int maxRequests = 64;
    public int maxRequestsPerHost = 5;

    public final Deque<RealCall.AsyncCall> readyAsyncCalls = new ArrayDeque<>();

    public final Deque<RealCall.AsyncCall> runningAsyncCalls = new ArrayDeque<>();

    public final Deque<RealCall> runningSyncCalls = new ArrayDeque<>();

    public synchronized ExecutorService getExecutorService() {
        if (executorService == null) {
            // With no core threads, no thread limit and a SynchronousQueue, each task gets a
            // thread at once and idle threads exit after 60 seconds; concurrency is capped by
            // promoteCalls, not by the pool.
            executorService = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue(), HttpUtil.threadFactory("OkHttp Dispatcher", false));
        }
        return executorService;
    }

    public void enqueue(RealCall.AsyncCall call) {
        synchronized (this) {
            readyAsyncCalls.add(call);
        }
        promoteCalls();
    }

    public final <T> void finished(Deque<T> deque, T t) {
        Runnable runnable;
        synchronized (this) {
            // Finishing a call that is not in the given deque throws AssertionError.
            if (deque.remove(t)) {
                runnable = idleCallback;
            } else {
                throw new AssertionError("Call wasn't in-flight!");
            }
        }
        // The idle callback is read under the lock but run outside it, and only when promotion
        // leaves nothing running.
        if (!promoteCalls() && runnable != null) {
            runnable.run();
        }
    }

    public final boolean promoteCalls() {
        ArrayList<RealCall.AsyncCall> arrayList = new ArrayList<>();
        boolean isRunning;
        synchronized (this) {
            Iterator<RealCall.AsyncCall> it = readyAsyncCalls.iterator();
            while (true) {
                if (it.hasNext()) {
                    RealCall.AsyncCall next = it.next();
                    // Reaching maxRequests stops promotion; remaining ready calls wait for a later
                    // finished call.
                    if (runningAsyncCalls.size() >= maxRequests) {
                        break;
                    }
                    int i = 0;

                    // Count running calls to the same host, skipping web socket calls
                    for (RealCall.AsyncCall next2 : runningAsyncCalls) {
                        if (!next2.this$0.forWebSocket && next2.host().equals(next.host())) {
                            i++;
                        }
                    }

                    // A call whose host already has maxRequestsPerHost running calls stays queued
                    // while later calls to other hosts can still be promoted, e.g. with the
                    // default of 5 the sixth call to one host waits.
                    if (i < maxRequestsPerHost) {
                        it.remove();
                        arrayList.add(next);
                        runningAsyncCalls.add(next);
                    }
                } else {
                    break;
                }
            }
            isRunning = runningCallsCount() > 0;
        }
        int size = arrayList.size();

        for (int i = 0; i < size; i++) {
            // Calls are submitted after the lock is released, so no call starts while the
            // dispatcher lock is held.
            arrayList.get(i).executeOn(getExecutorService());
        }
        return isRunning;
    }

    public synchronized int runningCallsCount() {
        return runningAsyncCalls.size() + runningSyncCalls.size();
    }
}
