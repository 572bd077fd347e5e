/*
 * Message type holding one list of HandlerItem in slot 0. mergeFrom joins the other record's list
 * with this one's through TaggedMessage.mergeLists, and getItems exposes the list read-only.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public class HandlerRecord extends TaggedMessage {
    public HandlerRecord() {
        super(753, 1);
        setFieldWithInfo(0, 0, true, null);
    }

    @Override // unnamed.TaggedMessage
    public TaggedMessage mergeFrom(TaggedMessage taggedMessage) {
        // The argument must be a HandlerRecord or the cast throws; the slot is replaced only when
        // the merge yields a list.
        List<HandlerItem> mergeLists = TaggedMessage.mergeLists((List) ((HandlerRecord) taggedMessage).getField(0), (List) getField(0));
        if (mergeLists != null) {
            setField(0, 1, mergeLists);
        }
        return this;
    }

    @Override // unnamed.TaggedMessage
    public int typeId() {
        return 140702460;
    }

    public List<HandlerItem> getItems() {
        List<HandlerItem> list = (List) getField(0);
        return list != null ? Collections.unmodifiableList(list) : null;
    }
}
