/*
 * Returns from getItemCount a class-wide number drawn once from AppUtils2.nextRequestId when the
 * class loads.
 */
package unnamed;

public class BaseFeedFragment extends ListItem {

    public interface Listener {
    }

    public static final int viewType = AppUtils2.nextRequestId();
    public BaseFeedFragment.Listener listener;

    @Override
    public int getItemCount() {
        return viewType;
    }
}
