/*
 * Pairs an integer error code with a message, which the second constructor builds with
 * String.format; toString gives code, colon and message, e.g. 404 and "x" give "404: x".
 */
package unnamed;

public class CodedErrorMessage {

    // Int code of error
    public int code;
    // Error message
    public String message;

    public CodedErrorMessage(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public CodedErrorMessage(int code, String messageFormat, Object... args) {
        this.message = String.format(messageFormat, args);
        this.code = code;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
