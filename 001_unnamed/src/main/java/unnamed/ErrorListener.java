/*
 * Callback that receives an exception and answers with a boolean.
 */
package unnamed;

public interface ErrorListener {
   boolean onError(Exception exception);
}
