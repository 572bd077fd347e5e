/*
 * Holds named parameter values in a mutable hash map that starts empty.
 */
package unnamed;

import java.util.HashMap;

@Deprecated
public final class ParameterMap implements ParameterSource {
    public final HashMap<String, Object> values;

    public ParameterMap() {
        values = new HashMap<>();
    }

}
