package unnamed;

public final class EnvironmentCheck {

    public static final Class<?> memoryClass;
    public static final boolean isRobolectric;

    /**
     * Returns true if libcore.io.Memory is present and Robolectric is not.
     *
     */
    public static boolean isRealAndroid() {
        return memoryClass != null && !isRobolectric;
    }

    static {
        Class<?> memory = null;
        try {
            // libcore.io.Memory exists on actual Android
            memory = Class.forName("libcore.io.Memory");
        } catch (Throwable ignore) {
        }
        memoryClass = memory;
        Class<?> robolectric = null;
        try {
            // org.robolectric.Robolectric exists in Robolectric
            robolectric = Class.forName("org.robolectric.Robolectric");
        } catch (Throwable ignore) {
        }
        isRobolectric = robolectric != null;
    }
}
