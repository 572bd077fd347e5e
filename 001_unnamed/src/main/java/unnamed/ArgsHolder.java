/*
 * Holds an ArgsDescriptor together with an array of names, both set once in the constructor.
 */
package unnamed;

public class ArgsHolder {

    public final ArgsDescriptor descriptor;

    public final String[] names;

    public ArgsHolder(ArgsDescriptor descriptor, String[] names) {
        this.descriptor = descriptor;
        this.names = names;
    }
}
