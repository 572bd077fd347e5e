package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// OperaMiniApplication is not in the compile set yet: a plain Application stands for it here.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class OggPacketReaderTest {

    /** A packet whose last lacing value on a page is 255 goes on on the next page. */
    @Test
    public void joinsAPacketThatSpansTwoPages() throws Exception {
        byte[] first = filled(255, (byte) 1);
        byte[] rest = filled(10, (byte) 2);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(page(0, new int[] {255}, first));
        stream.write(page(1, new int[] {10}, rest));
        OggPacketReader reader = new OggPacketReader();
        ArrayInput input = new ArrayInput(stream.toByteArray());

        assertTrue(reader.readPacket(input));
        byte[] expected = new byte[265];
        System.arraycopy(first, 0, expected, 0, 255);
        System.arraycopy(rest, 0, expected, 255, 10);
        assertEquals(265, reader.getBuffer().limit());
        assertArrayEquals(expected, Arrays.copyOf(reader.getBuffer().getData(), 265));
        assertFalse(reader.readPacket(input));
    }

    /** A first page that continues a packet never read drops that packet's tail. */
    @Test
    public void skipsTheTailOfAPacketStartedBeforeTheInput() throws Exception {
        byte[] payload = {9, 9, 9, 9, 9, 4, 5, 6};
        OggPacketReader reader = new OggPacketReader();
        ArrayInput input = new ArrayInput(page(1, new int[] {5, 3}, payload));

        assertTrue(reader.readPacket(input));
        assertEquals(3, reader.getBuffer().limit());
        assertArrayEquals(new byte[] {4, 5, 6}, Arrays.copyOf(reader.getBuffer().getData(), 3));
    }

    private static byte[] filled(int size, byte value) {
        byte[] bytes = new byte[size];
        Arrays.fill(bytes, value);
        return bytes;
    }

    private static byte[] page(int headerType, int[] lacing, byte[] payload) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write('O');
        out.write('g');
        out.write('g');
        out.write('S');
        out.write(0);
        out.write(headerType);
        // Granule position, stream serial number, page sequence number and checksum.
        out.write(new byte[8 + 4 + 4 + 4], 0, 20);
        out.write(lacing.length);
        for (int value : lacing) {
            out.write(value);
        }
        out.write(payload, 0, payload.length);
        return out.toByteArray();
    }

    /** Reads a byte array: peeks move a cursor ahead of the read position, reads and skips reset it. */
    private static final class ArrayInput implements ExtractorInput {
        private final byte[] data;
        private int position;
        private int peekPosition;

        ArrayInput(byte[] data) {
            this.data = data;
        }

        @Override
        public int read(byte[] target, int offset, int length) {
            if (position == data.length) {
                return -1;
            }
            int count = Math.min(length, data.length - position);
            System.arraycopy(data, position, target, offset, count);
            position += count;
            peekPosition = position;
            return count;
        }

        @Override
        public boolean ensureBuffered(int length, boolean allowEndOfInput) throws EOFException {
            if (!hasBytes(peekPosition, length, allowEndOfInput)) {
                return false;
            }
            peekPosition += length;
            return true;
        }

        @Override
        public boolean readFully(byte[] target, int offset, int length, boolean allowEndOfInput)
                throws EOFException {
            if (!hasBytes(peekPosition, length, allowEndOfInput)) {
                return false;
            }
            System.arraycopy(data, peekPosition, target, offset, length);
            peekPosition += length;
            return true;
        }

        @Override
        public boolean readAvailable(byte[] target, int offset, int length, boolean allowEndOfInput)
                throws EOFException {
            if (!hasBytes(position, length, allowEndOfInput)) {
                return false;
            }
            System.arraycopy(data, position, target, offset, length);
            position += length;
            peekPosition = position;
            return true;
        }

        @Override
        public void skipFully(int length) throws EOFException {
            hasBytes(position, length, false);
            position += length;
            peekPosition = position;
        }

        private boolean hasBytes(int from, int length, boolean allowEndOfInput) throws EOFException {
            if (from + length <= data.length) {
                return true;
            }
            if (allowEndOfInput && from == data.length) {
                return false;
            }
            throw new EOFException();
        }
    }
}
