/*
 * Adapts framework MediaBrowser subscription callbacks to a support-library callback. Each
 * callback first passes the options bundle to MediaSessionCompat.a, then reaches the subscription
 * callback through this$0$. It calls b when children load and d on an error. callback must be a
 * MediaBrowserCompat.k.b, or the cast fails.
 */
package unnamed;

import android.media.browse.MediaBrowser;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaSessionCompat;

import java.util.List;

public class MediaBrowserCallback<T extends ContractInterface> extends SubscriptionProxy<T> {

    public MediaBrowserCallback(T object) {
        super(object);
    }

    @Override
    public void onChildrenLoaded(String parentId, List<MediaBrowser.MediaItem> children, Bundle options) {
        MediaSessionCompat.a(options);
        MediaBrowserCompat.k subscriptionCallback = ((MediaBrowserCompat.k.b) callback).this$0$;
        MediaBrowserCompat.MediaItem.a(children);
        subscriptionCallback.b();
    }

    @Override
    public void onError(String parentMediaId, Bundle options) {
        MediaSessionCompat.a(options);
        ((MediaBrowserCompat.k.b) callback).this$0$.d();
    }

}
