package unnamed;

/**
 * What the suggestion popup asks of the browser UI that hosts it.
 */
public interface BrowserUiHost {

    /**
     * True when the favorites grid is shown under the suggestions.
     */
    boolean isFeatureEnabled();
}
