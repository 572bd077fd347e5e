package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the ad SDK's fetchers: one shared instance per fetcher class, and the connection set-up
 * and body reading they share.
 */
public class BaseFetcher {
    public static final int TIMEOUT_MS = 30000;

    public static final Map<Class<?>, BaseFetcher> instances = new HashMap<>();

    public static synchronized <T extends BaseFetcher> T getInstance(Class<T> type) {
        BaseFetcher instance = instances.get(type);
        if (instance == null) {
            try {
                instance = type.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            instances.put(type, instance);
        }
        return type.cast(instance);
    }

    // No connection settings are found in the callers: the plainest set-up gives it timeouts.
    public void prepareConnection(URLConnection connection, TransferRequest request) {
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
    }

    /**
     * Reads the whole stream as UTF-8; a null stream reads as an empty string.
     */
    public String readStream(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toString("UTF-8");
    }
}
