package unnamed;

/**
 * Takes the search engines that pages or pushed content offer to add.
 */
public interface SearchEngineHost {
    void addEngine(String title, String url, String keyword, String suggestUrl, byte[] icon);
}
