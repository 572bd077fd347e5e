/*
 * Collects key and value pairs into a HashMap, where a repeated key keeps only its latest value.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class StringMap implements StringPairCallback {
  public final Map<String, String> values = new HashMap<>();

  @Override
  public void add(String key, String value) {
    this.values.put(key, value);
  }
}
