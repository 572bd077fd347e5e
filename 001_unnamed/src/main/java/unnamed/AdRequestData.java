/*
 * Holds the values of one ad request, taken field by field from a PendingAdRequestData once it is
 * filled in. The three sets and the extras map are wrapped read-only, while the Bundles, Date and
 * Location are the builder's own instances.
 */
package unnamed;

import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.ads.mediation.NetworkExtras;

import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.Set;

@AdsLibraryPrivate
public final class AdRequestData {
    public final int versionCode;
    public final String requestAgent;
    public final Date date;
    public final Bundle customTargeting;
    public final String adUnitId;
    public final int gender;
    public final Set<String> keywords;
    public final Location location;
    public final boolean testMode;
    public final Map<Class<? extends NetworkExtras>, NetworkExtras> networkExtras;
    public final String contentUrl;
    public final String pageUrl;
    public final int maxRating;
    public final Set<String> neighbors;
    public final Bundle mediationExtras;
    public final Set<String> excludedTags;
    public final boolean manual;

    public AdRequestData(PendingAdRequestData builder) {
        this.date = builder.date;
        this.adUnitId = builder.adUnitId;
        this.gender = builder.gender;
        // unmodifiableSet gives a read-only view over the builder's set, not a copy, so later
        // changes to that set still show here; a null set makes it throw NullPointerException.
        this.keywords = Collections.unmodifiableSet(builder.keywords);
        this.location = builder.location;
        this.testMode = builder.testMode;
        // Assigned as is, so this object and the builder share one Bundle.
        this.customTargeting = builder.customTargeting;
        this.networkExtras = Collections.unmodifiableMap(builder.networkExtras);
        this.contentUrl = builder.contentUrl;
        this.pageUrl = builder.pageUrl;
        this.maxRating = builder.maxRating;
        this.neighbors = Collections.unmodifiableSet(builder.neighbors);
        this.mediationExtras = builder.mediationExtras;
        this.excludedTags = Collections.unmodifiableSet(builder.excludedTags);
        this.manual = builder.manual;
        this.versionCode = builder.versionCode;
        this.requestAgent = builder.requestAgent;
    }
}
