/*
 * Two policy values, REPLACE and KEEP, with ordinals 0 and 1.
 */
package unnamed;

public enum ExistingWorkPolicy {
    REPLACE,
    KEEP
}
