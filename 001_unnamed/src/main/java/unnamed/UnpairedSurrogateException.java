/*
 * Reports a lone UTF-16 surrogate, giving its index and the total length.
 */
package unnamed;

public final class UnpairedSurrogateException extends IllegalArgumentException {
    public UnpairedSurrogateException(int index, int length) {
        super(BuilderUtil.buildIntStrIntStrInt(54, "Unpaired surrogate at index ", index, " of ", length));
    }
}
