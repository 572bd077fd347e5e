package unnamed;

/** The extended-history library's logger: messages are built only when the logger asks for them. */
public interface ConfigCallback {
    void log(String tag, Producer<String> message);

    void log(Throwable throwable, String tag, Producer<String> message);
}
