package unnamed;

/**
 * The free music player row of a start page tab.
 */
public class MusicPlayerItem extends ListItem {
    public static final int VIEW_TYPE = AppUtils2.nextRequestId();

    @Override
    public int getItemCount() {
        return VIEW_TYPE;
    }
}
