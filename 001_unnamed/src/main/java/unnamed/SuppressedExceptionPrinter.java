/*
 * Before each lookup, the registry's map drops every reference its queue has delivered, so entries
 * whose owners were collected do not build up.
 */
package unnamed;

import java.io.PrintWriter;
import java.lang.ref.Reference;
import java.util.List;

/**
 * Prints a throwable's stack trace followed by the suppressed throwables recorded for it.
 */
public final class SuppressedExceptionPrinter extends ThrowablePrinter {
    public final SuppressedRegistry suppressedRegistry = new SuppressedRegistry();

    @Override
    public final void printTo(Throwable throwable, PrintWriter writer) {
        throwable.printStackTrace(writer);
        SuppressedRegistry r = suppressedRegistry;
        for (Reference<? extends Throwable> ref = r.queue.poll(); ref != null; ref = r.queue.poll()) {
            r.map.remove(ref);
        }
        // The probe key wraps this throwable with a null second argument and serves only for this
        // lookup.
        SuppressedRegistryKey weakReference = new SuppressedRegistryKey(throwable, null);
        List<Throwable> suppressedExceptions = r.map.get(weakReference);
        // With no entry, only the throwable's own trace is printed.
        if (suppressedExceptions == null) return;
        synchronized (suppressedExceptions) {
            // Each suppressed throwable is printed with a "Suppressed: " prefix while the list's
            // monitor is held.
            for (Throwable s : suppressedExceptions) {
                writer.print("Suppressed: ");
                s.printStackTrace(writer);
            }
        }
    }
}
