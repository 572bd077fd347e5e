package unnamed;

import android.util.Log;

import java.util.Locale;

/**
 * 支持标签的日志
 *
 */
public class TaggedLogger {
    /**
     * Tag to print with every entry
     */
    public final String tag;
    /**
     * Prefix message before actual text
     */
    public final String prefix;
    /**
     * Lowest level that is loggable for the tag
     */
    public final int level;
    
    /**
     * Constructor
     *
     * @param tag
     * @param tags Prefix for all log messages
     */
    public TaggedLogger(String tag, String... tags) {
        // With no tags the prefix is empty. Otherwise tags "a", "b" give "[a,b] ", with a trailing
        // space.
        if (tags.length == 0) {
            prefix = "";
        } else {
            final StringBuilder prefixSb = new StringBuilder();
            prefixSb.append('[');
            for (String prefixTag : tags) {
                // A length above 1 means something already follows "[". So an empty first tag gets
                // no comma after it: "", "b" gives "[b] ".
                if (prefixSb.length() > 1) {
                    prefixSb.append(",");
                }
                prefixSb.append(prefixTag);
            }
            prefixSb.append(']');
            prefixSb.append(' ');
            prefix = prefixSb.toString();
        }
        this.tag = tag;
        new LogTag(this.tag);
        // Scans upward from VERBOSE to ASSERT for the lowest loggable level. If none is loggable,
        // level ends at ASSERT + 1.
        int currLevel = Log.VERBOSE;
        for (; Log.ASSERT >= currLevel; currLevel++) {
            if (Log.isLoggable(this.tag, currLevel)) {
                break;
            }
        }
        level = currLevel;
    }

    /**
     * 仅在调试等级可记录时格式化并输出消息
     *
     * @param message
     * @param args
     */
    public void logDebug(String message, Object... args) {
        if (level <= Log.DEBUG) {
            Log.d(tag, formatMessage(message, args));
        }
    }

    /**
     * 对msg格式化
     * @param message
     * @param args
     * @return
     */
    public final String formatMessage(String message, Object... args) {
        String toUpdate = message;
        // With null or empty args the message is used as is, so a literal "%" passes through
        // unchanged. Locale.US keeps number output the same on every device.
        if (args != null && args.length > 0) {
            toUpdate = String.format(Locale.US, toUpdate, args);
        }
        return prefix.concat(toUpdate);
    }

    /**
     * 不论等级都格式化并输出消息
     *
     * @param message
     * @param args
     */
    public void logForced(String message, Object... args) {
        Log.d(tag, formatMessage(message, args));
    }
}
