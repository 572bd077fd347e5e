package unnamed;

/**
 * Tells whether a wire number names a value of an enum.
 */
public interface EnumDescriptor {

    boolean isValid(int number);
}
