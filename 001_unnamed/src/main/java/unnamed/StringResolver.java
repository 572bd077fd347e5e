package unnamed;

/**
 * Turns a string into the form it is stored in.
 */
public interface StringResolver {
    String resolve(String str);
}
