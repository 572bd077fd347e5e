package unnamed;

/**
 * An entry of a typed list; the type selects the view that shows it.
 */
public interface Item {
    int getType();
}
