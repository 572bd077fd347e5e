// Stands in for the native library behind ObspDownload (a request relayed by the proxy server): a plain stand-in that
// fetches the URL itself with HttpURLConnection on a worker thread and reports the status through finished on the
// request's handler, as the native side does; headers and body are then read back through the handle.
package com.opera.android.http;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

@Implements(ObspDownload.class)
public class ShadowObspDownload {
    static final class Request {
        ObspDownload owner;
        int method;
        String url;
        byte[] upload;
        final Map<String, String> headers = new LinkedHashMap<>();
        final List<String> responseHeaders = new ArrayList<>();
        byte[] content;
    }

    static final Map<Long, Request> requests = new ConcurrentHashMap<>();
    static final AtomicLong nextHandle = new AtomicLong(1);

    @Resetter
    public static void reset() {
        requests.clear();
    }

    @Implementation
    protected static long nativeCreateRequest(int method, String url, ObspDownload request) {
        Request r = new Request();
        r.owner = request;
        r.method = method;
        r.url = url;
        long handle = nextHandle.getAndIncrement();
        requests.put(handle, r);
        return handle;
    }

    @Implementation
    protected static void nativeSetUploadData(long request, byte[] uploadData) {
        requests.get(request).upload = uploadData;
    }

    @Implementation
    protected static void nativeSetHeader(long request, String name, String value) {
        requests.get(request).headers.put(name, value);
    }

    @Implementation
    protected static String nativeGetHeader(long request, String name) {
        Request r = requests.get(request);
        for (int i = 0; r != null && i < r.responseHeaders.size(); i += 2) {
            if (r.responseHeaders.get(i).equals(name)) {
                return r.responseHeaders.get(i + 1);
            }
        }
        return null;
    }

    @Implementation
    protected static void nativeStart(long request) {
        Request r = requests.get(request);
        new Thread(() -> {
            int status;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(r.url).openConnection();
                connection.setInstanceFollowRedirects(false);
                connection.setRequestMethod(r.method == 1 ? "POST" : "GET");
                for (Map.Entry<String, String> header : r.headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                if (r.upload != null) {
                    connection.setDoOutput(true);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(r.upload);
                    }
                }
                status = connection.getResponseCode();
                for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                    if (header.getKey() != null) {
                        for (String value : header.getValue()) {
                            r.responseHeaders.add(header.getKey().toLowerCase(Locale.US));
                            r.responseHeaders.add(value);
                        }
                    }
                }
                InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                if (in != null) {
                    try (InputStream stream = in) {
                        stream.transferTo(body);
                    }
                }
                r.content = body.toByteArray();
            } catch (IOException e) {
                status = 0;
            }
            int result = status;
            r.owner.handler.post(() -> ReflectionHelpers.callInstanceMethod(r.owner, "finished",
                    ReflectionHelpers.ClassParameter.from(int.class, result)));
        }).start();
    }

    @Implementation
    protected static void nativeAbort(long request) {
        requests.remove(request);
    }

    @Implementation
    protected static String[] nativeGetHeaders(long request) {
        Request r = requests.get(request);
        return r == null ? null : r.responseHeaders.toArray(new String[0]);
    }

    @Implementation
    protected static byte[] nativeGetContent(long request) {
        Request r = requests.get(request);
        return r == null ? null : r.content;
    }

    @Implementation
    protected static long nativeGetContentLength(long request) {
        Request r = requests.get(request);
        return r == null || r.content == null ? -1 : r.content.length;
    }
}
