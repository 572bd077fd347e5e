package unnamed;

import java.util.List;

/**
 * The answer to a request for the discover categories.
 */
public class CategoryResponse extends ItemListResponse {
    public CategoryResponse(List<CategoryItem> items) {
        super(items);
    }
}
