package unnamed;

/**
 * A page that runs the scripts given to it.
 */
public interface ScriptTarget {
    void evaluate(String script);
}
