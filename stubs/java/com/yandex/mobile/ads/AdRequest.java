// Stand-in for the Yandex Mobile Ads SDK's AdRequest (not served): a request with an optional
// location.
package com.yandex.mobile.ads;

import android.location.Location;

public final class AdRequest {
    private final Location location;

    private AdRequest(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private Location location;

        public Builder withLocation(Location location) {
            this.location = location;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(location);
        }
    }
}
