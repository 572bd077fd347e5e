package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.opera.mini.nativc.R;

/**
 * What the audio player's notification needs: its title and the broadcasts its play, pause and
 * exit buttons send to NotificationActionReceiver.
 */
public class AudioNotificationHelper {
    public final Context context;
    public final String title;
    public final PendingIntent playIntent;
    public final PendingIntent pauseIntent;
    public final PendingIntent exitIntent;

    public AudioNotificationHelper(Context context) {
        this.context = context;
        title = context.getString(R.string.app_name);
        playIntent = createIntent(context, "com.opera.android.mediabrowserservice.PLAY");
        pauseIntent = createIntent(context, "com.opera.android.mediabrowserservice.PAUSE");
        exitIntent = createIntent(context, "com.opera.android.mediabrowserservice.EXIT");
    }

    public static PendingIntent createIntent(Context context, String action) {
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
