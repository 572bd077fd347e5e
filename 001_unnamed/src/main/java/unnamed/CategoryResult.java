package unnamed;

import java.util.List;

/**
 * {@link CategoryResult} extends {@link CategorySelection} with a list of category items.
 */
public class CategoryResult extends CategorySelection {

    public final List<CategoryItem> items;

    public CategoryResult(CategoryResult other) {
        super(other);
        // Shares the other instance's items list rather than copying it.
        items = other.items;
    }

    public CategoryResult(CategorySelection x, List<CategoryItem> items) {
        super(x);
        this.items = items;
    }
}
