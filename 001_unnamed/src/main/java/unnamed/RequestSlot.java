/*
 * Mutable holder that pairs a required, fixed request source with a payload, state and timestamp.
 */
package unnamed;

public final class RequestSlot {
        public final RequestSource source;

        public Object payload;

        public int state;

        public long timestamp;

        public RequestSlot(RequestSource newSource) {
            if (newSource == null)
                throw new NullPointerException();

            source = newSource;
        }
    }
