/*
 * Message with seven slots: slots 0, 1, 2 and 5 hold Long counters starting at 0, and slots 3, 4
 * and 6 hold lists of String, DetailMessage and EntryMessage starting at null. mergeFrom adds the
 * other message's counters into this one's and merges its lists into this one's. beforeSerialize
 * checks that the four counter slots are set.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public class MessageWithLists extends TaggedMessage {
    public MessageWithLists() {
        super(753, 1);
        // One boxed zero is shared as the start value of all four counters.
        Long l = 0L;
        setFieldWithInfo(0, -1, false, l);
        setFieldWithInfo(1, -1, false, l);
        setFieldWithInfo(2, -1, false, l);
        setFieldWithInfo(3, 0, false, null);
        setFieldWithInfo(4, 0, false, null);
        setFieldWithInfo(5, -1, false, l);
        setFieldWithInfo(6, 0, false, null);
    }

    @Override // unnamed.TaggedMessage
    public TaggedMessage mergeFrom(TaggedMessage taggedMessage) {
        MessageWithLists messageWithLists = (MessageWithLists) taggedMessage;
        // addLongs combines the two counters; the slot keeps its value when the result is null.
        // Counters are written back with code -1 and lists with code 1.
        Long addLongs = TaggedMessage.addLongs((Long) messageWithLists.getField(0), (Long) getField(0));
        if (addLongs != null) {
            setField(0, -1, addLongs);
        }
        Long addLongs2 = TaggedMessage.addLongs((Long) messageWithLists.getField(1), (Long) getField(1));
        if (addLongs2 != null) {
            setField(1, -1, addLongs2);
        }
        Long addLongs3 = TaggedMessage.addLongs((Long) messageWithLists.getField(2), (Long) getField(2));
        if (addLongs3 != null) {
            setField(2, -1, addLongs3);
        }
        List<String> mergeLists = TaggedMessage.mergeLists((List) messageWithLists.getField(3), (List) getField(3));
        if (mergeLists != null) {
            setField(3, 1, mergeLists);
        }
        List<DetailMessage> mergeLists2 = TaggedMessage.mergeLists((List) messageWithLists.getField(4), (List) getField(4));
        if (mergeLists2 != null) {
            setField(4, 1, mergeLists2);
        }
        Long addLongs4 = TaggedMessage.addLongs((Long) messageWithLists.getField(5), (Long) getField(5));
        if (addLongs4 != null) {
            setField(5, -1, addLongs4);
        }
        List<EntryMessage> mergeLists3 = TaggedMessage.mergeLists((List) messageWithLists.getField(6), (List) getField(6));
        if (mergeLists3 != null) {
            setField(6, 1, mergeLists3);
        }
        return this;
    }

    @Override // unnamed.TaggedMessage
    public void beforeSerialize() {
        // Only the four counter slots are checked; the list slots may stay unset.
        checkFieldSet(0);
        checkFieldSet(1);
        checkFieldSet(2);
        checkFieldSet(5);
    }

    @Override // unnamed.TaggedMessage
    public int typeId() {
        return 1081023855;
    }

    public List<EntryMessage> getSixthList() {
        List<EntryMessage> list = (List) getField(6);
        // Returns a read-only view, or null when the list slot was never filled.
        return list != null ? Collections.unmodifiableList(list) : list;
    }

    public List<String> getStrings() {
        List<String> list = (List) getField(3);
        return list != null ? Collections.unmodifiableList(list) : list;
    }

    public List<DetailMessage> getFourthList() {
        List<DetailMessage> list = (List) getField(4);
        return list != null ? Collections.unmodifiableList(list) : list;
    }
}
