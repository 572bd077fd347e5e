/*
 * List item holding one string; every instance reports the same TYPE_TEXT id, assigned once by
 * nextRequestId when the class initializes.
 */
package unnamed;

public class TextItem extends ListItem {

    public static final int TYPE_TEXT = AppUtils2.nextRequestId();

    public final String value;

    public TextItem(String value) {
        this.value = value;
    }

    @Override
    public int getItemCount() {
        return TYPE_TEXT;
    }

    public String getValue() {
        return value;
    }

}
