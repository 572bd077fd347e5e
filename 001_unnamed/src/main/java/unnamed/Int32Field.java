/*
 * A named field whose value is a 32-bit integer in four bytes. Parsing and serializing go through
 * ProviderUtils byte conversions, and equality also requires the other object to be an Int32Field.
 */
package unnamed;

public class Int32Field extends FieldBase
{
    public Int32Field(String name, byte[] data)
    {
        super(name, data);
    }

    public Int32Field(byte[] data, int currentIndex) throws FieldParseException
    {
        super(data, currentIndex);
    }

    @Override
    public void parseFromBytes(byte[] data, int currentIndex)
    {
        // The four value bytes start 4 bytes after currentIndex, so data must hold at least
        // currentIndex + 8 bytes.
        this.value = ProviderUtils.bytesToInt(data[currentIndex + 4], data[currentIndex + 5], data[currentIndex + 6], data[currentIndex + 7]);
    }

    @Override
    public byte[] toBytes()
    {
        // Writes only the 4 value bytes, without the 4 leading bytes that parseFromBytes skips.
        byte[] data = new byte[4];
        ProviderUtils.intToBytes(this.value, data, 0);

        return data;
    }

    @Override
    public boolean equals(Object obj)
    {
        if ((obj instanceof Int32Field) == false) {
            return false;
        }
        else {
            return super.equals(obj);
        }
    }
}
