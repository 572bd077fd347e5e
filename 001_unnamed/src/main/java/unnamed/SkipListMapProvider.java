/*
 * Gson object constructor that returns a new empty ConcurrentSkipListMap on every construct()
 * call; the ConstructorConstructor passed in is not used.
 */
package unnamed;

import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;

import java.util.concurrent.ConcurrentSkipListMap;

public class SkipListMapProvider implements ObjectConstructor {
    public SkipListMapProvider(ConstructorConstructor config) {

    }

    @Override
    public Object construct() {
        return new ConcurrentSkipListMap<>();
    }
}
