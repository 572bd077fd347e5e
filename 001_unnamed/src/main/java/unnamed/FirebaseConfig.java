/*
 * Push service setup that hands the application context, a background executor and a fixed sender
 * id string to the superclass, and always reports itself as enabled.
 */
package unnamed;

import android.content.Context;

import com.opera.android.firebase.FirebaseManager;

import java.util.concurrent.Executor;

public class FirebaseConfig extends FirebaseManager.PushService
{
    public FirebaseConfig(Context applicationContext, Executor backgroundExecutor)
    {
        super(applicationContext, backgroundExecutor, "YOUR_FIREBASE_SENDER_ID");
    }

    @Override
    public boolean isEnabled()
    {
        return true;
    }
}
