package unnamed;

/**
 * A one-argument function from P1 to R that is also a Producer of R.
 */
public interface Function1<P1, R> extends Producer<R> {
    R apply(P1 p1);
}
