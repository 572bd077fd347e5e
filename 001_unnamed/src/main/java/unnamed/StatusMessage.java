/*
 * Holds a numeric status code together with its message text.
 */
package unnamed;

public class StatusMessage {
    public int code;
    public String message;

    public StatusMessage(int code, String description, String message) {
        this.code = code;
        this.message = message;
    }
}
