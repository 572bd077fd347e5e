package unnamed;

import android.location.Location;

import java.util.Date;
import java.util.Set;

/**
 * The targeting and display options of a native ad request.
 */
public interface AdRequestSettings {
    int getAdChoicesPlacement();

    @Deprecated
    boolean isDirectedForChildren();

    @Deprecated
    Date getBirthDate();

    boolean isTesting();

    Set<String> getKeywords();

    Location getLocation();

    @Deprecated
    int getGender();
}
