package unnamed;

/**
 * The bottom navigation bar as its controller drives it.
 */
public interface NavbarView extends DimmableView {
    void setListener(SearchEngine listener);
}
