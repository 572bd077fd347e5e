/*
 * Value type for a list entry with an icon, label, subtitle, timestamp and a mutable checked flag,
 * plus a nested Key made of a flag, label and timestamp. Both types base equality on only some of
 * their fields.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import java.util.Arrays;

public class DrawableEntry {
  public final Drawable icon;
  public final String label;
  public final String subtitle;
  public final long timestamp;
  public boolean checked;

  public DrawableEntry(Drawable icon, String label, String subtitle, long timestamp, boolean checked) {
    this.icon = icon;
    this.label = label;
    this.subtitle = subtitle;
    this.timestamp = timestamp;
    this.checked = checked;
  }

  public Drawable getIcon() {
    return icon;
  }

  public boolean isChecked() {
    return checked;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Comparing getClass means an instance of a subclass never equals a DrawableEntry.
    if (o == null || DrawableEntry.class != o.getClass()) return false;
    DrawableEntry other = (DrawableEntry) o;
      // icon and subtitle are ignored, so two entries that differ only in those are equal; because
      // checked is mutable, changing it changes both equality and hash code.
      return timestamp == other.timestamp
          && checked == other.checked
          && ArrayUtils.equalsNullSafe(label, other.label);
  }

  @Override
  public int hashCode() {
    // Hashes exactly the fields that equals compares, so equal entries always have equal hashes.
    return Arrays.hashCode(new Object[]{label, timestamp, checked});
  }

  public static class Key {
    public boolean isIcon;
    public String label;
    public long timestamp;

    public Key(boolean isIcon, String label, long timestamp) {
      this.isIcon = isIcon;
      this.label = label;
      this.timestamp = timestamp;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || Key.class != o.getClass()) return false;
      Key key = (Key) o;
      return isIcon == key.isIcon
        && timestamp == key.timestamp
        && ArrayUtils.equalsNullSafe(label, key.label);
    }

    @Override
    public int hashCode() {
      return Arrays.hashCode(new Object[]{isIcon, label, timestamp});
    }
  }
}
