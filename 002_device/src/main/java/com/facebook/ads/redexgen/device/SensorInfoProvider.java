package com.facebook.ads.redexgen.device;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

import com.facebook.ads.redexgen.X._0c;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class SensorInfoProvider extends _0c {
    private final String nameKey = "name";
    private final String vendorKey = "vendor";
    private final String typeKey = "type";
    private final String powerKey = "power";
    private final String versionKey = "version";
    private final String minDelayKey = "min_delay";
    private final String maxDelayKey = "max_delay";
    private final String maxRangeKey = "max_range";
    private final String resolutionKey = "resolution";
    private final String idKey = "id";
    private final Context context;
    public SensorManager sensorManager;
    private boolean lightFound;
    private boolean proximityFound;
    private boolean gyroFound;
    private boolean accelerometerFound;
    private boolean compassFound;
    private boolean barometerFound;

    public SensorInfoProvider(Context context) {
        this.context = context;
    }

    private void collectSensors() {
        this.sensorManager = (SensorManager) this.context.getSystemService("sensor");
        this.lightFound = false;
        this.proximityFound = false;
        this.gyroFound = false;
        this.accelerometerFound = false;
        this.compassFound = false;
        this.barometerFound = false;
        if (_0c.B >= Build.VERSION_CODES.KITKAT_WATCH && this.sensorManager != null) {
            List<Sensor> sensorList = this.sensorManager.getSensorList(Sensor.TYPE_ALL);
            for (int i = 0; i < sensorList.size(); i++) {
                Sensor sensor = sensorList.get(i);
                if ("android.sensor.light".equals(sensor.getStringType())) {
                    reportSensor("hw_light_sensor", sensor);
                    this.lightFound = true;
                }
                if ("android.sensor.proximity".equals(sensor.getStringType())) {
                    reportSensor("hw_proximity_sensor", sensor);
                    this.proximityFound = true;
                }
                if ("android.sensor.gyroscope".equals(sensor.getStringType())) {
                    reportSensor("hw_gyro", sensor);
                    this.gyroFound = true;
                }
                if ("android.sensor.accelerometer".equals(sensor.getStringType())) {
                    reportSensor("hw_accelerometer", sensor);
                    this.accelerometerFound = true;
                }
                if ("android.sensor.geomagnetic_rotation_vector".equals(sensor.getStringType())) {
                    reportSensor("hw_compass", sensor);
                    this.compassFound = true;
                }
                if ("android.sensor.pressure".equals(sensor.getStringType())) {
                    reportSensor("hw_barometer", sensor);
                    this.barometerFound = true;
                }
            }
        }
        reportMissingSensors();
    }

    private void reportSensor(String sensorName, Sensor sensor) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(this.nameKey, sensor.getName());
            jsonObject.put(this.vendorKey, sensor.getVendor());
            jsonObject.put(this.typeKey, sensor.getType());
            jsonObject.put(this.powerKey, sensor.getPower());
            jsonObject.put(this.vendorKey, sensor.getVendor());
            jsonObject.put(this.versionKey, sensor.getVersion());
            jsonObject.put(this.minDelayKey, sensor.getMinDelay());
            jsonObject.put(this.maxDelayKey, Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? sensor.getMaxDelay() : 0);
            jsonObject.put(this.maxRangeKey, sensor.getMaximumRange());
            jsonObject.put(this.resolutionKey, sensor.getResolution());
            jsonObject.put(this.idKey, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? sensor.getId() : 0);
            A(sensorName, jsonObject, true);
        } catch (JSONException e) {
            A(sensorName, "error", false);
        }
    }

    private void reportMissingSensors() {
        if (!this.lightFound) {
            A("hw_light_sensor", "pinkypieunknownpinkypie", false);
        }
        if (!this.proximityFound) {
            A("hw_proximity_sensor", "pinkypieunknownpinkypie", false);
        }
        if (!this.gyroFound) {
            A("hw_gyro", "pinkypieunknownpinkypie", false);
        }
        if (!this.accelerometerFound) {
            A("hw_accelerometer", "pinkypieunknownpinkypie", false);
        }
        if (!this.compassFound) {
            A("hw_compass", "pinkypieunknownpinkypie", false);
        }
        if (!this.barometerFound) {
            A("hw_barometer", "pinkypieunknownpinkypie", false);
        }
    }

    public final void collect() {
        collectSensors();
    }
}
