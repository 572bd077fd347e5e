/*
 * Protobuf nano message with four optional fields: string 1, bool 2, bool 3 and int32 4, each null
 * when absent. computeSerializedSize, writeTo and mergeFrom agree on these field numbers; other
 * fields go through the extendable base's unknown-field storage and are written after the known
 * ones.
 */
package unnamed;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import java.io.IOException;

public final class OptionalSettings extends ExtendableMessageNano<OptionalSettings> {
    /**
     * Shared zero-length array created lazily with double-checked locking; volatile makes the
     * published reference visible to other threads.
     */
    public static volatile OptionalSettings[] CACHED_ARRAY = null;
    public Boolean boolValue = null;
    public Boolean flagValue = null;
    public Integer intValue = null;
    public String stringValue = null;

    public OptionalSettings() {
        unknownFieldData = null;
        // -1 marks the serialized size as not yet computed.
        cachedSize = -1;
    }

    public static OptionalSettings[] emptyArray() {
        if (CACHED_ARRAY == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (CACHED_ARRAY == null) {
                    CACHED_ARRAY = new OptionalSettings[0];
                }
            }
        }
        return CACHED_ARRAY;
    }

    @Override
    public final int computeSerializedSize() {
        int computeSize = super.computeSerializedSize();
        if (stringValue != null) {
            computeSize += CodedOutputByteBufferNano.computeStringSize(1, stringValue);
        }
        if (boolValue != null) {
            boolValue.booleanValue();
            // A bool is one varint byte after its tag, so its size does not depend on the value.
            computeSize += CodedOutputByteBufferNano.computeTagSize(2) + 1;
        }
        if (flagValue != null) {
            flagValue.booleanValue();
            computeSize += CodedOutputByteBufferNano.computeTagSize(3) + 1;
        }
        // Uses int32 sizing, where a negative value takes ten bytes.
        return intValue != null ? computeSize + CodedOutputByteBufferNano.computeInt32Size(4, intValue.intValue()) : computeSize;
    }

    @Override
    public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            // Tags follow the protobuf rule field << 3 | wire type: 10 is field 1
            // length-delimited, and 16, 24 and 32 are fields 2, 3 and 4 as varints.
            int readTag = input.readTag();
            // Tag 0 marks the end of input, so parsing stops with the fields read so far.
            if (readTag != 0) {
                if (readTag == 10) {
                    stringValue = input.readString();
                } else if (readTag == 16) {
                    boolValue = Boolean.valueOf(input.readBool());
                } else if (readTag == 24) {
                    flagValue = Boolean.valueOf(input.readBool());
                } else if (readTag == 32) {
                    intValue = Integer.valueOf(input.readInt32());
                } else if (!super.storeUnknownField(input, readTag)) {
                    return this;
                }
            } else {
                return this;
            }
        }
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (stringValue != null) {
            output.writeString(1, stringValue);
        }
        if (boolValue != null) {
            output.writeBool(2, boolValue.booleanValue());
        }
        if (flagValue != null) {
            output.writeBool(3, flagValue.booleanValue());
        }
        if (intValue != null) {
            output.writeInt32(4, intValue.intValue());
        }
        // Unknown fields are written last, after the known fields.
        super.writeTo(output);
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof OptionalSettings)) {
            return false;
        }
        OptionalSettings optionalSettings = (OptionalSettings) o;
        if (stringValue == null) {
            if (optionalSettings.stringValue != null) {
                return false;
            }
        } else if (!stringValue.equals(optionalSettings.stringValue)) {
            return false;
        }
        if (boolValue == null) {
            if (optionalSettings.boolValue != null) {
                return false;
            }
        } else if (!boolValue.equals(optionalSettings.boolValue)) {
            return false;
        }
        if (flagValue == null) {
            if (optionalSettings.flagValue != null) {
                return false;
            }
        } else if (!flagValue.equals(optionalSettings.flagValue)) {
            return false;
        }
        if (intValue == null) {
            if (optionalSettings.intValue != null) {
                return false;
            }
        } else if (!intValue.equals(optionalSettings.intValue)) {
            return false;
        }
        // Null unknownFieldData and empty unknownFieldData count as equal.
        return (unknownFieldData == null || unknownFieldData.isEmpty()) ? optionalSettings.unknownFieldData == null || optionalSettings.unknownFieldData.isEmpty() : unknownFieldData.equals(optionalSettings.unknownFieldData);
    }

    @Override
    public final int hashCode() {
        int i = 0;
        // Starts from the class name's hash and folds in each field with 31, counting a null field
        // as 0 to match the null handling in equals.
        int hashCode = (((((((((OptionalSettings.class.getName().hashCode() + 527) * 31) + (stringValue == null ? 0 : stringValue.hashCode())) * 31) + (boolValue == null ? 0 : boolValue.hashCode())) * 31) + (flagValue == null ? 0 : flagValue.hashCode())) * 31) + (intValue == null ? 0 : intValue.hashCode())) * 31;
        // Null and empty unknown data both add 0, keeping hashCode consistent with equals.
        if (!(unknownFieldData == null || unknownFieldData.isEmpty())) {
            i = unknownFieldData.hashCode();
        }
        return hashCode + i;
    }
}
