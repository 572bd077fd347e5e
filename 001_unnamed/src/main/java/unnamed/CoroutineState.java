/*
 * Three constants naming coroutine states; the enum holds no data or behavior.
 */
package unnamed;

public enum CoroutineState {
    COROUTINE_SUSPENDED,
    UNDECIDED,
    RESUMED;
}
