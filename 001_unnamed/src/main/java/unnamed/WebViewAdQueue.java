package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The shared queue of WebView ad displays: at most three are in flight, the rest wait in pending
 * and start, oldest first, as earlier ones finish.
 */
public class WebViewAdQueue {
    public static WebViewAdQueue instance;

    public final List<GenericPair<String, DisplayListener>> pending = new ArrayList<>();
    public int size;

    public void enqueue(String accessId, DisplayListener listener) {
        MainThreadUtils.initialize();
        size++;
        AdRequestManager manager = AppServices.getCookieManager();
        AppServices.getHttpClient().enqueue(new DisplayRequest(manager.getCookieManager(), accessId,
                result -> MainThreadUtils.post(() -> onFinished(listener, result))));
    }

    public void onFinished(DisplayListener listener, String result) {
        size--;
        listener.onResult(result);
        if (!pending.isEmpty() && size < 3) {
            GenericPair<String, DisplayListener> next = pending.remove(0);
            enqueue(next.first, next.second);
        }
    }
}
