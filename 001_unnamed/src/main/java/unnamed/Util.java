package unnamed;

public final class Util {
    private Util() {
    }

    /**
     * Throws when offset and count do not lie within an array of the given length.
     */
    public static void checkOffsetAndCount(long arrayLength, long offset, long count) {
        if ((offset | count) < 0 || offset > arrayLength || arrayLength - offset < count) {
            throw new ArrayIndexOutOfBoundsException();
        }
    }
}
