/*
 * Parses the six-byte ID3v2.2 frame header, which holds a three-character id and a three-byte
 * size, and refuses to pack frames.
 */
package unnamed;

/**
 * Generalized class for ID3v2.2 frames
 * 
 */
public class Id3v22Frame extends Id3v2Frame {
    public Id3v22Frame(String id, byte[] data) {
        super(id, data);
    }

    public Id3v22Frame(byte[] buffer, int pos) throws ParseException {
        super(buffer, pos);
    }

    @Override
    public int getFrameSize() {
        // size excludes the header, so a frame with 10 data bytes spans 16.
        return size + 6;
    }

    @Override
    public void pack(byte[] buffer, int pos) throws PackException {
        throw new PackException("Packing Obselete frames is not supported");
    }

    @Override
    public void parseSize(byte buffer[], int pos) {
        byte zero = 0;
        byte b1 = buffer[pos + 3];
        byte b2 = buffer[pos + 4];
        byte b3 = buffer[pos + 5];
        size = ProviderUtils.toInt(zero, b1, b2, b3);
    }

    @Override
    public int parse(byte buffer[], int pos) {
        id = ProviderUtils.bytesToString(buffer, pos + 0, 3);
        int oldPos = pos;
        pos += 3;
        // parseSize is given the header start because it reads bytes 3 to 5 itself. The return
        // value is the start plus 6.
        parseSize(buffer, oldPos);
        return pos + 3;
    }
}
