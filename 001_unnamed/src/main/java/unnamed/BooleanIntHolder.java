/*
 * Immutable pair of a boolean flag and an int level, set once at construction.
 */
package unnamed;

public class BooleanIntHolder {
    public final boolean enabled;
    public final int level;

    public BooleanIntHolder(boolean enabled, int level) {
        this.enabled = enabled;
        this.level = level;
    }
}
