package unnamed;

/**
 * How far the browser UI is tinted for private mode: 0 normal, 1 private.
 */
public final class PrivateModeTint {

    public static float level;

    private PrivateModeTint() {
    }

    public static void setPrivateMode(float level) {
        PrivateModeTint.level = level;
    }
}
