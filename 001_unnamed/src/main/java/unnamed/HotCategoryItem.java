package unnamed;

/**
 * A news category offered by the server, as a tab: its id is the tab's code and its name the
 * tab's label.
 */
public class HotCategoryItem extends NewsTab {
    public final String iconUrl;

    public HotCategoryItem(String id, String name, String iconUrl, boolean persistent) {
        super(id, name, persistent, true);
        this.iconUrl = iconUrl;
    }
}
