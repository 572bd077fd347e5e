/*
 * Enum of two execution modes: non-blocking and probably blocking.
 */
package unnamed;

public enum ExecutionMode {
    NON_BLOCKING,
    PROBABLY_BLOCKING,
}
