/*
 * Read-only accessors for a user's targeting attributes: location, keywords, login state and age,
 * plus deprecated birthday, gender and child-directed flags.
 */
package unnamed;

import android.location.Location;

import java.util.Date;
import java.util.Set;

public interface UserTargeting {
    Location getLocation();

    @Deprecated
    Date getBirthday();

    @Deprecated
    int getGender();

    Set<String> getKeywords();

    boolean isLoggedIn();

    @Deprecated
    boolean isChildDirected();

    int getAge();
}
