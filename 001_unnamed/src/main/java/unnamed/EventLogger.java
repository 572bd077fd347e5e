package unnamed;

import android.util.Log;

import java.util.Arrays;

/**
 * Writes coded client events of one category (a code and its arguments) under the logger's tag.
 */
public class EventLogger {
    public enum Category {
        HINTS,
        DYNAMIC_CONTENT,
        NEWSFEED
    }

    public final String tag;

    public EventLogger(String tag) {
        this.tag = tag;
    }

    public void log(Category category, int code, Object... args) {
        Log.d(tag, category + " " + code + " " + Arrays.toString(args));
    }

    public static void log(String event) {
        Log.d("EventLogger", event);
    }
}
