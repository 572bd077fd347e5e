package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one requested picture and tells its callback on the main thread.
 */
public class PictureTask implements Runnable {
    public final PictureLoader loader;
    public final PendingTransaction transaction;

    public PictureTask(PictureLoader loader, PendingTransaction transaction) {
        this.loader = loader;
        this.transaction = transaction;
    }

    @Override
    public void run() {
        final Bitmap bitmap = download(transaction.key);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (transaction.handler == null) {
                return;
            }
            if (bitmap != null) {
                transaction.handler.onPictureLoaded(bitmap);
            } else {
                transaction.handler.onPictureFailed(transaction.key);
            }
        });
    }

    public static Bitmap download(String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
