/*
 * Maps one input value to one result, possibly of another type.
 */
package unnamed;

public interface ResultMapper<D, R> {
    R call(D input);
}
