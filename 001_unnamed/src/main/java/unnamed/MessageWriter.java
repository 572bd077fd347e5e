/*
 * Abstract writer of a message to an output target, plus one shared static instance.
 */
package unnamed;

import java.io.IOException;

public abstract class MessageWriter {
  public abstract void writeTo(OutputTarget output) throws IOException;
  public static MessageWriter instance;
}
