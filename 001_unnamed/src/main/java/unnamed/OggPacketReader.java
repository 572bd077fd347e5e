/*
 * Reassembles Ogg packets from page segments into one growing buffer. When no page is in progress,
 * readPacket reads a page header through lacingReader. It then uses readSegmentLength to sum
 * lacing values up to the first one below 255 and appends those bytes. A packet that continues
 * onto the next page is completed there. segmentIndex keeps the position in the current page
 * across calls, and needReset clears the buffer at the start of the next call once a packet is
 * complete.
 */
package unnamed;

import com.google.android.exoplayer2.util.ParsableByteArray;

import androidx.core.util.Preconditions;
import java.io.IOException;
import java.util.Arrays;

public final class OggPacketReader {
    public final OggPageHeader lacingReader = new OggPageHeader();
    /**
     * 65025 is 255 * 255, the largest payload a single page can hold; ensureCapacity grows the
     * buffer for packets spanning pages.
     */
    public final ParsableByteArray buffer = new ParsableByteArray(new byte[65025], 0);
    public int segmentIndex = -1;
    public boolean needReset;
    public int lacingCount;

    /**
     * Sums lacing values from index until a value below 255 ends the packet or the page runs out,
     * and leaves the number of values consumed in lacingCount. For example, sizes 255, 255, 10
     * give 520 with lacingCount 3.
     */
    public final int readSegmentLength(int index) {
        this.lacingCount = 0;
        int length = 0;
        do {
            if ((this.lacingCount + index) >= this.lacingReader.segmentCount) {
                break;
            }
            int segmentSize = this.lacingReader.segmentSizes[this.lacingCount + index];
            this.lacingCount++;
            length += segmentSize;
            if (segmentSize != 255) {
                break;
            }
        } while (true);
        return length;
    }

    public ParsableByteArray getBuffer() {
        return this.buffer;
    }

    public boolean readPacket(ExtractorInput input) throws IOException, InterruptedException {
        Preconditions.checkArgument(input != null);
        if (this.needReset) {
            this.needReset = false;
            this.buffer.reset(0);
        }
        while (!this.needReset) {
            if (this.segmentIndex < 0) {
                if (!this.lacingReader.readPage(input, true)) {
                    return false;
                }
                int segmentIndex = 0;
                int packetBytesPeeked = this.lacingReader.headerSize;
                // The page continues a packet while the buffer is still empty, so the start of
                // that packet was never read. Its leading segments are therefore skipped along
                // with the header.
                if ((this.lacingReader.headerType & 1) == 1 && this.buffer.limit() == 0) {
                    packetBytesPeeked += readSegmentLength(0);
                    segmentIndex += this.lacingCount;
                }
                input.skipFully(packetBytesPeeked);
                this.segmentIndex = segmentIndex;
            }
            int segmentLength = readSegmentLength(this.segmentIndex);
            int nextSegmentIndex = this.segmentIndex + this.lacingCount;
            if (segmentLength > 0) {
                if (this.buffer.capacity() < this.buffer.limit() + segmentLength) {
                    this.buffer.ensureCapacity(this.buffer.limit() + segmentLength);
                }
                input.readAvailable(this.buffer.getData(), this.buffer.limit(), segmentLength, false);
                this.buffer.setLimit(this.buffer.limit() + segmentLength);
                // A packet is complete once its last lacing value is below 255. A 255 at the end
                // of the page means the packet continues on the next page.
                this.needReset = this.lacingReader.segmentSizes[nextSegmentIndex - 1] != 255;
            }
            // Setting -1 makes the next loop iteration read a new page.
            int i = nextSegmentIndex == this.lacingReader.segmentCount ? -1 : nextSegmentIndex;
            this.segmentIndex = i;
        }
        return true;
    }
}
