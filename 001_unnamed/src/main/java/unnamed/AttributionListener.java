/*
 * Receives install attribution from the AppsFlyer SDK and acts only on the install conversion
 * result. Its entries are copied into the ConversionData store on the main thread, and
 * AppsFlyerTracker.trackingEnabled is then cleared; failure and app-open callbacks do nothing.
 */
package unnamed;

import com.appsflyer.AppsFlyerConversionListener;

import java.util.Map;

public class AttributionListener implements AppsFlyerConversionListener {

    public final ConversionData dataStore;

    public AttributionListener(ConversionData dataStore) {
        this.dataStore = dataStore;
    }

    @Override
    public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
        // The store and the flag change only on the main thread, and the flag is cleared even when
        // the map is null.
        MainThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (conversionData != null) {
                    AttributionListener.this.dataStore.values.putAll(conversionData);
                }
                AppsFlyerTracker.trackingEnabled = false;
            }
        });
    }

    @Override
    public void onInstallConversionFailure(String errorMessage) {
    }

    @Override
    public void onAppOpenAttribution(Map<String, String> attributionData) {

    }

    @Override
    public void onAttributionFailure(String errorMessage) {

    }
}
