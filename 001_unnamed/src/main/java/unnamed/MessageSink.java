package unnamed;

public interface MessageSink {
    /**
     * Varargs, so a single call may pass zero, one or many entries.
     */
    void dispatch(WorkEntry... entryArr);

    void log(String str);
}
