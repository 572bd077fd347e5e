/*
 * A Future of V that adds no members of its own.
 */
package unnamed;

import java.util.concurrent.Future;

public interface ResultFuture2<V> extends Future<V> {
}
