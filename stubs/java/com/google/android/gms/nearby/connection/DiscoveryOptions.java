// Stand-in for com.google.android.gms.nearby.connection.DiscoveryOptions of play-services-nearby (not served).
// Only what the project's own parcel creators call is here; its CREATOR reads no parcel, as no nearby service runs.
package com.google.android.gms.nearby.connection;

import android.os.Parcel;
import android.os.Parcelable;

public final class DiscoveryOptions implements Parcelable {
    public static final Parcelable.Creator<DiscoveryOptions> CREATOR = new Parcelable.Creator<DiscoveryOptions>() {
        @Override
        public DiscoveryOptions createFromParcel(Parcel in) {
            throw new UnsupportedOperationException("play-services-nearby is not available");
        }

        @Override
        public DiscoveryOptions[] newArray(int size) {
            return new DiscoveryOptions[size];
        }
    };

    public final Strategy strategy;
    public final boolean autoConnect;
    public final boolean field3Enabled;
    public final boolean field4Enabled;

    public DiscoveryOptions(Strategy strategy, boolean autoConnect, boolean field3Enabled, boolean field4Enabled) {
        this.strategy = strategy;
        this.autoConnect = autoConnect;
        this.field3Enabled = field3Enabled;
        this.field4Enabled = field4Enabled;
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

        public DiscoveryOptions build() {
            return new DiscoveryOptions(strategy, false, false, false);
        }
    }
}
