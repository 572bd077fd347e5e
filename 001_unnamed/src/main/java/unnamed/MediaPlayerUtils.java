package unnamed;

import android.content.Context;

import com.opera.android.toasts.Toast;

import java.util.Locale;

/**
 * Media player helpers: playback times as "m:ss" or "h:mm:ss", and the toast for a failed
 * playback.
 */
public class MediaPlayerUtils {

    public static String format(long millis) {
        return formatSeconds((int) (millis / 1000));
    }

    public static String formatSeconds(int totalSeconds) {
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    public static void showPlaybackError(Context context, MediaTypeMap.MediaType mediaType,
            UrlRequest request, String errorMessage) {
        Toast.make(context, errorMessage).show(false);
    }
}
