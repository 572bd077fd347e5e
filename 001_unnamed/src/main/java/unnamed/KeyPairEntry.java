/*
 * Pairs a key pair with a timestamp, giving value equality over the timestamp and both keys.
 */
package unnamed;

import java.security.KeyPair;
import java.util.Arrays;

public final class KeyPairEntry {

  public final KeyPair keyPair;
  public final long timestamp;

  public KeyPairEntry(KeyPair keyPair, long timestamp) {
    this.keyPair = keyPair;
    this.timestamp = timestamp;
  }

  @Override
  public final boolean equals(Object object) {
    if (!(object instanceof KeyPairEntry)) {
      return false;
    }
    KeyPairEntry entry = (KeyPairEntry) object;
    // Public and private keys are compared separately rather than as KeyPair objects; hashCode
    // hashes the same three values, so equal entries hash alike.
    return timestamp == entry.timestamp
        && keyPair.getPublic().equals(entry.keyPair.getPublic())
        && keyPair.getPrivate().equals(entry.keyPair.getPrivate());
  }

  @Override
  public final int hashCode() {
    return Arrays.hashCode(new Object[] {keyPair.getPublic(), keyPair.getPrivate(), timestamp});
  }
}
