package unnamed;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.google.android.gms.tasks.TaskExecutors;

/**
 * ViewModel hosting a {@link NearbyConnector} and exposing its connection state.
 * It also provides a start timeout of one minute.
 */
public class ServiceStartViewModel extends ViewModel {

    public final NearbyConnector machine;

    public ServiceStartViewModel(NearbyConnector machine) {
        this.machine = machine;
    }

    /**
     * Starts advertising unless advertising is already started or running.
     *
     * @param id advertising identifier
     */
    public void start(StartRequest.Token id) {
        // A null state, meaning never set, also passes this check, so the first call always starts
        // advertising.
        NearbyConnector.AdvertisingState state = machine.advertisingStatus.getValue();
        if (NearbyConnector.AdvertisingState.STARTED != state
                && NearbyConnector.AdvertisingState.ADVERTISING != state) {
            machine.remoteEndpoint = id;
            // Set to STARTED before the async request, so a second start() call while the request
            // is pending is ignored.
            machine.advertisingStatus.setValue(NearbyConnector.AdvertisingState.STARTED);
            machine.connectionStatus.setValue(NearbyConnector.ConnectionState.GOING_TO_START);
            // Failure and cancel callbacks are pinned to the main thread because they write
            // LiveData; the success callback uses the task's default executor.
            machine.nearby.startAdvertising(machine.settings.format(id), id.namespace,
                    machine.connectionCallback, NearbyConnector.ADVERTISING_OPTIONS)
                    .addOnSuccessListener(
                            machine::onAdvertisingStarted)
                    .addOnFailureListener(TaskExecutors.MAIN_THREAD,
                            machine::onAdvertisingFailed)
                    .addOnCanceledListener(TaskExecutors.MAIN_THREAD,
                            machine::onAdvertisingCanceled);
        }
    }

    public LiveData<NearbyConnector.ConnectionState> getState() {
        return machine.connectionStatus;
    }

    /**
     * Emits once one minute has passed, unless the connection state became inactive
     * before that, which cancels the pending timeout.
     *
     * @return live data fed by the scheduled {@link TimeoutRunnable}
     */
    public LiveData<Void> getStartTimeout() {
        // Each call creates a new timer and a new LiveData, so calling twice schedules two
        // independent timeouts.
        MediatorLiveData<Void> result = new MediatorLiveData<>();
        EventLiveData<Void> timeoutSource = new EventLiveData<>();
        LiveData<NearbyConnector.ConnectionState> status = machine.connectionStatus;
        Runnable timeout = new TimeoutRunnable(timeoutSource);
        result.addSource(timeoutSource, new VoidCallbackAdapter(result));
        result.addSource(status, (Observer<NearbyConnector.ConnectionState>) value -> {
            // Only the removal of the timeout is tied to the state; going back to an active state
            // does not reschedule it.
            if (!NearbyConnector.ConnectionState.isActive(value)) {
                MainThreadUtils.mainHandler.removeCallbacks(timeout);
            }
        });
        // 60000 ms is one minute; the timeout runnable fires the trigger source, which the adapter
        // forwards to the result.
        MainThreadUtils.postDelayed(timeout, 60000L);
        return result;
    }
}
