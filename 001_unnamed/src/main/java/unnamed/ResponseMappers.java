/*
 * Builds ErrorLoggers that pass each input and a fixed context to ErrorConverter.reportSampled.
 */
package unnamed;

public final class ResponseMappers {
    public static ErrorLogger mapperFor(final int context) {
        return input -> ErrorConverter.reportSampled(input, context);
    }
}
