/*
 * Drives a peer-to-peer Nearby Connections session: discovering peers, requesting a connection,
 * filtering acceptance and sending files, with every stage published through LiveData fields.
 * startDiscovery builds a local token, starts discovery and arms a 15-second timeout.
 * discoveryCallback requests a connection to each found endpoint, connectionCallback accepts only
 * peers whose token value matches the local or stored remote one, and onConnectionResult then
 * stops advertising and discovery. reset tears everything down and returns the connection state to
 * NONE. LiveData setValue must run on the main thread, so failure and cancel listeners pass
 * TaskExecutors.MAIN_THREAD, while success listeners use the default main-thread executor.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.ParcelFileDescriptor;

import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.nearby.connection.AdvertisingOptions;
import com.google.android.gms.nearby.connection.ConnectionsStatusCodes;
import com.google.android.gms.nearby.connection.DiscoveryOptions;
import com.google.android.gms.nearby.connection.Strategy;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.UUID;

public class NearbyConnector {

    /**
     * Advertising and discovery share this one-to-one strategy, since Nearby only connects peers
     * that use the same strategy.
     */
    public static final Strategy STRATEGY = Strategy.P2P_POINT_TO_POINT;

    public final static AdvertisingOptions ADVERTISING_OPTIONS;

    public final static DiscoveryOptions DISCOVERY_OPTIONS;

    static {
        ADVERTISING_OPTIONS = new AdvertisingOptions.Builder().setStrategy(STRATEGY).build();
        DISCOVERY_OPTIONS = new DiscoveryOptions.Builder().setStrategy(STRATEGY).build();
    }

    public final NearbyClient nearby;
    public final StartRequest settings;
    public final PayloadHandler payloads;

    /**
     * Holds the connected endpoint; it is set to null on disconnect and on reset.
     */
    public EventLiveData<Endpoint> connectionSubject = new EventLiveData<>();

    public MutableLiveData<AdvertisingState> advertisingStatus = new MutableLiveData<>();
    public MutableLiveData<DiscoveryState> discoveryStatus = new MutableLiveData<>();
    public MutableLiveData<ConnectionState> connectionStatus = new MutableLiveData<>();
    public MutableLiveData<StartRequest.Token> endpointInfo = new MutableLiveData<>();
    /**
     * Becomes true only when the discovery timeout fires while discovery is still STARTED; it is
     * reset to false when discovery starts.
     */
    public MutableLiveData<Boolean> pending = new MutableLiveData<>();
    /**
     * A known peer token; an incoming request whose value equals its value is accepted.
     */
    public StartRequest.Token remoteEndpoint;

    public NearbyConnector(NearbyClient nearby, StartRequest settings, PayloadHandler payloads) {
        this.nearby = nearby;
        this.settings = settings;
        this.payloads = payloads;

        // Starts at NONE so that observers and isActive see a defined state before any session
        // starts.
        connectionStatus.setValue(ConnectionState.NONE);
    }

    /**
     * The no-argument Handler binds to the constructing thread's looper, so this object must be
     * built on a thread that has one, such as the main thread.
     */
    public final Handler handler = new Handler();
    /**
     * Acts only if discovery never reached DISCOVERING; if the success listener has moved the
     * state on within 15 seconds, nothing happens.
     */
    public final Runnable timeoutTask = () -> {
        DiscoveryState state = discoveryStatus.getValue();
        if (DiscoveryState.STARTED.equals(state)) {
            pending.setValue(Boolean.TRUE);
            stopDiscovery();
        }
    };

    public void cancelRequest() {
        connectionStatus.setValue(ConnectionState.CANCELED);
    }

    public void sendFile(Context context, String endpointId, ApkItem item) {
        try {
            // Opens the APK read-only; if the file is missing, the stack trace is printed and
            // nothing is sent.
            ParcelFileDescriptor apk = context.getContentResolver()
                    .openFileDescriptor(item.getUri(), "r");

            payloads.send(endpointId, apk, item.name, item.packageName, item.versionName);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void reset() {
        // The timeout is removed first, so it cannot fire after teardown and set pending.
        handler.removeCallbacks(timeoutTask);
        nearby.stopDiscovery();
        nearby.stopAdvertising();
        nearby.stopAdvertising();
        nearby.stopDiscovery();
        nearby.stopAllEndpoints();

        connectionSubject.setValue(null);
        advertisingStatus.setValue(null);
        discoveryStatus.setValue(null);

        connectionStatus.setValue(ConnectionState.NONE);
    }

    public void onError(Exception e) {
        connectionStatus.setValue(ConnectionState.ERROR);
    }

    public void onRequested(Void aVoid) {
        connectionStatus.setValue(ConnectionState.REQUESTED);
    }

    public void onConnectionCanceled() {
        connectionStatus.setValue(ConnectionState.CANCELED);
    }

    public void onAccepted(Endpoint endpoint, Void unused) {
        // Moves to ACCEPTED only from INITIATED, so a CONNECTED already set by onConnectionResult
        // stays; the endpoint is published in either case.
        if (ConnectionState.INITIATED == connectionStatus.getValue()) {
            connectionStatus.setValue(ConnectionState.ACCEPTED);
        }

        this.connectionSubject.setValue(endpoint);
    }

    public void onRequestFailed(Exception e) {
        connectionStatus.setValue(ConnectionState.FAILED_ON_REQUEST);
    }

    /////////////////////////////////////////////////////////////////////////
    //    Advertising vs Discovering
    ///////////

    public void onAdvertisingStarted(Void unused) {
        advertisingStatus.setValue(AdvertisingState.ADVERTISING);
    }

    public void onAdvertisingFailed(Exception e) {
        advertisingStatus.setValue(AdvertisingState.FAILED);
    }

    public void onAdvertisingCanceled() {
        advertisingStatus.setValue(AdvertisingState.CANCELED);
    }

    public void startDiscovery() {
        DiscoveryState state = discoveryStatus.getValue();
        // Calling again while STARTED or DISCOVERING does nothing; a null, STOPPED, FAILED or
        // CANCELED state lets discovery restart.
        if (state != DiscoveryState.STARTED && state != DiscoveryState.DISCOVERING) {
            pending.setValue(Boolean.FALSE);

            handler.postDelayed(timeoutTask, 15_000);

            // The int sum is done before the string concatenation: nextInt(9000)+1000 lies in
            // 1000..9999, giving for example "4821sample_nearby_connections.app.example". A fresh
            // UUID is added on every start.
            endpointInfo.setValue(new StartRequest.Token(settings.random.nextInt(9_000) + 1_000 + "sample_nearby_connections" + ".app.example", DeviceInfo.deviceName, UUID.randomUUID().toString()));

            StartRequest.Token endpoint = endpointInfo.getValue();
            discoveryStatus.setValue(DiscoveryState.STARTED);

            connectionStatus.setValue(ConnectionState.GOING_TO_START);

            // The token's namespace becomes the service id passed to discovery.
            String serviceId = endpoint.namespace;
            Task<Void> discovery = nearby.startDiscovery(serviceId, discoveryCallback, DISCOVERY_OPTIONS);

            discovery.addOnSuccessListener((OnSuccessListener<Void>) v -> discoveryStatus.setValue(DiscoveryState.DISCOVERING));
            discovery.addOnFailureListener(TaskExecutors.MAIN_THREAD, e -> discoveryStatus.setValue(DiscoveryState.FAILED));
            discovery.addOnCanceledListener(TaskExecutors.MAIN_THREAD, () -> discoveryStatus.setValue(DiscoveryState.CANCELED));
        }
    }

    /**
     * Removing the timeout makes a call from inside timeoutTask, or a repeated call, harmless.
     */
    public void stopDiscovery() {
        handler.removeCallbacks(timeoutTask);

        nearby.stopDiscovery();
        discoveryStatus.setValue(DiscoveryState.STOPPED);
    }

    public enum AdvertisingState {STARTED, ADVERTISING, FAILED, STOPPED, CANCELED}

    public enum DiscoveryState {STARTED, DISCOVERING, FAILED, STOPPED, CANCELED}

    public enum ConnectionState {
        NONE,
        GOING_TO_START,
        REQUESTING,
        REQUESTED,
        FAILED_ON_REQUEST,
        INITIATED,
        CONNECTED,
        ACCEPTED,
        REJECTED,
        ERROR,
        DISCONNECTED,
        ENDPOINT_FOUND,
        CANCELED;

        /**
         * Treats the in-progress states as active; for example CONNECTED, NONE or ERROR return
         * false.
         */
        public static boolean isActive(ConnectionState connectionState) {
            return Arrays.asList(ConnectionState.GOING_TO_START,
                    REQUESTING,
                    REQUESTED,
                    INITIATED,
                    ACCEPTED,
                    ENDPOINT_FOUND).contains(connectionState);
        }
    }

    public class Endpoint {

        public final String name;
        public final String id;

        public Endpoint(String endpointId, String name) {
            this.name = name;
            this.id = endpointId;
        }
    }

    ///////////////////////////////////////////
    //    All involved callbacks
    ////

    public final EndpointListener discoveryCallback = new EndpointListener() {
        @Override
        public void onEndpointFound(String serviceId, EndpointInfo discoveredEndpointInfo) {
            // ENDPOINT_FOUND is followed at once by REQUESTING, so active observers receive both
            // in turn.
            connectionStatus.setValue(ConnectionState.ENDPOINT_FOUND);

            StartRequest.Token localEndpoint = endpointInfo.getValue();
            connectionStatus.setValue(ConnectionState.REQUESTING);

            // Sends the local identity as "name:value" so the peer can split it in
            // onConnectionInitiated; the first argument of onEndpointFound is the target.
            Task<Void> requestconnection =
                    nearby.requestConnection(
                            localEndpoint.name + ":" + localEndpoint.value,
                            serviceId,
                            connectionCallback);
            requestconnection.addOnSuccessListener((OnSuccessListener<Void>) NearbyConnector.this::onRequested);
            requestconnection.addOnFailureListener(TaskExecutors.MAIN_THREAD, NearbyConnector.this::onRequestFailed);
            requestconnection.addOnCanceledListener(TaskExecutors.MAIN_THREAD, NearbyConnector.this::onConnectionCanceled);

        }

        public void onEndpointLost(String endpointId) {
        }
    };

    public final ConnectionListener connectionCallback = new ConnectionListener() {

        @Override
        public void onConnectionInitiated(String endpointId, ConnectionRequestInfo info) {
            // validate if need to accept connection
            // reject connection if it not allowed
            connectionStatus.setValue(ConnectionState.INITIATED);

            String endpointName = info.endpointName;
            StartRequest.Token remoteEndpoint = null;

            if (endpointName != null) {
                // For example "Phone:abc" gives name Phone and value abc; with "a:b:c" only a and
                // b are used. Fewer than two parts leave remoteEndpoint null, and the request is
                // rejected.
                String[] parts = endpointName.split(":");
                if (parts.length >= 2) {
                    remoteEndpoint = new StartRequest.Token("", parts[0], parts[1]);
                }
            }
            StartRequest.Token localEndpoint = endpointInfo.getValue();

            boolean accept = false;
            boolean remoteMatch = false;
            boolean localMatch = false;
            if (remoteEndpoint != null) {

                // True when a local token exists and its value equals the incoming value.
                if (!(localEndpoint == null || !remoteEndpoint.value.equals(localEndpoint.value))) {
                    localMatch = true;
                }

                StartRequest.Token knownRemote = NearbyConnector.this.remoteEndpoint;
                // The same check against the stored remote token; a match on either side accepts
                // the request.
                if (!(knownRemote == null || !remoteEndpoint.value.equals(knownRemote.value))) {
                    remoteMatch = true;
                }

                if (remoteMatch || localMatch) {
                    accept = true;
                }


            }
            if (accept) {
                // remoteEndpoint is non-null here because accept is only set inside the non-null
                // branch.
                Endpoint endpoint = new Endpoint(endpointId, remoteEndpoint.name);

                // Connection accepted
                // The payload handler is registered with the accept, so payloads arriving right
                // after acceptance reach it.
                Task<Void> accepted = nearby.acceptConnection(endpointId, payloads);
                accepted.addOnSuccessListener((OnSuccessListener<Void>) aVoid -> onAccepted(endpoint, aVoid));
                accepted.addOnFailureListener(TaskExecutors.MAIN_THREAD, NearbyConnector.this::onError);
                accepted.addOnCanceledListener(TaskExecutors.MAIN_THREAD, NearbyConnector.this::cancelRequest);

            } else {
                // Connection rejected - skip processing it
                nearby.rejectConnection(endpointId);
                // A rejection changes only the connection state; discovery and advertising keep
                // running.
                connectionStatus.setValue(ConnectionState.REJECTED);
            }
        }

        @Override
        public void onConnectionResult(String endpointId, ConnectionOutcome info) {
            // Status codes other than these three leave the connection state unchanged, but the
            // cleanup below still runs.
            switch (info.status.getStatusCode()) {
                case ConnectionsStatusCodes.STATUS_OK:
                    connectionStatus.setValue(ConnectionState.CONNECTED);
                    break;
                case ConnectionsStatusCodes.STATUS_ERROR:
                    connectionStatus.setValue(ConnectionState.ERROR);
                    break;
                case ConnectionsStatusCodes.STATUS_CONNECTION_REJECTED:
                    connectionStatus.setValue(ConnectionState.REJECTED);
                    break;
            }
            nearby.stopAdvertising();
            // just stop all active operations
            advertisingStatus.setValue(AdvertisingState.STOPPED);
            stopDiscovery();

        }

        @Override
        public void onDisconnected(String endpointId) {
            // Clearing the subject first lets observers drop the endpoint before they see
            // DISCONNECTED.
            connectionSubject.setValue(null);
            connectionStatus.setValue(ConnectionState.DISCONNECTED);
        }
    };
}
