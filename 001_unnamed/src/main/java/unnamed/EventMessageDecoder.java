/*
 * Decodes one DASH emsg event message payload into Metadata. It reads two null-terminated strings,
 * the timescale, the presentation time and the duration. The bytes left up to the buffer's limit
 * are copied as the message body.
 */
package unnamed;

import com.google.android.exoplayer2.util.ParsableByteArray;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Decodes event message metadata.
 */
public final class EventMessageDecoder implements MetadataDecoder {

  @SuppressWarnings("ByteBufferBackingArray")
  @Override
  public Metadata decode(TimedBuffer inputBuffer) {
    ByteBuffer buffer = inputBuffer.data;
    // Reads the buffer's whole backing array from index 0, ignoring its position. The limit marks
    // the end.
    byte[] data = buffer.array();
    int size = buffer.limit();
    ParsableByteArray emsgData = new ParsableByteArray(data, size);
    String schemeIdUri = emsgData.readNullTerminatedString();
    String value = emsgData.readNullTerminatedString();
    long timescale = emsgData.readUnsignedInt();
    emsgData.skipBytes(4); // presentation_time_delta
    // Multiplying before dividing keeps sub-second precision: 135000 ticks at timescale 90000
    // gives 135000000 / 90000 = 1500 ms. A timescale of 0 would throw.
    long presentationTimeMs = emsgData.readUnsignedInt() * 1000L
        / timescale;
    long durationMs = emsgData.readUnsignedInt();
    // Whatever follows the fixed fields, up to the limit, becomes the message data, and may be
    // empty.
    byte[] messageData = Arrays.copyOfRange(data, emsgData.getPosition(), size);
    return new Metadata(new EventMessage(schemeIdUri, value, presentationTimeMs, durationMs,
        messageData));
  }

}
