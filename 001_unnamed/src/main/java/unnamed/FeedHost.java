package unnamed;

import android.webkit.ValueCallback;

/**
 * A feed that can show recommendations below its items; the callback hears whether they are
 * switched on.
 */
public interface FeedHost {
    void observeToggle(ValueCallback<Boolean> callback);
}
