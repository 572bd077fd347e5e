package unnamed;

/**
 * A message is loggable when its level is at or above minLevel in LogLevel order.
 */
public abstract class Logger {
    public LogLevel minLevel;

    public Logger(LogLevel minLevel) {
        this.minLevel = minLevel;
    }

    /**
     * Logs a message.
     *
     * @param msgLevel message log level
     * @param msg      message itself
     */
    public abstract void log(LogLevel msgLevel, String msg);

    /**
     * Whether messages of the specified log level are logged.
     *
     * @param logLevel specified log level
     */
    public final boolean isLoggable(LogLevel logLevel) {
        return minLevel.compareTo(logLevel) <= 0;
    }

    /**
     * These helpers always call log; checking isLoggable is left to log itself.
     */
    public final void info(String text) {
        log(LogLevel.INFO, text);
    }

    public final void error(String text) {
        log(LogLevel.ERROR, text);
    }

    public final void debug(String text) {
        log(LogLevel.DEBUG, text);
    }
}
