package unnamed;

/**
 * Stateless single instance returning an ItemEntry's value; any other input fails the cast.
 */
public final class FieldExtractor implements Transformer {
  public static final FieldExtractor INSTANCE = new FieldExtractor();

  private FieldExtractor() {}

  @Override
  public final Object apply(Object data) {
    return ((ItemEntry) data).value;
  }
}
