package unnamed;

/**
 * The view whose scrolling a trigger watches.
 */
public interface TriggerView {
}
