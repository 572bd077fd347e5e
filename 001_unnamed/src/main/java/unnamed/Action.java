/*
 * A task whose run method may throw any Exception to its caller.
 */
package unnamed;

public interface Action {
    void run() throws Exception;
}
