package unnamed;

import com.google.android.exoplayer2.util.ParsableByteArray;

public abstract class ChunkWriter {
    public final TrackOutput target;

    public abstract void writeChunk(ParsableByteArray chunk, long timeUs)
            throws ErrorBase;

    public abstract boolean accepts(ParsableByteArray chunk)
            throws ErrorBase;

    public ChunkWriter(TrackOutput target) {
        this.target = target;
    }

    /**
     * A chunk the subclass does not accept is dropped without an exception.
     */
    public final void write(ParsableByteArray chunk, long timeUs) throws ErrorBase {
        if (accepts(chunk)) {
            writeChunk(chunk, timeUs);
        }
    }

    public static final class InvalidChunkException extends ErrorBase {
        public InvalidChunkException(String msg) {
            super(msg);
        }
    }
}
