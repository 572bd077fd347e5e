package unnamed;

import android.content.Context;
import android.content.ServiceConnection;

/**
 * The process-wide binding manager: binds and unbinds services through the application context.
 */
public final class ServiceBinderImpl extends ServiceBindingManager {
    public final Context context;

    public ServiceBinderImpl(Context context) {
        this.context = context;
    }

    @Override
    public boolean bindInternal(ComponentKey componentKey, ServiceConnection serviceConnection, String clientName) {
        return context.bindService(componentKey.toIntent(), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void unbindInternal(ComponentKey componentKey, ServiceConnection serviceConnection, String clientName) {
        context.unbindService(serviceConnection);
    }
}
