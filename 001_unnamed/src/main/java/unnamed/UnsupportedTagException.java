package unnamed;

/**
 * ProcessingException that carries only a message.
 */
public class UnsupportedTagException extends ProcessingException {
  public UnsupportedTagException(String message) {
    super(message);
  }
}
