/*
 * Static helpers read and write a compact binary layout on data streams. Strings are a signed
 * short length then bytes, with -1 for null. Enums are a short from getValue, rebuilt through a
 * static fromInt. String maps are a short count followed by key and value strings, and nullable
 * numbers are a presence byte then the value. The instance field mode picks between two read
 * layouts for nullable values.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class ObjectCodec {
    /**
     * 0 reads bare values and maps zero or false to null; any other value reads the presence-byte
     * layout the writeNullable methods produce.
     */
    public int mode;

    /**
     * Reads the short written by writeEnum, so ids must fit in a signed short. -1 means null, and
     * any reflection failure, including an exception thrown by fromInt, is rethrown as
     * IOException.
     */
    public static <T extends TaggedMessage.EnumValue> T readEnum(DataInputStream in, Class<T> enumClass) throws IOException {
        short value = in.readShort();
        if (value == -1) {
            return null;
        }

        try {
            Method method = enumClass.getMethod("fromInt", int.class);
            return (T) method.invoke(null, (int) value);
        } catch (NoSuchMethodException e) {
            throw new IOException(e);
        } catch (InvocationTargetException e) {
            throw new IOException(e);
        } catch (IllegalAccessException e) {
            throw new IOException(e);
        }
    }

    /**
     * Unchecked: the result type comes from the caller, so a mismatch surfaces as
     * ClassCastException at the caller's assignment.
     */
    public static <T> T getField(TaggedMessage msg, int index) {
        return msg.getField(index);
    }

    /**
     * As with the other setOptional methods, a null message is ignored, and a null value is still
     * stored, tagged nullTag in place of setTag.
     */
    public static void setOptionalBoolean(TaggedMessage msg, int index, int setTag, int nullTag, Boolean value) {
        if (msg == null)
            return;
        msg.setField(index, value == null ? nullTag : setTag, value);
    }

    public static void setOptionalDouble(TaggedMessage msg, int index, int setTag, int nullTag, Double value) {
        if (msg == null)
            return;
        msg.setField(index, value == null ? nullTag : setTag, value);
    }

    public static void setOptionalFloat(TaggedMessage msg, int index, int setTag, int nullTag, Float value) {
        if (msg == null)
            return;
        msg.setField(index, value == null ? nullTag : setTag, value);
    }

    public static void setOptionalInteger(TaggedMessage msg, int index, int setTag, int nullTag, Integer value) {
        if (msg == null)
            return;
        msg.setField(index, value == null ? nullTag : setTag, value);
    }

    public static void setOptionalLong(TaggedMessage msg, int index, int setTag, int nullTag, Long value) {
        if (msg == null)
            return;
        msg.setField(index, value == null ? nullTag : setTag, value);
    }

    public static void setOptionalObject(TaggedMessage msg, int index, int setTag, int nullTag, Object value) {
        if (msg == null)
            return;
        msg.setField(index, value == null ? nullTag : setTag, value);
    }

    /**
     * Reads the layout writeStringMap produces. A count of zero or below reads nothing, and null
     * keys or values come back as null.
     */
    public static void readStringMap(DataInputStream in, TaggedMessage msg) throws IOException {
        int n = in.readShort();
        while (n-- > 0) {
            String key = readString(in);
            String value = readString(in);
            msg.putProperty(key, value);
        }
    }
    public static void writeShortValue(DataOutputStream out, int value) throws IOException {
        out.writeShort(value);
    }
    public static void writeEnum(DataOutputStream out, TaggedMessage.EnumValue value) throws IOException {
        out.writeShort(value == null ? -1 : value.getValue());
    }

    /**
     * A null map and an empty map both write count 0, so readers cannot tell them apart.
     */
    public static void writeStringMap(DataOutputStream out, TaggedMessage map) throws IOException {
        Map<String, String> data = map.getProperties();
        if (data != null && !data.isEmpty()) {
            out.writeShort(data.size());
            for (Map.Entry<String, String> entry : data.entrySet()) {
                String k = entry.getKey();
                String v = entry.getValue();
                writeString(out, k);
                writeString(out, v);
            }
            return;
        }

        out.writeShort(0);
    }

    /**
     * Null is folded into the value byte (-1 null, 1 true, 0 false), and readNullableBoolean reads
     * it back when mode is non-zero.
     */
    public static void writeNullableBoolean(DataOutputStream out, Boolean value) throws IOException {
        if (value == null) {
            out.writeByte(-1);
        } else {
            out.writeByte(value ? 1 : 0);
        }
    }

    /**
     * Null writes a presence byte 0 and nothing after it; a value writes 1 followed by its 8
     * bytes. The other nullable number writers use the same shape.
     */
    public static void writeNullableDouble(DataOutputStream out, Double value) throws IOException {
        if (value == null) {
            out.writeByte(0);
            return;
        }

        out.writeByte(1);
        out.writeDouble(value);
    }

    public static void writeNullableFloat(DataOutputStream out, Float value) throws IOException {
        if (value == null) {
            out.writeByte(0);
            return;
        }

        out.writeByte(1);
        out.writeFloat(value);
    }

    public static void writeNullableInteger(DataOutputStream out, Integer value) throws IOException {
        if (value == null) {
            out.writeByte(0);
            return;
        }

        out.writeByte(1);
        out.writeInt(value);
    }

    public static void writeNullableLong(DataOutputStream out, Long value) throws IOException {
        if (value == null) {
            out.writeByte(0);
            return;
        }

        out.writeByte(1);
        out.writeLong(value);
    }

    /**
     * Null writes -1. If every char is at most 127, the char count is written and one byte per
     * char follows, so "abc" writes 3 then three bytes. Otherwise the default-charset bytes are
     * written with their byte count, which can exceed the char count. Lengths must fit in a signed
     * short.
     */
    public static void writeString(DataOutputStream out, String value) throws IOException {
        if (value == null) {
            out.writeShort(-1);
            return;
        }

        boolean ascii = true;
        for (int i = 0; i < value.length(); i++) {
            int ch = (int) value.charAt(i);
            if (ch > 127) {
                ascii = false;
                break;
            }
        }

        if (ascii) {
            out.writeShort(value.length());
            out.writeBytes(value);
            return;
        }

        byte[] bytes = value.getBytes();
        out.writeShort(bytes.length);
        out.write(bytes);
    }

    public static String readString(DataInputStream in) throws IOException {
        // Decodes with the default charset, matching writeString's non-ASCII path. A short stream
        // fails with EOFException, and a negative length other than -1 fails with
        // NegativeArraySizeException.
        int length = in.readShort();
        if (length == -1) {
            return null;
        }

        byte[] bytes = new byte[length];
        in.readFully(bytes);

        return new String(bytes);
    }

    public static void skipStringMap(DataInputStream in) throws IOException {
        int n = in.readShort();
        while (n-- > 0) {
            readString(in);
            readString(in);
        }
    }

    /**
     * In mode 0 one boolean byte is read and false becomes null, so FALSE is never returned.
     * Otherwise -1 means null, 0 means false and any other byte means true.
     */
    public Boolean readNullableBoolean(DataInputStream in) throws IOException {
        if (mode == 0) {
            boolean ok = in.readBoolean();
            return ok ? Boolean.TRUE : null;
        }

        byte value = in.readByte();
        switch (value) {
            case -1: return null;
            case 0: return false;
            default: return true;
        }
    }

    public Double readNullableDouble(DataInputStream in) throws IOException {
        // Mode 0 reads a bare double and treats 0.0 as absent, and -0.0 too since == compares them
        // equal. Otherwise only a presence byte of 0 means null.
        if (mode == 0) {
            Double value = in.readDouble();
            return value == 0 ? null : value;
        }

        int present = in.readByte();
        if (present == 0) {
            return null;
        }

        return in.readDouble();
    }

    public Float readNullableFloat(DataInputStream in) throws IOException {
        if (mode == 0) {
            float value = in.readFloat();
            return value == 0 ? null : value;
        }

        int present = in.readByte();
        if (present == 0) {
            return null;
        }

        return in.readFloat();
    }

    public Integer readNullableInteger(DataInputStream in) throws IOException {
        if (mode == 0) {
            int value = in.readInt();
            return value == 0 ? null : value;
        }

        int present = in.readByte();
        if (present == 0) {
            return null;
        }

        return in.readInt();
    }

    public Long readNullableLong(DataInputStream in) throws IOException {
        if (mode == 0) {
            long value = in.readLong();
            return value == 0 ? null : value;
        }

        int present = in.readByte();
        if (present == 0) {
            return null;
        }

        return in.readLong();
    }
}
