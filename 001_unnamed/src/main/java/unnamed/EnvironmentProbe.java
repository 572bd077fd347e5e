/*
 * Checks once, when the class is initialized, whether libcore.io.Memory and Robolectric's main
 * class can be loaded by name, and stores the Memory class (or null) and a Robolectric flag in
 * final fields that isPeekAvailable combines.
 */
package unnamed;

public final class EnvironmentProbe {

    public static final Class<?> androidMemoryClass;
    public static final boolean runningInRobolectric;

    // libcore's Memory class is usable only on a real device, not under Robolectric
    public static boolean isPeekAvailable() {
        return EnvironmentProbe.androidMemoryClass != null
                && !EnvironmentProbe.runningInRobolectric;
    }

    static {
        Class<?> robolectricClass = null;
        Class<?> memoryClass = null;
        try {
            String memoryClassName = "libcore.io.Memory";
            // Any Throwable from the lookup is swallowed, so a missing class just leaves
            // memoryClass null and the class still initializes.
            memoryClass = Class.forName(memoryClassName);
        } catch (Throwable e) {
        }
        androidMemoryClass = memoryClass;
        try {
            String robolectricClassName = "org.robolectric.Robolectric";
            robolectricClass = Class.forName(robolectricClassName);
        } catch (Throwable e) {
        }
        runningInRobolectric = robolectricClass != null;
    }
}
