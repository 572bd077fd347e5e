/*
 * Abstract strategy for writing a throwable to a PrintWriter.
 */
package unnamed;

import java.io.PrintWriter;

public abstract class ThrowablePrinter {

    public abstract void printTo(Throwable throwable, PrintWriter writer);
}
