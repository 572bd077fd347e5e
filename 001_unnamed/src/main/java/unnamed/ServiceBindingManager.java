/*
 * Manages binding clients to Android services through one shared instance. Callers bind or unbind
 * by ComponentName, or unbind by action, package and flags. Each request becomes a ComponentKey
 * and is passed to bindInternal or unbindInternal, which the ServiceBinderImpl created by
 * getInstance supplies. ComponentKey compares all four of its fields and builds the Intent that
 * reaches the service.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import java.util.Arrays;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.Objects;

public abstract class ServiceBindingManager {
    public static final Object LOCK = new Object();
    public static ServiceBindingManager instance;

    public static ServiceBindingManager getInstance(Context context) {
        // The lock ensures only one instance is created even when several threads call at once;
        // later calls reuse it.
        synchronized (LOCK) {
            if (instance == null) {
                // Keeps the application context, so the long-lived instance holds no reference to
                // a shorter-lived caller context.
                instance = new ServiceBinderImpl(context.getApplicationContext());
            }
        }
        return instance;
    }

    public final void unbind(String action, String packageName, int flags, ServiceConnection serviceConnection, String clientName) {
        unbindInternal(new ComponentKey(action, packageName, flags), serviceConnection, clientName);
    }

    public boolean bind(ComponentName componentName, ServiceConnection serviceConnection, String clientName) {
        return bindInternal(new ComponentKey(componentName), serviceConnection, clientName);
    }

    public abstract boolean bindInternal(ComponentKey componentKey, ServiceConnection serviceConnection, String clientName);

    public void unbind(ComponentName componentName, ServiceConnection serviceConnection, String clientName) {
        unbindInternal(new ComponentKey(componentName), serviceConnection, clientName);
    }

    public abstract void unbindInternal(ComponentKey componentKey, ServiceConnection serviceConnection, String clientName);

    /**
     * Exactly one form is filled: either action and packageName, or componentName, with the others
     * null.
     */
    public static final class ComponentKey {
        public final String action;
        public final String packageName;
        public final ComponentName componentName;
        public final int flags;

        /**
         * Action and package must be non-empty, which the Preconditions calls enforce.
         */
        public ComponentKey(String action, String packageName, int flags) {
            Preconditions.checkNotEmpty(action);
            this.action = action;
            Preconditions.checkNotEmpty(packageName);
            this.packageName = packageName;
            this.componentName = null;
            this.flags = flags;
        }

        public ComponentKey(ComponentName componentName) {
            this.action = null;
            this.packageName = null;
            Preconditions.checkNotNull(componentName);
            this.componentName = componentName;
            // ComponentName-based keys always carry 129, so two keys for the same component are
            // equal whoever builds them.
            this.flags = 129;
        }

        public final Intent toIntent() {
            String action = this.action;
            // Example: a key for action X and package P yields an Intent for X limited to P, while
            // a component key yields an explicit Intent for that component.
            return action != null ? new Intent(action).setPackage(this.packageName) : new Intent().setComponent(this.componentName);
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ComponentKey)) {
                return false;
            }
            ComponentKey componentKey = (ComponentKey) o;
            return Objects.equal(this.action, componentKey.action) && Objects.equal(this.packageName, componentKey.packageName) && Objects.equal(this.componentName, componentKey.componentName) && this.flags == componentKey.flags;
        }

        @Override
        public final int hashCode() {
            return Arrays.hashCode(new Object[]{this.action, this.packageName, this.componentName, Integer.valueOf(this.flags)});
        }

        @Override
        public final String toString() {
            String action = this.action;
            // Prints the flattened component name for component keys and the action otherwise.
            return action == null ? this.componentName.flattenToString() : action;
        }
    }
}
