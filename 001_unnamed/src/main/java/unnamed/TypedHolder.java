/*
 * Generic marker interface that declares no members, only a type parameter.
 */
package unnamed;

public interface TypedHolder<T> {
}
