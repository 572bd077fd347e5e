package unnamed;

/**
 * Log levels from the most to the least verbose; Logger compares them by this order.
 */
public enum LogLevel {
    DEBUG,
    INFO,
    ERROR
}
