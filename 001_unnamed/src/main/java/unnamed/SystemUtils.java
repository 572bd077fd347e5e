/*
 * CPU_COUNT captures the processor count once, at class load. getSystemProperty returns null when
 * the property is unset or a SecurityException denies access.
 */
package unnamed;

public final class SystemUtils {
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    public static final String getSystemProperty(String key) {
        String value = null;
        try {
            value = System.getProperty(key);
        } catch (SecurityException e) {}

        return value;
    }
}
