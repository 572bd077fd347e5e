package unnamed;

import com.google.android.exoplayer2.Format;

import java.util.Arrays;

/**
 * A group of formats.
 */
public final class FormatGroup {

  /**
   * The number of formats in the group.
   */
  public final int length;

  public final Format[] formats;

  // Lazily initialized hashcode.
  public int cachedHash;

  /**
   * @param formats The formats in the group.
   */
  public FormatGroup(Format... formats) {
    // An empty group is rejected, so length is always at least one.
    ProviderUtils.checkArgument(formats.length > 0);
    this.formats = formats;
    this.length = formats.length;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    FormatGroup other = (FormatGroup) obj;
    // Formats are compared element by element in order, so the same formats in a different order
    // are not equal.
    return length == other.length && Arrays.equals(formats, other.formats);
  }

  @Override
  public int hashCode() {
    // A computed hash that happens to be zero is never cached and is recomputed on every call.
    if (cachedHash == 0) {
      int result = 17;
      result = 31 * result + Arrays.hashCode(formats);
      cachedHash = result;
    }
    return cachedHash;
  }

}
