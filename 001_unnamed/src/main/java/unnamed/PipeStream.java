/*
 * Generic channel contract for writing chunks, reading or peeking results, flushing and releasing.
 */
package unnamed;

public interface PipeStream<I, O, E extends Exception> {
    void write(I chunk) throws E;

    O read() throws E;

    I peek() throws E;

    void flush();

    void release();
}
