package unnamed;

import android.os.SystemClock;

/**
 * Value wrapper with a timestamp
 *
 * @param <T> Value type
 */
public class TimestampedValue<T> {

  public final T value;
  /**
   * Uptime excludes deep sleep, so it can only be compared with other uptimeMillis values.
   */
  public long timestampMillis;

  public TimestampedValue(T value) {
    this.value = value;
    this.timestampMillis = SystemClock.uptimeMillis();
  }
}
