package unnamed;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.ads.mediation.MediationAdConfiguration;

/**
 * Adds no behaviour of its own; every argument goes unchanged, in the same order, to
 * MediationAdConfiguration.
 */
public class SessionLauncher extends MediationAdConfiguration {
    public SessionLauncher(Context context, String response, Bundle serverParams, Bundle extras, boolean testing, Location location, int childTag, int underAgeTag, String rating) {
        super(context, response, serverParams, extras, testing, location, childTag, underAgeTag, rating);
    }
}
