package unnamed;

/**
 * The extended history library's logger outside debug mode: it writes nothing.
 */
public final class DefaultChooser implements ConfigCallback {
    @Override
    public void log(String tag, Producer<String> message) {
    }

    @Override
    public void log(Throwable throwable, String tag, Producer<String> message) {
    }
}
