/*
 * Two empty marker interfaces nested in one holder interface.
 */
package unnamed;

public interface Markers {
    public interface Primary {}
    public interface Secondary {}
}
