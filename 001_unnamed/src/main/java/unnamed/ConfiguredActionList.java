package unnamed;

import java.util.List;

/**
 * An {@link ActionItemList} that holds the current {@link ListConfig}.
 */
public abstract class ConfiguredActionList extends ActionItemList {
    /**
     * The config is read once when the list is built, so later changes to the holder are not seen.
     */
    public final ListConfig config = AppServices.getSessionRegistry().getCurrent().listConfig;

    public ConfiguredActionList() {
    }

    public ConfiguredActionList(List<FlaggedValue> list) {
        super(list);
    }
}
