package unnamed;

/**
 * A stateless singleton; the private constructor keeps INSTANCE as the only instance.
 */
public final class TagListParser implements ListParser
{
    public static final TagListParser INSTANCE;
    
    static {
        INSTANCE = new TagListParser();
    }
    
    private TagListParser() {
    }
}
