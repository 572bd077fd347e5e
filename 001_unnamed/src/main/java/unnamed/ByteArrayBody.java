/*
 * Request body that writes a fixed slice of a byte array, length bytes starting at offset, under a
 * fixed media type.
 */
package unnamed;

import java.io.IOException;

public class ByteArrayBody extends RequestBody
{

    public final MediaType contentType;
    public final int length;
    public final byte[] data;
    public final int offset;

    public ByteArrayBody(MediaType contentType, int length, byte[] data, int offset)
    {
        super();
        this.contentType = contentType;
        this.length = length;
        this.data = data;
        this.offset = offset;
    }

    @Override
    public long contentLength()
    {
        // The declared length matches what writeTo sends, because both use the length field.
        return length;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException
    {
        // Sends data[offset] through data[offset + length - 1]. For example, offset 4 and length
        // 10 sends bytes 4 to 13.
        sink.write(data, offset, length);
    }

    @Override
    public MediaType contentType()
    {
        return contentType;
    }

}
