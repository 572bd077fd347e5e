package unnamed;

/**
 * Thrown when a parsed message lacks required fields that cannot be individually named.
 */
public final class MissingFieldsException2 extends RuntimeException {
  public MissingFieldsException2() {
    super("Message was missing required fields.  (Lite runtime could not determine which fields were"
        + " missing).");
  }
}
