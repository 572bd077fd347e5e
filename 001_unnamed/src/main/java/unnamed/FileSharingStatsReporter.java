/*
 * Turns nearby file-sharing state changes into analytics events posted on an event bus.
 * SessionObserver builds five observers, one for each LiveData stream it holds: advertising state,
 * discovery state, connection state, received progress and sent progress. An advertising or
 * discovery start opens a SessionRecord. The connection observer stamps its start on CONNECTED,
 * and on DISCONNECTED it passes the record to reportSessionEnd and clears it. The progress
 * observers count finished transfers into the open record, if there is one, and post a value-gain
 * event in either case. The observers do nothing until they are registered on the LiveData fields
 * stored beside them.
 */
package unnamed;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.opera.android.androidnearby.stats.FileSharingSessionEndEvent;
import com.opera.android.androidnearby.stats.FileSharingShortcutOnboardingEvent;
import com.opera.android.androidnearby.stats.FileSharingValueGainEvent;

import unnamed.NearbyConnector.AdvertisingState;
import unnamed.NearbyConnector.ConnectionState;
import unnamed.NearbyConnector.DiscoveryState;

public class FileSharingStatsReporter {

    /**
     * Mutable tally for one session; both times come from the observer's clock, and endTime minus
     * startTime is the duration reported when the session ends.
     */
    public static class SessionRecord {
        public enum SessionMode { JOIN, CREATE }

        /**
         * Fixed at construction; the connection observer uses it to choose which establish report
         * to send on CONNECTED.
         */
        public final SessionMode mode;
        public int filesSent;
        public int filesReceived;
        public long startTime;
        public long endTime;

        public SessionRecord(SessionMode mode) {
            this.mode = mode;
        }
    }

    public static class SessionObserver {
        public final MonotonicClock sessionSource;

        /**
         * Null while no session is open, so connection events are ignored. A new advertising or
         * discovery start replaces any open record and drops its counts.
         */
        public SessionRecord currentSession;

        public final LiveData<ConnectionState> connectionStateData;
        public final Observer<ConnectionState> connectionObserver;

        public final LiveData<DiscoveryState> discoveringStateData;
        public final Observer<DiscoveryState> discoveringObserver;

        public final LiveData<AdvertisingState> advertisingStateData;
        public final Observer<AdvertisingState> advertisingObserver;

        public final LiveData<Double> receivedPercentData;
        public final Observer<Double> receivedObserver;

        public final LiveData<Double> sentPercentData;
        public final Observer<Double> sentObserver;

        public final FileSharingStatsReporter owner;

        public SessionObserver(FileSharingStatsReporter owner,
                        LiveData<ConnectionState> connectionState,
                        LiveData<AdvertisingState> advertisingState,
                        LiveData<DiscoveryState> discoveringState,
                        LiveData<Double> receivedPercent,
                        LiveData<Double> sentPercent,
                        MonotonicClock sessionSource) {
            this.owner = owner;
            this.sessionSource = sessionSource;

            connectionStateData = connectionState;
            advertisingStateData = advertisingState;
            discoveringStateData = discoveringState;
            receivedPercentData = receivedPercent;
            sentPercentData = sentPercent;

            // Only ADVERTISING opens a JOIN record; other advertising states leave the current
            // record as it is.
            advertisingObserver = state -> {
                if (AdvertisingState.ADVERTISING.equals(state))
                    currentSession = new SessionRecord(SessionRecord.SessionMode.JOIN);
            };

            discoveringObserver = state -> {
                if (DiscoveryState.DISCOVERING.equals(state))
                    currentSession = new SessionRecord(SessionRecord.SessionMode.CREATE);
            };

            connectionObserver = state -> {
                if (currentSession == null)
                    return;
                if (ConnectionState.CONNECTED.equals(state)) {
                    // Stamped on every CONNECTED, so a second CONNECTED with no DISCONNECTED in
                    // between moves the start forward.
                    currentSession.startTime = sessionSource.currentTime();
                    switch (currentSession.mode) {
                        case CREATE:
                            owner.reportSessionReestablished();
                            break;
                        case JOIN:
                            owner.reportSessionEstablished();
                            break;
                    }
                } else if (ConnectionState.DISCONNECTED.equals(state)) {
                    // For example, a start reading of 1000 and an end reading of 4500 give a
                    // reported duration of 3500 clock units.
                    currentSession.endTime = sessionSource.currentTime();
                    owner.reportSessionEnd(currentSession);
                    // Cleared so that later connection events are ignored until a new advertising
                    // or discovery start.
                    currentSession = null;
                }
            };

            // A transfer counts once its progress reaches 100 percent.
            receivedObserver = percent -> {
                // Every emission equal to 100 counts one more file, because LiveData calls the
                // observer on each set; a repeated 100 therefore counts twice.
                if (DeviceUtils.equalsNullSafe(percent, 100d)) {
                    if (currentSession != null) {
                        currentSession.filesReceived += 1;
                    }
                    // Posted even when no session is open, so value-gain counts can be higher than
                    // session totals.
                    owner.reportFilesReceived();
                }
            };

            sentObserver = percent -> {
                if (DeviceUtils.equalsNullSafe(percent, 100d)) {
                    if (currentSession != null) {
                        currentSession.filesSent += 1;
                    }
                    owner.reportFilesSent();
                }
            };
        }
    }

    public final void reportSessionEnd(SessionRecord session) {
        // If the record never saw CONNECTED, startTime is still 0 and the duration equals the raw
        // end reading.
        long duration = session.endTime - session.startTime;
        EventBus.post(new FileSharingSessionEndEvent(session.filesSent, session.filesReceived, duration));
    }

    /**
     * Called by the connection observer for JOIN sessions.
     */
    public void reportSessionEstablished() {
        EventBus.post(new FileSharingValueGainEvent(FileSharingValueGainEvent.GainType.SESSION_ESTABLISHED));
    }

    /**
     * Called for CREATE sessions; it posts the same SESSION_ESTABLISHED gain type as
     * reportSessionEstablished.
     */
    public void reportSessionReestablished() {
        EventBus.post(new FileSharingValueGainEvent(FileSharingValueGainEvent.GainType.SESSION_ESTABLISHED));
    }

    public void reportViewOpened() {
        EventBus.post(new FileSharingValueGainEvent(FileSharingValueGainEvent.GainType.VIEW_OPENED));
    }

    public void reportFilesReceived() {
        EventBus.post(new FileSharingValueGainEvent(FileSharingValueGainEvent.GainType.FILES_RECEIVED));
    }

    public void reportFilesSent() {
        EventBus.post(new FileSharingValueGainEvent(FileSharingValueGainEvent.GainType.FILES_SENT));
    }

    /**
     * Each of the three onboarding reports posts a shortcut onboarding event that carries its
     * matching outcome.
     */
    public void reportOnboardingShown() { EventBus.post(new FileSharingShortcutOnboardingEvent(ShortcutOnboardingData.SHOWN)); }

    public void reportOnboardingAccepted() { EventBus.post(new FileSharingShortcutOnboardingEvent(ShortcutOnboardingData.ACCEPTED)); }

    public void reportOnboardingDeclined() { EventBus.post(new FileSharingShortcutOnboardingEvent(ShortcutOnboardingData.DECLINED)); }
}
