/*
 * Decides whether and when each hint type may appear, creates hint objects on demand and keeps at
 * most one live hint per type. Show counts, dates, session numbers, click counts and disable flags
 * persist in the hints preferences, and shouldShow checks them against each type's limits. The
 * constructor registers the event handler and per-type triggers on the event bus. showHint creates
 * or reactivates a hint. onReadyForHint then passes a pending hint to the activity when it is a
 * HintHost, subject to blockers and a throttle between different types. Shown, hidden and canceled
 * events update preferences or dispose hints, and the pendingTask listener is told when the hint
 * set changes.
 */
package com.opera.android.hints;

import android.content.SharedPreferences;

import com.opera.android.OperaMainActivity;
import com.opera.android.ResetUIOperation;
import com.opera.android.analytics.FeatureTracker;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import unnamed.AppServices;
import unnamed.AppUtils;
import unnamed.BackButtonHint;
import unnamed.EventBus;
import unnamed.EventLogger;
import unnamed.HintHost;
import unnamed.HintsChangedListener;
import unnamed.MainThreadUtils;
import unnamed.PrefCategory;
import unnamed.Timed;
import unnamed.TooltipHint;

public class HintManager {
    /**
     * Five minutes, or 300000 ms. While click detection is on, a different hint type is held back
     * until this much time has passed since the last hint was handed to the host.
     */
    public static final long SHOW_INTERVAL_MILLIS = TimeUnit.MINUTES.toMillis(5);

    /**
     * A type with no entry is treated as ready by showHint and is skipped by resetHint and
     * onHintShown.
     */
    public final Map<HintType, HintCondition> schedules = new EnumMap<>(HintType.class);
    /**
     * Live hint per type. showHint adds an entry and disposeHint removes it.
     */
    public Map<HintType, Hint> hints = new EnumMap<>(HintType.class);
    /**
     * Trigger objects registered on the bus. Non-back-button types drop theirs once their hint is
     * shown.
     */
    public Map<HintType, Object> subscribers = new EnumMap<>(HintType.class);
    public final EventLogger hintLogger = new EventLogger("HintsLogger");
    public OperaMainActivity activity;
    /**
     * List.remove drops one occurrence, so a blocker added twice must be removed twice before
     * hasBlockers clears.
     */
    public List<Object> blockers = new ArrayList<>();
    public boolean hasBlockers;
    public boolean paused;
    public final EventHandler eventHandler = new EventHandler();
    public final HintsChangedListener.Holder pendingTask = new HintsChangedListener.Holder();
    /**
     * Set only when a hint is handed to the host, and read by the throttle in onReadyForHint.
     */
    public HintType lastHintType;
    public long lastHintTime;

    /**
     * Only types that still pass shouldShow get a trigger. Of these, only BACK_BUTTON is given one
     * here, and only when hints are allowed.
     */
    public HintManager() {
        for (HintType hintType : HintType.values()) {
            if (shouldShow(hintType)) {
                Object subscriber = null;
                switch (hintType) {
                    case BACK_BUTTON:
                        if (AppUtils.areHintsAllowed()) {
                            subscriber = new BackButtonHint.Trigger();
                        }
                        break;
                }
                if (subscriber != null) {
                    subscribers.put(hintType, subscriber);
                    hintLogger.log(EventLogger.Category.HINTS, 1, hintType.getLogName());
                }
            }
        }

        EventBus.register(eventHandler);
        for (Object subscriber : subscribers.values()) {
            EventBus.register(subscriber);
        }
        AppServices.getSearchIndex().update();
    }

    /**
     * Writes the date and bumps the show count in one edit. For example, a stored count of 2
     * becomes 3, and a missing count becomes 1.
     */
    public static void setLastShownDate(HintType type, long date) {
        SharedPreferences prefs = AppServices.getPreferences(PrefCategory.HINTS);
        prefs.edit()
                .putLong(type.getDatePrefKey(), date)
                .putInt(type.getCountPrefKey(), prefs.getInt(type.getCountPrefKey(), 0) + 1)
                .apply();
    }

    /**
     * A negative limit means unlimited. Example: ADBLOCK_ACHIEVEMENT has maxShows 1, so once the
     * date and a count of 1 are stored, 1 >= 1 blocks it. If a date exists without a count, the
     * count is read as 1.
     */
    public static boolean shouldShow(HintType hintType) {
        SharedPreferences prefs = AppServices.getPreferences(PrefCategory.HINTS);
        // A hint without a stored date has never been shown.
        boolean maxShowsReached =
                hintType.maxShows >= 0
                        && (prefs.contains(hintType.getDatePrefKey())
                                ? prefs.getInt(hintType.getCountPrefKey(), 1)
                                : 0)
                                >= hintType.maxShows;
        boolean maxClicksReached =
                hintType.maxClicks >= 0
                        && AppServices.getPreferences(PrefCategory.HINTS)
                                        .getInt(hintType.name() + "_click_count", 0)
                                >= hintType.maxClicks;
        return !maxShowsReached && !maxClicksReached;
    }

    /**
     * The user has seen what the hint points at, so it is not offered again.
     */
    public void markSeen(HintType hintType) {
        AppServices.getPreferences(PrefCategory.HINTS)
                .edit()
                .putBoolean(hintType.getDisablePrefKey(), true)
                .apply();
    }

    /**
     * A finishing activity is reported as null, so callers treat it the same as having no
     * activity.
     */
    public OperaMainActivity getActivity() {
        if (activity != null && activity.isFinishing()) {
            return null;
        }
        return activity;
    }

    /**
     * The date is written as 0 rather than removed, so the date key still exists. shouldShow then
     * reads the zeroed count, and 0 stays under any positive maxShows.
     */
    public void resetHint(HintType hint) {
        AppServices.getPreferences(PrefCategory.HINTS)
                .edit()
                .putInt(hint.name() + "_session", 0)
                .putInt(hint.getCountPrefKey(), 0)
                .putLong(hint.getDatePrefKey(), 0L)
                .putBoolean(hint.name() + "_disable", false)
                .apply();
        // The schedule entry is kept, and only its state is cleared.
        HintCondition condition = schedules.get(hint);
        if (condition != null) {
            condition.clear();
        }
    }

    public void setBlocker(Object blocker, boolean add) {
        MainThreadUtils.initialize();
        blockers.contains(blocker);
        if (add) {
            blockers.add(blocker);
            hasBlockers = true;
        } else {
            blockers.remove(blocker);
            if (blockers.isEmpty()) {
                hasBlockers = false;
            }
        }
    }

    /**
     * Returns null when the activity is gone or finishing, and for any type other than these
     * three.
     */
    public final Hint createHint(HintType hint) {
        OperaMainActivity activity = getActivity();
        if (activity == null) {
            return null;
        }
        switch (hint) {
            case MEDIA_LINKS_NEW:
            case ADBLOCK_ACHIEVEMENT:
                return new TooltipHint(activity, hint);
            case BACK_BUTTON:
                return new BackButtonHint(activity);
            default:
                return null;
        }
    }

    public final boolean isClickDetectionOn() {
        return AppServices.getPreferences(PrefCategory.HINTS).getBoolean("cd_on", true);
    }

    /**
     * Does not display anything. It returns null when there is no activity, the type is disabled,
     * its condition isn't ready, its existing hint is pending or visible, or no hint can be built.
     * The hint becomes visible later, through onReadyForHint.
     */
    public Hint showHint(HintType hintType) {
        boolean shouldShow =
                getActivity() != null
                        && !AppServices.getPreferences(PrefCategory.HINTS)
                                .getBoolean(hintType.getDisablePrefKey(), false);
        if (shouldShow) {
            Hint hint = hints.get(hintType);
            HintCondition condition = schedules.get(hintType);
            shouldShow =
                    (condition == null || condition.isReady())
                            && (hint == null || (!hint.isPending() && !hint.isVisible()));
        }

        if (shouldShow) {
            Hint hint = hints.get(hintType);
            boolean isNew = false;
            if (hint == null) {
                hint = createHint(hintType);
                isNew = true;
                if (hint == null) return null;
                hints.put(hintType, hint);
            }

            // A freshly built hint is stored as is, and only a reused one is switched back to
            // active.
            if (!isNew) {
                hint.setActive(true);
            }

            hintLogger.log(EventLogger.Category.HINTS, 2, hintType.getLogName());

            // The listener is told about the change before the hint is returned to the caller.
            if (pendingTask.isSet()) {
                pendingTask.get().onHintsChanged();
            }
            return hint;
        }
        return null;
    }

    /**
     * Carries a type to onReadyForHint, which decides whether that type's pending hint is handed
     * to the host.
     */
    public static class ReadyForHintEvent {
        public final HintType type;

        public ReadyForHintEvent(HintType type) {
            this.type = type;
        }
    }

    /**
     * An inner class, so its handlers share the manager's maps, blockers and throttle fields. The
     * constructor registers it on the bus.
     */
    public class EventHandler {
        @Timed
        public void onResetUi(ResetUIOperation resetUIOperation) {
            // Calls show on every tracked hint, whatever its pending or visible state.
            for (Map.Entry<HintType, Hint> hint : hints.entrySet()) {
                hint.getValue().show();
            }
        }

        @Timed
        public void onHintCanceled(Hint.HintCanceledEvent event) {
            // Disposes without logging, unlike onHintHidden.
            disposeHint(event.hint.getType());
        }

        @Timed
        public void onHintHidden(Hint.HintHiddenEvent event) {
            disposeHint(event.hint.getType());
            hintLogger.log(EventLogger.Category.HINTS, 4, event.hint.getType().getLogName());
        }

        @Timed
        public void onHintShown(Hint.HintShownEvent event) {
            // Records the show date, increments the count, stores the current session number, then
            // logs with code 3.
            setLastShownDate(event.hint.getType(), System.currentTimeMillis());
            final HintType type = event.hint.getType();
            int session = FeatureTracker.INSTANCE.sessionManager.getSessionCount();
            AppServices.getPreferences(PrefCategory.HINTS)
                    .edit()
                    .putInt(type.name() + "_session", session)
                    .apply();
            hintLogger.log(EventLogger.Category.HINTS, 3, event.hint.getType().getLogName());
            // BACK_BUTTON keeps its trigger registered so it can fire again. Other types
            // unregister theirs once shown.
            boolean isBgKill = event.hint.getType() != HintType.BACK_BUTTON;
            if (isBgKill) {
                Object subscriber = subscribers.remove(event.hint.getType());
                if (subscriber != null) {
                    EventBus.unregister(subscriber);
                }
            }
            HintCondition condition = schedules.get(event.hint.getType());
            if (condition != null) {
                condition.show();
            }
        }

        @Timed
        public void onReadyForHint(ReadyForHintEvent event) {
            // Blockers, a missing or finishing activity, or disallowed hints end the request with
            // nothing recorded.
            if (hasBlockers || getActivity() == null || !AppUtils.areHintsAllowed()) {
                return;
            }
            Hint hint = hints.get(event.type);
            // Another hint type shown within the interval delays this one.
            boolean shouldThrottle =
                    event.type != lastHintType
                            && isClickDetectionOn()
                            && System.currentTimeMillis() - lastHintTime < SHOW_INTERVAL_MILLIS;
            if (shouldShow(event.type)
                    && hint != null
                    && hint.isPending()
                    && !shouldThrottle) {
                // The type and time are stored before the host check, so the throttle window
                // starts even if the activity is not a HintHost.
                lastHintType = event.type;
                lastHintTime = System.currentTimeMillis();
                Object host = activity;
                if (host instanceof HintHost) {
                    ((HintHost) host).showHint(hint);
                }
            }
        }

        /**
         * Removing a type that has no live hint is harmless, but the listener is still notified.
         */
        public final void disposeHint(HintType hint) {
            Hint existingHint = hints.remove(hint);
            if (existingHint != null) {
                existingHint.dispose();
            }
            if (pendingTask.isSet()) {
                pendingTask.get().onHintsChanged();
            }
        }
    }

    /**
     * id forms the log name. A maxShows or maxClicks value of -1 means no limit. All preference
     * keys derive from name(), so renaming a constant loses its stored history.
     */
    public enum HintType {
        DISCOVER_READ_MORE(19, 1),
        MEDIA_LINKS_NEW(26, -1),
        BACK_BUTTON(24, -1),
        ADBLOCK_ACHIEVEMENT(32, 1),
        FILE_SHARING_OPERA_MENU_TOOLTIP(34, 1),
        @Deprecated HOME_BUTTON(27, -1, 3),
        @Deprecated QUICKEST_WAY_TO_START_PAGE_OR_SEARCH(28, 1),
        @Deprecated SEARCH_OR_ENTER_ADDRESS_ABOVE_SEARCH(29, 1),
        @Deprecated SEARCH_OR_ENTER_ADDRESS_ABOVE_HOME(30, 1),
        @Deprecated SHOW_HOME_OR_SEARCH(31, 1),
        @Deprecated AFCON_2019(33, 1);

        public final int id;
        public final int maxShows;
        public final int maxClicks;

        /**
         * Types built with this constructor have no click limit.
         */
        HintType(int id, int maxShows) {
            this.id = id;
            this.maxShows = maxShows;
            this.maxClicks = -1;
        }

        HintType(int id, int maxShows, int maxClicks) {
            this.id = id;
            this.maxShows = maxShows;
            this.maxClicks = maxClicks;
        }

        public String getDisablePrefKey() {
            return name() + "_disable";
        }

        public String getDatePrefKey() {
            return name() + "_date";
        }

        public String getCountPrefKey() {
            return name() + "_count";
        }

        /**
         * For example, BACK_BUTTON with id 24 logs as "ht24".
         */
        public String getLogName() {
            return "ht" + id;
        }
    }

    /**
     * isReady gates showHint, show is called after the hint is shown, and clear is called by
     * resetHint.
     */
    public interface HintCondition {
        boolean isReady();

        void show();

        void clear();
    }
}
