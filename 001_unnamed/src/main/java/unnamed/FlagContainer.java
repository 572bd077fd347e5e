/*
 * Holds a Flags type whose constructor accepts two booleans but stores neither.
 */
package unnamed;

public interface FlagContainer {

    class Flags {
        public Flags (boolean isReading, boolean isNoisyReceiverUnregistered) {
        }
    }
}
