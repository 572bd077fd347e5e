/*
 * Serializes messages in MessageSet wire format. Parsed items are kept in the message's unknown
 * fields under the tag typeId << 3 | 2, holding the raw message bytes. Typed items live in the
 * extension set. Equality, hashing, merging and size combine the unknown fields with the extension
 * set, but only when the message type has extensions. Writing emits extension items first, then
 * the unknown-field items, both as MessageSet items.
 */
package unnamed;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

public final class ExtendableMessageSchema<T> implements MessageSerializer<T> {
    public final UnknownFieldSchema<?, ?> unknownFieldSchema;
    /**
     * Computed once in the constructor; when false, the extension set is left out of equals,
     * hashCode, merge and size.
     */
    public final boolean hasExtensions;
    public final ExtensionSchema3<?> extensionSchema;
    public final LazyMessage messageInfo;

    public ExtendableMessageSchema(UnknownFieldSchema<?, ?> unknownFieldSchema, ExtensionSchema3<?> extensionSchema, LazyMessage messageInfo) {
        this.unknownFieldSchema = unknownFieldSchema;
        this.hasExtensions = extensionSchema.hasExtension(messageInfo);
        this.extensionSchema = extensionSchema;
        this.messageInfo = messageInfo;
    }

    @Override
    public final T newInstance() {
        return (T) ((ProtoMessage.Builder) this.messageInfo.newBuilder()).build();
    }

    @Override
    public final boolean equals(T message, T other) {
        if (!this.unknownFieldSchema.buildMessage(message).equals(this.unknownFieldSchema.buildMessage(other))) {
            return false;
        } else {
            // Two messages are equal only if their unknown fields match and, when hasExtensions is
            // set, their extension sets match too.
            return this.hasExtensions ? this.extensionSchema.findExtensionByNumber(message).equals(this.extensionSchema.findExtensionByNumber(other)) : true;
        }
    }

    @Override
    public final int hashCode(T message) {
        int hashCode = this.unknownFieldSchema.buildMessage(message).hashCode();
        // Unknown hash 7 and extension hash 2 give 7 * 53 + 2 = 373.
        return this.hasExtensions ? hashCode * 53 + this.extensionSchema.findExtensionByNumber(message).hashCode() : hashCode;
    }

    @Override
    public final void mergeFrom(T message, T other) {
        // Copies the fields of other into message.
        MessageMergeUtils.mergeUnknownFields(this.unknownFieldSchema, message, other);
        if (this.hasExtensions) {
            MessageMergeUtils.mergeExtensions(this.extensionSchema, message, other);
        }
    }

    @Override
    public final void mergeFrom(T message, byte[] data, int position, int limit, DecodeState state) throws IOException {
        ProtoMessage protoMessage = (ProtoMessage) message;
        UnknownFields unknownFields = protoMessage.unknownFields;
        // EMPTY is a shared instance, so a fresh one is created and attached before any item is
        // stored.
        if (unknownFields == UnknownFields.EMPTY) {
            unknownFields = UnknownFields.create();
            protoMessage.unknownFields = unknownFields;
        }

        while (position < limit) {
            // Each read returns the next position and leaves the decoded value in state.intValue.
            position = ProviderUtils.readVarint32(data, position, state);
            int tag = state.intValue;
            // Tag 11 starts a MessageSet item group, tag 12 ends it
            if (tag != 11) {
                // Outside a group, length-delimited fields are kept as unknown fields and every
                // other wire type is skipped.
                if ((tag & 7) == 2) {
                    position = ProviderUtils.readUnknownField(tag, data, position, limit, unknownFields, state);
                } else {
                    position = ProviderUtils.skipField(tag, data, position, limit, state);
                }
                continue;
            }

            // Stays 0 if the item has no field 2.
            int typeId = 0;
            Bytes payload = null;
            while (position < limit) {
                position = ProviderUtils.readVarint32(data, position, state);
                int itemTag = state.intValue;
                int fieldNumber = itemTag >>> 3;
                int wireType = itemTag & 7;
                // Inside the group, field 2 with varint wire type is the type id and field 3 with
                // length-delimited wire type is the payload. Any other tag is skipped unless it is
                // the end-group tag.
                if (fieldNumber != 2) {
                    if (fieldNumber == 3 && wireType == 2) {
                        position = ProviderUtils.readBytes(data, position, state);
                        payload = (Bytes) state.objectValue;
                        continue;
                    }
                } else if (wireType == 0) {
                    position = ProviderUtils.readVarint32(data, position, state);
                    typeId = state.intValue;
                    continue;
                }

                if (itemTag == 12) {
                    break;
                }

                position = ProviderUtils.skipField(itemTag, data, position, limit, state);
            }

            // Items with no payload are dropped. Type id 5 is stored under tag 5 << 3 | 2 = 42.
            if (payload != null) {
                unknownFields.store(typeId << 3 | 2, payload);
            }
        }

        // Parsing must stop exactly at limit; ending anywhere else fails.
        if (position != limit) {
            throw ProtocolParseException.parseFailedException();
        }
    }

    @Override
    public final void makeImmutable(T message) {
        this.unknownFieldSchema.setToMessage(message);
        this.extensionSchema.clearExtension(message);
    }

    @Override
    public final int getSerializedSize(T message) {
        UnknownFields unknownFields = (UnknownFields) this.unknownFieldSchema.buildMessage(message);
        // -1 marks a size not yet computed; once computed, the size is cached on the field set and
        // reused.
        int size = unknownFields.cachedSize;
        if (size == -1) {
            size = 0;
            // Each MessageSet item: two group tags, the type id and the message bytes
            for (int index = 0; index < unknownFields.count; index++) {
                int typeId = unknownFields.tags[index] >>> 3;
                Bytes payload = (Bytes) unknownFields.values[index];
                // Counts two field-1 tags, one for the group start and one for its end. If every
                // tag and length takes one byte, type id 5 with a 10-byte payload adds 2 + 2 + (1
                // + 1 + 10) = 16.
                int groupTagsSize = CodedOutput.tagSize(1) << 1;
                int typeIdSize = CodedOutput.uint32Size(2, typeId) + groupTagsSize;
                size += CodedOutput.bytesSize(3, payload) + typeIdSize;
            }
            unknownFields.cachedSize = size;
        }
        int total = size;
        if (this.hasExtensions) {
            ExtensionFieldSet<?> extensions = this.extensionSchema.findExtensionByNumber(message);
            int extensionsSize = 0;

            // Extension entries are split into an array part and an overflow map, and both parts
            // are summed.
            for (int i = 0; i < extensions.fields.arrayEntryCount(); ++i) {
                extensionsSize += ExtensionFieldSet.entrySize(extensions.fields.arrayEntryAt(i));
            }

            for (Map.Entry<?, Object> entry : extensions.fields.overflowEntries()) {
                extensionsSize += ExtensionFieldSet.entrySize(entry);
            }

            total += extensionsSize;
        }
        return total;
    }

    @Override
    public final boolean isInitialized(T message) {
        // Only the extension set decides this; unknown fields never make a message uninitialized.
        return this.extensionSchema.findExtensionByNumber(message).isInitialized();
    }

    @Override
    public final void writeTo(T message, FieldWriter writer) throws IOException {
        Iterator iterator = this.extensionSchema.findExtensionByNumber(message).iterator();

        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            // Each entry is written as a MessageSet item under its extension number, and lazily
            // parsed entries are resolved to their value first.
            ProtoMessage.ExtensionInfo info = (ProtoMessage.ExtensionInfo) entry.getKey();
            // Every extension here must be message-typed; any other type throws.
            if (info.fieldType.javaType != FieldJavaType.MESSAGE) {
                throw new IllegalStateException("Found invalid MessageSet item.");
            }

            ((CodedFieldWriter) writer).writeMessageSetItem(info.number, entry instanceof LazyFieldEntry ? ((LazyField) ((LazyFieldEntry) entry).entry.getValue()).getValue() : entry.getValue());
        }

        ((UnknownFields) this.unknownFieldSchema.buildMessage(message)).writeAsMessageSet(writer);
    }
}
