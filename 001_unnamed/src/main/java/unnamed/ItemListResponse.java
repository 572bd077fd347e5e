package unnamed;

import java.util.List;

/**
 * A server answer that carries a list of categories.
 */
public class ItemListResponse {
    public final List<CategoryItem> items;

    public ItemListResponse(List<CategoryItem> items) {
        this.items = items;
    }
}
