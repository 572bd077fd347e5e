// Stand-in for com.google.android.gms.internal.nearby.zzer of play-services-nearby (not served).
// Only what the project's own parcel creator (BluetoothInfoCreator) and endpoint notifier call is
// here: the endpoint id, service id, endpoint name and Bluetooth device of a found endpoint.
package com.google.android.gms.internal.nearby;

import android.bluetooth.BluetoothDevice;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class zzer extends AbstractSafeParcelable {
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<zzer> CREATOR = new unnamed.BluetoothInfoCreator();

    public final String firstString;
    public final String secondString;
    public final String thirdString;
    public final BluetoothDevice bluetoothDevice;

    public zzer(String firstString, String secondString, String thirdString, BluetoothDevice bluetoothDevice) {
        this.firstString = firstString;
        this.secondString = secondString;
        this.thirdString = thirdString;
        this.bluetoothDevice = bluetoothDevice;
    }

    public String t() {
        return firstString;
    }

    public String e() {
        return secondString;
    }

    public String d() {
        return thirdString;
    }

    public BluetoothDevice f() {
        return bluetoothDevice;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeString(out, 1, firstString, false);
        SafeParcelWriter.writeString(out, 2, secondString, false);
        SafeParcelWriter.writeString(out, 3, thirdString, false);
        SafeParcelWriter.writeParcelable(out, 4, bluetoothDevice, flags, false);
        SafeParcelWriter.finishObjectHeader(out, start);
    }
}
