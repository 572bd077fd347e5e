package unnamed;

/**
 * Reports an error that is otherwise dropped; INSTANCE sends it to the crash reporter.
 */
public interface ErrorLogger extends Consumer<Throwable> {
    ErrorLogger INSTANCE = ErrorConverter::report;

    void log(Throwable error);

    @Override
    default void accept(Throwable error) {
        log(error);
    }
}
