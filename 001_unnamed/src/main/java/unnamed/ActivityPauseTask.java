/*
 * Runs the pause step for an ActivityTracker. It refreshes and then finishes the current session,
 * may set a stored session flag, flushes the event queue and the uploader, and logs the pause
 * time. When lastResumeMs is non-zero, it also adds the time since that resume to the stored
 * total.
 */
package unnamed;

/**
 * ActivityTracker.pause action
 */
public final class ActivityPauseTask implements Runnable {

    public final ActivityTracker activity;
    /**
     * Pause time in milliseconds, in the same unit as lastResumeMs, since their difference is
     * added to the total time.
     */
    public final long pauseTimeMs;

    public ActivityPauseTask(final ActivityTracker tracker, final long pauseTimeMs) {
        activity = tracker;
        this.pauseTimeMs = pauseTimeMs;
    }

    @Override
    public final void run() {

        // Update the current session
        activity.checkReady();
        activity.updateSession();

        // Mark the session as finished
        final ConfigSet configSet = activity.config.features;
        final SessionState session = activity.getSession();
        session.finish();
        // The stored flag is set only when the feature config enables SESSION_FLAG for this
        // session's ID; otherwise it is left unchanged.
        if (configSet.isEnabled(session.sessionId, Flags.SESSION_FLAG)) {
            activity.getPrefs().sessionFlag.set(true);
        }
        activity.eventQueue.flush();
        activity.uploader.flush();
        activity.getLogger().infoLog.log("Activity paused, time", pauseTimeMs);

        // update timer
        if (0L != activity.lastResumeMs) {
            final TimeCounter totalTime = activity.getPrefs().totalTime;
            // Resume 1000, pause 4000 and stored total 10000 pass 3000 to add().
            totalTime.add(pauseTimeMs - activity.lastResumeMs);
        }
    }
}
