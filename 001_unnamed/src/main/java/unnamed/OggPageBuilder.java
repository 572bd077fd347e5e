/*
 * Collects the bytes of pages whose header type matches the one configured. Calls must go in the
 * order startPage, append, endPage: bytes are kept only between a matching startPage and endPage,
 * and pageComplete marks a finished page. The buffer's first three bytes are a fixed prefix, and
 * data starts at index 3.
 */
package unnamed;

import androidx.core.util.Preconditions;
import java.util.Arrays;

public final class OggPageBuilder {

  public final int headerType;

  public byte[] buffer;
  public int bufferLength;
  public boolean pageComplete;
  public boolean inPage;

  public OggPageBuilder(int headerType, int initialBufferSize) {
    this.headerType = headerType;
    buffer = new byte[initialBufferSize + 3];
    // Sets the fixed prefix once; startPage resets the length to 3, which keeps these bytes.
    buffer[2] = 1;
  }

  public void reset() {
    inPage = false;
    pageComplete = false;
  }

  public void append(byte[] data, int offset, int limit) {
    if (!inPage) {
      return;
    }

    int length = limit - offset;
    if (buffer.length < bufferLength + length) {
      // Grows to twice the needed size: 100 bytes held plus 60 incoming in a 120 array becomes a
      // 320 array.
      buffer = Arrays.copyOf(buffer, 2 * (bufferLength + length));
    }

    System.arraycopy(data, offset, buffer, bufferLength, length);
    bufferLength += length;
  }

  public boolean endPage(int excess) {
    if (!inPage) {
      return false;
    }
    // Drops trailing bytes that were appended but lie past the page end.
    bufferLength -= excess;
    inPage = false;
    pageComplete = true;
    return true;
  }

  public void startPage(int headerType) {
    Preconditions.checkState(!inPage);
    // A non-matching header type leaves inPage false, so the following append and endPage calls
    // are ignored.
    this.inPage = headerType == this.headerType;
    if (inPage) {
      bufferLength = 3;
      pageComplete = false;
    }
  }

}
