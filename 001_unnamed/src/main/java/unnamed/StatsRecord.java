package unnamed;

import java.util.List;

/**
 * A plain stats message with fields 0 to count - 1, all starting unset. A merge concatenates
 * lists, merges nested messages and otherwise keeps the incoming value when it has one.
 */
public class StatsRecord extends TaggedMessage {

    public StatsRecord(int count) {
        super(753, -1);
        for (int i = 0; i < count; i++) {
            setFieldWithInfo(i, 0, false, null);
        }
    }

    /**
     * Fields set beyond those declared get a plain unset declaration, so that the message can be
     * written.
     */
    @Override
    public void beforeSerialize() {
        for (int i = 0; i < fields.size(); i++) {
            FieldValue field = fields.valueAt(i);
            if (field.info == null) {
                FieldInfo info = new FieldInfo(false, 0, null);
                fieldInfos.put(fields.keyAt(i), info);
                fields.setValueAt(i, new FieldValue(field.type, field.tag, field.value, info));
            }
        }
    }

    /** The list in the field, stored on first use; adding to it marks the field set. */
    public <T> List<T> list(int field) {
        List<T> list = getField(field);
        return new TrackedList<>(field, list != null && !list.isEmpty() ? list : BuilderUtil.newList(this, field, 1));
    }

    /** The record in the field, made and stored on first use. */
    public <T extends TaggedMessage> T record(int field, ValueSupplier<T> create) {
        T record = getField(field);
        if (record == null) {
            record = create.get();
            setField(field, 1, record);
        }
        return record;
    }

    /** Counts one more in the field. */
    public void increment(int field) {
        incrementLong(field, 1, 0L);
    }

    public long getLong(int field, long def) {
        Long value = getField(field);
        return value != null ? value : def;
    }

    /** Stores 0L in the field, as VersionedRecordDescriptor.clearField does, so it reads as present. */
    public void clearField(int field) {
        setField(field, 1, 0L);
    }

    /** A null value marks the field unset. */
    public void set(int field, Object value) {
        setField(field, value != null ? 1 : 0, value);
    }

    /** A null value marks the field unset. */
    public void setStringField(int field, String value) {
        setField(field, value != null ? 1 : 0, value);
    }

    @Override
    public TaggedMessage mergeFrom(TaggedMessage other) {
        for (int i = 0; i < other.fields.size(); i++) {
            int field = other.fields.keyAt(i);
            Object incoming = other.getField(field);
            Object current = getField(field);
            Object merged;
            if (incoming instanceof List) {
                merged = TaggedMessage.mergeLists((List) incoming, (List) current);
            } else if (incoming instanceof TaggedMessage && current instanceof TaggedMessage) {
                merged = TaggedMessage.mergeMessage((TaggedMessage) incoming, (TaggedMessage) current);
            } else {
                merged = TaggedMessage.coalesce(incoming, current);
            }
            if (merged != null) {
                setField(field, 1, merged);
            }
        }
        return this;
    }

    @Override
    public int typeId() {
        return getClass().getSimpleName().hashCode();
    }
}
