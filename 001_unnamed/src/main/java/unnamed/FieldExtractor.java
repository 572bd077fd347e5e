package unnamed;

/**
 * Stateless single instance returning a FileItem's path (the key of the transfer lists); any other input fails the cast.
 */
public final class FieldExtractor implements Transformer {
  public static final FieldExtractor INSTANCE = new FieldExtractor();

  private FieldExtractor() {}

  @Override
  public final Object apply(Object data) {
    return ((FileItem) data).path;
  }
}
