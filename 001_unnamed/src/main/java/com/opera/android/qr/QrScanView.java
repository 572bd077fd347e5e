package com.opera.android.qr;

public class QrScanView {
    public static class ShowEvent {
    }

    public static class QrCodeScannedEvent {
    }
}
