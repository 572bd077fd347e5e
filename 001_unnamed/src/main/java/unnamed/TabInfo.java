package unnamed;

/**
 * The tab record that the tab tracker reports (field 23 of the settings report). No code here builds one yet.
 */
public abstract class TabInfo extends TaggedMessage {
    protected TabInfo() {
        super(753, -1);
    }
}
