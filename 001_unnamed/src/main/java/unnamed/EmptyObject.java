/*
 * Stateless ListParser; the private constructor leaves INSTANCE as the one handed out.
 */
package unnamed;

public final class EmptyObject implements ListParser {
    public static final EmptyObject INSTANCE = new EmptyObject();
    
    private EmptyObject() {
    }
}
