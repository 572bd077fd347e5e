package unnamed;

/**
 * Turns one delivery of an ad config into the source that loads it.
 */
public interface SectionMapper {
    SectionSource map(CachedRequest request) throws MessageException;

    final class EntryKey {
        private EntryKey() {
        }

        /**
         * "provider,format,bundleId" of the delivery.
         */
        public static String of(CachedRequest request) {
            return request.provider + "," + request.converter + "," + request.bundleId;
        }
    }
}
