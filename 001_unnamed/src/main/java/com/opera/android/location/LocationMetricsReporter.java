/*
 * Gathers location facts for metrics: the last known device fix, the country code from
 * PackageUtils, and a sharing state. reportSharingState works out that state and posts it on the
 * EventBus as a LocationSharingEvent. Both location methods get their LocationManager from the
 * context passed to the constructor.
 */
package com.opera.android.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import unnamed.LocationSharingState;
import unnamed.MiniSettingsConfig;
import unnamed.BuilderUtil;
import unnamed.LeanplumManager;
import unnamed.EventBus;
import unnamed.PackageUtils;

public class LocationMetricsReporter {

    public class LocationSharingEvent {
        public final LocationSharingState sharingState;

        public LocationSharingEvent(LocationSharingState sharingState) {
            this.sharingState = sharingState;
        }
    }

    public Context context;

    public LocationMetricsReporter(Context context) {
        this.context = context;
    }

    /**
     * The last fix of the GPS provider, else of the network provider; null without either fix or
     * without the location permission.
     */
    public Location getLastLocation() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return null;
        }
        try {
            Location gps = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return gps != null ? gps : lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    public String getCountryCode() {
        return PackageUtils.getCountryCode();
    }

    /**
     * Picks the state by checking conditions in order. It is DISABLED when the mini settings
     * report not secure, and NOT_ALLOWED when the feature flag or the ads location sharing setting
     * is off. Otherwise it is ENABLED or PROVIDERS_DISABLED, depending on the providers. For
     * example, secure settings with sharing allowed, GPS off and network on give ENABLED.
     */
    public void reportSharingState() {
        boolean isSecure = ((MiniSettingsConfig.MiniSettings) MiniSettingsConfig.getInstance().getContentSafely()).isSecure();
        boolean leanplumEnabled = BuilderUtil.isFeatureEnabled()
                && LeanplumManager.getSettingsManager().isAdsLocationSharing();
        LocationSharingState sharingState;
        if (!isSecure) {
            sharingState = LocationSharingState.DISABLED;
        } else if (!leanplumEnabled) {
            sharingState = LocationSharingState.NOT_ALLOWED;
        } else {
            boolean locationProvidersEnabled;
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            boolean gpsEnabled = false;
            boolean networkEnabled = false;
            // Without a LocationManager, or when a provider check throws, that provider counts as
            // off. The result is then PROVIDERS_DISABLED unless the other provider reports
            // enabled.
            if (lm != null) {
                try {
                    gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                } catch (Exception ignored) {
                }
                try {
                    networkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                } catch (Exception ignored) {
                }
            }
            locationProvidersEnabled = gpsEnabled || networkEnabled;
            if (locationProvidersEnabled) {
                sharingState = LocationSharingState.ENABLED;
            } else {
                sharingState = LocationSharingState.PROVIDERS_DISABLED;
            }
        }
        EventBus.post(new LocationSharingEvent(sharingState));
    }
}
