/*
 * Lists two constants, STANDARD and STREAM, with no fields or behavior.
 */
package unnamed;

public enum StreamType2 {
    STANDARD,
    STREAM
}
