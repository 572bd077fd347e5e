/*
 * Deprecated single-method contract for objects that release their resources through destroy.
 */
package unnamed;

@Deprecated
public interface Destroyable {
    void destroy();
}
