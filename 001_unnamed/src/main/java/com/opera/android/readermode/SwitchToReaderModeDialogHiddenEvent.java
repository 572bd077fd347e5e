package com.opera.android.readermode;

public class SwitchToReaderModeDialogHiddenEvent {
    public final SwitchToReaderModeDialog.SwitchToReaderModeChoice result;
    public final int duration;

    public SwitchToReaderModeDialogHiddenEvent(SwitchToReaderModeDialog.SwitchToReaderModeChoice result, int duration) {
        this.result = result;
        this.duration = duration;
    }
}
