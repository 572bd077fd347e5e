package unnamed;

/**
 * The header row of the free music list, showing the music repository's title.
 */
public class FreeMusicHeader extends ListItem {
    public static final int VIEW_TYPE = AppUtils2.nextRequestId();

    public final String title;

    public FreeMusicHeader(String title) {
        this.title = title;
    }

    @Override
    public int getItemCount() {
        return VIEW_TYPE;
    }
}
