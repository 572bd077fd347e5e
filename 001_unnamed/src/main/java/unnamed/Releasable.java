/*
 * Contract with one method, release(), which takes no arguments and returns nothing.
 */
package unnamed;

public interface Releasable{
    void release();
}
