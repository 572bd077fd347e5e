/*
 * Chooses a starting track from the group's formats by comparing each format's bitrate with a
 * bandwidth figure. That figure is the meter's estimate scaled by bandwidthFraction when the meter
 * is a BandwidthEstimator with an estimate, and maxInitialBitrate otherwise. Factory fills fixed
 * tuning values and hands them, with the group and track indices, to the constructor. The chosen
 * index is computed once during construction and then reported by getSelectedIndex.
 */
package unnamed;

public class BandwidthAdaptiveTrackSelection extends BaseTrackSelection {
    @Override
    public int getSelectedIndex() {
        // In the shown code only the constructor assigns selectedIndex, so this returns the index
        // chosen at construction.
        return selectedIndex;
    }

    public static final class Factory implements TrackSelection.Factory {
        public final BandwidthMeter bandwidthMeter;
        public final int maxInitialBitrate;
        public final int minDurationForQualityIncreaseMs;
        public final int maxDurationForQualityDecreaseMs;
        public final float bandwidthFraction;
        public final int minDurationToRetainAfterDiscardMs;


        public Factory(BandwidthMeter bandwidthMeter) {
            this.bandwidthMeter = bandwidthMeter;
            // Fixed defaults: 800000 bits per second for the starting cap and 75% of the estimate
            // as the usable share.
            this.maxInitialBitrate = 800000;
            this.minDurationForQualityIncreaseMs = 10000;
            this.maxDurationForQualityDecreaseMs = 25000;
            this.minDurationToRetainAfterDiscardMs = 25000;
            this.bandwidthFraction = 0.75f;
        }
        public TrackSelection createTrackSelection(FormatGroup groups , int[] tracks) {
            return new BandwidthAdaptiveTrackSelection(groups ,
                tracks ,
                bandwidthMeter ,
                maxInitialBitrate ,
                minDurationForQualityIncreaseMs ,
                maxDurationForQualityDecreaseMs ,
                minDurationToRetainAfterDiscardMs ,
                bandwidthFraction);
        }
    }
    public final BandwidthMeter bandwidthMeter;
    public final int defaultBitrate;
    public final float bandwidthFraction;
    public int selectedIndex;

    public BandwidthAdaptiveTrackSelection(FormatGroup groups ,
                                           int[] tracks ,
                                           BandwidthMeter bandwidthMeter ,
                                           int maxInitialBitrate ,
                                           long minDurationForQualityIncreaseMs ,
                                           long maxDurationForQualityDecreaseMs ,
                                           long minDurationToRetainAfterDiscardMs ,
                                           float bandwidthFraction) {
        super(groups , tracks);
        this.bandwidthMeter = bandwidthMeter;
        defaultBitrate = maxInitialBitrate;
        this.bandwidthFraction = bandwidthFraction;
        // Any BandwidthMeter other than BandwidthEstimator is treated as having no estimate.
        long effectiveBitrate = this.bandwidthMeter instanceof BandwidthEstimator
            ? ((BandwidthEstimator) this.bandwidthMeter).getBitrateEstimate() : -1L;
        // -1 means no estimate is available yet
        if(effectiveBitrate == -1L) {
            effectiveBitrate = defaultBitrate;
        } else {
            // Scaling keeps headroom below the estimate: an estimate of 1000000 with fraction 0.75
            // gives 750000, and the cast drops any fraction of a bit.
            effectiveBitrate = (long)(effectiveBitrate * this.bandwidthFraction);
        }
        // pick the first format within the bitrate, else the last one checked
        int i;
        int lastIndex = 0;
        // Scans formats in their stored order and stops at the first one that fits. With bitrates
        // 2000000, 1200000, 600000 and a limit of 800000, the loop breaks at i = 2.
        for(i = 0;i < length;i++) {
            if(formats[i].bitrate <= effectiveBitrate) {
                break;
            }
            lastIndex = i;
        }
        // No format fit: lastIndex was updated on every pass, so it holds length - 1, the last
        // format; with an empty group it stays 0.
        if(i >= length) {
            i = lastIndex;
        }
        this.selectedIndex = i;
    }
}
