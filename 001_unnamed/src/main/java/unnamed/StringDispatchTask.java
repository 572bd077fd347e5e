/*
 * A Runnable that hands a fixed string to a TextTarget when it runs, so the call can be posted or
 * queued.
 */
package unnamed;

public final class StringDispatchTask implements Runnable {
    public final TextTarget target;
    public final String text;

    public StringDispatchTask(TextTarget target, String text) {
        this.target = target;
        this.text = text;
    }

    public final void run() {
        this.target.handle(this.text);
    }
}
