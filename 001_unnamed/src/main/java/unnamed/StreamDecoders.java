/*
 * Builds decoders that each read one value from an InputStream through a BrowserUtils reader and
 * test it with a predicate. A decoder returns the value it read, or the caller's fallback when the
 * read throws IOException or the predicate rejects the value. Four of these decoders are exposed
 * as static fields. The static helpers below have the right shape to serve as checks.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public class StreamDecoders {

  /**
   * A single read that may throw IOException. The decoders wrap it so that callers never see that
   * exception.
   */
  public interface StreamReader<T> {
    T read(InputStream source) throws IOException;
  }

  /**
   * IntegerDecoder and ValidatedDecoder have the same shape; of the fields, only stringDecoder
   * uses ValidatedDecoder.
   */
  public interface IntegerDecoder<T> {
    T decode(InputStream source, Predicate<T> validator, T fallback);
  }

  public interface ValidatedDecoder<T> {
    T decode(InputStream source, Predicate<T> validator, T fallback);
  }

  public static final IntegerDecoder<Integer> intDecoder;
  public static final IntegerDecoder<Integer> shortDecoder;
  public static final ValidatedDecoder<String> stringDecoder;
  public static final IntegerDecoder<Integer> unsignedByteDecoder;

  // Each decoder reads one value and returns the fallback when reading fails or the value is rejected.
  static {
    StreamReader<Integer> intReader = BrowserUtils::readInt;
    // Example: with isPositive as the validator, a read of 0 is rejected and the fallback is
    // returned, and a stream at its end also returns the fallback. The bytes of a rejected value
    // stay consumed. Only IOException is caught, so anything else thrown by the reader or the
    // validator reaches the caller.
    intDecoder = (source, validator, fallback) -> {
      try {
        Integer value = intReader.read(source);
        return !validator.apply(value) ? fallback : value;
      } catch (IOException e) {
        return fallback;
      }
    };
    StreamReader longReader = BrowserUtils::readLong;
    IntegerDecoder longDecoder = (source, validator, fallback) -> {
      try {
        Object value = longReader.read(source);
        return !validator.apply(value) ? fallback : value;
      } catch (IOException e) {
        return fallback;
      }
    };
    StreamReader booleanReader = BrowserUtils::readBoolean;
    IntegerDecoder booleanDecoder = (source, validator, fallback) -> {
      try {
        Object value = booleanReader.read(source);
        return !validator.apply(value) ? fallback : value;
      } catch (IOException e) {
        return fallback;
      }
    };
    StreamReader doubleReader = BrowserUtils::readDouble;
    IntegerDecoder doubleDecoder = (source, validator, fallback) -> {
      try {
        Object value = doubleReader.read(source);
        return !validator.apply(value) ? fallback : value;
      } catch (IOException e) {
        return fallback;
      }
    };
    StreamReader byteReader = BrowserUtils::readByte;
    IntegerDecoder byteDecoder = (source, validator, fallback) -> {
      try {
        Object value = byteReader.read(source);
        return !validator.apply(value) ? fallback : value;
      } catch (IOException e) {
        return fallback;
      }
    };
    StreamReader<Integer> shortReader = BrowserUtils::readShort;
    shortDecoder = (source, validator, fallback) -> {
      try {
        Integer value = shortReader.read(source);
        return !validator.apply(value) ? fallback : value;
      } catch (IOException e) {
        return fallback;
      }
    };
    StreamReader charReader = BrowserUtils::readChar;
    IntegerDecoder charDecoder = (source, validator, fallback) -> {
      try {
        Object value = charReader.read(source);
        return !validator.apply(value) ? fallback : value;
      } catch (IOException e) {
        return fallback;
      }
    };
    StreamReader<String> stringReader = BrowserUtils::readString;
    stringDecoder = (source, validator, fallback) -> {
      try {
        String value = stringReader.read(source);
        return !validator.apply(value) ? fallback : value;
      } catch (IOException e) {
        return fallback;
      }
    };
    StreamReader floatReader = BrowserUtils::readFloat;
    IntegerDecoder floatDecoder = (source, validator, fallback) -> {
      try {
        Object value = floatReader.read(source);
        return !validator.apply(value) ? fallback : value;
      } catch (IOException e) {
        return fallback;
      }
    };
    StreamReader unsignedShortReader = BrowserUtils::readUnsignedShort;
    IntegerDecoder unsignedShortDecoder = (source, validator, fallback) -> {
      try {
        Object value = unsignedShortReader.read(source);
        return !validator.apply(value) ? fallback : value;
      } catch (IOException e) {
        return fallback;
      }
    };
    StreamReader<Integer> unsignedByteReader = BrowserUtils::readUnsignedByte;
    unsignedByteDecoder = (source, validator, fallback) -> {
      try {
        Integer value = unsignedByteReader.read(source);
        return !validator.apply(value) ? fallback : value;
      } catch (IOException e) {
        return fallback;
      }
    };
  }

  /**
   * Accepts min up to but not including max; note that max comes first in the argument list.
   * Example: isInRange(10, 0, 10) is false and isInRange(10, 0, 0) is true. n must not be null,
   * because it is unboxed.
   */
  public static boolean isInRange(final int max, final int min, final Integer n) {
    return n < max && n >= min;
  }

  /**
   * Strictly greater than zero, so a read of 0 is rejected.
   */
  public static boolean isPositive(final Integer n) {
    return n > 0;
  }

  /**
   * Accepts every value, null included, so only a failed read leads to the fallback.
   */
  public static boolean acceptAll(final Object all) {
    return true;
  }
}
