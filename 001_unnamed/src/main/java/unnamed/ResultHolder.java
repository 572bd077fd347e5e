/*
 * Immutable wrapper around one ByteSequence, set once in the constructor.
 */
package unnamed;

public final class ResultHolder {
    public final ByteSequence value;

    public ResultHolder(ByteSequence sequence) {
        value = sequence;
    }
}
