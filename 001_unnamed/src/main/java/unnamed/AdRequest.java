/*
 * Collects ad request settings in a Builder and turns them into an AdRequest. The Builder fills a
 * PendingAdRequestData, and build() hands it to AdRequestData. Every new Builder starts with
 * TEST_EMULATOR among its test devices.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.ads.mediation.NetworkExtras;

import com.google.ads.mediation.admob.AdMobAdapter;

/**
 * Ad request, created via a {@link Builder}.
 */
public final class AdRequest {

    public static final String TEST_EMULATOR = "B3EEABB8EE11C2BE770B684D95219ECB";
    public final AdRequestData config;

    private AdRequest(Builder builder) {
        config = new AdRequestData(builder.params);
    }


    public static final class Builder {

        public final PendingAdRequestData params = new PendingAdRequestData();

        public Builder() {
            params.testDevices.add(TEST_EMULATOR);
        }

        public final Builder putNetworkExtras(Class<? extends NetworkExtras> adapterClass, Bundle networkExtras) {
            params.mediationExtras.putBundle(adapterClass.getName(), networkExtras);

            // Passing AdMob extras whose _emulatorLiveAds flag is true drops TEST_EMULATOR; a
            // missing flag reads as false. A later addTestDevice(TEST_EMULATOR) would add it back.
            if (adapterClass.equals(AdMobAdapter.class) && networkExtras.getBoolean("_emulatorLiveAds")) {
                params.testDevices.remove(TEST_EMULATOR);
            }
            return this;
        }

        /**
         * Adds a device ID to the test devices.
         *
         * @param deviceId The emulator's/test device's device ID.
         */
        public final Builder addTestDevice(String deviceId) {
            params.testDevices.add(deviceId);
            return this;
        }

        public final AdRequest build() {
            return new AdRequest(this);
        }
    }

}
