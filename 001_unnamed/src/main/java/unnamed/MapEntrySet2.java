/*
 * Exposes the key-value pairs of a FrozenArrayMap as a set view whose size, clear, add and remove
 * all write through to that map. Membership means the entry's key currently maps to an equal
 * value, with null handled.
 */
package unnamed;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

public class MapEntrySet2 extends AbstractSet {
  public final FrozenArrayMap map;

  public MapEntrySet2(FrozenArrayMap map, AccessMarker marker) {
    this.map = map;
  }

  @Override
  public int size() {
    return map.size();
  }

  @Override
  public void clear() {
    map.clear();
  }

  @Override
  public boolean add(Object object) {
    Map.Entry entry = (Map.Entry) object;
    if (!contains(entry)) {
      // Keys are cast to Comparable, so adding an entry whose key is not Comparable throws
      // ClassCastException.
      map.putValue((Comparable) entry.getKey(), entry.getValue());
      return true;
    }
    return false;
  }

  public boolean remove(Object object) {
    Map.Entry entry = (Map.Entry) object;
    // An entry is removed only when its key currently maps to the entry's value; a matching key
    // with a different value is left alone.
    if (contains(entry)) {
      map.remove(entry.getKey());
      return true;
    }
    return false;
  }

  @Override
  public boolean contains(Object object) {
    Map.Entry entry = (Map.Entry) object;
    Object value = map.get(entry.getKey());
    Object entryValue = entry.getValue();
    // Identity is checked first, so two nulls match, and equals is used otherwise.
    return value == entryValue || (value != null && value.equals(entryValue));
  }

  @Override
  public Iterator iterator() {
    return new EntryIterator(map, null);
  }

}
