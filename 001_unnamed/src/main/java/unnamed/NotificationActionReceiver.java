package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;

/**
 * Turns the audio player notification's button broadcasts into transport controls of the session.
 */
public class NotificationActionReceiver extends BroadcastReceiver {
    public final MediaSessionCompat session;

    public NotificationActionReceiver(MediaSessionCompat session) {
        this.session = session;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        MediaControllerCompat.TransportControls controls = session.getController().getTransportControls();
        switch (action) {
            case "com.opera.android.mediabrowserservice.PLAY":
                controls.play();
                break;
            case "com.opera.android.mediabrowserservice.PAUSE":
                controls.pause();
                break;
            case "com.opera.android.mediabrowserservice.EXIT":
                controls.stop();
                break;
        }
    }
}
