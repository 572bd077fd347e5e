/*
 * A task whose run passes the task itself to the target's releaseOutputBuffer.
 */
package unnamed;

public final class DelegatingTask extends OffsetCueSet {

  public final BufferDecoder target;

  public DelegatingTask(BufferDecoder target) {
    this.target = target;
  }

  @Override
  public final void run() {
    target.releaseOutputBuffer(this);
  }
}
