/*
 * Base for sinks that wrap another sink: each Sink call is passed straight to delegate, so
 * subclasses override only the calls they want to change.
 */
package unnamed;

import java.io.IOException;

/**
 * A {@link Sink} which forwards calls to another.
 */
public abstract class ForwardingSink implements Sink {
    /**
     * {@link Sink} to which this instance is delegating.
     */
    public final Sink delegate;

    public ForwardingSink(Sink delegate) {
        // Rejected at construction so every later forwarded call has a target.
        if (delegate == null) throw new IllegalArgumentException("delegate == null");
        this.delegate = delegate;
    }

    @Override public void write2(Buffer source, long byteCount) throws IOException {
        delegate.write2(source, byteCount);
    }

    @Override public void flush() throws IOException {
        delegate.flush();
    }

    @Override public Timeout timeout() {
        return delegate.timeout();
    }

    @Override public void close() throws IOException {
        delegate.close();
    }

    @Override public String toString() {
        // A subclass named Counting wrapping a sink that prints as S prints as Counting(S).
        return getClass().getSimpleName() + "(" + delegate.toString() + ")";
    }
}
