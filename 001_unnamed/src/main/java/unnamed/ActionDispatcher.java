/*
 * Contract to route key paths and dispatch a property with an animatable value.
 */
package unnamed;

import java.util.List;

public interface ActionDispatcher {
    void dispatchRoute(KeyPath key, int index, List<KeyPath> list, KeyPath currentPartialKeyPath);

    <T> void dispatch(T property, AnimatableValue<T> callback);
}
