package unnamed;

/**
 * A view that is told when the page holding it becomes active or inactive.
 */
public interface ChildStateAware {
    void setActive(boolean active);
}
