/*
 * Connects a fetch owned by native code to the app's Java HTTP client. Native creates the request
 * through create, sets headers, upload data and redirect handling, then calls start, which builds
 * a RequestCallback and enqueues it from the main thread. The client calls onHeaders to fill in
 * the outgoing request and parseResponse to stream the reply. Each response event is posted to a
 * MessageHandler on the main looper, which updates the shared state under lock. The handler
 * forwards an event to native only while nativeRequestPtr is nonzero, and stop zeroes that pointer
 * so later events are dropped.
 */
package com.opera.android.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.chromium.base.annotations.CalledByNative;

import unnamed.AppServices;
import unnamed.Dispatcher;
import unnamed.HttpClient;
import unnamed.HttpResponse;
import unnamed.MainThreadUtils;
import unnamed.RequestHeaders;

public class FetchRequest {
    public final String method;
    public String url;
    /**
     * Address of the native peer. It is zero once stop has run, and every handler case checks it
     * under lock before calling native.
     */
    public long nativeRequestPtr;

    // Synchronization lock for the request state. Needed when changing the state of the request
    // to guard the get methods accessing the state fields.
    public final Object lock = new Object();

    /**
     * Stays -1 until a STARTED message arrives, and goes back to -1 when a FAILED message arrives.
     */
    public int responseCode = -1;
    // 0 while loading, 2 after a redirect, 3 after a failure.
    public int status = 0;
    public String[] responseHeaders;
    public long receivedContentLength;

    /**
     * Set by start and cleared by stop. A null value tells the runnable that start posted not to
     * enqueue.
     */
    public RequestCallback currentCallback;

    public byte[] uploadData;
    public String uploadContentType;
    public Map<String, String> extraRequestHeaders;
    /**
     * Bound to the main looper, so every response event is applied on the main thread, whichever
     * thread the client uses to read.
     */
    public final Handler handler;
    public boolean stopOnRedirect;

    public FetchRequest(final String method, final String url, final long nativeRequestPtr) {
        this.method = method;
        this.url = url;
        this.nativeRequestPtr = nativeRequestPtr;
        this.handler = new MessageHandler(Looper.getMainLooper());
    }

    @CalledByNative
    public static FetchRequest create(final String method, final String url,
            final long nativeRequestPtr) {
        return new FetchRequest(method, url, nativeRequestPtr);
    }

    private native void nativeStarted(long requestPtr);
    private native void nativeReceived(long requestPtr, byte[] buffer);
    private native void nativeFinished(long requestPtr);
    private native void nativeFailed(long requestPtr);
    private native void nativeExpect(long requestPtr, long size);

    /**
     * These static helpers only forward to the instance's native methods. The handler calls them
     * while holding the lock.
     */
    public static void notifyStarted(FetchRequest request, long requestPtr) {
        request.nativeStarted(requestPtr);
    }

    public static void notifyExpect(FetchRequest request, long requestPtr, long size) {
        request.nativeExpect(requestPtr, size);
    }

    public static void notifyReceived(FetchRequest request, long requestPtr, byte[] buffer) {
        request.nativeReceived(requestPtr, buffer);
    }

    public static void notifyFinished(FetchRequest request, long requestPtr) {
        request.nativeFinished(requestPtr);
    }

    public static void notifyFailed(FetchRequest request, long requestPtr) {
        request.nativeFailed(requestPtr);
    }

    public final void sendContentLength(final long contentLength) {
        // A negative length, such as -1 for an unknown size, posts nothing, so native never
        // receives an EXPECT for it.
        if (contentLength >= 0) {
            this.handler.sendMessage(Message.obtain(this.handler, MessageHandler.EXPECT,
                    Long.valueOf(contentLength)));
        }
    }

    public final void sendData(final byte[] source, final int bytesRead) {
        // The caller reuses its 2048-byte buffer for the next read before the handler runs, so
        // each message gets its own copy. A 500-byte read posts a new 500-byte array.
        byte[] target = new byte[bytesRead];
        System.arraycopy(source, 0, target, 0, bytesRead);
        this.handler.sendMessage(Message.obtain(this.handler, MessageHandler.RECEIVED, target));
    }

    @CalledByNative
    public void addExtraRequestHeader(final String name, final String value) {
        // The map is created on the first header and dropped again by
        // removeAllExtraRequestHeaders.
        if (this.extraRequestHeaders == null) {
            this.extraRequestHeaders = new HashMap<>();
        }
        this.extraRequestHeaders.put(name, value);
    }

    @CalledByNative
    public String getCurrentURL() {
        synchronized (this.lock) {
            return this.url;
        }
    }

    @CalledByNative
    public int getResponseCode() {
        synchronized (this.lock) {
            return this.responseCode;
        }
    }

    @CalledByNative
    public String[] getResponseHeaders() {
        synchronized (this.lock) {
            if (this.responseHeaders == null) {
                return null;
            }
            return this.responseHeaders;
        }
    }

    @CalledByNative
    private long getReceivedResponseContentLength() {
        synchronized (this.lock) {
            return this.receivedContentLength;
        }
    }

    @CalledByNative
    public int getStatus() {
        synchronized (this.lock) {
            return this.status;
        }
    }

    @CalledByNative
    public void removeAllExtraRequestHeaders() {
        this.extraRequestHeaders = null;
    }

    @CalledByNative
    public void setLoadFlags(final int loadFlags) {
        // Do Nothing.
    }

    @CalledByNative
    public void setStopOnRedirect(final boolean stopOnRedirect) {
        this.stopOnRedirect = stopOnRedirect;
    }

    @CalledByNative
    public void setUploadData(final String contentType, final byte[] data) {
        this.uploadContentType = contentType;
        this.uploadData = data;
    }

    @CalledByNative
    public void start() {
        // The callback captures the current url and redirect flag, so changes made after start do
        // not reach it.
        this.currentCallback = new RequestCallback(this.url, this.stopOnRedirect);
        MainThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                synchronized (FetchRequest.this.lock) {
                    // stop may have cleared the callback before this posted runnable ran. In that
                    // case nothing is enqueued.
                    if (FetchRequest.this.currentCallback != null) {
                        ((Dispatcher) AppServices.getHttpClient()).enqueue(FetchRequest.this.currentCallback);
                    }
                }
            }
        });
    }

    @CalledByNative
    public void stop() {
        synchronized (this.lock) {
            // The pointer is zeroed under the same lock the handler takes, so no native call can
            // follow stop.
            this.nativeRequestPtr = 0;
            if (this.currentCallback != null) {
                final RequestCallback callback = this.currentCallback;
                this.currentCallback = null;
                MainThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.complete();
                    }
                });
            }
        }
    }

    public class RequestCallback extends HttpClient.RequestConfig {
        public final boolean stopOnRedirect;

        public RequestCallback(final String url, final boolean stopOnRedirect) {
            // Maps the method string to the client's enum. Any other string, such as "PATCH", is
            // sent as GET. The body argument is null because the upload is supplied later in
            // onHeaders.
            super(url, FetchRequest.this.method.equals("GET") ? HttpClient.RequestConfig.HttpMethod.GET :
                    FetchRequest.this.method.equals("POST") ? HttpClient.RequestConfig.HttpMethod.POST :
                    FetchRequest.this.method.equals("PUT") ? HttpClient.RequestConfig.HttpMethod.PUT :
                    FetchRequest.this.method.equals("DELETE") ? HttpClient.RequestConfig.HttpMethod.DELETE :
                    FetchRequest.this.method.equals("HEAD") ? HttpClient.RequestConfig.HttpMethod.HEAD
                            : HttpClient.RequestConfig.HttpMethod.GET,
                    null, HttpClient.RequestMode.SYNC);
            this.stopOnRedirect = stopOnRedirect;
        }

        @Override
        public boolean isFollowRedirects() {
            return !this.stopOnRedirect;
        }

        @Override
        public void onHeaders(final RequestHeaders headers) {
            // A content-type is set only when upload data exists. Upload data without a type is
            // sent without one.
            if (uploadData != null) {
                if (uploadContentType != null) {
                    headers.setHeader("content-type", uploadContentType);
                }
                headers.setBody(uploadData);
            }
            headers.prepare();
            // Extra headers are applied after prepare().
            if (extraRequestHeaders != null) {
                for (Map.Entry headerEntry : extraRequestHeaders.entrySet()) {
                    headers.setHeader((String)headerEntry.getKey(),
                            (String)headerEntry.getValue());
                }
            }
        }

        @Override
        public void onResult(final boolean ok, final String fileSystemState) {
            handler.sendEmptyMessage(MessageHandler.FAILED);
        }

        @Override
        public boolean parseResponse(final HttpResponse response) throws IOException {
            // Headers are flattened into alternating name and value entries. A header with two
            // values adds four entries.
            List responseData = new ArrayList();
            for (Map.Entry<String, List<String>> entry :
                    response.getHeaders().entrySet()) {
                for (String value : entry.getValue()) {
                    responseData.add(entry.getKey());
                    responseData.add(value);
                }
            }
            // arg1 carries the status code and arg2 carries the redirect flag. For 302, 302/100 ==
            // 3 gives 1, so the handler sets status 2. For 200 it gives 0, so status stays 0.
            handler.sendMessage(Message.obtain(handler, MessageHandler.STARTED, response.getStatusCode(),
                    response.getStatusCode() / 100 == 3 ? 1 : 0, responseData.toArray(new String[] {})));
            InputStream inputStream = null;
            try {
                inputStream = response.getInputStream();
                // Without a body stream, no EXPECT or RECEIVED is sent, only FINISHED.
                if (inputStream != null) {
                    sendContentLength(response.getContentLength());
                    byte[] data = new byte[2048];
                    int bytesRead;
                    // Every message goes to the same handler in this order: STARTED, EXPECT, each
                    // chunk, then FINISHED. Native therefore sees them in that order. If a read
                    // throws an IOException, it propagates and FINISHED is not sent.
                    while ((bytesRead = inputStream.read(data)) >= 0) {
                        sendData(data, bytesRead);
                    }
                }
                handler.sendEmptyMessage(MessageHandler.FINISHED);
            } finally {
                if (inputStream != null) {
                    try {
                        // A failure while closing is ignored so that it does not replace the
                        // result or the exception from reading.
                        inputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            return true;
        }

        @Override
        public boolean handleResponse(final HttpResponse redirectResponse) throws IOException {
            // A redirect response is reported through the same path as a final response, so a
            // redirect also sends STARTED and FINISHED.
            parseResponse(redirectResponse);
            return true;
        }
    }

    public class MessageHandler extends Handler {
        public static final int STARTED = 0;
        public static final int EXPECT = 1;
        public static final int RECEIVED = 2;
        public static final int FINISHED = 3;
        public static final int FAILED = 4;

        public MessageHandler(final Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
            case STARTED:
                synchronized (FetchRequest.this.lock) {
                    // Only the redirect flag is stored from arg2: 0 becomes status 0, and any
                    // other value becomes 2.
                    status = msg.arg2 == 0 ? 0 : 2;
                    responseCode = msg.arg1;
                    responseHeaders = (String[]) msg.obj;
                    if (nativeRequestPtr != 0) {
                        notifyStarted(FetchRequest.this, nativeRequestPtr);
                    }
                }
                break;
            case EXPECT:
                synchronized (FetchRequest.this.lock) {
                    if (nativeRequestPtr != 0) {
                        // The expected length is stored only while native is still attached.
                        receivedContentLength = (Long) msg.obj;
                        notifyExpect(FetchRequest.this,
                                nativeRequestPtr, receivedContentLength);
                    }
                }
                break;
            case RECEIVED:
                synchronized (FetchRequest.this.lock) {
                    if (nativeRequestPtr != 0) {
                        notifyReceived(FetchRequest.this,
                                nativeRequestPtr, (byte[]) msg.obj);
                    }
                }
                break;
            case FINISHED:
                synchronized (FetchRequest.this.lock) {
                    if (nativeRequestPtr != 0) {
                        notifyFinished(FetchRequest.this, nativeRequestPtr);
                    }
                }
                break;
            case FAILED:
                synchronized (FetchRequest.this.lock) {
                    // A failure sets status to 3 and resets headers and the response code, so the
                    // getters report no response.
                    status = 3;
                    responseHeaders = null;
                    responseCode = -1;
                    if (nativeRequestPtr != 0) {
                        notifyFailed(FetchRequest.this, nativeRequestPtr);
                    }
                }
                break;
            default:
                break;
            }
        }
    }
}
