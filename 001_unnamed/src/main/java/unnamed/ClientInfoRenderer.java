/*
 * Fills a dialog's content area with a client-info layout showing the host, the app key for the
 * builder's context and the client version string.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.opera.android.browser.obml.Platform;
import com.opera.mini.nativc.R;

public final class ClientInfoRenderer implements AlertDialogBuilder.DialogContentCallback {
    @Override
    public void onCreateContent(AlertDialogBuilder builder, LayoutInflater inflater, ViewGroup contentLayout) {
        // The layout is inflated without attaching, so the parent supplies its layout parameters,
        // and is then added exactly once.
        View layout = inflater.inflate(R.layout.client_info, contentLayout, false);
        contentLayout.addView(layout);
        ((TextView) layout.findViewById(R.id.client_info_host)).setText(Platform.host);
        ((TextView) layout.findViewById(R.id.client_info_branding)).setText(PlatformClientInfo.getAppKey(builder.getContext()));
        ((TextView) layout.findViewById(R.id.client_info_version)).setText(Platform.getClientVersionString());
    }
}
