/*
 * Handles messages in the protobuf MessageSet layout, where each item is a group on field 1
 * holding a type id on field 2 and message bytes on field 3. Two parsers, one fed by a reader and
 * one by a byte array, store each item in the unknown field set keyed by its type id. Writing
 * emits extension entries and then the unknown fields. The size is the cached unknown-field size
 * plus extension sizes. Hashing and equality cover the unknown fields, and the extensions only
 * when hasExtensions was set at construction.
 */
package unnamed;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

public final class MessageSetSchema<T> implements yd1<T> {
  public final me1<?, ?> unknownFields;
  public final boolean hasExtensions;
  public final qb1<?> extensionSchema;
  public final ld1 messageInfo;

  public MessageSetSchema(me1<?, ?> unknownFields,
             qb1<?> extensionSchema,
             ld1 messageInfo) {
    this.unknownFields = unknownFields;
    // hasExtensions is computed once here from messageInfo and gates the extension work in
    // hashing, merging, equality and sizing.
    this.hasExtensions = extensionSchema.a(messageInfo);
    this.extensionSchema = extensionSchema;
    this.messageInfo = messageInfo;
  }

  @Override
  public final int a(T object) {
    int hash = this.unknownFields.b(object).hashCode();
    // Combines the two hashes as hash * 53 plus the extension hash. Without extensions, only the
    // unknown-field hash is returned.
    return this.hasExtensions
        ? hash * 53 + this.extensionSchema.a(object).hashCode()
        : hash;
  }

  @Override
  public final void a(T object, gb1 reader, ob1 registry)
      throws IOException {
    me1<?, ?> unknownFields = this.unknownFields;
    qb1<?> extensionSchema = this.extensionSchema;

    Object unknownFieldsObject = unknownFields.c(object);
    extensionSchema.b(object);

    try {
      boolean more;
      do {
        // An Integer.MAX_VALUE result from reader.r() ends parsing. The finally block still
        // attaches the unknown fields collected so far.
        if (reader.r() == Integer.MAX_VALUE) {
          return;
        }

        int tag = reader.b;
        bc1.e<?, ?> extension = null;
        // Tag 11 is field 1 with wire type 3, the start of a group in protobuf encoding.
        if (tag == 11) {
          // MessageSet item group: type id (tag 16), then message bytes (tag 26)
          int number = 0;
          va1 bytes = null;
          while (reader.r() != Integer.MAX_VALUE) {
            int itemTag = reader.b;
            if (itemTag == 16) {
              number = reader.l();
              extension = registry.a.get(new ob1.a(messageInfo, number));
            } else if (itemTag == 26) {
              if (extension != null) {
                throw new NoSuchMethodError();
              }
              bytes = reader.k();
            } else if (!reader.s()) {
              break;
            }
          }
          // The group must close with tag 12, field 1 end-group. Otherwise lc1.e() is thrown.
          if (reader.b != 12) {
            throw lc1.e();
          }

          // An item is stored only if message bytes were seen. If field 2 never appeared, the type
          // id stays 0.
          if (bytes != null) {
            if (extension != null) {
              throw new NoSuchMethodError();
            }
            ((me1) unknownFields).a(unknownFieldsObject, number, bytes);
          }
          more = true;
        } else if ((tag & 7) == 2) {
          if (registry.a.get(new ob1.a(messageInfo, tag >>> 3)) != null) {
            throw new NoSuchMethodError();
          }
          more = ((me1) unknownFields).a(unknownFieldsObject, reader);
        } else {
          // Fields of other wire types go to reader.s(), and its result decides whether the loop
          // continues.
          more = reader.s();
        }
      } while (more);
    } finally {
      ((me1) unknownFields).a(object, unknownFieldsObject);
    }
  }

  @Override
  public final void a(T message, T other) {
    zd1.a(this.unknownFields, message, other);
    if (this.hasExtensions) {
      qb1<?> extensionSchema = this.extensionSchema;

      // Extensions are copied only when other's extension map is non-empty.
      rb1<?> otherExtensions = extensionSchema.a(other);
      if (!otherExtensions.a.isEmpty()) {
        extensionSchema.b(message).a(otherExtensions);
      }
    }
  }

  @Override
  public final void a(T object, jf1 writer) throws IOException {
    Iterator iterator = extensionSchema.a(object).b();
    while (iterator.hasNext()) {
      Map.Entry entry = (Map.Entry) iterator.next();
      tb1 descriptor = (tb1) entry.getKey();
      // Any extension entry that fails these descriptor checks aborts the write with
      // IllegalStateException.
      if (descriptor.x() != gf1.MESSAGE || descriptor.v() || descriptor.C()) {
        throw new IllegalStateException("Found invalid MessageSet item.");
      }
      // oc1 entries are written as the bytes produced from their value. Other entries are written
      // with their value as is.
      if (entry instanceof oc1) {
        int number = descriptor.u();
        va1 bytes = ((mc1) ((oc1) entry).a.getValue()).a();
        ((lb1) writer).a(number, (Object) bytes);
      } else {
        int number = descriptor.u();
        final Object value = entry.getValue();
        ((lb1) writer).a(number, value);
      }
    }

    me1<?, ?> unknownFields = this.unknownFields;
    // Unknown fields are written after all extension entries.
    Object unknownFieldsObject = unknownFields.b(object);
    ((pe1) unknownFieldsObject).a(writer);
  }

  @Override
  public final void a(T instance, byte[] bytes, int startPos, int len,
                      ra1 holder)
      throws IOException {
    bc1 message = (bc1) instance;
    pe1 unknownFieldsObject = message.zzahz;
    // When the message still holds pe1.f, a set from pe1.b() is created and stored on the message
    // before anything is added.
    if (unknownFieldsObject == pe1.f) {
      unknownFieldsObject = pe1.b();
      message.zzahz = unknownFieldsObject;
    }
    ((bc1.b) instance).l();

    bc1.e extension = null;
    while (startPos < len) {
      startPos = we0.a(bytes, startPos, holder);
      int tag = holder.a;
      // Tags other than the group start go to we0.a. Length-delimited ones are also given the
      // unknown field set, and the returned value becomes the new position.
      if (tag != 11) {
        if ((tag & 7) == 2) {
          extension = (bc1.e) extensionSchema.a(holder.d, messageInfo, tag >>> 3);
          if (extension != null) {
            ud1 schemas = ud1.c;
            throw new NoSuchMethodError();
          }
          startPos = we0.a(tag, bytes, startPos, len, unknownFieldsObject, holder);
        } else {
          startPos = we0.a(tag, bytes, startPos, len, holder);
        }
        continue;
      }

      // MessageSet item group: type id (field 2), then message bytes (field 3)
      int number = 0;
      va1 itemBytes = null;
      while (startPos < len) {
        startPos = we0.a(bytes, startPos, holder);
        int itemTag = holder.a;
        int fieldNumber = itemTag >>> 3;
        int wireType = itemTag & 7;
        // Within a group, field 2 must be a varint and field 3 must be length-delimited. A field
        // with any other wire type falls through to the end-group check and the generic we0.a
        // call.
        if (fieldNumber != 2) {
          if (fieldNumber == 3) {
            if (extension != null) {
              ud1 schemas = ud1.c;
              throw new NoSuchMethodError();
            }
            if (wireType == 2) {
              startPos = we0.e(bytes, startPos, holder);
              itemBytes = (va1) holder.c;
              continue;
            }
          }
        } else if (wireType == 0) {
          startPos = we0.a(bytes, startPos, holder);
          number = holder.a;
          extension = (bc1.e) extensionSchema.a(holder.d, messageInfo, number);
          continue;
        }
        // Tag 12 closes the group.
        if (itemTag == 12) {
          break;
        }
        startPos = we0.a(itemTag, bytes, startPos, len, holder);
      }
      if (itemBytes != null) {
        // The item is stored under tag number << 3 | 2. For example, type id 5 gives 42, a
        // length-delimited field 5.
        unknownFieldsObject.a(number << 3 | 2, itemBytes);
      }
    }
    // Parsing must stop exactly at len. Ending anywhere else throws lc1.g().
    if (startPos != len) {
      throw lc1.g();
    }
  }

  @Override
  public final boolean b(T instance) {
    return extensionSchema.a(instance).a();
  }

  @Override
  public final boolean b(T message, T other) {
    // Extensions are compared only if the unknown fields already match and hasExtensions is set.
    boolean equals = unknownFields.b(message).equals(unknownFields.b(other));
    if (equals) {
      if (this.hasExtensions) {
        return extensionSchema.a(message).equals(extensionSchema.a(other));
      } else {
        equals = true;
      }
    }
    return equals;
  }

  @Override
  public final int c(T object) {
    me1<?, ?> unknownFields = this.unknownFields;
    Object unknownFieldsObject = unknownFields.b(object);
    pe1 unknownFieldSet = (pe1) unknownFieldsObject;
    // d caches the size, and -1 means it has not been computed. The result is stored back into d
    // so later calls skip the loop.
    int size = unknownFieldSet.d;
    if (size == -1) {
      // Compute and cache the MessageSet-format size of the unknown fields
      size = 0;
      for (int index = 0; index < unknownFieldSet.a; index++) {
        // Each stored key is a tag, so >>> 3 recovers the type id. For example, 42 gives 5.
        int number = unknownFieldSet.b[index] >>> 3;
        va1 value = (va1) unknownFieldSet.c[index];
        int groupTags = ib1.f(1) << 1;
        int numberSize = ib1.g(2, number) + groupTags;
        size += ib1.c(3, value) + numberSize;
      }
      unknownFieldSet.d = size;
    }
    int total = size;
    if (this.hasExtensions) {
      rb1<?> extensions = this.extensionSchema.a(object);
      int extensionsSize = 0;
      // The extension size is the sum of rb1.c over the indexed entries and then over the entries
      // returned by d().
      for (int i = 0; i < extensions.a.c(); i++) {
        extensionsSize += rb1.c(extensions.a.a(i));
      }
      for (Map.Entry<?, Object> entry : extensions.a.d()) {
        extensionsSize += rb1.c(entry);
      }
      total += extensionsSize;
    }
    return total;
  }

  @Override
  public final void d(T t) {
    unknownFields.a(t);
    extensionSchema.c(t);
  }

  @Override
  public final T newInstance() {
    return (T) ((bc1.a) messageInfo.e()).h();
  }

}
