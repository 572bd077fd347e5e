/*
 * Builds MediaPeriodInfo descriptors for the content and ad segments of a PlaybackTimeline and
 * works out which segment plays next. getNextMediaPeriodInfo chooses the next ad of the current
 * group, content after an ad group, the first ad of the following group, a postroll ad, or the
 * start of the next timeline period under repeatMode. The ForAd and ForContent helpers fill in
 * positions, durations and both last-segment flags. The caller must set timeline before any call,
 * and every lookup refills the shared period and window objects. Long.MIN_VALUE marks content that
 * runs to its period's end.
 */
package unnamed;

import android.util.Pair;

/**
 * Computes {@link MediaPeriodInfo}s for the periods of the current timeline.
 */
public final class MediaPeriodQueue {

    /**
     * Immutable information about a media period.
     */
    public static final class MediaPeriodInfo {

        /**
         * Identifies the content or ad media period within its timeline period.
         */
        public final StreamManager.TrackKey id;

        /**
         * The position at which to start playing the period, in microseconds.
         */
        public final long startPositionUs;

        /**
         * For content, the time of the ad group that ends it, or Long.MIN_VALUE when none follows;
         * ad segments carry Long.MIN_VALUE.
         */
        public final long requestedContentPositionUs;

        /**
         * For ads, the content position to resume at once the ad group is done; content built by
         * getMediaPeriodInfoForContent stores a fixed constant here.
         */
        public final long endPositionUs;

        /**
         * The duration of the period or ad, in microseconds.
         */
        public final long durationUs;

        /** Whether this is the last media period in its timeline period. */
        public final boolean isLastInPeriod;

        /** Whether this is the last media period in the timeline. */
        public final boolean isFinal;

        public MediaPeriodInfo(StreamManager.TrackKey id,
                               long startPositionUs,
                               long requestedContentPositionUs,
                               long endPositionUs,
                               long durationUs,
                               boolean isLastInPeriod,
                               boolean isFinal) {
            this.id = id;
            this.startPositionUs = startPositionUs;
            this.requestedContentPositionUs = requestedContentPositionUs;
            this.endPositionUs = endPositionUs;
            this.durationUs = durationUs;
            this.isLastInPeriod = isLastInPeriod;
            this.isFinal = isFinal;
        }

        /**
         * Copies every field and only remaps the id's period index.
         */
        public MediaPeriodInfo withPeriodIndex(int periodIndex) {
            return new MediaPeriodInfo(
                id.withPeriodIndex(periodIndex),
                startPositionUs,
                requestedContentPositionUs,
                endPositionUs,
                durationUs,
                isLastInPeriod,
                isFinal);
        }
    }

    /**
     * Scratch objects overwritten by each timeline lookup, so a value read from them must be used
     * before the next getPeriod or getWindow call.
     */
    public final PlaybackTimeline.Period period;
    public final PlaybackTimeline.Window window;

    public PlaybackTimeline timeline;
    /**
     * Passed to every getNextPeriodIndex call, so it affects which period counts as next and
     * whether a segment is final.
     */
    public int repeatMode;

    public MediaPeriodQueue() {
        period = new PlaybackTimeline.Period();
        window = new PlaybackTimeline.Window();
    }

    /**
     * Returns {@code mediaPeriodInfo} with its duration and flags recomputed for the current timeline.
     */
    public MediaPeriodInfo getFollowingMediaPeriodInfo(MediaPeriodInfo mediaPeriodInfo) {
        return updateMediaPeriodInfo(
            mediaPeriodInfo, mediaPeriodInfo.id);
    }

    /**
     * Returns the {@link MediaPeriodInfo} for a new media period for the specified {@code
     * timelinePeriodIndex}.
     */
    public MediaPeriodInfo getMediaPeriodInfoForPeriod(
        MediaPeriodInfo info, int timelinePeriodIndex) {
        // Only the period index changes; positions are kept and the flags are recomputed for the
        // new period.
        StreamManager.TrackKey newId = info.id.withPeriodIndex(timelinePeriodIndex);
        return updateMediaPeriodInfo(info, newId);
    }

    /**
     * Returns the next {@link MediaPeriodInfo} to handle playback, or null if it is not yet possible
     * to get the next media period info.
     */
    public MediaPeriodInfo getNextMediaPeriodInfo(
        MediaPeriodInfo info, long rendererPositionUs, long loadingPeriodPositionUs) {
        if (info.isLastInPeriod) {
            // A -1 index means no further period under the current repeatMode, so there is nothing
            // to queue.
            int nextPeriodIndex = timeline.getNextPeriodIndex(
                info.id.periodIndex, period, window, repeatMode);
            if (nextPeriodIndex == -1) {
                return null;
            }
            int nextWindowIndex = timeline.getPeriod(nextPeriodIndex, period).windowIndex;
            long startPositionUs = 0L;
            // The next period starts a new window, so start from that window's default position.
            if (timeline.getWindow(nextWindowIndex, window).firstPeriodIndex == nextPeriodIndex) {
                // Estimates how far into the next window playback will be when this period ends,
                // never below 0. For example, a renderer position of 10,000,000 us, a duration of
                // 5,000,000 us and a loading position of 12,000,000 us give 3,000,000 us.
                long projectedPositionUs = rendererPositionUs + info.durationUs - loadingPeriodPositionUs;
                Pair position = timeline.getPeriodPosition(
                    window,
                    period,
                    nextWindowIndex,
                    -9223372036854775807L,
                    Math.max(0L, projectedPositionUs));
                // A null position means the window cannot be resolved yet, so null is returned and
                // the caller must ask again later.
                if (position == null) {
                    return null;
                }
                nextPeriodIndex = (Integer) position.first;
                startPositionUs = (Long) position.second;
            }
            // resolvePeriodId returns an ad id when getAdGroupIndexAfterPositionUs finds a group
            // for the start position, so that group's ads are queued before content.
            return getMediaPeriodInfo(
                resolvePeriodId(nextPeriodIndex, startPositionUs), startPositionUs, startPositionUs);
        }
        StreamManager.TrackKey currentPeriodId = info.id;
        if (currentPeriodId.hasAdGroup()) {
            int adGroupIndex = currentPeriodId.adGroupIndex;
            timeline.getPeriod(currentPeriodId.periodIndex, period);
            int adCountInCurrentAdGroup = period.adGroupCounts[adGroupIndex];
            // A count of -1 means the group's size is not known yet, so the next segment cannot be
            // decided.
            if (adCountInCurrentAdGroup == -1) {
                return null;
            }
            int nextAdIndex = currentPeriodId.adIndex + 1;
            // With 3 ads in the group, adIndex 0 moves on to ad 1; adIndex 2 gives 3, which is not
            // below 3, so content follows instead.
            if (nextAdIndex < adCountInCurrentAdGroup) {
                return period.isAdIndexValid(adGroupIndex, nextAdIndex)
                    ? getMediaPeriodInfoForAd(
                    currentPeriodId.periodIndex,
                    adGroupIndex,
                    nextAdIndex,
                    info.endPositionUs)
                    : null;
            }
            // After the group's last ad, content resumes at the stored endPositionUs and runs
            // until the next ad group time, or to the period end when none follows.
            int nextAdGroupIndex = period.getAdGroupIndexForPositionUs(info.endPositionUs);
            long endPositionUs = nextAdGroupIndex == -1
                ? Long.MIN_VALUE
                : period.adGroupTimesUs[nextAdGroupIndex];
            return getMediaPeriodInfoForContent(
                currentPeriodId.periodIndex,
                info.endPositionUs,
                endPositionUs);
        }
        timeline.getPeriod(currentPeriodId.periodIndex, period);
        // Content that stopped at an ad group moves on to that group's first ad, keeping the stop
        // position as the place to return to.
        if (info.requestedContentPositionUs != Long.MIN_VALUE) {
            int nextAdGroupIndex = period.getAdGroupIndexAfterPositionUs(
                info.requestedContentPositionUs);
            return period.isAdIndexValid(nextAdGroupIndex, 0)
                ? getMediaPeriodInfoForAd(
                currentPeriodId.periodIndex,
                nextAdGroupIndex,
                0,
                info.requestedContentPositionUs)
                : null;
        }
        int adGroupCount = period.getAdGroupCount();
        if (adGroupCount != 0) {
            int lastAdGroupIndex = adGroupCount - 1;
            // Content has run to its end. A postroll group comes next when its time is
            // Long.MIN_VALUE, its first ad is valid and isAdAvailable is false; it is queued with
            // the period duration as the content resume position.
            if (period.adGroupTimesUs[lastAdGroupIndex] == Long.MIN_VALUE
                && !period.isAdAvailable(lastAdGroupIndex)
                && period.isAdIndexValid(lastAdGroupIndex, 0)) {
                long contentDurationUs = period.durationUs;
                return getMediaPeriodInfoForAd(
                    currentPeriodId.periodIndex, lastAdGroupIndex, 0, contentDurationUs);
            }
        }
        // Otherwise nothing follows within this period.
        return null;
    }

    public MediaPeriodInfo getMediaPeriodInfo(PlaybackSnapshot.Position playbackPosition) {
        // The snapshot's content position becomes the requested content position.
        return getMediaPeriodInfo(
            playbackPosition.periodId,
            playbackPosition.contentPositionUs,
            playbackPosition.startPositionUs);
    }

    /**
     * Returns a {@link MediaPeriodInfo} for {@code newId} with the positions of {@code mediaPeriodInfo}.
     *
     * @param mediaPeriodInfo A {@link MediaPeriodInfo}.
     * @param newId The new id of the media period.
     * @return The updated {@link MediaPeriodInfo}.
     */
    public final MediaPeriodInfo updateMediaPeriodInfo(
        MediaPeriodInfo mediaPeriodInfo, StreamManager.TrackKey newId) {
        long startPositionUs = mediaPeriodInfo.startPositionUs;
        long requestedContentPositionUs = mediaPeriodInfo.requestedContentPositionUs;
        // Flags are computed for the new id, which may sit in a different period from the old one.
        boolean isLastInTimelinePeriod = isLastPeriodInWindow(newId, requestedContentPositionUs);
        boolean isLastInTimeline =
            shouldKeepFollowingPeriod(newId, isLastInTimelinePeriod);
        timeline.getPeriod(newId.periodIndex, period);
        // This computed end becomes the new durationUs, while the previous endPositionUs is
        // carried over unchanged. For an ad it is the ad's length; for content it is the next ad
        // group time or, when that is Long.MIN_VALUE, the period duration.
        long endPositionUs =
            newId.hasAdGroup()
                ? period.getAdDurationUs(newId.adGroupIndex, newId.adIndex)
                : requestedContentPositionUs == Long.MIN_VALUE
                ? period.durationUs
                : requestedContentPositionUs;
        return new MediaPeriodInfo(
            newId,
            startPositionUs,
            requestedContentPositionUs,
            mediaPeriodInfo.endPositionUs,
            endPositionUs,
            isLastInTimelinePeriod,
            isLastInTimeline);
    }

    /**
     * Resolves the specified timeline period and position to a {@link StreamManager.TrackKey},
     * returning an ad id if an ad group is found for the position, or a content id if not.
     *
     * @param periodIndex The index of the timeline period to resolve.
     * @param startPositionUs The start position in microseconds.
     * @return The resolved id.
     */
    public StreamManager.TrackKey resolvePeriodId(
        int periodIndex, long startPositionUs) {
        timeline.fillPeriod(periodIndex, period, false);
        // The ad index is the group's adsPlayed count, so playback resumes at the first unplayed
        // ad: with 1 of 3 ads played, the id points at ad 1.
        int adGroupIndex = period.getAdGroupIndexAfterPositionUs(startPositionUs);
        return adGroupIndex == -1
            ? new StreamManager.TrackKey(periodIndex)
            : new StreamManager.TrackKey(
            periodIndex, adGroupIndex, period.adsPlayed[adGroupIndex]);
    }

    public final MediaPeriodInfo getMediaPeriodInfo(
        StreamManager.TrackKey id, long requestedContentPositionUs, long startPositionUs) {
        timeline.getPeriod(id.periodIndex, period);
        if (id.hasAdGroup()) {
            // An ad id whose index is not valid in its group yields null rather than a descriptor.
            if (!period.isAdIndexValid(id.adGroupIndex, id.adIndex)) {
                return null;
            }
            return getMediaPeriodInfoForAd(
                id.periodIndex, id.adGroupIndex, id.adIndex, requestedContentPositionUs);
        } else {
            // For content, the next ad group for startPositionUs bounds it, and that time is
            // passed on as its requested content position.
            int nextAdGroupIndex = period.getAdGroupIndexForPositionUs(startPositionUs);
            long endPositionUs =
                nextAdGroupIndex == -1
                    ? Long.MIN_VALUE
                    : period.adGroupTimesUs[nextAdGroupIndex];
            return getMediaPeriodInfoForContent(
                id.periodIndex,
                startPositionUs,
                endPositionUs);
        }
    }

    public final MediaPeriodInfo getMediaPeriodInfoForContent(
        int periodIndex,
        long startPositionUs,
        long requestedContentPositionUs) {
        StreamManager.TrackKey mediaPeriodId = new StreamManager.TrackKey(periodIndex);
        boolean isLastInPeriod = isLastPeriodInWindow(mediaPeriodId, requestedContentPositionUs);
        boolean isLastInTimeline =
            shouldKeepFollowingPeriod(mediaPeriodId, isLastInPeriod);
        timeline.getPeriod(mediaPeriodId.periodIndex, period);

        // With a 30,000,000 us period and an ad group at 10,000,000 us, durationUs is 10,000,000
        // us; with no following group it is 30,000,000 us.
        long durationUs = requestedContentPositionUs == Long.MIN_VALUE
            ? period.durationUs
            : requestedContentPositionUs;

        return new MediaPeriodInfo(
            mediaPeriodId,
            startPositionUs,
            requestedContentPositionUs,
            -9223372036854775807L,
            durationUs,
            isLastInPeriod,
            isLastInTimeline);
    }

    public final MediaPeriodInfo getMediaPeriodInfoForAd(
        int periodIndex,
        int adGroupIndex,
        int adIndex,
        long requestedContentPositionUs) {
        StreamManager.TrackKey mediaPeriodId = new StreamManager.TrackKey(periodIndex, adGroupIndex, adIndex);
        // isLastPeriodInWindow uses the requested position only for content, so ads pass
        // Long.MIN_VALUE.
        boolean isLastInPeriod = isLastPeriodInWindow(mediaPeriodId, Long.MIN_VALUE);
        boolean isLastInTimeline =
            shouldKeepFollowingPeriod(mediaPeriodId, isLastInPeriod);
        long durationUs =
            timeline.getPeriod(mediaPeriodId.periodIndex, period).getAdDurationUs(mediaPeriodId.adGroupIndex,
                mediaPeriodId.adIndex);

        long startPositionUs = 0;
        // Only the first unplayed ad of the group resumes at adResumePositionUs; every other ad
        // starts at 0.
        if (adIndex == period.adsPlayed[adGroupIndex]) {
            startPositionUs = period.adResumePositionUs;
        }

        return new MediaPeriodInfo(
            mediaPeriodId,
            startPositionUs,
            Long.MIN_VALUE,
            requestedContentPositionUs,
            durationUs,
            isLastInPeriod,
            isLastInTimeline);
    }

    public final boolean isLastPeriodInWindow(
        StreamManager.TrackKey id, long requestedContentPositionUs) {
        // Returns whether this segment ends its timeline period. A period with no ad groups is one
        // content segment, so it is always last.
        int adGroupCount = timeline.getPeriod(id.periodIndex, period).getAdGroupCount();

        if (adGroupCount == 0) {
            return true;
        } else {
            int lastAdGroupIndex = adGroupCount - 1;

            boolean isAd = id.hasAdGroup();
            if (period.adGroupTimesUs[lastAdGroupIndex] != Long.MIN_VALUE) {
                // There is no postroll ad.
                return !isAd && requestedContentPositionUs == Long.MIN_VALUE;
            } else {
                // For example, with a postroll group of 2 ads, ad index 1 is last, and content is
                // last only once adsPlayed reaches 2.
                int postrollAdCount = period.adGroupCounts[lastAdGroupIndex];
                if (postrollAdCount == -1) {
                    // The number of postroll ads is not known yet.
                    return false;
                } else if (isAd && id.adGroupIndex == lastAdGroupIndex && id.adIndex == postrollAdCount - 1) {
                    // This is the last postroll ad.
                    return true;
                } else {
                    // Content is last only once all postroll ads have been played.
                    return !isAd && period.adsPlayed[lastAdGroupIndex] == postrollAdCount;
                }
            }
        }
    }

    public final boolean shouldKeepFollowingPeriod(
        StreamManager.TrackKey mediaPeriodId, boolean isLastInPeriod) {
        // True only when the window is not dynamic, no period follows under repeatMode and the
        // segment ends its period, which makes it the final segment of the timeline.
        int windowIndex = timeline.getPeriod(mediaPeriodId.periodIndex, period).windowIndex;
        return !timeline.getWindow(windowIndex, window).isDynamic
            && timeline.getNextPeriodIndex(mediaPeriodId.periodIndex, period, window, repeatMode) == -1
            && isLastInPeriod;
    }
}
