/*
 * Checks after a successful request whether the subscribed local news cities stored for the URL
 * equal the expected list, reporting the answer to an optional callback; a failed request always
 * reports false.
 */
package unnamed;

import java.net.URL;
import java.util.List;

/**
 * Checks whether the stored contents for a URL match the expected list.
 */
public class UrlContentCheck implements ResponseListener {
    public final ServiceBundle owner;
    public final URL url;
    public final List expected;
    public final OnResultCallback callback;

    public UrlContentCheck(ServiceBundle owner, URL url, List expected, OnResultCallback callback) {
        this.owner = owner;
        this.url = url;
        this.expected = expected;
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        List contents = owner.store.getSubscribedLocalNewsCities(url);
        // Missing data counts as a match: a null expected list or null stored contents reports
        // true, so only two unequal non-null lists report false.
        if (expected == null || contents == null || expected.equals(contents)) {
            if (callback != null) {
                callback.onResult(true);
            }
        } else {
            if (callback != null) {
                callback.onResult(false);
            }
        }
    }

    @Override
    public void onFailure(boolean networkError, String msg) {
        if (callback != null) {
            callback.onResult(false);
        }
    }
}
