/*
 * Empty generic marker interface; T only tags implementing types.
 */
package unnamed;

public interface ResultTypeMarker<T> {
}
