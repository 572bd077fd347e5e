package unnamed;

/**
 * Thrown when a metadata buffer cannot be decoded.
 */
public class MetadataException extends Exception {
  public MetadataException(String message) {
    super(message);
  }

  public MetadataException(String message, Throwable cause) {
    super(message, cause);
  }
}
