package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A set of fields of some message type, keyed by their field descriptors.
 **/
public final class FieldSet2<FieldDescriptorType extends FieldDescriptor<FieldDescriptorType>> {
  /**
   * Shared empty set, made immutable at construction.
   */
  public static final FieldSet2 DEFAULT_INSTANCE = new FieldSet2(true);

  public final FieldMap<FieldDescriptorType, Object> fields;

  /** True once the field map has been made immutable. */
  public boolean isImmutable;

  public boolean hasLazyValue = false;

  /**
   * The argument is ignored; it only selects this empty, immutable form. isImmutable is still
   * false on entry, so the map is always made immutable.
   */
  public FieldSet2(boolean dummy) {
    fields = new ArrayFieldMap(0);
    if (!isImmutable) {
      fields.makeImmutable();
      isImmutable = true;
    }
  }

  /** Construct a new FieldSet2 instance. */
  public FieldSet2() {
    fields = FieldMap.createWithCapacity(16);
  }

  /** Convenience method for setting a single field in this set. */
  public final void setField(FieldDescriptorType descriptor, Object value) {
    if (descriptor.isRepeated()) {
      if (value instanceof List == false) {
        throw new IllegalArgumentException(
            "Wrong object type used with protocol message reflection.");
      }

      // Wrap the contents in a new list so that the caller cannot change
      // the list's contents after setting it.
      final List<Object> newList = new ArrayList<Object>();
      newList.addAll((List<?>) value);
      for (final Object element : newList) {
        verifyType(descriptor.getLiteType(), element);
      }
      value = newList;
    } else {
      verifyType(descriptor.getLiteType(), value);
    }


    // Only a singular value can set the flag, since a repeated value is by now the copied list.
    // Nothing here ever clears the flag.
    if (value instanceof LazyField) {
      hasLazyValue = true;
    }
    fields.putEntry(descriptor, value);
  }


  /** Checks whether all fields are initialized. */
  public final boolean isInitialized3() {
    // FieldMap keeps array entries and overflow entries apart, so both must be walked to see every
    // field. clone and mergeFrom do the same.
    for (int i = 0; i < fields.getNumArrayEntries(); i++) {
      if (!isEntryInitialized(fields.getArrayEntryAt(i))) {
        return false;
      }
    }
    for (final Map.Entry<FieldDescriptorType, Object> entry : fields.getOverflowEntries()) {
      if (!isEntryInitialized(entry)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Returns an iterator over the field map, wrapping lazy values when present.
   */
  public final Iterator<Map.Entry<FieldDescriptorType, Object>> iterator3() {
    // Lazy values are wrapped only when one has been stored; otherwise the map's own iterator is
    // returned.
    if (hasLazyValue) {
      return new LazyEntryIterator<FieldDescriptorType>(fields.entrySet().iterator());
    } else {
      return fields.entrySet().iterator();
    }
  }

  @Override
  public final Object clone() throws CloneNotSupportedException {
    // Copying goes through setField, so repeated fields get fresh lists while their elements stay
    // shared. The copy is mutable even when this set is immutable.
    final FieldSet2<FieldDescriptorType> clone = new FieldSet2<FieldDescriptorType>();
    for (int i = 0; i < fields.getNumArrayEntries(); i++) {
      final Map.Entry<FieldDescriptorType, Object> entry = fields.getArrayEntryAt(i);
      clone.setField(entry.getKey(), entry.getValue());
    }
    for (final Map.Entry<FieldDescriptorType, Object> entry : fields.getOverflowEntries()) {
      clone.setField(entry.getKey(), entry.getValue());
    }
    clone.hasLazyValue = hasLazyValue;
    return clone;
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof FieldSet2)) {
      return false;
    }
    FieldSet2 other = (FieldSet2) o;
    // Equality and hashCode depend only on the stored fields, not on isImmutable or hasLazyValue.
    return fields.equals(other.fields);
  }

  @Override
  public final int hashCode() {
    return fields.hashCode();
  }

  // =================================================================

  /**
   * Verifies that the given object is of the correct type to be a valid value for the given field.
   *
   * @throws IllegalArgumentException the value did not have the correct type for the field.
   */
  public static void verifyType(final FieldType type, final Object value) {
    // Null is rejected before the type test. Enums accept a raw Integer or a SizeProvider. Bytes
    // accept ByteSequence or byte[]. Messages accept a LazyField. Any java type not listed fails.
    ProtoUtil.checkNotNull(value);

    boolean isValid = false;
    switch (type.javaType) {
      case INT:
        isValid = value instanceof Integer;
        break;
      case LONG:
        isValid = value instanceof Long;
        break;
      case FLOAT:
        isValid = value instanceof Float;
        break;
      case DOUBLE:
        isValid = value instanceof Double;
        break;
      case BOOLEAN:
        isValid = value instanceof Boolean;
        break;
      case STRING:
        isValid = value instanceof String;
        break;
      case BYTE_STRING:
        isValid = value instanceof ByteSequence || value instanceof byte[];
        break;
      case ENUM:
        isValid = value instanceof Integer || value instanceof SizeProvider;
        break;
      case MESSAGE:
        isValid = value instanceof Transport || value instanceof LazyField;
        break;
      default:
        break;
    }

    if (!isValid) {
      throw new IllegalArgumentException("Wrong object type used with protocol message reflection.");
    }
  }

  /**
   * Computes the number of bytes required to encode a single value of the given type, without
   * the tag.
   */
  public static int computeSingularSize(final FieldType type, final Object value) {
    // Fixed-width types have constant sizes: 8 bytes for double, fixed64 and sfixed64; 4 for
    // float, fixed32 and sfixed32; 1 for bool. Their casts still throw ClassCastException when the
    // value has the wrong boxed type.
    switch (type) {
      case DOUBLE:
        ((Double) value).doubleValue();
        CodedSizes.doubleSize();
        return 8;
      case FLOAT:
        ((Float) value).floatValue();
        CodedSizes.floatSize();
        return 4;
      case INT64:
        return CodedSizes.int64Size(((Long) value).longValue());
      case UINT64:
        return CodedSizes.int64Size(((Long) value).longValue());
      case INT32:
        return CodedSizes.int32Size(((Integer) value).intValue());
      case FIXED64:
        ((Long) value).longValue();
        CodedSizes.fixed64Size();
        return 8;
      case FIXED32:
        ((Integer) value).intValue();
        CodedSizes.fixed32Size();
        return 4;
      case BOOL:
        ((Boolean) value).booleanValue();
        CodedSizes.boolSize();
        return 1;
      case GROUP:
        return CodedSizes.groupSize((Transport) value);
      case MESSAGE:
        if (value instanceof LazyField) {
          return CodedSizes.lazyFieldSize((LazyField) value);
        } else {
          return CodedSizes.messageSize((Transport) value);
        }
      case STRING:
        if (value instanceof ByteSequence) {
          return CodedSizes.byteSequenceSize((ByteSequence) value);
        } else {
          return CodedSizes.stringSize((String) value);
        }
      case BYTES:
        if (value instanceof ByteSequence) {
          return CodedSizes.byteSequenceSize((ByteSequence) value);
        } else {
          return CodedSizes.byteArraySize((byte[]) value);
        }
      case UINT32:
        return CodedSizes.uint32Size(((Integer) value).intValue());
      case SFIXED32:
        ((Integer) value).intValue();
        CodedSizes.sfixed32Size();
        return 4;
      case SFIXED64:
        ((Long) value).longValue();
        CodedSizes.sfixed64Size();
        return 8;
      case SINT32:
        return CodedSizes.sint32Size(((Integer) value).intValue());
      case SINT64:
        return CodedSizes.sint64Size(((Long) value).longValue());

      // A SizeProvider is sized by the int from its size(); a raw Integer is sized directly.
      case ENUM:
        if (value instanceof SizeProvider) {
        return CodedSizes.int32Size(((SizeProvider) value).size());
      } else {
        return CodedSizes.int32Size(((Integer) value).intValue());
      }
      default:
        throw new RuntimeException(
            "There is no way to get here, but the compiler thinks otherwise.");
    }
  }

  /**
   * Computes the number of bytes required to encode a field, including tags.
   */
  public static int computeFieldSize(
      final FieldDescriptor<?> descriptor,
      final Object obj) {
    final FieldType type = descriptor.getLiteType();
    final int fieldNumber = descriptor.getNumber();
    if (descriptor.isRepeated()) {
      final List<?> value = (List<?>) obj;
      // Packed form is one tag, a length, then the bare data. For example, three elements of 1
      // byte each, with a 1-byte tag and a 1-byte length, total 3 + 1 + 1 = 5.
      if (descriptor.isPacked()) {
        int dataSize = 0;
        for (final Object element : value) {
          dataSize += computeSingularSize(type, element);
        }
        return dataSize
            + CodedSizes.tagSize(fieldNumber)
            + CodedSizes.uint32Size(dataSize);
      } else {
        // Unpacked form repeats the tag before every element. An empty list costs 0 bytes.
        int size = 0;
        for (final Object element : value) {
          size += computeElementSize(type, fieldNumber, element);
        }
        return size;
      }
    } else {
      return computeElementSize(type, fieldNumber, obj);
    }
  }

  /**
   * Compute the number of bytes required to encode a single value of the type specified by
   * parameter type and number identified by parameter fieldNumber, which includes the tag and the
   * encoded value.
   */
  public static int computeElementSize(final FieldType type, final int fieldNumber,
      final Object value) {
    int tagSize = CodedSizes.tagSize(fieldNumber);
    // Doubling the tag size covers the end tag, so a field number with a 1-byte tag costs 2 bytes
    // of tags.
    if (type == FieldType.GROUP) {
      // Groups also carry an end tag.
      tagSize *= 2;
    }
    return tagSize + FieldSet2.computeSingularSize(type, value);
  }


  /**
   * Only MutableMessage values and byte arrays are copied. Every other value is returned as is and
   * shared with the caller.
   */
  public static Object cloneIfMutable(Object value) {
    if (value instanceof MutableMessage) {
      return ((MutableMessage) value).copy();
    } else if (value instanceof byte[]) {
      byte[] valueCopy = new byte[((byte[]) value).length];
      System.arraycopy((byte[]) value, 0, valueCopy, 0, ((byte[]) value).length);
      return valueCopy;
    } else {
      return value;
    }
  }

  /**
   * Returns whether the given entry is initialized or not.
   */
  public static boolean isEntryInitialized(Map.Entry<?, Object> entry) {
    @SuppressWarnings("unchecked")
    final FieldDescriptor<?> descriptor = (FieldDescriptor<?>) entry.getKey();
    // Only message-typed fields can be uninitialized; all other types count as initialized. A
    // singular LazyField counts as initialized without being parsed. Repeated message elements
    // must all be Transport.
    if (descriptor.getLiteJavaType() == JavaType.MESSAGE) {
      if (descriptor.isRepeated()) {
        for (final Transport element : (List<Transport>) entry.getValue()) {
          if (!element.isInitialized()) {
            return false;
          }
        }
      } else {
        Object value = entry.getValue();
        if (value instanceof Transport) {
          if (!((Transport) value).isInitialized()) {
            return false;
          }
        } else if (value instanceof LazyField) {
          return true;
        } else {
          throw new IllegalArgumentException(
              "Wrong object type used with protocol message reflection.");
        }
      }
    }

    return true;
  }

  /**
   * Compute the number of bytes required to represent a field entry, including field number.
   */
  public static int computeEntrySize(Map.Entry<?, Object> entry) {
    @SuppressWarnings("unchecked")
    FieldDescriptor<?> descriptor = (FieldDescriptor<?>) entry.getKey();
    Object value = entry.getValue();
    // Sized as a message-set item: twice the size of tag 1, the field number as a uint32 under tag
    // 2, and the message under tag 3.
    if (descriptor.getLiteJavaType() == JavaType.MESSAGE && !descriptor.isRepeated()
        && !descriptor.isPacked()) {
      // Message-set item: start and end tags, type id and the message itself.
      int number = ((FieldDescriptor<?>) entry.getKey()).getNumber();
      int size = CodedSizes.tagSize(1) << 1;
      size = CodedSizes.uint32SizeWithTag(2, number) + size;
      if (value instanceof LazyField) {
        return CodedSizes.lazyFieldSizeWithTag(3, (LazyField) value) + size;
      } else {
        return CodedSizes.messageSizeWithTag(3, (Transport) value) + size;
      }
    } else {
      return computeFieldSize(descriptor, value);
    }
  }


  /**
   * Merge the values in {@code other} into this set. For fields which are not repeated, the
   * value in {@code other} overrides the value in this set. For repeated fields, the values in
   * {@code other} are appended to the values in this set.
   */
  public final void mergeFrom(final FieldSet2<FieldDescriptorType> other) {
    for (int i = 0; i < other.fields.getNumArrayEntries(); i++) {
      mergeEntry(other.fields.getArrayEntryAt(i));
    }
    for (Map.Entry<FieldDescriptorType, Object> entry : other.fields.getOverflowEntries()) {
      mergeEntry(entry);
    }
  }

  /**
   * A LazyField on either side ends in an exception rather than a merge. other's entry is only
   * read.
   */
  public final void mergeEntry(Map.Entry<FieldDescriptorType, Object> entry) {
    final FieldDescriptorType descriptor = entry.getKey();
    final Object otherValue = entry.getValue();
    if (otherValue instanceof LazyField) {
      LazyField.checkNotLazy();
      throw null;
    }
    if (descriptor.isRepeated()) {
      Object value = fields.get(descriptor);
      if (value instanceof LazyField) {
        LazyField.checkNotLazy();
        throw null;
      }
      // A repeated field absent here starts as a new list. An existing list is appended to in
      // place, so other holders of that list see the new elements.
      if (value == null) {
        value = new ArrayList<Object>();
      }
      for (final Object element : (List<?>) otherValue) {
        // Copy mutable elements before storing them.
        ((List<Object>) value).add(FieldSet2.cloneIfMutable(element));
      }
      fields.putEntry(descriptor, value);
    } else {
      if (descriptor.getLiteJavaType() == JavaType.MESSAGE) {
        Object value = fields.get(descriptor);
        if (value instanceof LazyField) {
          LazyField.checkNotLazy();
          throw null;
        }
        // A message field absent here takes a copy of other's value if mutable, or other's value
        // itself if not.
        if (value == null) {
          fields.putEntry(descriptor, FieldSet2.cloneIfMutable(otherValue));
        } else {
          if (value instanceof MutableMessage) {
            fields.putEntry(descriptor, descriptor.mergeMutable((MutableMessage) value, (MutableMessage) otherValue));
          } else {
            fields.putEntry(descriptor,
                ((Message3.MessageBuilder) (descriptor.mergeMessage((Transport) value, (Transport) otherValue))).build());
          }
        }
      } else {
        // For non-message singular fields, other's value replaces this one. Byte arrays are
        // copied.
        fields.putEntry(descriptor, FieldSet2.cloneIfMutable(otherValue));
      }
    }
  }
}
