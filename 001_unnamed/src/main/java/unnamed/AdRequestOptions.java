/*
 * Holds the settings of an ad request in fields fixed at construction and exposes them through the
 * AdRequestSettings getters. The constructor copies most arguments directly and splits the extra
 * keyword list in one pass: entries of the form "custom:name:true" or "custom:name:false" become
 * boolean custom parameters, and every other entry becomes a plain content keyword.
 */
package unnamed;

import android.location.Location;

import com.google.android.gms.internal.ads.zzady;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@KeepAnnotation
public final class AdRequestOptions implements AdRequestSettings {

    public final Date birthDate;
    public final int gender;
    public final Set<String> keywords;
    public final Location location;
    public final boolean testDevice;
    public final int adChoicesPlacement;
    public final zzady contentRating;
    public final boolean directedForChildren;

    public final List<String> contentKeywords;
    public final Map<String, Boolean> customParams;

    public AdRequestOptions(
            Date birthDate,
            int gender,
            Set<String> keywords,
            Location location,
            boolean testDevice,
            int adChoicesPlacement,
            zzady contentRating,
            List<String> extraKeywords,
            boolean directedForChildren,
            int paymentEnabled,
            String pageName
    ) {
        this.birthDate = birthDate;
        this.gender = gender;
        this.keywords = keywords;
        this.location = location;
        this.testDevice = testDevice;
        this.adChoicesPlacement = adChoicesPlacement;
        this.contentRating = contentRating;
        this.directedForChildren = directedForChildren;

        contentKeywords = new ArrayList<>();
        customParams = new HashMap<>();

        // A null list leaves both collections empty. Plain keywords keep their input order. For a
        // custom entry, a later entry with the same name overwrites an earlier one.
        if (extraKeywords != null) {
            for (String extraKeyword : extraKeywords) {
                if (extraKeyword.startsWith("custom:")) {
                    // The limit of 3 keeps any further colons in the value. "custom:a:true" gives
                    // ["custom","a","true"] and stores a=true. "custom:a:b:c" gives the value
                    // "b:c", which is dropped. "custom:a" splits into only two parts and is also
                    // dropped.
                    String[] parts = extraKeyword.split(":", 3);
                    if (parts.length == 3) {
                        // The match is exact and case-sensitive, so "True" or "yes" is ignored
                        // rather than stored.
                        if ("true".equals(parts[2]))
                            customParams.put(parts[1], true);
                        else if ("false".equals(parts[2]))
                            customParams.put(parts[1], false);
                    }
                } else {
                    contentKeywords.add(extraKeyword);
                }
            }
        }
    }

    @Override
    public final int getAdChoicesPlacement() {
        return adChoicesPlacement;
    }

    @Override
    @Deprecated
    public final boolean isDirectedForChildren() {
        return directedForChildren;
    }

    @Override
    @Deprecated
    public final Date getBirthDate() {
        return birthDate;
    }

    @Override
    public final boolean isTesting() {
        return testDevice;
    }

    @Override
    public final Set<String> getKeywords() {
        return keywords;
    }

    @Override
    public final Location getLocation() {
        return location;
    }

    @Override
    @Deprecated
    public final int getGender() {
        return gender;
    }


}
