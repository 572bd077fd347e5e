package unnamed;

/**
 * Parses the payload of one kind of transport stream packet. The nested classes are what its
 * readers share: track ids and the DVB subtitle descriptors.
 */
public interface TsPayloadReader {

    /**
     * One DVB subtitle of a stream: its language and the bytes that initialise its decoder.
     */
    final class DvbSubtitleInfo {
        public final String language;
        public final int type;
        public final byte[] initializationData;

        public DvbSubtitleInfo(String language, int type, byte[] initializationData) {
            this.language = language;
            this.type = type;
            this.initializationData = initializationData;
        }
    }

    /**
     * Hands out the track ids of a program: the first is firstTrackId, each next one
     * trackIdIncrement further. formatId is the id prefixed with "programNumber/" when the
     * program number is set.
     */
    final class TrackIdFactory {
        public static final int ID_UNSET = Integer.MIN_VALUE;

        public final String formatIdPrefix;
        public final int firstTrackId;
        public final int trackIdIncrement;
        public int trackId;
        public String formatId;

        public TrackIdFactory(int programNumber, int firstTrackId, int trackIdIncrement) {
            this.formatIdPrefix = programNumber != ID_UNSET ? programNumber + "/" : "";
            this.firstTrackId = firstTrackId;
            this.trackIdIncrement = trackIdIncrement;
            this.trackId = ID_UNSET;
        }

        public void generateNewId() {
            trackId = trackId == ID_UNSET ? firstTrackId : trackId + trackIdIncrement;
            formatId = formatIdPrefix + trackId;
        }

        /**
         * The ids may only be read after generateNewId.
         */
        public void maybeThrowUninitializedError() {
            if (trackId == ID_UNSET) {
                throw new IllegalStateException("generateNewId() must be called before retrieving ids.");
            }
        }
    }
}
