package unnamed;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;

/**
 * Answers a page's camera or microphone request with the user's choice.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class MediaPermissionCallback implements PermissionPrompt.PermissionCallback {
    public final WebChromeClient client;
    public final PermissionRequest request;

    public MediaPermissionCallback(WebChromeClient client, PermissionRequest request) {
        this.client = client;
        this.request = request;
    }

    @Override
    public void onAllowList(String[] selections) {
        request.grant(selections);
    }

    @Override
    public void onAllow() {
        request.grant(request.getResources());
    }

    @Override
    public void disallow() {
        request.deny();
    }

    @Override
    public void cancel() {
        request.deny();
    }
}
