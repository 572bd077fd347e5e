package unnamed;

public class FrameTimeline {
    public final long[] timestamps;

    /** 1000 divided by the number of gaps between the timestamps */
    public final float stepMs;

    public int index;

    public FrameTimeline(long[] timestamps) {
        this.timestamps = timestamps;
        // Needs at least two timestamps. With one, the division is by zero and yields infinity.
        this.stepMs = 1000.0f / (timestamps.length - 1);
    }

}
