package unnamed;

import com.google.android.exoplayer2.util.Util;

public final class SlotState {

    public final Object owner;
    public final Schema schema;
    public final Layout2 layout;
    public final Value[] values;

    /**
     * values is used as given, and equalsAt indexes it alongside layout.slots, so both arrays must
     * cover any index compared.
     */
    public SlotState(Schema schema, Layout2 layout, Object owner, Value[] values) {
        this.schema = schema;
        this.layout = layout;
        this.owner = owner;
        this.values = values;
    }

    /**
     * Returns true if this SlotState's slot and Value at the given index are equal to the
     * ones at the given index in the given SlotState.
     */
    public boolean equalsAt(SlotState other, int index) {
        if (other == null) {
            return false;
        }
        // Both slot and value must match, and an index past either array throws.
        return Util.areEqual(this.layout.slots[index], other.layout.slots[index]) && Util.areEqual(this.values[index], other.values[index]);
    }

}
