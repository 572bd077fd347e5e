package unnamed;

/**
 * Navigation from start page tabs.
 */
public final class Navigation {
    private Navigation() {
    }

    /**
     * Gives a start page tab what it opens its items with.
     */
    public interface NavigatorFactory {
    }
}
