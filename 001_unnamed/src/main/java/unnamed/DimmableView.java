package unnamed;

/**
 * A bar drawn dimmed over the start page.
 */
public interface DimmableView {
    void setDimmed(boolean dimmed);
}
