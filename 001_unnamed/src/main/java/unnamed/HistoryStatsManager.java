/*
 * Records URL statistic events in an extended-history store that starts only when needed and
 * follows the usage-statistics setting. The first event moves the state from CREATED to
 * INITIALIZING and starts InitStoreTask in the store's scope, with BooleanResultTask as callback.
 * While the state is not INITIALIZED, events wait in pendingStats together with the clock time at
 * which they arrived. Snapshots the store publishes are posted on the EventBus as
 * ExtendedHistoryStatsEvent, and switching the setting off sets DISABLED and publishes an empty
 * snapshot.
 */
package unnamed;

import android.content.Context;
import android.util.Pair;

import com.opera.android.history.extended.ExtendedHistoryStatsEvent;
import com.opera.android.settings.SettingChangedEvent;
import com.opera.android.settings.SettingsManager;
import com.opera.extendedhistory.model.stats.AccumulatedData;
import com.opera.extendedhistory.model.stats.StatisticSnapshot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import kotlin.coroutines.ContinuationKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public class HistoryStatsManager {

    public final MonotonicClock clock;
    public final SnapshotPublisher<StatisticSnapshot> snapshotSubject;

    public enum StatsState {
        CREATED,
        INITIALIZED,
        INITIALIZING,
        FAILED,
        DISABLED
    }

    public final ExtendedHistoryApi statsStore;
    public ValueLiveData<StatsState> stateSubject = new ValueLiveData<>();
    public ValueLiveData<Throwable> errorSubject = new ValueLiveData<>();
    public final List<Pair<String, Long>> pendingStats = new ArrayList<>();
    /**
     * Null until the constructor's setState, so isInStates matches nothing before then.
     */
    public StatsState state = null;

    public HistoryStatsManager(Context context,
                               MonotonicClock timer,
                               String uuid) {
        clock = timer;
        snapshotSubject = new SnapshotPublisher<>(
                sp -> EventBus.post(new ExtendedHistoryStatsEvent(sp)));
        EventBus.register(new StatsSettingsListener());
        statsStore = new ExtendedHistoryInitializer(context,
                uuid,
                false,
                snapshotSubject);
        if (isEnabledSetting()) {
            setState(StatsState.CREATED);
        } else {
            setState(StatsState.DISABLED);
        }
    }

    /**
     * Static version of setState: it updates the field and the observable value in the same order.
     */
    public static void applyState(HistoryStatsManager manager, StatsState s) {
        manager.state = s;
        manager.stateSubject.setValue(s);
    }

    public static boolean checkEnabledSetting(HistoryStatsManager manager) {
        return manager.isEnabledSetting();
    }

    public static ValueLiveData getErrorSubject(HistoryStatsManager manager) {
        return manager.errorSubject;
    }

    public void onPendingStat(Pair<String, Long> p) {
        sendStatEvent(p.first, p.second);
    }

    public final void setState(StatsState s) {
        state = s;
        stateSubject.setValue(s);
    }

    /**
     * Example: in CREATED the first event is queued, the state becomes INITIALIZING and
     * initialization starts; a second event during INITIALIZING is only queued; once INITIALIZED,
     * events are sent directly. While DISABLED, events are dropped.
     */
    public void recordStatEvent(String url) {
        if (isInStates(StatsState.DISABLED)) {
            return;
        }
        // The time is taken now, so queued events keep the moment they happened rather than the
        // moment they are sent.
        long time = clock.currentTime();
        if (!isInStates(StatsState.INITIALIZED)) {
            pendingStats.add(new Pair<>(url, time));
            if (isInStates(StatsState.INITIALIZED, StatsState.INITIALIZING)) {
                return;
            }
            setState(StatsState.INITIALIZING);
            BooleanResultTask callback = new BooleanResultTask(this);
            ExtendedHistoryInitializer store = (ExtendedHistoryInitializer) statsStore;
            ContinuationKt.startCoroutine(new InitStoreTask(store), store.scope, callback);
            return;
        }
        sendStatEvent(url, time);
    }

    /**
     * Requires the store to be initialized, then records the event in a coroutine launched in the
     * store's scope.
     */
    public final void sendStatEvent(String url, long time) {
        ExtendedHistoryInitializer store = (ExtendedHistoryInitializer) statsStore;
        store.checkInitialized();
        BuildersKt.launch(store.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new RecordStatTask(store, url, time));
    }

    public final boolean isEnabledSetting() {
        return LeanplumManager.getSettingsManager().getGaUsageStatistics()
                == SettingsManager.GaUsageStatistics.ENABLED;
    }

    public final boolean isInStates(StatsState first, StatsState... others) {
        // EnumSet.of accepts one or more states; a state outside the given set, or null, gives
        // false.
        return EnumSet.of(first, others).contains(state);
    }

    public final void publishEmptySnapshot() {
        // All counts are -1 and the lists empty, marking that no statistics are available.
        AccumulatedData data = new AccumulatedData(-1, -1, Collections.emptyList(), Collections.emptyList());
        StatisticSnapshot snapshot = new StatisticSnapshot(-1, -1, data, data, data, data);
        snapshotSubject.sink.emit(snapshot);
    }

    /**
     * Reacts only to the ga_usage_statistics key; switching it on returns the state to CREATED, so
     * the next event starts a new initialization.
     */
    public class StatsSettingsListener {
        @Subscribe
        public void onStatsSettingChanged(SettingChangedEvent event) {
            if (!event.key.equals("ga_usage_statistics")) return;
            if (isEnabledSetting()) {
                setState(StatsState.CREATED);
            } else {
                setState(StatsState.DISABLED);
                publishEmptySnapshot();
            }
        }
    }
}
