/*
 * The constructor rejects a null tag or one longer than 23 characters; the tag is not stored.
 */
package unnamed;

import androidx.core.util.Preconditions;

public final class LogTag {
    public LogTag(String tag) {
        Preconditions.checkNotNull((Object)tag, "log tag cannot be null");
        Preconditions.checkArgument(tag.length() <= 23, String.format("tag \"%s\" is longer than the %d character maximum", tag, 23));
    }
}
