/*
 * Stores a message's field values in a SortedEntryMap keyed by descriptor, checks them against the
 * descriptor's type, and computes their serialized sizes. The map keeps an array part and an
 * overflow part, so clone, isInitialized and mergeFrom each walk getArrayEntryAt up to
 * getNumArrayEntries and then getOverflowEntries. setField copies repeated lists and type-checks
 * every value before storing it. mergeEntry appends repeated elements, merges singular messages
 * and overwrites other values with copies from cloneValue. Storing a LazyFieldValue sets
 * hasLazyField, which makes iterator wrap its entries in a LazyEntryIterator.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keeps track of the fields of a message, keyed by their descriptors.
 * <ul>
 *   <li>Values must be of the Java type expected by the descriptor's field type.
 *   <li>Repeated fields hold {@code List} values.
 * </ul>
 */
public final class FieldSet<FieldDescriptorType extends FieldDescriptor<FieldDescriptorType>> {
    
    /**
     * Shared empty instance built by the boolean constructor, so its map is frozen; as a raw type
     * it serves any descriptor type.
     */
    public static final FieldSet EMPTY = new FieldSet(true);

    
    /**
     * Repeated fields map to the List built by setField or mergeEntry; other fields map to one
     * value that passed checkFieldType when stored through setField.
     */
    public final SortedEntryMap<FieldDescriptorType, Object> fields;
    public boolean isImmutable;
    
    /**
     * Set by setField when a LazyFieldValue is stored and copied by clone; no method here resets
     * it, so once true, iterator keeps wrapping entries.
     */
    public boolean hasLazyField = false;
    
    public FieldSet() {
        // Fresh mutable set whose map is created with the 16 passed to newFieldMap.
        this.fields = SortedEntryMap.newFieldMap(16);
    }

    public FieldSet(boolean immutable) {
        
        // Zero-capacity map; isImmutable is still false at the check below, so the branch always
        // runs, freezing the map and setting the flag.
        this.fields = new FieldEntryMap(0);
        // Empty fieldset is immutable
        if (!isImmutable) {
            this.fields.makeImmutable();
            isImmutable = true;
        }
    }
    
    /**
     * Checks that the {@link Object} can be used as the given field type,
     * and throws an {@link IllegalArgumentException} if it cannot.
     */
    public static void checkFieldType(final WireFieldType descriptor, final Object value) {
        ByteUtil.checkNotNull(value);
        
        boolean isValidType = false;
        // The switch goes by the descriptor's Java type. ENUM accepts a raw Integer number or a
        // ProtoEnum, and MESSAGE a message or a LazyFieldValue; a javaType matched by no case
        // leaves the flag false and is rejected below.
        switch (descriptor.javaType) {
            case INT   : isValidType = value instanceof Integer;    break;
            case LONG  : isValidType = value instanceof Long;       break;
            case FLOAT : isValidType = value instanceof Float;      break;
            case DOUBLE: isValidType = value instanceof Double;     break;
            case BOOLEAN: isValidType = value instanceof Boolean;   break;
            case STRING:  isValidType = value instanceof String;    break;
            case BYTE_STRING:
                isValidType = (value instanceof ImmutableBytes) || (value instanceof byte[]);
                break;
            case ENUM:
                isValidType = value instanceof Integer || value instanceof ProtoEnum;
                break;
            case MESSAGE:
                isValidType = value instanceof MessageLiteInterface || value instanceof LazyFieldValue;
                break;
        }
        
        if (!isValidType) {
            throw new IllegalArgumentException("Wrong object type used with protocol message reflection.");
        }    
    }
    
    public static int computeFieldSize(final FieldDescriptor<?> descriptor,
            final Object value) {
        WireFieldType fieldType = descriptor.getLiteType();
        int number = descriptor.getNumber();
        // Repeated values must be Lists. Packed fields sum the bare element sizes and add one tag
        // and one length prefix for the whole run, while unpacked ones pay a tag per element. With
        // three one-byte elements and one-byte tags, packed gives 3 + 1 + 1 = 5 and unpacked 3 ×
        // (1 + 1) = 6. An empty packed list still counts its tag and a zero length prefix, and an
        // empty unpacked one gives 0.
        if (descriptor.isRepeated()) {
            List<?> valueList = (List<?>) value;
            int sum = 0;
            if (descriptor.isPacked()) {
                for (final Object element : valueList) {
                    sum += computeSingularSize(fieldType, element);
                }
                return sum + WireSizes.computeTagSize(number) + WireSizes.computeUInt32SizeNoTag(sum);
            } else {
                for (final Object element : valueList) {
                    sum += computeElementSize(fieldType, number, element);
                }
                return sum;
            }
        } else {
            return computeElementSize(fieldType, number, value);
        }
    }

    public static int computeElementSize(final WireFieldType type,
                                                 final int number,
                                                 final Object value) {
        int tagSize = WireSizes.computeTagSize(number);
        // A group is framed by a start tag and an end tag carrying the same number, hence the
        // doubled tag size; its body comes from computeGroupSizeNoTag.
        if (type == WireFieldType.GROUP) {
            tagSize *= 2;
        }
        return tagSize + computeSingularSize(type, value);
    }
    
    public static int computeSingularSize(
            final WireFieldType type, final Object value) {
        // Sizes exclude the tag. Each cast throws ClassCastException when the value does not match
        // the wire type, so the unboxing calls whose results are dropped still act as type checks.
        switch (type) {
            // Fixed-size types: the value is only unboxed, the size is constant
            case DOUBLE  :
                ((Double) value).doubleValue();
                WireSizes.computeDoubleSizeNoTag();
                return 8;
            case FLOAT   :
                ((Float) value).floatValue();
                WireSizes.computeFloatSizeNoTag();
                return 4;
            case INT64   : return WireSizes.computeInt64SizeNoTag((Long   )value);
            case UINT64  : return WireSizes.computeInt64SizeNoTag((Long   )value);
            case INT32   : return WireSizes.computeInt32SizeNoTag((Integer)value);
            case FIXED64 :
                ((Long) value).longValue();
                WireSizes.computeFixed64SizeNoTag();
                return 8;
            case FIXED32 :
                ((Integer) value).intValue();
                WireSizes.computeFixed32SizeNoTag();
                return 4;
            case BOOL    :
                ((Boolean) value).booleanValue();
                WireSizes.computeBoolSizeNoTag();
                return 1;
            case GROUP   : return WireSizes.computeGroupSizeNoTag((MessageLiteInterface)value);
            case MESSAGE :
                if (value instanceof LazyFieldValue) {
                    return WireSizes.computeLazyFieldSizeNoTag((LazyFieldValue)value);
                } else {
                    return WireSizes.computeMessageSizeNoTag((MessageLiteInterface)value);                    
                }
                
            // A STRING may already be held as ImmutableBytes, which is sized as raw bytes instead
            // of being measured as a String.
            case STRING  :
                if (value instanceof ImmutableBytes) {
                    return WireSizes.computeBytesSizeNoTag((ImmutableBytes) value);
                } else {
                    return WireSizes.computeStringSizeNoTag((String) value);                    
                }
            case BYTES: 
                if (value instanceof ImmutableBytes) {
                    return WireSizes.computeBytesSizeNoTag((ImmutableBytes) value);
                } else {
                    return WireSizes.computeByteArraySizeNoTag((byte[]) value);
                }
            case UINT32  : return WireSizes.computeUInt32SizeNoTag((Integer)value);
            case SFIXED32:
                ((Integer) value).intValue();
                WireSizes.computeSFixed32SizeNoTag();
                return 4;
            case SFIXED64:
                ((Long) value).longValue();
                WireSizes.computeSFixed64SizeNoTag();
                return 8;
            case SINT32  : return WireSizes.computeSInt32SizeNoTag((Integer)value);
            case SINT64  : return WireSizes.computeSInt64SizeNoTag((Long   )value);

            // Enums are sized as int32 varints of their number, whether they arrive as a ProtoEnum
            // or as an Integer.
            case ENUM:
                if (value instanceof ProtoEnum) {
                    return WireSizes.computeInt32SizeNoTag(((ProtoEnum) value).getNumber());
                } else {
                    return WireSizes.computeInt32SizeNoTag((Integer) value);
                }

        }
        // Reached only for a type that matches no case above.
        throw new RuntimeException("There is no way to get here, but the compiler thinks otherwise.");
    }
    
    /**
     * Only MESSAGE-typed fields are checked, and every other entry counts as initialized. A
     * repeated value must be a List of messages and is checked element by element. A single
     * LazyFieldValue is reported initialized without being parsed, and any other object is
     * rejected.
     */
    public static boolean isEntryInitialized(Map.Entry entry) {
        FieldDescriptor<?> descriptor = (FieldDescriptor<?>) entry.getKey();
        if (descriptor.getLiteJavaType() == WireJavaType.MESSAGE) {
            if (descriptor.isRepeated()) {
                for (MessageLiteInterface element : (List<MessageLiteInterface>) entry.getValue()) {
                    if (!element.isInitialized()) {
                        return false;
                    }
                }
            } else {
                Object value = entry.getValue();
                if (value instanceof MessageLiteInterface) {
                    if (!((MessageLiteInterface) value).isInitialized()) {
                        return false;
                    }
                } else if (value instanceof LazyFieldValue) {
                    return true;
                } else {
                    throw new IllegalArgumentException("Wrong object type used with protocol message reflection.");                    
                }
            }
        }
        return true;
    }
    
    public static int computeEntrySize(Map.Entry entry) {
        FieldDescriptor<?> descriptor = (FieldDescriptor<?>) entry.getKey();
        Object value = entry.getValue();
        // Singular message fields are sized in a wrapped layout: two tags for field 1, like the
        // start and end tags of a group, a uint32 field 2 holding the descriptor's field number,
        // and field 3 carrying the message, lazy or parsed. All other entries fall through to
        // computeFieldSize.
        if (descriptor.getLiteJavaType() == WireJavaType.MESSAGE
            && !descriptor.isRepeated() && !descriptor.isPacked()) {
            if (value instanceof LazyFieldValue) {
                int fieldNumber = ((FieldDescriptor) entry.getKey()).getNumber();
                LazyFieldValue lazyField = (LazyFieldValue) value;
                int size = 2 * WireSizes.computeTagSize(1) + 
                    WireSizes.computeUInt32Size(2, fieldNumber)
                    +  WireSizes.computeLazyFieldSize(3, lazyField);
                return size;
            } else {
                int fieldNumber = ((FieldDescriptor) entry.getKey()).getNumber();
                MessageLiteInterface msg = (MessageLiteInterface) value;
                int size = 2 * WireSizes.computeTagSize(1) + 
                    WireSizes.computeUInt32Size(2, fieldNumber) 
                    + WireSizes.computeTagSize(3) + WireSizes.computeMessageSizeNoTag(msg);
                return size;                
            }
            

        }
        
        return computeFieldSize(descriptor, value);
    }
    
    @Override
    public final boolean equals(final Object object) {
        // Only the maps are compared; isImmutable and hasLazyField are ignored, so a frozen set
        // and a mutable set with the same entries are equal.
        if (this == object) {
          return true;
        }
        if (!(object instanceof FieldSet)) {
          return false;
        }

        FieldSet<?> other = (FieldSet<?>) object;
        return fields.equals(other.fields);
    }
    
    @Override
    public final int hashCode() {
        // Matches equals by hashing the map alone.
        return fields.hashCode();
    }
    
    /** Returns an iterator over the field map */
    public final Iterator<Map.Entry<FieldDescriptorType, Object>> iterator() {
        // When a lazy value has been stored, entries pass through LazyEntryIterator; otherwise the
        // map's own entry iterator is returned directly.
        if (hasLazyField) {
            return new LazyEntryIterator<>(fields.entrySet().iterator());
        }
        return fields.entrySet().iterator();
    }
    
    /**
     * Clones the value object.
     */
    public static Object cloneValue(Object value) {
        // Mutable messages are replaced by what copy() returns and byte arrays by a fresh array of
        // the same bytes; every other value is returned as the same object.
        if (value instanceof MutableMessage) {
            return ((MutableMessage) value).copy();
        } else if (value instanceof byte[]) {
            final byte[] bytes = (byte[]) value;
            final byte[] copiedBytes = new byte[bytes.length];
            System.arraycopy(bytes, 0, copiedBytes, 0, bytes.length);
            return copiedBytes;
        }
        return value;
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        // The clone is a fresh mutable set even when this one is frozen. Entries go through
        // setField, so repeated values get new lists and every value is type-checked again, but
        // elements and single values are shared, not passed to cloneValue.
        FieldSet<FieldDescriptorType> clone = new FieldSet<>();
        for (int i = 0; i < fields.getNumArrayEntries(); i++) {
            Map.Entry<FieldDescriptorType, Object> entry = fields.getArrayEntryAt(i);
            clone.setField(entry.getKey(), entry.getValue());
        }

        for (Map.Entry<FieldDescriptorType, Object> entry : fields.getOverflowEntries()) {
            clone.setField(entry.getKey(), entry.getValue());
        }
        // Copied as-is so that the clone's iterator wraps entries exactly when this set's iterator
        // does.
        clone.hasLazyField = hasLazyField;
        return clone;
    }

    public final boolean isEmpty() {
        return fields.isEmpty();
    }
    
    /**
     * Returns true if all message fields in the set are initialized, and false if not.
     */
    public final boolean isInitialized() {
        // Stops at the first uninitialized entry, walking the array part before the overflow part.
        for (int i = 0; i < fields.getNumArrayEntries(); i++) {
            if (!isEntryInitialized(fields.getArrayEntryAt(i))) {
                return false;
            }
        }

        for (Map.Entry<FieldDescriptorType, Object> entry : fields.getOverflowEntries()) {
            if (!isEntryInitialized(entry)) {
                return false;
            }
        }
        
        return true;
    }

    /**
     * Merges the fields of {@code other} into this set.
     */
    public final void mergeFrom(final FieldSet<FieldDescriptorType> other) {
        // Entries of other are merged one at a time in map order; a lazy entry throws only after
        // the earlier entries have already been merged.
        for (int i = 0; i < other.fields.getNumArrayEntries(); i++) {
            mergeEntry(other.fields.getArrayEntryAt(i));
        }

        for (final Map.Entry<FieldDescriptorType, Object> entry : other.fields.getOverflowEntries()) {
            mergeEntry(entry);
        }
    }
    
    /**
     * Sets a field to the given value.  The value must be of the correct type
     * for this field.
     */
    public final void setField(final FieldDescriptorType descriptor,
                               Object value) {
        // Repeated values must arrive as a List. Every element is checked before putEntry, so one
        // bad element rejects the whole call and leaves the field as it was.
        if (descriptor.isRepeated()) {
            if (!(value instanceof List)) {
                throw new IllegalArgumentException("Wrong object type used with protocol message reflection.");
            }
            // Wrap the contents in a new list so that the caller cannot change
            // the list's contents after setting it.
            final List<Object> newList = new ArrayList<Object>();
            newList.addAll((List<?>)value);
            final int listSize = newList.size();
            for (int i = 0; i < listSize; i++) {
                final Object element = newList.get(i);
                checkFieldType(descriptor.getLiteType(), element);
            }
            value = newList;
        } else {
            checkFieldType(descriptor.getLiteType(), value);
        }
        // Only a singular value can be a LazyFieldValue here, since a repeated value is an
        // ArrayList by now.
        if (value instanceof LazyFieldValue) {
            hasLazyField = true;
        }
        fields.putEntry(descriptor, value);
    }
    
    public final void mergeEntry(Map.Entry<FieldDescriptorType, Object> entry) {
        FieldDescriptorType key = entry.getKey();
        Object value = entry.getValue();
        // The incoming value is refused before anything changes; if unsupported() returns, throw
        // null raises a NullPointerException, so the method still stops.
        if (value instanceof LazyFieldValue) {
            // Lazy field values cannot be merged
            LazyFieldValue.unsupported();
            throw null;
        }

        if (key.isRepeated()) {
            // Repeated fields append: each incoming element is cloned and added to the existing
            // list in place, or to a new list when the field was absent. Merging [c] into [a, b]
            // yields [a, b, c'], where c' is cloneValue(c).
            Object currentValue = fields.get(key);
            if (currentValue instanceof LazyFieldValue) {
                LazyFieldValue.unsupported();
                throw null;
            }
            
            if (currentValue == null) {
                currentValue = new ArrayList<Object>();                
            }
            
            for (final Object element : (List<?>) value) {
                ((List<Object>) currentValue).add(cloneValue(element));
            }
            fields.putEntry(key, currentValue);
        } else {
            // A singular message is merged into the current one instead of replacing it; when
            // there is no current value, a clone of the incoming one is stored.
            if (key.getLiteJavaType() == WireJavaType.MESSAGE) {
                Object currentValue = fields.get(key);
                if (currentValue instanceof LazyFieldValue) {
                    LazyFieldValue.unsupported();
                    throw null;
                }
                
                if (currentValue == null) {
                    fields.putEntry(key, cloneValue(value));
                } else {
                    // Mutable messages merge through the descriptor's mergeMutable. Immutable ones
                    // are turned into a builder, merged via internalMergeFrom and rebuilt, and the
                    // result replaces the stored message.
                    if (currentValue instanceof MutableMessage) {
                        value = key.mergeMutable(((MutableMessage) currentValue), (MutableMessage) value);                        
                    } else {
                        value = ((MessageBase.Builder) key.internalMergeFrom(
                            ((MessageLiteInterface) currentValue).toBuilder(),
                            (MessageLiteInterface) value))
                            .build();
                    }
                    fields.putEntry(key, value);
                }
            } else {
                // Other singular types overwrite: the incoming value, passed through cloneValue,
                // replaces the current one.
                fields.putEntry(key, cloneValue(value));
            }
        }
    }
}
