package unnamed;

/**
 * Which queue a placement's requests go to.
 */
public enum QueueType {
    Priority,
    Default
}
