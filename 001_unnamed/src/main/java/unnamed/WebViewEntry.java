package unnamed;

/**
 * What a {@link WebViewCache} keeps for one web view.
 */
public class WebViewEntry {
}
