/*
 * Serializable abstract holder that reports whether a value is present and returns it.
 */
package unnamed;

import java.io.Serializable;

public abstract class ValueHolder<T> implements Serializable {
    public abstract boolean isPresent();

    public abstract T getValue();
}
