package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.net.CookieManager;
import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// OperaMiniApplication is not in the compile set yet: a plain Application stands for it here.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class PersistentCookieStoreTest {
    /**
     * A request's cookie jar, as the news and ads requests build it: a cookie the server sets
     * is sent again after the app restarts, a session cookie is not.
     */
    @Test
    public void serverCookiesOutliveTheStoreButSessionCookiesDoNot() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        URI uri = URI.create("https://news.example/v1/feed");
        CookieManager manager = new CookieManager(new PersistentCookieStore("TestCookies", context, 0L), null);
        manager.put(uri, Collections.singletonMap("Set-Cookie",
                Arrays.asList("uid=42; Max-Age=3600; Path=/", "session=abc; Path=/")));

        CookieManager restarted = new CookieManager(new PersistentCookieStore("TestCookies", context, 0L), null);
        Map<String, List<String>> headers = restarted.get(uri, Collections.<String, List<String>>emptyMap());
        String cookies = headers.get("Cookie").toString();
        assertTrue(cookies, cookies.contains("uid=\"42\""));
        assertFalse(cookies, cookies.contains("session"));
    }
}
