/*
 * Base for timed work: subclasses handle each tick with the milliseconds left and handle the
 * finish. The start and stop hooks do nothing by default.
 */
package unnamed;

public abstract class TickingTask {

  public TickingTask(LongListAppender appender) {
  }

  public void onStart() {
  }
  public abstract void onTick(long timeLeftMillis);
  public abstract void onFinish();

  public void onStop() {}
}
