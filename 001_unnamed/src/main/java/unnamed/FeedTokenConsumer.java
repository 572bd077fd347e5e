package unnamed;

import com.opera.android.news.newsfeed.Accounts;
import com.opera.android.news.newsfeed.AccountsToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes the news account token from Accounts and hands it, as a comment-API session, to the
 * callers waiting for one. Accounts is created on the first request and released by FeedManager
 * when the session ends; requests made meanwhile wait for the next token.
 */
public class FeedTokenConsumer implements Accounts.AccountsListener {
    public interface Callback {
        void onToken(AccountsToken token);
    }

    public interface SessionCallback {
        void onSuccess(AdUnitInfo session);

        void onError(Exception e);
    }

    public final NewsRequestFactory requestFactory;
    public final DeviceIdLoader userLoader;
    public Accounts accounts;
    public AccountsToken token;
    public List<Callback> pendingRequest;

    public FeedTokenConsumer(NewsRequestFactory requestFactory, DeviceIdLoader userLoader) {
        this.requestFactory = requestFactory;
        this.userLoader = userLoader;
    }

    public void requestToken(Callback callback) {
        if (accounts != null && token != null) {
            callback.onToken(token);
            return;
        }
        if (pendingRequest == null) {
            pendingRequest = new ArrayList<>();
        }
        pendingRequest.add(callback);
        connect();
    }

    public void requestSession(final SessionCallback callback) {
        requestToken(new Callback() {
            @Override
            public void onToken(AccountsToken token) {
                FeedSource source = userLoader.value;
                if (source == null) {
                    callback.onError(null);
                    return;
                }
                callback.onSuccess(new AdUnitInfo(source.name, null, null, token.value));
            }
        });
    }

    /**
     * Without a feed user there is no session to ask for; withoutSession runs instead.
     */
    public void requestSession(SessionCallback callback, Runnable withoutSession) {
        if (userLoader.value == null) {
            withoutSession.run();
            return;
        }
        requestSession(callback);
    }

    public void onTokenAvailable() {
        List<Callback> waiting = pendingRequest;
        pendingRequest = null;
        if (waiting == null) {
            return;
        }
        for (Callback callback : waiting) {
            callback.onToken(token);
        }
    }

    private void connect() {
        if (accounts == null) {
            accounts = new Accounts();
            accounts.addListener(this);
        }
    }
}
