package unnamed;

/**
 * A stateless singleton; the private constructor keeps INSTANCE as the only instance.
 */
public final class Singleton2 implements ListParser
{
    public static final Singleton2 INSTANCE;
    
    static {
        INSTANCE = new Singleton2();
    }
    
    private Singleton2() {
    }
}
