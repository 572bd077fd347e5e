/*
 * Receives the lists of tags that were added or removed.
 */
package unnamed;

import java.util.List;

public interface TagListener
{
    void onTagsAdded(List<String> tags);
    void onTagsRemoved(List<String> tags);
}
