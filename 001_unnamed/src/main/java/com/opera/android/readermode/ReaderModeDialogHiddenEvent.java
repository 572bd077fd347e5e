package com.opera.android.readermode;

public class ReaderModeDialogHiddenEvent {
    public final DefaultReaderModeDialog.DefaultReaderModeChoice result;
    public final int duration;

    public ReaderModeDialogHiddenEvent(DefaultReaderModeDialog.DefaultReaderModeChoice result, int duration) {
        this.result = result;
        this.duration = duration;
    }
}
