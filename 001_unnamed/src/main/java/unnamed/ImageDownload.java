/*
 * Holds an image URL together with its open stream and its bitmap task. fromUrl is the checked way
 * to create one, and close releases the stream.
 */
package unnamed;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.android.gms.tasks.Task;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public final class ImageDownload
implements  Closeable {

  public final URL url;
  /**
   * volatile: a stream assigned on one thread is seen by close() called on another.
   */
  public volatile InputStream stream;
  public Task<Bitmap> bitmapRequest;

  public ImageDownload(URL url) {
    this.url = url;
  }

  public static void closeQuietly(Throwable t, InputStream closeable) throws IOException {
    // With no pending error, close failures propagate. Otherwise they are attached to t as
    // suppressed exceptions, so the first error is kept.
    if (t == null) {
      closeable.close();
      return;
    }
    try {
      closeable.close();
    } catch (Throwable closeError) {
      t.addSuppressed(closeError);
    }
  }

  @Override
  public final void close() {
    ProviderUtils.closeQuietly(stream);
  }

  /**
   * Returns a download for the given URL, or null if it is empty or malformed.
   */
  public static ImageDownload fromUrl(String url) {
    // isEmpty is true for null as well, so both null and "" return null.
    if (TextUtils.isEmpty(url))
      return null;

    URL source;
    try {
      source = new URL(url);
    } catch (MalformedURLException e) {
      String path = String.valueOf(url);
      if (path.length() != 0) {
        "Not downloading image, bad URL: ".concat(path);
      } else {
        new String("Not downloading image, bad URL: ");
      }
      return null;
    }
    return new ImageDownload(source);
  }
}
