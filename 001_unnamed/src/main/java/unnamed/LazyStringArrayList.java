package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

/**
 * An implementation of {@link LazyStringList} that wraps an ArrayList.  Each
 * element is either a String, a {@link ByteSequence} or a byte array.
 */
public final class LazyStringArrayList extends AbstractMutableList<String>
        implements LazyStringList, RandomAccess {

    /**
     * Shared empty instance. isMutable is cleared right after construction, so every mutator's
     * ensureMutable check applies to it.
     */
    public static final LazyStringArrayList EMPTY_LIST = new LazyStringArrayList(10);

    static {
        EMPTY_LIST.isMutable = false;
    }

    public final List<Object> list;

  /*
   * Constructs a LazyStringArrayList with the given capacity.
   */

    public LazyStringArrayList(int capacity) {
        this.list = new ArrayList<Object>(capacity);
    }

  /*
   * Constructs a LazyStringArrayList and initializes its content from the
   * ArrayList<Object> provided.
   */

    public LazyStringArrayList(ArrayList<Object> contents) {
        // The given list is used as the backing store directly, so later changes to it show
        // through here.
        this.list = contents;
    }

    /**
     * Any element that is neither a String nor a ByteSequence is cast to byte[]. Any other type
     * throws ClassCastException.
     */
    public static String asString(Object o) {
        if (o instanceof String) {
            return (String) o;
        } else if (o instanceof ByteSequence) {
            return ((ByteSequence) o).toStringUtf8();
        } else {
            return ByteUtil.toUtf8String((byte[]) o);
        }
    }

    @Override
    public LazyStringList getUnmodifiableView() {
        if (isMutable) {
            return new StringListView2(this);
        } else {
            return this;
        }
    }

    @Override
    public void add(int index, String element) {
        ensureMutable();
        list.add(index, element);
        // modCount rises once per structural change so that iterators can detect concurrent
        // modification.
        ++modCount;
    }

    @Override
    public boolean addAll(int index, Collection<? extends String> c) {
        ensureMutable();
        // When copying from another LazyStringList, directly copy the underlying
        // elements rather than forcing each element to be decoded to String.
        if (c instanceof LazyStringList) {
            c = ((LazyStringList) c).getUnderlyingList();
        }
        boolean ret = list.addAll(index, c);
        ++modCount;
        return ret;
    }

    @Override
    public boolean addAll(Collection<? extends String> c) {
        // The default implementation of AbstractCollection.addAll(Collection)
        // will end up
        // calling add(Object) for each element in the provided Collection.  By
        // overriding this
        // method we can guarantee only one modCount++ for the entire operation.
        return addAll(size(), c);
    }

    @Override
    public void clear() {
        ensureMutable();
        list.clear();
        ++modCount;
    }

    @Override
    public ProtoList mutableCopyWithCapacity(int capacity) {
        // The capacity must be at least the current size. The copy shares the element objects,
        // which may still be undecoded.
        if (capacity < size()) {
            throw new IllegalArgumentException();
        }
        ArrayList newList = new ArrayList(capacity);
        newList.addAll(list);
        return new LazyStringArrayList(newList);
    }

    @Override
    public Object getRaw(int index) {
        Object o = list.get(index);
        return o;
    }

    @Override
    public String get(int index) {
        Object o = list.get(index);
        if (o instanceof String) {
            return (String) o;
        }
        // A decoded value replaces the raw element only when it is valid UTF-8.
        if (o instanceof ByteSequence) {
            ByteSequence lazyString = (ByteSequence) o;
            String s = lazyString.toStringUtf8();
            // Every ByteSequence is assumed to be a LiteralByteString. With offset 4 and size 10,
            // bytes 4 to 14 are checked.
            LiteralByteString literal = (LiteralByteString) lazyString;
            int offset = literal.getOffsetIntoBytes();
            if (Utf8.isValidUtf8(literal.bytes, offset, literal.size() + offset)) {
                // get may rewrite an element even on an immutable list. modCount is unchanged
                // because the size is unchanged.
                list.set(index, s);
            }
            return s;
        }
        byte[] bytes = (byte[]) o;
        String s = ByteUtil.toUtf8String(bytes);
        if (Utf8.processor.isValidUtf8(bytes, 0, bytes.length)) {
            list.set(index, s);
        }
        return s;
    }

    @Override
    public String remove(int index) {
        ensureMutable();
        Object o = list.remove(index);
        ++modCount;
        return asString(o);
    }

    @Override
    public String set(int index, String s) {
        ensureMutable();
        // Replacing an element is not structural, so modCount is not bumped. The previous element
        // is returned decoded.
        return asString(list.set(index, s));
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public List<?> getUnderlyingList() {
        // Read-only view of the raw elements, which lets addAll copy them without decoding.
        return Collections.unmodifiableList(list);
    }
}
