/*
 * Immutable description of a suggested channel: id, label, tags, URL and level.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public class SuggestedChannel {

    public final String id;

    public final String label;

    public final List<String> tags;

    public final String url;

    public final int level;

    public SuggestedChannel(String id,
            String title,
            String label,
            List<String> tags,
            String url,
            int level) {
        this.id = id;
        this.label = label;
        // Wraps the caller's list without copying it. Later changes made through the caller's
        // reference still show, and a null list throws here.
        this.tags = Collections.unmodifiableList(tags);
        this.url = url;
        this.level = level;
    }

}
