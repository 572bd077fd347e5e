package unnamed;

/**
 * Omnibar feature switches; all off unless a build turns them on.
 */
public final class OmnibarFeatureFlags {

    /**
     * The omnibar shows a separate search field beside the URL field.
     */
    public static boolean splitOmnibar;
    public static boolean searchFieldEnabled;
    /**
     * The omnibar context button may show its feature state.
     */
    public static boolean enabled;

    private OmnibarFeatureFlags() {
    }
}
