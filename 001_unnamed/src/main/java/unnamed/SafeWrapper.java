/*
 * wrapSafely wraps this object in a kz6, passes it to hn6.a and returns the result.
 */
package unnamed;

public abstract class SafeWrapper<T> extends gt6<T> {
	public gt6<T> wrapSafely() {
		return hn6.a(new kz6(this));
	}
}
