package unnamed;

import java.util.Objects;

/**
 * A named field of a binary record: made from its name and raw bytes, or read from a record
 * buffer at an index, where its 4 header bytes come before the value.
 */
public abstract class FieldBase {
    public String name;
    public byte[] data;
    public int value;

    public FieldBase(String name, byte[] data) {
        this.name = name;
        this.data = data;
    }

    public FieldBase(byte[] data, int currentIndex) throws FieldParseException {
        this.data = data;
        try {
            parseFromBytes(data, currentIndex);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new FieldParseException("Field at " + currentIndex + " runs past the record");
        }
    }

    public abstract void parseFromBytes(byte[] data, int currentIndex);

    public abstract byte[] toBytes();

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof FieldBase)) {
            return false;
        }
        FieldBase other = (FieldBase) obj;
        return value == other.value && Objects.equals(name, other.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, value);
    }
}
