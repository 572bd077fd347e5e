/*
 * A Retrofit converter that ignores its input and always returns null.
 */
package unnamed;

import retrofit2.Converter;

public final class NullConverter implements Converter {
  @Override
  public final Object convert(Object value) {
    return null;
  }
}
