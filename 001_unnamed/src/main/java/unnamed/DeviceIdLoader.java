/*
 * Resolves the feed source for the current user endpoint and pairs it with a device id that is
 * already stored, already known for that endpoint's URL, or requested from the server. load
 * creates a LoadCallback, which registers with the UserInfoSource and receives each UserInfo
 * through onValue. The callback then delivers a FeedSource to the caller's ResultCallback unless
 * cancel has been called. The NewsFeedStore holds the current user id and host plus known ids
 * keyed by URL, and these steps read and write it.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import com.opera.android.news.newsfeed.NewsFeedUidChangedEvent;

import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceIdLoader extends ValueLoader<FeedSource> {
    public final NewsFeedStore store;
    public final NewsRequestFactory requestFactory;
    public final UserInfoSource listenerRegistry;

    /**
     * One load attempt. cancel only sets a flag that stops results reaching the responder, so the
     * store writes and the uid-changed event in storeDeviceId still happen after cancellation.
     */
    public class LoadCallback implements ValueLoader.PendingCancel, AccountListener {
        public UserInfo currentRequest;
        public boolean cancelled;
        public DeviceIdManager activeRequest;
        public final ValueLoader.ResultCallback<FeedSource> responder;

        public LoadCallback(ValueLoader.ResultCallback<FeedSource> resultCallback) {
            this.responder = resultCallback;
            // Registration happens in the constructor, so the callback is already listening before
            // load hands it back to the caller.
            DeviceIdLoader.this.listenerRegistry.addListener(this);
        }

        @Override
        public void cancel() {
            this.cancelled = true;
        }

        @Override
        public void onValue(Object value) {
            UserInfo userInfo = (UserInfo) value;
            // A null UserInfo becomes a null FeedSource, which is still subject to the cancel
            // flag.
            if (userInfo == null) {
                deliverResult(null);
                return;
            }
            this.currentRequest = userInfo;
            // A new id is needed when no user id is stored or when the stored host differs from
            // this endpoint's primary URL. Otherwise the stored id is reused by the branch after
            // this block.
            if (DeviceIdLoader.this.store.getUserId() == null || !DeviceIdLoader.this.store.isUserHostMatch(userInfo.endpoint.primaryUrl)) {
                UserInfo requestInfo = this.currentRequest;
                String knownUserId = DeviceIdLoader.this.store.getKnownUserId(requestInfo.endpoint.primaryUrl);
                // An id already recorded for this URL is adopted without a network request. An
                // empty string counts as missing.
                if (!TextUtils.isEmpty(knownUserId)) {
                    this.activeRequest = null;
                    storeDeviceId(requestInfo, knownUserId);
                    return;
                }
                DeviceIdManager newUserRequest = DeviceIdLoader.this.requestFactory.newUserRequest(requestInfo);
                this.activeRequest = newUserRequest;
                DeviceIdRequestCallback resultHandler = new DeviceIdRequestCallback(this, newUserRequest, requestInfo);
                String advertisingId = PlatformClientInfo.getAdvertisingId();
                // A missing advertising id is sent as an empty string rather than left out, so the
                // advertising_id key is still present in the body.
                if (advertisingId == null) {
                    advertisingId = "";
                }
                URL requestUrl = newUserRequest.userInfo.endpoint.primaryUrl;
                Uri.Builder builder = new Uri.Builder();
                builder.scheme(requestUrl.getProtocol()).encodedAuthority(requestUrl.getAuthority()).encodedPath(requestUrl.getPath()).appendEncodedPath("device_id");
                String uri = builder.build().toString();
                // Stays null when the body cannot be built
                String body = null;
                JSONObject json = new JSONObject();
                try {
                    json.put("advertising_id", advertisingId);
                    body = json.toString();
                } catch (JSONException e) {
                }
                JsonRequest httpRequest = new JsonRequest(uri, "application/json", body);
                // The response goes to DeviceIdResponseHandler, which wraps a
                // DeviceIdRequestCallback holding this callback and the UserInfo the request was
                // made for.
                newUserRequest.broker.onItemAction(httpRequest, new DeviceIdResponseHandler(newUserRequest, resultHandler));
                return;
            }
            this.activeRequest = null;
            FeedSource feedSource = new FeedSource(userInfo.endpoint, userInfo.type, DeviceIdLoader.this.store.getUserId());
            // Because overwrite is false, the stored id is recorded as the known id for this URL
            // only when none is recorded yet.
            saveDeviceIdIfMissing(this.currentRequest, feedSource.name, false);
            if (!this.cancelled) {
                this.responder.onResult(feedSource);
            }
        }

        /**
         * Makes deviceId the current user id and this endpoint the current host, so the next
         * onValue for the same endpoint takes the reuse path. The uid-changed event is posted even
         * after cancel.
         */
        public final void storeDeviceId(UserInfo userInfo, String deviceId) {
            DeviceIdLoader.this.store.setUserId(deviceId);
            DeviceIdLoader.this.store.setUserHost(userInfo.endpoint.primaryUrl);
            FeedSource feedSource = new FeedSource(userInfo.endpoint, userInfo.type, deviceId);
            if (!this.cancelled) {
                this.responder.onResult(feedSource);
            }
            EventBus.post(new NewsFeedUidChangedEvent());
        }

        /**
         * Writes deviceId under the endpoint's primary URL when no id is known for it yet, and
         * always when overwrite is true.
         */
        public final void saveDeviceIdIfMissing(UserInfo userInfo, String deviceId, boolean overwrite) {
            URL serviceUrl = userInfo.endpoint.primaryUrl;
            if (DeviceIdLoader.this.store.getKnownUserId(serviceUrl) != null) {
                if (!overwrite) {
                    return;
                }
            }
            DeviceIdLoader.this.store.setKnownUserId(serviceUrl, deviceId);
        }

        public final void deliverResult(FeedSource feedSource) {
            if (!this.cancelled) {
                this.responder.onResult(feedSource);
            }
        }

        @Override
        public void onReset() {
            // A reset notice from the UserInfoSource is passed on to the outer loader's reset
            // rather than handled per attempt.
            DeviceIdLoader.this.reset();
        }
    }

    public DeviceIdLoader(NewsFeedStore newsFeedStore, NetworkStateTracker networkStateTracker, NewsRequestFactory newsRequestFactory, UserInfoSource userInfoSource) {
        super(networkStateTracker);
        this.store = newsFeedStore;
        this.requestFactory = newsRequestFactory;
        this.listenerRegistry = userInfoSource;
    }

    @Override
    public ValueLoader.PendingCancel load(ValueLoader.ResultCallback resultCallback) {
        return new LoadCallback(resultCallback);
    }
}
