/*
 * Declares no members; instances are Serializable only through the marker interface.
 */
package unnamed;

import java.io.Serializable;

public class SerializableMarker implements Serializable {
}
