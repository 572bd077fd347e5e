/*
 * A ResultBase that also reports an int through size2.
 */
package unnamed;

public interface SizedResult<R> extends ResultBase<R> {
  int size2();
}
