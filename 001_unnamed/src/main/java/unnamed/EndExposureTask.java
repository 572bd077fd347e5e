/*
 * Ends one exposure of an ad unit on an AdExposureTracker, working under the tracker's lock after
 * flushPending. A per-unit counter is decremented. At zero, the unit's exposure time since its
 * recorded start is reported. When no units remain, the total time since firstExposureTime is
 * reported and that field is reset.
 */
package unnamed;

public final class EndExposureTask implements Runnable {
    public final AdExposureTracker owner;

    public final String adUnitId;

    public final long startTime;

    public EndExposureTask(AdExposureTracker owner, String adUnitId, long startTime) {
        this.owner = owner;
        this.adUnitId = adUnitId;
        this.startTime = startTime;
    }

    @Override
    public final void run() {
        AdExposureTracker tracker = owner;
        String adIdentifier = adUnitId;
        long time = startTime;

        tracker.lock.acquire();

        tracker.flushPending();

        Logger.debug(adIdentifier);

        Integer count = tracker.exposureCounts.get(adIdentifier);

        if (count != null) {
            AdStats adView = tracker.getStatsHolder().getStats();

            // Nested exposures are counted, so only the last end of a unit reports; for example, a
            // count of 2 is stored back as 1.
            count -= 1;

            if (count == 0) {
                tracker.exposureCounts.remove(adIdentifier);

                Long startTime = tracker.startTimes.get(adIdentifier);

                if (startTime == null) {
                    tracker.getLogger().errorLog.log("First ad unit exposure time was never set");
                } else {
                    // The local startTime here is the map value, not the field, whose value is in
                    // time. For example, a start of 1000 and an end of 4500 report 3500.
                    long exposure = time - startTime;

                    tracker.startTimes.remove(adIdentifier);

                    tracker.reportAdUnitExposure(adUnitId, exposure, adView);
                }

                if (tracker.exposureCounts.isEmpty()) {
                    long startTime2 = tracker.firstExposureTime;

                    // Zero means no first exposure was recorded, so the total is only reported
                    // when that field holds a nonzero start.
                    if (startTime2 == 0) {
                        tracker.getLogger().errorLog.log("First ad exposure time was never set");
                    } else {
                        time -= startTime2;

                        tracker.reportTotalExposure(time, adView);

                        tracker.firstExposureTime = 0;
                    }
                }
            } else {
                tracker.exposureCounts.put(adIdentifier, count);
            }
        } else {
            tracker.getLogger().errorLog.log("Call to endAdUnitExposure for unknown ad unit id", adIdentifier);
        }
    }
}
