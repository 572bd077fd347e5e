/*
 * Converts between a JSON array of numbers and an AtomicLongArray, handing each element to the
 * supplied number adapter for reading and writing. Reading buffers the values in a list first
 * because an AtomicLongArray's length is fixed when it is created.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLongArray;

public final class AtomicLongArrayAdapter extends JsonAdapter<AtomicLongArray> {

  public final JsonAdapter<Number> elementAdapter;

  public AtomicLongArrayAdapter(JsonAdapter<Number> elementAdapter) {
    this.elementAdapter = elementAdapter;
  }

  @Override
  public AtomicLongArray read(JsonReader2 in) throws IOException {
    // Use a temporary list, because we don't know the size of the array yet
    List<Long> list = new ArrayList<>();
    in.beginArray();
    while (in.hasNext()) {
      // Each number is narrowed with longValue, so a fractional value such as 2.7 is stored as 2.
      long value = elementAdapter.read(in).longValue();
      list.add(value);
    }
    in.endArray();
    int length = list.size();
    AtomicLongArray array = new AtomicLongArray(length);
    for (int i = 0; i < length; ++i) {
      array.set(i, list.get(i));
    }
    return array;
  }

  @Override
  public void write(JsonWriter out, AtomicLongArray value) throws IOException {
    out.beginArray();
    // Elements are written in index order, each boxed as a Long.
    for (int i = 0, length = value.length(); i < length; ++i) {
      elementAdapter.write(out, value.get(i));
    }
    out.endArray();
  }
}
