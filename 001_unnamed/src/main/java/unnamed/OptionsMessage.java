/*
 * A TaggedMessage with a text field, a list of long values and a flag, all set up empty in the
 * constructor. Merging works field by field, and getValues exposes the list read-only.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public class OptionsMessage extends TaggedMessage {
    public OptionsMessage() {
        super(753, 1);
        this.setFieldWithInfo(0, 0, false, null);
        this.setFieldWithInfo(1, 0, false, null);
        this.setFieldWithInfo(2, 0, false, null);
    }

    @Override
    public TaggedMessage mergeFrom(TaggedMessage message) {
        // The cast throws ClassCastException for other message types. Fields 0 and 2 take
        // TaggedMessage.coalesce of the incoming and current values, and field 1 joins both lists
        // with mergeLists. Each field is written only when its result is non-null.
        TaggedMessage other = (OptionsMessage) message;
        String text = TaggedMessage.coalesce(other.getField(0), this.getField(0));
        if (text != null) {
            this.setField(0, 1, text);
        }

        List values = TaggedMessage.mergeLists((List) other.getField(1), (List) this.getField(1));
        if (values != null) {
            this.setField(1, 1, values);
        }

        Boolean flag = TaggedMessage.coalesce(other.getField(2), this.getField(2));
        if (flag != null) {
            this.setField(2, 1, flag);
        }

        return this;
    }

    @Override
    public int typeId() {
        return -1273154604;
    }

    public List<Long> getValues() {
        // Returns an unmodifiable view over the stored list, or null when the field is unset, so
        // callers must handle null.
        List values = (List) this.getField(1);
        if (values != null) {
            return Collections.unmodifiableList(values);
        }

        return null;
    }
}
