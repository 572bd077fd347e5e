package unnamed;

/**
 * Turns every input into null.
 */
public final class NullConverter implements Converter {
  @Override
  public final Object convert(Object value) {
    return null;
  }
}
