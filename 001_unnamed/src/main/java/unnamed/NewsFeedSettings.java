/*
 * Tagged message holding three fields: a single value, a list of SettingsItem and a map of
 * DocumentHeader keyed by string. mergeFrom folds another instance into this one field by field,
 * and the getters hand out read-only views.
 */
package unnamed;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class NewsFeedSettings
extends TaggedMessage {
    public NewsFeedSettings() {
        super(753, -1);
        this.setFieldWithInfo(0, 0, true, null);
        this.setFieldWithInfo(1, 0, true, null);
        this.setFieldWithInfo(2, 0, true, null);
    }

    @Override
    public TaggedMessage mergeFrom(TaggedMessage other) {
        // Passing any other message type fails here with ClassCastException.
        TaggedMessage settings = (NewsFeedSettings) other;
        // Each field is combined with the other message's value passed first and is written back
        // only when the combination is non-null, so a null result keeps the current field.
        String value = TaggedMessage.coalesce(settings.getField(0), this.getField(0));
        if (value != null) {
            this.setField(0, 1, value);
        }
        List list = TaggedMessage.mergeLists((List) settings.getField(1), (List) this.getField(1));
        if (list != null) {
            this.setField(1, 1, list);
        }
        Map map = TaggedMessage.mergeMessageMaps((Map) settings.getField(2), (Map) this.getField(2));
        if (map != null) {
            this.setField(2, 1, map);
        }
        return this;
    }

    @Override
    public int typeId() {
        return -1900183292;
    }

    public List<SettingsItem> getItemsList() {
        List list = (List)this.getField(1);
        if (list != null) {
            // The view blocks changes made through it but still reflects later changes to the
            // stored list; a missing field returns null.
            list = Collections.unmodifiableList(list);
        }
        return list;
    }

    public Map<String, DocumentHeader> getEntriesMap() {
        Map map = (Map)this.getField(2);
        if (map != null) {
            map = Collections.unmodifiableMap(map);
        }
        return map;
    }
}
