package unnamed;

/**
 * Holds whether its list's layout manager lays out extra space beyond the visible area.
 */
public class LayoutOwner {
    public boolean extendLayout;
}
