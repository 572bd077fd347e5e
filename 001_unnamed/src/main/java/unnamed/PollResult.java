package unnamed;

/**
 * How a notification poll ended.
 */
public enum PollResult {
    SUCCESS,
    EMPTY,
    ERROR
}
