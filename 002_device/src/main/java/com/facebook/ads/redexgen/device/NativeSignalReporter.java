/*
 * Runs each device collector whose switch is on in the SignalConfig. Then it reads the static
 * values and errors of DeviceInfoCollector, nests them in a JSON document, encrypts it and hands
 * it to the configured listener. The read follows all collector calls, so results come from
 * whatever the collectors left in that shared static state. When the config is disabled, report
 * does nothing.
 */
package com.facebook.ads.redexgen.device;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Keep;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public final class NativeSignalReporter {
    private static final String TAG = NativeSignalReporter.class.getSimpleName();
    private final SignalConfig config;
    private final Context context;
    private final EndpointConfig endpoint;
    /**
     * Both start as empty objects and are replaced only inside report, just before the payload is
     * built.
     */
    private JSONObject errors;
    private JSONObject values;

    public NativeSignalReporter(Context context, SignalConfig config, EndpointConfig endpoint) {
        this.context = context;
        this.config = config;
        this.endpoint = endpoint;
        values = new JSONObject();
        errors = new JSONObject();
    }

    /**
     * Builds an object with the key "android" that holds "ci" and a "data" block of values, deltas
     * and errors, and places it under one outer key. It then serialises that object and encrypts
     * the string with the endpoint key. The cipher text goes into the "wo" object beside the
     * endpoint path and key. A JSONException is only logged, and since "wo" is put last, the
     * caller then gets "{}".
     */
    private final String buildPayload() {
        JSONObject envelope = new JSONObject();
        try {
            JSONObject woPayload = new JSONObject();
            PayloadEncryptor enc = new PayloadEncryptor(this.endpoint.getKey());
            woPayload.put("endpoint_path", this.endpoint.getPath());
            woPayload.put("decryption_key", this.endpoint.getKey());
            JSONObject block = new JSONObject();
            block.put("values", this.values);
            block.put("deltas", new HashMap());
            block.put("errors", this.errors);
            JSONObject data = new JSONObject();
            data.put("ci", "843748");
            data.put("data", block);
            JSONObject payload = new JSONObject();
            payload.put("android", data);
            JSONObject p = new JSONObject();
            p.put("pinkypiesdkpinkypie", payload);
            // org.json writes '/' as "\/" when serialising. The replace undoes that, so slashes
            // appear plainly in the text that gets encrypted.
            woPayload.put("data", enc.encrypt(p.toString().replace("\\/", "/")));
            envelope.put("wo", woPayload);
        } catch (JSONException e) {
            Log.e(TAG, "Error building Native Signal JSON", e);
        }
        return envelope.toString();
    }

    /**
     * reason, uid and placementId play no part in collection. They pass unchanged to the listener
     * together with the payload, and "{}" is sent as the final argument.
     */
    public final void report(String reason, String uid, String placementId) {
        if (this.config.isEnabled()) {
            if (this.config.isBatteryEnabled()) {
                new BatteryInfoProvider(this.context).collect();
            }
            if (this.config.isRunningAppEnabled()) {
                new RunningAppInfoProvider(this.context, this.config.includeMemory()).collect();
            }
            if (this.config.isPowerStateEnabled()) {
                new PowerStateProvider(this.context).collectAll();
            }
            if (this.config.isDisplayEnabled()) {
                new DisplayInfoCollector(this.context, this.config.includeDisplayDetails()).collect();
            }
            if (this.config.isPackageEnabled()) {
                new PackageInfoProvider(this.context, this.config.includeActivities(), this.config.includeServices()).collectAll();
            }
            if (this.config.isAppInfoEnabled()) {
                new AppInfoProvider(this.context).collect();
            }
            if (this.config.isKeyguardEnabled()) {
                new KeyguardStateCollector(this.context).collect();
            }
            if (this.config.isTelephonyEnabled()) {
                new TelephonyInfoCollector(this.context).collect();
            }
            if (this.config.isSecurityEnabled()) {
                new SecuritySettingsCollector(this.context, this.config.includeBluetoothName()).collect();
            }
            if (this.config.isAudioEnabled()) {
                new AudioInfoProvider(this.context).collect();
            }
            if (this.config.isNetworkEnabled()) {
                new NetworkInfoCollector(this.context).collect();
            }
            if (this.config.isEmulatorEnabled()) {
                new EmulatorInfoCollector(this.context).collect();
            }
            if (this.config.isSensorEnabled()) {
                new SensorInfoProvider(this.context).collect();
            }
            // These reads must come after every enabled collector has run. Moved above them, the
            // payload would miss this call's results.
            this.values = DeviceInfoCollector.values;
            this.errors = DeviceInfoCollector.errors;
            String payload = buildPayload();
            if (this.config.getListener() != null) {
                this.config.getListener().onSignal(reason, uid, placementId, SignalSource.currentSource(), ReportType.NATIVE.toString(), payload, "{}");
            }
        }
    }
}
