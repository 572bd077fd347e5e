/*
 * Config flag with a String value. convert returns String values as they are and returns null for
 * anything else, null included.
 */
package unnamed;

/** Config flag whose value is a String. */
public final class StringValueConverter
extends ConfigFlag2 {

  public StringValueConverter(
      ApplicationContextProvider context, String name, String defaultValue) {
    super(context, name, defaultValue, null);
  }

  @Override
  public final Object convert(Object value) {
    if (value instanceof String) {
      return ((String) value);
    }
    return null;
  }
}
