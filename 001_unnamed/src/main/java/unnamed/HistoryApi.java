package unnamed;

import java.util.List;

/**
 * The typed history: the pages visited, most recent first.
 */
public interface HistoryApi {
    List<PrioritizedItem> getEntries();

    void addEntry(String previousUrl, String url, String title);

    void addListener(HistoryListener listener);

    void updateTitle(String url, String title);
}
