package unnamed;

/**
 * Named configuration entries, as ConfigHolder keeps them.
 */
public class ConfigRegistry {
    public static class Entry<T> {
        public T value;
    }
}
