package unnamed;

/**
 * Represents a two-arguments function that accepts two arguments and produces a result.
 * <p>
 * This is a functional interface whose functional method is
 * {@link #apply(Object, Object)}.
 *
 * @param <T1> The type of the first  argument to the function
 * @param <T2> The type of the second argument to the function
 * @param <R>  the type of the result of the function
 */
public interface ThrowingBiFunction<T1, T2, R> {

    /**
     * Applies this function to the given arguments.
     *
     * @param t1 The first function argument
     * @param t2 The second function argument
     * @return the function result
     *
     * @throws Exception If this function throws an exception
     */
    R apply(T1 t1, T2 t2) throws Exception;

}
