package unnamed;

import android.bluetooth.BluetoothDevice;

/**
 * What discovery knows of a found endpoint: its service id, and its name or, for a Bluetooth
 * device it does not recognise, the device.
 */
public final class EndpointInfo {
    public final String serviceId;
    public final String endpointName;
    public final BluetoothDevice bluetoothDevice;

    public EndpointInfo(String serviceId, String endpointName) {
        this.serviceId = serviceId;
        this.endpointName = endpointName;
        this.bluetoothDevice = null;
    }

    public EndpointInfo(String serviceId, BluetoothDevice bluetoothDevice) {
        this.serviceId = serviceId;
        this.endpointName = "__UNRECOGNIZED_BLUETOOTH_DEVICE__";
        this.bluetoothDevice = bluetoothDevice;
    }
}
