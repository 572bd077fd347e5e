/*
 * Reports, as its item count, a static value computed once when the class loads.
 */
package unnamed;

public class FixedTypeItem extends ListItem {
    public static final int defaultType = AppUtils2.nextRequestId();

    @Override
    public int getItemCount() {
        return defaultType;
    }
}
