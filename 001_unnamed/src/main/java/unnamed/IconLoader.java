/*
 * Loads a notification icon synchronously. loadIcon posts an image load through MainThreadUtils,
 * then blocks the calling thread on a ConditionVariable. The wait ends when onImageLoaded stores
 * the bitmap and opens the condition, or when the timeout passes. The timeout depends on the
 * current network state.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ConditionVariable;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class IconLoader extends CachingImageLoader.SimpleImageCallback {
  public static final long defaultTimeout = TimeUnit.SECONDS.toMillis(15L);
  public static final long maxTimeout = TimeUnit.SECONDS.toMillis(30L);
  public final Uri uri;
  public final ConditionVariable loaded = new ConditionVariable();
  public final long timeoutMs;
  public Bitmap bitmap;

  public IconLoader(long timeoutMs, Uri uri) {
    // The caller's timeout can only be raised, never lowered: passing 5000 while disconnected
    // gives max(5000, 15000) = 15000, while passing 90000 keeps 90000.
    this.timeoutMs = Math.max(timeoutMs, getTimeoutMillis());
    this.uri = uri;
  }

  public static long getTimeoutMillis() {
    DownloadPrefs.NetworkStateEvent state = AppServices.getDownloadPrefs().getCurrentState();

    if (!state.isConnected()) {
      return defaultTimeout;
    }

    // The ordinal of the network kind picks the wait: 3 gives 60 s, 4 gives 30 s, and every other
    // value, like having no connection, gives the 15 s default.
    switch (state.getNetworkKind().ordinal()) {
      case 3:
        return TimeUnit.SECONDS.toMillis(60L);
      case 4:
        return TimeUnit.SECONDS.toMillis(30L);
      case 1:
      case 2:
      case 5:
        break;
    }

    return defaultTimeout;
  }

  public static Bitmap loadIcon(Context context, Uri uri, int cornerRadius, int width, int height, int color, long timeoutMs) {
    if (uri == null) {
      return null;
    }

    IconLoader iconLoader = new IconLoader(timeoutMs, uri);
    final String urlStr = uri.toString();
    MainThreadUtils.reset();
    MainThreadUtils.post(new ShowDialogTask(context, urlStr, cornerRadius, width, height, color, iconLoader));
    // block returns on open or on timeout, so bitmap stays null when no image arrived in time.
    iconLoader.loaded.block(iconLoader.timeoutMs);

    return iconLoader.bitmap;
  }

  @Override
  public void onImageLoaded(Bitmap bitmap, boolean isCrop) {
    this.bitmap = bitmap;
    loaded.open();
  }

  @Override
  public void onError(CachingImageLoader.LoadStatus loadStatus, int responseCode) {
    // The extra info is the status name; a colon and the response code are added only for
    // RESPONSE_ERROR.
    String additionalInfo = loadStatus.toString() + (loadStatus == CachingImageLoader.LoadStatus.RESPONSE_ERROR ? BuilderUtil.concatStrInt(":", responseCode) : "");
    ErrorReporter.report("Notification icon failed", String.format(Locale.US, "ICON_URL: %s [%s]", uri, additionalInfo), 5);

    super.onError(loadStatus, responseCode);
  }
}
