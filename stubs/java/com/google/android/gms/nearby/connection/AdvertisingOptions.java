// Stand-in for com.google.android.gms.nearby.connection.AdvertisingOptions of play-services-nearby (not served).
// Only what the project's own parcel creators call is here; its CREATOR reads no parcel, as no nearby service runs.
package com.google.android.gms.nearby.connection;

import android.os.Parcel;
import android.os.Parcelable;

public final class AdvertisingOptions implements Parcelable {
    public static final Parcelable.Creator<AdvertisingOptions> CREATOR = new Parcelable.Creator<AdvertisingOptions>() {
        @Override
        public AdvertisingOptions createFromParcel(Parcel in) {
            throw new UnsupportedOperationException("play-services-nearby is not available");
        }

        @Override
        public AdvertisingOptions[] newArray(int size) {
            return new AdvertisingOptions[size];
        }
    };

    public final Strategy strategy;
    public final boolean autoJoin;
    public final boolean autoBandwidth;
    public final boolean autoWifi;
    public final boolean isDiscoverable;
    public final byte[] versions;

    public AdvertisingOptions(Strategy strategy, boolean autoJoin, boolean autoBandwidth, boolean autoWifi, boolean isDiscoverable, byte[] versions) {
        this.strategy = strategy;
        this.autoJoin = autoJoin;
        this.autoBandwidth = autoBandwidth;
        this.autoWifi = autoWifi;
        this.isDiscoverable = isDiscoverable;
        this.versions = versions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        throw new UnsupportedOperationException("play-services-nearby is not available");
    }

    public static final class Builder {
        private Strategy strategy;

        public Builder setStrategy(Strategy strategy) {
            this.strategy = strategy;
            return this;
        }

        public AdvertisingOptions build() {
            return new AdvertisingOptions(strategy, false, true, true, true, null);
        }
    }
}
