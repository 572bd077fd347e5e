package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// OperaMiniApplication is not in the compile set yet: a plain Application stands for it here.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class HttpClient2Test {
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/track", exchange -> {
            byte[] body = "tracked".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/gone", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** A 2xx answer gives its body to onSuccess on the main thread. */
    @Test
    public void successfulReportGivesTheBody() throws Exception {
        Result result = new Result();
        HttpClient2.getInstance().request(base + "/track", result, 3);
        result.await();
        assertEquals("tracked", result.body.get());
        assertNull(result.error.get());
    }

    /** Any other status goes to onError with that status, which AdFetcher sorts by its first digit. */
    @Test
    public void failedStatusGoesToOnErrorWithTheCode() throws Exception {
        Result result = new Result();
        HttpClient2.getInstance().post(base + "/gone", "{}", result);
        result.await();
        assertEquals(Integer.valueOf(404), result.error.get());
        assertNull(result.body.get());
    }

    private static final class Result implements ResponseCallback<String> {
        final AtomicReference<String> body = new AtomicReference<>();
        final AtomicReference<Integer> error = new AtomicReference<>();
        volatile boolean done;

        @Override
        public void onSuccess(String result) {
            body.set(result);
            done = true;
        }

        @Override
        public void onError(int errorCode, String errorReason) {
            error.set(errorCode);
            done = true;
        }

        void await() throws InterruptedException {
            long deadline = System.currentTimeMillis() + 10000;
            while (!done && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        }
    }
}
