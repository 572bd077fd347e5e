package unnamed;

/**
 * Whether the favorites grid offers its plus button for adding a favorite; it always does.
 */
public class ContentFeatures {
    public static boolean isFeatureEnabled() {
        return true;
    }
}
