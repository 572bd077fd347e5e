/*
 * Estimates network bitrate from transfer callbacks, with every method synchronized on the
 * instance. onTransferStart opens a timing window when the first concurrent transfer begins, and
 * onBytesTransferred adds bytes to it. onTransferEnd closes the window and feeds a bits-per-second
 * sample into a sliding median. getBitrateEstimate stays at -1 until enough time or bytes have
 * accumulated.
 */
package unnamed;

import com.google.android.exoplayer2.upstream.DataSpec;

import android.os.Handler;

public final class BandwidthEstimator implements BandwidthMeter, Stateful<Object> {
   public final SlidingPercentile slidingPercentile;
   public final Clock clock;
   public int activeRequests;
   public long sampleStartTime;
   public long bytesInInterval;
   public long elapsedMillis;
   public long bytesTotal;
   public long bitrateEstimate;
   public final Handler handler = null;

   public BandwidthEstimator() {
      slidingPercentile = new SlidingPercentile(2000);
      clock = Clock.DEFAULT;
      bitrateEstimate = -1;
   }

   public synchronized long getBitrateEstimate() {
      return bitrateEstimate;
   }

   public synchronized void onTransferStart(Object source, DataSpec dataSpec) {
      if (activeRequests == 0) {
         sampleStartTime = clock.a();
      }
      activeRequests++;
   }

   public synchronized void onBytesTransferred(Object source, int bytes) {
      bytesInInterval += bytes;
   }

   public synchronized void onTransferEnd(Object source) {
      bh.c(activeRequests > 0);
      long now = clock.a();
      int intSampleDuration = (int) (now - sampleStartTime);
      elapsedMillis += (long) intSampleDuration;
      bytesTotal += bytesInInterval;
      if (intSampleDuration > 0) {
         // Example: 50000 bytes in 400 ms gives 50000*8000/400 = 1,000,000 bits per second, passed
         // with the integer square root of the byte count, 223.
         slidingPercentile.addSample((int) Math.sqrt(bytesInInterval), (float) ((bytesInInterval * 8000) / intSampleDuration));
         // Until 2000 ms or 524288 bytes in total have been seen, the estimate keeps its previous
         // value.
         if (elapsedMillis >= 2000 || bytesTotal >= 524288) {
            float percentile = slidingPercentile.getPercentile(0.5F);
            bitrateEstimate = Float.isNaN(percentile) ? -1 : (long) percentile;
         }
      }
      activeRequests--;
      if (activeRequests > 0) {
         sampleStartTime = now;
      }
      bytesInInterval = 0;
   }
}
