package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The ad SDK's HTTP client: requests run on its own threads and each callback is called on the
 * main thread. A 2xx status gives the body; any other status, or a failure, gives an error code
 * (-1 when there was no response) and a reason.
 */
public class AdHttpClient {
    public static final int TIMEOUT_MILLIS = 15000;
    public static AdHttpClient instance;

    public final ExecutorService executor = Executors.newFixedThreadPool(2);
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized AdHttpClient getInstance() {
        if (instance == null) {
            instance = new AdHttpClient();
        }
        return instance;
    }

    public void post(final String url, final String body, final ResponseCallback<String> callback) {
        executor.execute(() -> send("POST", url, body, callback, 1));
    }

    /**
     * A GET that is tried up to attempts times while it fails without a response.
     */
    public void request(final String url, final ResponseCallback<String> callback, final int attempts) {
        executor.execute(() -> send("GET", url, null, callback, attempts));
    }

    /**
     * Downloads url to the file at path; a file already there counts as done from the cache.
     */
    public void download(final String url, final String path, final FileDownloadCallback callback) {
        final File target = new File(path);
        if (target.isFile() && target.length() > 0) {
            mainHandler.post(() -> callback.onComplete(path, true));
            return;
        }
        mainHandler.post(callback::onStart);
        executor.execute(() -> {
            HttpURLConnection connection = null;
            boolean done = false;
            try {
                connection = open("GET", url);
                if (connection.getResponseCode() / 100 == 2) {
                    final File parent = target.getParentFile();
                    if (parent != null) {
                        parent.mkdirs();
                    }
                    try (InputStream in = connection.getInputStream();
                         OutputStream out = new FileOutputStream(target)) {
                        ProviderUtils.copyStream(in, out, false, 8192);
                    }
                    done = true;
                }
            } catch (IOException e) {
                target.delete();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            final boolean completed = done;
            mainHandler.post(() -> {
                if (completed) {
                    callback.onComplete(path, false);
                } else {
                    callback.onFailed();
                }
            });
        });
    }

    public final HttpURLConnection open(String method, String url) throws IOException {
        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        return connection;
    }

    public final void send(String method, String url, String body, ResponseCallback<String> callback,
                           int attempts) {
        int code = -1;
        String result = null;
        String reason = null;
        for (int attempt = 0; attempt < Math.max(1, attempts) && code < 0; attempt++) {
            HttpURLConnection connection = null;
            try {
                connection = open(method, url);
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                }
                code = connection.getResponseCode();
                reason = connection.getResponseMessage();
                if (code / 100 == 2) {
                    result = readAll(connection.getInputStream());
                }
            } catch (IOException e) {
                reason = e.getMessage();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        final int status = code;
        final String text = result;
        final String message = reason;
        mainHandler.post(() -> {
            if (callback == null) {
                return;
            }
            if (status / 100 == 2) {
                callback.onSuccess(text);
            } else {
                callback.onError(status, message);
            }
        });
    }

    public static String readAll(InputStream in) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ProviderUtils.copyStream(in, out, true, 8192);
        } finally {
            in.close();
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
