/*
 * Named performance buckets created once in a static block; only INPUT_TOUCH and INPUT_TOUCH_SP
 * are kept in fields. start and stop only call MainThreadUtils.initialize, and the nested Ticker's
 * methods are empty.
 */
package unnamed;

public class PerfBucket {
    /**
     * Six ascending thresholds starting at zero, matching the six labels in the static block.
     */
    public static final long[] bucketLimits = {0, 8000000, 16000000, 32000000, 64000000, 128000000};
    public static final PerfBucket inputTouch;
    public static final PerfBucket inputTouchSp;

    static {
        String[] bucketLabels = {"8", "16", "32", "64", "128", "128+"};
        inputTouch = new PerfBucket("INPUT_TOUCH");
        inputTouchSp = new PerfBucket("INPUT_TOUCH_SP");
        new PerfBucket("PAINT");
        new PerfBucket("PAINT_SP");
        new PerfBucket("LAYOUT");
        new PerfBucket("LAYOUT_SP");
    }

    public PerfBucket(String name) {
        long[] counts = new long[bucketLimits.length];
    }

    public void start() {
        MainThreadUtils.initialize();
    }

    public void stop() {
        MainThreadUtils.initialize();
    }

    public static class Ticker {

        public long timestamp;

        public void start() {
        }

        public void stop() {
        }
    }
}
