package unnamed;

/**
 * Where the bytes of a CodedInputReader come from.
 */
public interface InputSource {
}
