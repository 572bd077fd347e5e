package unnamed;

/**
 * Whether the followed-publishers entrance shows its red dot: set while followed publishers have
 * videos the user has not opened.
 */
public class RedDotState {
    public boolean hasUnseen;

    public boolean shouldShowRedDot() {
        return hasUnseen;
    }
}
