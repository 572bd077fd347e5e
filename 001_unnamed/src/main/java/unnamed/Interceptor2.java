/*
 * Contract for a step that turns a chain into a NetworkResponse and may throw IOException.
 */
package unnamed;

import java.io.IOException;

public interface Interceptor2 {

    NetworkResponse intercept(Chain chain) throws IOException;

    interface Chain {}
}
