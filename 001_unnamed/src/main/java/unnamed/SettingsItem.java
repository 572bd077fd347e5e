package unnamed;

/**
 * An item in the list of a placement's stats record (field 1 of NewsFeedSettings). No code here
 * builds one yet.
 */
public abstract class SettingsItem extends TaggedMessage {
    protected SettingsItem() {
        super(753, -1);
    }
}
