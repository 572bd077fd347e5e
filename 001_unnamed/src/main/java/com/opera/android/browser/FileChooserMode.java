package com.opera.android.browser;

public class FileChooserMode {
    public static class FileChooserImageCaptureEvent {
    }

    public static class FileChooserFailEvent {
    }
}
