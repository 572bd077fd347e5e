/*
 * Helpers around a wrapped RtbAdapter: they turn a JSON server-parameter string into a Bundle,
 * decide request eligibility and extract the extras addressed to the adapter's class.
 */
package unnamed;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.ads.mediation.rtb.RtbAdapter;
import com.google.android.gms.internal.ads.zzxz;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class RtbSignalsAdapter extends qo0 {
    public final RtbAdapter adapter;

    public RtbSignalsAdapter(RtbAdapter rtbAdapter) {
        this.adapter = rtbAdapter;
    }

    public static Bundle parseServerParameters(String serverParameters) throws RemoteException {
        new StringBuilder("Server parameters: ").append(serverParameters);
        try {
            Bundle bundle = new Bundle();
            // A null string yields an empty Bundle; otherwise each top-level key becomes a string
            // entry, so {"slot":"a1"} gives slot=a1.
            if (serverParameters != null) {
                JSONObject json = new JSONObject(serverParameters);
                bundle = new Bundle();
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    bundle.putString(key, json.getString(key));
                }
            }
            return bundle;
        } catch (JSONException e) {
            we0.a("", e);
            throw new RemoteException();
        }
    }

    public static boolean isEligible(zzxz request) {
        // When request.f is true, ms0.i.a.a() is never called.
        return request.f || ms0.i.a.a();
    }

    public final Bundle getAdapterExtras(zzxz request) {
        Bundle bundle = request.m;
        String name = this.adapter.getClass().getName();
        // Extras are keyed by the adapter's runtime class name; a missing outer or inner bundle
        // yields a new empty Bundle.
        return (bundle == null || bundle.getBundle(name) == null) ? new Bundle() : bundle.getBundle(name);
    }
}
