/*
 * Base for writers that pass parsed chunks to a TrackOutput. Callers use write, which asks the
 * subclass's accepts check first and passes the chunk and its timestamp to writeChunk only when it
 * returns true. A rejected chunk is dropped without any error.
 */
package unnamed;

import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.util.ParsableByteArray;

public abstract class ChunkWriter {
    public final TrackOutput target;

    public abstract void writeChunk(ParsableByteArray chunk, long timeUs)
            throws ParserException;

    public abstract boolean accepts(ParsableByteArray chunk)
            throws ParserException;

    public ChunkWriter(TrackOutput target) {
        this.target = target;
    }

    public final void write(ParsableByteArray chunk, long timeUs) throws ParserException {
        if (accepts(chunk)) {
            writeChunk(chunk, timeUs);
        }
    }

    public static final class InvalidChunkException extends ParserException {
        public InvalidChunkException(String msg) {
            super(msg);
        }
    }
}
