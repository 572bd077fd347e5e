/*
 * Contract for objects that report disposability and dispose themselves.
 */
package unnamed;

public interface Disposable {

	boolean canDispose ();

	void dispose ();
}
