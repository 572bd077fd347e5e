package unnamed;

import android.os.Trace;

/**
 * A named section of the system trace, opened with begin() and closed with end() on one thread.
 */
public class TraceSection {
    public final String name;

    public TraceSection(String name) {
        this.name = name;
    }

    public void begin() {
        Trace.beginSection(name);
    }

    public void end() {
        Trace.endSection();
    }
}
