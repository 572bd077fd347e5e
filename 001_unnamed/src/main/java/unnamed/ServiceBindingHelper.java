/*
 * Provides a lazily created singleton that binds and unbinds Android services. bind passes
 * straight to bindIfNotGmsSystemApp, which refuses to bind when the intent names a component whose
 * installed package is in the stopped state. Otherwise it calls Context.bindService.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Collections;

public class ServiceBindingHelper {
    public static volatile ServiceBindingHelper instance;
    public static final Object lock = new Object();

    public ServiceBindingHelper() {
        Collections.emptyList();
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check under the lock stops two threads from each creating one.
     */
    public static ServiceBindingHelper getInstance() {

        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ServiceBindingHelper();
                }
            }
        }

        return instance;
    }

    @SuppressLint({"UntrackedBindService"})
    public void unbind(Context context, ServiceConnection serviceConnection) {
        context.unbindService(serviceConnection);
    }

    public boolean bind(Context context, Intent intent, ServiceConnection serviceConnection, int bindFlags) {
        Class<? extends Context> name = context.getClass();
        name.getName();
        return this.bindIfNotGmsSystemApp(context, intent, serviceConnection, bindFlags);
    }

    /**
     * Returns false without binding only when the intent has an explicit component and that
     * package's flags have bit 21 set, for example flags of 0x200000. An implicit intent, or a
     * package the PackageManager cannot find, counts as not stopped and goes to bindService, whose
     * result is returned.
     */
    public final boolean bindIfNotGmsSystemApp(Context context, Intent intent, ServiceConnection serviceConnection, int bindFlags) {
        ComponentName component = intent.getComponent();
        boolean stopped;
        if (component != null) {
            String packageName = component.getPackageName();
            String gmsPackageName = "com.google.android.gms";
            gmsPackageName.equals(packageName);
            try {
                PackageManager packageManager = AppCacheProvider.getSharedCache(context).context.getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
                int flags = applicationInfo.flags;
                // ApplicationInfo.FLAG_STOPPED: the target package is stopped
                stopped = (flags & 1 << 21) != 0;
            } catch (PackageManager.NameNotFoundException e) {
                stopped = false;
            }
        } else {
            stopped = false;
        }
        if (stopped) {
            return false;
        }
        return context.bindService(intent, serviceConnection, bindFlags);
    }
}
