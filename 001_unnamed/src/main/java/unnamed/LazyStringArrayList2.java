/*
 * List of strings whose items may be held as String, ByteSequence or raw byte[] and are decoded
 * only when read. get decodes an item and writes the String back only when the bytes are valid
 * UTF-8, so invalid bytes stay raw for later reads; remove and set decode without storing.
 * Mutations call ensureMutable and bump modCount, and asReadOnly returns a StringListView while
 * the list is still mutable.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

public final class LazyStringArrayList2 extends AbstractArrayList implements LazyStringList, RandomAccess {
  public final List<Object> list;

  public LazyStringArrayList2(int initialCapacity) {
    list = new ArrayList<Object>(initialCapacity);
  }

  public LazyStringArrayList2(ArrayList<Object> list) {
    this.list = list;
  }

  @Override
  public LazyStringList asReadOnly() {
    return mutable ? new StringListView(this) : this;
  }

  @Override
  public void add(int index, Object element) {
    // Only Strings are accepted; any other element fails the cast before the list is touched.
    String s = (String) element;
    ensureMutable();
    list.add(index, s);
    modCount++;
  }

  /**
   * Adds all elements from {@code c} at the given index.  If {@code c} is an {@link LazyStringList}
   * its underlying items are added without conversion.
   */
  @Override
  public boolean addAll(int index, Collection c) {
    ensureMutable();
    // Items of another LazyStringList are copied raw, so byte-backed elements stay undecoded.
    Collection<?> collection = c instanceof LazyStringList
        ? ((LazyStringList) c).getItems()
        : c;
    boolean ret = list.addAll(index, collection);
    modCount++;
    return ret;
  }

  @Override
  public boolean addAll(Collection c) {
    return addAll(size(), c);
  }

  @Override
  public MutableList mutableCopyWithCapacity(int capacity) {
    // A capacity below the current size is rejected: for size 5, a capacity of 5 or more passes.
    // The copy takes the raw items, so undecoded bytes stay undecoded.
    if (capacity < size()) {
      throw new IllegalArgumentException();
    }
    ArrayList<Object> newList = new ArrayList<Object>(capacity);
    newList.addAll(list);
    return new LazyStringArrayList2(newList);
  }

  @Override
  public void clear() {
    ensureMutable();
    list.clear();
    modCount++;
  }

  @Override
  public Object elementAt(int index) {
    return list.get(index);
  }

  @Override
  public List<?> getItems() {
    // Exposes the raw items, bytes included, as an unmodifiable view; addAll of another
    // LazyStringList relies on this.
    return Collections.unmodifiableList(list);
  }

  @Override
  public Object get(int index) {
    Object o = list.get(index);
    if (o instanceof String) {
      return (String) o;
    }
    if (o instanceof ByteSequence) {
      ByteSequence bs = (ByteSequence) o;
      String s = bs.toStringUtf8();
      // Validity is checked over the slice's bytes from its offset to offset plus size; invalid
      // input keeps its original bytes in the list.
      if (Utf8.isValidUtf8(
              ((ByteSlice) bs).bytes,
              ((ByteSlice) bs).getOffset(),
              ((ByteSlice) bs).getOffset() + ((ByteSlice) bs).size())) {
        list.set(index, s);
      }
      return s;
    } else {
      byte[] ba = (byte[]) o;
      String s = Preconditions2.transfer(ba);
      if (Utf8.processor.isValidUtf8(ba, 0, ba.length)) {
        list.set(index, s);
      }
      return s;
    }
  }

  @Override
  public Object remove(int index) {
    ensureMutable();
    Object o = list.remove(index);
    modCount++;
    return toUtf8String(o);
  }

  @Override
  public Object set(int index, Object element) {
    String s = (String) element;
    ensureMutable();
    return toUtf8String(list.set(index, s));
  }

  @Override
  public int size() {
    return list.size();
  }

  /** An immutable empty instance. */
  public static final LazyStringArrayList2 EMPTY = new LazyStringArrayList2(10);

  static {
    // Cleared once at class load, so the shared empty instance counts as read-only and asReadOnly
    // returns it unchanged.
    EMPTY.mutable = false;
  }

  /** Helper method which converts from internal container type to String. */
  public static String toUtf8String(Object o) {
    if (o instanceof String) {
      return (String) o;
    }
    if (o instanceof ByteSequence) {
      return ((ByteSequence) o).toStringUtf8();
    } else {
      return Preconditions2.transfer((byte[]) o);
    }
  }
}
