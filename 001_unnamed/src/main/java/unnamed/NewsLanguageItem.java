package unnamed;

/**
 * The news language card in the feed. Its listener hears the language picks.
 */
public class NewsLanguageItem extends ListItem {

    public interface Listener {
    }

    public static final int viewType = AppUtils2.nextRequestId();

    public final Listener listener;

    public NewsLanguageItem(Listener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return viewType;
    }
}
