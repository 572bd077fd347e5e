package unnamed;

import java.util.List;

public interface ActionDispatcher {
    /**
     * Declares dispatch for a matched path and for a property value.
     */
    void dispatchRoute(PathKey key, int index, List<PathKey> list, PathKey currentPartialKeyPath);

    <T> void dispatch(T obj, AnimatableValue<T> property);
}
