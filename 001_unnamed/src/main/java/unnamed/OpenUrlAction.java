/*
 * Notification action that opens a URL in the browser and carries two flags. It round-trips
 * through a Bundle and serializes to a stream after the superclass data; when clicked, it posts a
 * goto operation built from the URL and the flags.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.opera.android.browser.Browser;
import com.opera.android.browser.BrowserGotoOperation;

import java.io.DataOutputStream;
import java.io.IOException;

public class OpenUrlAction extends NotificationAction {

    public final Uri url;

    public final boolean openInNewTab;

    public final boolean injectStartPage;

    /**
     * When built directly, both flags default to true.
     */
    public OpenUrlAction(Uri url) {
        this.url = url;
        this.openInNewTab = true;
        this.injectStartPage = true;
    }

    public OpenUrlAction(Bundle bundle) throws IllegalArgumentException {
        super(bundle);
        Uri uri = UrlUtils.parseUri(bundle.getString("action_open_url"));
        // A null parse result fails construction, so every built action has a URL.
        if (uri == null) {
            throw new IllegalArgumentException("Invalid url");
        }
        this.url = uri;
        // Missing flag keys default to true, which matches the Uri constructor.
        this.openInNewTab = bundle.getBoolean("action_new_tab", true);
        this.injectStartPage = bundle.getBoolean("action_inject_startpage", true);
    }

    @Override public Intent createIntent(Context context) {
        return createPushIntent(context, "com.opera.android.action.OPEN_URL");
    }

    @Override public Bundle toBundle() {
        Bundle bundle = super.toBundle();
        // These keys match the ones the Bundle constructor reads, so toBundle output rebuilds an
        // action with the same URL and flags.
        bundle.putString("action_open_url", url.toString());
        bundle.putBoolean("action_new_tab", openInNewTab);
        bundle.putBoolean("action_inject_startpage", injectStartPage);
        return bundle;
    }

    @Override
    public void writeToStream(DataOutputStream output) throws IOException {
        super.writeToStream(output);

        // Write the version of the action.
        output.writeInt(0);

        // Write action-specific data.
        output.writeUTF(url.toString());
        // The field order after the version int is the stream layout; writeUTF throws for a URL
        // longer than 65535 encoded bytes.
        output.writeBoolean(openInNewTab);
        output.writeBoolean(injectStartPage);
    }

    @Override
    public boolean isClickable() {
        BrowserGotoOperation.Builder builder = BrowserGotoOperation.builder(
                url.toString());
        builder.reason = Browser.NavigationReason.External;
        builder.targetMode = BrowserGotoOperation.TargetMode.DEFAULT;
        // openInNewTab is passed to setReloadMode, and injectStartPage adds withNoReferrer.
        builder.setReloadMode(openInNewTab);
        if (injectStartPage)
            builder.withNoReferrer();
        // The operation goes out as an event, and the method always returns true.
        postEvent(builder.build());
        return true;
    }

    @Override
    public OperationTypes.Kind getCategory() {
        return OperationTypes.Kind.OPEN_URL;
    }
}
