/*
 * Tagged message holding one ListItem list in field 0. mergeFrom combines the other entry's list
 * with this one through mergeLists and stores a non-null result, and getItems returns a read-only
 * view of the list.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public class ItemListEntry extends TaggedMessage {

    public ItemListEntry() {
        super(0x2f1, -1);
        setFieldWithInfo(0, 0, false, null);
    }

    @Override
    public TaggedMessage mergeFrom(TaggedMessage tm) {
        List<ListItem> merged = TaggedMessage.mergeLists((List<ListItem>)((ItemListEntry)tm).getField(0),
                (List<ListItem>)getField(0));
        if (merged != null) {
            setField(0, 1, merged);
        }
        return this;
    }

    @Override
    public int typeId() {
        return 1214972125;
    }

    public List<ListItem> getItems() {
        List<ListItem> list = (List<ListItem>)getField(0);
        // Returns null rather than an empty list when the field is unset.
        return list != null ? Collections.unmodifiableList(list) : null;
    }
}
