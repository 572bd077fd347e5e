package unnamed;

/** A message reported through ErrorConverter as an error of its own, without a cause. */
public class LogMessage extends Exception {
    public LogMessage(String message) {
        super(message);
    }
}
