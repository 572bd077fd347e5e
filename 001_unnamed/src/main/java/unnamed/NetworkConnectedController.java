/*
 * Work constraint that applies to work requiring a CONNECTED network type and reports it as unmet
 * while the network status says not connected. On Android O and later the network must also be
 * validated for the constraint to count as met.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import androidx.work.NetworkType;
import androidx.work.impl.model.WorkSpec;

public class NetworkConnectedController extends StateConstraint {
    public NetworkConnectedController(Context context) {
        super(AppComponents.getInstance(context).databaseStore);
    }

    @Override
    public boolean isConstrained(Object o) {
        NetworkStatus state = (NetworkStatus) o;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return !state.connected || !state.validated;
        } else {
            return !state.connected;
        }
    }

    @Override
    public boolean hasConstraint(WorkSpec entry) {
        return entry.constraints.getRequiredNetworkType() == NetworkType.CONNECTED;
    }
}
