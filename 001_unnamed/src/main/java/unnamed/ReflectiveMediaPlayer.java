/*
 * Creates a MediaPlayer through a reflected factory method, then sets its data source through a
 * second reflected method, passing the parsed URI with request headers.
 */
package unnamed;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class ReflectiveMediaPlayer {
    public static boolean initialized;
    public static Method
            createPlayerMethod,
            setDataSourceMethod;

    /**
     * Returns true only when both reflective calls succeed; any failure gives false instead of an
     * exception. The video event is posted before anything can fail.
     */
    @NonNullAnnotation
    public boolean setDataSource(Context context, String audioUrl, String cookie, boolean ignore)
    {
        TurboManager.postVideoEvent(audioUrl);
        Uri url = Uri.parse(audioUrl);
        HashMap<String, String> headers = new HashMap<>();
        // The log-hiding header is sent only when ignore is true, and a null or empty cookie sends
        // no Cookie header.
        if (ignore) {
            headers.put("x-hide-urls-from-log", "true");
        }
        if (!TextUtils.isEmpty(cookie)) {
            headers.put("Cookie", cookie);
        }
        MediaPlayer mediaPlayer;
        try {
            mediaPlayer =
                    (MediaPlayer) createPlayerMethod.invoke(this);
        } catch (IllegalAccessException | InvocationTargetException ignored) {
            return false;
        }
        try {
            setDataSourceMethod.invoke(mediaPlayer, context, url, headers);
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

}
