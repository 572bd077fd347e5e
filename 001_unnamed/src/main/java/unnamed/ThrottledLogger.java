/*
 * Binds a log writer to a fixed level and two boolean options, and forwards a format string with
 * zero to three arguments, padding unused argument slots with null.
 */
package unnamed;

public final class ThrottledLogger {
    public final LogWriter logger;
    public final int level;
    public final boolean clientSide;
    public final boolean prefixed;

    public ThrottledLogger(LogWriter logger, int level, boolean clientSide, boolean prefixed) {
        this.logger = logger;
        this.level = level;
        this.clientSide = clientSide;
        this.prefixed = prefixed;
    }

    public final void log(String format) {
        // The values fixed at construction are passed unchanged on every call, so one instance
        // always logs at the same level and with the same options.
        logger.write(level, clientSide, prefixed, format, null, null, null);
    }

    public final void log(String format, Object arg0) {
        logger.write(level, clientSide, prefixed, format, arg0, null, null);
    }

    public final void log(String format, Object arg0, Object arg1) {
        logger.write(level, clientSide, prefixed, format, arg0, arg1, null);
    }

    public final void log(String format, Object arg0, Object arg1, Object arg2) {
        logger.write(level, clientSide, prefixed, format, arg0, arg1, arg2);
    }
}
