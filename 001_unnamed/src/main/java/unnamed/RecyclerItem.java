/*
 * Holds a Config for a list row; getItemCount returns viewType, a single number drawn from
 * AppUtils2.nextRequestId when the class initializes.
 */
package unnamed;

public class RecyclerItem extends ListItem {

    public final Config config;
    public static final int viewType = AppUtils2.nextRequestId();

    public RecyclerItem(Config config) {
        this.config = config;
    }

    @Override
    public int getItemCount() {
        return viewType;
    }

    public interface Config {
    }
}
