package unnamed;

/**
 * Tells whoever waits for the GL vendor and renderer that they are in.
 */
public final class GlInfoNotifier {
    private GlInfoNotifier() {
    }

    public interface Listener {
        /**
         * Called once, on the UI thread, after GlInfoHolder.config is set.
         */
        void release();
    }
}
