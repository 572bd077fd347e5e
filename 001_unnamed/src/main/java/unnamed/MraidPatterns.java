package unnamed;

import java.util.regex.Pattern;

/**
 * Tells MRAID creatives from plain HTML ones: they load the mraid.js script.
 */
public final class MraidPatterns {
    public static final Pattern MRAID_PATTERN = Pattern.compile("mraid\\.js", Pattern.CASE_INSENSITIVE);

    private MraidPatterns() {
    }
}
