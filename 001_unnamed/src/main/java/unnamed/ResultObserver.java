/*
 * Joins the ValueEmitter and Disposable contracts into one type without adding members.
 */
package unnamed;

public interface ResultObserver<T> extends ValueEmitter<T>, Disposable {
}
