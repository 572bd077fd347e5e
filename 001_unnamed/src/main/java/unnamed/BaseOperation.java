package unnamed;

import android.os.Bundle;

import com.opera.android.browser.BrowserGotoOperation;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Base of the notification actions that open news: each is tied to the news backend, which it
 * carries as "show_news_backend" in bundles and streams.
 */
public abstract class BaseOperation extends NotificationAction {

    public final FeedMode feedMode;

    /**
     * Throws IllegalArgumentException when the bundle names no known backend.
     */
    public BaseOperation(Bundle bundle) throws IllegalArgumentException {
        super(bundle);
        FeedMode mode = null;
        String id = bundle.getString("show_news_backend");
        for (FeedMode candidate : FeedMode.values()) {
            if (candidate.id.equals(id)) {
                mode = candidate;
            }
        }
        if (mode == null || mode == FeedMode.None) {
            throw new IllegalArgumentException("Missing or invalid news backend");
        }
        feedMode = mode;
    }

    public BaseOperation(FeedMode feedMode) {
        this.feedMode = feedMode;
    }

    /**
     * Reads what writeTo wrote: the action's data, version 0, then the backend id.
     */
    public static Bundle readFrom(DataInputStream in) throws IOException {
        Bundle bundle = NotificationAction.readFromStream(in);
        NotificationAction.checkVersion(in, 0);
        bundle.putString("show_news_backend", in.readUTF());
        return bundle;
    }

    /**
     * Performs the action; returns whether it was done.
     */
    public abstract boolean open();

    @Override
    public boolean isClickable() {
        return open();
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = super.toBundle();
        bundle.putString("show_news_backend", feedMode.id);
        return bundle;
    }

    @Override
    public void writeToStream(DataOutputStream out) throws IOException {
        writeTo(out);
    }

    public void writeTo(DataOutputStream out) throws IOException {
        super.writeToStream(out);
        out.writeInt(0);
        out.writeUTF(feedMode.id);
    }

    public void runGoto(BrowserGotoOperation operation) {
        postEvent(operation);
    }
}
