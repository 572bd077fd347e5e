package unnamed;

/**
 * ProcessingException that carries only a message.
 */
public class MessageException2 extends ProcessingException {
  public MessageException2(String message) {
    super(message);
  }
}
