package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.opera.android.ShowFragmentOperation;
import com.opera.android.toasts.Toast;
import com.opera.mini.nativc.R;

/**
 * Opens the file-sharing screen and checks whether it is shown or possible.
 */
public class FileSharingHelper {

    /**
     * Used as both operation name and fragment tag; isSharingFragmentShown finds the fragment by
     * it, so they must stay equal.
     */
    private static final String FILE_SHARING_FRAGMENT_TAG = "file_sharing_fragment_tag";

    public final SharedPreferences preferences;
    public final Context context;

    public FileSharingHelper(Context context, SharedPreferences preferences) {
        this.preferences = preferences;
        this.context = context;
    }

    public final void showSharingFragment(Context activityContext, String qrString, DownloadRequest request) {

        // Without Wi-Fi Direct only a toast is shown and no fragment is posted.
        if (!PackageUtils.hasWifiDirect(activityContext)) {
            Toast.make(activityContext,
                    activityContext.getResources().getText(R.string.android_no_wifi_direct_support),
                    5000).show(false);
            return;
        }
        Uri fileUri = null;
        // Without a request, file_to_share is stored as null and the screen gets only QR data.
        if (request != null) {
            Uri.Builder builder = new Uri.Builder();
            // Uri.Builder encodes each query value, so paths and names with reserved characters
            // survive.
            builder.scheme("op-internal")
                    .path("raw")
                    .appendQueryParameter("path", request.getPath(activityContext))
                    .appendQueryParameter("name", request.getName())
                    .appendQueryParameter("size", String.valueOf(request.getLength()))
                    .appendQueryParameter("uri", request.getUri().toString());
            fileUri = builder.build();
        }

        String fileUriString = fileUri == null ? null : fileUri.toString();
        AndroidNearbyHostFragment fragment = new AndroidNearbyHostFragment();
        Bundle args = new Bundle();
        // An empty or null QR string leaves the key out of the arguments.
        if (!TextUtils.isEmpty(qrString)) {
            args.putString("qr_data_key", qrString);
        }
        args.putString("file_to_share", fileUriString);

        fragment.setArguments(args);
        ShowFragmentOperation.Builder fragmentOperation = ShowFragmentOperation.builderFor(fragment);
        fragmentOperation.operationName = FILE_SHARING_FRAGMENT_TAG;
        fragmentOperation.tag = FILE_SHARING_FRAGMENT_TAG;
        // singleTop with the fixed tag keeps the screen from stacking up.
        fragmentOperation.singleTop = true;
        EventBus.post(fragmentOperation.build());
    }

    public boolean isWifiDirectAvailable() {
        ((MiniSettingsConfig.MiniSettings) MiniSettingsConfig.getInstance().getSettings()).isEnabled();
        return PackageUtils.hasWifiDirect(context);
    }

    public boolean isSharingFragmentShown(ActivityBase activity) {
        return activity.getSupportFragmentManager().findFragmentByTag(FILE_SHARING_FRAGMENT_TAG) != null;
    }
}
