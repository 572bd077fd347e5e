// Stand-in for Google Play services' Nearby Connections client (play-services-nearby, not served;
// the first commit calls its implementation NearbyClientImpl). There is no radio here: the clients
// of one process find each other through the service id they advertise and discover under, the
// connection handshake runs between them, and payloads pass from one client's connection to the
// other's, files copied in chunks with transfer updates on both sides. A connection that ends while
// a file is still on its way fails that file on both sides.
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.nearby.connection.AdvertisingOptions;
import com.google.android.gms.nearby.connection.ConnectionsStatusCodes;
import com.google.android.gms.nearby.connection.DiscoveryOptions;
import com.google.android.gms.nearby.connection.PayloadTransferUpdate;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NearbyClientImpl implements NearbyClient {
    /** Bytes copied per step of a file transfer, and the time one step takes. */
    public static final int CHUNK = 64 * 1024;
    public static final long CHUNK_MILLIS = 20;

    public static final List<NearbyClientImpl> CLIENTS = new ArrayList<>();
    public static int lastEndpoint;

    /** One end of a connection, as this client sees it. */
    public static class Link {
        public final NearbyClientImpl remote;
        public final ConnectionListener listener;
        public PayloadHandler payloads;
        public boolean accepted;
        public boolean connected;

        public Link(NearbyClientImpl remote, ConnectionListener listener) {
            this.remote = remote;
            this.listener = listener;
        }
    }

    public final Context context;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** How the other clients see this one. */
    public final String endpointId = String.valueOf(++lastEndpoint);
    public String advertisedName;
    public String advertisedService;
    public ConnectionListener advertisingListener;
    public String discoveredService;
    public EndpointListener discoveryListener;
    public final Map<String, Link> links = new HashMap<>();

    public NearbyClientImpl(Context context) {
        this.context = context;
        CLIENTS.add(this);
    }

    public static Task<Void> failure(int statusCode) {
        return Tasks.forException(new ApiException(new Status(statusCode)));
    }

    @Override
    public Task<Void> startAdvertising(String name, String serviceId, ConnectionListener listener,
            AdvertisingOptions options) {
        advertisedName = name;
        advertisedService = serviceId;
        advertisingListener = listener;
        for (NearbyClientImpl client : new ArrayList<>(CLIENTS)) {
            if (client != this && serviceId.equals(client.discoveredService)) {
                client.found(this);
            }
        }
        return Tasks.forResult(null);
    }

    @Override
    public Task<Void> startDiscovery(String serviceId, EndpointListener listener, DiscoveryOptions options) {
        discoveredService = serviceId;
        discoveryListener = listener;
        for (NearbyClientImpl client : new ArrayList<>(CLIENTS)) {
            if (client != this && serviceId.equals(client.advertisedService)) {
                found(client);
            }
        }
        return Tasks.forResult(null);
    }

    /** Discovery reports an advertiser a moment after it is found. */
    public void found(NearbyClientImpl advertiser) {
        EndpointListener listener = discoveryListener;
        String serviceId = discoveredService;
        handler.post(() -> {
            if (listener == discoveryListener && serviceId.equals(advertiser.advertisedService)) {
                listener.onEndpointFound(advertiser.endpointId,
                        new EndpointInfo(serviceId, advertiser.advertisedName));
            }
        });
    }

    @Override
    public Task<Void> requestConnection(String name, String remoteId, ConnectionListener listener) {
        NearbyClientImpl remote = null;
        for (NearbyClientImpl client : CLIENTS) {
            if (client.endpointId.equals(remoteId) && client.advertisedService != null) {
                remote = client;
            }
        }
        if (remote == null) {
            return failure(ConnectionsStatusCodes.STATUS_ENDPOINT_UNKNOWN);
        }
        Link local = new Link(remote, listener);
        Link other = new Link(this, remote.advertisingListener);
        links.put(remote.endpointId, local);
        remote.links.put(this.endpointId, other);
        String remoteName = remote.advertisedName;
        handler.post(() -> {
            ConnectionRequestInfo outgoing = new ConnectionRequestInfo(remoteName);
            local.listener.onConnectionInitiated(remoteId, outgoing);
            ConnectionRequestInfo incoming = new ConnectionRequestInfo(name);
            incoming.incoming = true;
            other.listener.onConnectionInitiated(endpointId, incoming);
        });
        return Tasks.forResult(null);
    }

    @Override
    public Task<Void> acceptConnection(String endpointId, PayloadHandler payloads) {
        Link link = links.get(endpointId);
        if (link == null) {
            return failure(ConnectionsStatusCodes.STATUS_ENDPOINT_UNKNOWN);
        }
        link.payloads = payloads;
        link.accepted = true;
        Link other = link.remote.links.get(this.endpointId);
        if (other != null && other.accepted) {
            // Both sides accepted: the connection is made.
            link.connected = true;
            other.connected = true;
            handler.post(() -> {
                other.listener.onConnectionResult(this.endpointId,
                        new ConnectionOutcome(new Status(ConnectionsStatusCodes.STATUS_OK)));
                link.listener.onConnectionResult(endpointId,
                        new ConnectionOutcome(new Status(ConnectionsStatusCodes.STATUS_OK)));
            });
        }
        return Tasks.forResult(null);
    }

    @Override
    public Task<Void> rejectConnection(String endpointId) {
        Link link = links.remove(endpointId);
        if (link == null) {
            return failure(ConnectionsStatusCodes.STATUS_ENDPOINT_UNKNOWN);
        }
        Link other = link.remote.links.remove(this.endpointId);
        handler.post(() -> {
            Status rejected = new Status(ConnectionsStatusCodes.STATUS_CONNECTION_REJECTED);
            link.listener.onConnectionResult(endpointId, new ConnectionOutcome(rejected));
            if (other != null) {
                other.listener.onConnectionResult(this.endpointId, new ConnectionOutcome(rejected));
            }
        });
        return Tasks.forResult(null);
    }

    @Override
    public Task<Void> sendPayload(String endpointId, NearbyPayload payload) {
        Link link = links.get(endpointId);
        if (link == null || !link.connected) {
            return failure(ConnectionsStatusCodes.STATUS_NOT_CONNECTED_TO_ENDPOINT);
        }
        Link other = link.remote.links.get(this.endpointId);
        if (payload.type == 1) {
            long size = payload.bytes.length;
            NearbyPayload copy = new NearbyPayload(payload.id, 1, payload.bytes.clone(), null, null);
            handler.post(() -> {
                other.payloads.onPayloadReceived(this.endpointId, copy);
                PayloadTransferUpdate done = new PayloadTransferUpdate(payload.id, 1, size, size);
                other.payloads.onPayloadTransferUpdate(this.endpointId, done);
                link.payloads.onPayloadTransferUpdate(endpointId, done);
            });
            return Tasks.forResult(null);
        }
        // A file arrives in a file of the receiving side's own, filled as the transfer goes on.
        try {
            File target = File.createTempFile("nearby", null, link.remote.context.getCacheDir());
            InputStream in = payload.file.file != null ? new FileInputStream(payload.file.file)
                    : new ParcelFileDescriptor.AutoCloseInputStream(payload.file.descriptor);
            OutputStream out = new FileOutputStream(target);
            long size = payload.file.size;
            NearbyPayload received = NearbyPayload.fromFile(
                    new NearbyPayload.FileSource(target, null, size), payload.id);
            handler.post(() -> other.payloads.onPayloadReceived(this.endpointId, received));
            handler.post(() -> copy(link, other, payload.id, in, out, size, 0));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(null);
    }

    /** Copies one chunk, tells both sides how far the file is, and goes on after a while. */
    public void copy(Link link, Link other, long payloadId, InputStream in, OutputStream out, long size,
            long done) {
        int status;
        try {
            if (!link.connected || !other.connected) {
                throw new IOException("disconnected");
            }
            byte[] buffer = new byte[CHUNK];
            int read = in.read(buffer);
            if (read > 0) {
                out.write(buffer, 0, read);
                done += read;
            }
            status = read < 0 || done >= size ? 1 : 3;
        } catch (IOException e) {
            status = 2;
        }
        if (status != 3) {
            try {
                in.close();
                out.close();
            } catch (IOException e) {
                status = 2;
            }
        }
        PayloadTransferUpdate update = new PayloadTransferUpdate(payloadId, status, size, done);
        link.payloads.onPayloadTransferUpdate(link.remote.endpointId, update);
        other.payloads.onPayloadTransferUpdate(other.remote.endpointId, update);
        if (status == 3) {
            long sent = done;
            handler.postDelayed(() -> copy(link, other, payloadId, in, out, size, sent), CHUNK_MILLIS);
        }
    }

    @Override
    public void stopAdvertising() {
        advertisedName = null;
        advertisedService = null;
        advertisingListener = null;
    }

    @Override
    public void stopDiscovery() {
        discoveredService = null;
        discoveryListener = null;
    }

    /** Ends every connection; the other sides hear that they were disconnected. */
    @Override
    public void stopAllEndpoints() {
        for (Map.Entry<String, Link> entry : links.entrySet()) {
            Link link = entry.getValue();
            link.connected = false;
            Link other = link.remote.links.remove(endpointId);
            if (other != null) {
                boolean wasConnected = other.connected;
                other.connected = false;
                if (wasConnected) {
                    handler.post(() -> other.listener.onDisconnected(endpointId));
                }
            }
        }
        links.clear();
    }
}
