package unnamed;

/**
 * The header of a section of the comment list ("hot", "latest").
 */
public class SectionHeader extends AbstractListItem {
    public static final int TYPE = AppUtils2.nextRequestId();
    public final String name;

    public SectionHeader(String name) {
        this.name = name;
    }

    @Override
    public int getItemCount() {
        return TYPE;
    }

    @Override
    public Object getPayload() {
        return name;
    }
}
