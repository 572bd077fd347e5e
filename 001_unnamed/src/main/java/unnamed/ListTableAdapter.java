/*
 * Adapts an ArraySet to the MapCollections interface, with each element serving as both key and
 * value; getting the map or setting a value throws UnsupportedOperationException.
 */
package unnamed;

import java.util.Map;

public class ListTableAdapter extends MapCollections {

    public ListTableAdapter(ArraySet set) {
        backing = set;
    }

    public final ArraySet backing;

    @Override
    public int colGetSize() {

        return backing.c;
    }

    @Override
    public Object colGetEntry(int index, int offset) {
        // The offset argument is unused, so the key and the value at an index are the same
        // element.
        return backing.b[index];
    }

    @Override
    public int colIndexOfKey(Object key) {

        return backing.indexOf(key);
    }

    @Override
    public int colIndexOfValue(Object value) {

        return backing.indexOf(value);
    }

    @Override
    public Map colGetMap() {
        throw new UnsupportedOperationException("not a map");
    }

    @Override
    public void colPut(Object key, Object value) {

        // Only the key is added and the value is dropped, in keeping with a set.
        backing.add(key);
    }

    @Override
    public Object colSetValue(int index, Object value) {
        throw new UnsupportedOperationException("not a map");
    }

    @Override
    public void colRemoveAt(int index) {
        backing.g(index);
    }

    @Override
    public void colClear() {
        backing.clear();
    }

}
