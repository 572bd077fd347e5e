/*
 * On each broadcast it calls manager.a.a(). Only when the result differs from manager.b does it
 * store the result in b and call manager.this$0.a().
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatDelegateImpl;

public class TimeChangeReceiver extends BroadcastReceiver {
    public final AppCompatDelegateImpl.f manager;

    public TimeChangeReceiver(AppCompatDelegateImpl.f manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppCompatDelegateImpl.f manager = this.manager;
        boolean current = manager.a.a();
        // Comparing with b keeps broadcasts that bring no change from triggering the call.
        if (current != manager.b) {
            manager.b = current;
            manager.this$0.a();
        }
    }
}
