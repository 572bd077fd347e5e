/*
 * Hands an intent from the browser to another app. A vnd.youtube intent with a usable video id
 * plays in-app through the video controller. Otherwise the intent is launched when an activity
 * resolves it, or, when it names a package, a market search for that package opens. A YouTube
 * intent that could not be launched ends with an error dialog.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.opera.android.browser.BrowserFragment;
import com.opera.mini.nativc.R;

public class ExternalIntentOpener {
    public ExternalIntentOpener() {

    }

    public boolean openExternalIntent(Activity activity, Intent intent, boolean trusted, VideoFragmentController videoController, BrowserFragment browserFragment) {
        boolean result = false;
        boolean isYoutube = false;
        boolean isYouTubeLink = "vnd.youtube".equals(intent.getScheme());
        if (isYouTubeLink) {
            String dataString = intent.getData().toString();
            String videoID = dataString.substring("vnd.youtube:".length());
            while (!videoID.isEmpty() && videoID.charAt(0) == '/') {
                videoID = videoID.substring(1);
            }
            int queryIndex = videoID.indexOf('?');
            if (queryIndex != -1) {
                videoID = videoID.substring(0, queryIndex);
            }
            if (!videoID.isEmpty()) {
                videoController.loadUrl(activity, videoID, 0, new YoutubeEventListener());
                isYoutube = true;
            }
        }
        if (isYoutube) {
            return true;
        }
        try {
            if (activity.getPackageManager().resolveActivity(intent, 0) != null) {
                // Untrusted intents get the BROWSABLE category and lose any explicit component,
                // and their selector intent gets the same treatment, so only browsable activities
                // can receive them.
                if (!trusted) {
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    ExternalIntentLauncher.markExternallyHandled(intent);
                    if (intent.getSelector() != null) {
                        intent.getSelector().addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.getSelector().setComponent(null);
                    }
                }
                // For the amazon scheme with a package but no component, the package's launch
                // activity becomes the explicit target when one exists.
                if (intent.getComponent() == null && TextUtils.equals(intent.getScheme(), "amazon") && !TextUtils.isEmpty(intent.getPackage())) {
                    Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(intent.getPackage());
                    if (launchIntent != null) {
                        intent.setComponent(launchIntent.getComponent());
                    }
                }
                if ("android.intent.action.VIEW".equals(intent.getAction())) {
                    intent.putExtra("com.android.browser.application_id", activity.getPackageName());
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                result = true;
            } else {
                String packageLink = intent.getPackage();
                if (packageLink != null) {
                    Uri marketUri = new Uri.Builder().scheme("market").authority("search").appendQueryParameter("q", "pname:" + packageLink).build();
                    intent = new Intent(Intent.ACTION_VIEW, marketUri);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    activity.startActivity(intent);
                    result = true;
                }
            }
        } catch (ActivityNotFoundException ignore) {
        }
        // Also reached after startActivity throws ActivityNotFoundException; showing the dialog
        // counts as handling the intent, so true is returned.
        if (!result && "vnd.youtube".equals(intent.getScheme())) {
            browserFragment.showDialogInCurrentTab(new MessageDialogFactory(R.string.dialog_video_playback_error_title, R.string.dialog_video_error_no_youtube_app));
            result = true;
        }
        return result;
    }
}
