package unnamed;

import android.content.Intent;
import android.net.Uri;

import androidx.lifecycle.LifecycleOwner;

/**
 * The browser that external intents and media links are handed to.
 */
public interface BrowserHost extends LifecycleOwner {

    boolean handleIntent(Intent intent, boolean trustedSource);

    boolean handleMedia(Uri uri, String type);

    String getPackageName();

    void deferIntent(String url, String navigationSource, BrowserTab tab, Runnable dispatchAction);
}
