/*
 * Interface exposing size, timestamp, enabled flag, indexed channels, input and offset-size
 * sub-ranges.
 */
package unnamed;

public interface Timeline {
    Timeline withRange(int offset, int size);

    SizedByteSink getChannel(int index);

    boolean isEnabled();

    int getWidth();

    BitmapPool getInput();

    int getHeight();

    long getTimestamp();
}
