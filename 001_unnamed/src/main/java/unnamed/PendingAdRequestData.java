package unnamed;

import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.ads.mediation.NetworkExtras;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

/**
 * What an ad request builder has collected so far; AdRequestData makes the request's fixed copy of it.
 * Numbers left at -1 are unset.
 */
public final class PendingAdRequestData {
    public final HashSet<String> keywords = new HashSet<>();
    public final Bundle customTargeting = new Bundle();
    public final HashMap<Class<? extends NetworkExtras>, NetworkExtras> networkExtras = new HashMap<>();
    public final HashSet<String> testDevices = new HashSet<>();
    public final Bundle mediationExtras = new Bundle();
    public final HashSet<String> neighbors = new HashSet<>();
    public final HashSet<String> excludedTags = new HashSet<>();
    public Date date;
    public String adUnitId;
    public int gender = -1;
    public Location location;
    public boolean testMode;
    public String contentUrl;
    public String pageUrl;
    public int maxRating = -1;
    public boolean manual;
    public int versionCode = -1;
    public String requestAgent;
}
