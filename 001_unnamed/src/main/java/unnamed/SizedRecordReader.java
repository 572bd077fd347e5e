/*
 * Reads one record: a short type code that must lie between 1 and getMaxType(), then an int that
 * is read and discarded, then the body through readBody. Any other type throws IOException.
 */
package unnamed;

import java.io.IOException;

public abstract class SizedRecordReader
{
  public SizedRecordReader(Placeholder placeholder) { }

  public abstract int getMaxType();

  public void readRecord(DataStoreInput input) throws IOException
  {
    int type = input.readShort();
    if ((type >= 1) && (type <= this.getMaxType()))
    {
      if (type == 0)
        input.readShort();
      else
        input.readInt();
      this.readBody(input, type);
    }
    else
      throw new IOException("");
  }

  public abstract void readBody(DataStoreInput input, int type) throws IOException;
}
