/*
 * An IOException subtype that adds no fields or constructors of its own.
 */
package unnamed;

import java.io.IOException;

public class ParseFailure extends IOException {
}
