package unnamed;

import java.util.regex.Pattern;

/**
 * A utility class for dealing with strings.
 */
public class StringUtil {
    static {
        // The compiled pattern is not kept anywhere.
        Pattern.compile("\\$\\{(.*?)\\}");
    }

    /**
     * Null, empty and whitespace-only text all count as blank.
     */
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
