/*
 * Probes once, at class load, whether libcore.io.Memory and Robolectric can be loaded, and any
 * failure leaves that result absent. isLibcoreOnly is true when the Memory class loads and
 * Robolectric does not.
 */
package unnamed;

public final class RuntimeEnvironment {
    public static final boolean isRobolectricPresent;
    public static final Class<?> memoryClass;

    static {
        Class<?> robolectricClass = null;
        Class<?> cls = null;
        try {
            cls  = Class.forName("libcore.io.Memory");
        } catch (Throwable ignore) { }

        memoryClass = cls;

        try {
            robolectricClass = Class.forName("org.robolectric.Robolectric");
        } catch (Throwable ignore) { }

        isRobolectricPresent = robolectricClass != null;
    }

    public static boolean isLibcoreOnly() {
        return memoryClass != null && !RuntimeEnvironment.isRobolectricPresent;
    }
}
