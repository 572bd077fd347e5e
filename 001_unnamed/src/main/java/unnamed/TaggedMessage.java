/*
 * Base for messages whose fields live in a SparseArray keyed by field number, each entry holding a
 * type code, a tag, the value and the FieldInfo registered for that number. Subclass constructors
 * register fields through setFieldWithInfo; setters then go through putField, which tells the
 * optional ChangeListener, and the Tracked wrappers report edits inside list and map values the
 * same way. writeTo emits a header, then writeFields walks the entries in ascending field number
 * and encodes each by its type code through writeValue and writeVarint. Static helpers combine
 * pairs of values for subclasses' mergeFrom, and toJson renders fields for display.
 */
package unnamed;

import android.util.SparseArray;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.AbstractList;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/** Message with numbered fields, written in a compact binary form; changes are reported to a listener. */
@SuppressWarnings("unchecked")
public abstract class TaggedMessage {

  /**
   * Registration for one field: whether its current value is always written, plus the tag and
   * default that writeFields substitutes when it is not.
   */
  public static class FieldInfo {
    public final boolean explicit;
    public final Object value;
    public final byte tag;

    public FieldInfo(boolean explicit, int tag, Object value) {
      this.explicit = explicit;
      this.value = value;
      // The tag is narrowed to a byte, so 200 becomes -56, and a negative tag means no tag byte is
      // written.
      this.tag = (byte)tag;
    }
  }

  /**
   * Stored entry for a field; type is one of the type codes below and selects how writeValue
   * encodes value.
   */
  public static class FieldValue {
    public final byte type;
    public final byte tag;
    public final Object value;
    public final FieldInfo info;

    public FieldValue(byte type, int tag, Object value, FieldInfo info) {
      this.type = type;
      this.tag = (byte)tag;
      this.value = value;
      this.info = info;
    }

    @Override public String toString() {
      // Text that putField passes to the listener: numbers and booleans as they are, strings
      // JSON-quoted, nested structures as JSON, opaque bytes as placeholders.
      switch (type) {
        case MISSING:
        case BOOLEAN:
        case INTEGER:
        case LONG:
        case FLOAT:
        case DOUBLE:
          return String.valueOf(value);
        case STRING:
          return JSONObject.quote((String)value);
        case BYTE_ARRAY:
          return "[bytes]";
        case MESSAGE:
          return ((TaggedMessage)value).toJson().toString();
        case OBJECT_ARRAY:
          return toJsonArray((List)value).toString();
        case OBJECT_MAP:
          return toJsonObject((Map)value).toString();
        case ENUM:
          return new StringBuilder("[enum]").append(enumValue(value)).toString();
        case FIXED:
          return "[fixed]";
      }
      return "[unknown]";
    }
  }

  /**
   * Turns a field value into something JSONObject accepts, recursing into messages, lists and
   * maps; null becomes the text "null", not JSON null.
   */
  public static Object toJsonValue(Object value) {
    if (value == null) {
      return "null";
    } else if (value instanceof TaggedMessage) {
      return ((TaggedMessage)value).toJson();
    } else if (value instanceof EnumValue || value instanceof Enum) {
      return new StringBuilder("[enum]").append(enumValue(value)).toString();
    } else if (value instanceof List) {
      return toJsonArray((List)value);
    } else if (value instanceof Map) {
      return toJsonObject((Map)value);
    } else if (value instanceof String
               || value instanceof Boolean
               || value instanceof Integer
               || value instanceof Long) {
      return value;
    } else if (value instanceof Double || value instanceof Float) {
      // Floats are widened to double; NaN and infinities, which JSON numbers cannot hold, become
      // text, so Float.NaN yields "NaN".
      Double d = value instanceof Float ? (double)((Float)value).floatValue() : ((Double)value);
      value = !d.isInfinite() && !d.isNaN() ? d : d.toString();
    } else {
      // Byte arrays, RawBytes and other types fall here and get a placeholder.
      return "[unknown]";
    }
    return value;
  }

  public static JSONArray toJsonArray(List<?> list) {
    JSONArray j = new JSONArray();
    for (Object value : list) {
      j.put(toJsonValue(value));
    }
    return j;
  }

  public static JSONObject toJsonObject(Map<String, ?> map) {
    JSONObject j = new JSONObject();
    for (Map.Entry<String, ?> entry : map.entrySet()) {
      try {
        j.put(entry.getKey(), toJsonValue(entry.getValue()));
      } catch (Exception ex) {
        // Discard invalid keys.
      }
    }
    return j;
  }

  /**
   * Writes a zigzag value in 7-bit groups, lowest first, with the high bit set on every byte but
   * the last. For example, 100 zigzags to 200 and is written as 0xC8 0x01, while -1 zigzags to 1
   * and is a single byte.
   */
  public static void writeVarint(OutputStream os, long value) throws IOException {
    // Zigzag encoding.
    value = value >> 63 ^ value << 1;
    // Values that fit in seven bits skip the loop and produce one byte.
    if ((value & ~0x7f) != 0) {
      os.write(((int)value & 0x7f) | 0x80);
      // The unsigned shift clears the sign, so the loop still ends when zigzag has set the top
      // bit.
      while ((value >>>= 7) > 0x7f) {
        os.write(((int)value & 0x7f) | 0x80);
      }
    }
    os.write((int)value);
  }

  /**
   * Always a new list with a's items, then b's; both arguments are dereferenced, unlike in
   * mergeLists.
   */
  public static <T> List<T> concatLists(List<T> a, List<T> b) {
    List<T> c = new ArrayList<T>(a.size() + b.size());
    c.addAll(a);
    c.addAll(b);
    return c;
  }

  /**
   * Short text for listener notices; arrays and RawBytes are only marked, not printed.
   */
  public static String toDisplayString(Object value) {
    if (value == null) {
      return "null";
    } else if (value instanceof String) {
      return JSONObject.quote((String)value);
    } else if (value instanceof EnumValue || value instanceof Enum) {
      return new StringBuilder("[enum]").append(enumValue(value))
          .toString();
    } else if (value instanceof TaggedMessage) {
      return ((TaggedMessage)value).toJson().toString();
    } else if (value instanceof List) {
      return toJsonArray((List)value).toString();
    } else if (value instanceof Map) {
      return toJsonObject((Map)value).toString();
    } else if (value.getClass().isArray()) {
      return "[bytes]";
    } else if (value instanceof RawBytes) {
      return "[fixed]";
    } else {
      return value.toString();
    }
  }

  /**
   * When both are set the second wins, the reverse of coalesce; a null on either side yields the
   * other.
   */
  public static <T> T selectLatest(T a, T b) {
    if (a == null) {
      return b;
    } else if (b == null) {
      return a;
    } else {
      return b;
    }
  }

  /**
   * Null counts as absent, not zero, and two nulls give null; the sum wraps on overflow, as int
   * addition does.
   */
  public static Integer addIntegers(Integer a, Integer b) {
    if (a == null) {
      return b;
    } else if (b == null) {
      return a;
    } else {
      return a + b;
    }
  }

  public static Double addDoubles(Double a, Double b) {
    if (a == null) {
      return b;
    } else if (b == null) {
      return a;
    } else {
      return a + b;
    }
  }

  /**
   * Same null handling as addIntegers, with long addition.
   */
  public static Long addLongs(Long a, Long b) {
    if (a == null) {
      return b;
    } else if (b == null) {
      return a;
    } else {
      return a + b;
    }
  }

  public static <T> T coalesce(T a, T b) {
    // The first value wins when set: merges pass the incoming value first.
    return a != null ? a : b;
  }

  /**
   * Appends b's items after a's in a new list; if either is null, the other list object itself is
   * returned.
   */
  public static <T> List<T> mergeLists(List<T> a, List<T> b) {
    if (a == null) {
      return b;
    } else if (b == null) {
      return a;
    } else {
      List<T> c = new ArrayList<T>(a.size() + b.size());
      c.addAll(a);
      c.addAll(b);
      return c;
    }
  }

  /**
   * With both set, a is folded into b through b.mergeFrom(a), so b's mergeFrom decides the result.
   */
  public static <T extends TaggedMessage> T mergeMessage(T a, T b) {
    if (a == null) {
      return b;
    } else if (b == null) {
      return a;
    } else {
      return (T)b.mergeFrom(a);
    }
  }

  /**
   * Copy of a overlaid with b's non-null entries, so a null in b never erases a value: a {x:1} and
   * b {x:null, y:2} give {x:1, y:2}.
   */
  public static <T> Map<String, T> mergeMaps(Map<String, T> a, Map<String, T> b) {
    if (a == null) {
      return b;
    } else if (b == null) {
      return a;
    } else {
      Map<String, T> c = new HashMap<String, T>(a);
      for (Map.Entry<String, T> field : b.entrySet()) {
        if (field.getValue() != null) {
          c.put(field.getKey(), field.getValue());
        }
      }
      return c;
    }
  }

  /**
   * Per key, a message from b is combined with a's message under that key via mergeMessage; keys
   * found only in b are added as they are.
   */
  public static <T extends TaggedMessage> Map<String, T> mergeMessageMaps(
      Map<String, T> a, Map<String, T> b) {
    if (a == null) {
      return b;
    } else if (b == null) {
      return a;
    } else {
      Map<String, T> c = new HashMap<String, T>(a);
      for (Map.Entry<String, T> field : b.entrySet()) {
        if (field.getValue() != null) {
          T prev = c.get(field.getKey());
          c.put(field.getKey(), mergeMessage(prev, field.getValue()));
        }
      }
      return c;
    }
  }

  /**
   * Adds b's values to a's per key in a new map: a {x:2} and b {x:3, y:1} give {x:5, y:1}.
   */
  public static Map<String, Long> sumLongMaps(Map<String, Long> a, Map<String, Long> b) {
    if (a == null) {
      return b;
    } else if (b == null) {
      return a;
    } else {
      Map<String, Long> c = new HashMap<String, Long>(a);
      for (Map.Entry<String, Long> field : b.entrySet()) {
        Long nval = field.getValue();
        if (nval != null) {
          Long pval = c.get(field.getKey());
          if (pval == null) {
            c.put(field.getKey(), nval);
          } else {
            c.put(field.getKey(), pval + nval);
          }
        }
      }
      return c;
    }
  }

  /** Merges {@code other} into this message. */
  public abstract TaggedMessage mergeFrom(TaggedMessage other);
  /**
   * Hook called first by writeFields so subclasses can adjust fields before encoding; empty here.
   */
  public void beforeSerialize() {}

  /**
   * Gets each field edit; key is null for whole-field changes and holds the map key or list index
   * for edits inside collection values.
   */
  public interface ChangeListener {
    void onFieldRemoved(TaggedMessage message, int typeId, int fieldNumber, String key);

    void onFieldChanged(TaggedMessage message, int typeId, int fieldNumber, String key, String value);
  }
  /**
   * Keeps the key of the entry last returned by next so that remove can report which map key was
   * deleted.
   */
  public class TrackedIterator<T> implements Iterator<Map.Entry<String, T>> {
    public final int tag;
    public final Iterator<Map.Entry<String, T>> it;
    public String lastKey;

    public TrackedIterator(int tag, Iterator<Map.Entry<String, T>> iter) {
      this.tag = tag;
      this.it = iter;
    }

    @Override public void remove() {
      it.remove();
      if (listener != null) {
        listener.onFieldRemoved(TaggedMessage.this, typeId(), tag, lastKey);
      }
    }

    @Override public boolean hasNext() {
      return it.hasNext();
    }

    @Override public Map.Entry<String, T> next() {
      Map.Entry<String, T> entry = it.next();
      lastKey = entry.getKey();
      return entry;
    }
  }

  /**
   * Entry set with a tracked iterator; AbstractMap's remove and clear delete through this
   * iterator, so they are reported too.
   */
  public class TrackedEntrySet<T> extends AbstractSet<Map.Entry<String, T>> {
    public final int tag;
    public final Set<Map.Entry<String, T>> set;

    public TrackedEntrySet(int tag, Set<Map.Entry<String, T>> set) {
      this.tag = tag;
      this.set = set;
    }

    @Override public Iterator<Map.Entry<String, T>> iterator() {
      return new TrackedIterator<T>(tag, set.iterator());
    }

    @Override public int size() {
      return set.size();
    }
  }

  /**
   * Map view over a field value that reports puts and removals to the listener, together with the
   * tag it was built with.
   */
  public class TrackedMap<T> extends AbstractMap<String, T> {
    public final int tag;
    public final Map<String, T> map;

    public TrackedMap(int tag, Map<String, T> map) {
      this.tag = tag;
      this.map = map;
    }

    @Override public Set<Map.Entry<String, T>> entrySet() {
      return new TrackedEntrySet<T>(tag, map.entrySet());
    }

    /**
     * The listener gets the new value's display text; the previous value is returned, as Map.put
     * requires.
     */
    @Override public T put(String key, T value) {
      T prev = map.put(key, value);
      if (listener != null) {
        listener.onFieldChanged(TaggedMessage.this, typeId(), tag, key,
            toDisplayString(value));
      }
      return prev;
    }
  }

  /**
   * List view that reports each insert, replacement and removal with its index; AbstractList's
   * add(element) goes through add(index, element) at the end.
   */
  public class TrackedList<T> extends AbstractList<T> {
    public final int tag;
    public final List<T> list;

    public TrackedList(int tag, List<T> list) {
      this.tag = tag;
      this.list = list;
    }

    @Override public void add(int index, T element) {
      list.add(index, element);
      if (listener != null) {
        listener.onFieldChanged(TaggedMessage.this, typeId(), tag,
            String.valueOf(index), toDisplayString(element));
      }
    }

    @Override public T get(int index) {
      return list.get(index);
    }

    /**
     * Only the removed index is reported; the later elements shift down without notices of their
     * own.
     */
    @Override public T remove(int index) {
      T item = list.remove(index);
      if (listener != null) {
        listener.onFieldRemoved(TaggedMessage.this, typeId(), tag,
            String.valueOf(index));
      }
      return item;
    }

    @Override public T set(int index, T element) {
      T prev = list.set(index, element);
      if (listener != null) {
        listener.onFieldChanged(TaggedMessage.this, typeId(), tag,
            String.valueOf(index), toDisplayString(element));
      }
      return prev;
    }

    @Override public int size() {
      return list.size();
    }
  }

  /**
   * Lets an enum-like type supply its own number, which enumValue uses instead of an ordinal.
   */
  public static interface EnumValue {
    public int getValue();
  }

  /** A stats value's number: its own, or a plain enum's ordinal. */
  public static int enumValue(Object value) {
    // Anything else is cast to Enum, so callers must pass only these two kinds.
    return value instanceof EnumValue ? ((EnumValue) value).getValue() : ((Enum) value).ordinal();
  }

  /**
   * Bytes written as they are by the FIXED case, with no length prefix.
   */
  public static class RawBytes {
    public byte[] data;
  }

  /**
   * Type codes kept in FieldValue.type; typeCodeOf maps a Java value to one and writeValue encodes
   * by it.
   */
  private static final byte MISSING = 0;
  private static final byte BOOLEAN = 1;
  private static final byte INTEGER = 2;
  private static final byte LONG = 3;
  private static final byte FLOAT = 4;
  private static final byte DOUBLE = 5;
  private static final byte STRING = 6;
  private static final byte BYTE_ARRAY = 7;
  private static final byte MESSAGE = 8;
  private static final byte OBJECT_ARRAY = 9;
  private static final byte OBJECT_MAP = 10;
  private static final byte ENUM = 11;
  private static final byte FIXED = 12;

  /**
   * writeTo emits messageType as four big-endian bytes, and leaves the version out when it is
   * negative.
   */
  public final int messageType;
  public final int version;

  /* Field values and their registered defaults, keyed by field number. */
  public final SparseArray<FieldValue> fields = new SparseArray<FieldValue>();
  /**
   * Registered defaults, filled by setFieldWithInfo; each setter copies the matching entry into
   * the new FieldValue.
   */
  public final SparseArray<FieldInfo> fieldInfos = new SparseArray<FieldInfo>();
  /**
   * Created lazily by putProperty and null until a non-null value is put.
   */
  public HashMap<String, String> properties;
  /**
   * Optional; when it is null, changes go unreported.
   */
  public ChangeListener listener;

  public final Charset charset = Charset.forName("UTF-8");

  public TaggedMessage(int messageType, int version) {
    this.messageType = messageType;
    this.version = version;
  }

  /**
   * Typed setters give the type code directly instead of going through typeCodeOf, and still
   * notify through putField.
   */
  public void setFloat(int fieldNumber, int tag, float value) {
    putField(fieldNumber,
        new FieldValue(FLOAT, tag, value, fieldInfos.get(fieldNumber)));
  }

  public void setLong(int fieldNumber, int tag, long value) {
    putField(fieldNumber,
        new FieldValue(LONG, tag, value, fieldInfos.get(fieldNumber)));
  }

  public void setInt(int fieldNumber, int tag, int value) {
    putField(fieldNumber,
        new FieldValue(INTEGER, tag, value, fieldInfos.get(fieldNumber)));
  }

  public void setDouble(int fieldNumber, int tag, double value) {
    putField(fieldNumber,
        new FieldValue(DOUBLE, tag, value, fieldInfos.get(fieldNumber)));
  }

  /**
   * An absent or null field starts from def, so an unset field with def 5 stores 6; storing goes
   * through setField, which picks the type code from the boxed Integer.
   */
  public void incrementInt(int fieldNumber, int tag, int def) {
    Integer i = (Integer)getField(fieldNumber);
    setField(fieldNumber, tag, (i == null ? def : i) + 1);
  }

  public void incrementLong(int fieldNumber, int tag, long def) {
    Long current = (Long)getField(fieldNumber);
    setField(fieldNumber, tag, (current == null ? def : current) + 1);
  }

  public void setBoolean(int fieldNumber, int tag, boolean value) {
    putField(fieldNumber,
        new FieldValue(BOOLEAN, tag, value, fieldInfos.get(fieldNumber)));
  }

  /**
   * Null both when there is no entry and when the entry holds null; a wrong T only fails at the
   * caller's cast.
   */
  public <T> T getField(int fieldNumber) {
    FieldValue field = fields.get(fieldNumber);
    return field != null ? (T)field.value : null;
  }

  /**
   * Only a missing entry throws; a field registered with a null default already has an entry and
   * passes.
   */
  public void checkFieldSet(int fieldNumber) {
    if (fields.get(fieldNumber) == null) {
      throw new RuntimeException(new StringBuilder("Field #").append(fieldNumber).append(" is not set in ")
          .append(this.getClass().getSimpleName()).toString());
    }
  }

  /**
   * Must run before a field's typed setters so that FieldValue.info is filled; the default also
   * becomes the current value.
   */
  public final void setFieldWithInfo(int fieldNumber, int tag, boolean explicit, Object def) {
    fieldInfos.put(fieldNumber, new FieldInfo(explicit, tag, def));
    setField(fieldNumber, tag, def);
  }

  public void setField(int fieldNumber, int tag, Object value) {
    // Null with a negative tag deletes the entry; null with a tag of zero or more keeps a MISSING
    // entry, which still writes its tag.
    if (value == null && tag < 0) {
      fields.remove(fieldNumber);
      if (listener != null) listener.onFieldRemoved(this, typeId(), fieldNumber, null);
    } else {
      putField(fieldNumber, new FieldValue(typeCodeOf(value), tag, value,
          fieldInfos.get(fieldNumber)));
    }
  }

  /**
   * The one place entries are stored; it replaces any existing entry for that number.
   */
  public final void putField(int fieldNumber, FieldValue value) {
    fields.put(fieldNumber, value);
    if (listener != null) listener.onFieldChanged(this, typeId(), fieldNumber, null,
        value.toString());
  }

  public final void writeTo(OutputStream out, boolean includeDefaults)
      throws IOException {
    // Header: a zero byte, the message type as four big-endian bytes (0x01020304 gives 01 02 03
    // 04), then the version varint.
    out.write(0);
    /* Message type as four big-endian bytes. */
    out.write(messageType >> 24);
    out.write(messageType >> 16);
    out.write(messageType >> 8);
    out.write(messageType);
    if (version >= 0) {
      writeVarint(out, version);
    }
    writeFields(out, includeDefaults);
  }

  public final void writeFields(OutputStream out, boolean includeDefaults)
      throws IOException {
    beforeSerialize();
    // SparseArray keeps keys sorted, so fields come out in increasing field number.
    for (int i = 0; i < fields.size(); ++i) {
      FieldValue field = fields.valueAt(i);
      // Without includeDefaults, a field that is not explicit is written from its registration:
      // the registered tag and default value replace the current ones. The type code stays the
      // current value's unless the default is null, and then nothing follows the tag. field.info
      // is read for every entry, so each field needs a FieldInfo.
      boolean def = !includeDefaults && !field.info.explicit;
      Object value = def ? field.info.value : null;
      byte tag = def ? field.info.tag : field.tag;
      // A negative tag writes no tag byte, and the value follows directly.
      if (tag >= 0) {
        writeVarint(out, tag);
      }
      byte type = !(def && value == null) ? field.type : MISSING;
      Object typeValue = def ? field.info.value : field.value;
      writeValue(out, includeDefaults, type, typeValue);
    }
  }

  public final void writeValue(OutputStream out, boolean includeDefaults,
      byte type, Object typeValue)
          throws IOException {
    // Encodes one value by its type code; MISSING writes nothing.
    switch (type) {
      case MISSING:
        break;
      case BOOLEAN:
        out.write((Boolean)typeValue ? 1 : 0);
        break;
      case INTEGER:
        writeVarint(out, (Integer)typeValue);
        break;
      case LONG:
        writeVarint(out, (Long)typeValue);
        break;
      case FLOAT: {
        // Floats and doubles are written as raw IEEE bits, least significant byte first;
        // OutputStream.write keeps only the low eight bits of each shifted value.
        int bits = Float.floatToIntBits((Float)typeValue);
        out.write(bits);
        out.write(bits >> 8);
        out.write(bits >> 16);
        out.write(bits >> 24);
      } break;
      case DOUBLE: {
        long bits = Double.doubleToLongBits((Double)typeValue);
        out.write((int)bits);
        out.write((int)(bits >> 8));
        out.write((int)(bits >> 16));
        out.write((int)(bits >> 24));
        out.write((int)(bits >> 32));
        out.write((int)(bits >> 40));
        out.write((int)(bits >> 48));
        out.write((int)(bits >> 56));
      } break;
      // Strings and byte arrays carry a varint length prefix before their bytes.
      case STRING: {
        byte[] utf8 = ((String)typeValue).getBytes(charset);
        writeVarint(out, utf8.length);
        out.write(utf8);
      } break;
      case BYTE_ARRAY: {
        byte[] data = (byte[])typeValue;
        writeVarint(out, data.length);
        out.write(data);
      } break;
      case FIXED: {
        out.write(((RawBytes)typeValue).data);
      } break;
      // Nested messages write only their fields, with no header.
      case MESSAGE: {
        ((TaggedMessage)typeValue).writeFields(out, includeDefaults);
      } break;
      // The first element's type is applied to all elements, so a list must hold one kind of
      // value. Output is the count, the elements, then a 0 terminator; an empty list is just the
      // 0.
      case OBJECT_ARRAY: {
        List<Object> list = (List)typeValue;
        if (!list.isEmpty()) {
          byte listType = typeCodeOf(list.iterator().next());
          writeVarint(out, list.size());
          for (Object element : list) {
            writeValue(out, includeDefaults, listType, element);
          }
        }
        writeVarint(out, 0);
      } break;
      // Same layout as lists: the count, then each key as length-prefixed UTF-8 followed by its
      // value encoded by the first value's type, then a 0 terminator.
      case OBJECT_MAP: {
        Map<String, Object> map = (Map)typeValue;
        if (!map.isEmpty()) {
          writeVarint(out, map.size());
          Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator();
          Map.Entry<String, Object> e = it.next();
          byte mapType = typeCodeOf(e.getValue());
          while (true) {
            byte[] utf8 = e.getKey().getBytes(charset);
            writeVarint(out, utf8.length);
            out.write(utf8);
            writeValue(out, includeDefaults, mapType, e.getValue());
            if (!it.hasNext()) {
              break;
            }
            e = it.next();
          }
        }
        writeVarint(out, 0);
      } break;
      // Enums go out as a varint of their number from enumValue.
      case ENUM: {
        writeVarint(out, enumValue(typeValue));
      } break;
    }
  }

  /**
   * Arrays of any kind map to BYTE_ARRAY, and any object matching none of the checks maps to
   * MESSAGE.
   */
  public final byte typeCodeOf(Object typeValue) {
    if (typeValue == null) {
      return MISSING;
    } else if (typeValue instanceof String) {
      return STRING;
    } else if (typeValue instanceof Integer) {
      return INTEGER;
    } else if (typeValue instanceof Long) {
      return LONG;
    } else if (typeValue instanceof Boolean) {
      return BOOLEAN;
    } else if (typeValue instanceof List) {
      return OBJECT_ARRAY;
    } else if (typeValue instanceof Float) {
      return FLOAT;
    } else if (typeValue instanceof Double) {
      return DOUBLE;
    } else if (typeValue instanceof EnumValue || typeValue instanceof Enum) {
      return ENUM;
    } else if (typeValue instanceof RawBytes) {
      return FIXED;
    } else if (typeValue instanceof Map) {
      return OBJECT_MAP;
    } else if (typeValue.getClass().isArray()) {
      return BYTE_ARRAY;
    } else {
      return MESSAGE;
    }
  }
  
  /**
   * A null value removes the name; the map is created on the first non-null put.
   */
  public void putProperty(String name, String value) {
    if (value != null) {
      if (properties == null) {
        properties = new HashMap<String, String>(1);
      }
      properties.put(name, value);
    } else if (properties != null) {
      properties.remove(name);
    }
  }
  
  /**
   * Null if nothing was ever stored, otherwise a read-only view.
   */
  public Map<String, String> getProperties() {
    return properties != null ? Collections.unmodifiableMap(properties) : null;
  }
  
  /**
   * Subclass id, passed to the listener and used with the field number to look up JSON key names.
   */
  public abstract int typeId();

  public final JSONObject toJson() {
    JSONObject j = new JSONObject();
    // Keys have the form %{name}, with name from AvatarTable for this typeId and field number; a
    // field whose lookup or put throws is left out.
    for (int i = 0, n = fields.size(); i < n; ++i) {
      FieldValue field = fields.valueAt(i);
      int fieldNumber = fields.keyAt(i);
      try {
        j.put(
            String.format(Locale.US, "%%{%s}",
                AvatarTable.avatarResourceName(typeId(), fieldNumber)),
                toJsonValue(field.value));
      } catch (Exception e) {
        // Discard invalid keys.
      }
    }
    return j;
  }
}
