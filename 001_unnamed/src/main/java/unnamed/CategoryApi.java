package unnamed;

/**
 * The news server as the category and feed loaders reach it.
 */
public class CategoryApi {
    public final DualSelectionCallback requestClient;

    public CategoryApi(DualSelectionCallback requestClient) {
        this.requestClient = requestClient;
    }
}
